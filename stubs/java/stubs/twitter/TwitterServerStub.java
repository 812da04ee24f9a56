// Replacement for the Twitter REST API (api.twitter.com) and the Twitter account, for the stand-in
// Twitter Kit (com.twitter.sdk.android): holds the account TwitterAuthClient signs in as, and
// answers GET /1.1/friends/list.json (user_id, count, cursor) from the friends a run or test adds,
// paged by cursor (-1 for the first page, next_cursor 0 after the last). Nothing is canned: a user
// with no friends added gets an empty list. Requests must carry the held account's token.
//
//   TwitterServerStub.addFriend(TwitterServerStub.getUserId(), new User(7L, "7", "Ann", "ann", "http://...", "https://..."));
//   TwitterServerStub.reset();                                    // no friends, signed out
package stubs.twitter;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.models.User;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.client.Client;
import retrofit.client.Header;
import retrofit.client.Request;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

/**
 * Answers only GET friends/list.json in process, from friends added through addFriend, for a
 * session holding the fixed token and secret; any other request gets a JSON error.
 */
public final class TwitterServerStub {

    public static final String API_URL = "https://api.twitter.com";

    private static final long USER_ID = 100000002L;
    private static final String SCREEN_NAME = "stub_twitter_user";
    private static final String TOKEN = "stub-twitter-token";
    private static final String TOKEN_SECRET = "stub-twitter-token-secret";

    private static final Map<Long, List<User>> friends = new HashMap<>();

    private TwitterServerStub() {
    }

    public static long getUserId() {
        return USER_ID;
    }

    public static String getScreenName() {
        return SCREEN_NAME;
    }

    public static String getToken() {
        return TOKEN;
    }

    public static String getTokenSecret() {
        return TOKEN_SECRET;
    }

    /** Adds a user that the user ofUserId follows, after the ones added before. */
    public static synchronized void addFriend(long ofUserId, User friend) {
        List<User> list = friends.get(ofUserId);
        if (list == null) {
            list = new ArrayList<>();
            friends.put(ofUserId, list);
        }
        list.add(friend);
    }

    /** Back to no friends, and no active session. */
    public static synchronized void reset() {
        friends.clear();
        Twitter.getSessionManager().clearActiveSession();
    }

    private static synchronized String friendsList(Map<String, String> query) {
        // The screen_name parameter is ignored here, while the real endpoint accepts it in place
        // of user_id.
        long ofUserId = query.containsKey("user_id") ? Long.parseLong(query.get("user_id")) : USER_ID;
        int count = query.containsKey("count") ? Integer.parseInt(query.get("count")) : 20;
        long cursor = query.containsKey("cursor") ? Long.parseLong(query.get("cursor")) : -1L;
        count = Math.max(1, Math.min(count, 200));

        List<User> all = friends.containsKey(ofUserId) ? friends.get(ofUserId) : Collections.<User>emptyList();
        // The cursor here is just an index into the added list, unlike Twitter's opaque cursor
        // values.
        int start = cursor <= 0 ? 0 : (int) Math.min(cursor, all.size());
        int end = Math.min(start + count, all.size());
        long nextCursor = end < all.size() ? end : 0;

        Gson gson = new Gson();
        JsonArray users = new JsonArray();
        for (User user : all.subList(start, end)) {
            users.add(gson.toJsonTree(user));
        }
        // The body carries no previous_cursor fields, unlike Twitter's response.
        JsonObject body = new JsonObject();
        body.add("users", users);
        body.addProperty("next_cursor", nextCursor);
        body.addProperty("next_cursor_str", String.valueOf(nextCursor));
        return gson.toJson(body);
    }

    private static boolean isSignedWithAccount(TwitterSession session) {
        return session != null && session.getAuthToken() != null
                && TOKEN.equals(session.getAuthToken().token) && TOKEN_SECRET.equals(session.getAuthToken().secret);
    }

    /** The in-process HTTP client the stand-in TwitterApiClient sends a session's requests to. */
    public static class ApiClient implements Client {

        private final TwitterSession session;

        public ApiClient(TwitterSession session) {
            this.session = session;
        }

        @Override
        public Response execute(Request request) throws IOException {
            URI uri = URI.create(request.getUrl());
            Map<String, String> query = parseQuery(uri.getRawQuery());

            // Only the token and secret are compared; the request's OAuth signature is never
            // checked, as Twitter does.
            if (!isSignedWithAccount(session)) {
                return json(request, 401, "Unauthorized", error(89, "Invalid or expired token."));
            }
            if ("GET".equals(request.getMethod()) && "/1.1/friends/list.json".equals(uri.getPath())) {
                try {
                    return json(request, 200, "OK", friendsList(query));
                } catch (NumberFormatException e) {
                    return json(request, 400, "Bad Request", error(44, "Invalid parameter."));
                }
            }
            return json(request, 404, "Not Found", error(34, "Sorry, that page does not exist."));
        }

        private static Map<String, String> parseQuery(String rawQuery) throws UnsupportedEncodingException {
            Map<String, String> query = new HashMap<>();
            if (rawQuery == null || rawQuery.isEmpty()) {
                return query;
            }
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                query.put(name, value);
            }
            return query;
        }

        private static String error(int code, String message) {
            JsonObject error = new JsonObject();
            error.addProperty("code", code);
            error.addProperty("message", message);
            JsonArray errors = new JsonArray();
            errors.add(error);
            JsonObject body = new JsonObject();
            body.add("errors", errors);
            return body.toString();
        }

        private static Response json(Request request, int status, String reason, String body) throws UnsupportedEncodingException {
            List<Header> headers = new ArrayList<>();
            headers.add(new Header("Content-Type", "application/json;charset=utf-8"));
            return new Response(request.getUrl(), status, reason, headers,
                    new TypedByteArray("application/json; charset=UTF-8", body.getBytes("UTF-8")));
        }
    }
}
