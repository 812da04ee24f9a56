/*
 * Holds one widget's stored configuration: boxed integer ids for styles, colours, masks and other
 * settings, a few strings, and a matching set of boolean flags that say whether each setting may
 * be edited. fromCursor builds an instance from one database row by reading columns at fixed
 * positions, 0 to 63. A Widget made by the constructors starts with every id null and every flag
 * false, and the caller fills it through the setters. The getters return the stored values
 * unchanged, except that getWidgetStyleId turns null into 0 and getUserIds turns null into an
 * empty string.
 */
package com.ua.selvirex.contacthdwidgets.db.entity;

import android.database.Cursor;

/**
 * Widget declares neither set_id nor setId, so the two calls in fromCursor reach members inherited
 * through BaseEntity.
 */
public class Widget extends BaseEntity {

    /**
     * Fixed serialization version; it matters only when instances go through Java serialization,
     * where a changed value makes previously written instances fail to deserialize.
     */
    private static final long serialVersionUID = -6178823762567662583L;

    /**
     * Settings are boxed Integer so that null can mean "not set". fromCursor leaves several of
     * them null when their column is SQL NULL, and the getters, apart from getWidgetStyleId, hand
     * that null to the caller, so unboxing the result into an int throws NullPointerException.
     */
    private Integer widgetId;
    /**
     * Set either by the two-argument constructor or from column 3 in fromCursor.
     */
    private Integer widgetNumber;
    /**
     * Filled from the constructor's type argument or from column 58; it is separate from typeId,
     * which comes from column 60.
     */
    private Integer useTypeId;
    private Integer typeId;
    private Integer nameId;
    private Integer widgetStyleId;
    private Integer widgetGroupStyleId;
    private Integer maskId;
    private Integer notificationColorId;
    private Integer notificationTextColorId;
    private Integer backgroundId;
    private Integer backgroundGroupId;
    private Integer nameColorId;
    private Integer namePositionId;
    private Integer photoVisibilityId;
    private Integer messageColorId;
    private Integer messageTypeId;
    private Integer lastItemsCountId;
    private Integer nameBackgroundColorId;

    private Integer buttonColorId;
    private Integer buttonPressColorId;
    private Integer dateColorId;
    /**
     * Read from column 56, out of step with its neighbours; getUserIds replaces a null with an
     * empty string, so callers never see null here.
     */
    private String userIds;

    private Integer callTypeId;
    private Integer smsTypeId;
    private Integer dateFormatId;
    private Integer phoneNumberColorId;

    private Integer folderImageMaskId;
    private Integer folderImageColorId;
    private String folderName;
    /**
     * The only field carrying this marker; fromCursor never fills it, so it holds a value only
     * after setFolderPhotoByteArray is called.
     */
    @SkipFieldInContentValues
    private byte[] folderPhotoByteArray;

    private Integer clickActionId;
    /**
     * Stays null unless fromCursor finds a non-null column 55 or the setter is called, and
     * getButtonIds returns that null as is.
     */
    private String buttonIds;
    /**
     * Primitive int, so it defaults to 0 rather than null, unlike the surrounding Integer
     * settings.
     */
    private int maxButtonsCount;
    private Integer nameVisibilityId;
    private String photoSize;


    /**
     * Each flag starts as false. A Widget from either constructor, or from fromCursor on an empty
     * cursor, therefore reports no setting as editable until the flags are set.
     */
    private Boolean canEditMaskId = false;
    private Boolean canEditNameVisibilityId = false;
    private Boolean canEditNamePositionId = false;
    private Boolean canEditNameColorId = false;
    private Boolean canEditFolderName = false;
    private Boolean canEditMessageTypeId = false;
    private Boolean canEditMessageColorId = false;
    private Boolean canEditBackgroundId = false;
    private Boolean canEditBackgroundGroupId = false;
    private Boolean canEditButtons = false;
    private Boolean canEditButtonColorId = false;
    private Boolean canEditButtonPressColorId = false;
    private Boolean canEditNotificationColorId = false;
    private Boolean canEditNotificationTextColorId = false;
    private Boolean canEditPhoto = false;
    private Boolean canEditClickActionId = false;
    private Boolean canEditFolderImageMaskId = false;
    private Boolean canEditFolderImageColorId = false;
    private Boolean canEditPhotoVisibilityId = false;
    private Boolean canEditLastItemsCountId = false;
    private Boolean canEditDateColorId = false;
    private Boolean canEditUserIds = false;

