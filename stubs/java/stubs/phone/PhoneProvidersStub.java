// Stand-in for the phone's own Contacts (com.android.contacts), Call log (call_log) and SMS (sms)
// providers, which belong to the device and which Robolectric does not supply. Rows live in an
// in-memory SQLite database under the column names of android.provider's contracts
// (ContactsContract, CallLog.Calls, Telephony.Sms); the app's selection, selection arguments and
// sort order are applied by SQLite as given. Tests and runs register it under the system
// authorities, e.g.
//   Robolectric.setupContentProvider(PhoneProvidersStub.class, "com.android.contacts;call_log;sms")
// and put rows in with addContact, addPhone, addEmail, addData, addGroup, addGroupMembership,
// setContactPhoto, addCall and addSms, or with ContentResolver.insert on the call log, SMS, data
// and groups URIs. The manifest never declares it. Only Android APIs are used, as this file is
// compiled with the app.
package stubs.phone;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.Telephony;
import android.telephony.PhoneNumberUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PhoneProvidersStub extends ContentProvider {

    public static final String CONTACTS_AUTHORITY = ContactsContract.AUTHORITY;
    public static final String CALL_LOG_AUTHORITY = CallLog.AUTHORITY;
    public static final String SMS_AUTHORITY = "sms";
    /**
     * The three authorities joined as Robolectric.setupContentProvider takes them.
     */
    public static final String AUTHORITIES = CONTACTS_AUTHORITY + ";" + CALL_LOG_AUTHORITY + ";" + SMS_AUTHORITY;

    private static final String PHONE_TYPE = ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE;
    private static final String EMAIL_TYPE = ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE;
    private static final String GROUP_MEMBERSHIP_TYPE = ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE;

    // base tables
    private static final String T_CONTACTS = "contacts";
    private static final String T_DATA = "data";
    private static final String T_GROUPS = "groups";
    private static final String T_PHOTOS = "contact_photos";
    private static final String T_CALLS = "calls";
    private static final String T_SMS = "sms";
    // views the queries read
    private static final String V_CONTACTS = "view_contacts";
    private static final String V_DATA = "view_data";
    private static final String V_PHONE_LOOKUP = "view_phone_lookup";
    private static final String V_SMS_CONVERSATIONS = "view_sms_conversations";

    private static final int CONTACTS = 1;
    private static final int CONTACTS_ID = 2;
    private static final int CONTACTS_LOOKUP = 3;
    private static final int CONTACTS_LOOKUP_ID = 4;
    private static final int CONTACTS_PHOTO = 5;
    private static final int CONTACTS_DISPLAY_PHOTO = 6;
    private static final int DATA = 10;
    private static final int DATA_ID = 11;
    private static final int PHONES = 12;
    private static final int PHONES_ID = 13;
    private static final int EMAILS = 14;
    private static final int EMAILS_ID = 15;
    private static final int PHONE_LOOKUP = 16;
    private static final int GROUPS = 20;
    private static final int GROUPS_ID = 21;
    private static final int CALLS = 30;
    private static final int CALLS_ID = 31;
    private static final int CALLS_FILTER = 32;
    private static final int SMS = 40;
    private static final int SMS_ID = 41;
    private static final int SMS_BOX = 42;
    private static final int SMS_BOX_ID = 43;
    private static final int SMS_CONVERSATIONS = 44;

    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        URI_MATCHER.addURI(CONTACTS_AUTHORITY, "contacts", CONTACTS);
        URI_MATCHER.addURI(CONTACTS_AUTHORITY, "contacts/#", CONTACTS_ID);
        URI_MATCHER.addURI(CONTACTS_AUTHORITY, "contacts/lookup/*", CONTACTS_LOOKUP);
        URI_MATCHER.addURI(CONTACTS_AUTHORITY, "contacts/lookup/*/#", CONTACTS_LOOKUP_ID);
        URI_MATCHER.addURI(CONTACTS_AUTHORITY, "contacts/#/photo", CONTACTS_PHOTO);
        URI_MATCHER.addURI(CONTACTS_AUTHORITY, "contacts/#/display_photo", CONTACTS_DISPLAY_PHOTO);
        URI_MATCHER.addURI(CONTACTS_AUTHORITY, "data", DATA);
        URI_MATCHER.addURI(CONTACTS_AUTHORITY, "data/#", DATA_ID);
        URI_MATCHER.addURI(CONTACTS_AUTHORITY, "data/phones", PHONES);
        URI_MATCHER.addURI(CONTACTS_AUTHORITY, "data/phones/#", PHONES_ID);
        URI_MATCHER.addURI(CONTACTS_AUTHORITY, "data/emails", EMAILS);
        URI_MATCHER.addURI(CONTACTS_AUTHORITY, "data/emails/#", EMAILS_ID);
        URI_MATCHER.addURI(CONTACTS_AUTHORITY, "phone_lookup/*", PHONE_LOOKUP);
        URI_MATCHER.addURI(CONTACTS_AUTHORITY, "groups", GROUPS);
        URI_MATCHER.addURI(CONTACTS_AUTHORITY, "groups/#", GROUPS_ID);

        URI_MATCHER.addURI(CALL_LOG_AUTHORITY, "calls", CALLS);
        URI_MATCHER.addURI(CALL_LOG_AUTHORITY, "calls/#", CALLS_ID);
        URI_MATCHER.addURI(CALL_LOG_AUTHORITY, "calls/filter/*", CALLS_FILTER);

        URI_MATCHER.addURI(SMS_AUTHORITY, null, SMS);
        URI_MATCHER.addURI(SMS_AUTHORITY, "#", SMS_ID);
        URI_MATCHER.addURI(SMS_AUTHORITY, "conversations", SMS_CONVERSATIONS);
        for (String box : new String[]{"inbox", "sent", "draft", "outbox"}) {
            URI_MATCHER.addURI(SMS_AUTHORITY, box, SMS_BOX);
            URI_MATCHER.addURI(SMS_AUTHORITY, box + "/#", SMS_BOX_ID);
        }
    }

    private SQLiteDatabase db;
    /**
     * Whether this SQLite knows Android's LOCALIZED collation; where it does not, sort orders use
     * NOCASE in its place.
     */
    private boolean hasLocalizedCollation;

    @Override
    public boolean onCreate() {
        // The database lives only in memory, so every row is lost when this provider object goes
        // away; the device's own providers keep their rows on disk.
        db = SQLiteDatabase.create(null);
        createSchema(db);
        hasLocalizedCollation = true;
        try {
            db.rawQuery("SELECT 'a' COLLATE LOCALIZED", null).close();
        } catch (RuntimeException e) {
            hasLocalizedCollation = false;
        }
        return true;
    }

    private static void createSchema(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + T_CONTACTS + " ("
                + ContactsContract.Contacts._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + ContactsContract.Contacts.LOOKUP_KEY + " TEXT, "
                + ContactsContract.Contacts.DISPLAY_NAME + " TEXT, "
                + ContactsContract.Contacts.PHOTO_URI + " TEXT, "
                + ContactsContract.Contacts.PHOTO_THUMBNAIL_URI + " TEXT, "
                + ContactsContract.Contacts.STARRED + " INTEGER NOT NULL DEFAULT 0, "
                + ContactsContract.Contacts.IN_VISIBLE_GROUP + " INTEGER NOT NULL DEFAULT 1)");

        StringBuilder data = new StringBuilder("CREATE TABLE " + T_DATA + " ("
                + ContactsContract.Data._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + ContactsContract.Data.CONTACT_ID + " INTEGER NOT NULL, "
                + ContactsContract.Data.MIMETYPE + " TEXT NOT NULL, "
                + ContactsContract.Data.IS_PRIMARY + " INTEGER NOT NULL DEFAULT 0, "
                + ContactsContract.Data.IS_SUPER_PRIMARY + " INTEGER NOT NULL DEFAULT 0");
        for (int i = 1; i <= 14; i++) {
            data.append(", data").append(i).append(" TEXT");
        }
        data.append(", ").append(ContactsContract.Data.DATA15).append(" BLOB)");
        db.execSQL(data.toString());

        db.execSQL("CREATE TABLE " + T_GROUPS + " ("
                + ContactsContract.Groups._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + ContactsContract.Groups.ACCOUNT_NAME + " TEXT, "
                + ContactsContract.Groups.ACCOUNT_TYPE + " TEXT, "
                + ContactsContract.Groups.TITLE + " TEXT, "
                + ContactsContract.Groups.NOTES + " TEXT, "
                + ContactsContract.Groups.SYSTEM_ID + " TEXT, "
                + ContactsContract.Groups.DELETED + " INTEGER NOT NULL DEFAULT 0, "
                + ContactsContract.Groups.GROUP_VISIBLE + " INTEGER NOT NULL DEFAULT 1)");

        db.execSQL("CREATE TABLE " + T_PHOTOS + " (contact_id INTEGER PRIMARY KEY, photo BLOB)");

        db.execSQL("CREATE TABLE " + T_CALLS + " ("
                + CallLog.Calls._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + CallLog.Calls.NUMBER + " TEXT, "
                + CallLog.Calls.DATE + " INTEGER NOT NULL DEFAULT 0, "
                + CallLog.Calls.DURATION + " INTEGER NOT NULL DEFAULT 0, "
                + CallLog.Calls.TYPE + " INTEGER, "
                + CallLog.Calls.NEW + " INTEGER NOT NULL DEFAULT 0, "
                + CallLog.Calls.IS_READ + " INTEGER NOT NULL DEFAULT 0, "
                + CallLog.Calls.CACHED_NAME + " TEXT, "
                + CallLog.Calls.CACHED_NUMBER_TYPE + " INTEGER, "
                + CallLog.Calls.CACHED_NUMBER_LABEL + " TEXT, "
                + CallLog.Calls.COUNTRY_ISO + " TEXT)");

        db.execSQL("CREATE TABLE " + T_SMS + " ("
                + Telephony.Sms._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + Telephony.Sms.THREAD_ID + " INTEGER, "
                + Telephony.Sms.ADDRESS + " TEXT, "
                + Telephony.Sms.PERSON + " INTEGER, "
                + Telephony.Sms.DATE + " INTEGER NOT NULL DEFAULT 0, "
                + Telephony.Sms.DATE_SENT + " INTEGER NOT NULL DEFAULT 0, "
                + Telephony.Sms.PROTOCOL + " INTEGER, "
                + Telephony.Sms.READ + " INTEGER NOT NULL DEFAULT 0, "
                + Telephony.Sms.SEEN + " INTEGER NOT NULL DEFAULT 0, "
                + Telephony.Sms.STATUS + " INTEGER NOT NULL DEFAULT -1, "
                + Telephony.Sms.TYPE + " INTEGER, "
                + Telephony.Sms.SUBJECT + " TEXT, "
                + Telephony.Sms.BODY + " TEXT, "
                + Telephony.Sms.SERVICE_CENTER + " TEXT, "
                + Telephony.Sms.LOCKED + " INTEGER NOT NULL DEFAULT 0)");

        // HAS_PHONE_NUMBER is worked out on each read from whether a phone Data row exists.
        // IN_VISIBLE_GROUP is a plain stored column that defaults to 1 and is never recomputed
        // from group membership or group visibility, unlike the real Contacts provider.
        db.execSQL("CREATE VIEW " + V_CONTACTS + " AS SELECT " + T_CONTACTS + ".*, "
                + "EXISTS (SELECT 1 FROM " + T_DATA + " d WHERE d." + ContactsContract.Data.CONTACT_ID + " = "
                + T_CONTACTS + "." + ContactsContract.Contacts._ID + " AND d." + ContactsContract.Data.MIMETYPE
                + " = '" + PHONE_TYPE + "') AS " + ContactsContract.Contacts.HAS_PHONE_NUMBER
                + " FROM " + T_CONTACTS);

        StringBuilder viewData = new StringBuilder("CREATE VIEW " + V_DATA + " AS SELECT "
                + "d." + ContactsContract.Data._ID + " AS " + ContactsContract.Data._ID + ", "
                + "d." + ContactsContract.Data.MIMETYPE + " AS " + ContactsContract.Data.MIMETYPE + ", "
                + "d." + ContactsContract.Data.CONTACT_ID + " AS " + ContactsContract.Data.RAW_CONTACT_ID + ", "
                + "d." + ContactsContract.Data.CONTACT_ID + " AS " + ContactsContract.Data.CONTACT_ID + ", "
                + "d." + ContactsContract.Data.IS_PRIMARY + " AS " + ContactsContract.Data.IS_PRIMARY + ", "
                + "d." + ContactsContract.Data.IS_SUPER_PRIMARY + " AS " + ContactsContract.Data.IS_SUPER_PRIMARY);
        for (int i = 1; i <= 15; i++) {
            viewData.append(", d.data").append(i).append(" AS data").append(i);
        }
        viewData.append(", c." + ContactsContract.Data.LOOKUP_KEY + " AS " + ContactsContract.Data.LOOKUP_KEY
                + ", c." + ContactsContract.Data.DISPLAY_NAME + " AS " + ContactsContract.Data.DISPLAY_NAME
                + ", c." + ContactsContract.Data.PHOTO_URI + " AS " + ContactsContract.Data.PHOTO_URI
                + ", c." + ContactsContract.Data.PHOTO_THUMBNAIL_URI + " AS " + ContactsContract.Data.PHOTO_THUMBNAIL_URI
                + ", c." + ContactsContract.Data.STARRED + " AS " + ContactsContract.Data.STARRED
                + ", c." + ContactsContract.Data.IN_VISIBLE_GROUP + " AS " + ContactsContract.Data.IN_VISIBLE_GROUP
                + ", c." + ContactsContract.Data.HAS_PHONE_NUMBER + " AS " + ContactsContract.Data.HAS_PHONE_NUMBER
                + " FROM " + T_DATA + " d JOIN " + V_CONTACTS + " c ON c." + ContactsContract.Contacts._ID
                + " = d." + ContactsContract.Data.CONTACT_ID);
        db.execSQL(viewData.toString());

        db.execSQL("CREATE VIEW " + V_PHONE_LOOKUP + " AS SELECT "
                + ContactsContract.Data.CONTACT_ID + " AS " + ContactsContract.PhoneLookup._ID + ", "
                + ContactsContract.Data.CONTACT_ID + " AS " + ContactsContract.PhoneLookup.CONTACT_ID + ", "
                + ContactsContract.Data._ID + " AS " + ContactsContract.PhoneLookup.DATA_ID + ", "
                + ContactsContract.Data.LOOKUP_KEY + " AS " + ContactsContract.PhoneLookup.LOOKUP_KEY + ", "
                + ContactsContract.Data.DISPLAY_NAME + " AS " + ContactsContract.PhoneLookup.DISPLAY_NAME + ", "
                + ContactsContract.CommonDataKinds.Phone.NUMBER + " AS " + ContactsContract.PhoneLookup.NUMBER + ", "
                + ContactsContract.CommonDataKinds.Phone.NORMALIZED_NUMBER + " AS " + ContactsContract.PhoneLookup.NORMALIZED_NUMBER + ", "
                + ContactsContract.CommonDataKinds.Phone.TYPE + " AS " + ContactsContract.PhoneLookup.TYPE + ", "
                + ContactsContract.CommonDataKinds.Phone.LABEL + " AS " + ContactsContract.PhoneLookup.LABEL + ", "
                + ContactsContract.Data.PHOTO_URI + " AS " + ContactsContract.PhoneLookup.PHOTO_URI + ", "
                + ContactsContract.Data.PHOTO_THUMBNAIL_URI + " AS " + ContactsContract.PhoneLookup.PHOTO_THUMBNAIL_URI + ", "
                + ContactsContract.Data.STARRED + " AS " + ContactsContract.PhoneLookup.STARRED + ", "
                + ContactsContract.Data.IN_VISIBLE_GROUP + " AS " + ContactsContract.PhoneLookup.IN_VISIBLE_GROUP + ", "
                + ContactsContract.Data.HAS_PHONE_NUMBER + " AS " + ContactsContract.PhoneLookup.HAS_PHONE_NUMBER
                + " FROM " + V_DATA + " WHERE " + ContactsContract.Data.MIMETYPE + " = '" + PHONE_TYPE + "'");

        // A thread here is the set of messages sharing a THREAD_ID, with no threads or canonical
        // address tables behind it. The view gives only thread id, message count, snippet and
        // date; the real conversations URI has more to offer.
        db.execSQL("CREATE VIEW " + V_SMS_CONVERSATIONS + " AS SELECT "
                + "s." + Telephony.Sms.THREAD_ID + " AS " + Telephony.Sms.Conversations.THREAD_ID + ", "
                + "COUNT(*) AS " + Telephony.Sms.Conversations.MESSAGE_COUNT + ", "
                + "(SELECT l." + Telephony.Sms.BODY + " FROM " + T_SMS + " l WHERE l." + Telephony.Sms.THREAD_ID
                + " = s." + Telephony.Sms.THREAD_ID + " ORDER BY l." + Telephony.Sms.DATE + " DESC, l."
                + Telephony.Sms._ID + " DESC LIMIT 1) AS " + Telephony.Sms.Conversations.SNIPPET + ", "
                + "MAX(s." + Telephony.Sms.DATE + ") AS " + Telephony.Sms.DATE
                + " FROM " + T_SMS + " s GROUP BY s." + Telephony.Sms.THREAD_ID);
    }

    // ---------------------------------------------------------------------------------------
    // Rows for tests and runs

    /**
     * Adds a contact and returns its _ID (also its raw contact id here).
     */
    public long addContact(String lookupKey, String displayName, boolean starred) {
        ContentValues values = new ContentValues();
        values.put(ContactsContract.Contacts.LOOKUP_KEY, lookupKey);
        values.put(ContactsContract.Contacts.DISPLAY_NAME, displayName);
        values.put(ContactsContract.Contacts.STARRED, starred ? 1 : 0);
        long id = db.insertOrThrow(T_CONTACTS, null, values);
        notifyChange(ContactsContract.Contacts.CONTENT_URI);
        return id;
    }

    public long addPhone(long contactId, String number) {
        ContentValues values = new ContentValues();
        values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, number);
        values.put(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
        values.put(ContactsContract.CommonDataKinds.Phone.NORMALIZED_NUMBER, PhoneNumberUtils.normalizeNumber(number));
        return addData(contactId, PHONE_TYPE, values);
    }

    public long addEmail(long contactId, String address) {
        ContentValues values = new ContentValues();
        values.put(ContactsContract.CommonDataKinds.Email.ADDRESS, address);
        values.put(ContactsContract.CommonDataKinds.Email.TYPE, ContactsContract.CommonDataKinds.Email.TYPE_HOME);
        return addData(contactId, EMAIL_TYPE, values);
    }

    /**
     * Adds a Data row of any MIME type (IM, identity, or another app's own kind such as
     * "vnd.android.cursor.item/vnd.com.whatsapp.profile"); dataColumns holds data1..data15.
     */
    public long addData(long contactId, String mimeType, ContentValues dataColumns) {
        ContentValues values = new ContentValues(dataColumns);
        values.put(ContactsContract.Data.CONTACT_ID, contactId);
        values.put(ContactsContract.Data.MIMETYPE, mimeType);
        long id = db.insertOrThrow(T_DATA, null, values);
        notifyChange(ContactsContract.Data.CONTENT_URI);
        return id;
    }

    public long addGroup(String title, String accountType) {
        ContentValues values = new ContentValues();
        values.put(ContactsContract.Groups.TITLE, title);
        values.put(ContactsContract.Groups.ACCOUNT_TYPE, accountType);
        long id = db.insertOrThrow(T_GROUPS, null, values);
        notifyChange(ContactsContract.Groups.CONTENT_URI);
        return id;
    }

    public long addGroupMembership(long contactId, long groupId) {
        ContentValues values = new ContentValues();
        values.put(ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID, groupId);
        return addData(contactId, GROUP_MEMBERSHIP_TYPE, values);
    }

    /**
     * Stores encoded image bytes (PNG or JPEG) as the contact's photo, served both as its display
     * photo and as its thumbnail, and sets the contact's photo URIs to them.
     */
    public void setContactPhoto(long contactId, byte[] imageBytes) {
        ContentValues photo = new ContentValues();
        photo.put("contact_id", contactId);
        photo.put("photo", imageBytes);
        db.insertWithOnConflict(T_PHOTOS, null, photo, SQLiteDatabase.CONFLICT_REPLACE);

        Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
        ContentValues values = new ContentValues();
        values.put(ContactsContract.Contacts.PHOTO_URI,
                Uri.withAppendedPath(contactUri, ContactsContract.Contacts.Photo.DISPLAY_PHOTO).toString());
        values.put(ContactsContract.Contacts.PHOTO_THUMBNAIL_URI,
                Uri.withAppendedPath(contactUri, ContactsContract.Contacts.Photo.CONTENT_DIRECTORY).toString());
        db.update(T_CONTACTS, values, ContactsContract.Contacts._ID + "=?", new String[]{String.valueOf(contactId)});
        notifyChange(ContactsContract.Contacts.CONTENT_URI);
    }

    /**
     * Adds a call; type is CallLog.Calls.INCOMING_TYPE, OUTGOING_TYPE or MISSED_TYPE. A new call
     * is also unread.
     */
    public long addCall(String number, int type, long date, boolean isNew, String cachedName) {
        ContentValues values = new ContentValues();
        values.put(CallLog.Calls.NUMBER, number);
        values.put(CallLog.Calls.TYPE, type);
        values.put(CallLog.Calls.DATE, date);
        values.put(CallLog.Calls.NEW, isNew ? 1 : 0);
        values.put(CallLog.Calls.IS_READ, isNew ? 0 : 1);
        values.put(CallLog.Calls.CACHED_NAME, cachedName);
        long id = db.insertOrThrow(T_CALLS, null, values);
        notifyChange(CallLog.Calls.CONTENT_URI);
        return id;
    }

    /**
     * Adds a message; type is Telephony.Sms.MESSAGE_TYPE_INBOX, MESSAGE_TYPE_SENT and so on. The
     * thread is the one already holding this address, or a new one.
     */
    public long addSms(String address, String body, long date, int type, boolean read) {
        ContentValues values = new ContentValues();
        values.put(Telephony.Sms.ADDRESS, address);
        values.put(Telephony.Sms.BODY, body);
        values.put(Telephony.Sms.DATE, date);
        values.put(Telephony.Sms.TYPE, type);
        values.put(Telephony.Sms.READ, read ? 1 : 0);
        values.put(Telephony.Sms.SEEN, read ? 1 : 0);
        // The thread is found by comparing this address with every stored message's address
        // through PhoneNumberUtils.compare. When nothing matches, it gets the largest thread id so
        // far plus one, so the first message gets thread 1. Android keeps thread ids in its own
        // threads table instead.
        values.put(Telephony.Sms.THREAD_ID, getOrCreateThreadId(address));
        long id = db.insertOrThrow(T_SMS, null, values);
        notifyChange(Telephony.Sms.CONTENT_URI);
        return id;
    }

    // ---------------------------------------------------------------------------------------
    // ContentProvider

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int match = URI_MATCHER.match(uri);
        Where where = new Where();
        String source;

        switch (match) {
            case CONTACTS:
                source = V_CONTACTS;
                break;
            case CONTACTS_ID:
                source = V_CONTACTS;
                where.add(ContactsContract.Contacts._ID + "=?", uri.getPathSegments().get(1));
                break;
            case CONTACTS_LOOKUP:
            case CONTACTS_LOOKUP_ID:
                source = V_CONTACTS;
                addLookupWhere(where, uri);
                break;
            case DATA:
                source = V_DATA;
                break;
            case DATA_ID:
                source = V_DATA;
                where.add(ContactsContract.Data._ID + "=?", uri.getLastPathSegment());
                break;
            case PHONES:
            case PHONES_ID:
                source = V_DATA;
                where.add(ContactsContract.Data.MIMETYPE + "=?", PHONE_TYPE);
                if (match == PHONES_ID) {
                    where.add(ContactsContract.Data._ID + "=?", uri.getLastPathSegment());
                }
                break;
            case EMAILS:
            case EMAILS_ID:
                source = V_DATA;
                where.add(ContactsContract.Data.MIMETYPE + "=?", EMAIL_TYPE);
                if (match == EMAILS_ID) {
                    where.add(ContactsContract.Data._ID + "=?", uri.getLastPathSegment());
                }
                break;
            case PHONE_LOOKUP:
                source = V_PHONE_LOOKUP;
                where.addIn(ContactsContract.PhoneLookup.DATA_ID, findMatchingNumbers(
                        T_DATA, ContactsContract.CommonDataKinds.Phone.NUMBER,
                        ContactsContract.Data.MIMETYPE + "=?", new String[]{PHONE_TYPE}, uri.getLastPathSegment()));
                break;
            case GROUPS:
                source = T_GROUPS;
                break;
            case GROUPS_ID:
                source = T_GROUPS;
                where.add(ContactsContract.Groups._ID + "=?", uri.getLastPathSegment());
                break;
            case CALLS:
                source = T_CALLS;
                break;
            case CALLS_ID:
                source = T_CALLS;
                where.add(CallLog.Calls._ID + "=?", uri.getLastPathSegment());
                break;
            case CALLS_FILTER:
                source = T_CALLS;
                where.addIn(CallLog.Calls._ID, findMatchingNumbers(
                        T_CALLS, CallLog.Calls.NUMBER, null, null, uri.getLastPathSegment()));
                break;
            case SMS_CONVERSATIONS:
                source = V_SMS_CONVERSATIONS;
                break;
            case SMS:
            case SMS_ID:
            case SMS_BOX:
            case SMS_BOX_ID:
                source = T_SMS;
                addSmsWhere(where, uri, match);
                break;
            // contacts/#/photo and contacts/#/display_photo also end up here and throw. The real
            // Contacts provider answers a query on contacts/#/photo with the photo's Data row,
            // while this stub serves photos only through openFile.
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        where.add(selection, selectionArgs);
        Cursor cursor = db.query(source, projection, where.getSelection(), where.getArgs(), null, null,
                fixSortOrder(sortOrder));
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        switch (URI_MATCHER.match(uri)) {
            case CONTACTS:
                return ContactsContract.Contacts.CONTENT_TYPE;
            case CONTACTS_ID:
            case CONTACTS_LOOKUP:
            case CONTACTS_LOOKUP_ID:
                return ContactsContract.Contacts.CONTENT_ITEM_TYPE;
            case CONTACTS_PHOTO:
            case CONTACTS_DISPLAY_PHOTO:
                return "image/jpeg";
            case DATA:
                return ContactsContract.Data.CONTENT_TYPE;
            case PHONES:
                return ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE;
            case PHONES_ID:
                return PHONE_TYPE;
            case EMAILS:
                return ContactsContract.CommonDataKinds.Email.CONTENT_TYPE;
            case EMAILS_ID:
                return EMAIL_TYPE;
            case GROUPS:
                return ContactsContract.Groups.CONTENT_TYPE;
            case GROUPS_ID:
                return ContactsContract.Groups.CONTENT_ITEM_TYPE;
            case CALLS:
            case CALLS_FILTER:
                return CallLog.Calls.CONTENT_TYPE;
            case CALLS_ID:
                return CallLog.Calls.CONTENT_ITEM_TYPE;
            case SMS:
            case SMS_BOX:
            case SMS_CONVERSATIONS:
                return "vnd.android.cursor.dir/sms";
            case SMS_ID:
            case SMS_BOX_ID:
                return "vnd.android.cursor.item/sms";
            default:
                return null;
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int match = URI_MATCHER.match(uri);
        ContentValues row = values != null ? new ContentValues(values) : new ContentValues();
        String table;
        switch (match) {
            case DATA:
                table = T_DATA;
                // Raw contacts and contacts share ids here.
                if (row.containsKey(ContactsContract.Data.RAW_CONTACT_ID)) {
                    // Any RAW_CONTACT_ID the caller passes is stored straight as the contact id. A
                    // Data row inserted for raw contact 5 therefore belongs to contact 5, with no
                    // check that the contact exists.
                    row.put(ContactsContract.Data.CONTACT_ID, row.getAsLong(ContactsContract.Data.RAW_CONTACT_ID));
                    row.remove(ContactsContract.Data.RAW_CONTACT_ID);
                }
                break;
            case GROUPS:
                table = T_GROUPS;
                break;
            case CALLS:
                table = T_CALLS;
                break;
            case SMS:
            case SMS_BOX:
                table = T_SMS;
                if (match == SMS_BOX) {
                    row.put(Telephony.Sms.TYPE, getSmsBoxType(uri.getPathSegments().get(0)));
                }
                if (!row.containsKey(Telephony.Sms.THREAD_ID)) {
                    row.put(Telephony.Sms.THREAD_ID, getOrCreateThreadId(row.getAsString(Telephony.Sms.ADDRESS)));
                }
                break;
            default:
                throw new UnsupportedOperationException("Insert not supported on " + uri);
        }
        long id = db.insertOrThrow(table, null, row);
        notifyChange(uri);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        Where where = new Where();
        String table = getWritableTable(uri, where);
        where.add(selection, selectionArgs);
        int count = db.update(table, values, where.getSelection(), where.getArgs());
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Where where = new Where();
        String table = getWritableTable(uri, where);
        where.add(selection, selectionArgs);
        int count = db.delete(table, where.getSelection(), where.getArgs());
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }

    /**
     * Serves a contact's photo (contacts/#/photo and contacts/#/display_photo) through a file in
     * the cache directory.
     */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        int match = URI_MATCHER.match(uri);
        if (match != CONTACTS_PHOTO && match != CONTACTS_DISPLAY_PHOTO) {
            throw new FileNotFoundException("No file at " + uri);
        }
        String contactId = uri.getPathSegments().get(1);
        byte[] bytes = null;
        Cursor cursor = db.query(T_PHOTOS, new String[]{"photo"}, "contact_id=?", new String[]{contactId},
                null, null, null);
        try {
            if (cursor.moveToFirst()) {
                bytes = cursor.getBlob(0);
            }
        } finally {
            cursor.close();
        }
        if (bytes == null) {
            throw new FileNotFoundException("No photo for contact " + contactId);
        }

        // Both photo URIs hand out the very same bytes that setContactPhoto stored, so the
        // thumbnail is never scaled down from the display photo, unlike on a device.
        File file = new File(getContext().getCacheDir(), "phone_stub_photo_" + contactId + "_" + match);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(bytes);
        } catch (IOException e) {
            throw new FileNotFoundException(e.getMessage());
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    // ---------------------------------------------------------------------------------------

    private String getWritableTable(Uri uri, Where where) {
        int match = URI_MATCHER.match(uri);
        switch (match) {
            case CONTACTS:
                return T_CONTACTS;
            case CONTACTS_ID:
                where.add(ContactsContract.Contacts._ID + "=?", uri.getPathSegments().get(1));
                return T_CONTACTS;
            case CONTACTS_LOOKUP:
            case CONTACTS_LOOKUP_ID:
                addLookupWhere(where, uri);
                return T_CONTACTS;
            case DATA:
                return T_DATA;
            case DATA_ID:
            case PHONES_ID:
            case EMAILS_ID:
                where.add(ContactsContract.Data._ID + "=?", uri.getLastPathSegment());
                return T_DATA;
            case GROUPS:
                return T_GROUPS;
            case GROUPS_ID:
                where.add(ContactsContract.Groups._ID + "=?", uri.getLastPathSegment());
                return T_GROUPS;
            case CALLS:
                return T_CALLS;
            case CALLS_ID:
                where.add(CallLog.Calls._ID + "=?", uri.getLastPathSegment());
                return T_CALLS;
            case SMS:
            case SMS_ID:
            case SMS_BOX:
            case SMS_BOX_ID:
                addSmsWhere(where, uri, match);
                return T_SMS;
            default:
                throw new UnsupportedOperationException("Writes not supported on " + uri);
        }
    }

    /**
     * contacts/lookup/KEY or contacts/lookup/KEY/ID: the key decides; the id is used only when no
     * contact holds the key, as the real provider falls back to it.
     */
    private void addLookupWhere(Where where, Uri uri) {
        List<String> segments = uri.getPathSegments();
        String lookupKey = segments.get(2);
        if (segments.size() > 3) {
            where.add("(" + ContactsContract.Contacts.LOOKUP_KEY + "=? OR (" + ContactsContract.Contacts._ID
                            + "=? AND NOT EXISTS (SELECT 1 FROM " + T_CONTACTS + " k WHERE k."
                            + ContactsContract.Contacts.LOOKUP_KEY + "=?)))",
                    lookupKey, segments.get(3), lookupKey);
        } else {
            where.add(ContactsContract.Contacts.LOOKUP_KEY + "=?", lookupKey);
        }
    }

    private void addSmsWhere(Where where, Uri uri, int match) {
        if (match == SMS_BOX || match == SMS_BOX_ID) {
            where.add(Telephony.Sms.TYPE + "=?", String.valueOf(getSmsBoxType(uri.getPathSegments().get(0))));
        }
        if (match == SMS_ID || match == SMS_BOX_ID) {
            where.add(Telephony.Sms._ID + "=?", uri.getLastPathSegment());
        }
    }

    private static int getSmsBoxType(String box) {
        if ("inbox".equals(box)) {
            return Telephony.Sms.MESSAGE_TYPE_INBOX;
        } else if ("sent".equals(box)) {
            return Telephony.Sms.MESSAGE_TYPE_SENT;
        } else if ("draft".equals(box)) {
            return Telephony.Sms.MESSAGE_TYPE_DRAFT;
        } else {
            return Telephony.Sms.MESSAGE_TYPE_OUTBOX;
        }
    }

    /**
     * Row ids of the given table whose number column matches the number as the phone compares
     * numbers (PhoneNumberUtils.compare), the way PhoneLookup and the call log filter match.
     */
    private List<String> findMatchingNumbers(String table, String numberColumn, String selection,
                                             String[] selectionArgs, String number) {
        List<String> ids = new ArrayList<>();
        Cursor cursor = db.query(table, new String[]{"_id", numberColumn}, selection, selectionArgs,
                null, null, null);
        try {
            while (cursor.moveToNext()) {
                String stored = cursor.getString(1);
                // Each stored number is compared in Java against the number taken from the URI. A
                // lookup costs a full scan of the table and depends only on how
                // PhoneNumberUtils.compare judges the pair, not on the provider's indexed
                // normalized-number matching.
                if (stored != null && number != null && PhoneNumberUtils.compare(stored, number)) {
                    ids.add(cursor.getString(0));
                }
            }
        } finally {
            cursor.close();
        }
        return ids;
    }

    private long getOrCreateThreadId(String address) {
        long maxThreadId = 0;
        Cursor cursor = db.query(T_SMS, new String[]{Telephony.Sms.THREAD_ID, Telephony.Sms.ADDRESS},
                null, null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                long threadId = cursor.getLong(0);
                String stored = cursor.getString(1);
                if (address != null && stored != null && PhoneNumberUtils.compare(stored, address)) {
                    return threadId;
                }
                maxThreadId = Math.max(maxThreadId, threadId);
            }
        } finally {
            cursor.close();
        }
        return maxThreadId + 1;
    }

    private String fixSortOrder(String sortOrder) {
        // The LOCALIZED collation is tested once in onCreate. Where this SQLite lacks it, for
        // example "display_name COLLATE LOCALIZED ASC" becomes "display_name COLLATE NOCASE ASC",
        // which sorts case-insensitively but not by the device locale's rules.
        if (sortOrder == null || hasLocalizedCollation) {
            return sortOrder;
        }
        return sortOrder.replaceAll("(?i)COLLATE\\s+LOCALIZED", "COLLATE NOCASE");
    }

    private void notifyChange(Uri uri) {
        getContext().getContentResolver().notifyChange(uri, null);
    }

    /**
     * A selection built from parts joined with AND, each in parentheses, with its arguments in
     * the same order.
     */
    private static class Where {
        private final StringBuilder selection = new StringBuilder();
        private final List<String> args = new ArrayList<>();

        void add(String part, String... partArgs) {
            if (part == null || part.trim().length() == 0) {
                return;
            }
            if (selection.length() > 0) {
                selection.append(" AND ");
            }
            selection.append('(').append(part).append(')');
            if (partArgs != null) {
                args.addAll(Arrays.asList(partArgs));
            }
        }

        void addIn(String column, List<String> values) {
            if (values.isEmpty()) {
                add("0");
                return;
            }
            StringBuilder part = new StringBuilder(column).append(" IN (");
            for (int i = 0; i < values.size(); i++) {
                part.append(i == 0 ? "?" : ",?");
            }
            part.append(')');
            add(part.toString(), values.toArray(new String[values.size()]));
        }

        String getSelection() {
            return selection.length() > 0 ? selection.toString() : null;
        }

        String[] getArgs() {
            return args.isEmpty() ? null : args.toArray(new String[args.size()]);
        }
    }
}
