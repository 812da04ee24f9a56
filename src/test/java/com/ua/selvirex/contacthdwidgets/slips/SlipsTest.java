/*
 * Runs a set of separate Robolectric checks, each feeding crafted input to one app routine and
 * asserting its result: intent builders, an adapter, a dialog, activities, the bitmap cache and
 * message selection. setUp installs the phone provider stub and resets the VK and Odnoklassniki
 * server stubs, whose static state is shared between tests. installHandler registers an exported
 * activity of another package so implicit intents for a given action and scheme resolve to it.
 * Apart from context and phone, the tests share no state.
 */
package com.ua.selvirex.contacthdwidgets.slips;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mobeta.android.dslv.DragSortListView;
import com.ua.selvirex.contacthdwidgets.activity.EditLinkedinActivity;
import com.ua.selvirex.contacthdwidgets.activity.EditOdnoklassnikiActivity;
import com.ua.selvirex.contacthdwidgets.activity.LicensingActivity;
import com.ua.selvirex.contacthdwidgets.activity.SimCardSelectActivity;
import com.ua.selvirex.contacthdwidgets.adapter.SelectWidgetProfileAdapter;
import com.ua.selvirex.contacthdwidgets.db.UserDbSchema;
import com.ua.selvirex.contacthdwidgets.db.entity.User;
import com.ua.selvirex.contacthdwidgets.db.entity.Widget;
import com.ua.selvirex.contacthdwidgets.dialog.WidgetButtonsEditorDialog;
import com.ua.selvirex.contacthdwidgets.helpers.ReadDataHelper;
import com.ua.selvirex.contacthdwidgets.helpers.UpdateDataHelper;
import com.ua.selvirex.contacthdwidgets.social.vkontakte.VkontakteManager;
import com.ua.selvirex.contacthdwidgets.utils.BitmapCacheManager;
import com.ua.selvirex.contacthdwidgets.utils.IntentUtils;
import com.ua.selvirex.contacthdwidgets.utils.Preferences;
import com.ua.selvirex.contacthdwidgets.utils.WidgetDataUtils;
import com.ua.selvirex.contacthdwidgetspromo.R;
import com.vk.sdk.api.model.VKApiMessage;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import stubs.odnoklassniki.OdnoklassnikiServerStub;
import stubs.phone.PhoneProvidersStub;
import stubs.vk.VkServerStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Plain slips that gave wrong results (issue 10), each through the job it breaks. */
@RunWith(RobolectricTestRunner.class)
public class SlipsTest {

    /**
     * Gives each test its own directory for the PNG copies made by pngFile; JUnit deletes it after
     * the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Context context;
    private PhoneProvidersStub phone;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Registers the phone provider stub under its authorities, so contacts, phones and SMS
        // added through phone are seen by the app's queries through the content resolver.
        phone = Robolectric.setupContentProvider(PhoneProvidersStub.class, PhoneProvidersStub.AUTHORITIES);
        VkServerStub.reset();
        OdnoklassnikiServerStub.reset();
    }

    /** An exported activity of another app that answers ACTION_VIEW/ACTION_CALL for the scheme. */
    private void installHandler(String packageName, String action, String scheme) {
        ShadowPackageManager pm = shadowOf(context.getPackageManager());
        ComponentName component = new ComponentName(packageName, packageName + ".Main");
        // The activity is added only if absent, so calling this twice for one package keeps a
        // single entry.
        ActivityInfo info = pm.addActivityIfNotPresent(component);
        info.exported = true;
        IntentFilter filter = new IntentFilter(action);
        // Implicit activity intents are resolved with CATEGORY_DEFAULT, so a filter without it
        // would never match.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        pm.addIntentFilterForActivity(component, filter);
    }

