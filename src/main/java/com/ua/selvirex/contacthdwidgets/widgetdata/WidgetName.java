/*
 * Maps a widget position number to the string resource naming that widget. Positions 0 to 52 each
 * have a name, and some share one string. Positions 0 and 47 both use the 1x1 photo name.
 * Positions 40, 48, 49 and 50 all use the same last-SMS name. Any other position returns 0, which
 * callers must check before resolving it as a string.
 */
package com.ua.selvirex.contacthdwidgets.widgetdata;

import com.ua.selvirex.contacthdwidgetspromo.R;

public class WidgetName {

    /**
     * Positions are not grouped by size: 1x1, 2x1, 2x2, 4x1, 4x2 and 4x3 names are scattered
     * across the range, so the size cannot be worked out from the number. For example, 13 is a 2x1
     * name while 12 and 14 are 4x2 and 2x1.
     */
    public static int getWidgetNameResId(int widgetPosition) {

        // Starting at 0 means an unmatched position, whether negative or above 52, returns 0
        // instead of throwing.
        int widgetNameId = 0;

        switch (widgetPosition) {
            case 0:
                widgetNameId = R.string.widget_1x1_photo;
                break;
            case 1:
                widgetNameId = R.string.widget_1x1_photo_name;
                break;
            case 2:
                widgetNameId = R.string.widget_4x1_background_photo_buttons;
                break;
            case 3:
                widgetNameId = R.string.widget_4x3_background_photo_buttons_name_message;
                break;
            // Positions 4, 33, 34, 35, 51 and 52 are the group widgets in different photo sizes,
            // and they are not contiguous. A check for "is a group" cannot use a simple range.
            case 4:
                widgetNameId = R.string.widget_group_small_photo;
                break;
            // Positions 5 and 6 are the two stack widgets, without and with buttons.
            case 5:
                widgetNameId = R.string.widget_stack_photo_name;
                break;
            // Position 7 and position 21 use separate strings whose names differ only by a
            // trailing 2, as do 36 and 19. These are distinct resources, not duplicates.
            case 6:
                widgetNameId = R.string.widget_stack_photo_name_buttons;
                break;
            case 7:
                widgetNameId = R.string.widget_2x2_background_photo_2buttons;
                break;
            // Position 8 is the only entry using a type_ string rather than a widget_ string.
            case 8:
                widgetNameId = R.string.type_folder_photo;
                break;
            case 9:
                widgetNameId = R.string.widget_4x1_background_buttons_photo_buttons;
                break;
            case 10:
                widgetNameId = R.string.widget_4x1_background_buttons_photo_buttons2;
                break;
            case 11:
                widgetNameId = R.string.widget_4x2_background_button_photo_button_message;
                break;
            case 12:
                widgetNameId = R.string.widget_4x2_background_photo_message_buttons;
                break;
            case 13:
                widgetNameId = R.string.widget_2x1_background_photo_button;
                break;
            case 14:
                widgetNameId = R.string.widget_2x1_background_name_message;
                break;
            case 15:
                widgetNameId = R.string.widget_2x1_background_name_photo_button;
                break;
            case 16:
                widgetNameId = R.string.widget_2x1_background_name_2buttons;
                break;
            case 17:
                widgetNameId = R.string.widget_1x1_background_name_photo;
                break;
            case 18:
                widgetNameId = R.string.widget_2x2_background_name_message_2buttons;
                break;
            case 19:
                widgetNameId = R.string.widget_2x2_photo_background_2buttons2;
                break;
            case 20:
                widgetNameId = R.string.widget_2x2_background_photo_message;
                break;
            case 21:
                widgetNameId = R.string.widget_2x2_background_photo_2buttons2;
                break;
            case 22:
                widgetNameId = R.string.widget_2x2_background_name_message;
                break;
            case 23:
                widgetNameId = R.string.widget_4x1_background_photo_name_message_2buttons;
                break;
            case 24:
                widgetNameId = R.string.widget_4x1_background_photo_message_2buttons;
                break;
            case 25:
                widgetNameId = R.string.widget_4x1_background_photo_message;
                break;
            case 26:
                widgetNameId = R.string.widget_4x1_background_buttons_photo_name_buttons;
                break;
            case 27:
                widgetNameId = R.string.widget_4x2_background_photo_buttons_message;
                break;
            case 28:
                widgetNameId = R.string.widget_4x2_background_buttons_photo_name_message;
                break;
            case 29:
                widgetNameId = R.string.widget_4x2_background_name_buttons_message;
                break;
            case 30:
                widgetNameId = R.string.widget_4x3_photo_buttons_name_message;
                break;
            case 31:
                widgetNameId = R.string.widget_4x3_photo;
                break;
            case 32:
                widgetNameId = R.string.widget_4x3_photo_message_buttons;
                break;
            case 33:
                widgetNameId = R.string.widget_group_large_photo;
                break;
            case 34:
                widgetNameId = R.string.widget_group_middle_photo;
                break;
            case 35:
                widgetNameId = R.string.widget_group_tiny_photo;
                break;
            case 36:
                widgetNameId = R.string.widget_2x2_photo_background_2buttons;
                break;
            case 37:
                widgetNameId = R.string.widget_2x2_background_2buttons_photo_name;
                break;
            case 38:
                widgetNameId = R.string.widget_2x1_photo_background_2buttons_name;
                break;
            // Positions 39 to 42 are the last-SMS list variants. They come with or without a
            // background and with or without a button, and the button variants come first.
            case 39:
                widgetNameId = R.string.widget_4x1_for_last_sms_background_name_date_message_button;
                break;
            case 40:
                widgetNameId = R.string.widget_4x1_for_last_sms_name_date_message_button;
                break;
            case 41:
                widgetNameId = R.string.widget_4x1_for_last_sms_background_name_date_message;
                break;
            case 42:
                widgetNameId = R.string.widget_4x1_for_last_sms_name_date_message;
                break;
            // Positions 43 to 46 are the last-call list variants, showing the call type instead of
            // a message. Here the button variants come last, the reverse of the SMS block.
            case 43:
                widgetNameId = R.string.widget_4x1_for_last_call_background_name_date_type;
                break;
            case 44:
                widgetNameId = R.string.widget_4x1_for_last_call_name_date_type;
                break;
            case 45:
                widgetNameId = R.string.widget_4x1_for_last_call_background_name_date_type_button;
                break;
            case 46:
                widgetNameId = R.string.widget_4x1_for_last_call_name_date_type_button;
                break;
            // Position 47 reuses the name of position 0, and 48 to 50 reuse the name of position
            // 40, so several positions show the same label.
            case 47:
                widgetNameId = R.string.widget_1x1_photo;
                break;
            case 48:
                widgetNameId = R.string.widget_4x1_for_last_sms_name_date_message_button;
                break;
            case 49:
                widgetNameId = R.string.widget_4x1_for_last_sms_name_date_message_button;
                break;
            case 50:
                widgetNameId = R.string.widget_4x1_for_last_sms_name_date_message_button;
                break;
            // Positions 51 and 52 add two more group sizes after the list widgets.
            case 51:
                widgetNameId = R.string.widget_group_mini_photo;
                break;
            case 52:
                widgetNameId = R.string.widget_group_little_photo;
                break;
        }

        // A new widget position needs a new case above; without one it gets 0.
        return widgetNameId;

    }

}
