// Replacement for the Google+ people service behind Plus.PeopleApi: the people visible to the
// signed-in account, as a run or test adds them, served by loadVisible a page at a time (the page
// token is the offset of the page; the last page has no next token). Empty until people are added.
package stubs.googleplus;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.plus.People;
import com.google.android.gms.plus.model.people.Person;
import com.google.android.gms.plus.model.people.PersonBuffer;

import java.util.ArrayList;
import java.util.List;

public final class PeopleServerStub {

    private static final int DEFAULT_PAGE_SIZE = 100;

    private static final List<Person> visiblePeople = new ArrayList<>();
    private static int pageSize = DEFAULT_PAGE_SIZE;

    private PeopleServerStub() {
    }

    public static synchronized void addVisiblePerson(Person person) {
        visiblePeople.add(person);
    }

    public static synchronized void setPageSize(int size) {
        pageSize = size;
    }

    /** Removes every visible person and restores the default page size. */
    public static synchronized void clear() {
        visiblePeople.clear();
        pageSize = DEFAULT_PAGE_SIZE;
    }

    private static synchronized People.LoadPeopleResult loadPage(String pageToken) {
        int from = (pageToken == null || pageToken.isEmpty()) ? 0 : Integer.parseInt(pageToken);
        from = Math.min(from, visiblePeople.size());
        int to = Math.min(from + pageSize, visiblePeople.size());
        final PersonBuffer buffer = new PersonBuffer(visiblePeople.subList(from, to));
        final String nextPageToken = to < visiblePeople.size() ? String.valueOf(to) : null;
        return new People.LoadPeopleResult() {
            @Override
            public PersonBuffer getPersonBuffer() {
                return buffer;
            }

            @Override
            public String getNextPageToken() {
                return nextPageToken;
            }
        };
    }

    /** The People implementation behind Plus.PeopleApi. */
    public static People peopleApi() {
        return new People() {
            @Override
            public Person getCurrentPerson(GoogleApiClient googleApiClient) {
                return googleApiClient.isConnected() ? GooglePlusAccountStub.getCurrentPerson() : null;
            }

            @Override
            public PendingResult<People.LoadPeopleResult> loadVisible(GoogleApiClient googleApiClient, String pageToken) {
                return new PendingResult<>(loadPage(pageToken));
            }
        };
    }
}
