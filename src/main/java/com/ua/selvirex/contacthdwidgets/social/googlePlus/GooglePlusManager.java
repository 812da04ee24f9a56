/*
 * Signs the user in to Google+ through a GoogleApiClient and loads the people visible to that
 * user. One shared instance keeps the client, the hosting activity, the last listener and action,
 * and two flags that drive error resolution. onCreate must run first to build the client for an
 * activity. login then connects. When the connection fails with a resolution, the manager starts
 * the resolution UI, and the activity's onActivityResult, forwarded here, reconnects. onConnected
 * reports the current person. getFriendsList pages through the visible people and reports the
 * whole list once.
 */
package com.ua.selvirex.contacthdwidgets.social.googlePlus;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.plus.People;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;
import com.google.android.gms.plus.model.people.PersonBuffer;
import com.ua.selvirex.contacthdwidgets.models.SocialFriend;

import java.util.ArrayList;

public class GooglePlusManager implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    private static GooglePlusManager instance = null;

    private static final String TAG = GooglePlusManager.class.getSimpleName();
    /**
     * Used both for startResolutionForResult and for the Play Services error dialog, so both
     * results come back through onActivityResult under this code.
     */
    private static final int RC_RESOLVE_ERR = 1;

    private static final String SCOPE_PLUS_LOGIN = "https://www.googleapis.com/auth/plus.login";
    private static final String SCOPE_PLUS_ME = "https://www.googleapis.com/auth/plus.me";

    /**
     * Built by onCreate; login and getFriendsList use it directly, so onCreate has to run before
     * either.
     */
    private GoogleApiClient mGoogleApiClient;

    /**
     * Set by login and cleared on connect or when the user declines; while it is true, a
     * connection failure opens resolution UI instead of being reported.
     */
    private boolean mShouldResolve = false;
    /**
     * True while a resolution activity is showing, so a further failure in that time doesn't open
     * a second one.
     */
    private boolean mIsResolving = false;

    private Activity activity;

    private OnGooglePlusLoginStatusListener loginListener;

    /**
     * Kept from the last login call and passed back both on login success and with the friends
     * list.
     */
    private String action;

    public static GooglePlusManager getInstance() {
        if (instance == null) {
            instance = new GooglePlusManager();
        }

        return instance;
    }

    //Activity must forward its onActivityResult to this manager

    public void onCreate(Activity activity) {
        // Each call builds a new client bound to this activity, which also hosts the resolution
        // UI. The previous activity's client is disconnected first, so it is released.
        this.activity = activity;
        if (mGoogleApiClient != null)
            mGoogleApiClient.disconnect();
        mGoogleApiClient = new GoogleApiClient.Builder(activity)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(Plus.API)
                .addScope(new Scope(SCOPE_PLUS_LOGIN))
                .addScope(new Scope(SCOPE_PLUS_ME))
                .addScope(new Scope("profile"))
                .addScope(new Scope("email"))
                .build();
    }

    public void login(String action, OnGooglePlusLoginStatusListener loginListener) {
        this.loginListener = loginListener;
        this.action = action;
        // Availability is checked against the activity stored by onCreate.
        if (!isGooglePlusAvailable(activity)) {
            if (loginListener != null) {
                loginListener.onGooglePlusLoginFail("Google Plus not available");
            }
        } else {
            if (!mGoogleApiClient.isConnected()) {
                mShouldResolve = true;

                mGoogleApiClient.connect();
            } else {
                // Already connected: reports the current person at once, with a null bundle,
                // instead of reconnecting.
                onConnected(null);
            }
        }
    }

    public void getFriendsList(OnGetGooglePlusFriendsListListener listener) {
        ArrayList<SocialFriend> socialFriends = new ArrayList<>();
        // An empty page token asks for the first page.
        getFriendsList(socialFriends, "", listener);
    }

    private void getFriendsList(final ArrayList<SocialFriend> socialFriends, String pageToken, final OnGetGooglePlusFriendsListListener listener) {
        // Each page's callback appends to the same list and requests the next page with the
        // returned token; the listener is called once, after the last page. Pages of 100 and 30
        // people give one call with 130.
        Plus.PeopleApi.loadVisible(mGoogleApiClient, pageToken).setResultCallback(new ResultCallback<People.LoadPeopleResult>() {
            @Override
            public void onResult(People.LoadPeopleResult loadPeopleResult) {
                PersonBuffer personBuffer = loadPeopleResult.getPersonBuffer();
                socialFriends.addAll(SocialFriend.convertGooglePlusUserToFriend(personBuffer));
                Log.d(TAG, "Google Plus Person size = " + socialFriends.size());

                if (!TextUtils.isEmpty(loadPeopleResult.getNextPageToken())) {
                    getFriendsList(socialFriends, loadPeopleResult.getNextPageToken(), listener);
                } else {
                    if (listener != null) {
                        listener.onGetGooglePlusFriendsListSuccess(action, socialFriends);
                    }
                }
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult:" + requestCode + ":" + resultCode + ":" + data);

        // Other request codes are ignored, so the activity can forward every result here.
        if (requestCode == RC_RESOLVE_ERR) {
            // If the user cancels the resolution, mShouldResolve goes false, so the reconnect
            // below reports its failure to the listener instead of prompting again.
            if (resultCode != Activity.RESULT_OK) {
                mShouldResolve = false;
            }

            mIsResolving = false;
            mGoogleApiClient.connect();
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.d(TAG, "onConnectionFailed:" + connectionResult);

        // Only the first failure of a login attempt opens UI. If the user signs in, the reconnect
        // succeeds. If the user cancels, the next failure takes the else branch.
        if (!mIsResolving && mShouldResolve) {
            if (connectionResult.hasResolution()) {
                try {
                    connectionResult.startResolutionForResult(activity, RC_RESOLVE_ERR);

                    // Set after the launch succeeds; a failed launch lands in the catch and leaves
                    // it false.
                    mIsResolving = true;
                } catch (IntentSender.SendIntentException e) {
                    Log.e(TAG, "Could not resolve ConnectionResult.", e);
                    mIsResolving = false;
                    // mShouldResolve stays true, so if this reconnect fails too, resolution is
                    // tried again.
                    mGoogleApiClient.connect();
                }
            } else {
                // A failure with no resolution goes to the Play Services check in showErrorDialog.
                showErrorDialog(connectionResult);
            }
        } else {
            // Reached while a resolution is already showing or after the user declined; the login
            // ends with the connection's error text.
            if (loginListener != null) {
                loginListener.onGooglePlusLoginFail(connectionResult.getErrorMessage());
            }
        }
    }

    private void showErrorDialog(ConnectionResult connectionResult) {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(activity);
        // Checks Play Services themselves, apart from the connection result, to choose between the
        // system dialog and a plain failure.
        if (resultCode != ConnectionResult.SUCCESS) {
            if (apiAvailability.isUserResolvableError(resultCode)) {
                // If the dialog is acted on, the result returns through onActivityResult and
                // reconnects; cancelling it ends the login with "Services not found".
                apiAvailability.getErrorDialog(activity, resultCode, RC_RESOLVE_ERR, new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        mShouldResolve = false;
                        loginListener.onGooglePlusLoginFail("Services not found");
                    }
                }).show();
            } else {
                Log.e(TAG, "Google Play Services Error:" + connectionResult);
                String errorString = apiAvailability.getErrorString(resultCode);
                mShouldResolve = false;
                loginListener.onGooglePlusLoginFail(errorString);
            }
        } else {
            // Play Services are fine, but the connection failed with no resolution (a network
            // error, for one), so the login ends with that error.
            mShouldResolve = false;
            if (loginListener != null) {
                loginListener.onGooglePlusLoginFail(connectionResult.getErrorMessage());
            }
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        Log.d(TAG, "onConnected:" + bundle);
        // Clearing this means failures after a successful connection are reported to the listener
        // rather than prompting UI.
        mShouldResolve = false;

        // getCurrentPerson may give null even when connected; the listener then gets "Person not
        // found".
        Person currentUser = Plus.PeopleApi.getCurrentPerson(mGoogleApiClient);
        if (currentUser != null) {
            if (loginListener != null) {
                loginListener.onGooglePlusLoginSuccess(action, currentUser);
            }
        } else {
            if (loginListener != null) {
                loginListener.onGooglePlusLoginFail("Person not found");
            }
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        // A suspension is only logged; no listener is told.
        Log.i(TAG, "onConnectionSuspended");
    }

    public boolean isGooglePlusAvailable(Context context) {
        // True only for SUCCESS; missing, disabled or outdated Play Services all give false.
        return GooglePlayServicesUtil.isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
    }

    public interface OnGooglePlusLoginStatusListener {
        void onGooglePlusLoginSuccess(String action, Person currentUser);

        void onGooglePlusLoginFail(String errorMessage);
    }

    public interface OnGetGooglePlusFriendsListListener {
        void onGetGooglePlusFriendsListSuccess(String action, ArrayList<SocialFriend> socialFriends);
    }
}
