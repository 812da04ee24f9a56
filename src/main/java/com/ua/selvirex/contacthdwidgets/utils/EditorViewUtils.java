/*
 * Supplies the widget editor with preset widget definitions and with the option tables that their
 * fields index into. getWidgetsHashMap picks the preset factories for a WidgetType. Each
 * createWidgetN fills a new Widget with a style id, a name id, the caller's type id, a photo size,
 * a set of canEdit flags, and starting values that are keys into the tables built further down.
 * getWidgetStyleResId and getGroupWidgetStyleResId turn those stored style ids into R.layout
 * constants. generateRandomWidgetView re-rolls only the fields whose canEdit flag is true, drawing
 * keys from the same tables and from WidgetColor's color table. Every table and preset is rebuilt
 * on each call, so the only shared state is the static SDK version and Preferences fields, both
 * read at class load.
 */
package com.ua.selvirex.contacthdwidgets.utils;

import android.os.Build;

import com.ua.selvirex.contacthdwidgets.db.entity.Background;
import com.ua.selvirex.contacthdwidgets.db.entity.Color;
import com.ua.selvirex.contacthdwidgets.db.entity.ItemsCount;
import com.ua.selvirex.contacthdwidgets.db.entity.Mask;
import com.ua.selvirex.contacthdwidgets.db.entity.MessageType;
import com.ua.selvirex.contacthdwidgets.db.entity.Position;
import com.ua.selvirex.contacthdwidgets.db.entity.User;
import com.ua.selvirex.contacthdwidgets.db.entity.Visibility;
import com.ua.selvirex.contacthdwidgets.db.entity.Widget;
import com.ua.selvirex.contacthdwidgets.enums.WidgetType;
import com.ua.selvirex.contacthdwidgets.widgetdata.WidgetColor;
import com.ua.selvirex.contacthdwidgetspromo.R;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Every member used here is static, so callers treat the class as a catalogue and need no object
 * of it. Presets, lookup tables and the randomizer agree only through the numeric ids written
 * below. Renumbering a table key therefore changes what every preset that stores that key will
 * show.
 */
public class EditorViewUtils {

    /**
     * Read once when the class loads. createWidget0 compares it with HONEYCOMB, so on an older
     * platform preset 0 is built with its name position edit flag false, while every other preset
     * in this class sets its name position flag without checking the platform.
     */
    private static final int CURRENT_SDK_VERSION = Build.VERSION.SDK_INT;
    /**
     * Shared singleton taken at class load. generateRandomWidgetView asks it getLicensed() to
     * choose the upper mask key: 10 for an unlicensed user, or the last key of getMaskHashMap for
     * a licensed one.
     */
    private static Preferences preferences = Preferences.getInstance();
    private static EditorViewUtils instance = null;

    /**
     * Returns the preset widgets for one widget type, keyed by the number also passed as the first
     * Widget constructor argument. The map is a LinkedHashMap, so iteration follows the put order
     * below rather than key order; for single_4x1 it yields 28, 2, 11, 29, 12, 26, 27. Every id
     * from 0 to 55 appears in one case, except that single_4x3 and single_lock share the 4x3 ids. Each
     * call builds fresh Widget objects, so callers may change them without affecting later calls.
     * A type with no case returns an empty map, and a null type throws NullPointerException at the
     * switch.
     */
    public static HashMap<Integer, Widget> getWidgetsHashMap(WidgetType widgetType) {
        LinkedHashMap<Integer, Widget> lResult = new LinkedHashMap<>();
        switch (widgetType) {
            // widget 4x1
            case single_4x1:
                lResult.put(28, createWidget28(widgetType));
                lResult.put(2, createWidget2(widgetType));
                lResult.put(11, createWidget11(widgetType));
                lResult.put(29, createWidget29(widgetType));
                lResult.put(12, createWidget12(widgetType));
                lResult.put(26, createWidget26(widgetType));
                lResult.put(27, createWidget27(widgetType));
                break;

            // widget 2x1
            case single_2x1:
                lResult.put(16, createWidget16(widgetType));
                lResult.put(15, createWidget15(widgetType));
                lResult.put(17, createWidget17(widgetType));
                lResult.put(18, createWidget18(widgetType));
                lResult.put(43, createWidget43(widgetType));
                break;

            // widget 1x1
            case single_1x1:
                lResult.put(0, createWidget0(widgetType));
                lResult.put(1, createWidget1(widgetType));
                lResult.put(19, createWidget19(widgetType));
                lResult.put(20, createWidget20(widgetType));
                break;

            // widget 4x2
            case single_4x2:
                lResult.put(32, createWidget32(widgetType));
                lResult.put(13, createWidget13(widgetType));
                lResult.put(30, createWidget30(widgetType));
                lResult.put(14, createWidget14(widgetType));
                lResult.put(31, createWidget31(widgetType));
                break;

            // widget 2x2
            case single_2x2:
                lResult.put(52, createWidget52(widgetType));
                lResult.put(25, createWidget25(widgetType));
                lResult.put(21, createWidget21(widgetType));
                lResult.put(23, createWidget23(widgetType));
                lResult.put(24, createWidget24(widgetType));
                lResult.put(10, createWidget10(widgetType));
                lResult.put(42, createWidget42(widgetType));
                lResult.put(41, createWidget41(widgetType));
                lResult.put(22, createWidget22(widgetType));
                break;

            // widget 4x3, and the lock-screen widget of the same size
            case single_4x3:
            // single_lock has no statements of its own and falls through, so it gets the same four
            // presets as single_4x3. Because widgetType is passed on unchanged, each preset is
            // stamped with the single_lock type id rather than the 4x3 one.
            case single_lock:
                lResult.put(34, createWidget34(widgetType));
                lResult.put(3, createWidget3(widgetType));
                lResult.put(33, createWidget33(widgetType));
                lResult.put(35, createWidget35(widgetType));
                break;

            // In put order the group presets use group styles 4, 8, 9, 0, 0, 0, 7, 3, 3. Presets
            // 53, 54 and 55 share widget style 53 and differ only in group style and name id.
            case group:
                lResult.put(40, createWidget40(widgetType));
                lResult.put(54, createWidget54(widgetType));
                lResult.put(55, createWidget55(widgetType));
                lResult.put(53, createWidget53(widgetType));
                lResult.put(36, createWidget36(widgetType));
                lResult.put(4, createWidget4(widgetType));
                lResult.put(39, createWidget39(widgetType));
                lResult.put(37, createWidget37(widgetType));
                lResult.put(38, createWidget38(widgetType));
                break;

            // All three stack presets use group style 1 (widget_stack) and a middle photo. In put
            // order their widget styles are 49, 51 and 50.
            case stack:
                lResult.put(5, createWidget5(widgetType));
                lResult.put(7, createWidget7(widgetType));
                lResult.put(6, createWidget6(widgetType));
                break;

            // Folder and shortcut folder each hold one preset. createWidget8 and createWidget9 set
            // identical fields and differ only in the id passed to Widget and the type id taken
            // from widgetType.
            case folder:
                lResult.put(8, createWidget8(widgetType));
                break;

            case shortcut_folder:
                lResult.put(9, createWidget9(widgetType));
                break;

            // The four last-SMS presets alternate group styles in put order: 47 and 45 use 6, and
            // 46 and 44 use 5. Only the two on group style 5 also get a background id of 91 and
            // its edit flag.
            case last_sms_list:
                lResult.put(47, createWidget47(widgetType));
                lResult.put(46, createWidget46(widgetType));
                lResult.put(45, createWidget45(widgetType));
                lResult.put(44, createWidget44(widgetType));
                break;

            // The last-call presets follow the same pattern: 48 and 50 use group style 6, and 49
            // and 51 use group style 5 with background 91. Only 50 and 51 carry the single button.
            case last_call_list:
                lResult.put(48, createWidget48(widgetType));
                lResult.put(49, createWidget49(widgetType));
                lResult.put(50, createWidget50(widgetType));
                lResult.put(51, createWidget51(widgetType));
                break;
        }
        return lResult;
    }

    /**
     * Preset 0 uses widget style 0, which getWidgetStyleResId maps to widget_1x1_photo_name, with
     * a small photo. Users, photo, mask, click action, and name visibility, color and background
     * color are editable. Its name background starts at 49, which is key 49 of
     * getBackgroundColorHashMap, the entry built on bg_color_48.
     */
    public static Widget createWidget0(WidgetType widgetType) { // Foto and name bellow
        Widget lResult = new Widget(0, 1);
        lResult.setWidgetStyleId(0);
        lResult.setNameId(0);
        lResult.setTypeId(widgetType.getTypeId());
        lResult.setPhotoSize(User.PhotoSize.small.toString());

        lResult.setCanEditUserIds(true);
        lResult.setCanEditPhoto(true);
        lResult.setCanEditMaskId(true);
        lResult.setCanEditClickActionId(true);
        lResult.setCanEditNameVisibilityId(true);
        lResult.setCanEditNameColorId(true);
        lResult.setCanEditNameBackgroundColorId(true);
        // The ternary yields false below HONEYCOMB and true otherwise. namePositionId 0 is still
        // set further down either way, so an older platform keeps the bottom position without
        // offering the edit.
        lResult.setCanEditNamePositionId(CURRENT_SDK_VERSION < Build.VERSION_CODES.HONEYCOMB ? false : true);

        lResult.setMaskId(0);
        lResult.setClickActionId(0);
        lResult.setNameVisibilityId(0);
        lResult.setNameColorId(0);
        lResult.setNameBackgroundColorId(49);
        lResult.setNamePositionId(0);
        return lResult;
    }

    /**
     * Preset 1 has the flags and defaults of preset 0, minus the name position flag and value, and
     * adds style 52 (widget_1x1_photo_name_bottom) and name id 1.
     */
    public static Widget createWidget1(WidgetType widgetType) {
        Widget lResult = new Widget(1, 2);
        lResult.setWidgetStyleId(52);
        lResult.setNameId(1);
        lResult.setTypeId(widgetType.getTypeId());
        lResult.setPhotoSize(User.PhotoSize.small.toString());

        lResult.setCanEditUserIds(true);
        lResult.setCanEditPhoto(true);
        lResult.setCanEditMaskId(true);
        lResult.setCanEditClickActionId(true);
        lResult.setCanEditNameVisibilityId(true);
        lResult.setCanEditNameColorId(true);
        lResult.setCanEditNameBackgroundColorId(true);

        lResult.setMaskId(0);
        lResult.setClickActionId(0);
        lResult.setNameVisibilityId(0);
        lResult.setNameColorId(0);
        lResult.setNameBackgroundColorId(49);
        return lResult;
    }

    /**
     * Preset 2 uses style 2 (widget_4x1_background_photo_buttons). Users, photo, mask, background
     * and buttons are editable. Background 92 is key 92 of getBackgroundHashMap, built on
     * bg_color_49. The preset sets no name or message fields at all.
     */
    public static Widget createWidget2(WidgetType widgetType) {
        Widget lResult = new Widget(2, 2);
        lResult.setWidgetStyleId(2);
        lResult.setNameId(2);
        lResult.setTypeId(widgetType.getTypeId());
        lResult.setPhotoSize(User.PhotoSize.small.toString());

        lResult.setCanEditUserIds(true);
        lResult.setCanEditPhoto(true);
        lResult.setCanEditMaskId(true);
        lResult.setCanEditBackgroundId(true);
        lResult.setCanEditButtons(true);
        lResult.setCanEditButtonColorId(true);

        lResult.setMaskId(0);
        lResult.setBackgroundId(92);
        lResult.setMaxButtonsCount(6);
        // Six comma-separated entries match setMaxButtonsCount(6) just above. In every preset here
        // that sets buttons, the entry count equals the maximum, and a 0 entry still counts toward
        // that length.
        lResult.setButtonIds("1,2,3,4,0,0");
        lResult.setButtonColorId(0);
        return lResult;
    }

    /**
     * Preset 3 uses style 3 (widget_4x3_background_photo_buttons_name_message) with a big photo.
     * It allows background, name, message and button edits but not the mask, so no mask id is set.
     */
    public static Widget createWidget3(WidgetType widgetType) {
        Widget lResult = new Widget(3, 2);
        lResult.setWidgetStyleId(3);
        lResult.setNameId(3);
        // The type id comes from the caller rather than being fixed. This lets single_4x3 and
        // single_lock share this factory while storing different types.
        lResult.setTypeId(widgetType.getTypeId());
        lResult.setPhotoSize(User.PhotoSize.big.toString());

        lResult.setCanEditUserIds(true);
        lResult.setCanEditPhoto(true);
        lResult.setCanEditBackgroundId(true);
        lResult.setCanEditNameVisibilityId(true);
        lResult.setCanEditNameColorId(true);
        lResult.setCanEditMessageTypeId(true);
        lResult.setCanEditMessageColorId(true);
        lResult.setCanEditButtons(true);
        lResult.setCanEditButtonColorId(true);

        lResult.setBackgroundId(92);
        lResult.setNameVisibilityId(0);
        lResult.setNameColorId(0);
        lResult.setMessageTypeId(0);
        lResult.setMessageColorId(0);
        lResult.setButtonColorId(0);
        lResult.setMaxButtonsCount(5);
        // Five entries, one per slot of setMaxButtonsCount(5). Unlike the 4x1 button strings, this
        // one contains no 0 entry.
        lResult.setButtonIds("1,2,3,4,5");
        return lResult;
    }