    private Boolean canEditCallTypeId = false;
    private Boolean canEditSmsTypeId = false;
    private Boolean canEditDateFormatId = false;
    private Boolean canEditPhoneNumberColorId = false;
    private Boolean canEditNameBackgroundColorId = false;

    /**
     * Used by fromCursor. It leaves the ids null, the flags false and maxButtonsCount at 0.
     */
    public Widget() {
    }

    /**
     * Sets only the number and the use type, boxing the int arguments. Every other setting stays
     * null and every flag stays false.
     */
    public Widget(int widgetNumber, int type) {
        this.widgetNumber = widgetNumber;
        this.useTypeId = type;
    }

    /**
     * Reads the cursor's current row without moving it, so the caller must already have positioned
     * the cursor, for example with moveToFirst. Columns are taken by index, so the query's column
     * order must match these positions exactly. A reordered projection fails silently: two swapped
     * int columns just store each other's ids.
     */
    public static Widget fromCursor(Cursor cursor) {
        Widget widget = new Widget();
        // On an empty result it skips all reads and returns a default Widget, not null, so callers
        // cannot test for null to detect a missing row.
        if (cursor.getCount() > 0) {
            // Column 0 feeds set_id as an int and column 1 feeds setId as a string.
            widget.set_id(cursor.getInt(0));
            widget.setId(cursor.getString(1));
            widget.setWidgetId(cursor.getInt(2));
            widget.setWidgetNumber(cursor.getInt(3));
            // Columns read without an isNull check are stored through getInt unconditionally, so
            // this method never leaves these fields null, unlike the guarded ones below.
            widget.setWidgetStyleId(cursor.getInt(4));
            widget.setWidgetGroupStyleId(cursor.getInt(5));
            widget.setMaskId(cursor.getInt(6));
            // Guarded columns: when the column is NULL the setter is skipped and the field keeps
            // its value, which is null for the fresh Widget made above.
            if (!cursor.isNull(7)) {
                widget.setNameVisibilityId(cursor.getInt(7));
            }
            if (!cursor.isNull(8)) {
                widget.setNamePositionId(cursor.getInt(8));
            }
            if (!cursor.isNull(9)) {
                widget.setNameColorId(cursor.getInt(9));
            }
            if (!cursor.isNull(10)) {
                widget.setMessageTypeId(cursor.getInt(10));
            }
            if (!cursor.isNull(11)) {
                widget.setMessageColorId(cursor.getInt(11));
            }
            if (!cursor.isNull(12)) {
                widget.setBackgroundId(cursor.getInt(12));
            }
            // Background group, button colours, notification colours and click action (columns 13
            // to 18) are unguarded, as is last-items count at column 20.
            widget.setBackgroundGroupId(cursor.getInt(13));
            widget.setButtonColorId(cursor.getInt(14));
            widget.setButtonPressColorId(cursor.getInt(15));
            widget.setNotificationColorId(cursor.getInt(16));
            widget.setNotificationTextColorId(cursor.getInt(17));
            widget.setClickActionId(cursor.getInt(18));
            if (!cursor.isNull(19)) {
                widget.setPhotoVisibilityId(cursor.getInt(19));
            }
            widget.setLastItemsCountId(cursor.getInt(20));
            if (!cursor.isNull(21)) {
                widget.setDateColorId(cursor.getInt(21));
            }

            // Column 56 is read here, between columns 21 and 22. Only the index matters, so it
            // still has to sit at position 56 in the projection, after buttonIds at 55.
            widget.setUserIds(cursor.getString(56));

            // Columns 22 to 26 are all guarded, so callType, smsType, dateFormat, phoneNumberColor
            // and nameBackgroundColor stay null when stored as NULL.
            if (!cursor.isNull(22)) {
                widget.setCallTypeId(cursor.getInt(22));
            }
            if (!cursor.isNull(23)) {
                widget.setSmsTypeId(cursor.getInt(23));
            }
            if (!cursor.isNull(24)) {
                widget.setDateFormatId(cursor.getInt(24));
            }
            if (!cursor.isNull(25)) {
                widget.setPhoneNumberColorId(cursor.getInt(25));
            }
            if (!cursor.isNull(26)) {
                widget.setNameBackgroundColorId(cursor.getInt(26));
            }

            // Flags occupy columns 27 to 53. Only the value 1 gives true; 0, 2 or any other number
            // gives false.
            widget.setCanEditMaskId(cursor.getInt(27) == 1);
            widget.setCanEditNameVisibilityId(cursor.getInt(28) == 1);
            widget.setCanEditNamePositionId(cursor.getInt(29) == 1);
            widget.setCanEditNameColorId(cursor.getInt(30) == 1);
            widget.setCanEditMessageTypeId(cursor.getInt(31) == 1);
            widget.setCanEditMessageColorId(cursor.getInt(32) == 1);
            widget.setCanEditBackgroundId(cursor.getInt(33) == 1);
            widget.setCanEditBackgroundGroupId(cursor.getInt(34) == 1);
            widget.setCanEditButtons(cursor.getInt(35) == 1);
            widget.setCanEditButtonColorId(cursor.getInt(36) == 1);
            widget.setCanEditButtonPressColorId(cursor.getInt(37) == 1);
            widget.setCanEditNotificationColorId(cursor.getInt(38) == 1);
            widget.setCanEditNotificationTextColorId(cursor.getInt(39) == 1);
            widget.setCanEditPhoto(cursor.getInt(40) == 1);
            // This flag's getter is named getCanEditClickAction, without the Id suffix used by the
            // setter.
            widget.setCanEditClickActionId(cursor.getInt(41) == 1);
            widget.setCanEditFolderImageMaskId(cursor.getInt(42) == 1);
            widget.setCanEditFolderImageColorId(cursor.getInt(43) == 1);
            widget.setCanEditFolderName(cursor.getInt(44) == 1);
            widget.setCanEditPhotoVisibilityId(cursor.getInt(45) == 1);
            widget.setCanEditLastItemsCountId(cursor.getInt(46) == 1);
            widget.setCanEditDateColorId(cursor.getInt(47) == 1);
            widget.setCanEditUserIds(cursor.getInt(48) == 1);
            widget.setCanEditCallTypeId(cursor.getInt(49) == 1);
            widget.setCanEditSmsTypeId(cursor.getInt(50) == 1);
            widget.setCanEditDateFormatId(cursor.getInt(51) == 1);
            widget.setCanEditPhoneNumberColorId(cursor.getInt(52) == 1);
            widget.setCanEditNameBackgroundColorId(cursor.getInt(53) == 1);
            // Column 54 sits between the flags and the strings; because the field is a primitive,
            // there is no null case to guard.
            widget.setMaxButtonsCount(cursor.getInt(54));
            // Unlike userIds, a NULL here leaves buttonIds null instead of substituting anything.
            if (!cursor.isNull(55)) widget.setButtonIds(cursor.getString(55));

            widget.setPhotoSize(cursor.getString(57));

            // Use type, name and type come from columns 58, 59 and 60 and are unguarded. useTypeId
            // here overwrites nothing, since this Widget was made with the no-argument
            // constructor.
            widget.setUseTypeId(cursor.getInt(58));
            widget.setNameId(cursor.getInt(59));
            widget.setTypeId(cursor.getInt(60));

            // Folder mask and colour (columns 61 and 62) are guarded, matching how the other
            // optional ids are handled.
            if (!cursor.isNull(61))
                widget.setFolderImageMaskId(cursor.getInt(61));
            if (!cursor.isNull(62))
                widget.setFolderImageColorId(cursor.getInt(62));
            // Column 63 is the highest index read, so the query must return at least 64 columns or
            // this read fails.
            widget.setFolderName(cursor.getString(63));
        }
        return widget;
    }


