/*
 * Maps a widget type to the string resource that labels its size or kind for display.
 */
package com.ua.selvirex.contacthdwidgets.widgetdata;

import com.ua.selvirex.contacthdwidgets.enums.WidgetType;
import com.ua.selvirex.contacthdwidgetspromo.R;

public class WidgetTypeText {

    /**
     * single_lock shares the 4x3 label, and folder and shortcut_folder share the folder label.
     */
    public static int getWidgetTypeTextResId(WidgetType widgetType) {

        // The 1x1 label stays for any enum constant not listed in the switch, so a non-null type
        // always gets a label. A null type throws NullPointerException at the switch.
        int resId = R.string.size_1x1;

        switch (widgetType) {
            case single_1x1:
                resId = R.string.size_1x1;
                break;
            case single_2x1:
                resId = R.string.size_2x1;
                break;
            case single_2x2:
                resId = R.string.size_2x2;
                break;
            case single_4x1:
                resId = R.string.size_4x1;
                break;
            case single_4x2:
                resId = R.string.size_4x2;
                break;
            case single_4x3:
            case single_lock:
                resId = R.string.size_4x3;
                break;
            case group:
                resId = R.string.size_group;
                break;
            case stack:
                resId = R.string.size_stack;
                break;
            case folder:
                resId = R.string.size_folder;
                break;
            case shortcut_folder:
                resId = R.string.size_folder;
                break;
            case last_sms_list:
                resId = R.string.size_last_sms_list;
                break;
            case last_call_list:
                resId = R.string.size_last_call_list;
                break;
        }

        return resId;

    }

}
