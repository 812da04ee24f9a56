// Stand-in for the Facebook Android SDK's AppEventsLogger (app-event analytics): does nothing.
package com.facebook.appevents;

import android.content.Context;

public class AppEventsLogger {

    private AppEventsLogger() {
    }

    public static void deactivateApp(Context context) {
    }
}
