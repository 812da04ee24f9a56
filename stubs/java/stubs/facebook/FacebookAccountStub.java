// Part of the Facebook SDK stand-in (not an SDK class): the account the stand-in LoginManager signs
// in as.
package stubs.facebook;

public final class FacebookAccountStub {

    private static final String USER_ID = "100000000000001";
    private static final String TOKEN = "stub-facebook-access-token";

    private FacebookAccountStub() {
    }

    public static String getUserId() {
        return USER_ID;
    }

    public static String getToken() {
        return TOKEN;
    }
}
