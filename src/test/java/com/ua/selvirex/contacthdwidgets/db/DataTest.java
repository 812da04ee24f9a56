/*
 * Robolectric tests for the app's own content providers and for what its helpers read from or
 * write after the phone's contacts, call log and SMS. setUp registers PhoneProvidersStub before
 * each test, and its add methods seed the phone's data. App rows are written through the content
 * resolver with each entity's toContentValues, then read back through ReadDataHelper or updated
 * through UpdateDataHelper. fill and assertSameStored together check that every stored field of an
 * entity survives a save and a read.
 */
package com.ua.selvirex.contacthdwidgets.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.CallLog;
import android.provider.Telephony;

import com.ua.selvirex.contacthdwidgets.App;
import com.ua.selvirex.contacthdwidgets.db.entity.BaseEntity;
import com.ua.selvirex.contacthdwidgets.db.entity.SimCardPhone;
import com.ua.selvirex.contacthdwidgets.db.entity.SkipFieldInContentValues;
import com.ua.selvirex.contacthdwidgets.db.entity.User;
import com.ua.selvirex.contacthdwidgets.db.entity.Widget;
import com.ua.selvirex.contacthdwidgets.enums.SimCardGeneralSettingsType;
import com.ua.selvirex.contacthdwidgets.helpers.ReadDataHelper;
import com.ua.selvirex.contacthdwidgets.helpers.UpdateDataHelper;
import com.ua.selvirex.contacthdwidgets.utils.ContactUtils;
import com.ua.selvirex.contacthdwidgets.utils.Preferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import stubs.phone.PhoneProvidersStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The app's own store (profiles, widgets, SIM choices) and what it reads from the phone's providers. */
@RunWith(RobolectricTestRunner.class)
public class DataTest {

    private Context context;
    private PhoneProvidersStub phone;

    @Before
    public void setUp() {
        context = App.getInstance();
        // The stub instance is kept so tests can seed contacts, groups, phones, calls and messages
        // on it.
        phone = Robolectric.setupContentProvider(PhoneProvidersStub.class, PhoneProvidersStub.AUTHORITIES);
    }

