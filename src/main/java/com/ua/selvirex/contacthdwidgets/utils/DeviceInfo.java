package com.ua.selvirex.contacthdwidgets.utils;

import android.os.Build;
import android.provider.Settings;

import com.ua.selvirex.contacthdwidgets.App;

/**
 * The one place that reads device facts. UIUtils' device methods hand on to these.
 */
public class DeviceInfo {

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * Never null: an unknown manufacturer gives "".
     */
    public static String getDeviceManufacturer() {
        return Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * The device's ANDROID_ID.
     */
    public static String getDeviceId() {
        return Settings.Secure.getString(App.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
