/*
 * Defines the Widget table for the app's content provider: one enum constant per column with its
 * SQL name and type, a uniqueness rule on the id column, the provider URI, sort orders and the
 * projection used to read rows. Most columns are integer ids, and many of them have a matching
 * CAN_EDIT_ column, such as MASK_ID and CAN_EDIT_MASK_ID. The projection lists columns in the same
 * order as the enum, so the two must be kept in step.
 */
package com.ua.selvirex.contacthdwidgets.db;

import android.net.Uri;

public interface WidgetDbSchema {

    /**
     * Each constant pairs the name used in SQL with a DBType; only columnName reaches the
     * database, never the constant's own name.
     */
    enum Columns {
        /**
         * _id is the PRIMARY column; id is a separate TEXT key that CUSTOM_SQL makes unique.
         */
        _ID("_id", DBType.PRIMARY),
        ID("id", DBType.TEXT),
        /**
         * WIDGET_ID and WIDGET_NUMBER are INT columns with no UNIQUE rule of their own; only id
         * gets one from CUSTOM_SQL.
         */
        WIDGET_ID("widgetId", DBType.INT),
        WIDGET_NUMBER("widgetNumber", DBType.INT),
        WIDGET_STYLE_ID("widgetStyleId", DBType.INT),
        WIDGET_GROUP_STYLE_ID("widgetGroupStyleId", DBType.INT),
        /**
         * MASK_ID through NAME_BACKGROUND_COLOR_ID are integer ids; their CAN_EDIT_ partners
         * follow further down in the same relative order, with extra CAN_EDIT_ columns mixed in.
         */
        MASK_ID("maskId", DBType.INT),
        NAME_VISIBILITY_ID("nameVisibilityId", DBType.INT),
        NAME_POSITION_ID("namePositionId", DBType.INT),
        NAME_COLOR_ID("nameColorId", DBType.INT),
        MESSAGE_TYPE_ID("messageTypeId", DBType.INT),
        MESSAGE_COLOR_ID("messageColorId", DBType.INT),
        BACKGROUND_ID("backgroundId", DBType.INT),
        BACKGROUND_GROUP_ID("backgroundGroupId", DBType.INT),
        BUTTON_COLOR_ID("buttonColorId", DBType.INT),
        BUTTON_PRESS_COLOR_ID("buttonPressColorId", DBType.INT),
        NOTIFICATION_COLOR_ID("notificationColorId", DBType.INT),
        NOTIFICATION_TEXT_COLOR_ID("notificationTextColorId", DBType.INT),
        CLICK_ACTION_ID("clickActionId", DBType.INT),
        PHOTO_VISIBILITY_ID("photoVisibilityId", DBType.INT),
        /**
         * The constant is LAST_ITEM_COUNT_ID but the stored name is lastItemsCountId, spelled like
         * CAN_EDIT_LAST_ITEMS_COUNT_ID's; SQL must use getName, not the constant name.
         */
        LAST_ITEM_COUNT_ID("lastItemsCountId", DBType.INT),
        DATE_COLOR_ID("dateColorId", DBType.INT),
        CALL_TYPE_ID("callTypeId", DBType.INT),
        SMS_TYPE_ID("smsTypeId", DBType.INT),
        DATE_FORMAT_ID("dateFormatId", DBType.INT),
        PHONE_NUMBER_COLOR_ID("phoneNumberColorId", DBType.INT),
        NAME_BACKGROUND_COLOR_ID("nameBackgroundColorId", DBType.INT),
        /**
         * The CAN_EDIT_ columns are INT like the ids they sit beside; not every one has a
         * same-named partner, e.g. CAN_EDIT_BUTTONS and CAN_EDIT_PHOTO.
         */
        CAN_EDIT_MASK_ID("canEditMaskId", DBType.INT),
        CAN_EDIT_NAME_VISIBILITY_ID("canEditNameVisibilityId", DBType.INT),
        CAN_EDIT_NAME_POSITION_ID("canEditNamePositionId", DBType.INT),
        CAN_EDIT_NAME_COLOR_ID("canEditNameColorId", DBType.INT),
        CAN_EDIT_MESSAGE_TYPE_ID("canEditMessageTypeId", DBType.INT),
        CAN_EDIT_MESSAGE_COLOR_ID("canEditMessageColorId", DBType.INT),
        CAN_EDIT_BACKGROUND_ID("canEditBackgroundId", DBType.INT),
        CAN_EDIT_BACKGROUND_GROUP_ID("canEditBackgroundGroupId", DBType.INT),
        CAN_EDIT_BUTTONS("canEditButtons", DBType.INT),
        CAN_EDIT_BUTTON_COLOR_ID("canEditButtonColorId", DBType.INT),
        CAN_EDIT_BUTTON_PRESS_COLOR_ID("canEditButtonPressColorId", DBType.INT),
        CAN_EDIT_NOTIFICATION_COLOR_ID("canEditNotificationColorId", DBType.INT),
        CAN_EDIT_NOTIFICATION_TEXT_COLOR_ID("canEditNotificationTextColorId", DBType.INT),
        CAN_EDIT_PHOTO("canEditPhoto", DBType.INT),
        CAN_EDIT_CLICK_ACTION_ID("canEditClickActionId", DBType.INT),
        CAN_EDIT_FOLDER_IMAGE_MASK_ID("canEditFolderImageMaskId", DBType.INT),
        CAN_EDIT_FOLDER_IMAGE_COLOR_ID("canEditFolderImageColorId", DBType.INT),
        CAN_EDIT_FOLDER_NAME("canEditFolderName", DBType.INT),
        CAN_EDIT_PHOTO_VISIBILITY_ID("canEditPhotoVisibilityId", DBType.INT),
        CAN_EDIT_LAST_ITEMS_COUNT_ID("canEditLastItemsCountId", DBType.INT),
        CAN_EDIT_DATE_COLOR_ID("canEditDateColorId", DBType.INT),
        CAN_EDIT_USER_IDS("canEditUserIds", DBType.INT),
        CAN_EDIT_CALL_TYPE_ID("canEditCallTypeId", DBType.INT),
        CAN_EDIT_SMS_TYPE_ID("canEditSmsTypeId", DBType.INT),
        CAN_EDIT_DATE_FORMAT_ID("canEditDateFormatId", DBType.INT),
        CAN_EDIT_PHONE_NUMBER_COLOR_ID("canEditPhoneNumberColorId", DBType.INT),
        CAN_EDIT_NAME_BACKGROUND_COLOR_ID("canEditNameBackgroundColorId", DBType.INT),
        /**
         * MAX_BUTTONS_COUNT is a number, while the buttons themselves go in the TEXT column below.
         */
        MAX_BUTTONS_COUNT("maxButtonsCount", DBType.INT),
        /**
         * Lists of ids are TEXT, so they need a string encoding such as the comma-joined form
         * WidgetEditButtonAdapter.getResultIdsString builds, e.g. "3,0,5".
         */
        BUTTON_IDS("buttonIds", DBType.TEXT),
        USER_IDS("userIds", DBType.TEXT),
        /**
         * PHOTO_SIZE is stored as TEXT, unlike the INT ids around it.
         */
        PHOTO_SIZE("photoSize", DBType.TEXT),
        /**
         * USE_TYPE_ID, NAME_ID and TYPE_ID have no CAN_EDIT_ partner; the three FOLDER_ columns
         * below do, as CAN_EDIT_FOLDER_IMAGE_MASK_ID and its neighbours.
         */
        USE_TYPE_ID("useTypeId", DBType.INT),
        NAME_ID("nameId", DBType.INT),
        TYPE_ID("typeId", DBType.INT),
        FOLDER_IMAGE_MASK_ID("folderImageMaskId", DBType.INT),
        FOLDER_IMAGE_COLOR_ID("folderImageColorId", DBType.INT),
        FOLDER_NAME("folderName", DBType.TEXT),
        /**
         * DELETED is last and is the only column missing from Query.PROJECTION, so new columns
         * added before it keep projection positions equal to enum ordinals.
         */
        DELETED("deleted", DBType.INT);