    /**
     * Preset 4 pairs widget style 34 (widget_1x1_for_group_background_photo_name) with group style
     * 0 (widget_group_small). Presets 4, 37 and 38 are the three group presets that set a
     * background id as well as a background group id.
     */
    public static Widget createWidget4(WidgetType widgetType) {
        Widget lResult = new Widget(4, 2);
        lResult.setWidgetStyleId(34);
        lResult.setWidgetGroupStyleId(0);
        lResult.setNameId(4);
        lResult.setTypeId(widgetType.getTypeId());
        lResult.setPhotoSize(User.PhotoSize.small.toString());

        lResult.setCanEditUserIds(true);
        lResult.setCanEditPhoto(true);
        lResult.setCanEditMaskId(true);
        lResult.setCanEditBackgroundId(true);
        lResult.setCanEditBackgroundGroupId(true);
        lResult.setCanEditNameVisibilityId(true);
        lResult.setCanEditNameColorId(true);
        lResult.setCanEditNamePositionId(true);
        lResult.setCanEditNameBackgroundColorId(true);
        lResult.setCanEditClickActionId(true);

        lResult.setMaskId(0);
        // Background 91 and background group 92 both index getBackgroundHashMap, giving
        // bg_color_48 for the background and bg_color_49 for the group background.
        lResult.setBackgroundId(91);
        lResult.setBackgroundGroupId(92);
        lResult.setNameVisibilityId(0);
        lResult.setNameColorId(0);
        lResult.setNamePositionId(0);
        lResult.setNameBackgroundColorId(49);
        lResult.setClickActionId(0);
        return lResult;
    }

    /**
     * Preset 5 pairs widget style 49 (widget_2x2_for_stack_background_photo_name) with group style
     * 1 (widget_stack). Apart from style ids, name id, photo size and the Widget constructor
     * arguments, its flags and defaults match preset 4.
     */
    public static Widget createWidget5(WidgetType widgetType) {
        Widget lResult = new Widget(5, 1);
        lResult.setWidgetStyleId(49);
        lResult.setWidgetGroupStyleId(1);
        lResult.setNameId(5);
        lResult.setTypeId(widgetType.getTypeId());
        lResult.setPhotoSize(User.PhotoSize.middle.toString());

        lResult.setCanEditUserIds(true);
        lResult.setCanEditPhoto(true);
        lResult.setCanEditMaskId(true);
        lResult.setCanEditBackgroundId(true);
        lResult.setCanEditBackgroundGroupId(true);
        lResult.setCanEditNameVisibilityId(true);
        lResult.setCanEditNameColorId(true);
        lResult.setCanEditNamePositionId(true);
        lResult.setCanEditNameBackgroundColorId(true);
        lResult.setCanEditClickActionId(true);

        lResult.setMaskId(0);
        lResult.setBackgroundId(91);
        lResult.setBackgroundGroupId(92);
        lResult.setNameVisibilityId(0);
        lResult.setNameColorId(0);
        lResult.setNamePositionId(0);
        lResult.setNameBackgroundColorId(49);
        lResult.setClickActionId(0);
        return lResult;
    }

    /**
     * Preset 6 is the button variant of the stack. It uses style 50
     * (widget_2x2_for_stack_background_photo_2buttons) in group style 1, has editable buttons and
     * no name fields, and defaults to two slots holding 1 and 2.
     */
    public static Widget createWidget6(WidgetType widgetType) {
        Widget lResult = new Widget(6, 2);
        lResult.setWidgetStyleId(50);
        lResult.setWidgetGroupStyleId(1);
        lResult.setNameId(6);
        lResult.setTypeId(widgetType.getTypeId());
        lResult.setPhotoSize(User.PhotoSize.middle.toString());

        lResult.setCanEditUserIds(true);
        lResult.setCanEditPhoto(true);
        lResult.setCanEditMaskId(true);
        lResult.setCanEditButtons(true);
        lResult.setCanEditBackgroundId(true);
        lResult.setCanEditBackgroundGroupId(true);
        lResult.setCanEditButtonColorId(true);

        lResult.setMaskId(0);
        lResult.setBackgroundId(91);
        lResult.setBackgroundGroupId(92);
        lResult.setButtonColorId(0);
        lResult.setMaxButtonsCount(2);
        lResult.setButtonIds("1,2");
        return lResult;
    }

    /**
     * Preset 7 uses style 51 (widget_1x1_for_stack_photo_name) in the stack group. It allows a
     * group background edit but not a plain background edit, so only backgroundGroupId is set. Its
     * name id is 5, the value preset 5 also uses.
     */
    public static Widget createWidget7(WidgetType widgetType) {
        Widget lResult = new Widget(7, 2);
        lResult.setWidgetStyleId(51);
        lResult.setWidgetGroupStyleId(1);
        lResult.setNameId(5);
        lResult.setTypeId(widgetType.getTypeId());
        lResult.setPhotoSize(User.PhotoSize.middle.toString());

        lResult.setCanEditUserIds(true);
        lResult.setCanEditPhoto(true);
        lResult.setCanEditMaskId(true);
        lResult.setCanEditBackgroundGroupId(true);
        lResult.setCanEditNameVisibilityId(true);
        lResult.setCanEditNameColorId(true);
        lResult.setCanEditNamePositionId(true);
        lResult.setCanEditNameBackgroundColorId(true);
        lResult.setCanEditClickActionId(true);

        lResult.setMaskId(0);
        lResult.setBackgroundGroupId(92);
        lResult.setNameVisibilityId(0);
        lResult.setNameColorId(0);
        lResult.setNamePositionId(0);
        lResult.setNameBackgroundColorId(49);
        lResult.setClickActionId(0);
        return lResult;
    }

    /**
     * Preset 8 sets no widget style id, only group style 2, which getGroupWidgetStyleResId maps to
     * widget_1x1_photo_name. Presets 8 and 9 are the two presets with folder image mask, folder
     * image color and folder name flags.
     */
    public static Widget createWidget8(WidgetType widgetType) {
        Widget lResult = new Widget(8, 1);
        lResult.setWidgetGroupStyleId(2);
        lResult.setNameId(8);
        lResult.setTypeId(widgetType.getTypeId());
        lResult.setPhotoSize(User.PhotoSize.small.toString());

        lResult.setCanEditUserIds(true);
        lResult.setCanEditPhoto(true);
        lResult.setCanEditMaskId(true);
        lResult.setCanEditClickActionId(true);
        lResult.setCanEditNameVisibilityId(true);
        lResult.setCanEditNameColorId(true);
        lResult.setCanEditFolderImageMaskId(true);
        lResult.setCanEditFolderImageColorId(true);
        lResult.setCanEditFolderName(true);
        lResult.setCanEditNamePositionId(true);

        lResult.setMaskId(0);
        lResult.setClickActionId(0);
        lResult.setNameVisibilityId(0);
        lResult.setNameColorId(0);
        lResult.setNamePositionId(0);
        // Folder image mask 0 is key 0 of getFolderImageMaskHashMap, the empty_image entry. The
        // folder image color also starts at 0.
        lResult.setFolderImageMaskId(0);
        lResult.setFolderImageColorId(0);
        return lResult;
    }

    /**
     * Preset 9 copies preset 8 field for field, including name id 8. The shortcut folder and
     * folder types therefore start from the same settings and differ only in the id and the
     * stamped type id.
     */
    public static Widget createWidget9(WidgetType widgetType) {
        Widget lResult = new Widget(9, 1);
        lResult.setWidgetGroupStyleId(2);
        lResult.setNameId(8);
        lResult.setTypeId(widgetType.getTypeId());
        lResult.setPhotoSize(User.PhotoSize.small.toString());

        lResult.setCanEditUserIds(true);
        lResult.setCanEditPhoto(true);
        lResult.setCanEditMaskId(true);
        lResult.setCanEditClickActionId(true);
        lResult.setCanEditNameVisibilityId(true);
        lResult.setCanEditNameColorId(true);
        lResult.setCanEditFolderImageMaskId(true);
        lResult.setCanEditFolderImageColorId(true);
        lResult.setCanEditFolderName(true);
        lResult.setCanEditNamePositionId(true);

        lResult.setMaskId(0);
        lResult.setClickActionId(0);
        lResult.setNameVisibilityId(0);
        lResult.setNameColorId(0);
        lResult.setNamePositionId(0);
        lResult.setFolderImageMaskId(0);
        lResult.setFolderImageColorId(0);
        return lResult;
    }

    /**
     * Preset 10 uses style 5 (widget_2x2_background_photo_2buttons). It starts on mask 1, the
     * first entry after the no-mask entry in getMaskHashMap, with three button slots whose last
     * entry is 0.
     */
    public static Widget createWidget10(WidgetType widgetType) {
        Widget lResult = new Widget(10, 2);
        lResult.setWidgetStyleId(5);
        lResult.setNameId(7);
        lResult.setTypeId(widgetType.getTypeId());
        lResult.setPhotoSize(User.PhotoSize.middle.toString());

        lResult.setCanEditUserIds(true);
        lResult.setCanEditPhoto(true);
        lResult.setCanEditMaskId(true);
        lResult.setCanEditButtons(true);
        lResult.setCanEditButtonColorId(true);
        lResult.setCanEditBackgroundId(true);

        lResult.setMaskId(1);
        lResult.setBackgroundId(92);
        lResult.setButtonColorId(0);
        lResult.setMaxButtonsCount(3);
        lResult.setButtonIds("1,2,0");
        return lResult;
    }

    /**
     * Preset 11 uses style 6 (widget_4x1_background_buttons_photo_buttons) with six slots in the
     * pattern 1,2,0,3,4,0. Presets 12, 13 and 29 use the same string.
     */
    public static Widget createWidget11(WidgetType widgetType) {
        Widget lResult = new Widget(11, 2);
        lResult.setWidgetStyleId(6);
        lResult.setNameId(9);
        lResult.setTypeId(widgetType.getTypeId());
        lResult.setPhotoSize(User.PhotoSize.small.toString());

        lResult.setCanEditUserIds(true);
        lResult.setCanEditPhoto(true);
        lResult.setCanEditMaskId(true);
        lResult.setCanEditButtons(true);
        lResult.setCanEditButtonColorId(true);
        lResult.setCanEditBackgroundId(true);

        lResult.setMaskId(1);
        lResult.setBackgroundId(92);
        lResult.setButtonColorId(0);
        lResult.setMaxButtonsCount(6);
        lResult.setButtonIds("1,2,0,3,4,0");
        return lResult;
    }

    /**
     * Preset 12 differs from preset 11 only in style 7
     * (widget_4x1_background_buttons_photo_buttons2), name id 10, and a middle photo in place of
     * the small one.
     */
    public static Widget createWidget12(WidgetType widgetType) {
        Widget lResult = new Widget(12, 2);
        lResult.setWidgetStyleId(7);
        lResult.setNameId(10);
        lResult.setTypeId(widgetType.getTypeId());
        lResult.setPhotoSize(User.PhotoSize.middle.toString());

        lResult.setCanEditUserIds(true);
        lResult.setCanEditPhoto(true);
        lResult.setCanEditMaskId(true);
        lResult.setCanEditButtons(true);
        lResult.setCanEditButtonColorId(true);
        lResult.setCanEditBackgroundId(true);

        lResult.setMaskId(1);
        lResult.setBackgroundId(92);
        lResult.setButtonColorId(0);
        lResult.setMaxButtonsCount(6);
        lResult.setButtonIds("1,2,0,3,4,0");
        return lResult;
    }

    /**
     * Preset 13 uses style 8 (widget_4x2_background_button_photo_button_message) and adds message
     * type and message color edits to preset 12's set, both starting at 0. Message type 0 is key 0
     * of getMessageTypeHashMap, the entry built with R.string.message_type_last.
     */
    public static Widget createWidget13(WidgetType widgetType) {
        Widget lResult = new Widget(13, 2);
        lResult.setWidgetStyleId(8);
        lResult.setNameId(11);
        lResult.setTypeId(widgetType.getTypeId());
        lResult.setPhotoSize(User.PhotoSize.middle.toString());

        lResult.setCanEditUserIds(true);
        lResult.setCanEditPhoto(true);
        lResult.setCanEditMaskId(true);
        lResult.setCanEditButtons(true);
        lResult.setCanEditButtonColorId(true);
        lResult.setCanEditBackgroundId(true);
        lResult.setCanEditMessageTypeId(true);
        lResult.setCanEditMessageColorId(true);

        lResult.setMaskId(1);
        lResult.setBackgroundId(92);
        lResult.setButtonColorId(0);
        lResult.setMessageTypeId(0);
        lResult.setMessageColorId(0);
        lResult.setMaxButtonsCount(6);
        lResult.setButtonIds("1,2,0,3,4,0");
        return lResult;
    }

