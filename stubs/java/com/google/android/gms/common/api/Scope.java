// Stand-in for Google Play services' Scope: an OAuth scope requested by a GoogleApiClient.
package com.google.android.gms.common.api;

public final class Scope {

    public Scope(String scopeUri) {
    }
}
