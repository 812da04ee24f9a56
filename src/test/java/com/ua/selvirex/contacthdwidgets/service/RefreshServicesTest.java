package com.ua.selvirex.contacthdwidgets.service;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.provider.*;

import com.ua.selvirex.contacthdwidgets.db.UserDbSchema;
import com.ua.selvirex.contacthdwidgets.db.entity.User;
import com.ua.selvirex.contacthdwidgets.enums.WidgetType;
import com.ua.selvirex.contacthdwidgets.utils.EditorViewUtils;
import com.ua.selvirex.contacthdwidgets.utils.Preferences;
import com.ua.selvirex.contacthdwidgets.widget.WidgetHost;
import com.ua.selvirex.contacthdwidgets.widgetsingle.Widget4x1Provider;
import com.ua.selvirex.contacthdwidgetspromo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** GlobalService's timed refresh and UpdateService's missed-call and SMS counts on the widgets. */
@RunWith(RobolectricTestRunner.class)
public class RefreshServicesTest extends WidgetHost {

    @Test
    public void globalServiceStartsCallAndSmsRefreshEachInterval() {
        GlobalService.startService(app);
        Intent start = shadowOf(app).getNextStartedService();
        Robolectric.buildService(GlobalService.class, start).create().startCommand(0, 1);
        shadowOf(app).clearStartedServices();

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Preferences.getInstance().getRefreshWidgetsMillisecond()));

        Intent update = shadowOf(app).getNextStartedService();
        assertEquals(UpdateService.class.getName(), update.getComponent().getClassName());
        assertEquals(8, update.getIntExtra("request_code", -1));
    }

    @Test
    public void updateServiceCountsMissedCallsAndUnreadSmsAndWidgetsShowThem() throws Exception {
        long contact = phone.addContact("anna", "Anna", false);
        phone.addPhone(contact, "+380501112233");
        phone.addCall("+380501112233", CallLog.Calls.MISSED_TYPE, 1000, true, null);
        phone.addCall("+380501112233", CallLog.Calls.MISSED_TYPE, 2000, true, null);
        phone.addCall("+380501112233", CallLog.Calls.MISSED_TYPE, 500, false, null);
        phone.addSms("+380501112233", "Call me", 3000, Telephony.Sms.MESSAGE_TYPE_INBOX, false);
        User anna = saveProfile("Anna", 0, "+380501112233", "anna");
        saveProfile("No phone", 0, null, null);
        int widgetId = place(Widget4x1Provider.class, EditorViewUtils.createWidget2(WidgetType.single_4x1), anna.getId());

        UpdateService.startAction(app, null, 8, null);
        Intent update = shadowOf(app).getNextStartedService();
        UpdateService service = Robolectric.buildService(UpdateService.class, update).create().get();
        service.onHandleIntent(update);
        shadowOf(Looper.getMainLooper()).idle();

        Cursor cursor = resolver.query(UserDbSchema.CONTENT_URI, UserDbSchema.Query.PROJECTION,
                UserDbSchema.Columns.ID + "=?", new String[]{anna.getId()}, null);
        User stored = User.cursorToUser(cursor);
        assertEquals(2, (int) stored.getMissedCallCount());
        assertEquals(1, (int) stored.getUnreadSmsCount());
        assertEquals("Call me", stored.getLastSmsText());
        assertEquals("2", text(host.getViewFor(widgetId).findViewById(R.id.callButton), R.id.count));
        assertEquals("1", text(host.getViewFor(widgetId).findViewById(R.id.smsButton), R.id.count));
    }
}
