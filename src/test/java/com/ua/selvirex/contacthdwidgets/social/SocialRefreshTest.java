/*
 * Robolectric tests check what UpdateService's VK and Odnoklassniki refresh writes into profile
 * rows. They also follow a friend's photo from the profile's image dialog back into the profile.
 * Each refresh test seeds friends and messages in the stubs, inserts rows with
 * SocialLinksTest.addUser and signs in through signIn. It then calls runUpdate, which starts the
 * service from the intent startAction queued and waits for the closing broadcast before readColumn
 * checks run. The photo tests hand the intent captured by pickPhotoFrom to a built
 * SelectFriendsPhotoActivity and pass its result back to the profile.
 */
package com.ua.selvirex.contacthdwidgets.social;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.EditText;
import android.widget.ListView;

import com.ua.selvirex.contacthdwidgets.App;
import com.ua.selvirex.contacthdwidgets.activity.EditOdnoklassnikiActivity;
import com.ua.selvirex.contacthdwidgets.activity.EditProfileActivity;
import com.ua.selvirex.contacthdwidgets.activity.EditVkontakteActivity;
import com.ua.selvirex.contacthdwidgets.activity.SelectFriendsPhotoActivity;
import com.ua.selvirex.contacthdwidgets.db.UserDbSchema.Columns;
import com.ua.selvirex.contacthdwidgets.service.UpdateService;
import com.ua.selvirex.contacthdwidgets.utils.IntentUtils;
import com.ua.selvirex.contacthdwidgets.utils.SelectImageManager;
import com.ua.selvirex.contacthdwidgetspromo.R;
import com.vk.sdk.api.model.VKApiMessage;
import com.vk.sdk.api.model.VKApiUserFull;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import stubs.odnoklassniki.OdnoklassnikiServerStub;
import stubs.vk.VkServerStub;

import static com.ua.selvirex.contacthdwidgets.social.SocialLinksTest.addUser;
import static com.ua.selvirex.contacthdwidgets.social.SocialLinksTest.friendDialog;
import static com.ua.selvirex.contacthdwidgets.social.SocialLinksTest.open;
import static com.ua.selvirex.contacthdwidgets.social.SocialLinksTest.readColumn;
import static com.ua.selvirex.contacthdwidgets.social.SocialLinksTest.vkUser;
import static com.ua.selvirex.contacthdwidgets.social.SocialLinksTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** UpdateService's VK and Odnoklassniki refresh, and a profile photo taken from a VK friend. */
@RunWith(RobolectricTestRunner.class)
public class SocialRefreshTest {

    @Before
    public void setUp() {
        // Only the VK and Odnoklassniki stubs are used here, so only they are reset, along with
        // the dialog record.
        VkServerStub.reset();
        OdnoklassnikiServerStub.reset();
        ShadowDialog.reset();
    }

    /** Signs in the way a user does: the select button of the network's edit screen. */
    static void signIn(Class<? extends Activity> screen, Intent intent, int selectButton) throws Exception {
        // open needs a BaseEditUserInfoActivity subclass; the raw cast lets an Activity class
        // through, so callers must pass one of the edit screens.
        Activity a = open((Class) screen, intent);
        a.findViewById(selectButton).performClick();
        // The dialog showing proves sign-in and the friend download succeeded; it is closed
        // without a pick, leaving the profile unchanged.
        friendDialog().dismiss();
    }

