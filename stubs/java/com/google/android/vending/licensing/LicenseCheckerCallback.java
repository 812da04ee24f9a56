// Stand-in for Google Play Licensing Verification Library (LVL) LicenseCheckerCallback: the three
// results a licence check can end in.
package com.google.android.vending.licensing;

public interface LicenseCheckerCallback {

    void allow(int reason);

    void dontAllow(int reason);

    void applicationError(int errorCode);
}