    /**
     * Returns 0 instead of null, so callers may unbox it directly. For example, a Widget made by
     * the two-argument constructor reports style 0.
     */
    public Integer getWidgetStyleId() {
        return widgetStyleId == null ? 0 : widgetStyleId;
    }

    public void setWidgetStyleId(Integer widgetStyleId) {
        this.widgetStyleId = widgetStyleId;
    }

    /**
     * Returns the stored value as is, including null. The same holds for the other Integer getters
     * except getWidgetStyleId.
     */
    public Integer getMaskId() {
        return maskId;
    }

    public void setMaskId(Integer maskId) {
        this.maskId = maskId;
    }

    public Integer getNameColorId() {
        return nameColorId;
    }

    public void setNameColorId(Integer nameColorId) {
        this.nameColorId = nameColorId;
    }

    public Integer getMessageColorId() {
        return messageColorId;
    }

    public void setMessageColorId(Integer messageColorId) {
        this.messageColorId = messageColorId;
    }

    public Integer getBackgroundId() {
        return backgroundId;
    }

    public void setBackgroundId(Integer backgroundId) {
        this.backgroundId = backgroundId;
    }

    public Integer getButtonColorId() {
        return buttonColorId;
    }

    public void setButtonColorId(Integer buttonColorId) {
        this.buttonColorId = buttonColorId;
    }

