/*
 * Robolectric tests drive each network's profile edit screen against local server stubs, from
 * sign-in or nickname search to picking a friend. setUp empties the VK, Twitter, Odnoklassniki and
 * Google+ stubs and the dialog record before each test. tearDown stops the Graph stub if a test
 * started one. A test inserts a profile row with addUser and opens the screen with open, which
 * waits until the profile is loaded. It then triggers sign-in and picks a row with pick, from the
 * dialog that friendDialog waits for. saveMeetsLicence ends each success path; SocialRefreshTest
 * reuses these static helpers, waitFor first among them.
 */
package com.ua.selvirex.contacthdwidgets.social;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.twitter.sdk.android.core.models.User;
import com.ua.selvirex.contacthdwidgets.App;
import com.ua.selvirex.contacthdwidgets.Config;
import com.ua.selvirex.contacthdwidgets.activity.BaseEditUserInfoActivity;
import com.ua.selvirex.contacthdwidgets.activity.EditFacebookActivity;
import com.ua.selvirex.contacthdwidgets.activity.EditGooglePlusActivity;
import com.ua.selvirex.contacthdwidgets.activity.EditOdnoklassnikiActivity;
import com.ua.selvirex.contacthdwidgets.activity.EditTwitterActivity;
import com.ua.selvirex.contacthdwidgets.activity.EditVkontakteActivity;
import com.ua.selvirex.contacthdwidgets.db.UserDbSchema;
import com.ua.selvirex.contacthdwidgets.db.UserDbSchema.Columns;
import com.ua.selvirex.contacthdwidgets.dialog.AccessInPaidVersionDialog;
import com.ua.selvirex.contacthdwidgets.dialog.SelectFriendDialog;
import com.ua.selvirex.contacthdwidgets.models.SocialFriend;
import com.ua.selvirex.contacthdwidgets.utils.IntentUtils;
import com.ua.selvirex.contacthdwidgetspromo.R;
import com.vk.sdk.api.model.VKApiUserFull;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URI;
import java.util.concurrent.Callable;

import stubs.facebook.GraphServerStub;
import stubs.googleplus.GooglePlusAccountStub;
import stubs.googleplus.PeopleServerStub;
import stubs.googleplus.StubPerson;
import stubs.odnoklassniki.OdnoklassnikiServerStub;
import stubs.twitter.TwitterServerStub;
import stubs.vk.VkServerStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The five social links of a profile: sign in, find or list friends, pick one; the paid save meets the licence. */
@RunWith(RobolectricTestRunner.class)
public class SocialLinksTest {

    static {
        // Config reads the Graph URL once; the pom sets the same property for the whole run.
        if (System.getProperty("facebook.graph.url") == null) {
            System.setProperty("facebook.graph.url", "http://127.0.0.1:18089/");
        }
    }

    /**
     * Set only by the Facebook tests. Stopping it after each test lets the next Facebook test
     * start a new stub on the same port.
     */
    private GraphServerStub graph;

    @Before
    public void setUp() {
        // Every test starts from empty stubs, so friends or accounts added by one test never reach
        // another.
        VkServerStub.reset();
        TwitterServerStub.reset();
        OdnoklassnikiServerStub.reset();
        PeopleServerStub.clear();
        // Google+ connects successfully unless a test sets an error, as
        // googlePlusNetworkErrorEndsSignIn does after this reset.
        GooglePlusAccountStub.setConnectionError(ConnectionResult.SUCCESS);
        // Clears the latest-dialog record, so a check such as assertNull(getLatestDialog()) sees
        // only dialogs shown by the current test.
        ShadowDialog.reset();
    }

    @After
    public void tearDown() {
        // Null for tests that never create a Graph stub.
        if (graph != null) graph.stop();
    }