    private static void idle() {
        // Runs every task ready on the main looper, so posted UI and callback work completes
        // before assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void odnoklassnikiAction2OpensChatOnUnreadOdnoklassnikiMessages() {
        // The handler for the odnoklassniki scheme is installed before building, so the built
        // intent can resolve to an installed app.
        installHandler("ru.ok.android", Intent.ACTION_VIEW, "odnoklassniki");
        User user = new User();
        user.setOdnoklassnikiId("42");
        user.setOdnoklassnikiButtonActionId(2);
        user.setUnreadOdnoklassnikiCount(3);
        Intent chat = IntentUtils.getOdnoklassnikiButtonActionIntent(context, user, 1, false);
        // With action id 2 and three unread Odnoklassniki messages, the data points at the message
        // list, shown by st.cmd=userMsgs in the URI.
        assertTrue(chat.getDataString(), chat.getDataString().contains("st.cmd=userMsgs"));

        // Unread VK messages don't make it a chat; an unknown Odnoklassniki count opens the profile.
        user.setUnreadOdnoklassnikiCount(null);
        user.setUnreadVkontakteCount(5);
        Intent profile = IntentUtils.getOdnoklassnikiButtonActionIntent(context, user, 1, false);
        // The expected profile URI embeds the Odnoklassniki id 42 set above.
        assertEquals("odnoklassniki://m.odnoklassniki.ru/profile/42", profile.getDataString());
    }

    @Test
    public void dualSimChooserCallsTheNumberAndRemembersTheChoice() {
        installHandler("com.android.dialer", Intent.ACTION_CALL, "tel");
        // Both slots 0 and 1 report a ready SIM, so the dual-SIM path has two cards to offer.
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setSimState(0, TelephonyManager.SIM_STATE_READY);
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setSimState(1, TelephonyManager.SIM_STATE_READY);
        Preferences.getInstance().setSimCardGeneralSettingsId(3); // ABLE_TO_SET: ask per contact
        String number = "+15550100";

        // The SMS intent is routed to SimCardSelectActivity with the number in the phone_number
        // extra instead of being sent directly.
        Intent sms = IntentUtils.getDualSmsIntent(context, "lk1", number);
        assertEquals(SimCardSelectActivity.class.getName(), sms.getComponent().getClassName());
        assertEquals(number, sms.getStringExtra("phone_number"));

        Intent chooser = IntentUtils.getDualCallIntent(context, "lk1", number);
        SimCardSelectActivity activity = Robolectric.buildActivity(SimCardSelectActivity.class, chooser).setup().get();
        ((CheckBox) activity.findViewById(R.id.saveSelectionCheckBox)).setChecked(true);
        ListView list = (ListView) activity.findViewById(R.id.list);
        // Position 1 is the second row; the stored slot read back below is 1, matching it.
        list.performItemClick(null, 1, 1);

        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The + of the number is percent-encoded as %2B in the tel URI.
        assertEquals("tel:%2B15550100", call.getDataString());
        // The saved slot is looked up by phone number, not by the lookup key passed to the
        // builders.
        assertEquals(Integer.valueOf(1), ReadDataHelper.getSimCardSlotId(context, number));
    }

