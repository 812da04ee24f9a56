// Replacement for the Odnoklassniki REST API and the OK account, for the stand-in OK SDK
// (ru.ok.android.sdk): holds the account Odnoklassniki.requestAuthorization signs in as, and answers
// users.getCurrentUser, friends.get, users.getInfo (uids, fields) and messages.getConversations
// (return_last_msg) from the friends and conversations a run or test adds, as the JSON text the OK
// API returns (field names as in the API: uid, name, online = "web"/"mobile", pic128x128,
// pic640x480, url_profile...). Nothing is canned: an empty store gives "[]". Requests need the
// held account's token; otherwise the answer is an OK error object, as it is for users.getInfo
// with more than 100 uids (the API's per-call limit).
//
//   OdnoklassnikiServerStub.setAccount("1", "Me", "token");  // uid null: authorization fails
//   OdnoklassnikiServerStub.addFriend(new JSONObject().put("uid", "2").put("name", "Ann").put("online", "web"));
//   OdnoklassnikiServerStub.addConversation("2", "Hi", 1, "2016-May-01 10:00:00");
//   OdnoklassnikiServerStub.reset();                            // default account, no data, signed out
package stubs.odnoklassniki;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import ru.ok.android.sdk.Odnoklassniki;

public final class OdnoklassnikiServerStub {

    private static final String DEFAULT_UID = "100000003";
    private static final String DEFAULT_NAME = "Stub Odnoklassniki User";
    private static final String DEFAULT_ACCESS_TOKEN = "stub-odnoklassniki-access-token";
    private static final int MAX_UIDS = 100;

    private static String uid = DEFAULT_UID;
    private static String name = DEFAULT_NAME;
    private static String accessToken = DEFAULT_ACCESS_TOKEN;

    private static final Map<String, JSONObject> friends = new LinkedHashMap<>();
    private static final List<JSONObject> conversations = new ArrayList<>();

    private OdnoklassnikiServerStub() {
    }

    public static synchronized void setAccount(String newUid, String newName, String newAccessToken) {
        uid = newUid;
        name = newName;
        accessToken = newAccessToken;
    }

    public static synchronized String getUid() {
        return uid;
    }

    public static synchronized String getAccessToken() {
        return accessToken;
    }

    public static synchronized boolean isValidToken(String token) {
        return uid != null && accessToken != null && accessToken.equals(token);
    }

    /** A friend of the held account: a user object with at least "uid", fields named as in the API. */
    public static synchronized void addFriend(JSONObject user) throws JSONException {
        friends.put(user.getString("uid"), new JSONObject(user.toString()));
    }

    /** The held account's dialog with friendUid; lastMsgTime as the API writes it. */
    public static synchronized void addConversation(String friendUid, String lastMsgText, int newMsgsCount, String lastMsgTime) {
        JSONObject conversation = new JSONObject();
        try {
            conversation.put("friend_uid", friendUid);
            conversation.put("last_msg_text", lastMsgText);
            conversation.put("new_msgs_count", newMsgsCount);
            conversation.put("last_msg_time", lastMsgTime);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        conversations.add(conversation);
    }

    /** Back to the default account with no friends or conversations, and the SDK signed out. */
    public static synchronized void reset() {
        if (Odnoklassniki.hasInstance()) {
            Odnoklassniki.getInstance().clearTokens();
        }
        uid = DEFAULT_UID;
        name = DEFAULT_NAME;
        accessToken = DEFAULT_ACCESS_TOKEN;
        friends.clear();
        conversations.clear();
    }

    /** The response text of an API method called with the given token. */
    public static synchronized String answer(String token, String method, Map<String, String> params) {
        try {
            if (!isValidToken(token)) {
                return error(102, "PARAM_SESSION_EXPIRED : Session expired");
            }
            if ("users.getCurrentUser".equals(method)) {
                return new JSONObject().put("uid", uid).put("name", name).toString();
            } else if ("friends.get".equals(method)) {
                JSONArray ids = new JSONArray();
                for (String friendUid : friends.keySet()) {
                    ids.put(friendUid);
                }
                return ids.toString();
            } else if ("users.getInfo".equals(method)) {
                if (params != null && params.get("uids") != null && params.get("uids").split(",").length > MAX_UIDS) {
                    return error(100, "PARAM : Too many uids, " + MAX_UIDS + " at most");
                }
                return usersInfo(params).toString();
            } else if ("messages.getConversations".equals(method)) {
                boolean withLastMessage = params != null && "true".equals(params.get("return_last_msg"));
                JSONArray result = new JSONArray();
                for (JSONObject conversation : conversations) {
                    JSONObject item = new JSONObject(conversation.toString());
                    if (!withLastMessage) {
                        item.remove("last_msg_text");
                        item.remove("last_msg_time");
                    }
                    result.put(item);
                }
                return result.toString();
            }
            return error(3, "METHOD : Method " + method + " not found");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The known users among uids, each with only the requested fields it has. */
    private static JSONArray usersInfo(Map<String, String> params) throws JSONException {
        JSONArray result = new JSONArray();
        if (params == null || params.get("uids") == null) {
            return result;
        }
        List<String> fields = null;
        if (params.get("fields") != null) {
            fields = new ArrayList<>();
            for (String field : params.get("fields").split(",")) {
                fields.add(field.trim());
            }
        }
        for (String requested : params.get("uids").split(",")) {
            JSONObject user = friends.get(requested.trim());
            if (user == null && requested.trim().equals(uid)) {
                user = new JSONObject().put("uid", uid).put("name", name);
            }
            if (user == null) {
                continue;
            }
            JSONObject item = new JSONObject();
            Iterator<String> keys = user.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                if (fields == null || fields.contains(key)) {
                    item.put(key, user.get(key));
                }
            }
            result.put(item);
        }
        return result;
    }

    private static String error(int code, String message) throws JSONException {
        return new JSONObject().put("error_code", code).put("error_data", JSONObject.NULL).put("error_msg", message).toString();
    }
}
