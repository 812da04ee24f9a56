/*
 * Maps each bundled font to its asset path under fonts/ and declares a shared, protected map from
 * names to Typeface objects, which subclasses can use to cache loaded typefaces.
 */
package com.ua.selvirex.contacthdwidgets.utils;

import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

public class FontUtils {
    protected final static Map<String, Typeface> loadedTypefacesMap = new HashMap<>();

    public enum Font {
        LoveStruck("fonts/love_struck.ttf"),
        RobotoBold("fonts/roboto_bold.ttf"),
        RobotoLightItalic("fonts/roboto_light_italic.ttf"),
        RobotoMediom("fonts/roboto_medium.ttf"),
        RobotoRegular("fonts/roboto_regular.ttf");

        public final String fileName;

        Font(String fileName) {
            this.fileName = fileName;
        }
    }
}
