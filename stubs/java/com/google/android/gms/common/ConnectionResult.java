// Stand-in for Google Play services' ConnectionResult: the outcome of a GoogleApiClient connection
// or an availability check. The stand-in client's failures carry no resolution.
package com.google.android.gms.common;

import android.app.Activity;
import android.content.IntentSender;

public final class ConnectionResult {

    public static final int SUCCESS = 0;
    public static final int NETWORK_ERROR = 7;

    private final int statusCode;

    public ConnectionResult(int statusCode) {
        this.statusCode = statusCode;
    }

    public boolean hasResolution() {
        return false;
    }

    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        // No resolution to start.
    }

    public String getErrorMessage() {
        return statusCode == SUCCESS ? null : GoogleApiAvailability.getInstance().getErrorString(statusCode);
    }

    @Override
    public String toString() {
        return "ConnectionResult{statusCode=" + GoogleApiAvailability.getInstance().getErrorString(statusCode) + "}";
    }
}