    /** Runs one UpdateService action as UpdateService.startAction queues it, up to its closing broadcast. */
    static void runUpdate(int action) throws Exception {
        // Old broadcasts are cleared so the wait below can only end on this run's closing
        // broadcast.
        shadowOf(App.getInstance()).clearBroadcastIntents();
        // Under Robolectric this records a started-service intent instead of running the service.
        UpdateService.startAction(App.getInstance(), null, action, null);
        Intent intent = shadowOf(App.getInstance()).getNextStartedService();
        // Confirms the queued intent targets UpdateService before that same intent is used to
        // build it.
        assertEquals(UpdateService.class.getName(), intent.getComponent().getClassName());
        // The service is created and given one start command with flags 0 and start id 1.
        Robolectric.buildService(UpdateService.class, intent).create().startCommand(0, 1);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Iterates an array copy of the recorded broadcasts rather than the recorded list
                // itself.
                for (Intent sent : shadowOf(App.getInstance()).getBroadcastIntents().toArray(new Intent[0])) {
                    // This broadcast marks the end of the run, after which the rows are read.
                    if ("refresh_main_activity_content".equals(sent.getAction())) return true;
                }
                return false;
            }
        });
    }

    static VKApiMessage vkMessage(int id, int from, boolean read, boolean out, String body) {
        VKApiMessage m = new VKApiMessage();
        m.id = id;
        m.user_id = from;
        // The date rises with the id, so a higher id is a newer message: id 3 (1500000003) is
        // newer than id 2.
        m.date = 1500000000L + id;
        m.read_state = read;
        m.out = out;
        m.body = body;
        return m;
    }

    @Test
    public void vkontakteRefreshUpdatesProfilesWithIds() throws Exception {
        VKApiUserFull ann = vkUser(11, "Ann", "Lee");
        ann.online = true;
        VKApiUserFull zoe = vkUser(12, "Zoe", "Ray");
        zoe.online_mobile = true;
        VkServerStub.addFriend(ann);
        VkServerStub.addFriend(zoe);
        // Ann's messages: id 1 already read, ids 2 and 3 unread and received.
        VkServerStub.addMessage(vkMessage(1, 11, true, false, "old"));
        VkServerStub.addMessage(vkMessage(2, 11, false, false, "unread one"));
        VkServerStub.addMessage(vkMessage(3, 11, false, false, "unread two"));
        // Zoe's only message is one the user sent (out = true), with read_state false.
        VkServerStub.addMessage(vkMessage(4, 12, false, true, "sent by me"));
        String a = addUser("va", Columns.VKONTAKTE_ID, "11");
        String z = addUser("vz", Columns.VKONTAKTE_ID, "12");
        String none = addUser("vn", null, null);
        // Signs in from the row with no VK id, so the link rows va and vz are left as inserted.
        signIn(EditVkontakteActivity.class, IntentUtils.getVkontakteActivityIntent(App.getInstance(), none), R.id.selectVkontakteButton);

        runUpdate(12);

        // Only ids 2 and 3 count, because id 1 is read. The last text is the newest, id 3.
        assertEquals("2", readColumn(a, Columns.UNREAD_VKONTAKTE_COUNT));
        assertEquals("unread two", readColumn(a, Columns.LAST_VKONTAKTE_TEXT));
        assertEquals("online", readColumn(a, Columns.VKONTAKTE_ONLINE_STATUS));
        // Zoe's sent message is not counted as unread, though its read_state is false, yet it is
        // still her last text.
        assertEquals("0", readColumn(z, Columns.UNREAD_VKONTAKTE_COUNT));
        assertEquals("sent by me", readColumn(z, Columns.LAST_VKONTAKTE_TEXT));
        assertEquals("online_mobile", readColumn(z, Columns.VKONTAKTE_ONLINE_STATUS));
        // as when nobody is online, every row is first set offline
        assertEquals("offline", readColumn(none, Columns.VKONTAKTE_ONLINE_STATUS));

        // The second refresh sees this change only if the stub serves this same object, which the
        // next assertion relies on.
        ann.online = false; // Ann goes offline while Zoe stays online
        runUpdate(12);
        // Ann drops back to offline, so statuses are reset on each refresh and not only raised.
        assertEquals("offline", readColumn(a, Columns.VKONTAKTE_ONLINE_STATUS));
        assertEquals("online_mobile", readColumn(z, Columns.VKONTAKTE_ONLINE_STATUS));
    }

    @Test
    public void odnoklassnikiRefreshUpdatesProfilesWithIds() throws Exception {
        for (int i = 100; i < 200; i++) { // more friends than users.getInfo takes in one call
            OdnoklassnikiServerStub.addFriend(new JSONObject().put("uid", String.valueOf(i)).put("name", "Friend " + i));
        }
        // The online field takes the values "web" or "mobile", or is missing, as for Petr.
        OdnoklassnikiServerStub.addFriend(new JSONObject().put("uid", "21").put("name", "Ivan").put("online", "web"));
        OdnoklassnikiServerStub.addFriend(new JSONObject().put("uid", "22").put("name", "Olga").put("online", "mobile"));
        OdnoklassnikiServerStub.addFriend(new JSONObject().put("uid", "23").put("name", "Petr"));
        // One conversation with uid 21, last text "Privet" and 3 unread.
        OdnoklassnikiServerStub.addConversation("21", "Privet", 3, "2016-05-01 10:00:00");
        String ivan = addUser("oi", Columns.ODNOKLASSNIKI_ID, "21");
        String olga = addUser("oo", Columns.ODNOKLASSNIKI_ID, "22");
        String petr = addUser("op", Columns.ODNOKLASSNIKI_ID, "23");
        String none = addUser("on", null, null);
        // Signs in from the row with no Odnoklassniki id, so the three linked rows are left as
        // inserted.
        signIn(EditOdnoklassnikiActivity.class, IntentUtils.getOdnoklassnikiActivityIntent(App.getInstance(), none), R.id.selectButton);

        runUpdate(21);

        assertEquals("3", readColumn(ivan, Columns.UNREAD_ODNOKLASSNIKI_COUNT));
        assertEquals("Privet", readColumn(ivan, Columns.LAST_ODNOKLASSNIKI_TEXT));
        assertEquals("web", readColumn(ivan, Columns.ODNOKLASSNIKI_ONLINE_STATUS));
        assertEquals("mobile", readColumn(olga, Columns.ODNOKLASSNIKI_ONLINE_STATUS));
        // A friend with no online field is written as offline.
        assertEquals("offline", readColumn(petr, Columns.ODNOKLASSNIKI_ONLINE_STATUS));
        // Unlike the VK refresh, a row with no Odnoklassniki id keeps a null status.
        assertNull(readColumn(none, Columns.ODNOKLASSNIKI_ONLINE_STATUS));
    }

    /** Opens the profile's image dialog and starts what its VK or Odnoklassniki button starts. */
    static ShadowActivity.IntentForResult pickPhotoFrom(Activity profile, boolean vk) {
        profile.findViewById(R.id.editPhotoButton).performClick();
        // The licence is off, so the image dialog hides the social sources.
        assertFalse(ShadowDialog.getLatestDialog().findViewById(vk ? R.id.vkontakteButton : R.id.odnoklassnikiButton).isShown());
        // The hidden buttons cannot be clicked, so the manager starts each source directly.
        if (vk) SelectImageManager.getInstance().startVkontakte();
        else SelectImageManager.getInstance().startOdnoklasniki();
        // Robolectric records the activity started for a result instead of launching it; the tests
        // build it from this intent.
        return shadowOf(profile).getNextStartedActivityForResult();
    }

    @Test
    public void friendPhotoWithRefusedSignInIsCancelled() throws Exception {
        // Clears the Odnoklassniki account, so sign-in is refused.
        OdnoklassnikiServerStub.setAccount(null, null, null);
        OdnoklassnikiServerStub.addFriend(new JSONObject().put("uid", "21").put("name", "Ivan"));
        EditProfileActivity profile = Robolectric.buildActivity(EditProfileActivity.class,
                IntentUtils.getEditProfileIntent(App.getInstance(), null)).setup().get();
        ShadowActivity.IntentForResult pick = pickPhotoFrom(profile, false);
        // Odnoklassniki photo requests use code 106 and VK ones 105, as the two photo tests
        // assert.
        assertEquals(106, pick.requestCode);

        final SelectFriendsPhotoActivity select = Robolectric.buildActivity(SelectFriendsPhotoActivity.class, pick.intent).setup().get();
        // The activity finishes by itself once sign-in is refused.
        waitFor(new Callable<Boolean>() {
            public Boolean call() { return select.isFinishing(); }
        });
        assertEquals(Activity.RESULT_CANCELED, shadowOf(select).getResultCode());
        // No friend list was loaded, so the list never gets an adapter.
        assertNull(((ListView) select.findViewById(R.id.list)).getAdapter());
    }

    @Test
    public void profilePhotoFromVkontakteFriend() throws Exception {
        // Writes a 64×48 PNG of one colour to the cache dir as Zoe's photo.
        File photo = new File(App.getInstance().getCacheDir(), "zoe.png");
        Bitmap source = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        source.eraseColor(0xFF3366CC);
        FileOutputStream out = new FileOutputStream(photo);
        source.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        VKApiUserFull zoe = vkUser(12, "Zoe", "Ray");
        zoe.photo_max_orig = "file://" + photo.getAbsolutePath();
        // Zoe is added first, so a name-sorted list puts her at row 1, after Ann.
        VkServerStub.addFriend(zoe);
        VkServerStub.addFriend(vkUser(11, "Ann", "Lee"));

        final EditProfileActivity profile = Robolectric.buildActivity(EditProfileActivity.class,
                IntentUtils.getEditProfileIntent(App.getInstance(), null)).setup().get();
        ShadowActivity.IntentForResult pick = pickPhotoFrom(profile, true);
        assertEquals(105, pick.requestCode);

        final SelectFriendsPhotoActivity select = Robolectric.buildActivity(SelectFriendsPhotoActivity.class, pick.intent).setup().get();
        final ListView list = (ListView) select.findViewById(R.id.list);
        waitFor(new Callable<Boolean>() {
            public Boolean call() { return list.getAdapter() != null; }
        });
        // Both friends are listed.
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(null, 1, 1);
        waitFor(new Callable<Boolean>() {
            public Boolean call() { return select.isFinishing(); }
        });
        // The chosen photo comes back as RESULT_OK with a "file_path" extra that must decode as a
        // bitmap.
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        Intent result = shadowOf(select).getResultIntent();
        assertNotNull(BitmapFactory.decodeFile(result.getStringExtra("file_path")));

        // Hands the result to the profile as if the select activity had returned it, with the
        // original request intent.
        shadowOf(profile).receiveResult(pick.intent, Activity.RESULT_OK, result);
        final EditText name = (EditText) profile.findViewById(R.id.nameEditText);
        // The name is filled after the result is handled, so the test waits for text to appear.
        waitFor(new Callable<Boolean>() {
            public Boolean call() { return name.getText().length() > 0; }
        });
        // The chosen friend's full name becomes the profile name.
        assertEquals("Zoe Ray", name.getText().toString());
    }
}