    public Integer getButtonPressColorId() {
        return buttonPressColorId;
    }

    public void setButtonPressColorId(Integer buttonPressColorId) {
        this.buttonPressColorId = buttonPressColorId;
    }

    public Integer getNotificationColorId() {
        return notificationColorId;
    }

    public void setNotificationColorId(Integer notificationColorId) {
        this.notificationColorId = notificationColorId;
    }

    public Integer getNotificationTextColorId() {
        return notificationTextColorId;
    }

    public void setNotificationTextColorId(Integer notificationTextColorId) {
        this.notificationTextColorId = notificationTextColorId;
    }

    /**
     * Maps null to an empty string, so a Widget from either constructor reports "" here while
     * getButtonIds reports null.
     */
    public String getUserIds() {
        return userIds == null ? "" : userIds;
    }

    public void setUserIds(String userIds) {
        this.userIds = userIds;
    }

    public Integer getWidgetId() {
        return widgetId;
    }

    public void setWidgetId(Integer widgetId) {
        this.widgetId = widgetId;
    }

    public Boolean getCanEditMaskId() {
        return canEditMaskId;
    }

    /**
     * The flag setters accept null. Storing null makes the matching getter return null, and
     * unboxing that in a condition throws NullPointerException.
     */
    public void setCanEditMaskId(Boolean canEditMaskId) {
        this.canEditMaskId = canEditMaskId;
    }

    public Boolean getCanEditNameColorId() {
        return canEditNameColorId;
    }

    public void setCanEditNameColorId(Boolean canEditNameColorId) {
        this.canEditNameColorId = canEditNameColorId;
    }

    public Boolean getCanEditMessageColorId() {
        return canEditMessageColorId;
    }

    public void setCanEditMessageColorId(Boolean canEditMessageColorId) {
        this.canEditMessageColorId = canEditMessageColorId;
    }