        /**
         * Returning the SQL name lets constants be concatenated into SQL directly, as in the
         * strings below.
         */
        public String toString() {
            return getName();
        }

        private String columnName;
        private DBType type;

        Columns(String columnName, DBType type) {
            this.columnName = columnName;
            this.type = type;
        }

        public String getName() {
            return columnName;
        }

        public DBType getType() {
            return type;
        }
    }

    /**
     * A comma-led table constraint appended after the column definitions; inserting a row with an
     * id already present deletes the stored row and keeps the new one, so the insert acts as an
     * overwrite instead of failing.
     */
    String CUSTOM_SQL = ", UNIQUE (" + Columns.ID.getName() + ") ON CONFLICT REPLACE";

    /**
     * Resolves to the provider base URI followed by /entity/Widget.
     */
    Uri CONTENT_URI = AppContentProvider.BASE_CONTENT_URI.buildUpon()
            .appendPath("entity")
            .appendPath(Table.WIDGET.getName())
            .build();

    /**
     * Meant as ORDER BY text: rows are sorted by _id descending, and LIMIT 1 yields only the row
     * with the largest _id, or nothing on an empty table.
     */
    String SORT_ORDER_DESC_LIMIT_1 = Table.WIDGET.getName() + "." +
            Columns._ID.getName() + " DESC LIMIT 1";
    /**
     * Plain _id orderings with no limit, giving every matching row largest _id first or smallest
     * first.
     */
    String SORT_ORDER_DESC = Columns._ID.getName() + " DESC";
    String SORT_ORDER_ASC = Columns._ID.getName() + " ASC";

