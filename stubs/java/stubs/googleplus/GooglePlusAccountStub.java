// Part of the Google Play services stand-in (not an SDK class): the Google+ account the stand-in
// GoogleApiClient signs in as, which Plus.PeopleApi.getCurrentPerson returns, and the error its
// connections fail with while Google's servers can't be reached (SUCCESS: they connect).
//
//   GooglePlusAccountStub.setConnectionError(ConnectionResult.NETWORK_ERROR);
package stubs.googleplus;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.plus.model.people.Person;

public final class GooglePlusAccountStub {

    private static final Person CURRENT_PERSON = new StubPerson("100000000000000000001", "Google Plus User", null, null);

    private static int connectionError = ConnectionResult.SUCCESS;

    private GooglePlusAccountStub() {
    }

    public static Person getCurrentPerson() {
        return CURRENT_PERSON;
    }

    public static synchronized void setConnectionError(int statusCode) {
        connectionError = statusCode;
    }

    public static synchronized int getConnectionError() {
        return connectionError;
    }
}