    /**
     * Preset 14 uses style 9 (widget_4x2_background_photo_message_buttons). It is one of two
     * presets with an editable photo visibility, starting at key 0 of getVisibilityHashMap
     * (R.string.visible). The other is preset 31, which shares every flag and value set here.
     */
    public static Widget createWidget14(WidgetType widgetType) {
        Widget lResult = new Widget(14, 2);
        lResult.setWidgetStyleId(9);
        lResult.setNameId(12);
        lResult.setTypeId(widgetType.getTypeId());
        lResult.setPhotoSize(User.PhotoSize.middle.toString());

        lResult.setCanEditUserIds(true);
        lResult.setCanEditPhoto(true);
        lResult.setCanEditPhotoVisibilityId(true);
        lResult.setCanEditMaskId(true);
        lResult.setCanEditBackgroundId(true);
        lResult.setCanEditButtons(true);
        lResult.setCanEditButtonColorId(true);
        lResult.setCanEditMessageTypeId(true);
        lResult.setCanEditMessageColorId(true);
        lResult.setCanEditNameVisibilityId(true);
        lResult.setCanEditNameColorId(true);

        lResult.setMaskId(1);
        lResult.setPhotoVisibilityId(0);
        lResult.setBackgroundId(92);
        lResult.setMaxButtonsCount(7);
        // Seven entries for seven slots. The 4x2 presets 14, 31 and 32 all use this string.
        lResult.setButtonIds("1,2,3,4,5,6,0");
        lResult.setButtonColorId(0);
        lResult.setMessageTypeId(0);
        lResult.setMessageColorId(0);
        lResult.setNameVisibilityId(0);
        lResult.setNameColorId(0);
        return lResult;
    }

    /**
     * Preset 15 uses style 10 (widget_2x1_background_photo_button) with two slots holding 1 and 0,
     * a small photo and mask 1.
     */
    public static Widget createWidget15(WidgetType widgetType) {
        Widget lResult = new Widget(15, 2);
        lResult.setWidgetStyleId(10);
        lResult.setNameId(13);
        lResult.setTypeId(widgetType.getTypeId());
        lResult.setPhotoSize(User.PhotoSize.small.toString());

        lResult.setCanEditUserIds(true);
        lResult.setCanEditPhoto(true);
        lResult.setCanEditMaskId(true);
        lResult.setCanEditBackgroundId(true);
        lResult.setCanEditButtons(true);
        lResult.setCanEditButtonColorId(true);

        lResult.setMaskId(1);
        lResult.setBackgroundId(92);
        lResult.setMaxButtonsCount(2);
        lResult.setButtonIds("1,0");
        lResult.setButtonColorId(0);
        return lResult;
    }

    /**
     * Preset 16 uses style 11 (widget_2x1_background_name_message). It sets no photo size and
     * gives no photo or mask flag, so only users, background, name color and message fields can be
     * edited.
     */
    public static Widget createWidget16(WidgetType widgetType) {
        Widget lResult = new Widget(16, 1);
        lResult.setWidgetStyleId(11);
        lResult.setNameId(14);
        lResult.setTypeId(widgetType.getTypeId());

        lResult.setCanEditUserIds(true);
        lResult.setCanEditBackgroundId(true);
        lResult.setCanEditNameColorId(true);
        lResult.setCanEditMessageTypeId(true);
        lResult.setCanEditMessageColorId(true);

        lResult.setBackgroundId(92);
        lResult.setMessageTypeId(0);
        lResult.setMessageColorId(0);
        lResult.setNameColorId(0);
        return lResult;
    }

    /**
     * Preset 17 uses style 12 (widget_2x1_background_name_photo_button). It keeps mask 0, reuses
     * the 1,0 button string of preset 15, and also allows the name color to change.
     */
    public static Widget createWidget17(WidgetType widgetType) {
        Widget lResult = new Widget(17, 2);
        lResult.setWidgetStyleId(12);
        lResult.setNameId(15);
        lResult.setTypeId(widgetType.getTypeId());
        lResult.setPhotoSize(User.PhotoSize.small.toString());

        lResult.setCanEditUserIds(true);
        lResult.setCanEditPhoto(true);
        lResult.setCanEditMaskId(true);
        lResult.setCanEditBackgroundId(true);
        lResult.setCanEditButtons(true);
        lResult.setCanEditButtonColorId(true);
        lResult.setCanEditNameColorId(true);

        lResult.setMaskId(0);
        lResult.setBackgroundId(92);
        lResult.setMaxButtonsCount(2);
        lResult.setButtonIds("1,0");
        lResult.setButtonColorId(0);
        lResult.setNameColorId(0);
        return lResult;
    }

    /**
     * Preset 18 uses style 13 (widget_2x1_background_name_2buttons) and has no photo fields at
     * all: no photo size, photo or mask flag. It has only background, three button slots and name
     * color.
     */
    public static Widget createWidget18(WidgetType widgetType) {
        Widget lResult = new Widget(18, 2);
        lResult.setWidgetStyleId(13);
        lResult.setNameId(16);
        lResult.setTypeId(widgetType.getTypeId());

        lResult.setCanEditUserIds(true);
        lResult.setCanEditBackgroundId(true);
        lResult.setCanEditButtons(true);
        lResult.setCanEditButtonColorId(true);
        lResult.setCanEditNameColorId(true);

        lResult.setBackgroundId(92);
        lResult.setMaxButtonsCount(3);
        lResult.setButtonIds("1,2,0");
        lResult.setButtonColorId(0);
        lResult.setNameColorId(0);
        return lResult;
    }

    /**
     * Presets 19 and 20 set the same flags and defaults, name id 17 included. Preset 19 uses style
     * 14 (widget_1x1_background_name_photo).
     */
    public static Widget createWidget19(WidgetType widgetType) {
        Widget lResult = new Widget(19, 2);
        lResult.setWidgetStyleId(14);
        lResult.setNameId(17);
        lResult.setTypeId(widgetType.getTypeId());
        lResult.setPhotoSize(User.PhotoSize.small.toString());

        lResult.setCanEditUserIds(true);
        lResult.setCanEditPhoto(true);
        lResult.setCanEditMaskId(true);
        lResult.setCanEditBackgroundId(true);
        lResult.setCanEditNameColorId(true);
        lResult.setCanEditClickActionId(true);

        lResult.setMaskId(0);
        lResult.setBackgroundId(92);
        lResult.setNameColorId(0);
        lResult.setClickActionId(0);
        return lResult;
    }

    /**
     * Style 4 maps to widget_1x1_background_photo_name. Every other field mirrors preset 19.
     */
    public static Widget createWidget20(WidgetType widgetType) {
        Widget lResult = new Widget(20, 2);
        lResult.setWidgetStyleId(4);
        lResult.setNameId(17);
        lResult.setTypeId(widgetType.getTypeId());
        lResult.setPhotoSize(User.PhotoSize.small.toString());

        lResult.setCanEditUserIds(true);
        lResult.setCanEditPhoto(true);
        lResult.setCanEditMaskId(true);
        lResult.setCanEditBackgroundId(true);
        lResult.setCanEditNameColorId(true);
        lResult.setCanEditClickActionId(true);

        lResult.setMaskId(0);
        lResult.setBackgroundId(92);
        lResult.setNameColorId(0);
        lResult.setClickActionId(0);
        return lResult;
    }

    /**
     * Preset 21 uses style 15 (widget_2x2_background_name_message_2buttons). It has no photo
     * fields and combines three button slots with name color and message type and color edits.
     */
    public static Widget createWidget21(WidgetType widgetType) {
        Widget lResult = new Widget(21, 2);
        lResult.setWidgetStyleId(15);
        lResult.setNameId(18);
        lResult.setTypeId(widgetType.getTypeId());

        lResult.setCanEditUserIds(true);
        lResult.setCanEditBackgroundId(true);
        lResult.setCanEditButtons(true);
        lResult.setCanEditButtonColorId(true);
        lResult.setCanEditNameColorId(true);
        lResult.setCanEditMessageTypeId(true);
        lResult.setCanEditMessageColorId(true);

        lResult.setBackgroundId(92);
        lResult.setMaxButtonsCount(3);
        lResult.setButtonIds("1,2,0");
        lResult.setButtonColorId(0);
        lResult.setNameColorId(0);
        lResult.setMessageTypeId(0);
        lResult.setMessageColorId(0);
        return lResult;
    }

    /**
     * Preset 22 uses style 16 (widget_2x2_photo_background_2buttons2). Presets 10, 22 and 24 share
     * every flag and value apart from style and name id. The setters run in a different order
     * here, but each field ends with the same value.
     */
    public static Widget createWidget22(WidgetType widgetType) {
        Widget lResult = new Widget(22, 2);
        lResult.setWidgetStyleId(16);
        lResult.setNameId(19);
        lResult.setTypeId(widgetType.getTypeId());
        lResult.setPhotoSize(User.PhotoSize.middle.toString());

        lResult.setCanEditUserIds(true);
        lResult.setCanEditPhoto(true);
        lResult.setCanEditMaskId(true);
        lResult.setCanEditBackgroundId(true);
        lResult.setCanEditButtons(true);
        lResult.setCanEditButtonColorId(true);

        lResult.setMaskId(1);
        lResult.setButtonColorId(0);
        lResult.setBackgroundId(92);
        lResult.setMaxButtonsCount(3);
        lResult.setButtonIds("1,2,0");
        return lResult;
    }

    /**
     * Preset 23 uses style 17 (widget_2x2_background_photo_message). It has message type and color
     * fields in place of buttons, so no button count, ids or button color are set.
     */
    public static Widget createWidget23(WidgetType widgetType) {
        Widget lResult = new Widget(23, 2);
        lResult.setWidgetStyleId(17);
        lResult.setNameId(20);
        lResult.setTypeId(widgetType.getTypeId());
        lResult.setPhotoSize(User.PhotoSize.middle.toString());

        lResult.setCanEditUserIds(true);
        lResult.setCanEditPhoto(true);
        lResult.setCanEditMaskId(true);
        lResult.setCanEditBackgroundId(true);
        lResult.setCanEditMessageTypeId(true);
        lResult.setCanEditMessageColorId(true);

        lResult.setMaskId(1);
        lResult.setBackgroundId(92);
        lResult.setMessageTypeId(0);
        lResult.setMessageColorId(0);
        return lResult;
    }

    /**
     * Style 18 maps to widget_2x2_background_photo_2buttons2. The rest repeats presets 10 and 22:
     * mask 1, background 92 and the three-slot string 1,2,0.
     */
    public static Widget createWidget24(WidgetType widgetType) {
        Widget lResult = new Widget(24, 2);
        lResult.setWidgetStyleId(18);
        lResult.setNameId(21);
        lResult.setTypeId(widgetType.getTypeId());
        lResult.setPhotoSize(User.PhotoSize.middle.toString());

        lResult.setCanEditUserIds(true);
        lResult.setCanEditPhoto(true);
        lResult.setCanEditMaskId(true);
        lResult.setCanEditButtons(true);
        lResult.setCanEditButtonColorId(true);
        lResult.setCanEditBackgroundId(true);

        lResult.setMaskId(1);
        lResult.setBackgroundId(92);
        lResult.setButtonColorId(0);
        lResult.setMaxButtonsCount(3);
        lResult.setButtonIds("1,2,0");
        return lResult;
    }

    /**
     * Preset 25 uses style 19 (widget_2x2_background_name_message) and repeats preset 16 exactly
     * apart from style and name id, with no photo fields.
     */
    public static Widget createWidget25(WidgetType widgetType) {
        Widget lResult = new Widget(25, 1);
        lResult.setWidgetStyleId(19);
        lResult.setNameId(22);
        lResult.setTypeId(widgetType.getTypeId());

        lResult.setCanEditUserIds(true);
        lResult.setCanEditBackgroundId(true);
        lResult.setCanEditNameColorId(true);
        lResult.setCanEditMessageTypeId(true);
        lResult.setCanEditMessageColorId(true);

        lResult.setBackgroundId(92);
        lResult.setMessageTypeId(0);
        lResult.setMessageColorId(0);
        lResult.setNameColorId(0);
        return lResult;
    }

    /**
     * Preset 26 uses style 20 (widget_4x1_background_photo_name_message_2buttons). It is the 4x1
     * variant with name color, message fields and two button slots. Preset 27 is the same minus
     * the name color flag and value.
     */
    public static Widget createWidget26(WidgetType widgetType) {
        Widget lResult = new Widget(26, 2);
        lResult.setWidgetStyleId(20);
        lResult.setNameId(23);
        lResult.setTypeId(widgetType.getTypeId());
        lResult.setPhotoSize(User.PhotoSize.small.toString());

        lResult.setCanEditUserIds(true);
        lResult.setCanEditPhoto(true);
        lResult.setCanEditMaskId(true);
        lResult.setCanEditBackgroundId(true);
        lResult.setCanEditButtons(true);
        lResult.setCanEditButtonColorId(true);
        lResult.setCanEditNameColorId(true);
        lResult.setCanEditMessageTypeId(true);
        lResult.setCanEditMessageColorId(true);

        lResult.setMaskId(0);
        lResult.setBackgroundId(92);
        lResult.setMaxButtonsCount(2);
        lResult.setButtonIds("1,2");
        lResult.setButtonColorId(0);
        lResult.setMessageTypeId(0);
        lResult.setMessageColorId(0);
        lResult.setNameColorId(0);
        return lResult;
    }

    /**
     * Style 21 maps to widget_4x1_background_photo_message_2buttons. Unlike preset 26, this preset
     * neither allows nor sets a name color.
     */
    public static Widget createWidget27(WidgetType widgetType) {
        Widget lResult = new Widget(27, 2);
        lResult.setWidgetStyleId(21);
        lResult.setNameId(24);
        lResult.setTypeId(widgetType.getTypeId());
        lResult.setPhotoSize(User.PhotoSize.small.toString());

        lResult.setCanEditUserIds(true);
        lResult.setCanEditPhoto(true);
        lResult.setCanEditMaskId(true);
        lResult.setCanEditBackgroundId(true);
        lResult.setCanEditButtons(true);
        lResult.setCanEditButtonColorId(true);
        lResult.setCanEditMessageTypeId(true);
        lResult.setCanEditMessageColorId(true);

        lResult.setMaskId(0);
        lResult.setBackgroundId(92);
        lResult.setMaxButtonsCount(2);
        lResult.setButtonIds("1,2");
        lResult.setButtonColorId(0);
        lResult.setMessageTypeId(0);
        lResult.setMessageColorId(0);
        return lResult;
    }

