/*
 * Maps one contact row between Android database cursors, ContentValues and a plain Java object.
 * The object holds each contact's name, photo URIs, ringtones, per-network identifiers and names,
 * unread counters, last messages and the action id of each widget button. Reading goes through the
 * static cursorTo* helpers, which walk a cursor, build one object per row with fromCursor and then
 * close the cursor. The narrower fromCursorForX readers rebuild only one feature's fields, using
 * column positions they hard-code. The toContentValueForX writers go the other way, emitting only
 * that feature's columns under UserDbSchema column names. Several getters replace null with 0 or
 * an empty string, and that changes what some writers store.
 */
package com.ua.selvirex.contacthdwidgets.db.entity;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.ua.selvirex.contacthdwidgets.db.UserDbSchema;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Most fields use boxed types, so an unset value is null rather than 0 or false. Each getter
 * decides on its own whether to expose that null or replace it with a default, so two
 * similar-looking fields can behave differently when unset.
 */
public class User extends BaseEntity {

    /**
     * Fixed serialization version identifier. Changing it makes instances serialized under the old
     * value fail to deserialize.
     */
    private static final long serialVersionUID = -6178823762567662583L;

    /**
     * Four fixed states named by lowercase words. The online status fields of this class are typed
     * String, not this enum, so nothing here converts between them.
     */
    public enum OnlineType {
        offline,
        web,
        mobile,
        error
    }

    /**
     * Names the five photo variants, which match the five photo URI fields below. Every constant
     * passes true, so isSingle() returns true for all of them. The comma before the semicolon is
     * legal Java and adds no constant.
     */
    public enum PhotoSize {
        small(true),
        middle(true),
        big(true),
        circle(true),
        origin(true),;

        private boolean isSingle;

        PhotoSize(boolean isSingle) {
            this.isSingle = isSingle;
        }

        public boolean isSingle() {
            return isSingle;
        }

        /**
         * Matches by exact, case-sensitive constant name through toString, which for these
         * constants is the declared name. A null, unknown or differently cased name falls back to
         * middle. For example, "big" returns big. "Big" and null both return middle, because
         * equals is false for each constant and the loop ends without a break.
         */
        public static PhotoSize getPhotoSizeByName(String photoSizeName) {
            PhotoSize photoSize = PhotoSize.middle;

            for (PhotoSize photoSizeItem : PhotoSize.values()) {
                if (photoSizeItem.toString().equals(photoSizeName)) {
                    photoSize = photoSizeItem;
                    break;
                }
            }

            return photoSize;
        }
    }

    /**
     * None of the fields marked this way is read straight from a cursor column by the readers in
     * this class; haveImage is only derived from originPhotoUri. The marked fields are selected,
     * the two photo URLs, haveImage, callType, the five profile fields and the two imported photo
     * fields. selected starts false and changes only through setSelected.
     */
    @SkipFieldInContentValues
    private boolean selected = false;
    /**
     * smallPhotoUrl and bigPhotoUrl have no setters, so they are fixed at construction. They stay
     * empty for the no-argument and id constructors and take the given values in the profile
     * constructors, where a null argument leaves them null.
     */
    @SkipFieldInContentValues
    private String smallPhotoUrl = "";
    @SkipFieldInContentValues
    private String bigPhotoUrl = "";
    /**
     * Kept in step with originPhotoUri only by fromCursor and fromCursorForUserList. A later call
     * to setOriginPhotoUri does not update it, so code that changes the URI by hand must also call
     * setHaveImage.
     */
    @SkipFieldInContentValues
    private boolean haveImage = false;
    private String name;
    private String email;
    private String skypeLogin;
    private String matrixValues;
    private String gender;
    /**
     * callType has no column in any reader or writer of this class, so it holds whatever
     * setCallType last stored, or null.
     */
    @SkipFieldInContentValues
    private Integer callType;
    private String phoneNumber;
    /**
     * Four count getters turn null into 0: missed calls, SMS, Facebook and VKontakte. The
     * Odnoklassniki, Twitter, LinkedIn and Instagram count getters return the raw value, which may
     * be null.
     */
    private Integer missedCallCount;
    private Integer unreadSmsCount;
    private Integer unreadFacebookCount;
    private Integer unreadVkontakteCount;
    private Integer unreadOdnoklassnikiCount;
    private Integer unreadTwitterCount;
    private Integer unreadLinkedinCount;
    private Integer unreadInstagramCount;
    /**
     * Each social network keeps the same group: an id, a display name, a name code and an online
     * status string. Instagram and LinkedIn add a profile URL, and Google Plus has an image URI in
     * place of the status.
     */
    private String facebookId;
    private String facebookName;
    private String facebookNameCode;
    private String facebookOnlineStatus;
    private String vkontakteId;
    private String vkontakteName;
    private String vkontakteNameCode;
    private String vkontakteOnlineStatus;
    private String odnoklassnikiId;
    private String odnoklassnikiName;
    private String odnoklassnikiNameCode;
    private String odnoklassnikiOnlineStatus;
    private String twitterId;
    private String twitterName;
    private String twitterNameCode;
    private String twitterOnlineStatus;
    private String linkedinId;
    private String linkedinName;
    private String linkedinNameCode;
    private String linkedinOnlineStatus;
    private String instagramId;
    private String instagramProfileUrl;
    private String instagramName;
    private String instagramNameCode;
    private String instagramOnlineStatus;
    private String googlePlusId;
    private String googlePlusName;
    private String googlePlusNameCode;
    private String googlePlusImageUri;
    private String telegramId;
    /**
     * The profile fields default to empty strings and are filled by the profile constructors. Only
     * profileId and profileUrl have setters, so profileType, profileName and profileNameCode
     * cannot change after construction.
     */
    @SkipFieldInContentValues
    private String profileId = "";
    @SkipFieldInContentValues
    private String profileType = "";
    @SkipFieldInContentValues
    private String profileName = "";
    @SkipFieldInContentValues
    private String profileUrl = "";
    @SkipFieldInContentValues
    private String profileNameCode = "";
    /**
     * One stored URI for each PhotoSize constant. fromCursor and fromCursorForUserList read all
     * five, but only originPhotoUri decides haveImage.
     */
    private String smallPhotoUri;
    private String middlePhotoUri;
    private String bigPhotoUri;
    private String originPhotoUri;
    private String circlePhotoUri;
    @SkipFieldInContentValues
    private String importedPhotoUri;
    /**
     * No reader in this class fills the byte array fields, and no toContentValueForX method writes
     * them; only their setters change them. The getters return the stored array itself, so edits
     * to a returned array are visible through this object.
     */
    private byte[] thumbnailByteArray;
    private byte[] cropedPhotoByteArray;
    private byte[] photoByteArray;
    private byte[] circleByteArray;
    @SkipFieldInContentValues
    private byte[] importedPhotoByteArray;
    /**
     * Ringtone URIs are strings, one per channel. toContentValueForContact stores the default,
     * call and SMS ringtones, and each social writer stores only its own network's ringtone.
     */
    private String defaultRingtoneUri;
    private String callRingtoneUri;
    private String smsRingtoneUri;
    private String facebookRingtoneUri;
    private String vkontakteRingtoneUri;
    private String odnoklassnikiRingtoneUri;
    private String twitterRingtoneUri;
    private String linkedinRingtoneUri;
    private String instagramRingtoneUri;
    /**
     * Only getLastSmsText, getLastFacebookText and getLastVkontakteText turn null into an empty
     * string. The Odnoklassniki, Twitter, LinkedIn and Instagram text getters return null as is.
     */
    private String lastSmsText;
    private String lastFacebookText;
    private String lastVkontakteText;
    private String lastOdnoklassnikiText;
    private String lastTwitterText;
    private String lastLinkedinText;
    private String lastInstagramText;
    /**
     * The same split applies to dates. The SMS, Facebook and VKontakte date getters return 0 for
     * null, and the other four return null.
     */
    private Long lastSmsTextDate;
    private Long lastFacebookTextDate;
    private Long lastVkontakteTextDate;
    private Long lastOdnoklassnikiTextDate;
    private Long lastTwitterTextDate;
    private Long lastLinkedinTextDate;
    private Long lastInstagramTextDate;
    /**
     * These are separate lookup keys for the general contact, email, LinkedIn, WhatsApp, Viber and
     * Telegram. Each one is read and written only by its own feature's reader and writer, except
     * that fromCursor reads them all.
     */
    private String lookupKey;
    private String emailLookupKey;
    private String linkedinLookupKey;
    private String lastSmsNumber;
    /**
     * fromCursor sets this from column 95 with a non-zero test, so a stored 2 reads as true, just
     * like 1.
     */
    private Boolean unreadSmsInSeveralThread;
    /**
     * Button action ids are boxed. Only getEmailButtonActionId maps null to 0. The other action id
     * getters return null when unset, and the writers then put that null into their ContentValues.
     */
    private Integer callButtonActionId;
    private Integer smsButtonActionId;
    private Integer textFieldActionId;
    private Integer facebookButtonActionId;
    private Integer vkontakteButtonActionId;
    private Integer skypeButtonActionId;
    private Integer googlePlusButtonActionId;
    private Integer odnoklassnikiButtonActionId;
    private Integer twitterButtonActionId;
    private Integer linkedinButtonActionId;
    private Integer instagramButtonActionId;
    private Integer emailButtonActionId;
    private String whatsAppLookupKey;
    private String viberLookupKey;
    private String telegramLookupKey;
    private String whatsAppPhoneNumber;
    private String viberPhoneNumber;
    private String telegramPhoneNumber;
    private Integer whatsAppButtonActionId;
    private Integer viberButtonActionId;
    private Integer telegramButtonActionId;
    /**
     * widgetStyleId and menuStyleId read as 0 when null, so a User built by hand reports style 0
     * until a style is set.
     */
    private Integer widgetStyleId;
    private Integer menuStyleId;
    /**
     * Boxed so it can be unset. fromCursor and fromCursorForCouple always store true or false,
     * never null.
     */
    private Boolean isCoupleAdded;
    private Integer coupleButtonActionId;
    /**
     * Read from column 103 by fromCursor. No toContentValueForX method writes it.
     */
    private Integer orderNumber;
    private String linkedinProfileUrl;