    @Test
    public void linkedinWholeWidgetClickOpensLinkedin() {
        User user = new User();
        user.setId("u1");
        Widget widget = new Widget();
        widget.setWidgetId(7);
        widget.setClickActionId(16); // ContactType.linkedin's type id, as the editor offers it
        Intent intent = IntentUtils.getWidgetClickActionIntent(context, user, widget);
        // The result targets the app's own LinkedIn editor screen rather than an external app.
        assertEquals(EditLinkedinActivity.class.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void viberSummaryShowsNumberForCallsAndListLabelForListAction() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        User user = new User();
        user.setId("u1");
        user.setViberLookupKey("lk1");
        user.setViberPhoneNumber("+15550100");
        user.setIsCoupleAdded(false); // as loaded from the database
        // Built with only the context and the true flag set, so buildAvailableContactTypeList can
        // be called directly on a bare layout.
        SelectWidgetProfileAdapter adapter = new SelectWidgetProfileAdapter(activity, null, null, true, null);
        LinearLayout layout = new LinearLayout(activity);

        user.setViberButtonActionId(2); // free call
        adapter.buildAvailableContactTypeList(layout, user);
        // Child 0 is the Viber row; with action 2 its text is the Viber number.
        assertEquals("+15550100", ((TextView) layout.getChildAt(0).findViewById(R.id.text1)).getText().toString());

        user.setViberButtonActionId(4); // phone numbers list
        // The same layout is built again; child 0 now shows the list label, so rows from the first
        // build must not remain ahead of it.
        adapter.buildAvailableContactTypeList(layout, user);
        assertEquals(activity.getString(R.string.show_phone_numbers_list),
                ((TextView) layout.getChildAt(0).findViewById(R.id.text1)).getText().toString());
    }

    @Test
    public void removedButtonLeavesWidgetAndPreview() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Widget widget = new Widget();
        widget.setButtonIds("1,2,5"); // call, sms, facebook
        WidgetButtonsEditorDialog dialog = new WidgetButtonsEditorDialog(activity, widget, null);
        LinearLayout preview = (LinearLayout) dialog.findViewById(R.id.previewLayout);
        // The preview holds one child per id in the button list: three for "1,2,5".
        assertEquals(3, preview.getChildCount());

        ((DragSortListView.RemoveListener) dialog).remove(0);

        // Removing position 0 drops the first id, so "1,2,5" becomes "2,5" in the widget and the
        // preview shrinks to two children.
        assertEquals("2,5", widget.getButtonIds());
        assertEquals(2, preview.getChildCount());
    }