    /**
     * Preset 28 uses style 22 (widget_4x1_background_photo_message) and is first in the single_4x1
     * iteration order. It has no buttons; besides users and photo, only mask, background and
     * message fields can be edited.
     */
    public static Widget createWidget28(WidgetType widgetType) {
        Widget lResult = new Widget(28, 1);
        lResult.setWidgetStyleId(22);
        lResult.setNameId(25);
        lResult.setTypeId(widgetType.getTypeId());
        lResult.setPhotoSize(User.PhotoSize.small.toString());

        lResult.setCanEditUserIds(true);
        lResult.setCanEditPhoto(true);
        lResult.setCanEditMaskId(true);
        lResult.setCanEditBackgroundId(true);
        lResult.setCanEditMessageTypeId(true);
        lResult.setCanEditMessageColorId(true);

        lResult.setMaskId(0);
        lResult.setBackgroundId(92);
        lResult.setMessageTypeId(0);
        lResult.setMessageColorId(0);
        return lResult;
    }

    /**
     * Preset 29 uses style 23 (widget_4x1_background_buttons_photo_name_buttons). It is preset 12
     * plus editable name visibility and name color, both starting at 0.
     */
    public static Widget createWidget29(WidgetType widgetType) {
        Widget lResult = new Widget(29, 2);
        lResult.setWidgetStyleId(23);
        lResult.setNameId(26);
        lResult.setTypeId(widgetType.getTypeId());
        lResult.setPhotoSize(User.PhotoSize.middle.toString());

        lResult.setCanEditUserIds(true);
        lResult.setCanEditPhoto(true);
        lResult.setCanEditMaskId(true);
        lResult.setCanEditButtons(true);
        lResult.setCanEditButtonColorId(true);
        lResult.setCanEditBackgroundId(true);
        lResult.setCanEditNameVisibilityId(true);
        lResult.setCanEditNameColorId(true);

        lResult.setMaskId(1);
        lResult.setBackgroundId(92);
        lResult.setButtonColorId(0);
        lResult.setMaxButtonsCount(6);
        lResult.setButtonIds("1,2,0,3,4,0");
        lResult.setNameVisibilityId(0);
        lResult.setNameColorId(0);
        return lResult;
    }

    /**
     * Preset 30 uses style 24 (widget_4x2_background_photo_buttons_message). It reuses preset 2's
     * 1,2,3,4,0,0 string with a small photo, mask 1 and message type and color fields.
     */
    public static Widget createWidget30(WidgetType widgetType) {
        Widget lResult = new Widget(30, 2);
        lResult.setWidgetStyleId(24);
        lResult.setNameId(27);
        lResult.setTypeId(widgetType.getTypeId());
        lResult.setPhotoSize(User.PhotoSize.small.toString());

        lResult.setCanEditUserIds(true);
        lResult.setCanEditPhoto(true);
        lResult.setCanEditMaskId(true);
        lResult.setCanEditBackgroundId(true);
        lResult.setCanEditButtons(true);
        lResult.setCanEditButtonColorId(true);
        lResult.setCanEditMessageTypeId(true);
        lResult.setCanEditMessageColorId(true);

        lResult.setMaskId(1);
        lResult.setBackgroundId(92);
        lResult.setMessageTypeId(0);
        lResult.setMessageColorId(0);
        lResult.setMaxButtonsCount(6);
        lResult.setButtonIds("1,2,3,4,0,0");
        lResult.setButtonColorId(0);
        return lResult;
    }

    /**
     * Style 25 maps to widget_4x2_background_buttons_photo_name_message. Every flag and value set
     * here repeats preset 14, photo visibility included.
     */
    public static Widget createWidget31(WidgetType widgetType) {
        Widget lResult = new Widget(31, 2);
        lResult.setWidgetStyleId(25);
        lResult.setNameId(28);
        lResult.setTypeId(widgetType.getTypeId());
        lResult.setPhotoSize(User.PhotoSize.middle.toString());

        lResult.setCanEditUserIds(true);
        lResult.setCanEditPhoto(true);
        lResult.setCanEditPhotoVisibilityId(true);
        lResult.setCanEditMaskId(true);
        lResult.setCanEditBackgroundId(true);
        lResult.setCanEditButtons(true);
        lResult.setCanEditButtonColorId(true);
        lResult.setCanEditMessageTypeId(true);
        lResult.setCanEditMessageColorId(true);
        lResult.setCanEditNameVisibilityId(true);
        lResult.setCanEditNameColorId(true);

        lResult.setMaskId(1);
        lResult.setPhotoVisibilityId(0);
        lResult.setBackgroundId(92);
        lResult.setMaxButtonsCount(7);
        lResult.setButtonIds("1,2,3,4,5,6,0");
        lResult.setButtonColorId(0);
        lResult.setMessageTypeId(0);
        lResult.setMessageColorId(0);
        lResult.setNameVisibilityId(0);
        lResult.setNameColorId(0);
        return lResult;
    }

    /**
     * Preset 32 uses style 26 (widget_4x2_background_name_buttons_message) and comes first in the
     * single_4x2 order. It drops all photo and mask fields but keeps seven button slots and the
     * name color and message edits.
     */
    public static Widget createWidget32(WidgetType widgetType) {
        Widget lResult = new Widget(32, 1);
        lResult.setWidgetStyleId(26);
        lResult.setNameId(29);
        lResult.setTypeId(widgetType.getTypeId());

        lResult.setCanEditUserIds(true);
        lResult.setCanEditBackgroundId(true);
        lResult.setCanEditButtons(true);
        lResult.setCanEditButtonColorId(true);
        lResult.setCanEditMessageTypeId(true);
        lResult.setCanEditMessageColorId(true);
        lResult.setCanEditNameColorId(true);

        lResult.setBackgroundId(92);
        lResult.setMaxButtonsCount(7);
        lResult.setButtonIds("1,2,3,4,5,6,0");
        lResult.setButtonColorId(0);
        lResult.setMessageTypeId(0);
        lResult.setMessageColorId(0);
        lResult.setNameColorId(0);
        return lResult;
    }

    /**
     * Preset 33 uses style 27 (widget_4x3_photo_buttons_name_message). It is preset 3 without a
     * background: same big photo, same flags and same five-slot string, but no background flag or
     * id.
     */
    public static Widget createWidget33(WidgetType widgetType) {
        Widget lResult = new Widget(33, 2);
        lResult.setWidgetStyleId(27);
        lResult.setNameId(30);
        lResult.setTypeId(widgetType.getTypeId());
        lResult.setPhotoSize(User.PhotoSize.big.toString());

        lResult.setCanEditUserIds(true);
        lResult.setCanEditPhoto(true);
        lResult.setCanEditNameVisibilityId(true);
        lResult.setCanEditNameColorId(true);
        lResult.setCanEditMessageTypeId(true);
        lResult.setCanEditMessageColorId(true);
        lResult.setCanEditButtons(true);
        lResult.setCanEditButtonColorId(true);

        lResult.setNameVisibilityId(0);
        lResult.setNameColorId(0);
        lResult.setMessageTypeId(0);
        lResult.setMessageColorId(0);
        lResult.setButtonColorId(0);
        lResult.setMaxButtonsCount(5);
        lResult.setButtonIds("1,2,3,4,5");
        return lResult;
    }

    /**
     * Preset 34 uses style 28 (widget_4x3_photo) and is first in the 4x3 order. It has a big
     * photo, editable users, photo and click action, and click action 0 as its only starting
     * value.
     */
    public static Widget createWidget34(WidgetType widgetType) {
        Widget lResult = new Widget(34, 1);
        lResult.setWidgetStyleId(28);
        lResult.setNameId(31);
        lResult.setTypeId(widgetType.getTypeId());
        lResult.setPhotoSize(User.PhotoSize.big.toString());

        lResult.setCanEditUserIds(true);
        lResult.setCanEditPhoto(true);
        lResult.setCanEditClickActionId(true);

        lResult.setClickActionId(0);
        return lResult;
    }

    /**
     * Preset 35 uses style 29 (widget_4x3_background_photo_message_buttons). It has six slots
     * filled 1 through 6 with no 0 entry, plus message fields, but no background or name fields.
     */
    public static Widget createWidget35(WidgetType widgetType) {
        Widget lResult = new Widget(35, 2);
        lResult.setWidgetStyleId(29);
        lResult.setNameId(32);
        lResult.setTypeId(widgetType.getTypeId());
        lResult.setPhotoSize(User.PhotoSize.big.toString());

        lResult.setCanEditUserIds(true);
        lResult.setCanEditPhoto(true);
        lResult.setCanEditMessageTypeId(true);
        lResult.setCanEditMessageColorId(true);
        lResult.setCanEditButtons(true);
        lResult.setCanEditButtonColorId(true);

        lResult.setMessageTypeId(0);
        lResult.setMessageColorId(0);
        lResult.setButtonColorId(0);
        lResult.setMaxButtonsCount(6);
        lResult.setButtonIds("1,2,3,4,5,6");
        return lResult;
    }

    /**
     * Preset 36 pairs style 45 (widget_1x1_for_group_photo_name) with group style 0 and shares
     * name id 4 with presets 4 and 53. It edits the group background but has no background id of
     * its own.
     */
    public static Widget createWidget36(WidgetType widgetType) {
        Widget lResult = new Widget(36, 1);
        lResult.setWidgetStyleId(45);
        lResult.setWidgetGroupStyleId(0);
        lResult.setNameId(4);
        lResult.setTypeId(widgetType.getTypeId());
        lResult.setPhotoSize(User.PhotoSize.small.toString());
        lResult.setCanEditUserIds(true);
        lResult.setCanEditPhoto(true);
        lResult.setCanEditMaskId(true);
        lResult.setCanEditBackgroundGroupId(true);
        lResult.setCanEditNameVisibilityId(true);
        lResult.setCanEditNameColorId(true);
        lResult.setCanEditNamePositionId(true);
        lResult.setCanEditNameBackgroundColorId(true);
        lResult.setCanEditClickActionId(true);

        lResult.setMaskId(0);
        lResult.setNameVisibilityId(0);
        lResult.setBackgroundGroupId(92);
        lResult.setNameColorId(0);
        lResult.setNamePositionId(0);
        lResult.setNameBackgroundColorId(49);
        lResult.setClickActionId(0);

        return lResult;
    }

    /**
     * Preset 37 puts style 48 (widget_2x2_for_group_background_photo_name) inside group style 3
     * (widget_group_large). Its flags and starting values match preset 4, with a middle photo in
     * place of the small one.
     */
    public static Widget createWidget37(WidgetType widgetType) {
        Widget lResult = new Widget(37, 2);
        lResult.setWidgetStyleId(48);
        lResult.setWidgetGroupStyleId(3);
        lResult.setNameId(33);
        lResult.setTypeId(widgetType.getTypeId());
        lResult.setPhotoSize(User.PhotoSize.middle.toString());

        lResult.setCanEditUserIds(true);
        lResult.setCanEditPhoto(true);
        lResult.setCanEditMaskId(true);
        lResult.setCanEditBackgroundId(true);
        lResult.setCanEditBackgroundGroupId(true);
        lResult.setCanEditNameVisibilityId(true);
        lResult.setCanEditNameColorId(true);
        lResult.setCanEditNamePositionId(true);
        lResult.setCanEditNameBackgroundColorId(true);
        lResult.setCanEditClickActionId(true);

        lResult.setMaskId(0);
        lResult.setBackgroundId(91);
        lResult.setBackgroundGroupId(92);
        lResult.setNameVisibilityId(0);
        lResult.setNameColorId(0);
        lResult.setNamePositionId(0);
        lResult.setNameBackgroundColorId(49);
        lResult.setClickActionId(0);

        return lResult;
    }

    /**
     * Preset 38 uses style 30 (widget_2x2_for_group_background_photo_2buttons) and shares group
     * style 3 and name id 33 with preset 37, as a button variant. It is the one preset here whose
     * background is 92 and whose group background is 91.
     */
    public static Widget createWidget38(WidgetType widgetType) {
        Widget lResult = new Widget(38, 2);
        lResult.setWidgetStyleId(30);
        lResult.setWidgetGroupStyleId(3);
        lResult.setNameId(33);
        lResult.setTypeId(widgetType.getTypeId());
        lResult.setPhotoSize(User.PhotoSize.middle.toString());

        lResult.setCanEditUserIds(true);
        lResult.setCanEditPhoto(true);
        lResult.setCanEditMaskId(true);
        lResult.setCanEditButtons(true);
        lResult.setCanEditButtonColorId(true);
        lResult.setCanEditBackgroundId(true);
        lResult.setCanEditBackgroundGroupId(true);

        lResult.setMaskId(1);
        lResult.setBackgroundId(92);
        lResult.setBackgroundGroupId(91);
        lResult.setButtonColorId(0);

        lResult.setMaxButtonsCount(2);
        lResult.setButtonIds("1,2");
        return lResult;
    }

