/*
 * Robolectric tests of the contact menu opened by a widget tap, and of the screens reached from
 * it. Each test inserts a profile, and usually a widget row bound to a shadow AppWidgetManager id,
 * through the app's content providers, then opens MainActivity with openMenu. It reads which
 * buttons the menu shows from the MainMenuButton tags on the menu's children. Clicks go through
 * click(), which settles all loopers and returns the next started activity, so the tests check the
 * intents and services the menu starts. The stub phone provider supplies contacts, calls and
 * messages, and the launch counter in Preferences decides which dialog buttons appear.
 */
package com.ua.selvirex.contacthdwidgets.mainmenu;

import android.app.Activity;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.CallLog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ua.selvirex.contacthdwidgets.App;
import com.ua.selvirex.contacthdwidgets.Config;
import com.ua.selvirex.contacthdwidgets.activity.EditProfileActivity;
import com.ua.selvirex.contacthdwidgets.activity.EmailListActivity;
import com.ua.selvirex.contacthdwidgets.activity.MainActivity;
import com.ua.selvirex.contacthdwidgets.activity.PhoneListActivity;
import com.ua.selvirex.contacthdwidgets.activity.ProfileActivity;
import com.ua.selvirex.contacthdwidgets.activity.RedirectActivity;
import com.ua.selvirex.contacthdwidgets.activity.WidgetEditorActivity;
import com.ua.selvirex.contacthdwidgets.db.UserDbSchema;
import com.ua.selvirex.contacthdwidgets.db.WidgetDbSchema;
import com.ua.selvirex.contacthdwidgets.db.entity.User;
import com.ua.selvirex.contacthdwidgets.db.entity.Widget;
import com.ua.selvirex.contacthdwidgets.dialog.BuyPaidVersionDialog;
import com.ua.selvirex.contacthdwidgets.dialog.ShareDialog;
import com.ua.selvirex.contacthdwidgets.dialog.VoteInMarketDialog;
import com.ua.selvirex.contacthdwidgets.enums.MainMenuButton;
import com.ua.selvirex.contacthdwidgets.enums.WidgetType;
import com.ua.selvirex.contacthdwidgets.service.UpdateService;
import com.ua.selvirex.contacthdwidgets.utils.EditorViewUtils;
import com.ua.selvirex.contacthdwidgets.utils.IntentUtils;
import com.ua.selvirex.contacthdwidgets.utils.Preferences;
import com.ua.selvirex.contacthdwidgets.widgetgroup.GroupWidgetProvider;
import com.ua.selvirex.contacthdwidgets.widgetsingle.Widget1x1Provider;
import com.ua.selvirex.contacthdwidgetspromo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.phone.PhoneProvidersStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The contact menu (MainActivity) a widget tap opens, its buttons and dialogs, and the profile view. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

    private Context context;
    private PhoneProvidersStub phone;

    @Before
    public void setUp() {
        // The application singleton serves as the context for the providers, the widget manager
        // and Preferences.
        context = App.getInstance();
        // Registers the stub phone provider under its authorities; tests add contacts, calls and
        // SMS to it through phone.
        phone = Robolectric.setupContentProvider(PhoneProvidersStub.class, PhoneProvidersStub.AUTHORITIES);
    }

    /** Runs the worker threads (AsyncQueryHandler, IntentService) and the main looper until all are quiet. */
    private static void settle() {
        // Five rounds over every looper, because work on one looper can post to another, such as a
        // worker's result reaching the main looper; the list is copied each round because idling
        // may create loopers while it is being iterated.
        for (int i = 0; i < 5; i++) {
            for (Looper looper : new ArrayList<>(ShadowLooper.getAllLoopers())) {
                shadowOf(looper).idle();
            }
        }
    }

    /**
     * Builds a profile with a random id but does not insert it, so tests can set more fields
     * before insert().
     */
    private User newUser(String name, int menuStyleId) {
        User user = new User();
        user.setRandomUuid();
        user.setName(name);
        user.setMenuStyleId(menuStyleId);
        return user;
    }

    private void insert(User user) {
        context.getContentResolver().insert(UserDbSchema.CONTENT_URI, user.toContentValues());
    }

    private int addWidget(Class<? extends android.appwidget.AppWidgetProvider> provider, WidgetType type, User user) {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));
        // Every widget gets the 1x1 layout whatever its provider; only the provider and the type
        // differ between tests.
        int widgetId = widgets.createWidget(provider, R.layout.widget_1x1_photo_name);
        // As on a device, the bound widget reports its provider (WidgetType reads it).
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = new ComponentName(context, provider);
        info.initialLayout = R.layout.widget_1x1_photo_name;
        widgets.putWidgetInfo(widgetId, info);
        // The row starts from the default widget of the given type, is tied to the bound id and
        // holds just this one profile.
        Widget widget = EditorViewUtils.createWidget0(type);
        widget.setRandomUuid();
        widget.setWidgetId(widgetId);
        widget.setUserIds(user.getId());
        widget.setClickActionId(0); // a tap opens the contact menu
        context.getContentResolver().insert(WidgetDbSchema.CONTENT_URI, widget.toContentValues());
        return widgetId;
    }

    private MainActivity openMenu(int widgetId, User user) {
        // Opens the menu with the widget and profile ids; settle lets the profile load before the
        // test reads views.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                IntentUtils.getMainActivityIntent(context, widgetId, user.getId())).setup().get();
        settle();
        return activity;
    }

    private static List<MainMenuButton> shownButtons(Activity activity) {
        LinearLayout menu = (LinearLayout) activity.findViewById(R.id.menuLayout);
        List<MainMenuButton> shown = new ArrayList<>();
        // The list follows the menu's child order, so the assertions on it check order as well as
        // content.
        for (int i = 0; i < menu.getChildCount(); i++) {
            shown.add((MainMenuButton) menu.getChildAt(i).getTag());
        }
        return shown;
    }

    private static View button(Activity activity, MainMenuButton menuButton) {
        // findViewWithTag matches by equals, so the enum constant finds its button.
        return ((LinearLayout) activity.findViewById(R.id.menuLayout)).findViewWithTag(menuButton);
    }

    private static Intent click(Activity activity, View view) {
        // Settles first so the work started by the click has run; the returned entry is consumed,
        // and it is null when nothing was started.
        view.performClick();
        settle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void widgetTapOpensMenuOfItsProfile() {
        User user = newUser("Anna", 4);
        insert(user);
        int widgetId = addWidget(Widget1x1Provider.class, WidgetType.single_1x1, user);
        // The refresh broadcast for this id makes the app draw the widget into the shadow
        // manager's view, which the tap below needs.
        context.sendBroadcast(new Intent("com.ua.selvirex.contacthdwidgets.APPWIDGET_REFRESH")
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId));
        settle();

        View widgetView = shadowOf(AppWidgetManager.getInstance(context)).getViewFor(widgetId);
        widgetView.findViewById(R.id.widget).performClick();
        // The tap on the widget starts RedirectActivity through the application, and that activity
        // in turn starts the menu.
        Intent redirect = shadowOf(App.getInstance()).getNextStartedActivity();
        assertEquals(RedirectActivity.class.getName(), redirect.getComponent().getClassName());
        Activity redirectActivity = Robolectric.buildActivity(RedirectActivity.class, redirect).setup().get();
        Intent menuIntent = shadowOf(redirectActivity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), menuIntent.getComponent().getClassName());

        MainActivity menu = Robolectric.buildActivity(MainActivity.class, menuIntent).setup().get();
        settle();
        assertEquals("Anna", ((TextView) menu.findViewById(R.id.name)).getText().toString());
        // This is the first menu open in the test, so the launch counter reads 1.
        assertEquals(1, Preferences.getInstance().getNamberStartMainActivity());
        // The single widget's own menu offers its settings: the editor for this very widget.
        Intent editor = click(menu, button(menu, MainMenuButton.settings));
        assertEquals(WidgetEditorActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(widgetId, editor.getIntExtra("appWidgetId", -1));
    }

    @Test
    public void shownButtonsFollowProfileDataAndMenuStyle() {
        // With menu style 2, each shown button's background must come from its enum's
        // getMenuSelector2 resource.
        User user = newUser("Anna", 2);
        user.setEmail("anna@example.com");
        user.setSkypeLogin("anna.s");
        user.setLookupKey("lk1");
        insert(user);
        // A group widget: no settings button, since that is for single widgets only.
        int widgetId = addWidget(GroupWidgetProvider.class, WidgetType.group, user);

        MainActivity menu = openMenu(widgetId, user);

        // The email and skype buttons come before sms, call and refresh, and the group widget adds
        // no settings button.
        List<MainMenuButton> expected = Arrays.asList(MainMenuButton.email, MainMenuButton.skype,
                MainMenuButton.sms, MainMenuButton.call, MainMenuButton.refresh);
        assertEquals(expected, shownButtons(menu));
        for (MainMenuButton b : expected) {
            assertEquals(b.getMenuSelector2(),
                    shadowOf(button(menu, b).getBackground()).getCreatedFromResId());
        }
    }

    @Test
    public void channelButtonsStartTheirActions() {
        User user = newUser("Anna", 4);
        user.setLookupKey("lk1");
        user.setPhoneNumber("+100");
        user.setCallButtonActionId(3);
        user.setSmsButtonActionId(2);
        user.setEmail("anna@example.com");
        user.setEmailButtonActionId(1);
        insert(user);
        int widgetId = addWidget(Widget1x1Provider.class, WidgetType.single_1x1, user);
        MainActivity menu = openMenu(widgetId, user);

        Intent call = click(menu, button(menu, MainMenuButton.call));
        // Intent has no value equality, so each started intent is compared by its toUri(0) form
        // with the one IntentUtils builds from the same profile, widget id and flag.
        assertEquals(IntentUtils.getCallButtonActionIntent(context, user, widgetId, false).toUri(0), call.toUri(0));
        // Call action 3 and SMS action 2 mark their intents with a type extra, while email action
        // 1 goes to the email list.
        assertEquals("CALL", call.getStringExtra("type"));
        Intent sms = click(menu, button(menu, MainMenuButton.sms));
        assertEquals(IntentUtils.getSmsButtonActionIntent(context, user, widgetId, false).toUri(0), sms.toUri(0));
        assertEquals("SMS", sms.getStringExtra("type"));
        Intent email = click(menu, button(menu, MainMenuButton.email));
        assertEquals(IntentUtils.getEmailButtonActionIntent(context, user, widgetId, false).toUri(0), email.toUri(0));
        assertEquals(EmailListActivity.class.getName(), email.getComponent().getClassName());
    }

    private User loadUser(String id) {
        Cursor cursor = context.getContentResolver().query(UserDbSchema.CONTENT_URI, UserDbSchema.Query.PROJECTION,
                UserDbSchema.Columns.ID + "=?", new String[]{id}, null);
        // The query filters on the id column, and cursorToUser turns the result into a profile.
        return User.cursorToUser(cursor);
    }

    @Test
    public void refreshCountsMissedCallsAndUnreadSmsAndReloadsMenu() {
        long contactId = phone.addContact("lk1", "Anna", false);
        phone.addPhone(contactId, "+100");
        long now = System.currentTimeMillis();
        // Two missed calls and one unread message come from the profile's number; before the
        // refresh, the sms button opens the phone list.
        phone.addCall("+100", CallLog.Calls.MISSED_TYPE, now - 2000, true, "Anna");
        phone.addCall("+100", CallLog.Calls.MISSED_TYPE, now - 1000, true, "Anna");
        phone.addSms("+100", "Call me", now, 1, false);
        User user = newUser("Anna", 4);
        user.setLookupKey("lk1");
        user.setPhoneNumber("+100");
        user.setSmsButtonActionId(2);
        insert(user);
        int widgetId = addWidget(Widget1x1Provider.class, WidgetType.single_1x1, user);
        MainActivity menu = openMenu(widgetId, user);
        assertEquals(PhoneListActivity.class.getName(),
                click(menu, button(menu, MainMenuButton.sms)).getComponent().getClassName());

        button(menu, MainMenuButton.refresh).performClick();
        // Refresh only asks for the service start, which Robolectric records; the test builds
        // UpdateService with that intent and starts it itself, and settle runs its worker.
        Intent service = shadowOf(menu).getNextStartedService();
        assertEquals(UpdateService.class.getName(), service.getComponent().getClassName());
        assertEquals(15, service.getIntExtra("request_code", -1));
        Robolectric.buildService(UpdateService.class, service).create().startCommand(0, 1);
        settle();

        User stored = loadUser(user.getId());
        // The service stored 2 missed calls, 1 unread SMS and the last message text on the
        // profile.
        assertEquals(2, (int) stored.getMissedCallCount());
        assertEquals(1, (int) stored.getUnreadSmsCount());
        assertEquals("Call me", stored.getLastSmsText());
        // The menu reloaded the profile: an unread SMS now takes the sms button to that message's number.
        Intent sms = click(menu, button(menu, MainMenuButton.sms));
        assertEquals(IntentUtils.getSmsButtonActionIntent(context, stored, widgetId, false).toUri(0), sms.toUri(0));
        // The started intent is no longer the phone list; a null component also counts as not the
        // phone list.
        assertFalse(PhoneListActivity.class.getName().equals(sms.getComponent() == null ? null : sms.getComponent().getClassName()));
    }

    @Test
    public void thresholdDialogsAppearAtTheirCountsAndMoveTheCountOn() {
        User user = newUser("Anna", 4);
        insert(user);
        int widgetId = addWidget(Widget1x1Provider.class, WidgetType.single_1x1, user);
        // Each row holds the launch count at which a dialog button appears, that button, and the
        // dialog class it opens.
        Object[][] cases = {
                {Config.SHOW_MARKET_DIALOG_AFTER, MainMenuButton.rating, VoteInMarketDialog.class},
                {Config.SHOW_SHARE_AFTER, MainMenuButton.share, ShareDialog.class},
                {Config.SHOW_PAID_VERSION_DIALOG_AFTER, MainMenuButton.buy, BuyPaidVersionDialog.class}};
        for (Object[] c : cases) {
            int threshold = (Integer) c[0];
            MainMenuButton menuButton = (MainMenuButton) c[1];
            // Setting the count to threshold - 1 makes the next open reach the threshold T; the
            // count reads T after opening and T + 1 after later is pressed, when the button has
            // left the menu.
            Preferences.getInstance().setNamberStartMainActivity(threshold - 1);
            MainActivity menu = openMenu(widgetId, user);
            assertEquals(threshold, Preferences.getInstance().getNamberStartMainActivity());
            assertEquals(Arrays.asList(MainMenuButton.settings, menuButton), shownButtons(menu));

            button(menu, menuButton).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals(c[2], dialog.getClass());
            assertTrue(dialog.isShowing());
            dialog.findViewById(R.id.later_btn).performClick();
            settle();
            assertFalse(dialog.isShowing());
            assertEquals(threshold + 1, Preferences.getInstance().getNamberStartMainActivity());
            assertEquals(Arrays.asList(MainMenuButton.settings), shownButtons(menu));
        }
    }

    @Test
    public void photoOpensProfileWhoseEditButtonOpensProfileEditor() {
        User user = newUser("Anna", 4);
        insert(user);
        // Widget id 0 has no widget row; the photo path needs only the profile.
        MainActivity menu = openMenu(0, user);

        Intent profileIntent = click(menu, menu.findViewById(R.id.photo));
        assertEquals(ProfileActivity.class.getName(), profileIntent.getComponent().getClassName());
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, profileIntent).setup().get();
        settle();
        assertEquals("Anna", ((TextView) profile.findViewById(R.id.actionBarTitle)).getText().toString());

        // The edit button hands the same profile id on to the profile editor.
        Intent editor = click(profile, profile.findViewById(R.id.editButton));
        assertEquals(EditProfileActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(user.getId(), editor.getStringExtra("user_id"));
    }

    @Test
    public void refreshAsksForEachLinkedNetworkOfTheProfile() {
        User user = newUser("Anna", 4);
        user.setVkontakteId("vk7");
        user.setOdnoklassnikiId("ok9");
        insert(user);
        int widgetId = addWidget(Widget1x1Provider.class, WidgetType.single_1x1, user);
        MainActivity menu = openMenu(widgetId, user);

        // With two network ids set, refresh starts one service per network in this order, each
        // carrying the profile and widget ids; getNextStartedService returns them in start order
        // and consumes each.
        button(menu, MainMenuButton.refresh).performClick();
        Intent vk = shadowOf(menu).getNextStartedService();
        assertEquals(13, vk.getIntExtra("request_code", -1));
        assertEquals("vk7", vk.getStringExtra("vkontakte_id"));
        assertEquals(user.getId(), vk.getStringExtra("user_id"));
        assertEquals(widgetId, vk.getIntExtra("appWidgetId", -1));
        Intent ok = shadowOf(menu).getNextStartedService();
        assertEquals(18, ok.getIntExtra("request_code", -1));
        assertEquals("ok9", ok.getStringExtra("odnoklassniki_id"));
        // No phone number: no call and SMS refresh.
        assertEquals(null, shadowOf(menu).getNextStartedService());
    }

    @Test
    public void dialogMainButtonsNeedTheNetworkThenOpenTheirTargets() {
        User user = newUser("Anna", 4);
        insert(user);
        int widgetId = addWidget(Widget1x1Provider.class, WidgetType.single_1x1, user);
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so it can be restored after the offline check.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        Preferences preferences = Preferences.getInstance();

        preferences.setNamberStartMainActivity(Config.SHOW_MARKET_DIALOG_AFTER - 1);
        MainActivity menu = openMenu(widgetId, user);
        button(menu, MainMenuButton.rating).performClick();
        Dialog vote = ShadowDialog.getLatestDialog();
        // With no active network, the vote button shows the no-internet toast and leaves both the
        // dialog and the counter as they were.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        vote.findViewById(R.id.vote_btn).performClick();
        assertTrue(vote.isShowing());
        assertEquals(Config.SHOW_MARKET_DIALOG_AFTER, preferences.getNamberStartMainActivity());
        assertEquals(context.getString(R.string.no_internet_connection), ShadowToast.getTextOfLatestToast());
        shadowOf(connectivity).setActiveNetworkInfo(online);
        // Back online, the same button opens the market link, closes the dialog and moves the
        // counter one past the threshold.
        Intent market = click(menu, vote.findViewById(R.id.vote_btn));
        assertFalse(vote.isShowing());
        assertEquals(Config.SHOW_MARKET_DIALOG_AFTER + 1, preferences.getNamberStartMainActivity());
        assertEquals(Config.CURRENT_MARKET_LINK, market.getDataString());

        preferences.setNamberStartMainActivity(Config.SHOW_SHARE_AFTER - 1);
        menu = openMenu(widgetId, user);
        button(menu, MainMenuButton.share).performClick();
        // The share button opens a chooser and records in Preferences that the app was shared.
        Intent chooser = click(menu, ShadowDialog.getLatestDialog().findViewById(R.id.share_btn));
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertTrue(preferences.getShared());

        preferences.setNamberStartMainActivity(Config.SHOW_PAID_VERSION_DIALOG_AFTER - 1);
        menu = openMenu(widgetId, user);
        button(menu, MainMenuButton.buy).performClick();
        // Buy opens the paid version's market link and also moves the counter on by one.
        Intent paid = click(menu, ShadowDialog.getLatestDialog().findViewById(R.id.buy_btn));
        assertEquals(Config.MARKET_LINK_PAID, paid.getDataString());
        assertEquals(Config.SHOW_PAID_VERSION_DIALOG_AFTER + 1, preferences.getNamberStartMainActivity());
    }
}
