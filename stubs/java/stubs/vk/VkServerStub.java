// Replacement for the VK API servers and the VK account, for the stand-in VK SDK (com.vk.sdk): holds
// the account that VKSdk.login signs in as, and answers friends.get, friends.getOnline,
// messages.getHistory from the friends and messages a run or test puts in, and
// messages.getLongPollServer with the address of LongPollServerStub (started then, on loopback).
// Nothing is canned: an empty store gives empty answers. Requests need the token of the held
// account (a sign-in first).
//
//   VkServerStub.setAccount("1", "token");      // setAccount(null, null): sign-ins are cancelled
//   VKApiUserFull friend = new VKApiUserFull(); friend.id = 2; friend.first_name = "Ann"; ...
//   VkServerStub.addFriend(friend);
//   VKApiMessage m = new VKApiMessage(); m.user_id = 2; m.date = 1500000000; m.body = "Hi";
//   VkServerStub.addMessage(m);
//   LongPollServerStub.queueMessage(2);          // tells the app's long poll connection of it
//   VkServerStub.reset();                        // default account, no data, signed out, no long poll
package stubs.vk;

import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKSdk;
import com.vk.sdk.api.VKError;
import com.vk.sdk.api.VKParameters;
import com.vk.sdk.api.VKRequest;
import com.vk.sdk.api.VKResponse;
import com.vk.sdk.api.model.VKApiGetLongPollServerResponse;
import com.vk.sdk.api.model.VKApiGetMessagesResponse;
import com.vk.sdk.api.model.VKApiMessage;
import com.vk.sdk.api.model.VKApiUserFull;
import com.vk.sdk.api.model.VKList;
import com.vk.sdk.api.model.VKUsersArray;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class VkServerStub {

    private static final String DEFAULT_USER_ID = "100000001";
    private static final String DEFAULT_ACCESS_TOKEN = "stub-vk-access-token";

    private static String userId = DEFAULT_USER_ID;
    private static String accessToken = DEFAULT_ACCESS_TOKEN;

    private static final List<VKApiUserFull> friends = new ArrayList<>();
    private static final List<VKApiMessage> messages = new ArrayList<>();

    private VkServerStub() {
    }

    public static synchronized void setAccount(String newUserId, String newAccessToken) {
        userId = newUserId;
        accessToken = newAccessToken;
    }

    public static synchronized String getUserId() {
        return userId;
    }

    public static synchronized String getAccessToken() {
        return accessToken;
    }

    /** A friend of the held account, as friends.get returns it. */
    public static synchronized void addFriend(VKApiUserFull friend) {
        friends.add(friend);
    }

    /** A message of the dialog with the user in message.user_id. */
    public static synchronized void addMessage(VKApiMessage message) {
        messages.add(message);
    }

    /** Back to the default account with no data, the SDK signed out and the long poll server stopped. */
    public static synchronized void reset() {
        userId = DEFAULT_USER_ID;
        accessToken = DEFAULT_ACCESS_TOKEN;
        friends.clear();
        messages.clear();
        LongPollServerStub.stop();
        VKSdk.logout();
    }

    /** Fills response for the request; returns the error instead when the server refuses it. */
    public static synchronized VKError answer(VKRequest request, VKResponse response) {
        VKAccessToken token = VKAccessToken.currentToken();
        if (userId == null || token == null || accessToken == null || !accessToken.equals(token.accessToken)) {
            return new VKError(VKError.VK_API_ERROR, "User authorization failed: invalid access_token");
        }
        VKParameters params = request.getMethodParameters();
        try {
            if ("friends.get".equals(request.methodName)) {
                VKUsersArray users = new VKUsersArray();
                users.addAll(friends);
                response.parsedModel = users;
                response.json = new JSONObject().put("response", new JSONObject().put("count", users.size()));
            } else if ("friends.getOnline".equals(request.methodName)) {
                response.json = new JSONObject().put("response", getOnline(params));
            } else if ("messages.getHistory".equals(request.methodName)) {
                VKApiGetMessagesResponse history = getHistory(params);
                response.parsedModel = history;
                response.json = new JSONObject().put("response", new JSONObject().put("count", history.count));
            } else if ("messages.getLongPollServer".equals(request.methodName)) {
                VKApiGetLongPollServerResponse serverResponse = new VKApiGetLongPollServerResponse();
                serverResponse.server = LongPollServerStub.start();
                response.parsedModel = serverResponse;
                response.json = new JSONObject().put("response", new JSONObject().put("server", serverResponse.server.server)
                        .put("key", serverResponse.server.key).put("ts", serverResponse.server.ts));
            } else {
                return new VKError(VKError.VK_API_ERROR, "Unknown method passed: " + request.methodName);
            }
        } catch (JSONException | NumberFormatException e) {
            return new VKError(VKError.VK_API_ERROR, "One of the parameters specified was missing or invalid: " + e.getMessage());
        } catch (IOException e) {
            return new VKError(VKError.VK_API_ERROR, "No long poll server: " + e.getMessage());
        }
        return null;
    }

    /**
     * Friends of the held account who are online. With online_mobile=1 the answer is an object
     * with "online" (not on mobile) and "online_mobile" lists; otherwise one list of everyone.
     */
    private static Object getOnline(VKParameters params) {
        boolean ownFriends = !params.containsKey("user_id") || userId.equals(String.valueOf(params.get("user_id")));
        boolean splitMobile = "1".equals(String.valueOf(params.get("online_mobile")));
        JSONArray online = new JSONArray();
        JSONArray onlineMobile = new JSONArray();
        if (ownFriends) {
            for (VKApiUserFull friend : friends) {
                if (friend.online_mobile && splitMobile) {
                    onlineMobile.put(friend.id);
                } else if (friend.online || friend.online_mobile) {
                    online.put(friend.id);
                }
            }
        }
        if (!splitMobile) {
            return online;
        }
        JSONObject result = new JSONObject();
        try {
            result.put("online", online).put("online_mobile", onlineMobile);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return result;
    }

    /** The dialog with user_id, newest first, skipping offset and giving at most count (20 by default). */
    private static VKApiGetMessagesResponse getHistory(VKParameters params) {
        int peerId = Integer.parseInt(String.valueOf(params.get("user_id")));
        int count = params.containsKey("count") ? Integer.parseInt(String.valueOf(params.get("count"))) : 20;
        int offset = params.containsKey("offset") ? Integer.parseInt(String.valueOf(params.get("offset"))) : 0;
        count = Math.max(0, Math.min(count, 200));

        List<VKApiMessage> dialog = new ArrayList<>();
        for (VKApiMessage message : messages) {
            if (message.user_id == peerId) {
                dialog.add(message);
            }
        }
        Collections.sort(dialog, new Comparator<VKApiMessage>() {
            @Override
            public int compare(VKApiMessage m1, VKApiMessage m2) {
                if (m1.date != m2.date) {
                    return m1.date > m2.date ? -1 : 1;
                }
                return m2.id - m1.id;
            }
        });

        VKApiGetMessagesResponse history = new VKApiGetMessagesResponse();
        history.count = dialog.size();
        history.items = new VKList<>();
        for (int i = Math.max(0, offset); i < dialog.size() && history.items.size() < count; i++) {
            history.items.add(dialog.get(i));
        }
        return history;
    }
}