    /**
     * Preset 39 puts style 47 (widget_1x1_for_group_middle_photo_name) in group style 7
     * (widget_group_middle). It has a middle photo and the same flags and values as preset 36.
     */
    public static Widget createWidget39(WidgetType widgetType) {
        Widget lResult = new Widget(39, 2);
        lResult.setWidgetStyleId(47);
        lResult.setWidgetGroupStyleId(7);
        lResult.setNameId(34);
        lResult.setTypeId(widgetType.getTypeId());
        lResult.setPhotoSize(User.PhotoSize.middle.toString());
        lResult.setCanEditUserIds(true);
        lResult.setCanEditPhoto(true);
        lResult.setCanEditMaskId(true);
        lResult.setCanEditBackgroundGroupId(true);
        lResult.setCanEditNameVisibilityId(true);
        lResult.setCanEditNameColorId(true);
        lResult.setCanEditNamePositionId(true);
        lResult.setCanEditNameBackgroundColorId(true);
        lResult.setCanEditClickActionId(true);

        lResult.setMaskId(0);
        lResult.setNameVisibilityId(0);
        lResult.setBackgroundGroupId(92);
        lResult.setNameColorId(0);
        lResult.setNamePositionId(0);
        lResult.setNameBackgroundColorId(49);
        lResult.setClickActionId(0);

        return lResult;
    }

    /**
     * Preset 40 comes first in the group order and pairs style 46
     * (widget_1x1_for_group_very_small_photo_name) with group style 4 (widget_group_tiny). Its
     * flags and values match preset 36.
     */
    public static Widget createWidget40(WidgetType widgetType) {
        Widget lResult = new Widget(40, 1);
        lResult.setWidgetStyleId(46);
        lResult.setWidgetGroupStyleId(4);
        lResult.setNameId(35);
        lResult.setTypeId(widgetType.getTypeId());
        lResult.setPhotoSize(User.PhotoSize.small.toString());
        lResult.setCanEditUserIds(true);
        lResult.setCanEditPhoto(true);
        lResult.setCanEditMaskId(true);
        lResult.setCanEditBackgroundGroupId(true);
        lResult.setCanEditNameVisibilityId(true);
        lResult.setCanEditNameColorId(true);
        lResult.setCanEditNamePositionId(true);
        lResult.setCanEditNameBackgroundColorId(true);
        lResult.setCanEditClickActionId(true);

        lResult.setMaskId(0);
        lResult.setNameVisibilityId(0);
        lResult.setBackgroundGroupId(92);
        lResult.setNameColorId(0);
        lResult.setNamePositionId(0);
        lResult.setNameBackgroundColorId(49);
        lResult.setClickActionId(0);
        return lResult;
    }

    /**
     * Preset 41 uses style 32 (widget_2x2_photo_background_2buttons). It starts on background 91,
     * bg_color_48, with three slots and mask 1.
     */
    public static Widget createWidget41(WidgetType widgetType) {
        Widget lResult = new Widget(41, 2);
        lResult.setWidgetStyleId(32);
        lResult.setNameId(36);
        lResult.setTypeId(widgetType.getTypeId());
        lResult.setPhotoSize(User.PhotoSize.middle.toString());

        lResult.setCanEditUserIds(true);
        lResult.setCanEditPhoto(true);
        lResult.setCanEditMaskId(true);
        lResult.setCanEditButtons(true);
        lResult.setCanEditButtonColorId(true);
        lResult.setCanEditBackgroundId(true);

        lResult.setMaskId(1);
        lResult.setBackgroundId(91);
        lResult.setButtonColorId(0);
        lResult.setMaxButtonsCount(3);
        lResult.setButtonIds("1,2,0");
        return lResult;
    }

    /**
     * Preset 42 uses style 33 (widget_2x2_background_2buttons_photo_name). It takes preset 41's
     * three-slot layout with background 92 and an editable name color starting at 0.
     */
    public static Widget createWidget42(WidgetType widgetType) { // With names
        Widget lResult = new Widget(42, 2);
        lResult.setWidgetStyleId(33);
        lResult.setNameId(37);
        lResult.setTypeId(widgetType.getTypeId());
        lResult.setPhotoSize(User.PhotoSize.middle.toString());

        lResult.setCanEditUserIds(true);
        lResult.setCanEditPhoto(true);
        lResult.setCanEditMaskId(true);
        lResult.setCanEditBackgroundId(true);
        lResult.setCanEditButtons(true);
        lResult.setCanEditButtonColorId(true);
        lResult.setCanEditNameColorId(true);

        lResult.setMaskId(1);
        lResult.setBackgroundId(92);
        lResult.setMaxButtonsCount(3);
        lResult.setButtonIds("1,2,0");
        lResult.setButtonColorId(0);
        lResult.setNameColorId(0);
        return lResult;
    }

    /**
     * Preset 43 uses style 35 (widget_2x1_photo_background_2buttons_name). Among the 2x1 presets
     * only this one has a name visibility flag; it starts on background 91 and mask 1.
     */
    public static Widget createWidget43(WidgetType widgetType) {
        Widget lResult = new Widget(43, 2);
        lResult.setWidgetStyleId(35);
        lResult.setNameId(38);
        lResult.setTypeId(widgetType.getTypeId());
        lResult.setPhotoSize(User.PhotoSize.middle.toString());

        lResult.setCanEditUserIds(true);
        lResult.setCanEditPhoto(true);
        lResult.setCanEditMaskId(true);
        lResult.setCanEditButtons(true);
        lResult.setCanEditButtonColorId(true);
        lResult.setCanEditBackgroundId(true);
        lResult.setCanEditNameVisibilityId(true);
        lResult.setCanEditNameColorId(true);

        lResult.setMaskId(1);
        lResult.setBackgroundId(91);
        lResult.setButtonColorId(0);
        lResult.setMaxButtonsCount(3);
        lResult.setButtonIds("1,2,0");
        lResult.setNameVisibilityId(0);
        lResult.setNameColorId(0);
        return lResult;
    }

    /**
     * Preset 44 uses style 36 (widget_4x1_for_last_sms_background_photo_name_date_message_button)
     * in group style 5 (widget_last_sms_list). Like each list preset from 44 to 51, it sets no
     * user edit flag. It adds date color, date format, item count and SMS type flags.
     */
    public static Widget createWidget44(WidgetType widgetType) {
        Widget lResult = new Widget(44, 1);
        lResult.setWidgetStyleId(36);
        lResult.setWidgetGroupStyleId(5);
        lResult.setNameId(39);
        lResult.setTypeId(widgetType.getTypeId());
        lResult.setPhotoSize(User.PhotoSize.small.toString());

        lResult.setCanEditPhoto(true);
        lResult.setCanEditMaskId(true);
        lResult.setCanEditButtonColorId(true);
        lResult.setCanEditBackgroundId(true);
        lResult.setCanEditBackgroundGroupId(true);
        lResult.setCanEditNameColorId(true);
        lResult.setCanEditMessageColorId(true);
        lResult.setCanEditDateColorId(true);
        lResult.setCanEditDateFormatId(true);
        lResult.setCanEditLastItemsCountId(true);
        lResult.setCanEditSmsTypeId(true);

        lResult.setMaskId(1);
        lResult.setBackgroundId(91);
        lResult.setBackgroundGroupId(92);
        lResult.setNameColorId(0);
        // Message type 1 is key 1 of getMessageTypeHashMap, the entry built with R.string.sms. No
        // message type flag is set here, and generateRandomWidgetView never draws a message type,
        // so this value stays fixed.
        lResult.setMessageTypeId(1);
        lResult.setMessageColorId(0);
        lResult.setDateColorId(0);
        lResult.setDateFormatId(0);
        lResult.setButtonColorId(0);

        lResult.setMaxButtonsCount(1);
        // One slot holding 10. This is the only button id above 6 in any preset here, and presets
        // 45, 50 and 51 use the same single-slot string.
        lResult.setButtonIds("10");
        // Click action 2 is set without a click action flag. All SMS list presets 44 to 47 start
        // here, while the call list presets 48 to 51 start at 1.
        lResult.setClickActionId(2);
        // Item count 0 is key 0 of getItemsCountHashMap, the entry built as ItemsCount(0, 2, 1).
        lResult.setLastItemsCountId(0);
        lResult.setSmsTypeId(0);
        return lResult;
    }

    /**
     * Preset 45 uses style 37 (widget_4x1_for_last_sms_photo_name_date_message_button) in group
     * style 6 (widget_last_sms_list_with_divider). Unlike preset 44, it has no background id or
     * flag, only the group background.
     */
    public static Widget createWidget45(WidgetType widgetType) {
        Widget lResult = new Widget(45, 1);
        lResult.setWidgetStyleId(37);
        lResult.setWidgetGroupStyleId(6);
        lResult.setNameId(40);
        lResult.setTypeId(widgetType.getTypeId());
        lResult.setPhotoSize(User.PhotoSize.small.toString());

        lResult.setCanEditPhoto(true);
        lResult.setCanEditMaskId(true);
        lResult.setCanEditButtonColorId(true);
        lResult.setCanEditBackgroundGroupId(true);
        lResult.setCanEditNameColorId(true);
        lResult.setCanEditMessageColorId(true);
        lResult.setCanEditDateColorId(true);
        lResult.setCanEditDateFormatId(true);
        lResult.setCanEditLastItemsCountId(true);
        lResult.setCanEditSmsTypeId(true);

        lResult.setMaskId(1);
        lResult.setBackgroundGroupId(92);
        lResult.setNameColorId(0);
        lResult.setMessageTypeId(1);
        lResult.setMessageColorId(0);
        lResult.setDateColorId(0);
        lResult.setDateFormatId(0);
        lResult.setButtonColorId(0);

        lResult.setMaxButtonsCount(1);
        lResult.setButtonIds("10");
        lResult.setClickActionId(2);
        lResult.setLastItemsCountId(0);
        lResult.setSmsTypeId(0);
        return lResult;
    }

    /**
     * Preset 46 uses style 38 (widget_4x1_for_last_sms_background_photo_name_date_message). It is
     * preset 44 without buttons: no button color flag, button color, count or ids.
     */
    public static Widget createWidget46(WidgetType widgetType) {
        Widget lResult = new Widget(46, 1);
        lResult.setWidgetStyleId(38);
        lResult.setWidgetGroupStyleId(5);
        lResult.setNameId(41);
        lResult.setTypeId(widgetType.getTypeId());
        lResult.setPhotoSize(User.PhotoSize.small.toString());

        lResult.setCanEditPhoto(true);
        lResult.setCanEditMaskId(true);
        lResult.setCanEditBackgroundId(true);
        lResult.setCanEditBackgroundGroupId(true);
        lResult.setCanEditNameColorId(true);
        lResult.setCanEditMessageColorId(true);
        lResult.setCanEditDateColorId(true);
        lResult.setCanEditDateFormatId(true);
        lResult.setCanEditLastItemsCountId(true);
        lResult.setCanEditSmsTypeId(true);

        lResult.setMaskId(1);
        lResult.setBackgroundId(91);
        lResult.setBackgroundGroupId(92);
        lResult.setNameColorId(0);
        lResult.setMessageTypeId(1);
        lResult.setMessageColorId(0);
        lResult.setDateColorId(0);
        lResult.setDateFormatId(0);

        lResult.setClickActionId(2);
        lResult.setLastItemsCountId(0);
        lResult.setSmsTypeId(0);
        return lResult;
    }

    /**
     * Preset 47 uses style 39 (widget_4x1_for_last_sms_photo_name_date_message). It is preset 45
     * without buttons and comes first in the last_sms_list order.
     */
    public static Widget createWidget47(WidgetType widgetType) {
        Widget lResult = new Widget(47, 1);
        lResult.setWidgetStyleId(39);
        lResult.setWidgetGroupStyleId(6);
        lResult.setNameId(42);
        lResult.setTypeId(widgetType.getTypeId());
        lResult.setPhotoSize(User.PhotoSize.small.toString());

        lResult.setCanEditPhoto(true);
        lResult.setCanEditMaskId(true);
        lResult.setCanEditBackgroundGroupId(true);
        lResult.setCanEditNameColorId(true);
        lResult.setCanEditMessageColorId(true);
        lResult.setCanEditDateColorId(true);
        lResult.setCanEditDateFormatId(true);
        lResult.setCanEditLastItemsCountId(true);
        lResult.setCanEditSmsTypeId(true);

        lResult.setMaskId(1);
        lResult.setBackgroundGroupId(92);
        lResult.setNameColorId(0);
        lResult.setMessageTypeId(1);
        lResult.setMessageColorId(0);
        lResult.setDateColorId(0);
        lResult.setDateFormatId(0);

        lResult.setClickActionId(2);
        lResult.setLastItemsCountId(0);
        lResult.setSmsTypeId(0);
        return lResult;
    }

