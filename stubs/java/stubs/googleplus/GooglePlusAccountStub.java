// Part of the Google Play services stand-in (not an SDK class): the Google+ account the stand-in
// GoogleApiClient signs in as, which Plus.PeopleApi.getCurrentPerson returns.
package stubs.googleplus;

import com.google.android.gms.plus.model.people.Person;

public final class GooglePlusAccountStub {

    private static final Person CURRENT_PERSON = new StubPerson("100000000000000000001", "Google Plus User", null, null);

    private GooglePlusAccountStub() {
    }

    public static Person getCurrentPerson() {
        return CURRENT_PERSON;
    }
}
