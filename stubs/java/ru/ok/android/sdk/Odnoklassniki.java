// Stand-in for the Odnoklassniki Android SDK's Odnoklassniki client: authorization succeeds at once,
// with no OK screen, for the account held by stubs.odnoklassniki.OdnoklassnikiServerStub (set by a
// run or test), and API requests are answered by that stub, from the data a run or test put there,
// as the JSON text the OK REST API returns. Listeners are called on the main thread after the
// current event; request() answers on the calling thread.
package ru.ok.android.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;

import ru.ok.android.sdk.util.OkAuthType;
import stubs.odnoklassniki.OdnoklassnikiServerStub;

public class Odnoklassniki {

    private static Odnoklassniki instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private String accessToken;

    private Odnoklassniki() {
    }

    public static synchronized Odnoklassniki createInstance(Context context, String appId, String appKey) {
        instance = new Odnoklassniki();
        return instance;
    }

    public static synchronized boolean hasInstance() {
        return instance != null;
    }

    public static synchronized Odnoklassniki getInstance() {
        return instance;
    }

    /** Forgets the token of the last authorization (signs out). */
    public void clearTokens() {
        accessToken = null;
    }

    /** Reports the held token if the server still accepts it, and an error otherwise. */
    public void checkValidTokens(final OkListener listener) {
        final String token = accessToken;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (token != null && OdnoklassnikiServerStub.isValidToken(token)) {
                    listener.onSuccess(tokenJson(token));
                } else {
                    listener.onError("No valid token available");
                }
            }
        });
    }

    public void requestAuthorization(final OkListener listener, String redirectUri, OkAuthType authType, String... scopes) {
        final String token = OdnoklassnikiServerStub.getUid() != null ? OdnoklassnikiServerStub.getAccessToken() : null;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (token != null) {
                    accessToken = token;
                    listener.onSuccess(tokenJson(token));
                } else {
                    listener.onError("Authorization canceled");
                }
            }
        });
    }

    /** Calls an API method with the held token and returns the response text. */
    public String request(String method, Map<String, String> params, String httpMethod) throws IOException {
        return OdnoklassnikiServerStub.answer(accessToken, method, params);
    }

    private static JSONObject tokenJson(String token) {
        JSONObject json = new JSONObject();
        try {
            json.put("access_token", token);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }
}
