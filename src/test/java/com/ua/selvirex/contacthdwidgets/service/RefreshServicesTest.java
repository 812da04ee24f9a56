/*
 * Drives the app's background refresh under Robolectric and checks what reaches the stored profile
 * and the widget views held by the WidgetHost base class. GlobalService is built from the intent
 * it queues. After the main looper idles for the configured interval, it must have queued an
 * UpdateService intent. That intent is handled by calling onHandleIntent directly, and then the
 * test reads the profile row and the rendered widget. The long-poll case turns long poll on
 * through SettingsActivity, waits in real time for the poll stub, queues a VK message and expects
 * another UpdateService start. The VK stub's static state is reset before and after each test.
 */
package com.ua.selvirex.contacthdwidgets.service;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.provider.*;
import android.view.View;
import android.widget.CheckBox;

import com.ua.selvirex.contacthdwidgets.activity.EditVkontakteActivity;
import com.ua.selvirex.contacthdwidgets.activity.SettingsActivity;
import com.ua.selvirex.contacthdwidgets.db.UserDbSchema;
import com.ua.selvirex.contacthdwidgets.db.entity.User;
import com.ua.selvirex.contacthdwidgets.db.entity.Widget;
import com.ua.selvirex.contacthdwidgets.enums.WidgetType;
import com.ua.selvirex.contacthdwidgets.utils.EditorViewUtils;
import com.ua.selvirex.contacthdwidgets.utils.IntentUtils;
import com.ua.selvirex.contacthdwidgets.utils.Preferences;
import com.ua.selvirex.contacthdwidgets.widget.WidgetHost;
import com.ua.selvirex.contacthdwidgets.widgetsingle.Widget4x1Provider;
import com.ua.selvirex.contacthdwidgets.widgetsingle.Widget4x2Provider;
import com.ua.selvirex.contacthdwidgetspromo.R;
import com.vk.sdk.api.model.VKApiMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;

import stubs.vk.LongPollServerStub;
import stubs.vk.VkServerStub;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** GlobalService's timed refresh and VK long poll, and UpdateService's counts on the widgets. */
@RunWith(RobolectricTestRunner.class)
public class RefreshServicesTest extends WidgetHost {

    /**
     * Set only by the long-poll test so tearDown can destroy that service; the other tests build
     * services without keeping them, and the field stays null there.
     */
    private ServiceController<GlobalService> global;

    @Before
    public void setUp() {
        // The VK stub is used through static calls, so its state carries across tests unless reset
        // here and again in tearDown.
        VkServerStub.reset();
    }

    @After
    public void tearDown() {
        // The null check covers tests that never started GlobalService through this field.
        if (global != null) global.destroy();
        VkServerStub.reset();
    }

    @Test
    public void globalServiceStartsCallAndSmsRefreshEachInterval() {
        // startService only queues an intent with the shadow application; the test takes that
        // intent and builds the service from it, so create and startCommand see what the app
        // actually sent.
        GlobalService.startService(app);
        Intent start = shadowOf(app).getNextStartedService();
        Robolectric.buildService(GlobalService.class, start).create().startCommand(0, 1);
        // Clearing the queue means the next started service taken below can only come from the
        // timed refresh, not from the start above.
        shadowOf(app).clearStartedServices();

        // Advances the main looper clock by exactly one refresh interval read from Preferences, so
        // a task GlobalService posted with that delay runs now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Preferences.getInstance().getRefreshWidgetsMillisecond()));

        Intent update = shadowOf(app).getNextStartedService();
        assertEquals(UpdateService.class.getName(), update.getComponent().getClassName());
        // The timed refresh carries request code 8, the same code the next test passes to
        // UpdateService.startAction.
        assertEquals(8, update.getIntExtra("request_code", -1));
    }

    @Test
    public void updateServiceCountsMissedCallsAndUnreadSmsAndWidgetsShowThem() throws Exception {
        long contact = phone.addContact("anna", "Anna", false);
        phone.addPhone(contact, "+380501112233");
        // Of the three missed calls only the two whose fourth argument is true are counted: the
        // assertion below expects 2, not 3.
        phone.addCall("+380501112233", CallLog.Calls.MISSED_TYPE, 1000, true, null);
        phone.addCall("+380501112233", CallLog.Calls.MISSED_TYPE, 2000, true, null);
        phone.addCall("+380501112233", CallLog.Calls.MISSED_TYPE, 500, false, null);
        // One inbox SMS with last argument false gives the unread count 1 and the last SMS text
        // checked below.
        phone.addSms("+380501112233", "Call me", 3000, Telephony.Sms.MESSAGE_TYPE_INBOX, false);
        User anna = saveProfile("Anna", 0, "+380501112233", "anna");
        // A second profile with no phone sits in the table while the update runs; counting for
        // Anna must still succeed beside it.
        saveProfile("No phone", 0, null, null);
        // place binds a 4x1 widget to Anna's profile and returns its id, which later fetches the
        // rendered view from host.
        int widgetId = place(Widget4x1Provider.class, EditorViewUtils.createWidget2(WidgetType.single_4x1), anna.getId());

        UpdateService.startAction(app, null, 8, null);
        Intent update = shadowOf(app).getNextStartedService();
        UpdateService service = Robolectric.buildService(UpdateService.class, update).create().get();
        // Calling onHandleIntent directly runs the update synchronously on the test thread instead
        // of on the service's worker.
        service.onHandleIntent(update);
        // Widget updates posted to the main looper reach the host views only after this idle.
        shadowOf(Looper.getMainLooper()).idle();

        Cursor cursor = resolver.query(UserDbSchema.CONTENT_URI, UserDbSchema.Query.PROJECTION,
                UserDbSchema.Columns.ID + "=?", new String[]{anna.getId()}, null);
        User stored = User.cursorToUser(cursor);
        assertEquals(2, (int) stored.getMissedCallCount());
        assertEquals(1, (int) stored.getUnreadSmsCount());
        assertEquals("Call me", stored.getLastSmsText());
        // Each button shows its count as text in the count view nested inside it.
        assertEquals("2", text(host.getViewFor(widgetId).findViewById(R.id.callButton), R.id.count));
        assertEquals("1", text(host.getViewFor(widgetId).findViewById(R.id.smsButton), R.id.count));
    }