    public Boolean getCanEditBackgroundId() {
        return canEditBackgroundId;
    }

    public void setCanEditBackgroundId(Boolean canEditBackgroundId) {
        this.canEditBackgroundId = canEditBackgroundId;
    }

    public Boolean getCanEditButtonColorId() {
        return canEditButtonColorId;
    }

    public void setCanEditButtonColorId(Boolean canEditButtonColorId) {
        this.canEditButtonColorId = canEditButtonColorId;
    }

    public Boolean getCanEditButtonPressColorId() {
        return canEditButtonPressColorId;
    }

    public void setCanEditButtonPressColorId(Boolean canEditButtonPressColorId) {
        this.canEditButtonPressColorId = canEditButtonPressColorId;
    }

    public Boolean getCanEditNotificationColorId() {
        return canEditNotificationColorId;
    }

    public void setCanEditNotificationColorId(Boolean canEditNotificationColorId) {
        this.canEditNotificationColorId = canEditNotificationColorId;
    }

    public Boolean getCanEditNotificationTextColorId() {
        return canEditNotificationTextColorId;
    }

    public void setCanEditNotificationTextColorId(Boolean canEditNotificationTextColorId) {
        this.canEditNotificationTextColorId = canEditNotificationTextColorId;
    }

    public Integer getUseTypeId() {
        return useTypeId;
    }

    public void setUseTypeId(Integer useTypeId) {
        this.useTypeId = useTypeId;
    }

    public Integer getNameId() {
        return nameId;
    }

    public void setNameId(Integer nameId) {
        this.nameId = nameId;
    }

    /**
     * Returns 0 when fromCursor never ran, since the primitive field has no null state.
     */
    public int getMaxButtonsCount() {
        return maxButtonsCount;
    }

    public void setMaxButtonsCount(int maxButtonsCount) {
        this.maxButtonsCount = maxButtonsCount;
    }

    public Boolean getCanEditButtons() {
        return canEditButtons;
    }

    public void setCanEditButtons(Boolean canEditButtons) {
        this.canEditButtons = canEditButtons;
    }

    /**
     * May return null: both constructors leave it null, and fromCursor only fills it from a
     * non-null column 55.
     */
    public String getButtonIds() {
        return buttonIds;
    }

    public void setButtonIds(String buttonIds) {
        this.buttonIds = buttonIds;
    }

    public Boolean getCanEditBackgroundGroupId() {
        return canEditBackgroundGroupId;
    }

    public void setCanEditBackgroundGroupId(Boolean canEditBackgroundGroupId) {
        this.canEditBackgroundGroupId = canEditBackgroundGroupId;
    }

    public Integer getBackgroundGroupId() {
        return backgroundGroupId;
    }

    public void setBackgroundGroupId(Integer backgroundGroupId) {
        this.backgroundGroupId = backgroundGroupId;
    }

    public Boolean getCanEditPhoto() {
        return canEditPhoto;
    }

    public void setCanEditPhoto(Boolean canEditPhoto) {
        this.canEditPhoto = canEditPhoto;
    }

    public String getPhotoSize() {
        return photoSize;
    }

    public void setPhotoSize(String photoSize) {
        this.photoSize = photoSize;
    }

    public Integer getWidgetNumber() {
        return widgetNumber;
    }

    public void setWidgetNumber(Integer widgetNumber) {
        this.widgetNumber = widgetNumber;
    }

    public Integer getClickActionId() {
        return clickActionId;
    }

    public void setClickActionId(Integer clickActionId) {
        this.clickActionId = clickActionId;
    }

    /**
     * Returns canEditClickActionId, pairing with setCanEditClickActionId despite the shorter name.
     */
    public Boolean getCanEditClickAction() {
        return canEditClickActionId;
    }

    public void setCanEditClickActionId(Boolean canEditClickActionId) {
        this.canEditClickActionId = canEditClickActionId;
    }