    /**
     * Leaves every boxed field null and the profile and photo URL strings empty. Getters with
     * defaults then report 0 or an empty string for their fields.
     */
    public User() {
    }

    /**
     * Stores only the string id held by BaseEntity, which cursorToUserHashMap later uses as the
     * map key. Everything else stays at its defaults.
     */
    public User(String id) {
        this.id = id;
    }

    /**
     * Passes null as the profile URL, so profileUrl ends up null rather than its empty-string
     * default.
     */
    public User(String profileId, String profileType, String profileName, String profileNameCode, String smallPhotoUrl, String bigPhotoUrl) {
        this(profileId, profileType, profileName, profileNameCode, smallPhotoUrl, bigPhotoUrl, null);
    }

    /**
     * Every argument overwrites its field's initial value, including with null. All other fields
     * keep their defaults.
     */
    public User(String profileId, String profileType, String profileName, String profileNameCode, String smallPhotoUrl, String bigPhotoUrl, String profileUrl) {
        this.profileId = profileId;
        this.profileType = profileType;
        this.profileName = profileName;
        this.profileNameCode = profileNameCode;
        this.profileUrl = profileUrl;
        this.smallPhotoUrl = smallPhotoUrl;
        this.bigPhotoUrl = bigPhotoUrl;
    }

    /**
     * Starts from the cursor's current position, so any rows before it are skipped; a freshly
     * returned cursor sits before its first row and yields all of them. The cursor is closed here,
     * so callers must not use it afterwards. A null cursor gives an empty list, never null.
     */
    public static ArrayList<User> cursorToUserList(Cursor cursor) {
        ArrayList<User> userList = new ArrayList<>();

        if (cursor != null) {
            while (cursor.moveToNext()) {
                User user = User.fromCursor(cursor);
                userList.add(user);
            }

            cursor.close();
        }

        return userList;
    }

    /**
     * Keys each User by its string id. If two rows share an id, the later row replaces the earlier
     * one, so the map can hold fewer entries than the cursor had rows. The cursor is closed, and a
     * null cursor gives an empty map.
     */
    public static HashMap<String, User> cursorToUserHashMap(Cursor cursor) {
        HashMap<String, User> userHashMap = new HashMap<>();

        if (cursor != null) {
            while (cursor.moveToNext()) {
                User user = User.fromCursor(cursor);
                userHashMap.put(user.getId(), user);
            }

            cursor.close();
        }

        return userHashMap;
    }

    /**
     * moveToFirst rewinds the cursor wherever it stands and reads only the first row; any further
     * rows are ignored. Returns null both for a null cursor and for an empty one. The cursor is
     * closed either way.
     */
    public static User cursorToUser(Cursor cursor) {
        User user = null;

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                user = User.fromCursor(cursor);
            }