    /**
     * Preset 48 uses style 40 (widget_4x1_for_last_call_photo_name_date_type) and begins the call
     * list presets. Phone number color and call type flags take the place of the message and SMS
     * type flags, and the click action starts at 1.
     */
    public static Widget createWidget48(WidgetType widgetType) {
        Widget lResult = new Widget(48, 1);
        lResult.setWidgetStyleId(40);
        lResult.setWidgetGroupStyleId(6);
        lResult.setNameId(43);
        lResult.setTypeId(widgetType.getTypeId());
        lResult.setPhotoSize(User.PhotoSize.small.toString());

        lResult.setCanEditPhoto(true);
        lResult.setCanEditMaskId(true);
        lResult.setCanEditBackgroundGroupId(true);
        lResult.setCanEditNameColorId(true);
        lResult.setCanEditDateColorId(true);
        lResult.setCanEditDateFormatId(true);
        lResult.setCanEditPhoneNumberColorId(true);
        lResult.setCanEditLastItemsCountId(true);
        lResult.setCanEditCallTypeId(true);

        lResult.setMaskId(1);
        lResult.setBackgroundGroupId(92);
        lResult.setNameColorId(0);
        lResult.setDateColorId(0);
        lResult.setDateFormatId(0);
        lResult.setClickActionId(1);
        lResult.setPhoneNumberColorId(0);
        lResult.setLastItemsCountId(0);
        lResult.setCallTypeId(0);
        return lResult;
    }

    /**
     * Preset 49 uses style 41 (widget_4x1_for_last_call_background_photo_name_date_type). It is
     * preset 48 moved to group style 5, with background 91 and its edit flag.
     */
    public static Widget createWidget49(WidgetType widgetType) {
        Widget lResult = new Widget(49, 1);
        lResult.setWidgetStyleId(41);
        lResult.setWidgetGroupStyleId(5);
        lResult.setNameId(44);
        lResult.setTypeId(widgetType.getTypeId());
        lResult.setPhotoSize(User.PhotoSize.small.toString());

        lResult.setCanEditPhoto(true);
        lResult.setCanEditMaskId(true);
        lResult.setCanEditBackgroundId(true);
        lResult.setCanEditBackgroundGroupId(true);
        lResult.setCanEditNameColorId(true);
        lResult.setCanEditDateColorId(true);
        lResult.setCanEditDateFormatId(true);
        lResult.setCanEditPhoneNumberColorId(true);
        lResult.setCanEditLastItemsCountId(true);
        lResult.setCanEditCallTypeId(true);

        lResult.setMaskId(1);
        lResult.setBackgroundId(91);
        lResult.setBackgroundGroupId(92);
        lResult.setNameColorId(0);
        lResult.setDateColorId(0);
        lResult.setDateFormatId(0);
        lResult.setClickActionId(1);
        lResult.setPhoneNumberColorId(0);
        lResult.setLastItemsCountId(0);
        lResult.setCallTypeId(0);
        return lResult;
    }

    /**
     * Preset 50 uses style 42 (widget_4x1_for_last_call_photo_name_date_type_button). It is preset
     * 48 plus a button color flag and the single-slot button string 10.
     */
    public static Widget createWidget50(WidgetType widgetType) {
        Widget lResult = new Widget(50, 1);
        lResult.setWidgetStyleId(42);
        lResult.setWidgetGroupStyleId(6);
        lResult.setNameId(45);
        lResult.setTypeId(widgetType.getTypeId());
        lResult.setPhotoSize(User.PhotoSize.small.toString());

        lResult.setCanEditPhoto(true);
        lResult.setCanEditMaskId(true);
        lResult.setCanEditBackgroundGroupId(true);
        lResult.setCanEditNameColorId(true);
        lResult.setCanEditDateColorId(true);
        lResult.setCanEditDateFormatId(true);
        lResult.setCanEditButtonColorId(true);
        lResult.setCanEditPhoneNumberColorId(true);
        lResult.setCanEditLastItemsCountId(true);
        lResult.setCanEditCallTypeId(true);

        lResult.setMaskId(1);
        lResult.setBackgroundGroupId(92);
        lResult.setNameColorId(0);
        lResult.setDateColorId(0);
        lResult.setDateFormatId(0);
        lResult.setPhoneNumberColorId(0);
        lResult.setClickActionId(1);
        lResult.setLastItemsCountId(0);
        lResult.setButtonColorId(0);

        lResult.setMaxButtonsCount(1);
        lResult.setButtonIds("10");
        lResult.setCallTypeId(0);
        return lResult;
    }

    /**
     * Preset 51 uses style 43 (widget_4x1_for_last_call_background_photo_name_date_type_button) on
     * group style 5. It combines preset 49's background 91 with preset 50's single button.
     */
    public static Widget createWidget51(WidgetType widgetType) {
        Widget lResult = new Widget(51, 1);
        lResult.setWidgetStyleId(43);
        lResult.setWidgetGroupStyleId(5);
        lResult.setNameId(46);
        lResult.setTypeId(widgetType.getTypeId());
        lResult.setPhotoSize(User.PhotoSize.small.toString());

        lResult.setCanEditPhoto(true);
        lResult.setCanEditMaskId(true);
        lResult.setCanEditBackgroundId(true);
        lResult.setCanEditBackgroundGroupId(true);
        lResult.setCanEditNameColorId(true);
        lResult.setCanEditDateColorId(true);
        lResult.setCanEditDateFormatId(true);
        lResult.setCanEditButtonColorId(true);
        lResult.setCanEditPhoneNumberColorId(true);
        lResult.setCanEditLastItemsCountId(true);
        lResult.setCanEditCallTypeId(true);

        lResult.setMaskId(1);
        lResult.setBackgroundId(91);
        lResult.setBackgroundGroupId(92);
        lResult.setNameColorId(0);
        lResult.setDateColorId(0);
        lResult.setDateFormatId(0);
        lResult.setPhoneNumberColorId(0);
        lResult.setClickActionId(1);
        lResult.setLastItemsCountId(0);
        lResult.setButtonColorId(0);

        lResult.setMaxButtonsCount(1);
        lResult.setButtonIds("10");
        lResult.setCallTypeId(0);
        return lResult;
    }

    /**
     * Preset 52 uses style 44 (widget_2x2_photo_name). It has preset 1's flags and defaults with a
     * middle photo, and it reuses name id 0 from preset 0.
     */
    public static Widget createWidget52(WidgetType widgetType) {
        Widget lResult = new Widget(52, 1);
        lResult.setWidgetStyleId(44);
        lResult.setNameId(0);
        lResult.setTypeId(widgetType.getTypeId());
        lResult.setPhotoSize(User.PhotoSize.middle.toString());

        lResult.setCanEditUserIds(true);
        lResult.setCanEditPhoto(true);
        lResult.setCanEditMaskId(true);
        lResult.setCanEditClickActionId(true);
        lResult.setCanEditNameVisibilityId(true);
        lResult.setCanEditNameColorId(true);
        lResult.setCanEditNameBackgroundColorId(true);

        lResult.setMaskId(0);
        lResult.setClickActionId(0);
        lResult.setNameVisibilityId(0);
        lResult.setNameColorId(0);
        lResult.setNameBackgroundColorId(49);
        return lResult;
    }

    /**
     * Preset 53 pairs style 53 (widget_1x1_for_group_photo_under_name) with group style 0.
     * Compared with preset 36, it lacks the name position flag and value.
     */
    public static Widget createWidget53(WidgetType widgetType) {
        Widget lResult = new Widget(53, 1);
        lResult.setWidgetStyleId(53);
        lResult.setWidgetGroupStyleId(0);
        lResult.setNameId(4);
        lResult.setTypeId(widgetType.getTypeId());
        lResult.setPhotoSize(User.PhotoSize.small.toString());
        lResult.setCanEditUserIds(true);
        lResult.setCanEditPhoto(true);
        lResult.setCanEditMaskId(true);
        lResult.setCanEditBackgroundGroupId(true);
        lResult.setCanEditNameVisibilityId(true);
        lResult.setCanEditNameColorId(true);
        lResult.setCanEditNameBackgroundColorId(true);
        lResult.setCanEditClickActionId(true);

        lResult.setMaskId(0);
        lResult.setNameVisibilityId(0);
        lResult.setBackgroundGroupId(92);
        lResult.setNameColorId(0);
        lResult.setNameBackgroundColorId(49);
        lResult.setClickActionId(0);

        return lResult;
    }

    /**
     * Preset 54 is preset 53 moved to group style 8 (widget_group_miny), with name id 51.
     */
    public static Widget createWidget54(WidgetType widgetType) {
        Widget lResult = new Widget(54, 1);
        lResult.setWidgetStyleId(53);
        lResult.setWidgetGroupStyleId(8);
        lResult.setNameId(51);
        lResult.setTypeId(widgetType.getTypeId());
        lResult.setPhotoSize(User.PhotoSize.small.toString());
        lResult.setCanEditUserIds(true);
        lResult.setCanEditPhoto(true);
        lResult.setCanEditMaskId(true);
        lResult.setCanEditBackgroundGroupId(true);
        lResult.setCanEditNameVisibilityId(true);
        lResult.setCanEditNameColorId(true);
        lResult.setCanEditNameBackgroundColorId(true);
        lResult.setCanEditClickActionId(true);

        lResult.setMaskId(0);
        lResult.setNameVisibilityId(0);
        lResult.setBackgroundGroupId(92);
        lResult.setNameColorId(0);
        lResult.setNameBackgroundColorId(49);
        lResult.setClickActionId(0);

        return lResult;
    }

    /**
     * Preset 55 is preset 53 moved to group style 9 (widget_group_little), with name id 52.
     */
    public static Widget createWidget55(WidgetType widgetType) {
        Widget lResult = new Widget(55, 1);
        lResult.setWidgetStyleId(53);
        lResult.setWidgetGroupStyleId(9);
        lResult.setNameId(52);
        lResult.setTypeId(widgetType.getTypeId());
        lResult.setPhotoSize(User.PhotoSize.small.toString());
        lResult.setCanEditUserIds(true);
        lResult.setCanEditPhoto(true);
        lResult.setCanEditMaskId(true);
        lResult.setCanEditBackgroundGroupId(true);
        lResult.setCanEditNameVisibilityId(true);
        lResult.setCanEditNameColorId(true);
        lResult.setCanEditNameBackgroundColorId(true);
        lResult.setCanEditClickActionId(true);

        lResult.setMaskId(0);
        lResult.setNameVisibilityId(0);
        lResult.setBackgroundGroupId(92);
        lResult.setNameColorId(0);
        lResult.setNameBackgroundColorId(49);
        lResult.setClickActionId(0);

        return lResult;
    }

    /**
     * Turns a widget style id stored by a preset into an R.layout constant through a plain switch;
     * no case falls through to the next. For example, preset 43 stores style 35, which returns
     * widget_2x1_photo_background_2buttons_name. An id with no case, including any negative one,
     * reaches the final return.
     */
    public static int getWidgetStyleResId(int widgetStyleId) {
        switch (widgetStyleId) {
            case 0:  // Fot and name bellow
                return R.layout.widget_1x1_photo_name;

            case 1: //  Only foto
                return R.layout.widget_1x1_photo;

            case 2:
                return R.layout.widget_4x1_background_photo_buttons;

            case 3:
                return R.layout.widget_4x3_background_photo_buttons_name_message;

            case 4:
                return R.layout.widget_1x1_background_photo_name;

            case 5:
                return R.layout.widget_2x2_background_photo_2buttons;

            case 6:
                return R.layout.widget_4x1_background_buttons_photo_buttons;

            case 7:
                return R.layout.widget_4x1_background_buttons_photo_buttons2;

            case 8:
                return R.layout.widget_4x2_background_button_photo_button_message;

            case 9:
                return R.layout.widget_4x2_background_photo_message_buttons;

            case 10:
                return R.layout.widget_2x1_background_photo_button;

            case 11:
                return R.layout.widget_2x1_background_name_message;

            case 12:
                return R.layout.widget_2x1_background_name_photo_button;

            case 13:
                return R.layout.widget_2x1_background_name_2buttons;

            case 14:
                return R.layout.widget_1x1_background_name_photo;

            case 15:
                return R.layout.widget_2x2_background_name_message_2buttons;

            case 16:
                return R.layout.widget_2x2_photo_background_2buttons2;

            case 17:
                return R.layout.widget_2x2_background_photo_message;

            case 18:
                return R.layout.widget_2x2_background_photo_2buttons2;

            case 19:
                return R.layout.widget_2x2_background_name_message;

            case 20:
                return R.layout.widget_4x1_background_photo_name_message_2buttons;

            case 21:
                return R.layout.widget_4x1_background_photo_message_2buttons;

            case 22:
                return R.layout.widget_4x1_background_photo_message;

            case 23:
                return R.layout.widget_4x1_background_buttons_photo_name_buttons;

            case 24:
                return R.layout.widget_4x2_background_photo_buttons_message;

            case 25:
                return R.layout.widget_4x2_background_buttons_photo_name_message;

            case 26:
                return R.layout.widget_4x2_background_name_buttons_message;

            case 27:
                return R.layout.widget_4x3_photo_buttons_name_message;

            case 28:
                return R.layout.widget_4x3_photo;

            case 29:
                return R.layout.widget_4x3_background_photo_message_buttons;

            case 30:
                return R.layout.widget_2x2_for_group_background_photo_2buttons;

            case 31:
                return 0;

            case 32: // only photo and buttons
                return R.layout.widget_2x2_photo_background_2buttons;

            case 33:
                return R.layout.widget_2x2_background_2buttons_photo_name;

            case 34:
                return R.layout.widget_1x1_for_group_background_photo_name;

            case 35:
                return R.layout.widget_2x1_photo_background_2buttons_name;

            case 36: // groups last sms
                return R.layout.widget_4x1_for_last_sms_background_photo_name_date_message_button;

            case 37: // groups last sms
                return R.layout.widget_4x1_for_last_sms_photo_name_date_message_button;

            case 38: // groups last sms
                return R.layout.widget_4x1_for_last_sms_background_photo_name_date_message;

            case 39: // groups last sms
                return R.layout.widget_4x1_for_last_sms_photo_name_date_message;

            case 40: // groups last call
                return R.layout.widget_4x1_for_last_call_photo_name_date_type;

            case 41: // groups last call
                return R.layout.widget_4x1_for_last_call_background_photo_name_date_type;

            case 42: // groups last call
                return R.layout.widget_4x1_for_last_call_photo_name_date_type_button;

            case 43: // groups last call
                return R.layout.widget_4x1_for_last_call_background_photo_name_date_type_button;

            case 44:
                return R.layout.widget_2x2_photo_name;

            case 45:
                return R.layout.widget_1x1_for_group_photo_name;

            case 46:
                return R.layout.widget_1x1_for_group_very_small_photo_name;

            case 47:
                return R.layout.widget_1x1_for_group_middle_photo_name;

            case 48:
                return R.layout.widget_2x2_for_group_background_photo_name;

            case 49:
                return R.layout.widget_2x2_for_stack_background_photo_name;

            case 50:
                return R.layout.widget_2x2_for_stack_background_photo_2buttons;

            case 51:
                return R.layout.widget_1x1_for_stack_photo_name;

            case 52:
                return R.layout.widget_1x1_photo_name_bottom;

            case 53:
                return R.layout.widget_1x1_for_group_photo_under_name;

        }
        // Reached for any id outside the cases above. Callers get 0 rather than an exception and
        // must check for it before using the value.
        return 0;
    }

