// Stand-in for the Facebook Android SDK's FacebookSdk: initialising only records that it was done,
// so FacebookManager.logIn can check isInitialized().
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private static volatile boolean initialized = false;

    private FacebookSdk() {
    }

    public static synchronized void sdkInitialize(Context applicationContext) {
        initialized = true;
    }

    public static synchronized boolean isInitialized() {
        return initialized;
    }
}
