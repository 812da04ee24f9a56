// Stand-in for Google Play Licensing Verification Library (LVL) AESObfuscator: only the
// constructor the app calls. Nothing is stored, so it obfuscates nothing.
package com.google.android.vending.licensing;

public class AESObfuscator {

    public AESObfuscator(byte[] salt, String applicationId, String deviceId) {
    }
}
