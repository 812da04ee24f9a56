// Part of the Facebook SDK stand-in (not an SDK class): the account the stand-in LoginManager signs
// in as. A run or test sets it with setSignedInUser; setSignedInUser(null, null) makes logins cancel.
package stubs.facebook;

public final class FacebookAccountStub {

    private static String userId = "100000000000001";
    private static String token = "stub-facebook-access-token";

    private FacebookAccountStub() {
    }

    public static synchronized void setSignedInUser(String newUserId, String newToken) {
        userId = newUserId;
        token = newToken;
    }

    public static synchronized String getUserId() {
        return userId;
    }

    public static synchronized String getToken() {
        return token;
    }
}