    @Test
    public void longPollMessageRefreshesVkCountAndMessageOnWidget() throws Exception {
        User ann = saveProfile("Ann", 0, null, null);
        ContentValues vk = new ContentValues();
        // VK id 11 matches the user_id of the message queued later, which is how that message is
        // tied to Ann.
        vk.put(UserDbSchema.Columns.VKONTAKTE_ID.getName(), "11");
        resolver.update(UserDbSchema.CONTENT_URI, vk, UserDbSchema.Columns.ID + "=?", new String[]{ann.getId()});
        Widget preset = EditorViewUtils.createWidget32(WidgetType.single_4x2); // buttons 1-6, VK in slot 5
        preset.setMessageTypeId(3); // the VK message
        int widgetId = place(Widget4x2Provider.class, preset, ann.getId());
        Robolectric.buildActivity(EditVkontakteActivity.class, IntentUtils.getVkontakteActivityIntent(app, ann.getId()))
                .setup().get().findViewById(R.id.selectVkontakteButton).performClick();
        // Lets work posted by the VK editor's select click finish before long poll is turned on.
        shadowOf(Looper.getMainLooper()).idle();

        // Settings: long poll on, Save; Android starts GlobalService.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ((CheckBox) settings.findViewById(R.id.useLongPollCheckBox)).setChecked(true);
        // Drops earlier service starts so the next one taken is the one started by Save.
        shadowOf(app).clearStartedServices();
        settings.findViewById(R.id.saveButton).performClick();
        global = Robolectric.buildService(GlobalService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        // A ten-second deadline bounds both waits below; the long poll runs in the background, so
        // the test sleeps and rechecks instead of idling the looper.
        long end = System.nanoTime() + 10_000_000_000L;
        while (!LongPollServerStub.isPolled() && System.nanoTime() < end) Thread.sleep(10);

        VKApiMessage m = new VKApiMessage();
        m.id = 1;
        m.user_id = 11;
        m.date = 1500000000L;
        m.body = "Privet";
        // The message is put on the VK server stub before the long-poll event is queued, so it is
        // already there when the service fetches after the event.
        VkServerStub.addMessage(m);
        LongPollServerStub.queueMessage(11);
        // getNextStartedService returns null while nothing is queued, so the loop spins until a
        // start appears or the deadline passes.
        Intent update = null;
        while (update == null && System.nanoTime() < end) {
            Thread.sleep(10);
            update = shadowOf(app).getNextStartedService();
        }
        assertNotNull("no refresh from the long poll", update);
        // The long-poll refresh carries request code 12, not the 8 of the timed refresh.
        assertEquals(12, update.getIntExtra("request_code", -1));
        Robolectric.buildService(UpdateService.class, update).create().get().onHandleIntent(update);
        shadowOf(Looper.getMainLooper()).idle();

        Cursor cursor = resolver.query(UserDbSchema.CONTENT_URI, UserDbSchema.Query.PROJECTION,
                UserDbSchema.Columns.ID + "=?", new String[]{ann.getId()}, null);
        User stored = User.cursorToUser(cursor);
        assertEquals(1, (int) stored.getUnreadVkontakteCount());
        assertEquals("Privet", stored.getLastVkontakteText());
        View shown = host.getViewFor(widgetId);
        assertEquals("1", text(shown.findViewById(R.id.vkButton), R.id.count));
        // With messageTypeId 3 set on the preset, the widget's message view shows the VK text.
        assertEquals("Privet", text(shown, R.id.message));

        // Hours later the key expires: the connection takes a new one and still brings messages.
        LongPollServerStub.expireKey();
        // A fresh deadline, since the first one may be mostly spent.
        end = System.nanoTime() + 10_000_000_000L;
        while (!LongPollServerStub.isPolled() && System.nanoTime() < end) Thread.sleep(10);
        LongPollServerStub.queueMessage(11);
        update = null;
        while (update == null && System.nanoTime() < end) {
            Thread.sleep(10);
            update = shadowOf(app).getNextStartedService();
        }
        assertNotNull("no refresh after the long poll key expired", update);
    }
}