    interface Query {
        /**
         * Every entry is prefixed with "Widget." so names such as _id and id, which the other
         * schemas also use, stay unambiguous in a joined query. Entry i is column
         * Columns.values()[i] for every column before DELETED, so a cursor index can be matched to
         * an enum ordinal.
         */
        String[] PROJECTION = {Table.WIDGET.getName() + "." + Columns._ID.getName(),
                Table.WIDGET.getName() + "." + Columns.ID.getName(),
                Table.WIDGET.getName() + "." + Columns.WIDGET_ID.getName(),
                Table.WIDGET.getName() + "." + Columns.WIDGET_NUMBER.getName(),
                Table.WIDGET.getName() + "." + Columns.WIDGET_STYLE_ID.getName(),
                Table.WIDGET.getName() + "." + Columns.WIDGET_GROUP_STYLE_ID.getName(),
                Table.WIDGET.getName() + "." + Columns.MASK_ID.getName(),
                Table.WIDGET.getName() + "." + Columns.NAME_VISIBILITY_ID.getName(),
                Table.WIDGET.getName() + "." + Columns.NAME_POSITION_ID.getName(),
                Table.WIDGET.getName() + "." + Columns.NAME_COLOR_ID.getName(),
                Table.WIDGET.getName() + "." + Columns.MESSAGE_TYPE_ID.getName(),
                Table.WIDGET.getName() + "." + Columns.MESSAGE_COLOR_ID.getName(),
                Table.WIDGET.getName() + "." + Columns.BACKGROUND_ID.getName(),
                Table.WIDGET.getName() + "." + Columns.BACKGROUND_GROUP_ID.getName(),
                Table.WIDGET.getName() + "." + Columns.BUTTON_COLOR_ID.getName(),
                Table.WIDGET.getName() + "." + Columns.BUTTON_PRESS_COLOR_ID.getName(),
                Table.WIDGET.getName() + "." + Columns.NOTIFICATION_COLOR_ID.getName(),
                Table.WIDGET.getName() + "." + Columns.NOTIFICATION_TEXT_COLOR_ID.getName(),
                Table.WIDGET.getName() + "." + Columns.CLICK_ACTION_ID.getName(),
                Table.WIDGET.getName() + "." + Columns.PHOTO_VISIBILITY_ID.getName(),
                Table.WIDGET.getName() + "." + Columns.LAST_ITEM_COUNT_ID.getName(),
                Table.WIDGET.getName() + "." + Columns.DATE_COLOR_ID.getName(),
                Table.WIDGET.getName() + "." + Columns.CALL_TYPE_ID.getName(),
                Table.WIDGET.getName() + "." + Columns.SMS_TYPE_ID.getName(),
                Table.WIDGET.getName() + "." + Columns.DATE_FORMAT_ID.getName(),
                Table.WIDGET.getName() + "." + Columns.PHONE_NUMBER_COLOR_ID.getName(),
                Table.WIDGET.getName() + "." + Columns.NAME_BACKGROUND_COLOR_ID.getName(),
                Table.WIDGET.getName() + "." + Columns.CAN_EDIT_MASK_ID.getName(),
                Table.WIDGET.getName() + "." + Columns.CAN_EDIT_NAME_VISIBILITY_ID.getName(),
                Table.WIDGET.getName() + "." + Columns.CAN_EDIT_NAME_POSITION_ID.getName(),
                Table.WIDGET.getName() + "." + Columns.CAN_EDIT_NAME_COLOR_ID.getName(),
                Table.WIDGET.getName() + "." + Columns.CAN_EDIT_MESSAGE_TYPE_ID.getName(),
                Table.WIDGET.getName() + "." + Columns.CAN_EDIT_MESSAGE_COLOR_ID.getName(),
                Table.WIDGET.getName() + "." + Columns.CAN_EDIT_BACKGROUND_ID.getName(),
                Table.WIDGET.getName() + "." + Columns.CAN_EDIT_BACKGROUND_GROUP_ID.getName(),
                Table.WIDGET.getName() + "." + Columns.CAN_EDIT_BUTTONS.getName(),
                Table.WIDGET.getName() + "." + Columns.CAN_EDIT_BUTTON_COLOR_ID.getName(),
                Table.WIDGET.getName() + "." + Columns.CAN_EDIT_BUTTON_PRESS_COLOR_ID.getName(),
                Table.WIDGET.getName() + "." + Columns.CAN_EDIT_NOTIFICATION_COLOR_ID.getName(),
                Table.WIDGET.getName() + "." + Columns.CAN_EDIT_NOTIFICATION_TEXT_COLOR_ID.getName(),
                Table.WIDGET.getName() + "." + Columns.CAN_EDIT_PHOTO.getName(),
                Table.WIDGET.getName() + "." + Columns.CAN_EDIT_CLICK_ACTION_ID.getName(),
                Table.WIDGET.getName() + "." + Columns.CAN_EDIT_FOLDER_IMAGE_MASK_ID.getName(),
                Table.WIDGET.getName() + "." + Columns.CAN_EDIT_FOLDER_IMAGE_COLOR_ID.getName(),
                Table.WIDGET.getName() + "." + Columns.CAN_EDIT_FOLDER_NAME.getName(),
                Table.WIDGET.getName() + "." + Columns.CAN_EDIT_PHOTO_VISIBILITY_ID.getName(),
                Table.WIDGET.getName() + "." + Columns.CAN_EDIT_LAST_ITEMS_COUNT_ID.getName(),
                Table.WIDGET.getName() + "." + Columns.CAN_EDIT_DATE_COLOR_ID.getName(),
                Table.WIDGET.getName() + "." + Columns.CAN_EDIT_USER_IDS.getName(),
                Table.WIDGET.getName() + "." + Columns.CAN_EDIT_CALL_TYPE_ID.getName(),
                Table.WIDGET.getName() + "." + Columns.CAN_EDIT_SMS_TYPE_ID.getName(),
                Table.WIDGET.getName() + "." + Columns.CAN_EDIT_DATE_FORMAT_ID.getName(),
                Table.WIDGET.getName() + "." + Columns.CAN_EDIT_PHONE_NUMBER_COLOR_ID.getName(),
                Table.WIDGET.getName() + "." + Columns.CAN_EDIT_NAME_BACKGROUND_COLOR_ID.getName(),
                Table.WIDGET.getName() + "." + Columns.MAX_BUTTONS_COUNT.getName(),
                Table.WIDGET.getName() + "." + Columns.BUTTON_IDS.getName(),
                Table.WIDGET.getName() + "." + Columns.USER_IDS.getName(),
                Table.WIDGET.getName() + "." + Columns.PHOTO_SIZE.getName(),
                Table.WIDGET.getName() + "." + Columns.USE_TYPE_ID.getName(),
                Table.WIDGET.getName() + "." + Columns.NAME_ID.getName(),
                Table.WIDGET.getName() + "." + Columns.TYPE_ID.getName(),
                Table.WIDGET.getName() + "." + Columns.FOLDER_IMAGE_MASK_ID.getName(),
                Table.WIDGET.getName() + "." + Columns.FOLDER_IMAGE_COLOR_ID.getName(),
                Table.WIDGET.getName() + "." + Columns.FOLDER_NAME.getName()};
    }

}
