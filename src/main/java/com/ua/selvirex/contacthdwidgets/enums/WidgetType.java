/*
 * Describes every kind of home-screen widget the app provides, giving each a numeric id, a size in
 * grid cells and a flag that marks single-contact widgets. getWidgetType restores a type from its
 * stored id. getWidgetTypeByWidgetId asks the platform which provider class owns a widget id and
 * maps that class name to a type. Both lookups fall back to single_1x1 when nothing matches.
 * MainMenuButton.showButton reads the single flag to decide whether the settings button is
 * offered.
 */
package com.ua.selvirex.contacthdwidgets.enums;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;

import com.ua.selvirex.contacthdwidgets.widgetfolder.FolderWidgetPrivider;
import com.ua.selvirex.contacthdwidgets.widgetgroup.GroupWidgetProvider;
import com.ua.selvirex.contacthdwidgets.widgetgroup.GroupWidgetStackProvider;
import com.ua.selvirex.contacthdwidgets.widgetlastcalllist.LastCallListWidgetProvider;
import com.ua.selvirex.contacthdwidgets.widgetlastsmslist.LastSmsListWidgetProvider;
import com.ua.selvirex.contacthdwidgets.widgetsingle.Widget1x1Provider;
import com.ua.selvirex.contacthdwidgets.widgetsingle.Widget2x1Provider;
import com.ua.selvirex.contacthdwidgets.widgetsingle.Widget2x2Provider;
import com.ua.selvirex.contacthdwidgets.widgetsingle.Widget4x1Provider;
import com.ua.selvirex.contacthdwidgets.widgetsingle.Widget4x2Provider;
import com.ua.selvirex.contacthdwidgets.widgetsingle.Widget4x3Provider;
import com.ua.selvirex.contacthdwidgets.widgetsingle.WidgetLockscreenProvider;

public enum WidgetType {

    /**
     * Ids run from 0 to 13 without gaps or repeats, and getWidgetType matches on these ids rather
     * than on declaration order, so a new constant needs an unused id.
     */
    single_1x1(0, 1, 1, true),
    single_2x1(1, 2, 1, true),
    single_2x2(2, 2, 2, true),
    single_4x1(3, 4, 1, true),
    single_4x2(4, 4, 2, true),
    single_4x3(5, 4, 3, true),
    group(6, 4, 3, false),
    stack(7, 4, 3, false),
    group_list(8, 4, 3, false),
    folder(9, 1, 1, false),
    shortcut_folder(10, 1, 1, false),
    single_lock(11, 4, 3, true),
    last_sms_list(12, 4, 3, false),
    last_call_list(13, 4, 3, false);

    WidgetType(int typeId, int cellByWidth, int cellByHeight, boolean isSingle){
        this.isSingle = isSingle;
        this.typeId = typeId;
        this.cellByWidth = cellByWidth;
        this.cellByHeight = cellByHeight;
    }

    /**
     * True for the single_* constants and false for group, list and folder types.
     */
    private boolean isSingle;
    private int typeId;
    /**
     * Widget width and height measured in launcher grid cells, for example single_4x2 is four
     * cells wide and two high.
     */
    private int cellByWidth;
    private int cellByHeight;

    public int getTypeId() {
        return typeId;
    }

    public int getCellByWidth() {
        return cellByWidth;
    }

    public int getCellByHeight() {
        return cellByHeight;
    }

    public boolean isSingle() {
        return isSingle;
    }

    public static WidgetType getWidgetType(int typeId) {
        // An unknown id falls back to single_1x1, so 9 gives folder while 20 gives single_1x1.
        WidgetType result = single_1x1;

        for (WidgetType type : values()) {
            if (type.getTypeId() == typeId) {
                result = type;
                break;
            }
        }

        return result;
    }


    /**
     * Identifies a placed widget through AppWidgetManager, comparing the provider's class name
     * with each known provider class.
     */
    public static WidgetType getWidgetTypeByWidgetId(Context context, int widgetId) {
        // Stays single_1x1 when the widget id is 0, because both branches below require a non-zero
        // id, and also when the provider class matches none of the known classes.
        WidgetType widgetType = single_1x1;

        AppWidgetProviderInfo appWidgetInfo = AppWidgetManager.getInstance(context)
                .getAppWidgetInfo(widgetId);

        // No branch in this method yields group_list; shortcut_folder is produced only by the
        // branch below.
        if (appWidgetInfo != null && widgetId != 0) {
            ComponentName provider = appWidgetInfo.provider;
            final String className = provider.getClassName();
            if (Widget1x1Provider.class.getName().equals(className)) {
                widgetType = single_1x1;
            } else if (Widget2x1Provider.class.getName().equals(className)) {
                widgetType = single_2x1;
            } else if (Widget2x2Provider.class.getName().equals(className)) {
                widgetType = single_2x2;
            } else if (Widget4x1Provider.class.getName().equals(className)) {
                widgetType = single_4x1;
            } else if (Widget4x2Provider.class.getName().equals(className)) {
                widgetType = single_4x2;
            } else if (Widget4x3Provider.class.getName().equals(className)) {
                widgetType = single_4x3;
            } else if (WidgetLockscreenProvider.class.getName().equals(className)) {
                widgetType = single_lock;
            } else if (GroupWidgetProvider.class.getName().equals(className)) {
                widgetType = group;
            } else if (GroupWidgetStackProvider.class.getName().equals(className)) {
                widgetType = stack;
            } else if (FolderWidgetPrivider.class.getName().equals(className)) {
                widgetType = folder;
            } else if (LastSmsListWidgetProvider.class.getName().equals(className)) {
                widgetType = last_sms_list;
            } else if (LastCallListWidgetProvider.class.getName().equals(className)) {
                widgetType = last_call_list;
            }
        } else if (widgetId != 0) {
            // a non-zero id without provider info belongs to a shortcut folder
            widgetType = shortcut_folder;
        }

        return widgetType;
    }
}
