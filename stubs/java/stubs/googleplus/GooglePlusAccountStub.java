// Part of the Google Play services stand-in (not an SDK class): the Google+ account the stand-in
// GoogleApiClient signs in as, which Plus.PeopleApi.getCurrentPerson returns. A run or test sets it
// with setCurrentPerson; null makes login report "Person not found".
package stubs.googleplus;

import com.google.android.gms.plus.model.people.Person;

public final class GooglePlusAccountStub {

    private static Person currentPerson = defaultPerson();

    private static Person defaultPerson() {
        return new StubPerson("100000000000000000001", "Google Plus User", null, null);
    }

    private GooglePlusAccountStub() {
    }

    public static synchronized void setCurrentPerson(Person person) {
        currentPerson = person;
    }

    /** Back to the default account. */
    public static synchronized void reset() {
        currentPerson = defaultPerson();
    }

    public static synchronized Person getCurrentPerson() {
        return currentPerson;
    }
}
