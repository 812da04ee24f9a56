// Stand-in for the VK Android SDK's VKSdk: sign-in succeeds at once, with no VK screen, for the
// account held by stubs.vk.VkServerStub (set by a run or test). As with the real SDK, the result
// comes back to the calling activity's onActivityResult, which hands it to VKSdk.onActivityResult
// and the VKCallback given there. With no account held, the sign-in is cancelled.
package com.vk.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.vk.sdk.api.VKError;

import stubs.social.SignInResults;
import stubs.vk.VkServerStub;

public class VKSdk {

    /** The request code of the real SDK's authorization screen. */
    private static final int AUTH_REQUEST_CODE = 10485;

    private static final String EXTRA_ACCESS_TOKEN = "access_token";
    private static final String EXTRA_USER_ID = "user_id";

    public static void login(Activity activity, String... scope) {
        Intent data = new Intent();
        int resultCode = Activity.RESULT_CANCELED;
        if (VkServerStub.getUserId() != null) {
            data.putExtra(EXTRA_ACCESS_TOKEN, VkServerStub.getAccessToken());
            data.putExtra(EXTRA_USER_ID, VkServerStub.getUserId());
            resultCode = Activity.RESULT_OK;
        }
        SignInResults.deliver(activity, AUTH_REQUEST_CODE, resultCode, data);
    }

    /** True when a token from an earlier sign-in is still held. */
    public static boolean wakeUpSession(Context context) {
        return VKAccessToken.currentToken() != null;
    }

    public static boolean onActivityResult(int requestCode, int resultCode, Intent data, VKCallback<VKAccessToken> callback) {
        if (requestCode != AUTH_REQUEST_CODE) {
            return false;
        }
        if (resultCode == Activity.RESULT_OK && data != null && data.getStringExtra(EXTRA_ACCESS_TOKEN) != null) {
            VKAccessToken token = new VKAccessToken(data.getStringExtra(EXTRA_ACCESS_TOKEN), data.getStringExtra(EXTRA_USER_ID));
            VKAccessToken.setCurrentToken(token);
            callback.onResult(token);
        } else {
            callback.onError(new VKError(VKError.VK_CANCELED));
        }
        return true;
    }

    public static void logout() {
        VKAccessToken.setCurrentToken(null);
    }
}
