/*
 * Sends app events to Google Analytics through one lazily built Tracker, configured from the
 * global_tracker XML with automatic activity tracking, exception reporting and advertising-id
 * collection. Each static tracking method gets that tracker through the single instance, builds an
 * event from category, action and label, and sends it. Save and profile events put the device id
 * from DeviceInfo in the label.
 */
package com.ua.selvirex.contacthdwidgets.utils;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.ua.selvirex.contacthdwidgets.App;
import com.ua.selvirex.contacthdwidgetspromo.R;

public class GoogleAnalyticsUtils {
    private static GoogleAnalyticsUtils instance = null;

    private Tracker analyticsTracker;

    /**
     * Building the tracker here means the first getInstance call pays the setup cost, and later
     * calls reuse the cached field.
     */
    public GoogleAnalyticsUtils() {
        analyticsTracker = getDefaultTracker();
    }

    public static GoogleAnalyticsUtils getInstance() {
        if (instance == null) {
            instance = new GoogleAnalyticsUtils();
        }

        return (instance);
    }

    /**
     * Synchronized so concurrent callers on the same instance create at most one Tracker.
     */
    synchronized public Tracker getDefaultTracker() {
        if (analyticsTracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(App.getInstance());
            analyticsTracker = analytics.newTracker(R.xml.global_tracker);
            analyticsTracker.enableAutoActivityTracking(true);
            analyticsTracker.enableExceptionReporting(true);
            analyticsTracker.enableAdvertisingIdCollection(true);
        }
        return analyticsTracker;
    }

    //Event's send methods
    public static void trackSaveDataEvent(String category, boolean activityStartHasData, boolean activityEndHasData) {
        // The action depends on whether the screen had data when opened and when saved. None then
        // some is Add, some then none is Delete, some then some is Edit, and none then none sends
        // nothing.
        Tracker tracker = GoogleAnalyticsUtils.getInstance().getDefaultTracker();

        if (!activityStartHasData && activityEndHasData) {
            tracker.send(new HitBuilders.EventBuilder()
                    .setCategory(category)
                    .setAction("Add")
                    .setLabel("deviceId=" + DeviceInfo.getDeviceId())
                    .build());
        } else if (activityStartHasData && !activityEndHasData) {
            tracker.send(new HitBuilders.EventBuilder()
                    .setCategory(category)
                    .setAction("Delete")
                    .setLabel("deviceId=" + DeviceInfo.getDeviceId())
                    .build());
        } else if (activityStartHasData) {
            tracker.send(new HitBuilders.EventBuilder()
                    .setCategory(category)
                    .setAction("Edit")
                    .setLabel("deviceId=" + DeviceInfo.getDeviceId())
                    .build());
        }
    }

    public static void trackSaveProfileEvent(String category) {
        Tracker tracker = GoogleAnalyticsUtils.getInstance().getDefaultTracker();
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction("Save")
                .setLabel("deviceId=" + DeviceInfo.getDeviceId())
                .build());
    }

    /**
     * Uses the fixed Settings category and labels the event with the language code only, without a
     * device id.
     */
    public static void trackTranslateRequestEvent(String langCode) {
        Tracker tracker = GoogleAnalyticsUtils.getInstance().getDefaultTracker();
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory("Settings")
                .setAction("TranslateRequest")
                .setLabel("langCode=" + langCode)
                .build());
    }
}
