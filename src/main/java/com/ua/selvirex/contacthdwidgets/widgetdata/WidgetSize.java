/*
 * Converts a widget type's size in cells into a pixel width and height, read from cell dimension
 * resources through the application's resources.
 */
package com.ua.selvirex.contacthdwidgets.widgetdata;

import com.ua.selvirex.contacthdwidgets.App;
import com.ua.selvirex.contacthdwidgets.enums.WidgetType;
import com.ua.selvirex.contacthdwidgetspromo.R;

public class WidgetSize {

    /**
     * Cell counts 1 to 4 each pick their own dimension, and any other count, 0 included, uses the
     * one-cell size. getDimensionPixelSize rounds the dimension to whole pixels for the current
     * density.
     */
    public static int getWidgetWidth(WidgetType widgetType) {

        int resId;

        switch (widgetType.getCellByWidth()) {
            case 1:
                resId = R.dimen.cell_1_width;
                break;
            case 2:
                resId = R.dimen.cell_2_width;
                break;
            case 3:
                resId = R.dimen.cell_3_width;
                break;
            case 4:
                resId = R.dimen.cell_4_width;
                break;
            default:
                resId = R.dimen.cell_1_width;
                break;
        }

        return App.getInstance().getResources().getDimensionPixelSize(resId);

    }

    /**
     * Same lookup as the width but for height. A type 4 cells wide and 1 high gets cell_4_width
     * from the width method and cell_1_height here.
     */
    public static int getWidgetHeight(WidgetType widgetType) {

        int resId;

        switch (widgetType.getCellByHeight()) {
            case 1:
                resId = R.dimen.cell_1_height;
                break;
            case 2:
                resId = R.dimen.cell_2_height;
                break;
            case 3:
                resId = R.dimen.cell_3_height;
                break;
            case 4:
                resId = R.dimen.cell_4_height;
                break;
            default:
                resId = R.dimen.cell_1_height;
                break;
        }

        return App.getInstance().getResources().getDimensionPixelSize(resId);

    }

}
