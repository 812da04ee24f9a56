/*
 * Wraps the Odnoklassniki SDK behind a shared instance created on first use. It signs the user in,
 * stores the current user's id, and loads friends' profiles, conversations and online states. It
 * also maps online strings to small integers. login must succeed before getCurrentUser, because
 * the token that getCurrentUser saves to Preferences comes from the accessToken field set in the
 * login callback. getCurrentUser and getFriendsList run on new background threads and report
 * through listeners, while getConversationArrayList and getFriendsOnlineStatus block the caller
 * and return maps. Friend data comes from friends.get for the ids, then users.getInfo in chunks of
 * 90.
 */
package com.ua.selvirex.contacthdwidgets.social.odnoklassniki;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.ua.selvirex.contacthdwidgets.App;
import com.ua.selvirex.contacthdwidgets.db.entity.MessageThread;
import com.ua.selvirex.contacthdwidgets.enums.ContactType;
import com.ua.selvirex.contacthdwidgets.models.SocialFriend;
import com.ua.selvirex.contacthdwidgets.utils.ConvertUtils;
import com.ua.selvirex.contacthdwidgets.utils.DateUtils;
import com.ua.selvirex.contacthdwidgets.utils.L;
import com.ua.selvirex.contacthdwidgets.utils.Preferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import ru.ok.android.sdk.Odnoklassniki;
import ru.ok.android.sdk.OkListener;
import ru.ok.android.sdk.util.OkAuthType;

public class OdnoklassnikiManager {

    private static final String TAG = OdnoklassnikiManager.class.getSimpleName();

    /**
     * SDK client built in the constructor; every request in this class goes through it.
     */
    private Odnoklassniki odnoklassniki;
    /**
     * Shared instance, created by the first getInstance call.
     */
    private static OdnoklassnikiManager instance = null;

    /**
     * Set only by a successful login callback and read by getCurrentUser, which persists it; it
     * stays null until login succeeds.
     */
    private String accessToken;

    private Preferences preferences = Preferences.getInstance();

    public OdnoklassnikiManager() {
        // Creates the SDK client with the application context, then asks the SDK to check stored
        // tokens; the result is only logged, so callers learn nothing from it.
        odnoklassniki = Odnoklassniki.createInstance(App.getInstance(), "YOUR_APP_ID", "YOUR_APP_KEY");

        odnoklassniki.checkValidTokens(new OkListener() {
            @Override
            public void onSuccess(final JSONObject json) {
                L.e(TAG, "checkValidTokens onSuccess " + json.toString());
            }

            @Override
            public void onError(final String error) {
                L.e(TAG, "checkValidTokens onError " + error);
            }
        });
    }

    public static OdnoklassnikiManager getInstance() {
        if (instance == null) instance = new OdnoklassnikiManager();
        return instance;
    }

    /**
     * Starts SDK authorization with the redirect URI, any auth type and the two requested scopes.
     * On success it keeps access_token, or an empty string if absent through optString. The
     * caller's action is passed back unchanged so the caller can tell which flow asked for login.
     */
    public void login(final String action, final OnOdklLoginStatusListener loginListener) {
        odnoklassniki.requestAuthorization(new OkListener() {
            @Override
            public void onSuccess(final JSONObject json) {
                accessToken = json.optString("access_token");
                loginListener.onOdklLoginSuccess(action);
            }

            @Override
            public void onError(final String error) {
                loginListener.onOdklLoginFail("Login error: " + error);
            }
        }, "okauth://okYOUR_APP_ID", OkAuthType.ANY, "VALUABLE_ACCESS", "Messaging");
    }

