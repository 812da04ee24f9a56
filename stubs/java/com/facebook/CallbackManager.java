// Stand-in for the Facebook Android SDK's CallbackManager: routes activity results to the
// callbacks registered on it (here, the stand-in LoginManager's login callback).
package com.facebook;

import android.content.Intent;

import com.facebook.internal.CallbackManagerImpl;

public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {

        public static CallbackManager create() {
            return new CallbackManagerImpl();
        }
    }
}