    public Integer getMessageTypeId() {
        return messageTypeId;
    }

    public void setMessageTypeId(Integer messageTypeId) {
        this.messageTypeId = messageTypeId;
    }

    public Boolean getCanEditMessageTypeId() {
        return canEditMessageTypeId;
    }

    public void setCanEditMessageTypeId(Boolean canEditMessageTypeId) {
        this.canEditMessageTypeId = canEditMessageTypeId;
    }

    public Integer getWidgetGroupStyleId() {
        return widgetGroupStyleId;
    }

    public void setWidgetGroupStyleId(Integer widgetGroupStyleId) {
        this.widgetGroupStyleId = widgetGroupStyleId;
    }

    public Integer getNameVisibilityId() {
        return nameVisibilityId;
    }

    public void setNameVisibilityId(Integer nameVisibilityId) {
        this.nameVisibilityId = nameVisibilityId;
    }

    public Boolean getCanEditNameVisibilityId() {
        return canEditNameVisibilityId;
    }

    public void setCanEditNameVisibilityId(Boolean canEditNameVisibilityId) {
        this.canEditNameVisibilityId = canEditNameVisibilityId;
    }

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    /**
     * Returns the stored array itself, not a copy, so changes the caller makes to its elements
     * show up in this Widget.
     */
    public byte[] getFolderPhotoByteArray() {
        return folderPhotoByteArray;
    }

    /**
     * Keeps the caller's array reference, so later changes to that array also change what
     * getFolderPhotoByteArray returns.
     */
    public void setFolderPhotoByteArray(byte[] folderPhotoByteArray) {
        this.folderPhotoByteArray = folderPhotoByteArray;
    }

    public Boolean getCanEditFolderName() {
        return canEditFolderName;
    }

    public void setCanEditFolderName(Boolean canEditFolderName) {
        this.canEditFolderName = canEditFolderName;
    }

    public Integer getNamePositionId() {
        return namePositionId;
    }

    public void setNamePositionId(Integer namePositionId) {
        this.namePositionId = namePositionId;
    }

    public Boolean getCanEditNamePositionId() {
        return canEditNamePositionId;
    }

    public void setCanEditNamePositionId(Boolean canEditNamePositionId) {
        this.canEditNamePositionId = canEditNamePositionId;
    }

    public Integer getPhotoVisibilityId() {
        return photoVisibilityId;
    }

    public void setPhotoVisibilityId(Integer photoVisibilityId) {
        this.photoVisibilityId = photoVisibilityId;
    }

    public Boolean getCanEditPhotoVisibilityId() {
        return canEditPhotoVisibilityId;
    }

    public void setCanEditPhotoVisibilityId(Boolean canEditPhotoVisibilityId) {
        this.canEditPhotoVisibilityId = canEditPhotoVisibilityId;
    }

    public Integer getLastItemsCountId() {
        return lastItemsCountId;
    }

    public void setLastItemsCountId(Integer lastItemsCountId) {
        this.lastItemsCountId = lastItemsCountId;
    }

    public Integer getDateColorId() {
        return dateColorId;
    }

    public void setDateColorId(Integer dateColorId) {
        this.dateColorId = dateColorId;
    }

    public Boolean getCanEditDateColorId() {
        return canEditDateColorId;
    }

    public void setCanEditDateColorId(Boolean canEditDateColorId) {
        this.canEditDateColorId = canEditDateColorId;
    }

    public Boolean getCanEditLastItemsCountId() {
        return canEditLastItemsCountId;
    }

    public void setCanEditLastItemsCountId(Boolean canEditLastItemsCountId) {
        this.canEditLastItemsCountId = canEditLastItemsCountId;
    }

    public Boolean getCanEditUserIds() {
        return canEditUserIds;
    }

    public void setCanEditUserIds(Boolean canEditUserIds) {
        this.canEditUserIds = canEditUserIds;
    }