    /**
     * Maps the group style ids 0 to 9 that the presets set. Group style 2, used by folder presets
     * 8 and 9, returns widget_1x1_photo_name, the same constant that widget style 0 yields. Any
     * other id returns 0.
     */
    public static int getGroupWidgetStyleResId(int groupStyleId) {
        switch (groupStyleId) {
            case 0:
                return R.layout.widget_group_small;
            case 1:
                return R.layout.widget_stack;
            case 2:
                return R.layout.widget_1x1_photo_name;
            case 3:
                return R.layout.widget_group_large;
            case 4:
                return R.layout.widget_group_tiny;
            case 5:
                return R.layout.widget_last_sms_list;
            case 6:
                return R.layout.widget_last_sms_list_with_divider;
            case 7:
                return R.layout.widget_group_middle;
            case 8: // mini list
                return R.layout.widget_group_miny;
            case 9:
                return R.layout.widget_group_little;
        }
        return 0;
    }

    /**
     * Re-rolls, in place, each field whose canEdit flag is true, and returns the same Widget it
     * was given. Each draw passes 0 and size - 1 of a table to UIUtils.getRandomInt and uses the
     * result as a key. That only works because each table built in this class uses the keys 0 to
     * size - 1 with none missing. A key absent from a map would make get return null and the getId
     * call throw. Message type, click action, buttons and folder settings are never drawn here and
     * keep their values.
     */
    public static Widget generateRandomWidgetView(Widget widget) {
        // These three tables are built once per call and shared by the draws below. The mask,
        // position and visibility tables are built only inside the branches that need them.
        HashMap<Integer, Background> backgroundHashMap = getBackgroundHashMap();
        HashMap<Integer, Background> backgroundColorHashMap = getBackgroundColorHashMap();
        HashMap<Integer, Color> colorHashMap = WidgetColor.getColorHashMap();

        // The group background is drawn from the full 93-entry background table, the same one used
        // for the plain background, so both range over keys 0 to 92.
        if (widget.getCanEditBackgroundGroupId())
            widget.setBackgroundGroupId(backgroundHashMap.get(UIUtils.getRandomInt(0, backgroundHashMap.size() - 1)).getId());

        // A separate draw, so the background and the group background are chosen independently and
        // may come out equal.
        if (widget.getCanEditBackgroundId())
            widget.setBackgroundId(backgroundHashMap.get(UIUtils.getRandomInt(0, backgroundHashMap.size() - 1)).getId());

        // Button color, like message, name, date and phone number color, comes from
        // WidgetColor.getColorHashMap, whose keys and size are defined there.
        if (widget.getCanEditButtonColorId())
            widget.setButtonColorId(colorHashMap.get(UIUtils.getRandomInt(0, colorHashMap.size() - 1)).getId());

        // With the 27-entry mask table, a licensed user's upper key is 26. The unlicensed bound of
        // 10 stops just before key 11, the first entry built with a frame drawable and 2 as its
        // last argument.
        if (widget.getCanEditMaskId()) {
            HashMap<Integer, Mask> maskHashMap = getMaskHashMap();
            // unlicensed users only get the free masks 0..10
            int maskId = maskHashMap.get(UIUtils.getRandomInt(0, preferences.getLicensed() ? maskHashMap.size() - 1 : 10)).getId();
            widget.setMaskId(maskId);
        }

        if (widget.getCanEditMessageColorId())
            widget.setMessageColorId(colorHashMap.get(UIUtils.getRandomInt(0, colorHashMap.size() - 1)).getId());

        if (widget.getCanEditNameColorId())
            widget.setNameColorId(colorHashMap.get(UIUtils.getRandomInt(0, colorHashMap.size() - 1)).getId());

        // Name background color uses getBackgroundColorHashMap, keys 0 to 50, not the 93-entry
        // background table.
        if (widget.getCanEditNameBackgroundColorId())
            widget.setNameBackgroundColorId(backgroundColorHashMap.get(UIUtils.getRandomInt(0, backgroundColorHashMap.size() - 1)).getId());

        // The position table has keys 0 to 2, so the name ends up at the bottom, center or top.
        if (widget.getCanEditNamePositionId()) {
            HashMap<Integer, Position> positionHashMap = getPositionHashMap();
            widget.setNamePositionId(positionHashMap.get(UIUtils.getRandomInt(0, positionHashMap.size() - 1)).getId());
        }

        // Name visibility and photo visibility each build their own two-entry table and draw
        // separately. Key 0 (visible) and key 1 (hide) are therefore picked independently for the
        // two fields.
        if (widget.getCanEditNameVisibilityId()) {
            HashMap<Integer, Visibility> visibilityHashMap = getVisibilityHashMap();
            widget.setNameVisibilityId(visibilityHashMap.get(UIUtils.getRandomInt(0, visibilityHashMap.size() - 1)).getId());
        }

        // Among the presets built here, only 14 and 31 set the photo visibility flag, so only they
        // reach this branch.
        if (widget.getCanEditPhotoVisibilityId()) {
            HashMap<Integer, Visibility> visibilityHashMap = getVisibilityHashMap();
            widget.setPhotoVisibilityId(visibilityHashMap.get(UIUtils.getRandomInt(0, visibilityHashMap.size() - 1)).getId());
        }

        // Date color is drawn only for widgets with that flag; among the presets here that means
        // 44 to 51.
        if (widget.getCanEditDateColorId())
            widget.setDateColorId(colorHashMap.get(UIUtils.getRandomInt(0, colorHashMap.size() - 1)).getId());

        // Phone number color is drawn only for the call list presets 48 to 51, which are the ones
        // that set this flag.
        if (widget.getCanEditPhoneNumberColorId()) {
            widget.setPhoneNumberColorId(colorHashMap.get(UIUtils.getRandomInt(0, colorHashMap.size() - 1)).getId());
        }

        // The argument object itself is returned, already changed, so callers holding it see the
        // new values without using the return value.
        return widget;
    }

    /**
     * Builds the 27-entry mask table, keyed 0 to 26, where each key equals the first Mask
     * argument. Entries 0 to 10 pass 0 as the third argument and 1 as the fourth. Entries 11 to 26
     * pass a matching frame drawable and 2. generateRandomWidgetView's unlicensed bound of 10
     * lines up with the end of the first group.
     */
    public static HashMap<Integer, Mask> getMaskHashMap() {
        LinkedHashMap<Integer, Mask> result = new LinkedHashMap<>();

        // without mask
        result.put(0, new Mask(0, R.drawable.mask_0, 0, 1));
        // common masks
        result.put(1, new Mask(1, R.drawable.mask_1, 0, 1));
        result.put(2, new Mask(2, R.drawable.mask_2, 0, 1));
        result.put(3, new Mask(3, R.drawable.mask_3, 0, 1));
        result.put(4, new Mask(4, R.drawable.mask_4, 0, 1));
        result.put(5, new Mask(5, R.drawable.mask_5, 0, 1));
        result.put(6, new Mask(6, R.drawable.mask_6, 0, 1));
        result.put(7, new Mask(7, R.drawable.mask_7, 0, 1));
        result.put(8, new Mask(8, R.drawable.mask_8, 0, 1));
        result.put(9, new Mask(9, R.drawable.mask_9, 0, 1));
        result.put(10, new Mask(10, R.drawable.mask_10, 0, 1));
        // paid masks
        result.put(11, new Mask(11, R.drawable.mask_11, R.drawable.mask_11_frame, 2));
        result.put(12, new Mask(12, R.drawable.mask_12, R.drawable.mask_12_frame, 2));
        result.put(13, new Mask(13, R.drawable.mask_13, R.drawable.mask_13_frame, 2));
        result.put(14, new Mask(14, R.drawable.mask_14, R.drawable.mask_14_frame, 2));
        result.put(15, new Mask(15, R.drawable.mask_15, R.drawable.mask_15_frame, 2));
        result.put(16, new Mask(16, R.drawable.mask_16, R.drawable.mask_16_frame, 2));
        result.put(17, new Mask(17, R.drawable.mask_17, R.drawable.mask_17_frame, 2));
        result.put(18, new Mask(18, R.drawable.mask_18, R.drawable.mask_18_frame, 2));
        result.put(19, new Mask(19, R.drawable.mask_19, R.drawable.mask_19_frame, 2));
        result.put(20, new Mask(20, R.drawable.mask_20, R.drawable.mask_20_frame, 2));
        result.put(21, new Mask(21, R.drawable.mask_21, R.drawable.mask_21_frame, 2));
        result.put(22, new Mask(22, R.drawable.mask_22, R.drawable.mask_22_frame, 2));
        result.put(23, new Mask(23, R.drawable.mask_23, R.drawable.mask_23_frame, 2));
        result.put(24, new Mask(24, R.drawable.mask_24, R.drawable.mask_24_frame, 2));
        result.put(25, new Mask(25, R.drawable.mask_25, R.drawable.mask_25_frame, 2));
        result.put(26, new Mask(26, R.drawable.mask_26, R.drawable.mask_26_frame, 2));
        return result;
    }

