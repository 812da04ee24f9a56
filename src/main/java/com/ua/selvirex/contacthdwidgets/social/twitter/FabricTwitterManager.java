/*
 * Signs a user in to Twitter through the Twitter SDK and pages through the accounts they follow,
 * converting them to SocialFriend models. A successful login saves the token, secret, user id and
 * name to Preferences. When the SDK has no session, tryGetActiveSession rebuilds one from those
 * values, so later runs can skip the login screen. The hosting activity forwards onActivityResult
 * here so the auth client can finish a login it started. getFriendsList needs an active session
 * and gathers pages of 200 before calling the listener once.
 */
package com.ua.selvirex.contacthdwidgets.social.twitter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.twitter.sdk.android.core.models.User;
import com.ua.selvirex.contacthdwidgets.enums.ContactType;
import com.ua.selvirex.contacthdwidgets.models.SocialFriend;
import com.ua.selvirex.contacthdwidgets.utils.L;
import com.ua.selvirex.contacthdwidgets.utils.Preferences;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class FabricTwitterManager {

    private static final String TAG = FabricTwitterManager.class.getSimpleName();

    /**
     * Auth client that opens the login screen and receives its activity result.
     */
    private TwitterAuthClient client;
    private static FabricTwitterManager instance = null;

    // Weak, so the singleton does not keep a finished activity alive.
    private WeakReference<Activity> activity;

    private Preferences preferences = Preferences.getInstance();

    public FabricTwitterManager() {
        if (client == null) {
            client = new TwitterAuthClient();
        }
    }

    public static FabricTwitterManager getInstance() {
        if (instance == null) instance = new FabricTwitterManager();
        return instance;
    }

    /**
     * Reuses an active or stored session when one exists and reports success at once without a
     * network call; otherwise opens authorization and saves the four session values before
     * reporting success.
     */
    public void login(Activity activity, final String action, final OnTwLoginStatusListener loginListener) {
        this.activity = new WeakReference<>(activity);
        TwitterSession session = tryGetActiveSession();
        if (session == null) {
            client.authorize(activity, new Callback<TwitterSession>() {
                @Override
                public void success(Result<TwitterSession> twitterSessionResult) {

                    String accessToken = twitterSessionResult.data.getAuthToken().token;
                    String accessTokenSecret = twitterSessionResult.data.getAuthToken().secret;
                    String userId = String.valueOf(twitterSessionResult.data.getUserId());
                    String userName = String.valueOf(twitterSessionResult.data.getUserName());

                    preferences.setAccessToken(ContactType.twitter.toString(), accessToken);
                    preferences.setAccessTokenSecret(ContactType.twitter.toString(), accessTokenSecret);
                    preferences.setProfileId(ContactType.twitter.toString(), userId);
                    preferences.setProfileName(ContactType.twitter.toString(), userName);
                    loginListener.onTwLoginSucces(action);
                }

                @Override
                public void failure(TwitterException e) {
                    loginListener.onTwLoginFail(e.getMessage());
                }
            });
        } else {
            loginListener.onTwLoginSucces(action);
        }
    }

    /**
     * Returns the SDK's active session, or else one rebuilt from Preferences and made active;
     * returns null when any of token, secret, id or name is empty.
     */
    public TwitterSession tryGetActiveSession() {
        TwitterSession session = Twitter.getSessionManager().getActiveSession();

        if (session == null) {
            String accessToken = preferences.getAccessToken(ContactType.twitter.toString());
            String accessTokenSecret = preferences.getAccessTokenSecret(ContactType.twitter.toString());
            String userId = preferences.getProfileId(ContactType.twitter.toString());
            String userName = preferences.getProfileName(ContactType.twitter.toString());

            if (!TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(accessTokenSecret)
                    && !TextUtils.isEmpty(userId) && !TextUtils.isEmpty(userName)) {
                TwitterAuthToken twitterAuthToken = new TwitterAuthToken(accessToken, accessTokenSecret);
                // Long.valueOf throws NumberFormatException if the stored id is not numeric.
                session = new TwitterSession(twitterAuthToken, Long.valueOf(userId), userName);
                Twitter.getSessionManager().setActiveSession(session);
            }
        }
        return session;
    }

    /**
     * The auth client completes a login started by authorize from this result, so the activity's
     * onActivityResult has to call it.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        client.onActivityResult(requestCode, resultCode, data);
    }

    public void getFriendsList(final OnGetTwFriendsListListener friendsListListener) {
        // Expects login or tryGetActiveSession to have set an active session; with none, getUserId
        // is called on null and throws.
        TwitterSession session = Twitter.getSessionManager().getActiveSession();
        long userId = session.getUserId();
        ArrayList<User> friends = new ArrayList<>();
        // Starts at cursor -1, which the Twitter API treats as the first page, asking for 200
        // users per page.
        getFriendsList(friends, session, userId, 200, -1L, friendsListListener);
    }

    private void getFriendsList(final ArrayList<User> friends, final TwitterSession session,
                                final long userId, final int count, final long cursor,
                                final OnGetTwFriendsListListener friendsListListener) {
        // Each page builds a new API client for the same session.
        MyTwitterApiClient myTwitterApiClient = new MyTwitterApiClient(session);

        myTwitterApiClient.getCustomService().friends(userId, count, cursor, new Callback<FriendsResult>() {
            @Override
            public void success(Result<FriendsResult> result) {

                L.e(TAG, result.toString());

                FriendsResult friendsResult = result.data;
                // Every page appends into the same list, so the listener receives all pages in one
                // call.
                friends.addAll(friendsResult.getUsers());

                // Keep paging until the API reports no further cursor
                if (friendsResult.getNextCursor() > 0) {
                    // E.g. 450 followed accounts take three calls returning 200, 200 and 50 users;
                    // the last reports next_cursor 0, which ends paging and triggers conversion.
                    getFriendsList(friends, session, userId, 200, friendsResult.getNextCursor(), friendsListListener);
                } else {
                    friendsListListener.onGetTwFriendsListSucces(SocialFriend.convertTwUsersToFriends(friends));
                }
            }

            @Override
            public void failure(TwitterException exception) {
                // A failed page discards the users gathered so far; only the error message is
                // passed on.
                friendsListListener.onGetTwFriendsListFail(exception.getMessage());
            }
        });

    }

    /**
     * Gson target for friends/list.json, holding the cursor of the next page and this page's
     * users.
     */
    public class FriendsResult implements Serializable {
        @SerializedName("next_cursor")
        public long nextCursor;

        @SerializedName("users")
        public List<User> users;

        public long getNextCursor() {
            return nextCursor;
        }

        public List<User> getUsers() {
            return users;
        }
    }

    /**
     * Login outcome; success returns the action given to login.
     */
    public interface OnTwLoginStatusListener {
        void onTwLoginSucces(String action);

        void onTwLoginFail(String message);
    }

    /**
     * Friends-list outcome, called once after the last page or on the first failed page.
     */
    public interface OnGetTwFriendsListListener {
        void onGetTwFriendsListSucces(ArrayList<SocialFriend> friendsList);

        void onGetTwFriendsListFail(String message);
    }
}