    @Test
    public void licenceRefusalOffersBuyAndCancel() {
        LicensingActivity activity = Robolectric.buildActivity(LicensingActivity.class).setup().get();
        idle(); // the LVL stand-in answers dontAllow(NOT_LICENSED)

        assertEquals(View.VISIBLE, activity.findViewById(R.id.cancelButton).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.retryButton).getVisibility());
        View buy = activity.findViewById(R.id.buyButton);
        assertEquals(View.VISIBLE, buy.getVisibility());
        // Buy opens the market details URI for this app's own package name.
        buy.performClick();
        assertEquals("market://details?id=" + activity.getPackageName(),
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void odnoklassnikiCurrentUserFailureStopsProgress() throws Exception {
        // Started through the app's intent builder with a null user id.
        EditOdnoklassnikiActivity activity = Robolectric.buildActivity(EditOdnoklassnikiActivity.class,
                IntentUtils.getOdnoklassnikiActivityIntent(context, null)).setup().get();
        activity.findViewById(R.id.selectButton).performClick();
        // The select click shows the progress bar before any server answer arrives.
        assertEquals(View.VISIBLE, activity.progressBar.getVisibility());
        // Signed in with the old token, which the server no longer takes: users.getCurrentUser fails.
        OdnoklassnikiServerStub.setAccount("1", "Me", "new-token");

        // Up to 200 rounds of idling plus 10 ms sleeps, about two seconds, give the background
        // request time to fail and post back; the loop stops as soon as the bar hides.
        for (int i = 0; i < 200 && activity.progressBar.getVisibility() == View.VISIBLE; i++) {
            idle();
            Thread.sleep(10);
        }
        // On failure the progress bar must hide and Save must come back, so the screen stays
        // usable.
        assertEquals(View.GONE, activity.progressBar.getVisibility());
        assertEquals(View.VISIBLE, activity.saveButton.getVisibility());
    }

    /**
     * Pixel memory of a bitmap: bytes per row times row count, used to size the cache limit.
     */
    private static long bytes(Bitmap bitmap) {
        return bitmap.getRowBytes() * bitmap.getHeight();
    }

    private Uri pngFile(String name, String drawable) throws Exception {
        File file = folder.newFile(name);
        // The source path is relative, so the test must run from the module directory; both files
        // copy the same drawable but get different URIs.
        Files.copy(Paths.get("src/main/res/drawable/" + drawable + ".png"), file.toPath(),
                java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        return Uri.fromFile(file);
    }

    @Test
    public void cachesKeepWorkingAfterClear() throws Exception {
        BitmapCacheManager cache = new BitmapCacheManager();
        Uri a = pngFile("a.png", "no_photo");
        Uri b = pngFile("b.png", "no_photo");
        // Loading both files once and summing their sizes gives a limit that fits exactly these
        // two bitmaps.
        long full = bytes(cache.getBitmapFromFile(context, a, 0)) + bytes(cache.getBitmapFromFile(context, b, 0));
        cache.setLimit(full);
        cache.clearFileCache();
        // After clearFileCache, reloading both fills the cache again, and the next lookups must
        // return the same instances within the limit.
        Bitmap a2 = cache.getBitmapFromFile(context, a, 0);
        Bitmap b2 = cache.getBitmapFromFile(context, b, 0);
        assertSame(a2, cache.getBitmapFromFile(context, a, 0));
        assertSame(b2, cache.getBitmapFromFile(context, b, 0));

        cache.clearAllCache();
        Bitmap a3 = cache.getBitmapFromFile(context, a, 0);
        // clearAllCache drops a2, so loading a again yields a new bitmap.
        assertNotSame(a2, a3);
        cache.getBitmapFromFile(context, b, 0);
        // Loading b after a3 must not evict a3, because the two still fit the limit set above.
        assertSame(a3, cache.getBitmapFromFile(context, a, 0));
    }

    /** Forwards the VK sign-in result to the manager, as the app's VK screens do. */
    public static class VkSignInActivity extends Activity {
        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            VkontakteManager.getInstance().onActivityResult(requestCode, resultCode, data);
        }
    }

    @Test
    public void newestMessageIsVkWhenVkIsNewerThanSms() {
        long now = System.currentTimeMillis();
        long contact = phone.addContact("lk1", "Ann", false);
        phone.addPhone(contact, "5550100");
        // The SMS is one hour old (3,600,000 ms before now), while the VK message below is one
        // minute old, so VK is the newer one.
        phone.addSms("5550100", "sms text", now - 3600000L, 1, true);
        ContentValues row = new ContentValues();
        row.put(UserDbSchema.Columns.ID.getName(), "u1");
        row.put(UserDbSchema.Columns.LOOKUP_KEY.getName(), "lk1");
        row.put(UserDbSchema.Columns.VKONTAKTE_ID.getName(), "2");
        // The profile row ties lookup key lk1 to the contact above and VK id 2 to the message's
        // user_id.
        context.getContentResolver().insert(UserDbSchema.CONTENT_URI, row);

        VkontakteManager.getInstance().login(Robolectric.buildActivity(VkSignInActivity.class).setup().get(), null,
                new VkontakteManager.OnVkLoginStatusListener() {
                    public void onVkLoginSuccess(String action) {
                    }

                    public void onVkLoginFail(String message) {
                    }
                });
        // The login listeners do nothing; idling lets the login work posted to the main looper
        // finish before messages are added.
        idle();
        VKApiMessage message = new VKApiMessage();
        message.id = 1;
        message.user_id = 2;
        // VK dates are in seconds, so now in milliseconds is divided by 1000 and then 60 seconds
        // are taken off.
        message.date = now / 1000 - 60;
        message.body = "vk text";
        VkServerStub.addMessage(message);

        // Both the SMS and the VK entries are refreshed in storage before the user is read, so
        // getMessageText compares them as saved.
        UpdateDataHelper.getInstance().updateLastSmsTextAndUnreadCount(context, "5550100");
        UpdateDataHelper.getInstance().updateUnreadVkontakteCount(context, "u1", "2");

        User user = ReadDataHelper.getInstance().getUsers(context, "u1").get(0);
        Widget widget = new Widget();
        // With message type 0 the expected text is the newest message, here the VK body.
        widget.setMessageTypeId(0);
        assertEquals("vk text", WidgetDataUtils.getMessageText(context, widget, user));
    }
}