    /**
     * Builds the 93-entry background table with keys 0 to 92. Key 0 uses no_resource, and keys 1
     * to 43 use bg_1 to bg_43. Keys 44 to 90 use bg_color_0 to bg_color_46, offset by 44; for
     * example, key 60 gives bg_color_16.
     */
    public static HashMap<Integer, Background> getBackgroundHashMap() {
        LinkedHashMap<Integer, Background> result = new LinkedHashMap<>();
        result.put(0, new Background(0, R.drawable.no_resource, 1));
        result.put(1, new Background(1, R.drawable.bg_1, 1));
        result.put(2, new Background(2, R.drawable.bg_2, 1));
        result.put(3, new Background(3, R.drawable.bg_3, 1));
        result.put(4, new Background(4, R.drawable.bg_4, 1));
        result.put(5, new Background(5, R.drawable.bg_5, 1));
        result.put(6, new Background(6, R.drawable.bg_6, 1));
        result.put(7, new Background(7, R.drawable.bg_7, 1));
        result.put(8, new Background(8, R.drawable.bg_8, 1));
        result.put(9, new Background(9, R.drawable.bg_9, 1));
        result.put(10, new Background(10, R.drawable.bg_10, 1));
        result.put(11, new Background(11, R.drawable.bg_11, 1));
        result.put(12, new Background(12, R.drawable.bg_12, 1));
        result.put(13, new Background(13, R.drawable.bg_13, 1));
        result.put(14, new Background(14, R.drawable.bg_14, 1));
        result.put(15, new Background(15, R.drawable.bg_15, 1));
        result.put(16, new Background(16, R.drawable.bg_16, 1));
        result.put(17, new Background(17, R.drawable.bg_17, 1));
        result.put(18, new Background(18, R.drawable.bg_18, 1));
        result.put(19, new Background(19, R.drawable.bg_19, 1));
        result.put(20, new Background(20, R.drawable.bg_20, 1));
        result.put(21, new Background(21, R.drawable.bg_21, 1));
        result.put(22, new Background(22, R.drawable.bg_22, 1));
        result.put(23, new Background(23, R.drawable.bg_23, 1));
        result.put(24, new Background(24, R.drawable.bg_24, 1));
        result.put(25, new Background(25, R.drawable.bg_25, 1));
        result.put(26, new Background(26, R.drawable.bg_26, 1));
        result.put(27, new Background(27, R.drawable.bg_27, 1));
        result.put(28, new Background(28, R.drawable.bg_28, 1));
        result.put(29, new Background(29, R.drawable.bg_29, 1));
        result.put(30, new Background(30, R.drawable.bg_30, 1));
        result.put(31, new Background(31, R.drawable.bg_31, 1));
        result.put(32, new Background(32, R.drawable.bg_32, 1));
        result.put(33, new Background(33, R.drawable.bg_33, 1));
        result.put(34, new Background(34, R.drawable.bg_34, 1));
        result.put(35, new Background(35, R.drawable.bg_35, 1));
        result.put(36, new Background(36, R.drawable.bg_36, 1));
        result.put(37, new Background(37, R.drawable.bg_37, 1));
        result.put(38, new Background(38, R.drawable.bg_38, 1));
        result.put(39, new Background(39, R.drawable.bg_39, 1));
        result.put(40, new Background(40, R.drawable.bg_40, 1));
        result.put(41, new Background(41, R.drawable.bg_41, 1));
        result.put(42, new Background(42, R.drawable.bg_42, 1));
        result.put(43, new Background(43, R.drawable.bg_43, 1));
        result.put(44, new Background(44, R.drawable.bg_color_0, 1));
        result.put(45, new Background(45, R.drawable.bg_color_1, 1));
        result.put(46, new Background(46, R.drawable.bg_color_2, 1));
        result.put(47, new Background(47, R.drawable.bg_color_3, 1));
        result.put(48, new Background(48, R.drawable.bg_color_4, 1));
        result.put(49, new Background(49, R.drawable.bg_color_5, 1));
        result.put(50, new Background(50, R.drawable.bg_color_6, 1));
        result.put(51, new Background(51, R.drawable.bg_color_7, 1));
        result.put(52, new Background(52, R.drawable.bg_color_8, 1));
        result.put(53, new Background(53, R.drawable.bg_color_9, 1));
        result.put(54, new Background(54, R.drawable.bg_color_10, 1));
        result.put(55, new Background(55, R.drawable.bg_color_11, 1));
        result.put(56, new Background(56, R.drawable.bg_color_12, 1));
        result.put(57, new Background(57, R.drawable.bg_color_13, 1));
        result.put(58, new Background(58, R.drawable.bg_color_14, 1));
        result.put(59, new Background(59, R.drawable.bg_color_15, 1));
        result.put(60, new Background(60, R.drawable.bg_color_16, 1));
        result.put(61, new Background(61, R.drawable.bg_color_17, 1));
        result.put(62, new Background(62, R.drawable.bg_color_18, 1));
        result.put(63, new Background(63, R.drawable.bg_color_19, 1));
        result.put(64, new Background(64, R.drawable.bg_color_20, 1));
        result.put(65, new Background(65, R.drawable.bg_color_21, 1));
        result.put(66, new Background(66, R.drawable.bg_color_22, 1));
        result.put(67, new Background(67, R.drawable.bg_color_23, 1));
        result.put(68, new Background(68, R.drawable.bg_color_24, 1));
        result.put(69, new Background(69, R.drawable.bg_color_25, 1));
        result.put(70, new Background(70, R.drawable.bg_color_26, 1));
        result.put(71, new Background(71, R.drawable.bg_color_27, 1));
        result.put(72, new Background(72, R.drawable.bg_color_28, 1));
        result.put(73, new Background(73, R.drawable.bg_color_29, 1));
        result.put(74, new Background(74, R.drawable.bg_color_30, 1));
        result.put(75, new Background(75, R.drawable.bg_color_31, 1));
        result.put(76, new Background(76, R.drawable.bg_color_32, 1));
        result.put(77, new Background(77, R.drawable.bg_color_33, 1));
        result.put(78, new Background(78, R.drawable.bg_color_34, 1));
        result.put(79, new Background(79, R.drawable.bg_color_35, 1));
        result.put(80, new Background(80, R.drawable.bg_color_36, 1));
        result.put(81, new Background(81, R.drawable.bg_color_37, 1));
        result.put(82, new Background(82, R.drawable.bg_color_38, 1));
        result.put(83, new Background(83, R.drawable.bg_color_39, 1));
        result.put(84, new Background(84, R.drawable.bg_color_40, 1));
        result.put(85, new Background(85, R.drawable.bg_color_41, 1));
        result.put(86, new Background(86, R.drawable.bg_color_42, 1));
        result.put(87, new Background(87, R.drawable.bg_color_43, 1));
        result.put(88, new Background(88, R.drawable.bg_color_44, 1));
        result.put(89, new Background(89, R.drawable.bg_color_45, 1));
        result.put(90, new Background(90, R.drawable.bg_color_46, 1));
        // Keys 91 and 92 are the backgrounds the presets set by default, so renumbering them
        // changes the starting background of every such preset.
        result.put(91, new Background(91, R.drawable.bg_color_48, 1));
        result.put(92, new Background(92, R.drawable.bg_color_49, 1));
        return result;
    }

    /**
     * Builds the 51-entry name background table with keys 0 to 50. Key 0 is no_resource, and each
     * key k from 1 to 50 uses bg_color_(k - 1). Key 49, the default name background in the
     * presets, therefore resolves to bg_color_48.
     */
    public static HashMap<Integer, Background> getBackgroundColorHashMap() {
        LinkedHashMap<Integer, Background> result = new LinkedHashMap<>();
        result.put(0, new Background(0, R.drawable.no_resource, 1));
        result.put(1, new Background(1, R.drawable.bg_color_0, 1));
        result.put(2, new Background(2, R.drawable.bg_color_1, 1));
        result.put(3, new Background(3, R.drawable.bg_color_2, 1));
        result.put(4, new Background(4, R.drawable.bg_color_3, 1));
        result.put(5, new Background(5, R.drawable.bg_color_4, 1));
        result.put(6, new Background(6, R.drawable.bg_color_5, 1));
        result.put(7, new Background(7, R.drawable.bg_color_6, 1));
        result.put(8, new Background(8, R.drawable.bg_color_7, 1));
        result.put(9, new Background(9, R.drawable.bg_color_8, 1));
        result.put(10, new Background(10, R.drawable.bg_color_9, 1));
        result.put(11, new Background(11, R.drawable.bg_color_10, 1));
        result.put(12, new Background(12, R.drawable.bg_color_11, 1));
        result.put(13, new Background(13, R.drawable.bg_color_12, 1));
        result.put(14, new Background(14, R.drawable.bg_color_13, 1));
        result.put(15, new Background(15, R.drawable.bg_color_14, 1));
        result.put(16, new Background(16, R.drawable.bg_color_15, 1));
        result.put(17, new Background(17, R.drawable.bg_color_16, 1));
        result.put(18, new Background(18, R.drawable.bg_color_17, 1));
        result.put(19, new Background(19, R.drawable.bg_color_18, 1));
        result.put(20, new Background(20, R.drawable.bg_color_19, 1));
        result.put(21, new Background(21, R.drawable.bg_color_20, 1));
        result.put(22, new Background(22, R.drawable.bg_color_21, 1));
        result.put(23, new Background(23, R.drawable.bg_color_22, 1));
        result.put(24, new Background(24, R.drawable.bg_color_23, 1));
        result.put(25, new Background(25, R.drawable.bg_color_24, 1));
        result.put(26, new Background(26, R.drawable.bg_color_25, 1));
        result.put(27, new Background(27, R.drawable.bg_color_26, 1));
        result.put(28, new Background(28, R.drawable.bg_color_27, 1));
        result.put(29, new Background(29, R.drawable.bg_color_28, 1));
        result.put(30, new Background(30, R.drawable.bg_color_29, 1));
        result.put(31, new Background(31, R.drawable.bg_color_30, 1));
        result.put(32, new Background(32, R.drawable.bg_color_31, 1));
        result.put(33, new Background(33, R.drawable.bg_color_32, 1));
        result.put(34, new Background(34, R.drawable.bg_color_33, 1));
        result.put(35, new Background(35, R.drawable.bg_color_34, 1));
        result.put(36, new Background(36, R.drawable.bg_color_35, 1));
        result.put(37, new Background(37, R.drawable.bg_color_36, 1));
        result.put(38, new Background(38, R.drawable.bg_color_37, 1));
        result.put(39, new Background(39, R.drawable.bg_color_38, 1));
        result.put(40, new Background(40, R.drawable.bg_color_39, 1));
        result.put(41, new Background(41, R.drawable.bg_color_40, 1));
        result.put(42, new Background(42, R.drawable.bg_color_41, 1));
        result.put(43, new Background(43, R.drawable.bg_color_42, 1));
        result.put(44, new Background(44, R.drawable.bg_color_43, 1));
        result.put(45, new Background(45, R.drawable.bg_color_44, 1));
        result.put(46, new Background(46, R.drawable.bg_color_45, 1));
        // 48 is put before 47, so iteration runs 46, 48, 47, 49. Lookups by key are unaffected,
        // and generateRandomWidgetView only looks up by key.
        result.put(48, new Background(48, R.drawable.bg_color_47, 1));
        result.put(47, new Background(47, R.drawable.bg_color_46, 1));
        result.put(49, new Background(49, R.drawable.bg_color_48, 1));
        result.put(50, new Background(50, R.drawable.bg_color_49, 1));
        return result;
    }

    /**
     * Four message types keyed 0 to 3, each with an icon and a label. Key 0 is the starting value
     * of every single-widget preset with a message type, and key 1 is the fixed value of the SMS
     * list presets.
     */
    public static HashMap<Integer, MessageType> getMessageTypeHashMap() {
        LinkedHashMap<Integer, MessageType> result = new LinkedHashMap<>();
        result.put(0, new MessageType(0, R.drawable.last_message_by_time, R.string.message_type_last));
        result.put(1, new MessageType(1, R.drawable.button_editor_sms_icon, R.string.sms));
        result.put(2, new MessageType(2, R.drawable.button_editor_facebook_icon, R.string.facebook));
        result.put(3, new MessageType(3, R.drawable.button_editor_vkontakte_icon, R.string.vkontakte));
        return result;
    }

    /**
     * Two entries: 0 with R.string.visible and 1 with R.string.hide. Every preset that sets a name
     * or photo visibility starts at 0.
     */
    public static HashMap<Integer, Visibility> getVisibilityHashMap() {
        LinkedHashMap<Integer, Visibility> result = new LinkedHashMap<>();
        result.put(0, new Visibility(0, R.string.visible));
        result.put(1, new Visibility(1, R.string.hide));
        return result;
    }

    /**
     * Six item-count options keyed 0 to 5, with the second ItemsCount argument rising 2, 5, 10,
     * 15, 20, 30. The list presets all start on key 0, the only entry whose third argument is 1.
     */
    public static HashMap<Integer, ItemsCount> getItemsCountHashMap() {
        LinkedHashMap<Integer, ItemsCount> result = new LinkedHashMap<>();
        result.put(0, new ItemsCount(0, 2, 1));
        result.put(1, new ItemsCount(1, 5, 2));
        result.put(2, new ItemsCount(2, 10, 2));
        result.put(3, new ItemsCount(3, 15, 2));
        result.put(4, new ItemsCount(4, 20, 2));
        result.put(5, new ItemsCount(5, 30, 2));
        return result;
    }

    /**
     * Three positions keyed 0 to 2, in the order bottom, center, top. Key 0 is the starting
     * namePositionId wherever a preset sets one.
     */
    public static HashMap<Integer, Position> getPositionHashMap() {
        LinkedHashMap<Integer, Position> result = new LinkedHashMap<>();
        result.put(0, new Position(0, R.drawable.editor_position_bottom_icon, R.string.position_bottom));
        result.put(1, new Position(1, R.drawable.editor_position_center_icon, R.string.position_center));
        result.put(2, new Position(2, R.drawable.editor_position_top_icon, R.string.position_top));
        return result;
    }

    /**
     * Twenty folder image masks keyed 0 to 19. Key 0 uses empty_image with 1 as the last argument,
     * and keys 1 to 19 use folder_mask_1 to folder_mask_19 with 2. Every entry passes 0 for the
     * third argument. Folder presets 8 and 9 start on key 0.
     */
    public static HashMap<Integer, Mask> getFolderImageMaskHashMap() {
        LinkedHashMap<Integer, Mask> result = new LinkedHashMap<>();
        result.put(0, new Mask(0, R.drawable.empty_image, 0, 1));
        result.put(1, new Mask(1, R.drawable.folder_mask_1, 0, 2));
        result.put(2, new Mask(2, R.drawable.folder_mask_2, 0, 2));
        result.put(3, new Mask(3, R.drawable.folder_mask_3, 0, 2));
        result.put(4, new Mask(4, R.drawable.folder_mask_4, 0, 2));
        result.put(5, new Mask(5, R.drawable.folder_mask_5, 0, 2));
        result.put(6, new Mask(6, R.drawable.folder_mask_6, 0, 2));
        result.put(7, new Mask(7, R.drawable.folder_mask_7, 0, 2));
        result.put(8, new Mask(8, R.drawable.folder_mask_8, 0, 2));
        result.put(9, new Mask(9, R.drawable.folder_mask_9, 0, 2));
        result.put(10, new Mask(10, R.drawable.folder_mask_10, 0, 2));
        result.put(11, new Mask(11, R.drawable.folder_mask_11, 0, 2));
        result.put(12, new Mask(12, R.drawable.folder_mask_12, 0, 2));
        result.put(13, new Mask(13, R.drawable.folder_mask_13, 0, 2));
        result.put(14, new Mask(14, R.drawable.folder_mask_14, 0, 2));
        result.put(15, new Mask(15, R.drawable.folder_mask_15, 0, 2));
        result.put(16, new Mask(16, R.drawable.folder_mask_16, 0, 2));
        result.put(17, new Mask(17, R.drawable.folder_mask_17, 0, 2));
        result.put(18, new Mask(18, R.drawable.folder_mask_18, 0, 2));
        result.put(19, new Mask(19, R.drawable.folder_mask_19, 0, 2));
        return result;
    }
}
