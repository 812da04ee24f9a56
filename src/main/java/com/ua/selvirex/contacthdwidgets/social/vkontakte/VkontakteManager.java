/*
 * Wraps the VK SDK behind one app-wide instance: login with a saved session, friend lists, message
 * history, online status, and a long-poll loop that reports which user ids changed. Login saves
 * the action and listener so the later activity result can report to them, and the token and user
 * id are then kept in Preferences under the vk contact type. startLongPollConnection fetches a
 * server, key and ts, then startTimer runs one blocking request per timer cycle and schedules the
 * next one until stopLongPollConnection clears the shared timer field. Friend, history and status
 * requests hand their results to listener interfaces rather than returning them.
 */
package com.ua.selvirex.contacthdwidgets.social.vkontakte;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.ua.selvirex.contacthdwidgets.Config;
import com.ua.selvirex.contacthdwidgets.enums.ContactType;
import com.ua.selvirex.contacthdwidgets.models.SocialFriend;
import com.ua.selvirex.contacthdwidgets.utils.L;
import com.ua.selvirex.contacthdwidgets.utils.Preferences;
import com.ua.selvirex.contacthdwidgets.utils.UIUtils;
import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKCallback;
import com.vk.sdk.VKSdk;
import com.vk.sdk.api.VKApi;
import com.vk.sdk.api.VKError;
import com.vk.sdk.api.VKParameters;
import com.vk.sdk.api.VKRequest;
import com.vk.sdk.api.VKResponse;
import com.vk.sdk.api.model.VKApiGetLongPollServerResponse;
import com.vk.sdk.api.model.VKApiGetMessagesResponse;
import com.vk.sdk.api.model.VKApiLongPollServer;
import com.vk.sdk.api.model.VKApiMessage;
import com.vk.sdk.api.model.VKList;
import com.vk.sdk.api.model.VKUsersArray;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class VkontakteManager {

    private static String TAG = VkontakteManager.class.getSimpleName();
    /**
     * Permissions asked of VK when no saved session can be woken up.
     */
    private static final String[] SCOPE = new String[]{"friends", "offline", "messages", "email"};

    /**
     * Created lazily by getInstance, with no locking.
     */
    private static VkontakteManager instance = null;
    private Preferences preferences = Preferences.getInstance();

    private OkHttpClient client = new OkHttpClient();

    /**
     * Volatile because the timer thread reads it without holding the lock; null means no long-poll
     * loop is running, and each task compares it with its own timer to decide whether to go on.
     */
    private volatile Timer lonPollRefreshTimer;
    private static String lonPollConnectionTag = "long_poll_connection";
    /**
     * Wait time in seconds sent with the next long-poll request: 60 after a fresh start, 25 after
     * a request that returned nothing.
     */
    private int connectionTimeoutSec = 60;

    public static VkontakteManager getInstance() {
        if (instance == null) {
            instance = new VkontakteManager();
        }

        return instance;
    }

    private OnVkLoginStatusListener loginListener;
    private String action;

    public interface OnVkLoginStatusListener {
        void onVkLoginSuccess(String action);

        void onVkLoginFail(String message);
    }

    /**
     * If a saved session can be restored, the listener succeeds at once; otherwise VKSdk.login
     * opens the VK login screen, and the outcome only arrives when the activity passes its result
     * to onActivityResult, which reports to the listener and action saved here.
     */
    public void login(Activity activity, String action, OnVkLoginStatusListener listener) {
        this.action = action;
        loginListener = listener;

        if (VKSdk.wakeUpSession(activity)) {
            listener.onVkLoginSuccess(action);
        } else {
            VKSdk.login(activity, SCOPE);
        }
    }

    /**
     * Saving the user id here is what later lets canRefreshData return true.
     */
    public void setVKAccessToken(VKAccessToken res) {
        preferences.setAccessToken(ContactType.vk.toString(), res.accessToken);
        preferences.setProfileId(ContactType.vk.toString(), res.userId);
    }

    /**
     * Must be forwarded from the activity that was given to login; on success the token is saved
     * before the listener is told.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        VKSdk.onActivityResult(requestCode, resultCode, data, new VKCallback<VKAccessToken>() {
            @Override
            public void onResult(VKAccessToken res) {
                setVKAccessToken(res);
                loginListener.onVkLoginSuccess(action);
            }

            @Override
            public void onError(VKError error) {
                loginListener.onVkLoginFail("Vkontakte Login error: " + error.errorMessage);
            }
        });
    }

    public interface OnGetVkFriendsListListener {
        void onGetVkFriendsListSuccess(ArrayList<SocialFriend> friendsList);

        void onGetVkFriendsListFail(String message);
    }

    public void getFriendsList(final OnGetVkFriendsListListener listener) {
        // Runs asynchronously; the listener gets the friends converted to SocialFriend, with
        // nickname and several photo sizes requested.
        VKRequest request = VKApi.friends().get(VKParameters.from("fields", "nickname,photo_100,photo_200,photo_max_orig"));
        request.executeWithListener(new VKRequest.VKRequestListener() {

            @Override
            public void onComplete(VKResponse response) {
                VKUsersArray usersArray = (VKUsersArray) response.parsedModel;
                listener.onGetVkFriendsListSuccess(SocialFriend.convertVkUsersToFriends(usersArray));
            }

            @Override
            public void attemptFailed(VKRequest request, int attemptNumber, int totalAttempts) {

            }

            @Override
            public void onError(VKError error) {
                listener.onGetVkFriendsListFail("Error getting friends list: " + error.errorMessage);
            }
        });
    }

    public interface OnGetVkMessagesListListener {
        void onGetVkMessagesListSuccess(VKList<VKApiMessage> messagesList);

        void onGetVkMessagesListFail(String message);
    }

    public void getMessageHistory(String fromUserId, int count, final OnGetVkMessagesListListener listener) {
        VKRequest history = VKApi.messages().getHistory(VKParameters.from("user_id", fromUserId, "count", count));
        // Runs the request on the calling thread, so the listener is called before this method
        // returns.
        history.executeSyncWithListener(new VKRequest.VKRequestListener() {
            @Override
            public void onComplete(VKResponse response) {

                VKApiGetMessagesResponse messages = (VKApiGetMessagesResponse) response.parsedModel;
                listener.onGetVkMessagesListSuccess(messages.items);
            }

            @Override
            public void onError(VKError error) {
                listener.onGetVkMessagesListFail("Error getting messages: " + error.errorMessage);
            }
        });
    }

    public interface OnGetVkFriendsOnlineStatusListener {
        void onGetVkOnlineStatusSuccess(ArrayList<String> onlineFriendsList, ArrayList<String> onlineMobileFriendsList);

        void onGetVkOnlineStatusFail(String error);
    }

    public void getFriendsOnlineStatus(final OnGetVkFriendsOnlineStatusListener listener) {
        // Uses the user id of the current VK token, so a session must exist before this is called.
        final String userId = VKAccessToken.currentToken().userId;
        // With online_mobile set to 1 the response holds two id arrays, online and online_mobile,
        // which are copied below as strings.
        VKRequest request = VKApi.friends().getOnline(VKParameters.from("user_id", userId, "online_mobile", 1));
        request.executeSyncWithListener(new VKRequest.VKRequestListener() {
            @Override
            public void onComplete(VKResponse response) {

                JSONObject responseJson = response.json.optJSONObject("response");
                JSONArray onlineJsonArray = responseJson.optJSONArray("online");
                JSONArray onlineMobileJsonArray = responseJson.optJSONArray("online_mobile");

                ArrayList<String> online = new ArrayList<String>();
                for (int i = 0; i < onlineJsonArray.length(); i++) {
                    online.add(onlineJsonArray.optString(i));
                }

                ArrayList<String> onlineMobile = new ArrayList<String>();
                for (int i = 0; i < onlineMobileJsonArray.length(); i++) {
                    onlineMobile.add(onlineMobileJsonArray.optString(i));
                }

                listener.onGetVkOnlineStatusSuccess(online, onlineMobile);
            }

            @Override
            public void onError(VKError error) {
                listener.onGetVkOnlineStatusFail("Error getting online status: " + error.errorMessage);
            }
        });
    }

    public interface OnUpdateVkDataByLongPullListener {
        void onUpdateVkData(ArrayList<String> vkIdsToUpdate);
    }

    /**
     * Fetches a long-poll server, key and ts synchronously, then starts the timer loop from the
     * callback; the loop's results reach only the listener, and the returned value is false in
     * every case.
     */
    public boolean startLongPollConnection(final OnUpdateVkDataByLongPullListener listener) {

        // Получаем адрес сервера для длинной опроса
        VKRequest request = VKApi.messages().getLongPollServer(null);
        request.executeSyncWithListener(new VKRequest.VKRequestListener() {
            @Override
            public void onComplete(VKResponse response) {

                VKApiGetLongPollServerResponse serverResponse = (VKApiGetLongPollServerResponse) response.parsedModel;
                final VKApiLongPollServer server = serverResponse.server;

                // Resets the wait to 60 seconds, undoing a drop to 25 left by an earlier
                // connection.
                connectionTimeoutSec = 60;

                try {
                    startTimer(server, listener);
                } catch (Exception e) {
                    L.d(TAG, "LonPollTimerStarted");
                }
            }

            @Override
            public void onError(VKError error) {
                L.e(TAG, "Error connection to long poll server: " + error.errorMessage);
            }
        });

        return false;
    }

    private synchronized void startTimer(final VKApiLongPollServer server, final OnUpdateVkDataByLongPullListener listener) {
        // One timer thread per connection: each cycle schedules the next on the same timer, and
        // a cycle of a stopped or replaced timer schedules nothing.
        if (lonPollRefreshTimer == null)
            lonPollRefreshTimer = new Timer();
        // Captured so the task below can tell whether its timer is still the current one after
        // stopLongPollConnection or a restart has replaced it.
        final Timer timer = lonPollRefreshTimer;
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                L.d(TAG, "LonPollTimerStarted");
                if (lonPollRefreshTimer == timer) {
                    // Blocks for up to the wait plus 5 seconds, so with a delay of 0 the cycles
                    // run back to back and never overlap on one timer thread.
                    startNewLongPollRequest(server, connectionTimeoutSec, listener);
                    // The second check holds the lock, so a stop that lands between the request
                    // and the rescheduling wins; startTimer is synchronized on the same object, so
                    // the nested call re-enters it.
                    synchronized (VkontakteManager.this) {
                        if (lonPollRefreshTimer == timer)
                            startTimer(server, listener);
                    }
                }

            }
        }, 0);
    }

    /**
     * One long-poll round trip: asks the server for events after ts, stores the new ts in the
     * shared server object so the next cycle continues from it, and reports the affected user ids.
     * The return value is false on every path.
     */
    private boolean startNewLongPollRequest(VKApiLongPollServer server, int timeoutSec,
                                            OnUpdateVkDataByLongPullListener listener) {

        final String serverHost = server.server;
        final String key = server.key;
        long ts = server.ts;

        L.d(TAG, "LongPoll connection. Wait response");
        // The read timeout is the wait plus 5 seconds, e.g. a wait of 60 gives 65, so the server
        // can hold the request for the full wait before answering.
        final String serverData = sendGetRequest(Config.VK_LONG_POLL_SCHEME + serverHost + "?act=a_check&key=" + key +
                "&ts=" + ts + "&wait=" + timeoutSec + "&mode=2", lonPollConnectionTag, timeoutSec + 5);

        // A null result from a failed or cancelled call and an empty body both take the else
        // branch.
        if (!TextUtils.isEmpty(serverData)) {
            try {

                JSONObject dataJsonObject = new JSONObject(serverData);

                // failed 2 (key expired) or 3 (user info lost): the connection starts again with
                // a new server, key and ts; failed 1 brings the new ts below.
                int failed = dataJsonObject.optInt("failed");
                if (failed == 2 || failed == 3) {
                    stopLongPollConnection();
                    // The restart runs on this timer thread; stopLongPollConnection has already
                    // cleared the field, so the current task schedules nothing more, and the new
                    // server response starts a fresh timer.
                    startLongPollConnection(listener);
                    return false;
                }

                // TS is last event in chat
                server.ts = dataJsonObject.optLong("ts");

                JSONArray updateJsonArray = dataJsonObject.optJSONArray("updates");

                // Если есть события, которые нужно обновить
                if (updateJsonArray != null && updateJsonArray.length() > 0) {

                    ArrayList<String> userListToRefresh = new ArrayList<String>();

                    for (int i = 0; i < updateJsonArray.length(); i++) {
                        // Each update is itself an array whose first element is the event code
                        // tested below; an item that is not an array throws and ends the parse of
                        // this response after ts was already stored.
                        JSONArray itemArray = (JSONArray) updateJsonArray.get(i);

                        if (itemArray.length() > 0) {

                            if (itemArray.getInt(0) == 3 || itemArray.getInt(0) == 4) {
                                // Событие сообщения, id пользователя в четвёртом элементе

                                String userId = String.valueOf(itemArray.getInt(3));
                                userListToRefresh.add(userId);
                            } else if (itemArray.getInt(0) == 8 || itemArray.getInt(0) == 9) {
                                // Пользователь сменил статус онлайн

                                String userId = String.valueOf(Math.abs(itemArray.getInt(1)));
                                // The id comes from the second element with its sign dropped, e.g.
                                // -123 is reported as "123".
                                userListToRefresh.add(userId);
                            }
                        }
                    }

                    // A user can appear more than once when several events name them; the list is
                    // passed on as collected, and nothing is sent when no event matched.
                    if (userListToRefresh.size() > 0) {
                        listener.onUpdateVkData(userListToRefresh);
                    }
                }
            } catch (Exception e) {
                // A malformed response is only printed; the loop carries on with whatever ts was
                // stored before the failure.
                e.printStackTrace();
            }
        } else {
            // Two empty results in a row stop the loop: the first drops the wait from 60 to 25,
            // and a second at 25 calls stopLongPollConnection. A non-empty reply does not raise
            // the wait back to 60.
            if (timeoutSec == 25)
                stopLongPollConnection();

            connectionTimeoutSec = 25;
        }

        return false;
    }

    /**
     * Clearing the field stops the running task from rescheduling, and cancelling calls by tag
     * makes a request blocked in sendGetRequest fail and return null.
     */
    public synchronized void stopLongPollConnection() {
        L.d(TAG, "lonPollTimerStopped");

        try {
            if (lonPollRefreshTimer != null) {
                lonPollRefreshTimer.cancel();
                lonPollRefreshTimer = null;
            }

            if (client != null)
                client.cancel(lonPollConnectionTag);
        } catch (Exception e) {
        }
    }

    protected String sendGetRequest(String url, String tag, int timeoutSec) {
        String responseString = null;

        // The read timeout is set on the shared client, so it applies to every later call made
        // through it until it is changed again.
        client.setReadTimeout(timeoutSec, TimeUnit.SECONDS);

        try {
            Request request = new Request.Builder()
                    .url(url)
                    .tag(tag)
                    .build();

            // Blocks the calling thread until the body arrives, the read timeout passes or the
            // call is cancelled.
            Response response = client.newCall(request).execute();

            responseString = response.body().string();

        } catch (Exception e) {
            L.e(TAG, "Error get response from " + tag + ": " + e.toString());
        }

        // Null when the call throws, including on timeout or cancellation.
        return responseString;
    }

    /**
     * Maps the VK status string to 1 for online, 2 for online_mobile and 0 for everything else,
     * including unknown strings and any status while there is no internet.
     */
    public static int getOnlineStatusType(String vkOnlineStatus, boolean isInternetAvailable) {
        int onlineStatusType = 0;

        if (isInternetAvailable) {
            if ("online".equals(vkOnlineStatus)) {
                onlineStatusType = 1;
            } else if ("online_mobile".equals(vkOnlineStatus)) {
                onlineStatusType = 2;
            } else if ("offline".equals(vkOnlineStatus)) {
                onlineStatusType = 0;
            } else if ("error".equals(vkOnlineStatus)) {
                onlineStatusType = 0;
            }
        }

        return onlineStatusType;
    }

    /**
     * True only when a VK profile id is stored and either Wi-Fi is connected or the device is
     * online with the Wi-Fi-only setting off; e.g. mobile data with Wi-Fi-only on gives false.
     */
    public static boolean canRefreshData(Context pContext) {
        Preferences preferences = Preferences.getInstance();

        return !TextUtils.isEmpty(preferences.getProfileId(ContactType.vk.toString()))
                && ((UIUtils.isOnline(pContext) && !preferences.getUseOnlyWiFiConnaction()) || UIUtils.isWiFi(pContext));
    }
}