    /**
     * Null when column 22 was NULL in fromCursor or the value was never set.
     */
    public Integer getCallTypeId() {
        return callTypeId;
    }

    public void setCallTypeId(Integer callTypeId) {
        this.callTypeId = callTypeId;
    }

    public Integer getSmsTypeId() {
        return smsTypeId;
    }

    public void setSmsTypeId(Integer smsTypeId) {
        this.smsTypeId = smsTypeId;
    }

    public Integer getDateFormatId() {
        return dateFormatId;
    }

    public void setDateFormatId(Integer dateFormatId) {
        this.dateFormatId = dateFormatId;
    }

    public Boolean getCanEditCallTypeId() {
        return canEditCallTypeId;
    }

    public void setCanEditCallTypeId(Boolean canEditCallTypeId) {
        this.canEditCallTypeId = canEditCallTypeId;
    }

    public Boolean getCanEditSmsTypeId() {
        return canEditSmsTypeId;
    }

    public void setCanEditSmsTypeId(Boolean canEditSmsTypeId) {
        this.canEditSmsTypeId = canEditSmsTypeId;
    }

    public Boolean getCanEditDateFormatId() {
        return canEditDateFormatId;
    }

    public void setCanEditDateFormatId(Boolean canEditDateFormatId) {
        this.canEditDateFormatId = canEditDateFormatId;
    }

    public Integer getPhoneNumberColorId() {
        return phoneNumberColorId;
    }

    public void setPhoneNumberColorId(Integer phoneNumberColorId) {
        this.phoneNumberColorId = phoneNumberColorId;
    }

    public Boolean getCanEditPhoneNumberColorId() {
        return canEditPhoneNumberColorId;
    }

    public void setCanEditPhoneNumberColorId(Boolean canEditPhoneNumberColorId) {
        this.canEditPhoneNumberColorId = canEditPhoneNumberColorId;
    }

    public Boolean getCanEditFolderImageMaskId() {
        return canEditFolderImageMaskId;
    }

    public void setCanEditFolderImageMaskId(Boolean canEditFolderImageMaskId) {
        this.canEditFolderImageMaskId = canEditFolderImageMaskId;
    }

    /**
     * Null unless column 61 held a value or the setter was called, so callers must check before
     * unboxing.
     */
    public Integer getFolderImageMaskId() {
        return folderImageMaskId;
    }

    public void setFolderImageMaskId(Integer folderImageMaskId) {
        this.folderImageMaskId = folderImageMaskId;
    }

    public Boolean getCanEditFolderImageColorId() {
        return canEditFolderImageColorId;
    }

    public void setCanEditFolderImageColorId(Boolean canEditFolderImageColorId) {
        this.canEditFolderImageColorId = canEditFolderImageColorId;
    }

    public Integer getFolderImageColorId() {
        return folderImageColorId;
    }

    public void setFolderImageColorId(Integer folderImageColorId) {
        this.folderImageColorId = folderImageColorId;
    }

    /**
     * Filled from column 26 only when that column is not NULL; otherwise it stays null.
     */
    public Integer getNameBackgroundColorId() {
        return nameBackgroundColorId;
    }

    public void setNameBackgroundColorId(Integer nameBackgroundColorId) {
        this.nameBackgroundColorId = nameBackgroundColorId;
    }

    public Boolean getCanEditNameBackgroundColorId() {
        return canEditNameBackgroundColorId;
    }

    public void setCanEditNameBackgroundColorId(Boolean canEditNameBackgroundColorId) {
        this.canEditNameBackgroundColorId = canEditNameBackgroundColorId;
    }

    /**
     * Comes from column 60 and is distinct from useTypeId (column 58) and nameId (column 59); the
     * two-argument constructor leaves it null.
     */
    public Integer getTypeId() {
        return typeId;
    }

    public void setTypeId(Integer typeId) {
        this.typeId = typeId;
    }
}