    public void getCurrentUser(final String action, final OnGetCurrentOdklUserListener listener) {
        // The request is a blocking network call, so it runs on a new thread; both listener
        // callbacks fire on that thread, not the UI thread.
        new Thread() {
            @Override
            public void run() {
                String currentUserString = null;
                String currentUserId = null;

                try {
                    currentUserString = odnoklassniki.request("users.getCurrentUser", null, "get");
                    // An empty or null response counts as failure; a response lacking uid throws
                    // in getString and also ends in onGetOdklUserFail.
                    if (!TextUtils.isEmpty(currentUserString)) {
                        JSONObject jsonObject = new JSONObject(currentUserString);
                        currentUserId = jsonObject.getString("uid");

                        // Token and profile id are stored under the odkl key only after uid
                        // parses, so a failed lookup leaves Preferences untouched.
                        preferences.setAccessToken(ContactType.odkl.toString(), accessToken);
                        preferences.setProfileId(ContactType.odkl.toString(), currentUserId);

                        listener.onGetOdklUserSuccess(action, currentUserString);
                    } else {
                        listener.onGetOdklUserFail("Get current user error");
                    }
                } catch (Exception e) {
                    listener.onGetOdklUserFail("Get current user Exception");
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Loads all friends' profiles off the UI thread and delivers them on the activity's UI thread.
     * Any exception stops further batches, but the listener still receives whatever was collected,
     * possibly an empty list.
     */
    public void getFriendsList(final Activity activity, final OnGetOdklFriendsListListener listener) {
        new Thread() {
            @Override
            public void run() {
                final String friendsIdList;
                final ArrayList<SocialFriend> socialFriends = new ArrayList<>();
                try {
                    // The friends.get response is a JSON array of quoted ids; stripping quotes and
                    // brackets leaves a comma-separated list, e.g. ["11","22"] becomes 11,22,
                    // which split then turns into two ids.
                    friendsIdList = odnoklassniki.request("friends.get", null, "get").replaceAll("[\\\"\\[\\]]", "");

                    String[] friendsIdArray = friendsIdList.split(",");

                    // Request friend info in batches of ids
                    for (int i = 0, count = 90; i < friendsIdArray.length; i = i + count) {
                        // The end index is clamped to the array length: with 200 ids the slices
                        // are 0–90, 90–180 and 180–200.
                        String[] batchIds = Arrays.copyOfRange(friendsIdArray, i, i + count > friendsIdArray.length ? friendsIdArray.length : i + count);
                        socialFriends.addAll(getFriendsList(ConvertUtils.arrayToString(batchIds)));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) listener.onGetOdklFriendsListSuccess(socialFriends);
                    }
                });
            }
        }.start();


    }

    /**
     * Fetches one batch: the id string built by the caller goes into uids, and SocialFriend turns
     * the users.getInfo JSON into friend models; exceptions propagate, which ends the caller's
     * batching.
     */
    private ArrayList<SocialFriend> getFriendsList(String friendsIdList) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("uids", friendsIdList);
        params.put("fields", "uid, name, birthday, online, last_online," +
                "url_profile, url_profile_mobile, url_chat, url_chat_mobile, " +
                "photo_id, pic50x50, pic128x128, pic640x480");

        String friendsInfoString = odnoklassniki.request("users.getInfo", params, "get");
        return SocialFriend.convertOdklUsersToFriends(friendsInfoString);
    }

    /**
     * Blocking call that lists conversations with their last message, keyed by the friend's uid.
     * Any failure, including a missing field in one entry, stops the loop and returns the threads
     * read so far.
     */
    public HashMap<String, MessageThread> getConversationArrayList() {
        HashMap<String, MessageThread> conversationArrayList = new HashMap<>();

        Map<String, String> params = new HashMap<>();
        // Makes the API include each conversation's last message text and time, which the loop
        // reads for every thread.
        params.put("return_last_msg", "true");

        try {
            String conversationStringArray = odnoklassniki.request("messages.getConversations", params, "get");

            JSONArray chatArray = new JSONArray(conversationStringArray);

            for (int i = 0, count = chatArray.length(); i < count; i++) {

                JSONObject messageObject = (JSONObject) chatArray.get(i);

                MessageThread messageThread = new MessageThread();
                messageThread.setFromProfileId(messageObject.getString("friend_uid"));
                messageThread.setMessage(messageObject.getString("last_msg_text"));
                messageThread.setUnreadMessageCount(messageObject.getInt("new_msgs_count"));
                messageThread.setLastMessageDate(DateUtils.odnoklassnikiTimeToLong(messageObject.getString("last_msg_time")));

                // A repeated friend_uid replaces the earlier thread, so the map holds one thread
                // per friend.
                conversationArrayList.put(messageThread.getFromProfileId(), messageThread);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return conversationArrayList;
    }


    /**
     * Like getFriendsList, this asks users.getInfo for the friend ids in batches of 90. It returns
     * a map from uid to the raw "online" value.
     */
    public HashMap<String, String> getFriendsOnlineStatus(Context context) {
        HashMap<String, String> statusList = new HashMap<>();
        String friendsIdList;

        try {
            // Same quote and bracket stripping as in getFriendsList, turning the id array into a
            // comma-separated string.
            friendsIdList = odnoklassniki.request("friends.get", null, "get").replaceAll("[\\\"\\[\\]]", "");
            String[] friendsIdArray = friendsIdList.split(",");

            // Same clamped 90-id slicing as getFriendsList, but only uid and online are requested
            // for each slice.
            for (int b = 0, batch = 90; b < friendsIdArray.length; b = b + batch) {
                Map<String, String> params = new HashMap<>();
                params.put("uids", ConvertUtils.arrayToString(Arrays.copyOfRange(friendsIdArray, b, b + batch > friendsIdArray.length ? friendsIdArray.length : b + batch)));
                params.put("fields", "uid, online");

                String friendsInfoString = odnoklassniki.request("users.getInfo", params, "get");

                L.e(TAG, "getFriendsOnlineStatus: " + friendsInfoString);

                // An empty array response skips parsing and adds nothing to the map.
                if (!"[]".equals(friendsInfoString)) {
                    JSONArray jsonArray = new JSONArray(friendsInfoString);
                    for (int i = 0, count = jsonArray.length(); i < count; i++) {
                        // The inner try skips one malformed entry without losing the rest of the
                        // batch, while a failed request or array parse ends all remaining batches.
                        try {
                            JSONObject friendObject = jsonArray.getJSONObject(i);
                            final String id = friendObject.getString("uid");

                            // A friend with no online field is recorded as offline.
                            String onlineType = "offline";
                            if (friendObject.has("online")) onlineType = friendObject.getString("online");

                            statusList.put(id, onlineType);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusList;
    }

    /**
     * @return Status in value of int:
     * 0 - offline
     * 1 - online desktop
     * 2 - online mobile
     */
    public static int getOnlineStatusType(String onlineStatus, boolean isInternetAvailable) {
        // Without internet every status is 0, and any unrecognised string, including null, also
        // stays 0; e.g. ("mobile", true) gives 2 and ("mobile", false) gives 0.
        int statusType = 0;
        if (isInternetAvailable) {
            if ("offline".equals(onlineStatus)) statusType = 0;
            else if ("web".equals(onlineStatus)) statusType = 1;
            else if ("mobile".equals(onlineStatus)) statusType = 2;
        }
        return statusType;
    }

    /**
     * Login outcome; success returns the action that was given to login.
     */
    public interface OnOdklLoginStatusListener {
        void onOdklLoginSuccess(String action);

        void onOdklLoginFail(String message);
    }

    /**
     * Current-user outcome, called on the background thread; success passes the raw
     * users.getCurrentUser JSON.
     */
    public interface OnGetCurrentOdklUserListener {
        void onGetOdklUserSuccess(String action, String currentUserString);

        void onGetOdklUserFail(String message);
    }

    /**
     * Friends result delivered on the UI thread; there is no failure callback, so errors show up
     * only as a shorter or empty list.
     */
    public interface OnGetOdklFriendsListListener {
        void onGetOdklFriendsListSuccess(ArrayList<SocialFriend> friendsList);
    }
}
