// Part of the Facebook SDK stand-in (not an SDK class): the account the stand-in LoginManager signs
// in as. A run or test sets it with setSignedInUser; setSignedInUser(null, null) makes logins cancel.
package stubs.facebook;

public final class FacebookAccountStub {

    private static final String DEFAULT_USER_ID = "100000000000001";
    private static final String DEFAULT_TOKEN = "stub-facebook-access-token";

    private static String userId = DEFAULT_USER_ID;
    private static String token = DEFAULT_TOKEN;

    private FacebookAccountStub() {
    }

    public static synchronized void setSignedInUser(String newUserId, String newToken) {
        userId = newUserId;
        token = newToken;
    }

    /** Back to the default account. */
    public static synchronized void reset() {
        userId = DEFAULT_USER_ID;
        token = DEFAULT_TOKEN;
    }

    public static synchronized String getUserId() {
        return userId;
    }

    public static synchronized String getToken() {
        return token;
    }
}
