/*
 * Wraps the Facebook SDK for two tasks: logging in, and looking up one Facebook user through an
 * HTTP call to the Graph API. A single shared instance holds the CallbackManager, the OkHttpClient
 * and the Preferences store. Call sdkInitialize first. logIn registers a callback and starts the
 * SDK login, but the result only arrives when the hosting activity forwards its onActivityResult
 * here. A successful login stores the token and user id in Preferences. getFriend uses the SDK's
 * current access token, fetches the JSON on a background thread, and parses it into a Friend on
 * the main thread.
 */
package com.ua.selvirex.contacthdwidgets.social.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.ua.selvirex.contacthdwidgets.Config;
import com.ua.selvirex.contacthdwidgets.enums.ContactType;
import com.ua.selvirex.contacthdwidgets.network.GsonWrapper;
import com.ua.selvirex.contacthdwidgets.utils.L;
import com.ua.selvirex.contacthdwidgets.utils.Preferences;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

public final class FacebookManager {

    private static String TAG = FacebookManager.class.getSimpleName();
    /**
     * Created on the first getInstance call, so every caller shares one CallbackManager and one
     * HTTP client.
     */
    private static FacebookManager instance;
    private Preferences preferences;
    /**
     * Read permissions requested by logIn; only public_profile is asked for.
     */
    private final List<String> permissions;
    private CallbackManager callbackManager;
    private OkHttpClient client;

    /**
     * getFriend concatenates the constant itself into the URL, so its name is what lands in the
     * query; each sizeName here equals its constant's name, so getSizeName gives the same text.
     */
    public enum PictureType {
        small("small"),
        normal("normal"),
        large("large"),
        square("square");

        private String sizeName;

        PictureType(String sizeName) {
            this.sizeName = sizeName;
        }

        public String getSizeName() {
            return sizeName;
        }
    }

    public interface OnFbLoginListener {
        void onFbLoginCancel();

        void onFbLoginError(String errorMessage);

        void onFbLoginSuccess(String action);
    }

    public interface OnGetFbFriendListener {
        void onGetFbFriendSuccess(Friend friend);

        void onGetFbFriendFail(String errorMessage);
    }

    public static FacebookManager getInstance() {
        if (instance == null) {
            instance = new FacebookManager();
        }
        return instance;
    }

    private FacebookManager() {
        preferences = Preferences.getInstance();
        permissions = Arrays.asList("public_profile");
        callbackManager = CallbackManager.Factory.create();
        client = new OkHttpClient();
    }

    /**
     * Initialize fb sdk - recommend to use in Application
     */
    public void sdkInitialize(Context applicationContext) {
        FacebookSdk.sdkInitialize(applicationContext);
    }

    /**
     * Log in into fb
     *
     * @param activity      current activity as context for create fb dialog
     * @param action        action passed back to the listener on success
     * @param loginListener listener
     */
    public void logIn(final Activity activity, final String action, final OnFbLoginListener loginListener) {
        // Without a prior sdkInitialize call the listener gets the error at once and no login
        // dialog opens.
        if (!FacebookSdk.isInitialized()) {
            loginListener.onFbLoginError("SDK not init");
            return;
        }

        // Ends any current session first, so the login flow starts anew instead of keeping the old
        // token.
        logOut();

        // This callback fires only after the activity forwards its result to onActivityResult
        // below; if it doesn't, the listener is never called.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {

            @Override
            public void onSuccess(LoginResult loginResult) {
                AccessToken accessToken = loginResult.getAccessToken();
                // Token and user id are stored under the key ContactType.fb.toString(), so code
                // reading Preferences with that key sees this login.
                preferences.setAccessToken(ContactType.fb.toString(), accessToken.getToken());
                preferences.setProfileId(ContactType.fb.toString(), accessToken.getUserId());
                loginListener.onFbLoginSuccess(action);
            }

            @Override
            public void onCancel() {
                loginListener.onFbLoginCancel();
            }

            @Override
            public void onError(FacebookException error) {
                // Falls back to an empty string when the exception or its message is null or
                // empty, so the listener never receives null.
                String errorMessage = "";
                if (error != null && !TextUtils.isEmpty(error.getMessage())) {
                    errorMessage = error.getMessage();
                }
                loginListener.onFbLoginError(errorMessage);
            }

        });
        LoginManager.getInstance().logInWithReadPermissions(activity, permissions);
    }

    /**
     * Log out from fb
     */
    public void logOut() {
        LoginManager.getInstance().logOut();
    }

    /**
     * Get fb friend information by nickname or id
     */
    public void getFriend(final String friendUserNameOrId, final OnGetFbFriendListener getFriendListener) {
        // The token is read when this is called, from the SDK's current session, so it needs a
        // completed login; the name or id is appended to the URL unencoded.
        final String url = Config.FACEBOOK_GRAPH_URL + friendUserNameOrId + "?access_token=" + AccessToken.getCurrentAccessToken().getToken();

        new AsyncTask<Void, Integer, String>() {

            @Override
            protected String doInBackground(Void... params) {
                // Any failure leaves the empty string, which onPostExecute reports as "Error get
                // friend".
                String response = "";
                try {
                    response = sendGetRequest(url);
                } catch (Exception e) {
                    L.e(TAG, "Error get friend by nickname or id " + friendUserNameOrId);
                }
                return response;
            }

            @Override
            protected void onPostExecute(String response) {
                if (!TextUtils.isEmpty(response)) {
                    try {
                        // Gson fills only id and name here; a reply without an id field, such as a
                        // Graph error object, leaves id null.
                        Friend friend = GsonWrapper.getGson().fromJson(response, Friend.class);
                        if (!TextUtils.isEmpty(friend.getId())) {
                            friend.setPictureSquareUrl("https://graph.facebook.com/" + friend.getId() + "/picture?type=" + PictureType.square);
                            friend.setPictureLargeUrl("https://graph.facebook.com/" + friend.getId() + "/picture?type=" + PictureType.large);
                            getFriendListener.onGetFbFriendSuccess(friend);
                        } else {
                            getFriendListener.onGetFbFriendFail("User not found");
                        }
                    } catch (Exception e) {
                        // Malformed JSON ends here with the parser's exception message.
                        getFriendListener.onGetFbFriendFail(e.getMessage());
                    }
                } else {
                    getFriendListener.onGetFbFriendFail("Error get friend");
                }
            }
        }.execute();
    }

    private String sendGetRequest(String url) throws IOException {
        Request request = new Request.Builder()
                .url(url)
                .build();
        Response response = client.newCall(request).execute();
        // Returns the body whatever the HTTP status, so error replies reach the parsing in
        // onPostExecute and end as "User not found" when they carry no id.
        return response.body().string();
    }

    /**
     * Call if use fb sdk logAppEvent
     */
    public void onPause(Context context) {
        AppEventsLogger.deactivateApp(context);
    }

    /**
     * Call if use fb sdk
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Must be called from the hosting activity's onActivityResult; it hands the login result
        // to callbackManager, which runs the callback registered in logIn.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Built by Gson from the Graph reply; getFriend sets the two picture URLs after parsing, and
     * they have no getters in this class.
     */
    public class Friend {

        String id;
        String name;
        String pictureSquareUrl;
        String pictureLargeUrl;

        public String getName() {
            return name;
        }

        public String getId() {
            return id;
        }

        public void setPictureSquareUrl(String pictureSquareUrl) {
            this.pictureSquareUrl = pictureSquareUrl;
        }

        public void setPictureLargeUrl(String pictureLargeUrl) {
            this.pictureLargeUrl = pictureLargeUrl;
        }
    }
}