    /** Gives every stored field of the entity a distinct value (text, number or true). */
    private static <T extends BaseEntity> T fill(T entity, String id) throws Exception {
        // One counter serves both int and Long fields so every number differs, for example int 1,
        // then Long 2000, then int 3.
        int n = 1;
        // Climbs the superclasses so fields inherited from BaseEntity are filled as well, stopping
        // before Object.
        for (Class<?> c = entity.getClass(); c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                // Static fields and fields marked SkipFieldInContentValues are not stored, so they
                // keep their values.
                if (Modifier.isStatic(f.getModifiers()) || f.isAnnotationPresent(SkipFieldInContentValues.class)) {
                    continue;
                }
                f.setAccessible(true);
                Class<?> t = f.getType();
                // Strings become the field's own name plus "-v"; types other than String, Integer,
                // int, Long and Boolean keep their defaults.
                if (t == String.class) f.set(entity, f.getName() + "-v");
                else if (t == Integer.class || t == int.class) f.set(entity, n++);
                else if (t == Long.class) f.set(entity, 1000L * n++);
                else if (t == Boolean.class) f.set(entity, true);
            }
        }
        // The id is set last so it overrides whatever the loop put in an id field.
        entity.setId(id);
        return entity;
    }

    /**
     * Only the expected keys are checked, and each value is compared through String.valueOf, so an
     * Integer and a Long holding 1 both match as "1".
     */
    private static void assertSameStored(ContentValues expected, ContentValues actual) {
        for (String key : expected.keySet()) {
            // Byte arrays are skipped because ContentValues.get returns them as arrays, whose
            // equals compares identity.
            if (!(expected.get(key) instanceof byte[])) {
                assertEquals(key, String.valueOf(expected.get(key)), String.valueOf(actual.get(key)));
            }
        }
    }

    private User insertUser(String id, String name, String lookupKey) {
        User user = new User(id);
        user.setName(name);
        user.setLookupKey(lookupKey);
        context.getContentResolver().insert(UserDbSchema.CONTENT_URI, user.toContentValues());
        return user;
    }

    private User readUser(String id) {
        // The second argument is the id list to read, here a single id.
        ArrayList<User> users = ReadDataHelper.getInstance().getUsers(context, id);
        // Exactly one row must come back, so a duplicate or missing row fails here.
        assertEquals(1, users.size());
        return users.get(0);
    }

    @Test
    public void profileAndWidgetSavedThroughProviderReadBackWhole() throws Exception {
        User user = fill(new User(), "user-1");
        context.getContentResolver().insert(UserDbSchema.CONTENT_URI, user.toContentValues());
        assertSameStored(user.toContentValues(), readUser("user-1").toContentValues());

        Widget widget = fill(new Widget(), "widget-1");
        widget.setWidgetId(42);
        context.getContentResolver().insert(WidgetDbSchema.CONTENT_URI, widget.toContentValues());
        // The widget is looked up by its home-screen widget id, 42, not by its row id.
        Widget read = ReadDataHelper.getInstance().getWidget(context, 42);
        assertSameStored(widget.toContentValues(), read.toContentValues());
    }

    @Test
    public void insertWithExistingIdReplacesRow() {
        insertUser("u1", "Ann", "k1");
        insertUser("u1", "Bob", "k2");
        Cursor cursor = context.getContentResolver().query(UserDbSchema.CONTENT_URI,
                UserDbSchema.Query.PROJECTION, null, null, null);
        // A second insert with id "u1" replaces the row rather than adding one, so the count is 1
        // and the later name wins.
        assertEquals(1, cursor.getCount());
        cursor.close();
        assertEquals("Bob", readUser("u1").getName());
    }

    @Test
    public void userListKeepsWidgetOrder() {
        insertUser("a", "Ann", null);
        insertUser("b", "Bob", null);
        insertUser("c", "Cid", null);
        // Ids are joined by underscores and users come back in the listed order c, a, b; the
        // unknown id x is dropped, leaving 3.
        List<User> users = ReadDataHelper.getInstance().getUsers(context, "c_a_x_b");
        assertEquals(3, users.size());
        assertEquals("Cid", users.get(0).getName());
        assertEquals("Ann", users.get(1).getName());
        assertEquals("Bob", users.get(2).getName());
    }

    @Test
    public void simSlotChoiceReadBackForNumber() {
        // ABLE_TO_SET lets each number's own SIM choice be used.
        Preferences.getInstance().setSimCardGeneralSettingsId(SimCardGeneralSettingsType.ABLE_TO_SET.getSettingId());
        SimCardPhone choice = new SimCardPhone(0, "imei1", "Op1", "+100");
        choice.setPhoneNumber("5550100");
        context.getContentResolver().insert(SimCardPhoneDbSchema.CONTENT_URI, choice.toContentValues());
        choice = new SimCardPhone(1, "imei2", "Op2", "+200");
        choice.setPhoneNumber("5550100");
        context.getContentResolver().insert(SimCardPhoneDbSchema.CONTENT_URI, choice.toContentValues());

        // Two choices exist for the same number, and the second one, slot 1 with Op2, is the one
        // read back.
        assertEquals(Integer.valueOf(1), ReadDataHelper.getSimCardSlotId(context, "5550100"));
        assertEquals("Op2", ReadDataHelper.getSimCardByPhoneNumber(context, "5550100").getOperatorName());
        // A number with no stored choice yields null.
        assertNull(ReadDataHelper.getSimCardSlotId(context, "5550199"));

        // A general SIM setting overrides the number's own choice.
        Preferences.getInstance().setSimCardGeneralSettingsId(SimCardGeneralSettingsType.SIM_1.getSettingId());
        assertEquals(Integer.valueOf(0), ReadDataHelper.getSimCardSlotId(context, "5550100"));
    }

    @Test
    public void contactsByGroupAndStarred() {
        // The arguments are lookup key, display name and the starred flag; only Bob is starred.
        long ann = phone.addContact("kAnn", "Ann", false);
        long bob = phone.addContact("kBob", "Bob", true);
        phone.addContact("kCid", "Cid", false);
        long friends = phone.addGroup("Friends", "com.google");
        // Bob joins before Ann, yet the group comes back with Ann first, so the result does not
        // follow membership order.
        phone.addGroupMembership(bob, friends);
        phone.addGroupMembership(ann, friends);

        List<User> group = ContactUtils.getContactsByGroupId(context, friends);
        assertEquals(2, group.size());
        assertEquals("Ann", group.get(0).getName());
        assertEquals("kBob", group.get(1).getLookupKey());
        // Exactly one group is expected, the one added here.
        assertEquals(1, ContactUtils.getContactsGroups(context).size());

        // The id -2 is expected to return starred contacts instead of a group's members.
        List<User> starred = ContactUtils.getContactsByGroupId(context, -2L);
        assertEquals(1, starred.size());
        assertEquals("Bob", starred.get(0).getName());
    }

    @Test
    public void missedCallsOfAllContactNumbersCountedThenCleared() {
        long ann = phone.addContact("kAnn", "Ann", false);
        phone.addPhone(ann, "+380 50 111 2233");
        phone.addPhone(ann, "0441234567");
        insertUser("u1", "Ann", "kAnn");
        // Ann's first number is stored with spaces but logged without them, so matching must
        // ignore the spacing.
        phone.addCall("+380501112233", CallLog.Calls.MISSED_TYPE, 1000, true, null);
        phone.addCall("0441234567", CallLog.Calls.MISSED_TYPE, 2000, true, null);
        phone.addCall("0441234567", CallLog.Calls.MISSED_TYPE, 500, false, null);
        phone.addCall("0441234567", CallLog.Calls.INCOMING_TYPE, 3000, true, null);
        phone.addCall("0509999999", CallLog.Calls.MISSED_TYPE, 4000, true, null);

        // Of the five calls only the two missed calls flagged true on Ann's two numbers count,
        // giving 2; the call flagged false, the incoming call and the stranger's call are left
        // out, and Ann's lookup key is returned.
        assertEquals("kAnn", UpdateDataHelper.getInstance().updateMissingCallsCount(context, "0441234567"));
        assertEquals(2, (int) readUser("u1").getMissedCallCount());

        // Clearing through one number also clears the missed call on Ann's other number, since the
        // recount gives 0.
        UpdateDataHelper.getInstance().updateContactCallsAsNotMissed(context, "0441234567");
        UpdateDataHelper.getInstance().updateMissingCallsCount(context, "0441234567");
        assertEquals(0, (int) readUser("u1").getMissedCallCount());

        // the contact's number carries a country prefix, brackets and dashes; the call log's does not
        long bob = phone.addContact("kBob", "Bob", false);
        phone.addPhone(bob, "+38 (050) 999-99-99");
        insertUser("u2", "Bob", "kBob");
        // The contact's formatted number and the log's local form still count as the same number,
        // so the count is 1.
        UpdateDataHelper.getInstance().updateMissingCallsCount(context, "0509999999");
        assertEquals(1, (int) readUser("u2").getMissedCallCount());
        UpdateDataHelper.getInstance().updateContactCallsAsNotMissed(context, "0509999999");
        UpdateDataHelper.getInstance().updateMissingCallsCount(context, "0509999999");
        assertEquals(0, (int) readUser("u2").getMissedCallCount());
    }

    @Test
    public void lastSmsAndUnreadCountOfContactStored() {
        long ann = phone.addContact("kAnn", "Ann", false);
        phone.addPhone(ann, "0501112233");
        phone.addPhone(ann, "0441234567");
        insertUser("u1", "Ann", "kAnn");
        // The "+380" sender must match Ann's local number 0501112233, and the last argument is
        // each message's read flag.
        phone.addSms("+380501112233", "hi", 1000, Telephony.Sms.MESSAGE_TYPE_INBOX, false);
        phone.addSms("0441234567", "unread other", 2000, Telephony.Sms.MESSAGE_TYPE_INBOX, false);
        phone.addSms("0441234567", "my answer", 3000, Telephony.Sms.MESSAGE_TYPE_SENT, true);
        phone.addSms("0509999999", "stranger", 4000, Telephony.Sms.MESSAGE_TYPE_INBOX, false);

        // Unread counts span both of Ann's numbers (2), and the newest message overall is the sent
        // reply at 3000, so its text, date and number are stored; unread mail on two numbers sets
        // the several-threads flag.
        UpdateDataHelper.getInstance().updateLastSmsTextAndUnreadCount(context, "0501112233");
        User user = readUser("u1");
        assertEquals(2, (int) user.getUnreadSmsCount());
        assertEquals("my answer", user.getLastSmsText());
        assertEquals(3000L, (long) user.getLastSmsTextDate());
        assertEquals("0441234567", user.getLastSmsNumber());
        assertTrue(user.getUnreadSmsInSeveralThread());
    }

    @Test
    public void lastSmsListNewestFirstWithContactNames() {
        long ann = phone.addContact("kAnn", "Ann", false);
        phone.addPhone(ann, "0501112233");
        phone.addSms("0501112233", "old", 1000, Telephony.Sms.MESSAGE_TYPE_INBOX, true);
        phone.addSms("0509999999", "new", 3000, Telephony.Sms.MESSAGE_TYPE_INBOX, false);
        phone.addSms("0501112233", "mid", 2000, Telephony.Sms.MESSAGE_TYPE_INBOX, true);
        phone.addSms("0501112233", "sent", 4000, Telephony.Sms.MESSAGE_TYPE_SENT, true);

        // Expects one entry per number with its newest incoming message, newest first and capped
        // at 2. The sent message at 4000 does not lead the list, and Ann's "old" folds into "mid".
        List<User> list = ReadDataHelper.getInstance().getUserSmsList(context, 2);
        assertEquals(2, list.size());
        assertEquals("new", list.get(0).getLastSmsText());
        // A number with no contact shows the number itself as its name.
        assertEquals("0509999999", list.get(0).getName());
        assertEquals(1, (int) list.get(0).getUnreadSmsCount());
        assertEquals("mid", list.get(1).getLastSmsText());
        assertEquals("Ann", list.get(1).getName());
        assertEquals("kAnn", list.get(1).getLookupKey());
    }

    @Test
    public void lastCallListNewestFirstMarksUnseenMissed() {
        long ann = phone.addContact("kAnn", "Ann", false);
        phone.addPhone(ann, "0501112233");
        phone.addCall("0501112233", CallLog.Calls.OUTGOING_TYPE, 1000, false, null);
        phone.addCall("0501112233", CallLog.Calls.MISSED_TYPE, 3000, true, "Old name");
        phone.addCall("0509999999", CallLog.Calls.INCOMING_TYPE, 2000, false, "Cached");

        // One entry per number with its newest call, newest first, capped at 2; Ann's outgoing
        // call at 1000 folds into her missed call at 3000.
        List<User> list = ReadDataHelper.getInstance().getUserCallList(context, 2);
        assertEquals(2, list.size());
        // The contact's name replaces the call log's cached "Old name".
        assertEquals("Ann", list.get(0).getName());
        assertEquals(1, (int) list.get(0).getMissedCallCount());
        assertEquals(CallLog.Calls.MISSED_TYPE, (int) list.get(0).getCallType());
        assertEquals("0509999999", list.get(1).getName());
        // A number with no contact keeps the number as its name, ignores the cached name and gets
        // lookup key "-1".
        assertEquals("-1", list.get(1).getLookupKey());
        assertEquals(0, (int) list.get(1).getMissedCallCount());
    }
}
