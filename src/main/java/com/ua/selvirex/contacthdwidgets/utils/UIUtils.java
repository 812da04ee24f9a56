package com.ua.selvirex.contacthdwidgets.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import java.util.Map;
import java.util.Random;

public class UIUtils {

    private static final String TAG = UIUtils.class.getSimpleName();

    private static final Random random = new Random();

    // Toasts

    public static void showSimpleToast(Context context, int textResId) {
        showSimpleToast(context, textResId, Toast.LENGTH_SHORT);
    }

    public static void showSimpleToast(Context context, int textResId, int duration) {
        Toast.makeText(context, textResId, duration).show();
    }

    public static void showSimpleToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    // Network

    /**
     * True when any network is connected.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * True when the connected network is Wi-Fi.
     */
    public static boolean isWiFi(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    // Sizes

    public static int getPxFromDp(Context context, int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    /**
     * Sets the activity's window width to maxWidthDp, or to the display width when that is
     * narrower, and returns the width in px.
     */
    public static int setMaxActivityWidth(Activity activity, int maxWidthDp) {
        return setMaxWindowWidth(activity, activity.getWindow(), maxWidthDp);
    }

    /**
     * Same cap as setMaxActivityWidth, for a dialog's window.
     */
    public static int setMaxDialogWidth(Context context, Dialog dialog, int maxWidthDp) {
        return setMaxWindowWidth(context, dialog.getWindow(), maxWidthDp);
    }

    private static int setMaxWindowWidth(Context context, Window window, int maxWidthDp) {
        int displayWidth = context.getResources().getDisplayMetrics().widthPixels;
        int width = Math.min(displayWidth, getPxFromDp(context, maxWidthDp));

        WindowManager.LayoutParams params = window.getAttributes();
        params.width = width;
        window.setAttributes(params);

        return width;
    }

    /**
     * Measures, lays out and draws a view that is not attached to a window. The view takes the
     * size its content asks for.
     */
    public static Bitmap getBitmapByView(View view) {
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
        int width = Math.max(1, view.getMeasuredWidth());
        int height = Math.max(1, view.getMeasuredHeight());
        view.layout(0, 0, width, height);

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    // Broadcast actions

    public static boolean isPackageReplaceAction(String action) {
        return Intent.ACTION_MY_PACKAGE_REPLACED.equals(action) || Intent.ACTION_PACKAGE_REPLACED.equals(action);
    }

    public static boolean isBootCompleteAction(String action) {
        return Intent.ACTION_BOOT_COMPLETED.equals(action);
    }

    // Values

    /**
     * Keeps the digits only: "id:12-34" gives "1234". Null stays null.
     */
    public static String getNumbersOnly(String text) {
        if (text == null) {
            return null;
        }
        return text.replaceAll("[^0-9]", "");
    }

    /**
     * Null counts as false.
     */
    public static boolean isTrue(Boolean value) {
        return value != null && value;
    }

    /**
     * A random int from min to max, both included.
     */
    public static int getRandomInt(int min, int max) {
        return min + random.nextInt(max - min + 1);
    }

    /**
     * The index of key in the map's iteration order, or 0 when the map does not hold it.
     */
    public static int getPositionByKey(Object key, Map<?, ?> map) {
        int position = 0;
        for (Object mapKey : map.keySet()) {
            if (mapKey.equals(key)) {
                return position;
            }
            position++;
        }
        return 0;
    }

    // App and device

    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            L.e(TAG, "getAppVersion " + e);
            return "";
        }
    }

    public static int getSdkVersion() {
        return DeviceInfo.getSdkVersion();
    }

    public static String getDeviceManufacturer() {
        return DeviceInfo.getDeviceManufacturer();
    }

    public static String getDeviceModel() {
        return DeviceInfo.getDeviceModel();
    }

    public static String getAndroidVersion() {
        return DeviceInfo.getAndroidVersion();
    }

    /**
     * The context is not needed: DeviceInfo reads the id through the Application.
     */
    public static String getDeviceId(Context context) {
        return DeviceInfo.getDeviceId();
    }
}