    /**
     * Polls done for up to 10 seconds (10_000_000_000 ns) and throws AssertionError on timeout.
     * Between polls it runs the main looper's queued work on the test thread and yields so
     * background threads can progress.
     */
    static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.nanoTime() + 10_000_000_000L;
        while (!done.call()) {
            if (System.nanoTime() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
    }

    /**
     * Inserts a row holding the id, the name "Profile <id>" and at most one extra column; a null
     * column stores only id and name. For example, addUser("va", VKONTAKTE_ID, "11") gives row va,
     * named "Profile va", with VK id 11. It returns the id so calls can be nested.
     */
    static String addUser(String id, Columns column, String value) {
        ContentValues values = new ContentValues();
        values.put(Columns.ID.getName(), id);
        values.put(Columns.NAME.getName(), "Profile " + id);
        if (column != null) values.put(column.getName(), value);
        App.getInstance().getContentResolver().insert(UserDbSchema.CONTENT_URI, values);
        return id;
    }

    /**
     * Reads one column of the row with this id. The result of moveToFirst is not checked, so the
     * row must exist. An unset column reads as null, which saveMeetsLicence relies on.
     */
    static String readColumn(String id, Columns column) {
        Cursor c = App.getInstance().getContentResolver().query(UserDbSchema.CONTENT_URI, new String[]{column.getName()},
                Columns.ID + "=?", new String[]{id}, null);
        c.moveToFirst();
        String value = c.getString(0);
        c.close();
        return value;
    }

    /** Starts the screen with the app's intent and waits until it has loaded the profile. */
    static <T extends BaseEditUserInfoActivity> T open(Class<T> cls, Intent intent) throws Exception {
        // setup() takes the activity through create, start and resume, but the profile is only
        // loaded after it returns. Hence the wait.
        final T a = Robolectric.buildActivity(cls, intent).setup().get();
        waitFor(new Callable<Boolean>() {
            // Compares the id from the intent with the loaded user's id, so the wait ends only
            // once the requested profile is in place.
            public Boolean call() { return a.userId.equals(a.user.getId()); }
        });
        return a;
    }

    static SelectFriendDialog friendDialog() throws Exception {
        // The friend dialog appears only after sign-in and the friend download finish, so it is
        // polled for rather than expected at once.
        waitFor(new Callable<Boolean>() {
            public Boolean call() { return ShadowDialog.getLatestDialog() instanceof SelectFriendDialog; }
        });
        return (SelectFriendDialog) ShadowDialog.getLatestDialog();
    }

    /** Checks the dialog lists first at the top (sorted by name) and picks the row at position. */
    static void pick(SelectFriendDialog dialog, String first, int position) {
        ListView list = (ListView) dialog.findViewById(R.id.list);
        // Tests add friends out of name order, so this check proves the dialog sorts them. With
        // Zoe Ray added before Ann Lee, row 0 is Ann Lee and row 1 is Zoe Ray.
        assertEquals(first, ((SocialFriend) list.getAdapter().getItem(0)).getName());
        // No row view is passed; the id argument simply repeats the position.
        list.performItemClick(null, position, position);
    }

    /** Save with the licence off shows the paid-version dialog and writes nothing. */
    static void saveMeetsLicence(Activity a, String userId, Columns idColumn) {
        a.findViewById(R.id.saveButton).performClick();
        // Runs the click's queued work before the dialog and the database are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof AccessInPaidVersionDialog);
        assertFalse(a.isFinishing());
        // The id the screen holds in memory was never written, so the column is still null.
        assertNull(readColumn(userId, idColumn));
    }

    @Test
    public void facebookFindsUserByNicknameIntoProfile() throws Exception {
        graph = new GraphServerStub();
        // Stub user with id 4, nickname "zuck" and display name "Mark Z".
        graph.addUser("4", "zuck", "Mark Z");
        URI base = URI.create(Config.FACEBOOK_GRAPH_URL);
        // Guards the static fallback: the stub is started on this local host at the URL's port.
        assertEquals("127.0.0.1", base.getHost());
        graph.start(base.getPort());
        String uid = addUser("f1", null, null);
        final EditFacebookActivity a = open(EditFacebookActivity.class, IntentUtils.getFacebookActivityIntent(App.getInstance(), uid));

        ((EditText) a.findViewById(R.id.nicknameEditText)).setText("Zuck");
        // The typed "Zuck" differs in case from the stub's "zuck", yet the test expects a match.
        a.findViewById(R.id.searchFriendButton).performClick();
        final TextView name = (TextView) a.findViewById(R.id.currentFacebookName);
        // The search completes off the click, so the test waits for the name view to become
        // visible.
        waitFor(new Callable<Boolean>() {
            public Boolean call() { return name.isShown(); }
        });
        assertEquals("Mark Z", name.getText().toString());
        // The found id is kept only on the in-memory user until save.
        assertEquals("4", a.user.getFacebookId());
        saveMeetsLicence(a, uid, Columns.FACEBOOK_ID);
    }

    @Test
    public void facebookUnknownNicknameIsNotFound() throws Exception {
        graph = new GraphServerStub();
        // The stub starts with no users, so every nickname is unknown.
        graph.start(URI.create(Config.FACEBOOK_GRAPH_URL).getPort());
        String uid = addUser("f2", null, null);
        final EditFacebookActivity a = open(EditFacebookActivity.class, IntentUtils.getFacebookActivityIntent(App.getInstance(), uid));

        ((EditText) a.findViewById(R.id.nicknameEditText)).setText("nobody");
        a.findViewById(R.id.searchFriendButton).performClick();
        final String notFound = a.getString(R.string.user_not_found);
        // The not-found result arrives as a toast with the app's user_not_found string.
        waitFor(new Callable<Boolean>() {
            public Boolean call() { return notFound.equals(ShadowToast.getTextOfLatestToast()); }
        });
        // A failed search leaves the name view hidden.
        assertFalse(a.findViewById(R.id.currentFacebookName).isShown());
    }

    @Test
    public void vkontakteSignsInListsFriendsAndPicksOne() throws Exception {
        // Added out of name order, so pick can check sorting.
        VkServerStub.addFriend(vkUser(12, "Zoe", "Ray"));
        VkServerStub.addFriend(vkUser(11, "Ann", "Lee"));
        String uid = addUser("v1", null, null);
        EditVkontakteActivity a = open(EditVkontakteActivity.class, IntentUtils.getVkontakteActivityIntent(App.getInstance(), uid));

        a.findViewById(R.id.selectVkontakteButton).performClick();
        // Row 1 is Zoe Ray, once Ann Lee is sorted first.
        pick(friendDialog(), "Ann Lee", 1);
        assertEquals("Zoe Ray", ((TextView) a.findViewById(R.id.currentVkontakteName)).getText().toString());
        assertEquals("12", a.user.getVkontakteId());
        saveMeetsLicence(a, uid, Columns.VKONTAKTE_ID);
    }

    @Test
    public void vkontakteRefusedSignInListsNothing() throws Exception {
        // With the stub account cleared, sign-in is refused even though a friend exists.
        VkServerStub.setAccount(null, null);
        VkServerStub.addFriend(vkUser(11, "Ann", "Lee"));
        String uid = addUser("v2", null, null);
        EditVkontakteActivity a = open(EditVkontakteActivity.class, IntentUtils.getVkontakteActivityIntent(App.getInstance(), uid));

        a.findViewById(R.id.selectVkontakteButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // No friend dialog is shown, and both buttons stay visible, so the screen remains usable.
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(a.findViewById(R.id.saveButton).isShown());
        assertTrue(a.findViewById(R.id.selectVkontakteButton).isShown());
    }

    @Test
    public void twitterSignsInPagesFriendsAndPicksOne() throws Exception {
        // 201 friends: the list comes in two pages of friends/list.json.
        for (int i = 0; i < 200; i++) {
            // Ids 1000 to 1199, named "Friend 1000" to "Friend 1199", with screen names f0 to
            // f199.
            TwitterServerStub.addFriend(TwitterServerStub.getUserId(), new User(1000 + i, null, "Friend " + (1000 + i), "f" + i, null, null));
        }
        TwitterServerStub.addFriend(TwitterServerStub.getUserId(), new User(7, "7", "Ann", "ann", null, null));
        String uid = addUser("t1", null, null);
        EditTwitterActivity a = open(EditTwitterActivity.class, IntentUtils.getTwitterActivityIntent(App.getInstance(), uid));

        a.findViewById(R.id.selectButton).performClick();
        SelectFriendDialog dialog = friendDialog();
        // A count of 201 shows both pages were fetched and combined.
        assertEquals(201, ((ListView) dialog.findViewById(R.id.list)).getAdapter().getCount());
        // "Ann" sorts before every "Friend …" name, so she is row 0.
        pick(dialog, "Ann", 0);
        assertEquals("Ann", ((TextView) a.findViewById(R.id.currentName)).getText().toString());
        // The screen name "ann", not the numeric id 7, is what the profile keeps.
        assertEquals("ann", a.user.getTwitterNameCode());
        saveMeetsLicence(a, uid, Columns.TWITTER_ID);
    }

    @Test
    public void googlePlusSignsInPagesPeopleAndPicksOne() throws Exception {
        // Page size 1 splits the two people into two pages, so both rows appear only if paging
        // continues.
        PeopleServerStub.setPageSize(1);
        PeopleServerStub.addVisiblePerson(new StubPerson("g2", "Zed", null, null));
        PeopleServerStub.addVisiblePerson(new StubPerson("g1", "Bea", null, null));
        String uid = addUser("g", null, null);
        EditGooglePlusActivity a = open(EditGooglePlusActivity.class, IntentUtils.getGooglePlusActivityIntent(App.getInstance(), uid));

        a.findViewById(R.id.selectButton).performClick();
        // Bea sorts first, so row 1 is Zed.
        pick(friendDialog(), "Bea", 1);
        assertEquals("Zed", ((TextView) a.findViewById(R.id.currentName)).getText().toString());
        assertEquals("g2", a.user.getGooglePlusId());
        saveMeetsLicence(a, uid, Columns.GOOGLE_PLUS_ID);
    }

    @Test
    public void googlePlusNetworkErrorEndsSignIn() throws Exception {
        // Makes the Google+ connection fail with NETWORK_ERROR instead of SUCCESS.
        GooglePlusAccountStub.setConnectionError(ConnectionResult.NETWORK_ERROR);
        EditGooglePlusActivity a = open(EditGooglePlusActivity.class, IntentUtils.getGooglePlusActivityIntent(App.getInstance(), addUser("g", null, null)));

        a.findViewById(R.id.selectButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The toast text is the error's name as asserted.
        assertEquals("NETWORK_ERROR", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void odnoklassnikiSignsInListsFriendsAndPicksOne() throws Exception {
        // Olga is added before Ivan, so sorting puts Ivan at row 0 and Olga at row 1.
        OdnoklassnikiServerStub.addFriend(new JSONObject().put("uid", "22").put("name", "Olga"));
        OdnoklassnikiServerStub.addFriend(new JSONObject().put("uid", "21").put("name", "Ivan"));
        String uid = addUser("o1", null, null);
        EditOdnoklassnikiActivity a = open(EditOdnoklassnikiActivity.class, IntentUtils.getOdnoklassnikiActivityIntent(App.getInstance(), uid));

        a.findViewById(R.id.selectButton).performClick();
        pick(friendDialog(), "Ivan", 1);
        assertEquals("Olga", ((TextView) a.findViewById(R.id.currentName)).getText().toString());
        // Olga's uid "22" becomes the profile's id.
        assertEquals("22", a.user.getOdnoklassnikiId());
        saveMeetsLicence(a, uid, Columns.ODNOKLASSNIKI_ID);
    }

    /**
     * Builds a VK user with only id and first and last name set. SocialRefreshTest fills in online
     * state and photo itself.
     */
    static VKApiUserFull vkUser(int id, String first, String last) {
        VKApiUserFull user = new VKApiUserFull();
        user.id = id;
        user.first_name = first;
        user.last_name = last;
        return user;
    }
}
