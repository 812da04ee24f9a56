// Stand-in for Google Play Licensing Verification Library (LVL) ServerManagedPolicy: only the
// constructor the app calls. It caches no licence response, so it never allows access.
package com.google.android.vending.licensing;

import android.content.Context;

public class ServerManagedPolicy implements Policy {

    public ServerManagedPolicy(Context context, AESObfuscator obfuscator) {
    }
}
