/*
 * Lists the selectable widget colors: 47 entries with keys 0 to 46, each pointing at the matching
 * widget color resource. A new map is built on each call, so a caller can change its copy without
 * affecting other callers.
 */
package com.ua.selvirex.contacthdwidgets.widgetdata;

import com.ua.selvirex.contacthdwidgets.db.entity.Color;
import com.ua.selvirex.contacthdwidgetspromo.R;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class WidgetColor {

    /**
     * Declared as HashMap but returns a LinkedHashMap. Iteration over keys or values therefore
     * runs in insertion order, 0 up to 46, unless the caller copies the entries into a plain
     * HashMap.
     */
    public static HashMap<Integer, Color> getColorHashMap(){

        // Insertion order here becomes display order, so the colors appear in key order.
        LinkedHashMap<Integer, Color> hmRemoteColor = new LinkedHashMap<>();
        // Each Color takes the key again as its id, then the color resource, then 1 as the third
        // argument on every entry. Keep the key and the id equal when adding colors, since a
        // lookup by either should land on the same entry.
        hmRemoteColor.put(0, new Color(0, R.color.widget_color_0,1));
        hmRemoteColor.put(1, new Color(1, R.color.widget_color_1,1));
        hmRemoteColor.put(2, new Color(2, R.color.widget_color_2,1));
        hmRemoteColor.put(3, new Color(3, R.color.widget_color_3,1));
        hmRemoteColor.put(4, new Color(4, R.color.widget_color_4,1));
        hmRemoteColor.put(5, new Color(5, R.color.widget_color_5,1));
        hmRemoteColor.put(6, new Color(6, R.color.widget_color_6,1));
        hmRemoteColor.put(7, new Color(7, R.color.widget_color_7,1));
        hmRemoteColor.put(8, new Color(8, R.color.widget_color_8,1));
        hmRemoteColor.put(9, new Color(9, R.color.widget_color_9,1));
        hmRemoteColor.put(10, new Color(10, R.color.widget_color_10,1));
        hmRemoteColor.put(11, new Color(11, R.color.widget_color_11,1));
        hmRemoteColor.put(12, new Color(12, R.color.widget_color_12,1));
        hmRemoteColor.put(13, new Color(13, R.color.widget_color_13,1));
        hmRemoteColor.put(14, new Color(14, R.color.widget_color_14,1));
        hmRemoteColor.put(15, new Color(15, R.color.widget_color_15,1));
        hmRemoteColor.put(16, new Color(16, R.color.widget_color_16,1));
        hmRemoteColor.put(17, new Color(17, R.color.widget_color_17,1));
        hmRemoteColor.put(18, new Color(18, R.color.widget_color_18,1));
        hmRemoteColor.put(19, new Color(19, R.color.widget_color_19,1));
        hmRemoteColor.put(20, new Color(20, R.color.widget_color_20,1));
        hmRemoteColor.put(21, new Color(21, R.color.widget_color_21,1));
        hmRemoteColor.put(22, new Color(22, R.color.widget_color_22,1));
        hmRemoteColor.put(23, new Color(23, R.color.widget_color_23,1));
        hmRemoteColor.put(24, new Color(24, R.color.widget_color_24,1));
        hmRemoteColor.put(25, new Color(25, R.color.widget_color_25,1));
        hmRemoteColor.put(26, new Color(26, R.color.widget_color_26,1));
        hmRemoteColor.put(27, new Color(27, R.color.widget_color_27,1));
        hmRemoteColor.put(28, new Color(28, R.color.widget_color_28,1));
        hmRemoteColor.put(29, new Color(29, R.color.widget_color_29,1));
        hmRemoteColor.put(30, new Color(30, R.color.widget_color_30,1));
        hmRemoteColor.put(31, new Color(31, R.color.widget_color_31,1));
        hmRemoteColor.put(32, new Color(32, R.color.widget_color_32,1));
        hmRemoteColor.put(33, new Color(33, R.color.widget_color_33,1));
        hmRemoteColor.put(34, new Color(34, R.color.widget_color_34,1));
        hmRemoteColor.put(35, new Color(35, R.color.widget_color_35,1));
        hmRemoteColor.put(36, new Color(36, R.color.widget_color_36,1));
        hmRemoteColor.put(37, new Color(37, R.color.widget_color_37,1));
        hmRemoteColor.put(38, new Color(38, R.color.widget_color_38,1));
        hmRemoteColor.put(39, new Color(39, R.color.widget_color_39,1));
        hmRemoteColor.put(40, new Color(40, R.color.widget_color_40,1));
        hmRemoteColor.put(41, new Color(41, R.color.widget_color_41,1));
        hmRemoteColor.put(42, new Color(42, R.color.widget_color_42,1));
        hmRemoteColor.put(43, new Color(43, R.color.widget_color_43,1));
        hmRemoteColor.put(44, new Color(44, R.color.widget_color_44,1));
        hmRemoteColor.put(45, new Color(45, R.color.widget_color_45,1));
        // The last key is 46. A new color goes after it with key 47 and a widget_color_47
        // resource, which must exist for this class to compile.
        hmRemoteColor.put(46, new Color(46, R.color.widget_color_46,1));

        // Calling get with an id outside 0 to 46 returns null, so callers holding a stored id
        // should handle a missing entry.
        return hmRemoteColor;

    }

}
