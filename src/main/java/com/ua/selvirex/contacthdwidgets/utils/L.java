package com.ua.selvirex.contacthdwidgets.utils;

import android.util.Log;

/**
 * Thin logging wrapper over android.util.Log. A null message is logged as "null".
 */
public class L {

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
