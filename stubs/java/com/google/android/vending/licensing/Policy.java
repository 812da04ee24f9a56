// Stand-in for Google Play Licensing Verification Library (LVL) Policy: only the response codes
// the app reads. The licence server is not rebuilt; LicenseChecker always reports NOT_LICENSED.
package com.google.android.vending.licensing;

public interface Policy {

    /** The server says the app is licensed. */
    int LICENSED = 0x0100;

    /** The server says the app is not licensed. */
    int NOT_LICENSED = 0x0231;

    /** No answer from the server; the check may be tried again. */
    int RETRY = 0x0123;
}
