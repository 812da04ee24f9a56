// Stand-in for Google Play services' Api: an API added to a GoogleApiClient (here only Plus.API).
package com.google.android.gms.common.api;

public final class Api {
}
