// Stand-in for the Facebook Android SDK's LoginManager: login succeeds at once, with no Facebook
// screen, for the account held by stubs.facebook.FacebookAccountStub. As with the real SDK, the
// result comes back to the calling activity's onActivityResult (posted to the main thread), which
// hands it to CallbackManager.onActivityResult and so to the FacebookCallback registered here.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.internal.CallbackManagerImpl;

import java.util.Collection;

import stubs.facebook.FacebookAccountStub;
import stubs.social.SignInResults;

public class LoginManager {

    /** The request code of the real SDK's login screen. */
    private static final int LOGIN_REQUEST_CODE = 64206;

    private static final String EXTRA_USER_ID = "stub_facebook_user_id";
    private static final String EXTRA_TOKEN = "stub_facebook_token";

    private static LoginManager instance;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(LOGIN_REQUEST_CODE, new CallbackManagerImpl.Callback() {
            @Override
            public boolean onActivityResult(int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_OK && data != null && data.getStringExtra(EXTRA_USER_ID) != null) {
                    AccessToken accessToken = new AccessToken(data.getStringExtra(EXTRA_TOKEN), data.getStringExtra(EXTRA_USER_ID));
                    AccessToken.setCurrentAccessToken(accessToken);
                    callback.onSuccess(new LoginResult(accessToken));
                } else {
                    callback.onCancel();
                }
                return true;
            }
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent data = new Intent();
        data.putExtra(EXTRA_USER_ID, FacebookAccountStub.getUserId());
        data.putExtra(EXTRA_TOKEN, FacebookAccountStub.getToken());
        SignInResults.deliver(activity, LOGIN_REQUEST_CODE, Activity.RESULT_OK, data);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