            cursor.close();
        }

        return user;
    }

    /**
     * Column positions are fixed. Index 0 is the integer row id, 1 the string id and 2 the widget
     * style, and so on up to 106 for the email button action. The projection that produced the
     * cursor must list its columns in exactly this order. The getCount check guards only an empty
     * result, which yields a User with default values rather than null. The cursor must already be
     * on a row, as the cursorTo* helpers ensure before calling this.
     */
    public static User fromCursor(Cursor cursor) {
        User user = new User();

        if (cursor.getCount() > 0) {
            user.set_id(cursor.getInt(0));
            user.setId(cursor.getString(1));
            user.setWidgetStyleId(cursor.getInt(2));
            user.setName(cursor.getString(3));
            user.setEmail(cursor.getString(4));
            user.setSkypeLogin(cursor.getString(5));
            user.setMatrixValues(cursor.getString(6));
            user.setGender(cursor.getString(7));
            // Only the value 1 counts as added, so 0 and 2 both give false. Column 95 below
            // differs: any non-zero value there is true.
            user.setIsCoupleAdded(cursor.getInt(8) == 1);
            user.setLookupKey(cursor.getString(9));
            user.setWhatsAppLookupKey(cursor.getString(10));
            user.setViberLookupKey(cursor.getString(11));
            user.setTelegramLookupKey(cursor.getString(12));
            user.setPhoneNumber(cursor.getString(13));
            user.setWhatsAppPhoneNumber(cursor.getString(14));
            user.setViberPhoneNumber(cursor.getString(15));
            user.setTelegramPhoneNumber(cursor.getString(16));
            user.setCallButtonActionId(cursor.getInt(17));
            user.setSmsButtonActionId(cursor.getInt(18));
            user.setTextFieldActionId(cursor.getInt(19));
            user.setFacebookButtonActionId(cursor.getInt(20));
            user.setVkontakteButtonActionId(cursor.getInt(21));
            user.setSkypeButtonActionId(cursor.getInt(22));
            user.setWhatsAppButtonActionId(cursor.getInt(24));
            user.setViberButtonActionId(cursor.getInt(25));
            user.setGooglePlusButtonActionId(cursor.getInt(26));
            user.setCoupleButtonActionId(cursor.getInt(27));
            user.setOdnoklassnikiButtonActionId(cursor.getInt(28));
            user.setTwitterButtonActionId(cursor.getInt(29));
            user.setLinkedinButtonActionId(cursor.getInt(30));
            user.setInstagramButtonActionId(cursor.getInt(31));
            user.setTelegramButtonActionId(cursor.getInt(32));
            user.setMissedCallCount(cursor.getInt(33));
            user.setUnreadSmsCount(cursor.getInt(34));
            user.setUnreadFacebookCount(cursor.getInt(35));
            user.setUnreadVkontakteCount(cursor.getInt(36));
            user.setUnreadOdnoklassnikiCount(cursor.getInt(37));
            user.setUnreadTwitterCount(cursor.getInt(38));
            user.setUnreadLinkedinCount(cursor.getInt(39));
            user.setUnreadInstagramCount(cursor.getInt(40));
            user.setLastSmsText(cursor.getString(41));
            user.setLastFacebookText(cursor.getString(42));
            user.setLastVkontakteText(cursor.getString(43));
            user.setLastOdnoklassnikiText(cursor.getString(44));
            user.setLastTwitterText(cursor.getString(45));
            user.setLastLinkedinText(cursor.getString(46));
            user.setLastInstagramText(cursor.getString(47));
            user.setLastSmsTextDate(cursor.getLong(48));
            user.setLastFacebookTextDate(cursor.getLong(49));
            user.setLastVkontakteTextDate(cursor.getLong(50));
            user.setLastOdnoklassnikiTextDate(cursor.getLong(51));
            user.setLastTwitterTextDate(cursor.getLong(52));
            user.setLastLinkedinTextDate(cursor.getLong(53));
            user.setLastInstagramTextDate(cursor.getLong(54));
            user.setFacebookId(cursor.getString(55));
            user.setFacebookName(cursor.getString(56));
            user.setFacebookNameCode(cursor.getString(57));
            user.setFacebookOnlineStatus(cursor.getString(58));
            user.setVkontakteId(cursor.getString(59));
            user.setVkontakteName(cursor.getString(60));
            user.setVkontakteNameCode(cursor.getString(61));
            user.setVkontakteOnlineStatus(cursor.getString(62));
            user.setTwitterId(cursor.getString(63));
            user.setTwitterName(cursor.getString(64));
            user.setTwitterNameCode(cursor.getString(65));
            user.setTwitterOnlineStatus(cursor.getString(66));
            user.setGooglePlusId(cursor.getString(67));
            user.setGooglePlusName(cursor.getString(68));
            user.setGooglePlusNameCode(cursor.getString(69));
            user.setGooglePlusImageUri(cursor.getString(70));
            user.setOdnoklassnikiId(cursor.getString(71));
            user.setOdnoklassnikiName(cursor.getString(72));
            user.setOdnoklassnikiNameCode(cursor.getString(73));
            user.setOdnoklassnikiOnlineStatus(cursor.getString(74));
            user.setLinkedinId(cursor.getString(75));
            user.setLinkedinProfileUrl(cursor.getString(76));
            user.setLinkedinName(cursor.getString(77));
            user.setLinkedinNameCode(cursor.getString(78));
            user.setLinkedinOnlineStatus(cursor.getString(79));
            user.setInstagramId(cursor.getString(80));
            user.setInstagramProfileUrl(cursor.getString(81));
            user.setInstagramName(cursor.getString(82));
            user.setInstagramNameCode(cursor.getString(83));
            user.setInstagramOnlineStatus(cursor.getString(84));
            user.setTelegramId(cursor.getString(85));
            user.setDefaultRingtoneUri(cursor.getString(86));
            user.setCallRingtoneUri(cursor.getString(87));
            user.setSmsRingtoneUri(cursor.getString(88));
            user.setFacebookRingtoneUri(cursor.getString(89));
            user.setVkontakteRingtoneUri(cursor.getString(90));
            user.setOdnoklassnikiRingtoneUri(cursor.getString(91));
            user.setTwitterRingtoneUri(cursor.getString(92));
            user.setLinkedinRingtoneUri(cursor.getString(93));
            user.setInstagramRingtoneUri(cursor.getString(94));
            // Any non-zero value gives true. For example, a stored 1 or 5 both yield true, and 0
            // yields false.
            user.setUnreadSmsInSeveralThread(cursor.getInt(95) != 0);
            user.setLastSmsNumber(cursor.getString(96));
            user.setMenuStyleId(cursor.getInt(97));
            user.setOriginPhotoUri(cursor.getString(98));
            user.setSmallPhotoUri(cursor.getString(99));
            user.setMiddlePhotoUri(cursor.getString(100));
            user.setBigPhotoUri(cursor.getString(101));
            user.setCirclePhotoUri(cursor.getString(102));
            user.setOrderNumber(cursor.getInt(103));
            user.setEmailLookupKey(cursor.getString(104));
            user.setLinkedinLookupKey(cursor.getString(105));
            user.setEmailButtonActionId(cursor.getInt(106));

            // Must run after the origin URI is set above. TextUtils.isEmpty treats both null and
            // "" as empty, so either gives false. A one-space string counts as an image.
            user.setHaveImage(!TextUtils.isEmpty(user.getOriginPhotoUri()));
        }

        return user;
    }

    /**
     * Expects a short projection of eight columns: row id, string id, name, then the origin,
     * small, middle, big and circle photo URIs in that order. Every other field keeps its default,
     * so this object does not suit a writer that would store those fields.
     */
    public static User fromCursorForUserList(Cursor cursor) {
        User user = new User();

        if (cursor.getCount() > 0) {
            user.set_id(cursor.getInt(0));
            user.setId(cursor.getString(1));
            user.setName(cursor.getString(2));
            user.setOriginPhotoUri(cursor.getString(3));
            user.setSmallPhotoUri(cursor.getString(4));
            user.setMiddlePhotoUri(cursor.getString(5));
            user.setBigPhotoUri(cursor.getString(6));
            user.setCirclePhotoUri(cursor.getString(7));

            user.setHaveImage(!TextUtils.isEmpty(user.getOriginPhotoUri()));
        }

        return user;
    }

    /**
     * Reads a twelve-column projection. After the two ids come email, Skype login, lookup key,
     * phone number, the call, SMS and text-field action ids, and the default, call and SMS
     * ringtones. This is the set that toContentValueForContact writes back, apart from the ids.
     */
    public static User fromCursorForContact(Cursor cursor) {
        User user = new User();

        if (cursor.getCount() > 0) {
            user.set_id(cursor.getInt(0));
            user.setId(cursor.getString(1));
            user.setEmail(cursor.getString(2));
            user.setSkypeLogin(cursor.getString(3));
            user.setLookupKey(cursor.getString(4));
            user.setPhoneNumber(cursor.getString(5));
            user.setCallButtonActionId(cursor.getInt(6));
            user.setSmsButtonActionId(cursor.getInt(7));
            user.setTextFieldActionId(cursor.getInt(8));
            user.setDefaultRingtoneUri(cursor.getString(9));
            user.setCallRingtoneUri(cursor.getString(10));
            user.setSmsRingtoneUri(cursor.getString(11));
        }

        return user;
    }

    /**
     * Neither id goes into the values, so the caller chooses the target row. Null fields are put
     * as null and so would clear their columns. getCallButtonActionId and the other action id
     * getters have no null default.
     */
    public ContentValues toContentValueForContact() {
        ContentValues values = new ContentValues();

        values.put(UserDbSchema.Columns.EMAIL.getName(), getEmail());
        values.put(UserDbSchema.Columns.SKYPE_LOGIN.getName(), getSkypeLogin());
        values.put(UserDbSchema.Columns.LOOKUP_KEY.getName(), getLookupKey());
        values.put(UserDbSchema.Columns.PHONE_NUMBER.getName(), getPhoneNumber());
        values.put(UserDbSchema.Columns.CALL_BUTTON_ACTION_ID.getName(), getCallButtonActionId());
        values.put(UserDbSchema.Columns.SMS_BUTTON_ACTION_ID.getName(), getSmsButtonActionId());
        values.put(UserDbSchema.Columns.TEXT_FIELD_ACTION_ID.getName(), getTextFieldActionId());
        values.put(UserDbSchema.Columns.DEFAULT_RINGTONE_URI.getName(), getDefaultRingtoneUri());
        values.put(UserDbSchema.Columns.CALL_RINGTONE_URI.getName(), getCallRingtoneUri());
        values.put(UserDbSchema.Columns.SMS_RINGTONE_URI.getName(), getSmsRingtoneUri());

        return values;
    }

    /**
     * Reads four columns: row id, string id, Skype login and Skype button action id. Other fields
     * stay unset.
     */
    public static User fromCursorForSkype(Cursor cursor) {
        User user = new User();

        if (cursor.getCount() > 0) {
            user.set_id(cursor.getInt(0));
            user.setId(cursor.getString(1));
            user.setSkypeLogin(cursor.getString(2));
            user.setSkypeButtonActionId(cursor.getInt(3));
        }

        return user;
    }

    /**
     * Writes only the login and action id. A null action id is stored as null, because
     * getSkypeButtonActionId has no default.
     */
    public ContentValues toContentValueForSkype() {
        ContentValues values = new ContentValues();

        values.put(UserDbSchema.Columns.SKYPE_LOGIN.getName(), getSkypeLogin());
        values.put(UserDbSchema.Columns.SKYPE_BUTTON_ACTION_ID.getName(), getSkypeButtonActionId());

        return values;
    }

    /**
     * Also reads the general lookupKey at index 2. toContentValueForEmail does not write it back,
     * and writes only the email lookup key, the address and the action id.
     */
    public static User fromCursorForEmail(Cursor cursor) {
        User user = new User();

        if (cursor.getCount() > 0) {
            user.set_id(cursor.getInt(0));
            user.setId(cursor.getString(1));
            user.setLookupKey(cursor.getString(2));
            user.setEmail(cursor.getString(3));
            user.setEmailLookupKey(cursor.getString(4));
            // getEmailButtonActionId maps null to 0, so an unset value here is written back as 0,
            // not null.
            user.setEmailButtonActionId(cursor.getInt(5));
        }

        return user;
    }

    /**
     * The email lookup key and the address go in raw. The action id passes through its getter's
     * null-to-0 default.
     */
    public ContentValues toContentValueForEmail() {
        ContentValues values = new ContentValues();

        values.put(UserDbSchema.Columns.EMAIL_LOOKUP_KEY.getName(), getEmailLookupKey());
        values.put(UserDbSchema.Columns.EMAIL.getName(), getEmail());
        values.put(UserDbSchema.Columns.EMAIL_BUTTON_ACTION_ID.getName(), getEmailButtonActionId());

        return values;
    }

    /**
     * Reads five columns: row id, string id, Viber lookup key, Viber phone number and Viber button
     * action id.
     */
    public static User fromCursorForViber(Cursor cursor) {
        User user = new User();

        if (cursor.getCount() > 0) {
            user.set_id(cursor.getInt(0));
            user.setId(cursor.getString(1));
            user.setViberLookupKey(cursor.getString(2));
            user.setViberPhoneNumber(cursor.getString(3));
            user.setViberButtonActionId(cursor.getInt(4));
        }

        return user;
    }

    /**
     * Writes the three Viber columns that fromCursorForViber reads, so a read followed by a write
     * round-trips them unchanged.
     */
    public ContentValues toContentValueForViber() {
        ContentValues values = new ContentValues();

        values.put(UserDbSchema.Columns.VIBER_LOOKUP_KEY.getName(), getViberLookupKey());
        values.put(UserDbSchema.Columns.VIBER_PHONE_NUMBER.getName(), getViberPhoneNumber());
        values.put(UserDbSchema.Columns.VIBER_BUTTON_ACTION_ID.getName(), getViberButtonActionId());

        return values;
    }

    /**
     * Same five-column layout as the Viber reader: row id, string id, lookup key, phone number and
     * action id, here for WhatsApp.
     */
    public static User fromCursorForWhatsApp(Cursor cursor) {
        User user = new User();

        if (cursor.getCount() > 0) {
            user.set_id(cursor.getInt(0));
            user.setId(cursor.getString(1));
            user.setWhatsAppLookupKey(cursor.getString(2));
            user.setWhatsAppPhoneNumber(cursor.getString(3));
            user.setWhatsAppButtonActionId(cursor.getInt(4));
        }

        return user;
    }

    /**
     * Writes the three WhatsApp columns. A null action id is stored as null.
     */
    public ContentValues toContentValueForWhatsApp() {
        ContentValues values = new ContentValues();

        values.put(UserDbSchema.Columns.WHATS_APP_LOOKUP_KEY.getName(), getWhatsAppLookupKey());
        values.put(UserDbSchema.Columns.WHATS_APP_PHONE_NUMBER.getName(), getWhatsAppPhoneNumber());
        values.put(UserDbSchema.Columns.WHATS_APP_BUTTON_ACTION_ID.getName(), getWhatsAppButtonActionId());

        return values;
    }

    /**
     * Reads six columns. The Telegram id comes at index 2, before the lookup key, phone number and
     * action id.
     */
    public static User fromCursorForTelegram(Cursor cursor) {
        User user = new User();

        if (cursor.getCount() > 0) {
            user.set_id(cursor.getInt(0));
            user.setId(cursor.getString(1));
            user.setTelegramId(cursor.getString(2));
            user.setTelegramLookupKey(cursor.getString(3));
            user.setTelegramPhoneNumber(cursor.getString(4));
            user.setTelegramButtonActionId(cursor.getInt(5));
        }

        return user;
    }

    /**
     * Writes the Telegram id as well as the lookup key, phone number and action id. This mirrors
     * the four non-id columns that fromCursorForTelegram reads.
     */
    public ContentValues toContentValueForTelegram() {
        ContentValues values = new ContentValues();

        values.put(UserDbSchema.Columns.TELEGRAM_ID.getName(), getTelegramId());
        values.put(UserDbSchema.Columns.TELEGRAM_LOOKUP_KEY.getName(), getTelegramLookupKey());
        values.put(UserDbSchema.Columns.TELEGRAM_PHONE_NUMBER.getName(), getTelegramPhoneNumber());
        values.put(UserDbSchema.Columns.TELEGRAM_BUTTON_ACTION_ID.getName(), getTelegramButtonActionId());

        return values;
    }

    /**
     * Index 6 is the Facebook button action and index 7 the text-field action. This is the reverse
     * of the VKontakte, Twitter and Odnoklassniki readers, where 6 is the text field and 7 the
     * button. Each reader must follow its own projection.
     */
    public static User fromCursorForFacebook(Cursor cursor) {
        User user = new User();

        if (cursor.getCount() > 0) {
            user.set_id(cursor.getInt(0));
            user.setId(cursor.getString(1));
            user.setFacebookId(cursor.getString(2));
            user.setFacebookName(cursor.getString(3));
            user.setFacebookNameCode(cursor.getString(4));
            user.setFacebookRingtoneUri(cursor.getString(5));
            user.setTextFieldActionId(cursor.getInt(7));
            user.setFacebookButtonActionId(cursor.getInt(6));
            user.setFacebookOnlineStatus(cursor.getString(8));
            user.setUnreadFacebookCount(cursor.getInt(9));
            user.setLastFacebookText(cursor.getString(10));
            // The last column, index 11, is the last-message date, read as a long.
            user.setLastFacebookTextDate(cursor.getLong(11));


        }

        return user;
    }

    /**
     * getUnreadFacebookCount, getLastFacebookText and getLastFacebookTextDate replace null, so
     * unset values are stored as 0, "" and 0 rather than null. TEXT_FIELD_ACTION_ID is a column
     * shared with the contact and other social writers, so writing these values also sets that
     * shared column.
     */
    public ContentValues toContentValueForFacebook() {
        ContentValues values = new ContentValues();

        values.put(UserDbSchema.Columns.FACEBOOK_ID.getName(), getFacebookId());
        values.put(UserDbSchema.Columns.FACEBOOK_NAME.getName(), getFacebookName());
        values.put(UserDbSchema.Columns.FACEBOOK_NAME_CODE.getName(), getFacebookNameCode());
        values.put(UserDbSchema.Columns.FACEBOOK_RINGTONE_URI.getName(), getFacebookRingtoneUri());
        values.put(UserDbSchema.Columns.FACEBOOK_BUTTON_ACTION_ID.getName(), getFacebookButtonActionId());
        values.put(UserDbSchema.Columns.TEXT_FIELD_ACTION_ID.getName(), getTextFieldActionId());
        values.put(UserDbSchema.Columns.FACEBOOK_ONLINE_STATUS.getName(), getFacebookOnlineStatus());
        values.put(UserDbSchema.Columns.UNREAD_FACEBOOK_COUNT.getName(), getUnreadFacebookCount());
        values.put(UserDbSchema.Columns.LAST_FACEBOOK_TEXT.getName(), getLastFacebookText());
        values.put(UserDbSchema.Columns.LAST_FACEBOOK_TEXT_DATE.getName(), getLastFacebookTextDate());

        return values;
    }

    /**
     * Twelve columns. After the two ids come the id, name, name code and ringtone, then the
     * text-field action at 6 and the VKontakte button action at 7. Then come the online status,
     * unread count, last text and last text date at 11.
     */
    public static User fromCursorForVkontakte(Cursor cursor) {
        User user = new User();

        if (cursor.getCount() > 0) {
            user.set_id(cursor.getInt(0));
            user.setId(cursor.getString(1));
            user.setVkontakteId(cursor.getString(2));
            user.setVkontakteName(cursor.getString(3));
            user.setVkontakteNameCode(cursor.getString(4));
            user.setVkontakteRingtoneUri(cursor.getString(5));
            user.setTextFieldActionId(cursor.getInt(6));
            user.setVkontakteButtonActionId(cursor.getInt(7));
            user.setVkontakteOnlineStatus(cursor.getString(8));
            user.setUnreadVkontakteCount(cursor.getInt(9));
            user.setLastVkontakteText(cursor.getString(10));
            user.setLastVkontakteTextDate(cursor.getLong(11));
        }

        return user;
    }

    /**
     * Like the Facebook writer, this stores 0, "" and 0 for an unset count, text and date, because
     * those getters have defaults. It also writes the shared text-field action column.
     */
    public ContentValues toContentValueForVkontakte() {
        ContentValues values = new ContentValues();

        values.put(UserDbSchema.Columns.VKONTAKTE_ID.getName(), getVkontakteId());
        values.put(UserDbSchema.Columns.VKONTAKTE_NAME.getName(), getVkontakteName());
        values.put(UserDbSchema.Columns.VKONTAKTE_NAME_CODE.getName(), getVkontakteNameCode());
        values.put(UserDbSchema.Columns.VKONTAKTE_RINGTONE_URI.getName(), getVkontakteRingtoneUri());
        values.put(UserDbSchema.Columns.TEXT_FIELD_ACTION_ID.getName(), getTextFieldActionId());
        values.put(UserDbSchema.Columns.VKONTAKTE_BUTTON_ACTION_ID.getName(), getVkontakteButtonActionId());
        values.put(UserDbSchema.Columns.VKONTAKTE_ONLINE_STATUS.getName(), getVkontakteOnlineStatus());
        values.put(UserDbSchema.Columns.UNREAD_VKONTAKTE_COUNT.getName(), getUnreadVkontakteCount());
        values.put(UserDbSchema.Columns.LAST_VKONTAKTE_TEXT.getName(), getLastVkontakteText());
        values.put(UserDbSchema.Columns.LAST_VKONTAKTE_TEXT_DATE.getName(), getLastVkontakteTextDate());

        return values;
    }

    /**
     * Uses the same twelve-column layout as the VKontakte reader, with Twitter fields in each
     * slot.
     */
    public static User fromCursorForTwitter(Cursor cursor) {
        User user = new User();

        if (cursor.getCount() > 0) {
            user.set_id(cursor.getInt(0));
            user.setId(cursor.getString(1));
            user.setTwitterId(cursor.getString(2));
            user.setTwitterName(cursor.getString(3));
            user.setTwitterNameCode(cursor.getString(4));
            user.setTwitterRingtoneUri(cursor.getString(5));
            user.setTextFieldActionId(cursor.getInt(6));
            user.setTwitterButtonActionId(cursor.getInt(7));
            user.setTwitterOnlineStatus(cursor.getString(8));
            user.setUnreadTwitterCount(cursor.getInt(9));
            user.setLastTwitterText(cursor.getString(10));
            user.setLastTwitterTextDate(cursor.getLong(11));
        }

        return user;
    }

    /**
     * The Twitter count, text and date getters have no defaults, so unset values are stored as
     * null here. That differs from the Facebook and VKontakte writers. The shared text-field
     * action column is written too.
     */
    public ContentValues toContentValueForTwitter() {
        ContentValues values = new ContentValues();

        values.put(UserDbSchema.Columns.TWITTER_ID.getName(), getTwitterId());
        values.put(UserDbSchema.Columns.TWITTER_NAME.getName(), getTwitterName());
        values.put(UserDbSchema.Columns.TWITTER_NAME_CODE.getName(), getTwitterNameCode());
        values.put(UserDbSchema.Columns.TWITTER_RINGTONE_URI.getName(), getTwitterRingtoneUri());
        values.put(UserDbSchema.Columns.TEXT_FIELD_ACTION_ID.getName(), getTextFieldActionId());
        values.put(UserDbSchema.Columns.TWITTER_BUTTON_ACTION_ID.getName(), getTwitterButtonActionId());
        values.put(UserDbSchema.Columns.TWITTER_ONLINE_STATUS.getName(), getTwitterOnlineStatus());
        values.put(UserDbSchema.Columns.UNREAD_TWITTER_COUNT.getName(), getUnreadTwitterCount());
        values.put(UserDbSchema.Columns.LAST_TWITTER_TEXT.getName(), getLastTwitterText());
        values.put(UserDbSchema.Columns.LAST_TWITTER_TEXT_DATE.getName(), getLastTwitterTextDate());

        return values;
    }

    /**
     * Uses the same twelve-column layout as the VKontakte and Twitter readers.
     */
    public static User fromCursorForOdnoklassniki(Cursor cursor) {
        User user = new User();

        if (cursor.getCount() > 0) {
            user.set_id(cursor.getInt(0));
            user.setId(cursor.getString(1));
            user.setOdnoklassnikiId(cursor.getString(2));
            user.setOdnoklassnikiName(cursor.getString(3));
            user.setOdnoklassnikiNameCode(cursor.getString(4));
            user.setOdnoklassnikiRingtoneUri(cursor.getString(5));
            user.setTextFieldActionId(cursor.getInt(6));
            user.setOdnoklassnikiButtonActionId(cursor.getInt(7));
            user.setOdnoklassnikiOnlineStatus(cursor.getString(8));
            user.setUnreadOdnoklassnikiCount(cursor.getInt(9));
            user.setLastOdnoklassnikiText(cursor.getString(10));
            user.setLastOdnoklassnikiTextDate(cursor.getLong(11));
        }

        return user;
    }

    /**
     * Stores null for an unset count, text or date, since those getters return the raw field. The
     * shared text-field action column is written as well.
     */
    public ContentValues toContentValueForOdnoklassniki() {
        ContentValues values = new ContentValues();

        values.put(UserDbSchema.Columns.ODNOKLASSNIKI_ID.getName(), getOdnoklassnikiId());
        values.put(UserDbSchema.Columns.ODNOKLASSNIKI_NAME.getName(), getOdnoklassnikiName());
        values.put(UserDbSchema.Columns.ODNOKLASSNIKI_NAME_CODE.getName(), getOdnoklassnikiNameCode());
        values.put(UserDbSchema.Columns.ODNOKLASSNIKI_RINGTONE_URI.getName(), getOdnoklassnikiRingtoneUri());
        values.put(UserDbSchema.Columns.TEXT_FIELD_ACTION_ID.getName(), getTextFieldActionId());
        values.put(UserDbSchema.Columns.ODNOKLASSNIKI_BUTTON_ACTION_ID.getName(), getOdnoklassnikiButtonActionId());
        values.put(UserDbSchema.Columns.ODNOKLASSNIKI_ONLINE_STATUS.getName(), getOdnoklassnikiOnlineStatus());
        values.put(UserDbSchema.Columns.UNREAD_ODNOKLASSNIKI_COUNT.getName(), getUnreadOdnoklassnikiCount());
        values.put(UserDbSchema.Columns.LAST_ODNOKLASSNIKI_TEXT.getName(), getLastOdnoklassnikiText());
        values.put(UserDbSchema.Columns.LAST_ODNOKLASSNIKI_TEXT_DATE.getName(), getLastOdnoklassnikiTextDate());

        return values;
    }

    /**
     * Reads seven columns. After the two ids come the Google Plus id, name, name code, image URI
     * and button action id. There are no ringtone, status, counter or text-field columns.
     */
    public static User fromCursorForGooglePlus(Cursor cursor) {
        User user = new User();

        if (cursor.getCount() > 0) {
            user.set_id(cursor.getInt(0));
            user.setId(cursor.getString(1));
            user.setGooglePlusId(cursor.getString(2));
            user.setGooglePlusName(cursor.getString(3));
            user.setGooglePlusNameCode(cursor.getString(4));
            user.setGooglePlusImageUri(cursor.getString(5));
            user.setGooglePlusButtonActionId(cursor.getInt(6));
        }

        return user;
    }

    /**
     * Writes the five Google Plus columns. It does not touch the shared text-field action column.
     */
    public ContentValues toContentValueForGooglePlus() {
        ContentValues values = new ContentValues();

        values.put(UserDbSchema.Columns.GOOGLE_PLUS_ID.getName(), getGooglePlusId());
        values.put(UserDbSchema.Columns.GOOGLE_PLUS_NAME.getName(), getGooglePlusName());
        values.put(UserDbSchema.Columns.GOOGLE_PLUS_NAME_CODE.getName(), getGooglePlusNameCode());
        values.put(UserDbSchema.Columns.GOOGLE_PLUS_IMAGE_URI.getName(), getGooglePlusImageUri());
        values.put(UserDbSchema.Columns.GOOGLE_PLUS_BUTTON_ACTION_ID.getName(), getGooglePlusButtonActionId());

        return values;
    }

    /**
     * Only a stored 1 makes isCoupleAdded true. Any other integer reads as false.
     */
    public static User fromCursorForCouple(Cursor cursor) {
        User user = new User();

        if (cursor.getCount() > 0) {
            user.set_id(cursor.getInt(0));
            user.setId(cursor.getString(1));
            user.setIsCoupleAdded(cursor.getInt(2) == 1);
            user.setCoupleButtonActionId(cursor.getInt(3));
        }

        return user;
    }

    /**
     * ContentValues stores a Boolean true as 1 when it reaches SQLite, which is what
     * fromCursorForCouple tests for. A null isCoupleAdded is put as null.
     */
    public ContentValues toContentValueForCouple() {
        ContentValues values = new ContentValues();

        values.put(UserDbSchema.Columns.IS_COUPLE_ADDED.getName(), isCoupleAdded());
        values.put(UserDbSchema.Columns.COUPLE_BUTTON_ACTION_ID.getName(), getCoupleButtonActionId());

        return values;
    }

    /**
     * Fourteen columns. The LinkedIn lookup key comes last at index 13, after the last-message
     * date at 12. The profile URL sits at 3, between the id and the name, and the text-field
     * action at 7 comes before the button action at 8.
     */
    public static User fromCursorForLinkedin(Cursor cursor) {
        User user = new User();

        if (cursor.getCount() > 0) {
            user.set_id(cursor.getInt(0));
            user.setId(cursor.getString(1));
            user.setLinkedinId(cursor.getString(2));
            user.setLinkedinLookupKey(cursor.getString(13));
            user.setLinkedinProfileUrl(cursor.getString(3));
            user.setLinkedinName(cursor.getString(4));
            user.setLinkedinNameCode(cursor.getString(5));
            user.setLinkedinRingtoneUri(cursor.getString(6));
            user.setTextFieldActionId(cursor.getInt(7));
            user.setLinkedinButtonActionId(cursor.getInt(8));
            user.setLinkedinOnlineStatus(cursor.getString(9));
            user.setUnreadLinkedinCount(cursor.getInt(10));
            user.setLastLinkedinText(cursor.getString(11));
            user.setLastLinkedinTextDate(cursor.getLong(12));
        }

        return user;
    }

    /**
     * Writes twelve columns, including the lookup key and profile URL. An unset count, text or
     * date is stored as null, since those getters have no defaults.
     */
    public ContentValues toContentValueForLinkedin() {
        ContentValues values = new ContentValues();

        values.put(UserDbSchema.Columns.LINKEDIN_ID.getName(), getLinkedinId());
        values.put(UserDbSchema.Columns.LINKEDIN_LOOKUP_KEY.getName(), getLinkedinLookupKey());
        values.put(UserDbSchema.Columns.LINKEDIN_PROFILE_URL.getName(), getLinkedinProfileUrl());
        values.put(UserDbSchema.Columns.LINKEDIN_NAME.getName(), getLinkedinName());
        values.put(UserDbSchema.Columns.LINKEDIN_NAME_CODE.getName(), getLinkedinNameCode());
        values.put(UserDbSchema.Columns.LINKEDIN_RINGTONE_URI.getName(), getLinkedinRingtoneUri());
        values.put(UserDbSchema.Columns.TEXT_FIELD_ACTION_ID.getName(), getTextFieldActionId());
        values.put(UserDbSchema.Columns.LINKEDIN_BUTTON_ACTION_ID.getName(), getLinkedinButtonActionId());
        values.put(UserDbSchema.Columns.LINKEDIN_ONLINE_STATUS.getName(), getLinkedinOnlineStatus());
        values.put(UserDbSchema.Columns.UNREAD_LINKEDIN_COUNT.getName(), getUnreadLinkedinCount());
        values.put(UserDbSchema.Columns.LAST_LINKEDIN_TEXT.getName(), getLastLinkedinText());
        values.put(UserDbSchema.Columns.LAST_LINKEDIN_TEXT_DATE.getName(), getLastLinkedinTextDate());

        return values;
    }

    /**
     * Thirteen columns, with the profile URL at 3. The text-field action is at 7 and the button
     * action at 8, ending with the last-message date at 12. There is no lookup key.
     */
    public static User fromCursorForInstagram(Cursor cursor) {
        User user = new User();

        if (cursor.getCount() > 0) {
            user.set_id(cursor.getInt(0));
            user.setId(cursor.getString(1));
            user.setInstagramId(cursor.getString(2));
            user.setInstagramProfileUrl(cursor.getString(3));
            user.setInstagramName(cursor.getString(4));
            user.setInstagramNameCode(cursor.getString(5));
            user.setInstagramRingtoneUri(cursor.getString(6));
            user.setTextFieldActionId(cursor.getInt(7));
            user.setInstagramButtonActionId(cursor.getInt(8));
            user.setInstagramOnlineStatus(cursor.getString(9));
            user.setUnreadInstagramCount(cursor.getInt(10));
            user.setLastInstagramText(cursor.getString(11));
            user.setLastInstagramTextDate(cursor.getLong(12));
        }

        return user;
    }

    /**
     * Writes eleven columns. An unset count, text or date is stored as null, and the shared
     * text-field action column is written too.
     */
    public ContentValues toContentValueForInstagram() {
        ContentValues values = new ContentValues();

        values.put(UserDbSchema.Columns.INSTAGRAM_ID.getName(), getInstagramId());
        values.put(UserDbSchema.Columns.INSTAGRAM_PROFILE_URL.getName(), getInstagramProfileUrl());
        values.put(UserDbSchema.Columns.INSTAGRAM_NAME.getName(), getInstagramName());
        values.put(UserDbSchema.Columns.INSTAGRAM_NAME_CODE.getName(), getInstagramNameCode());
        values.put(UserDbSchema.Columns.INSTAGRAM_RINGTONE_URI.getName(), getInstagramRingtoneUri());
        values.put(UserDbSchema.Columns.TEXT_FIELD_ACTION_ID.getName(), getTextFieldActionId());
        values.put(UserDbSchema.Columns.INSTAGRAM_BUTTON_ACTION_ID.getName(), getInstagramButtonActionId());
        values.put(UserDbSchema.Columns.INSTAGRAM_ONLINE_STATUS.getName(), getInstagramOnlineStatus());
        values.put(UserDbSchema.Columns.UNREAD_INSTAGRAM_COUNT.getName(), getUnreadInstagramCount());
        values.put(UserDbSchema.Columns.LAST_INSTAGRAM_TEXT.getName(), getLastInstagramText());
        values.put(UserDbSchema.Columns.LAST_INSTAGRAM_TEXT_DATE.getName(), getLastInstagramTextDate());

        return values;
    }

    /**
     * fromCursor always sets this from an int column, so the null-to-0 branch matters only for
     * Users built by hand.
     */
    public Integer getWidgetStyleId() {
        return widgetStyleId == null ? 0 : widgetStyleId;
    }

    public void setWidgetStyleId(Integer widgetStyleId) {
        this.widgetStyleId = widgetStyleId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getSkypeLogin() {
        return skypeLogin;
    }

    public void setSkypeLogin(String skypeLogin) {
        this.skypeLogin = skypeLogin;
    }

    public String getMatrixValues() {
        return matrixValues;
    }

    public void setMatrixValues(String matrixValues) {
        this.matrixValues = matrixValues;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    /**
     * An unset count reads as 0, so callers can compare or add it without a null check.
     */
    public Integer getMissedCallCount() {
        return missedCallCount == null ? 0 : missedCallCount;
    }

    public void setMissedCallCount(Integer missedCallCount) {
        this.missedCallCount = missedCallCount;
    }

    public Integer getUnreadSmsCount() {
        return unreadSmsCount == null ? 0 : unreadSmsCount;
    }

    public void setUnreadSmsCount(Integer unreadSmsCount) {
        this.unreadSmsCount = unreadSmsCount;
    }

    public Integer getUnreadFacebookCount() {
        return unreadFacebookCount == null ? 0 : unreadFacebookCount;
    }

    public void setUnreadFacebookCount(Integer unreadFacebookCount) {
        this.unreadFacebookCount = unreadFacebookCount;
    }

    public Integer getUnreadVkontakteCount() {
        return unreadVkontakteCount == null ? 0 : unreadVkontakteCount;
    }

    public void setUnreadVkontakteCount(Integer unreadVkontakteCount) {
        this.unreadVkontakteCount = unreadVkontakteCount;
    }

    public String getFacebookId() {
        return facebookId;
    }

    public void setFacebookId(String facebookId) {
        this.facebookId = facebookId;
    }

    public String getFacebookName() {
        return facebookName;
    }

    public void setFacebookName(String facebookName) {
        this.facebookName = facebookName;
    }

    public String getFacebookNameCode() {
        return facebookNameCode;
    }

    public void setFacebookNameCode(String facebookNameCode) {
        this.facebookNameCode = facebookNameCode;
    }

    public String getVkontakteId() {
        return vkontakteId;
    }

    public void setVkontakteId(String vkontakteId) {
        this.vkontakteId = vkontakteId;
    }

    public String getVkontakteName() {
        return vkontakteName;
    }

    public void setVkontakteName(String vkontakteName) {
        this.vkontakteName = vkontakteName;
    }

    public String getVkontakteNameCode() {
        return vkontakteNameCode;
    }

    public void setVkontakteNameCode(String vkontakteNameCode) {
        this.vkontakteNameCode = vkontakteNameCode;
    }

    public byte[] getThumbnailByteArray() {
        return thumbnailByteArray;
    }

    public void setThumbnailByteArray(byte[] thumbnailByteArray) {
        this.thumbnailByteArray = thumbnailByteArray;
    }

    public byte[] getCropedPhotoByteArray() {
        return cropedPhotoByteArray;
    }

    public void setCropedPhotoByteArray(byte[] cropedPhotoByteArray) {
        this.cropedPhotoByteArray = cropedPhotoByteArray;
    }

    public byte[] getPhotoByteArray() {
        return photoByteArray;
    }

    public void setPhotoByteArray(byte[] photoByteArray) {
        this.photoByteArray = photoByteArray;
    }

    public byte[] getCircleByteArray() {
        return circleByteArray;
    }

    public void setCircleByteArray(byte[] circleByteArray) {
        this.circleByteArray = circleByteArray;
    }

    public String getDefaultRingtoneUri() {
        return defaultRingtoneUri;
    }

    public void setDefaultRingtoneUri(String defaultRingtoneUri) {
        this.defaultRingtoneUri = defaultRingtoneUri;
    }

    public String getCallRingtoneUri() {
        return callRingtoneUri;
    }

    public void setCallRingtoneUri(String callRingtoneUri) {
        this.callRingtoneUri = callRingtoneUri;
    }

    public String getSmsRingtoneUri() {
        return smsRingtoneUri;
    }

    public void setSmsRingtoneUri(String smsRingtoneUri) {
        this.smsRingtoneUri = smsRingtoneUri;
    }

    public String getFacebookRingtoneUri() {
        return facebookRingtoneUri;
    }

    public void setFacebookRingtoneUri(String facebookRingtoneUri) {
        this.facebookRingtoneUri = facebookRingtoneUri;
    }

    public String getVkontakteRingtoneUri() {
        return vkontakteRingtoneUri;
    }

    public void setVkontakteRingtoneUri(String vkontakteRingtoneUri) {
        this.vkontakteRingtoneUri = vkontakteRingtoneUri;
    }

    /**
     * Selection lives only on this object. It has no column in any reader or writer.
     */
    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Returns the value given to the profile constructor, or "" for the other constructors.
     */
    public String getSmallPhotoUrl() {
        return smallPhotoUrl;
    }

    public String getBigPhotoUrl() {
        return bigPhotoUrl;
    }

    /**
     * True only if a reader found a non-empty origin photo URI, or if setHaveImage was called.
     */
    public boolean isHaveImage() {
        return haveImage;
    }

    public void setHaveImage(boolean haveImage) {
        this.haveImage = haveImage;
    }

    public String getProfileId() {
        return profileId;
    }

    public void setProfileId(String profileId) {
        this.profileId = profileId;
    }

    public String getProfileType() {
        return profileType;
    }

    public String getProfileName() {
        return profileName;
    }

    public String getProfileNameCode() {
        return profileNameCode;
    }

    public String getFacebookOnlineStatus() {
        return facebookOnlineStatus;
    }

    public void setFacebookOnlineStatus(String facebookOnlineStatus) {
        this.facebookOnlineStatus = facebookOnlineStatus;
    }

    public String getVkontakteOnlineStatus() {
        return vkontakteOnlineStatus;
    }

    public void setVkontakteOnlineStatus(String vkontakteOnlineStatus) {
        this.vkontakteOnlineStatus = vkontakteOnlineStatus;
    }

    /**
     * Returns "" instead of null, so string operations on the result need no null check.
     */
    public String getLastSmsText() {
        return lastSmsText == null ? "" : lastSmsText;
    }

    public void setLastSmsText(String lastSmsText) {
        this.lastSmsText = lastSmsText;
    }

    public String getLastFacebookText() {
        return lastFacebookText == null ? "" : lastFacebookText;
    }

    public void setLastFacebookText(String lastFacebookText) {
        this.lastFacebookText = lastFacebookText;
    }

    public String getLastVkontakteText() {
        return lastVkontakteText == null ? "" : lastVkontakteText;
    }

    public void setLastVkontakteText(String lastVkontakteText) {
        this.lastVkontakteText = lastVkontakteText;
    }

    /**
     * The conditional mixes int 0 with Long, so it is typed long. The stored value is unboxed only
     * after the null check and boxed again on return.
     */
    public Long getLastSmsTextDate() {
        return lastSmsTextDate == null ? 0 : lastSmsTextDate;
    }

    public void setLastSmsTextDate(Long lastSmsTextDate) {
        this.lastSmsTextDate = lastSmsTextDate;
    }

    public Long getLastFacebookTextDate() {
        return lastFacebookTextDate == null ? 0 : lastFacebookTextDate;
    }

    public void setLastFacebookTextDate(Long lastFacebookTextDate) {
        this.lastFacebookTextDate = lastFacebookTextDate;
    }

    public Long getLastVkontakteTextDate() {
        return lastVkontakteTextDate == null ? 0 : lastVkontakteTextDate;
    }

    public void setLastVkontakteTextDate(Long lastVkontakteTextDate) {
        this.lastVkontakteTextDate = lastVkontakteTextDate;
    }

    public String getLookupKey() {
        return lookupKey;
    }

    public void setLookupKey(String lookupKey) {
        this.lookupKey = lookupKey;
    }

    public Integer getCallButtonActionId() {
        return callButtonActionId;
    }

    public void setCallButtonActionId(Integer callButtonActionId) {
        this.callButtonActionId = callButtonActionId;
    }

    public Integer getSmsButtonActionId() {
        return smsButtonActionId;
    }

    public void setSmsButtonActionId(Integer smsButtonActionId) {
        this.smsButtonActionId = smsButtonActionId;
    }

    public Integer getTextFieldActionId() {
        return textFieldActionId;
    }

    public void setTextFieldActionId(Integer textFieldActionId) {
        this.textFieldActionId = textFieldActionId;
    }

    public Integer getFacebookButtonActionId() {
        return facebookButtonActionId;
    }

    public void setFacebookButtonActionId(Integer facebookButtonActionId) {
        this.facebookButtonActionId = facebookButtonActionId;
    }

    public Integer getSkypeButtonActionId() {
        return skypeButtonActionId;
    }

    public void setSkypeButtonActionId(Integer skypeButtonActionId) {
        this.skypeButtonActionId = skypeButtonActionId;
    }

    /**
     * No default here. A User not read by fromCursor returns null, and unboxing that into a
     * boolean throws NullPointerException.
     */
    public Boolean getUnreadSmsInSeveralThread() {
        return unreadSmsInSeveralThread;
    }

    public void setUnreadSmsInSeveralThread(Boolean unreadSmsInSeveralThread) {
        this.unreadSmsInSeveralThread = unreadSmsInSeveralThread;
    }

    public String getLastSmsNumber() {
        return lastSmsNumber;
    }

    public void setLastSmsNumber(String lastSmsNumber) {
        this.lastSmsNumber = lastSmsNumber;
    }

    /**
     * Returns 0 when unset, the same default as the widget style.
     */
    public Integer getMenuStyleId() {
        return menuStyleId == null ? 0 : menuStyleId;
    }

    public void setMenuStyleId(Integer menuStyleId) {
        this.menuStyleId = menuStyleId;
    }

    public Integer getVkontakteButtonActionId() {
        return vkontakteButtonActionId;
    }

    public void setVkontakteButtonActionId(Integer vkontakteButtonActionId) {
        this.vkontakteButtonActionId = vkontakteButtonActionId;
    }

    public String getWhatsAppLookupKey() {
        return whatsAppLookupKey;
    }

    public void setWhatsAppLookupKey(String whatsAppLookupKey) {
        this.whatsAppLookupKey = whatsAppLookupKey;
    }

    public String getViberLookupKey() {
        return viberLookupKey;
    }

    public void setViberLookupKey(String viberLookupKey) {
        this.viberLookupKey = viberLookupKey;
    }

    public String getWhatsAppPhoneNumber() {
        return whatsAppPhoneNumber;
    }

    public void setWhatsAppPhoneNumber(String whatsAppPhoneNumber) {
        this.whatsAppPhoneNumber = whatsAppPhoneNumber;
    }

    public String getViberPhoneNumber() {
        return viberPhoneNumber;
    }

    public void setViberPhoneNumber(String viberPhoneNumber) {
        this.viberPhoneNumber = viberPhoneNumber;
    }

    public Integer getWhatsAppButtonActionId() {
        return whatsAppButtonActionId;
    }

    public void setWhatsAppButtonActionId(Integer whatsAppButtonActionId) {
        this.whatsAppButtonActionId = whatsAppButtonActionId;
    }

    public Integer getViberButtonActionId() {
        return viberButtonActionId;
    }

    public void setViberButtonActionId(Integer viberButtonActionId) {
        this.viberButtonActionId = viberButtonActionId;
    }

    public Integer getGooglePlusButtonActionId() {
        return googlePlusButtonActionId;
    }

    public void setGooglePlusButtonActionId(Integer googlePlusButtonActionId) {
        this.googlePlusButtonActionId = googlePlusButtonActionId;
    }

    public String getGooglePlusId() {
        return googlePlusId;
    }

    public void setGooglePlusId(String googlePlusId) {
        this.googlePlusId = googlePlusId;
    }

    public String getGooglePlusName() {
        return googlePlusName;
    }

    public void setGooglePlusName(String googlePlusName) {
        this.googlePlusName = googlePlusName;
    }

    public String getGooglePlusNameCode() {
        return googlePlusNameCode;
    }

    public void setGooglePlusNameCode(String googlePlusNameCode) {
        this.googlePlusNameCode = googlePlusNameCode;
    }

    public String getGooglePlusImageUri() {
        return googlePlusImageUri;
    }

    public void setGooglePlusImageUri(String googlePlusImageUri) {
        this.googlePlusImageUri = googlePlusImageUri;
    }

    public String getSmallPhotoUri() {
        return smallPhotoUri;
    }

    public void setSmallPhotoUri(String smallPhotoUri) {
        this.smallPhotoUri = smallPhotoUri;
    }

    public String getMiddlePhotoUri() {
        return middlePhotoUri;
    }

    public void setMiddlePhotoUri(String middlePhotoUri) {
        this.middlePhotoUri = middlePhotoUri;
    }

    public String getBigPhotoUri() {
        return bigPhotoUri;
    }

    public void setBigPhotoUri(String bigPhotoUri) {
        this.bigPhotoUri = bigPhotoUri;
    }

    public String getOriginPhotoUri() {
        return originPhotoUri;
    }

    public void setOriginPhotoUri(String originPhotoUri) {
        this.originPhotoUri = originPhotoUri;
    }

    public String getCirclePhotoUri() {
        return circlePhotoUri;
    }

    public void setCirclePhotoUri(String circlePhotoUri) {
        this.circlePhotoUri = circlePhotoUri;
    }

    public byte[] getImportedPhotoByteArray() {
        return importedPhotoByteArray;
    }

    public void setImportedPhotoByteArray(byte[] importedPhotoByteArray) {
        this.importedPhotoByteArray = importedPhotoByteArray;
    }

    public Integer getCallType() {
        return callType;
    }

    public void setCallType(Integer callType) {
        this.callType = callType;
    }

    public String getImportedPhotoUri() {
        return importedPhotoUri;
    }

    public void setImportedPhotoUri(String importedPhotoUri) {
        this.importedPhotoUri = importedPhotoUri;
    }

    /**
     * May return null for a User built by hand. Unboxing it into a boolean then throws
     * NullPointerException. Both readers that set it store a non-null value.
     */
    public Boolean isCoupleAdded() {
        return isCoupleAdded;
    }

    public void setIsCoupleAdded(Boolean isCoupleAdded) {
        this.isCoupleAdded = isCoupleAdded;
    }

    public Integer getCoupleButtonActionId() {
        return coupleButtonActionId;
    }

    public void setCoupleButtonActionId(Integer coupleButtonActionId) {
        this.coupleButtonActionId = coupleButtonActionId;
    }

    public Integer getOdnoklassnikiButtonActionId() {
        return odnoklassnikiButtonActionId;
    }

    public void setOdnoklassnikiButtonActionId(Integer odnoklassnikiButtonActionId) {
        this.odnoklassnikiButtonActionId = odnoklassnikiButtonActionId;
    }

    /**
     * Returns the raw field, so this can be null, unlike the SMS, Facebook and VKontakte counters.
     */
    public Integer getUnreadOdnoklassnikiCount() {
        return unreadOdnoklassnikiCount;
    }

    public void setUnreadOdnoklassnikiCount(Integer unreadOdnoklassnikiCount) {
        this.unreadOdnoklassnikiCount = unreadOdnoklassnikiCount;
    }

    public String getOdnoklassnikiId() {
        return odnoklassnikiId;
    }

    public void setOdnoklassnikiId(String odnoklassnikiId) {
        this.odnoklassnikiId = odnoklassnikiId;
    }

    public String getOdnoklassnikiName() {
        return odnoklassnikiName;
    }

    public void setOdnoklassnikiName(String odnoklassnikiName) {
        this.odnoklassnikiName = odnoklassnikiName;
    }

    public String getOdnoklassnikiNameCode() {
        return odnoklassnikiNameCode;
    }

    public void setOdnoklassnikiNameCode(String odnoklassnikiNameCode) {
        this.odnoklassnikiNameCode = odnoklassnikiNameCode;
    }

    public String getOdnoklassnikiOnlineStatus() {
        return odnoklassnikiOnlineStatus;
    }

    public void setOdnoklassnikiOnlineStatus(String odnoklassnikiOnlineStatus) {
        this.odnoklassnikiOnlineStatus = odnoklassnikiOnlineStatus;
    }

    public String getOdnoklassnikiRingtoneUri() {
        return odnoklassnikiRingtoneUri;
    }

    public void setOdnoklassnikiRingtoneUri(String odnoklassnikiRingtoneUri) {
        this.odnoklassnikiRingtoneUri = odnoklassnikiRingtoneUri;
    }

    public String getLastOdnoklassnikiText() {
        return lastOdnoklassnikiText;
    }

    public void setLastOdnoklassnikiText(String lastOdnoklassnikiText) {
        this.lastOdnoklassnikiText = lastOdnoklassnikiText;
    }

    /**
     * Returns null when unset. There is no 0 default as on the SMS, Facebook and VKontakte date
     * getters.
     */
    public Long getLastOdnoklassnikiTextDate() {
        return lastOdnoklassnikiTextDate;
    }

    public void setLastOdnoklassnikiTextDate(Long lastOdnoklassnikiTextDate) {
        this.lastOdnoklassnikiTextDate = lastOdnoklassnikiTextDate;
    }

    public Integer getTwitterButtonActionId() {
        return twitterButtonActionId;
    }

    public void setTwitterButtonActionId(Integer twitterButtonActionId) {
        this.twitterButtonActionId = twitterButtonActionId;
    }

    /**
     * Raw value, possibly null. toContentValueForTwitter stores it as it is.
     */
    public Integer getUnreadTwitterCount() {
        return unreadTwitterCount;
    }

    public void setUnreadTwitterCount(Integer unreadTwitterCount) {
        this.unreadTwitterCount = unreadTwitterCount;
    }

    public String getLastTwitterText() {
        return lastTwitterText;
    }

    public void setLastTwitterText(String lastTwitterText) {
        this.lastTwitterText = lastTwitterText;
    }

    public Long getLastTwitterTextDate() {
        return lastTwitterTextDate;
    }

    public void setLastTwitterTextDate(Long lastTwitterTextDate) {
        this.lastTwitterTextDate = lastTwitterTextDate;
    }

    public String getTwitterId() {
        return twitterId;
    }

    public void setTwitterId(String twitterId) {
        this.twitterId = twitterId;
    }

    public String getTwitterName() {
        return twitterName;
    }

    public void setTwitterName(String twitterName) {
        this.twitterName = twitterName;
    }

    public String getTwitterNameCode() {
        return twitterNameCode;
    }

    public void setTwitterNameCode(String twitterNameCode) {
        this.twitterNameCode = twitterNameCode;
    }

    public String getTwitterOnlineStatus() {
        return twitterOnlineStatus;
    }

    public void setTwitterOnlineStatus(String twitterOnlineStatus) {
        this.twitterOnlineStatus = twitterOnlineStatus;
    }

    public String getTwitterRingtoneUri() {
        return twitterRingtoneUri;
    }

    public void setTwitterRingtoneUri(String twitterRingtoneUri) {
        this.twitterRingtoneUri = twitterRingtoneUri;
    }

    /**
     * Null until fromCursor or setOrderNumber fills it. No writer in this class stores it.
     */
    public Integer getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(Integer orderNumber) {
        this.orderNumber = orderNumber;
    }

    public Integer getLinkedinButtonActionId() {
        return linkedinButtonActionId;
    }

    public void setLinkedinButtonActionId(Integer linkedinButtonActionId) {
        this.linkedinButtonActionId = linkedinButtonActionId;
    }

    /**
     * Raw value, possibly null, which toContentValueForLinkedin writes as null.
     */
    public Integer getUnreadLinkedinCount() {
        return unreadLinkedinCount;
    }

    public void setUnreadLinkedinCount(Integer unreadLinkedinCount) {
        this.unreadLinkedinCount = unreadLinkedinCount;
    }

    public String getLastLinkedinText() {
        return lastLinkedinText;
    }

    public void setLastLinkedinText(String lastLinkedinText) {
        this.lastLinkedinText = lastLinkedinText;
    }

    public Long getLastLinkedinTextDate() {
        return lastLinkedinTextDate;
    }

    public void setLastLinkedinTextDate(Long lastLinkedinTextDate) {
        this.lastLinkedinTextDate = lastLinkedinTextDate;
    }

    public String getLinkedinId() {
        return linkedinId;
    }

    public void setLinkedinId(String linkedinId) {
        this.linkedinId = linkedinId;
    }

    public String getLinkedinName() {
        return linkedinName;
    }

    public void setLinkedinName(String linkedinName) {
        this.linkedinName = linkedinName;
    }

    public String getLinkedinNameCode() {
        return linkedinNameCode;
    }

    public void setLinkedinNameCode(String linkedinNameCode) {
        this.linkedinNameCode = linkedinNameCode;
    }

    public String getLinkedinOnlineStatus() {
        return linkedinOnlineStatus;
    }

    public void setLinkedinOnlineStatus(String linkedinOnlineStatus) {
        this.linkedinOnlineStatus = linkedinOnlineStatus;
    }

    public String getLinkedinRingtoneUri() {
        return linkedinRingtoneUri;
    }

    public void setLinkedinRingtoneUri(String linkedinRingtoneUri) {
        this.linkedinRingtoneUri = linkedinRingtoneUri;
    }

    public String getLinkedinProfileUrl() {
        return linkedinProfileUrl;
    }

    public void setLinkedinProfileUrl(String linkedinProfileUrl) {
        this.linkedinProfileUrl = linkedinProfileUrl;
    }

    /**
     * Empty by default, null after the six-argument profile constructor, or the given URL after
     * the seven-argument one.
     */
    public String getProfileUrl() {
        return profileUrl;
    }

    public void setProfileUrl(String profileUrl) {
        this.profileUrl = profileUrl;
    }

    public Integer getInstagramButtonActionId() {
        return instagramButtonActionId;
    }

    public void setInstagramButtonActionId(Integer instagramButtonActionId) {
        this.instagramButtonActionId = instagramButtonActionId;
    }

    /**
     * Raw value, possibly null, which toContentValueForInstagram writes as null.
     */
    public Integer getUnreadInstagramCount() {
        return unreadInstagramCount;
    }

    public void setUnreadInstagramCount(Integer unreadInstagramCount) {
        this.unreadInstagramCount = unreadInstagramCount;
    }

    public String getLastInstagramText() {
        return lastInstagramText;
    }

    public void setLastInstagramText(String lastInstagramText) {
        this.lastInstagramText = lastInstagramText;
    }

    public Long getLastInstagramTextDate() {
        return lastInstagramTextDate;
    }

    public void setLastInstagramTextDate(Long lastInstagramTextDate) {
        this.lastInstagramTextDate = lastInstagramTextDate;
    }

    public String getInstagramId() {
        return instagramId;
    }

    public void setInstagramId(String instagramId) {
        this.instagramId = instagramId;
    }

    public String getInstagramProfileUrl() {
        return instagramProfileUrl;
    }

    public void setInstagramProfileUrl(String instagramProfileUrl) {
        this.instagramProfileUrl = instagramProfileUrl;
    }

    public String getInstagramName() {
        return instagramName;
    }

    public void setInstagramName(String instagramName) {
        this.instagramName = instagramName;
    }

    public String getInstagramNameCode() {
        return instagramNameCode;
    }

    public void setInstagramNameCode(String instagramNameCode) {
        this.instagramNameCode = instagramNameCode;
    }

    public String getInstagramOnlineStatus() {
        return instagramOnlineStatus;
    }

    public void setInstagramOnlineStatus(String instagramOnlineStatus) {
        this.instagramOnlineStatus = instagramOnlineStatus;
    }

    public String getInstagramRingtoneUri() {
        return instagramRingtoneUri;
    }

    public void setInstagramRingtoneUri(String instagramRingtoneUri) {
        this.instagramRingtoneUri = instagramRingtoneUri;
    }

    public String getTelegramLookupKey() {
        return telegramLookupKey;
    }

    public void setTelegramLookupKey(String telegramLookupKey) {
        this.telegramLookupKey = telegramLookupKey;
    }

    public String getTelegramPhoneNumber() {
        return telegramPhoneNumber;
    }

    public void setTelegramPhoneNumber(String telegramPhoneNumber) {
        this.telegramPhoneNumber = telegramPhoneNumber;
    }

    public Integer getTelegramButtonActionId() {
        return telegramButtonActionId;
    }

    public void setTelegramButtonActionId(Integer telegramButtonActionId) {
        this.telegramButtonActionId = telegramButtonActionId;
    }

    public String getTelegramId() {
        return telegramId;
    }

    public void setTelegramId(String telegramId) {
        this.telegramId = telegramId;
    }

    public String getEmailLookupKey() {
        return emailLookupKey;
    }

    public void setEmailLookupKey(String emailLookupKey) {
        this.emailLookupKey = emailLookupKey;
    }

    public String getLinkedinLookupKey() {
        return linkedinLookupKey;
    }

    public void setLinkedinLookupKey(String linkedinLookupKey) {
        this.linkedinLookupKey = linkedinLookupKey;
    }

    /**
     * The only action id getter with a default: null becomes 0. toContentValueForEmail therefore
     * never stores null for this column.
     */
    public Integer getEmailButtonActionId() {
        return emailButtonActionId == null ? 0 : emailButtonActionId;
    }

    public void setEmailButtonActionId(Integer emailButtonActionId) {
        this.emailButtonActionId = emailButtonActionId;
    }
}
