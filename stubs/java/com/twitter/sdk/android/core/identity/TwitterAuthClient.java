// Stand-in for the Twitter Kit's TwitterAuthClient: sign-in succeeds at once, with no Twitter
// screen, for the account held by stubs.twitter.TwitterServerStub. As with the real kit, the result
// comes back to the calling activity's onActivityResult, which hands it to onActivityResult here;
// that makes the session active and calls the Callback given to authorize.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;

import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

import stubs.social.SignInResults;
import stubs.twitter.TwitterServerStub;

public class TwitterAuthClient {

    /** The request code the real kit uses for its authorization screen. */
    private static final int AUTH_REQUEST_CODE = 140;

    private static final String EXTRA_TOKEN = "tk";
    private static final String EXTRA_TOKEN_SECRET = "ts";
    private static final String EXTRA_USER_ID = "user_id";
    private static final String EXTRA_SCREEN_NAME = "screen_name";

    private Callback<TwitterSession> pendingCallback;

    public void authorize(Activity activity, Callback<TwitterSession> callback) {
        pendingCallback = callback;
        Intent data = new Intent();
        data.putExtra(EXTRA_TOKEN, TwitterServerStub.getToken());
        data.putExtra(EXTRA_TOKEN_SECRET, TwitterServerStub.getTokenSecret());
        data.putExtra(EXTRA_USER_ID, TwitterServerStub.getUserId());
        data.putExtra(EXTRA_SCREEN_NAME, TwitterServerStub.getScreenName());
        SignInResults.deliver(activity, AUTH_REQUEST_CODE, Activity.RESULT_OK, data);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != AUTH_REQUEST_CODE || pendingCallback == null) {
            return;
        }
        Callback<TwitterSession> callback = pendingCallback;
        pendingCallback = null;
        if (resultCode == Activity.RESULT_OK && data != null && data.getStringExtra(EXTRA_TOKEN) != null) {
            TwitterSession session = new TwitterSession(
                    new TwitterAuthToken(data.getStringExtra(EXTRA_TOKEN), data.getStringExtra(EXTRA_TOKEN_SECRET)),
                    data.getLongExtra(EXTRA_USER_ID, 0L), data.getStringExtra(EXTRA_SCREEN_NAME));
            Twitter.getSessionManager().setActiveSession(session);
            callback.success(new Result<TwitterSession>(session));
        } else {
            callback.failure(new TwitterException("Authorization failed, request was canceled."));
        }
    }
}
