/*
 * Describes the user table for the app's SQLite database and its content provider: one enum holds
 * every column's SQL name and storage type, and constants hold the content URIs, sort clauses and
 * a uniqueness constraint fragment. The column names are joined into table-qualified projection
 * arrays, one full set and several narrow sets for a single channel, so queries select only the
 * columns the caller reads. Every projection starts with _id at index 0 and id at index 1. Cursor
 * column positions follow array order, so any code that reads by index depends on the exact order
 * of its projection.
 */
package com.ua.selvirex.contacthdwidgets.db;

import android.net.Uri;

import static com.ua.selvirex.contacthdwidgets.db.Table.USER;

/**
 * Holds only constants and nested types, so every field is implicitly public static final and is
 * built when the interface is first used. At that point AppContentProvider.BASE_CONTENT_URI and
 * Table.USER are read, so both must be usable by then.
 */
public interface UserDbSchema {

    /**
     * The fragment starts with a comma, so it forms valid SQL only when appended after a column
     * definition inside a CREATE TABLE column list. Under SQLite's ON CONFLICT REPLACE, inserting
     * a row whose id already exists deletes the old row first and then inserts the new one.
     * Columns the new insert leaves out are not carried over from the old row.
     */
    String CUSTOM_SQL = ", UNIQUE ("+ Columns.ID.getName()+") ON CONFLICT REPLACE";
    /**
     * The path is built as the base URI, then "entity", then the user table's name. A provider
     * matching this URI therefore sees two path segments after its base.
     */
    Uri CONTENT_URI = AppContentProvider.BASE_CONTENT_URI.buildUpon().appendPath("entity")
            .appendPath(Table.USER.getName()).build();
    /**
     * Differs from CONTENT_URI only by the suffix appended to the last segment: for table name T,
     * the segment is T102 instead of T. The provider's matcher must tell the two paths apart, so
     * renaming the table changes all three URIs together.
     */
    Uri CONTENT_URI_UPDATE_CALL = AppContentProvider.BASE_CONTENT_URI.buildUpon().appendPath("entity")
            .appendPath(Table.USER.getName() + "102").build();
    /**
     * Built the same way as the URI above but with the suffix 103. A change to either suffix must
     * be mirrored wherever the provider matches these paths.
     */
    Uri CONTENT_URI_UPDATE_SMS = AppContentProvider.BASE_CONTENT_URI.buildUpon().appendPath("entity")
            .appendPath(Table.USER.getName() + "103").build();

    /**
     * A sort order is placed after ORDER BY when the query is built, so appending LIMIT 1 returns
     * only the row with the largest _id. The name is qualified with the table so the clause stays
     * unambiguous when another joined table also has an _id column.
     */
    String SORT_ORDER_DESC_LIMIT_1 = Table.USER.getName() + "." + Columns._ID.getName() + " DESC LIMIT 1";
    /**
     * Returns at most the first eight rows in ascending _id order. With three rows whose _id
     * values are 4, 9 and 2, the cursor yields 2, 4, 9. Fewer than eight rows simply returns them
     * all, and an empty table returns an empty cursor.
     */
    String SORT_ORDER_ASC_LIMIT_8 = Table.USER.getName() + "." + Columns._ID.getName() + " ASC LIMIT 8";
    /**
     * Unlike the two limited orders above, this and the next clause use the bare _id name. They
     * work only where no other table in the FROM clause has a column named _id, because SQLite
     * rejects an ambiguous column reference.
     */
    String SORT_ORDER_DESC = Columns._ID.getName() + " DESC";
    String SORT_ORDER = Columns._ID.getName() + " ASC";
    /**
     * Sorts by orderNumber ascending, and rows with equal orderNumber fall back to newest _id
     * first. For rows (_id 1, order 2), (_id 3, order 1) and (_id 5, order 1), the result is 5, 3,
     * 1. SQLite places NULL before any number in ascending order, so rows without an orderNumber
     * come first.
     */
    String SORT_ORDER_NUMBER = Columns.ORDER_NUMBER.getName() + " ASC, " + Columns._ID.getName() + " DESC";



    /**
     * Each constant pairs the SQL column name with its DBType. Constants are declared in the order
     * values() returns them. Code that derives the table definition from this enum gets the same
     * order.
     */
    enum Columns {
        /**
         * _id is the numeric row key, while id is a separate text key. The id column is the one
         * covered by the uniqueness constraint in CUSTOM_SQL, so two rows with the same id cannot
         * coexist.
         */
        _ID("_id", DBType.PRIMARY),
        ID("id", DBType.TEXT),
        WIDGET_STYLE_ID("widgetStyleId", DBType.INT),
        NAME("name", DBType.TEXT),
        EMAIL("email", DBType.TEXT),
        SKYPE_LOGIN("skypeLogin", DBType.TEXT),
        MATRIX_VALUES("matrixValues", DBType.TEXT),
        GENDER("gender", DBType.TEXT),
        IS_COUPLE_ADDED("isCoupleAdded", DBType.INT),
        LOOKUP_KEY("lookupKey", DBType.TEXT),
        EMAIL_LOOKUP_KEY("emailLookupKey", DBType.TEXT),
        WHATS_APP_LOOKUP_KEY("whatsAppLookupKey", DBType.TEXT),
        VIBER_LOOKUP_KEY("viberLookupKey", DBType.TEXT),
        TELEGRAM_LOOKUP_KEY("telegramLookupKey", DBType.TEXT),
        LINKEDIN_LOOKUP_KEY("linkedinLookupKey", DBType.TEXT),
        PHONE_NUMBER("phoneNumber", DBType.TEXT),
        WHATS_APP_PHONE_NUMBER("whatsAppPhoneNumber", DBType.TEXT),
        VIBER_PHONE_NUMBER("viberPhoneNumber", DBType.TEXT),
        TELEGRAM_PHONE_NUMBER("telegramPhoneNumber", DBType.TEXT),
        /**
         * From here to EMAIL_BUTTON_ACTION_ID, every per-button action column uses DBType.INT_DEF
         * rather than DBType.INT. This differs from the style and counter columns, so new action
         * columns should copy this type to match.
         */
        CALL_BUTTON_ACTION_ID("callButtonActionId", DBType.INT_DEF),
        SMS_BUTTON_ACTION_ID("smsButtonActionId", DBType.INT_DEF),
        TEXT_FIELD_ACTION_ID("textFieldActionId", DBType.INT_DEF),
        FACEBOOK_BUTTON_ACTION_ID("facebookButtonActionId", DBType.INT_DEF),
        VKONTAKTE_BUTTON_ACTION_ID("vkontakteButtonActionId", DBType.INT_DEF),
        SKYPE_BUTTON_ACTION_ID("skypeButtonActionId", DBType.INT_DEF),
        SKYPE_VIDEO_ACTION_ID("skypeVideoActionId", DBType.INT_DEF),
        WHATS_APP_BUTTON_ACTION_ID("whatsAppButtonActionId", DBType.INT_DEF),
        VIBER_BUTTON_ACTION_ID("viberButtonActionId", DBType.INT_DEF),
        GOOGLE_PLUS_BUTTON_ACTION_ID("googlePlusButtonActionId", DBType.INT_DEF),
        COUPLE_BUTTON_ACTION_ID("coupleButtonActionId", DBType.INT_DEF),
        ODNOKLASSNIKI_BUTTON_ACTION_ID("odnoklassnikiButtonActionId", DBType.INT_DEF),
        TWITTER_BUTTON_ACTION_ID("twitterButtonActionId", DBType.INT_DEF),
        LINKEDIN_BUTTON_ACTION_ID("linkedinButtonActionId", DBType.INT_DEF),
        INSTAGRAM_BUTTON_ACTION_ID("instagramButtonActionId", DBType.INT_DEF),
        TELEGRAM_BUTTON_ACTION_ID("telegramButtonActionId", DBType.INT_DEF),
        EMAIL_BUTTON_ACTION_ID("emailButtonActionId", DBType.INT_DEF),

        /**
         * Counters and last-message dates are plain INT columns. Each LAST_*_TEXT column pairs
         * with the LAST_*_TEXT_DATE column for the same channel declared a few constants below.
         */
        MISSED_CALL_COUNT("missedCallCount", DBType.INT),
        UNREAD_SMS_COUNT("unreadSmsCount", DBType.INT),
        UNREAD_FACEBOOK_COUNT("unreadFacebookCount", DBType.INT),
        UNREAD_VKONTAKTE_COUNT("unreadVkontakteCount", DBType.INT),
        UNREAD_ODNOKLASSNIKI_COUNT("unreadOdnoklassnikiCount", DBType.INT),
        UNREAD_TWITTER_COUNT("unreadTwitterCount", DBType.INT),
        UNREAD_LINKEDIN_COUNT("unreadLinkedinCount", DBType.INT),
        UNREAD_INSTAGRAM_COUNT("unreadInstagramCount", DBType.INT),
        LAST_SMS_TEXT("lastSmsText", DBType.TEXT),
        LAST_FACEBOOK_TEXT("lastFacebookText", DBType.TEXT),
        LAST_VKONTAKTE_TEXT("lastVkontakteText", DBType.TEXT),
        LAST_ODNOKLASSNIKI_TEXT("lastOdnoklassnikiText", DBType.TEXT),
        LAST_TWITTER_TEXT("lastTwitterText", DBType.TEXT),
        LAST_LINKEDIN_TEXT("lastLinkedinText", DBType.TEXT),
        LAST_INSTAGRAM_TEXT("lastInstagramText", DBType.TEXT),
        LAST_SMS_TEXT_DATE("lastSmsTextDate", DBType.INT),
        LAST_FACEBOOK_TEXT_DATE("lastFacebookTextDate", DBType.INT),
        LAST_VKONTAKTE_TEXT_DATE("lastVkontakteTextDate", DBType.INT),
        LAST_ODNOKLASSNIKI_TEXT_DATE("lastOdnoklassnikiTextDate", DBType.INT),
        LAST_TWITTER_TEXT_DATE("lastTwitterTextDate", DBType.INT),
        LAST_LINKEDIN_TEXT_DATE("lastLinkedinTextDate", DBType.INT),
        LAST_INSTAGRAM_TEXT_DATE("lastInstagramTextDate", DBType.INT),


        FACEBOOK_ID("facebookId", DBType.TEXT),
        FACEBOOK_NAME("facebookName", DBType.TEXT),
        FACEBOOK_NAME_CODE("facebookNameCode", DBType.TEXT),
        FACEBOOK_ONLINE_STATUS("facebookOnlineStatus", DBType.TEXT),
        VKONTAKTE_ID("vkontakteId", DBType.TEXT),
        VKONTAKTE_NAME("vkontakteName", DBType.TEXT),
        VKONTAKTE_NAME_CODE("vkontakteNameCode", DBType.TEXT),
        VKONTAKTE_ONLINE_STATUS("vkontakteOnlineStatus", DBType.TEXT),
        GOOGLE_PLUS_ID("googlePlusId", DBType.TEXT),
        GOOGLE_PLUS_NAME("googlePlusName", DBType.TEXT),
        GOOGLE_PLUS_NAME_CODE("googlePlusNameCode", DBType.TEXT),
        GOOGLE_PLUS_IMAGE_URI("googlePlusImageUri", DBType.TEXT),
        ODNOKLASSNIKI_ID("odnoklassnikiId", DBType.TEXT),
        ODNOKLASSNIKI_NAME("odnoklassnikiName", DBType.TEXT),
        ODNOKLASSNIKI_NAME_CODE("odnoklassnikiNameCode", DBType.TEXT),
        ODNOKLASSNIKI_ONLINE_STATUS("odnoklassnikiOnlineStatus", DBType.TEXT),
        TWITTER_ID("twitterId", DBType.TEXT),
        TWITTER_NAME("twitterName", DBType.TEXT),
        TWITTER_NAME_CODE("twitterNameCode", DBType.TEXT),
        TWITTER_ONLINE_STATUS("twitterOnlineStatus", DBType.TEXT),
        LINKEDIN_ID("linkedinId", DBType.TEXT),
        LINKEDIN_PROFILE_URL("linkedinProfileUrl", DBType.TEXT),
        LINKEDIN_NAME("linkedinName", DBType.TEXT),
        LINKEDIN_NAME_CODE("linkedinNameCode", DBType.TEXT),
        LINKEDIN_ONLINE_STATUS("linkedinOnlineStatus", DBType.TEXT),
        INSTAGRAM_ID("instagramId", DBType.TEXT),
        INSTAGRAM_PROFILE_URL("instagramProfileUrl", DBType.TEXT),
        INSTAGRAM_NAME("instagramName", DBType.TEXT),
        INSTAGRAM_NAME_CODE("instagramNameCode", DBType.TEXT),
        INSTAGRAM_ONLINE_STATUS("instagramOnlineStatus", DBType.TEXT),
        TELEGRAM_ID("telegramId", DBType.TEXT),

        /**
         * These four BLOB columns are not selected by any projection in this interface. Reading
         * them needs a separate projection, or a query that returns all columns.
         */
        THUMBNAIL_BYTE_ARRAY("thumbnailByteArray", DBType.BLOB),
        CROPED_PHOTO_BYTE_ARRAY("cropedPhotoByteArray", DBType.BLOB),
        PHOTO_BYTE_ARRAY("photoByteArray", DBType.BLOB),
        CIRCLE_BYTE_ARRAY("circleByteArray", DBType.BLOB),

        DEFAULT_RINGTONE_URI("defaultRingtoneUri", DBType.TEXT),
        CALL_RINGTONE_URI("callRingtoneUri", DBType.TEXT),
        SMS_RINGTONE_URI("smsRingtoneUri", DBType.TEXT),
        FACEBOOK_RINGTONE_URI("facebookRingtoneUri", DBType.TEXT),
        VKONTAKTE_RINGTONE_URI("vkontakteRingtoneUri", DBType.TEXT),
        ODNOKLASSNIKI_RINGTONE_URI("odnoklassnikiRingtoneUri", DBType.TEXT),
        TWITTER_RINGTONE_URI("twitterRingtoneUri", DBType.TEXT),
        LINKEDIN_RINGTONE_URI("linkedinRingtoneUri", DBType.TEXT),
        INSTAGRAM_RINGTONE_URI("instagramRingtoneUri", DBType.TEXT),


        UNREAD_SMS_IN_SEVERAL_THREAD("unreadSmsInSeveralThread", DBType.INT),
        LAST_SMS_NUMBER("lastSmsNumber", DBType.TEXT),
        MENU_STYLE_ID("menuStyleId", DBType.INT),

        ORIGIN_PHOTO_URI("originPhotoUri", DBType.TEXT),
        SMALL_PHOTO_URI("smallPhotoUri", DBType.TEXT),
        MIDDLE_PHOTO_URI("middlePhotoUri", DBType.TEXT),
        BIG_PHOTO_URI("bigPhotoUri", DBType.TEXT),
        CIRCLE_PHOTO_URI("circlePhotoUri", DBType.TEXT),
        ORDER_NUMBER("orderNumber", DBType.INT),

        /**
         * The semicolon ends the constant list; the fields and methods below are shared by all
         * constants. Like the BLOB columns, deleted appears in no projection here.
         */
        DELETED("deleted", DBType.INT);

        /**
         * Both fields are set once in the constructor and are never reassigned in the shown code.
         */
        private String columnName;
        private DBType type;

        /**
         * Enum constructors are implicitly private, so these two values can be supplied only by
         * the constant declarations above.
         */
        Columns(String columnName, DBType type) {
            this.columnName = columnName;
            this.type = type;
        }

        /**
         * Returns the bare SQL column name, without a table prefix. The projections add the
         * "table." prefix themselves.
         */
        public String getName() {
            return columnName;
        }

        public DBType getType() {
            return type;
        }

        /**
         * Overriding toString makes string concatenation and String.valueOf produce the SQL column
         * name rather than the constant's Java name. For example, "x" + NAME yields "xname", not
         * "xNAME".
         */
        @Override
        public String toString() {
            return getName();
        }
    }


    /**
     * The full projection for reading a user row.
     */
    interface Query {
        /**
         * Selects every column except the four BLOB columns and deleted. The order does not follow
         * the enum: the Twitter block comes before Google Plus, and emailLookupKey,
         * linkedinLookupKey and emailButtonActionId sit at the end. Appending new entries after
         * the last one keeps the existing cursor indexes valid. Inserting in the middle shifts
         * every later index.
         */
        String[] PROJECTION = {
                USER.getName() + "." + Columns._ID.getName(),
                USER.getName() + "." + Columns.ID.getName(),
                USER.getName() + "." + Columns.WIDGET_STYLE_ID.getName(),
                USER.getName() + "." + Columns.NAME.getName(),
                USER.getName() + "." + Columns.EMAIL.getName(),
                USER.getName() + "." + Columns.SKYPE_LOGIN.getName(),
                USER.getName() + "." + Columns.MATRIX_VALUES.getName(),
                USER.getName() + "." + Columns.GENDER.getName(),
                USER.getName() + "." + Columns.IS_COUPLE_ADDED.getName(),
                USER.getName() + "." + Columns.LOOKUP_KEY.getName(),
                USER.getName() + "." + Columns.WHATS_APP_LOOKUP_KEY.getName(),
                USER.getName() + "." + Columns.VIBER_LOOKUP_KEY.getName(),
                USER.getName() + "." + Columns.TELEGRAM_LOOKUP_KEY.getName(),
                USER.getName() + "." + Columns.PHONE_NUMBER.getName(),
                USER.getName() + "." + Columns.WHATS_APP_PHONE_NUMBER.getName(),
                USER.getName() + "." + Columns.VIBER_PHONE_NUMBER.getName(),
                USER.getName() + "." + Columns.TELEGRAM_PHONE_NUMBER.getName(),
                USER.getName() + "." + Columns.CALL_BUTTON_ACTION_ID.getName(),
                USER.getName() + "." + Columns.SMS_BUTTON_ACTION_ID.getName(),
                USER.getName() + "." + Columns.TEXT_FIELD_ACTION_ID.getName(),
                USER.getName() + "." + Columns.FACEBOOK_BUTTON_ACTION_ID.getName(),
                USER.getName() + "." + Columns.VKONTAKTE_BUTTON_ACTION_ID.getName(),
                USER.getName() + "." + Columns.SKYPE_BUTTON_ACTION_ID.getName(),
                USER.getName() + "." + Columns.SKYPE_VIDEO_ACTION_ID.getName(),
                USER.getName() + "." + Columns.WHATS_APP_BUTTON_ACTION_ID.getName(),
                USER.getName() + "." + Columns.VIBER_BUTTON_ACTION_ID.getName(),
                USER.getName() + "." + Columns.GOOGLE_PLUS_BUTTON_ACTION_ID.getName(),
                USER.getName() + "." + Columns.COUPLE_BUTTON_ACTION_ID.getName(),
                USER.getName() + "." + Columns.ODNOKLASSNIKI_BUTTON_ACTION_ID.getName(),
                USER.getName() + "." + Columns.TWITTER_BUTTON_ACTION_ID.getName(),
                USER.getName() + "." + Columns.LINKEDIN_BUTTON_ACTION_ID.getName(),
                USER.getName() + "." + Columns.INSTAGRAM_BUTTON_ACTION_ID.getName(),
                USER.getName() + "." + Columns.TELEGRAM_BUTTON_ACTION_ID.getName(),

                USER.getName() + "." + Columns.MISSED_CALL_COUNT.getName(),
                USER.getName() + "." + Columns.UNREAD_SMS_COUNT.getName(),
                USER.getName() + "." + Columns.UNREAD_FACEBOOK_COUNT.getName(),
                USER.getName() + "." + Columns.UNREAD_VKONTAKTE_COUNT.getName(),
                USER.getName() + "." + Columns.UNREAD_ODNOKLASSNIKI_COUNT.getName(),
                USER.getName() + "." + Columns.UNREAD_TWITTER_COUNT.getName(),
                USER.getName() + "." + Columns.UNREAD_LINKEDIN_COUNT.getName(),
                USER.getName() + "." + Columns.UNREAD_INSTAGRAM_COUNT.getName(),
                USER.getName() + "." + Columns.LAST_SMS_TEXT.getName(),
                USER.getName() + "." + Columns.LAST_FACEBOOK_TEXT.getName(),
                USER.getName() + "." + Columns.LAST_VKONTAKTE_TEXT.getName(),
                USER.getName() + "." + Columns.LAST_ODNOKLASSNIKI_TEXT.getName(),
                USER.getName() + "." + Columns.LAST_TWITTER_TEXT.getName(),
                USER.getName() + "." + Columns.LAST_LINKEDIN_TEXT.getName(),
                USER.getName() + "." + Columns.LAST_INSTAGRAM_TEXT.getName(),
                USER.getName() + "." + Columns.LAST_SMS_TEXT_DATE.getName(),
                USER.getName() + "." + Columns.LAST_FACEBOOK_TEXT_DATE.getName(),
                USER.getName() + "." + Columns.LAST_VKONTAKTE_TEXT_DATE.getName(),
                USER.getName() + "." + Columns.LAST_ODNOKLASSNIKI_TEXT_DATE.getName(),
                USER.getName() + "." + Columns.LAST_TWITTER_TEXT_DATE.getName(),
                USER.getName() + "." + Columns.LAST_LINKEDIN_TEXT_DATE.getName(),
                USER.getName() + "." + Columns.LAST_INSTAGRAM_TEXT_DATE.getName(),

                USER.getName() + "." + Columns.FACEBOOK_ID.getName(),
                USER.getName() + "." + Columns.FACEBOOK_NAME.getName(),
                USER.getName() + "." + Columns.FACEBOOK_NAME_CODE.getName(),
                USER.getName() + "." + Columns.FACEBOOK_ONLINE_STATUS.getName(),
                USER.getName() + "." + Columns.VKONTAKTE_ID.getName(),
                USER.getName() + "." + Columns.VKONTAKTE_NAME.getName(),
                USER.getName() + "." + Columns.VKONTAKTE_NAME_CODE.getName(),
                USER.getName() + "." + Columns.VKONTAKTE_ONLINE_STATUS.getName(),
                USER.getName() + "." + Columns.TWITTER_ID.getName(),
                USER.getName() + "." + Columns.TWITTER_NAME.getName(),
                USER.getName() + "." + Columns.TWITTER_NAME_CODE.getName(),
                USER.getName() + "." + Columns.TWITTER_ONLINE_STATUS.getName(),
                USER.getName() + "." + Columns.GOOGLE_PLUS_ID.getName(),
                USER.getName() + "." + Columns.GOOGLE_PLUS_NAME.getName(),
                USER.getName() + "." + Columns.GOOGLE_PLUS_NAME_CODE.getName(),
                USER.getName() + "." + Columns.GOOGLE_PLUS_IMAGE_URI.getName(),
                USER.getName() + "." + Columns.ODNOKLASSNIKI_ID.getName(),
                USER.getName() + "." + Columns.ODNOKLASSNIKI_NAME.getName(),
                USER.getName() + "." + Columns.ODNOKLASSNIKI_NAME_CODE.getName(),
                USER.getName() + "." + Columns.ODNOKLASSNIKI_ONLINE_STATUS.getName(),
                USER.getName() + "." + Columns.LINKEDIN_ID.getName(),
                USER.getName() + "." + Columns.LINKEDIN_PROFILE_URL.getName(),
                USER.getName() + "." + Columns.LINKEDIN_NAME.getName(),
                USER.getName() + "." + Columns.LINKEDIN_NAME_CODE.getName(),
                USER.getName() + "." + Columns.LINKEDIN_ONLINE_STATUS.getName(),
                USER.getName() + "." + Columns.INSTAGRAM_ID.getName(),
                USER.getName() + "." + Columns.INSTAGRAM_PROFILE_URL.getName(),
                USER.getName() + "." + Columns.INSTAGRAM_NAME.getName(),
                USER.getName() + "." + Columns.INSTAGRAM_NAME_CODE.getName(),
                USER.getName() + "." + Columns.INSTAGRAM_ONLINE_STATUS.getName(),
                USER.getName() + "." + Columns.TELEGRAM_ID.getName(),

                USER.getName() + "." + Columns.DEFAULT_RINGTONE_URI.getName(),
                USER.getName() + "." + Columns.CALL_RINGTONE_URI.getName(),
                USER.getName() + "." + Columns.SMS_RINGTONE_URI.getName(),
                USER.getName() + "." + Columns.FACEBOOK_RINGTONE_URI.getName(),
                USER.getName() + "." + Columns.VKONTAKTE_RINGTONE_URI.getName(),
                USER.getName() + "." + Columns.ODNOKLASSNIKI_RINGTONE_URI.getName(),
                USER.getName() + "." + Columns.TWITTER_RINGTONE_URI.getName(),
                USER.getName() + "." + Columns.LINKEDIN_RINGTONE_URI.getName(),
                USER.getName() + "." + Columns.INSTAGRAM_RINGTONE_URI.getName(),

                USER.getName() + "." + Columns.UNREAD_SMS_IN_SEVERAL_THREAD.getName(),
                USER.getName() + "." + Columns.LAST_SMS_NUMBER.getName(),
                USER.getName() + "." + Columns.MENU_STYLE_ID.getName(),

                USER.getName() + "." + Columns.ORIGIN_PHOTO_URI.getName(),
                USER.getName() + "." + Columns.SMALL_PHOTO_URI.getName(),
                USER.getName() + "." + Columns.MIDDLE_PHOTO_URI.getName(),
                USER.getName() + "." + Columns.BIG_PHOTO_URI.getName(),
                USER.getName() + "." + Columns.CIRCLE_PHOTO_URI.getName(),
                USER.getName() + "." + Columns.ORDER_NUMBER.getName(),

                USER.getName() + "." + Columns.EMAIL_LOOKUP_KEY.getName(),
                USER.getName() + "." + Columns.LINKEDIN_LOOKUP_KEY.getName(),

                USER.getName() + "." + Columns.EMAIL_BUTTON_ACTION_ID.getName()
        };
    }


    /**
     * Selects the phone, e-mail and Skype identifiers together with the call, SMS and text-field
     * actions. It also selects the default, call and SMS ringtones, and nothing from the
     * social-network columns.
     */
    interface QueryForContact {
        String[] PROJECTION = {
                USER.getName() + "." + Columns._ID.getName(),
                USER.getName() + "." + Columns.ID.getName(),
                USER.getName() + "." + Columns.EMAIL.getName(),
                USER.getName() + "." + Columns.SKYPE_LOGIN.getName(),
                USER.getName() + "." + Columns.LOOKUP_KEY.getName(),
                USER.getName() + "." + Columns.PHONE_NUMBER.getName(),

                USER.getName() + "." + Columns.CALL_BUTTON_ACTION_ID.getName(),
                USER.getName() + "." + Columns.SMS_BUTTON_ACTION_ID.getName(),
                USER.getName() + "." + Columns.TEXT_FIELD_ACTION_ID.getName(),
                USER.getName() + "." + Columns.DEFAULT_RINGTONE_URI.getName(),
                USER.getName() + "." + Columns.CALL_RINGTONE_URI.getName(),
                USER.getName() + "." + Columns.SMS_RINGTONE_URI.getName()
        };
    }

    /**
     * Narrowest projection: the two keys plus the Skype login and its button action. Index 2 is
     * the login and index 3 is the action.
     */
    interface QueryForSkype {
        String[] PROJECTION = {
                USER.getName() + "." + Columns._ID.getName(),
                USER.getName() + "." + Columns.ID.getName(),
                USER.getName() + "." + Columns.SKYPE_LOGIN.getName(),
                USER.getName() + "." + Columns.SKYPE_BUTTON_ACTION_ID.getName(),
        };
    }

    /**
     * Carries both the general lookupKey and the emailLookupKey, at indexes 2 and 4, with the
     * e-mail address between them at index 3.
     */
    interface QueryForEmail {
        String[] PROJECTION = {
                USER.getName() + "." + Columns._ID.getName(),
                USER.getName() + "." + Columns.ID.getName(),
                USER.getName() + "." + Columns.LOOKUP_KEY.getName(),
                USER.getName() + "." + Columns.EMAIL.getName(),
                USER.getName() + "." + Columns.EMAIL_LOOKUP_KEY.getName(),
                USER.getName() + "." + Columns.EMAIL_BUTTON_ACTION_ID.getName(),
        };
    }

    /**
     * Viber lookup key, phone number and button action follow the two keys, at indexes 2, 3 and 4.
     */
    interface QueryForViber {
        String[] PROJECTION = {
                USER.getName() + "." + Columns._ID.getName(),
                USER.getName() + "." + Columns.ID.getName(),
                USER.getName() + "." + Columns.VIBER_LOOKUP_KEY.getName(),
                USER.getName() + "." + Columns.VIBER_PHONE_NUMBER.getName(),
                USER.getName() + "." + Columns.VIBER_BUTTON_ACTION_ID.getName()
        };
    }

    /**
     * Unlike the Viber and WhatsApp projections, it adds the Telegram id at index 2 before the
     * lookup key. The phone number and action therefore sit one position later, at indexes 4 and
     * 5.
     */
    interface QueryForTelegram {
        String[] PROJECTION = {
                USER.getName() + "." + Columns._ID.getName(),
                USER.getName() + "." + Columns.ID.getName(),
                USER.getName() + "." + Columns.TELEGRAM_ID.getName(),
                USER.getName() + "." + Columns.TELEGRAM_LOOKUP_KEY.getName(),
                USER.getName() + "." + Columns.TELEGRAM_PHONE_NUMBER.getName(),
                USER.getName() + "." + Columns.TELEGRAM_BUTTON_ACTION_ID.getName()
        };
    }

    /**
     * Same layout as the Viber projection: lookup key at index 2, phone number at 3, action at 4.
     */
    interface QueryForWhatsApp {
        String[] PROJECTION = {
                USER.getName() + "." + Columns._ID.getName(),
                USER.getName() + "." + Columns.ID.getName(),
                USER.getName() + "." + Columns.WHATS_APP_LOOKUP_KEY.getName(),
                USER.getName() + "." + Columns.WHATS_APP_PHONE_NUMBER.getName(),
                USER.getName() + "." + Columns.WHATS_APP_BUTTON_ACTION_ID.getName(),
        };
    }


    /**
     * The button action is at index 6 and textFieldActionId at index 7. The Vkontakte,
     * Odnoklassniki and Twitter projections swap these two positions, so code shared across
     * channels must not read them by a fixed index.
     */
    interface QueryForFacebook {
        String[] PROJECTION = {
                USER.getName() + "." + Columns._ID.getName(),
                USER.getName() + "." + Columns.ID.getName(),
                USER.getName() + "." + Columns.FACEBOOK_ID.getName(),
                USER.getName() + "." + Columns.FACEBOOK_NAME.getName(),
                USER.getName() + "." + Columns.FACEBOOK_NAME_CODE.getName(),
                USER.getName() + "." + Columns.FACEBOOK_RINGTONE_URI.getName(),
                USER.getName() + "." + Columns.FACEBOOK_BUTTON_ACTION_ID.getName(),
                USER.getName() + "." + Columns.TEXT_FIELD_ACTION_ID.getName(),
                USER.getName() + "." + Columns.FACEBOOK_ONLINE_STATUS.getName(),
                USER.getName() + "." + Columns.UNREAD_FACEBOOK_COUNT.getName(),
                USER.getName() + "." + Columns.LAST_FACEBOOK_TEXT.getName(),
                USER.getName() + "." + Columns.LAST_FACEBOOK_TEXT_DATE.getName(),

        };
    }
    /**
     * From index 2, the layout is id, name, name code, ringtone, text-field action, button action,
     * online status, unread count, last text and its date. The Odnoklassniki and Twitter
     * projections repeat this layout.
     */
    interface QueryForVkontakte {
        String[] PROJECTION = {
                USER.getName() + "." + Columns._ID.getName(),
                USER.getName() + "." + Columns.ID.getName(),
                USER.getName() + "." + Columns.VKONTAKTE_ID.getName(),
                USER.getName() + "." + Columns.VKONTAKTE_NAME.getName(),
                USER.getName() + "." + Columns.VKONTAKTE_NAME_CODE.getName(),
                USER.getName() + "." + Columns.VKONTAKTE_RINGTONE_URI.getName(),
                USER.getName() + "." + Columns.TEXT_FIELD_ACTION_ID.getName(),
                USER.getName() + "." + Columns.VKONTAKTE_BUTTON_ACTION_ID.getName(),
                USER.getName() + "." + Columns.VKONTAKTE_ONLINE_STATUS.getName(),
                USER.getName() + "." + Columns.UNREAD_VKONTAKTE_COUNT.getName(),
                USER.getName() + "." + Columns.LAST_VKONTAKTE_TEXT.getName(),
                USER.getName() + "." + Columns.LAST_VKONTAKTE_TEXT_DATE.getName(),
        };
    }

    /**
     * Same layout as the Vkontakte projection, using the Odnoklassniki columns.
     */
    interface QueryForOdnoklassniki {
        String[] PROJECTION = {
                USER.getName() + "." + Columns._ID.getName(),
                USER.getName() + "." + Columns.ID.getName(),
                USER.getName() + "." + Columns.ODNOKLASSNIKI_ID.getName(),
                USER.getName() + "." + Columns.ODNOKLASSNIKI_NAME.getName(),
                USER.getName() + "." + Columns.ODNOKLASSNIKI_NAME_CODE.getName(),
                USER.getName() + "." + Columns.ODNOKLASSNIKI_RINGTONE_URI.getName(),
                USER.getName() + "." + Columns.TEXT_FIELD_ACTION_ID.getName(),
                USER.getName() + "." + Columns.ODNOKLASSNIKI_BUTTON_ACTION_ID.getName(),
                USER.getName() + "." + Columns.ODNOKLASSNIKI_ONLINE_STATUS.getName(),
                USER.getName() + "." + Columns.UNREAD_ODNOKLASSNIKI_COUNT.getName(),
                USER.getName() + "." + Columns.LAST_ODNOKLASSNIKI_TEXT.getName(),
                USER.getName() + "." + Columns.LAST_ODNOKLASSNIKI_TEXT_DATE.getName(),
        };
    }

    /**
     * Same layout as the Vkontakte projection, using the Twitter columns.
     */
    interface QueryForTwitter {
        String[] PROJECTION = {
                USER.getName() + "." + Columns._ID.getName(),
                USER.getName() + "." + Columns.ID.getName(),
                USER.getName() + "." + Columns.TWITTER_ID.getName(),
                USER.getName() + "." + Columns.TWITTER_NAME.getName(),
                USER.getName() + "." + Columns.TWITTER_NAME_CODE.getName(),
                USER.getName() + "." + Columns.TWITTER_RINGTONE_URI.getName(),
                USER.getName() + "." + Columns.TEXT_FIELD_ACTION_ID.getName(),
                USER.getName() + "." + Columns.TWITTER_BUTTON_ACTION_ID.getName(),
                USER.getName() + "." + Columns.TWITTER_ONLINE_STATUS.getName(),
                USER.getName() + "." + Columns.UNREAD_TWITTER_COUNT.getName(),
                USER.getName() + "." + Columns.LAST_TWITTER_TEXT.getName(),
                USER.getName() + "." + Columns.LAST_TWITTER_TEXT_DATE.getName(),
        };
    }

    /**
     * Has no ringtone, online status or message columns. It carries the image URI at index 5 and
     * the button action at index 6.
     */
    interface QueryForGooglePlus {
        String[] PROJECTION = {
                USER.getName() + "." + Columns._ID.getName(),
                USER.getName() + "." + Columns.ID.getName(),
                USER.getName() + "." + Columns.GOOGLE_PLUS_ID.getName(),
                USER.getName() + "." + Columns.GOOGLE_PLUS_NAME.getName(),
                USER.getName() + "." + Columns.GOOGLE_PLUS_NAME_CODE.getName(),
                USER.getName() + "." + Columns.GOOGLE_PLUS_IMAGE_URI.getName(),
                USER.getName() + "." + Columns.GOOGLE_PLUS_BUTTON_ACTION_ID.getName(),
        };
    }

    /**
     * Selects the couple flag at index 2 and the couple button action at index 3.
     */
    interface QueryForCouple {
        String[] PROJECTION = {
                USER.getName() + "." + Columns._ID.getName(),
                USER.getName() + "." + Columns.ID.getName(),
                USER.getName() + "." + Columns.IS_COUPLE_ADDED.getName(),
                USER.getName() + "." + Columns.COUPLE_BUTTON_ACTION_ID.getName()
        };
    }

    /**
     * Inserts linkedinProfileUrl at index 3, so every later column sits one position after its
     * Vkontakte counterpart. It also adds linkedinLookupKey at the end, at index 13.
     */
    interface QueryForLinkedin {
        String[] PROJECTION = {
                USER.getName() + "." + Columns._ID.getName(),
                USER.getName() + "." + Columns.ID.getName(),
                USER.getName() + "." + Columns.LINKEDIN_ID.getName(),
                USER.getName() + "." + Columns.LINKEDIN_PROFILE_URL.getName(),
                USER.getName() + "." + Columns.LINKEDIN_NAME.getName(),
                USER.getName() + "." + Columns.LINKEDIN_NAME_CODE.getName(),
                USER.getName() + "." + Columns.LINKEDIN_RINGTONE_URI.getName(),
                USER.getName() + "." + Columns.TEXT_FIELD_ACTION_ID.getName(),
                USER.getName() + "." + Columns.LINKEDIN_BUTTON_ACTION_ID.getName(),
                USER.getName() + "." + Columns.LINKEDIN_ONLINE_STATUS.getName(),
                USER.getName() + "." + Columns.UNREAD_LINKEDIN_COUNT.getName(),
                USER.getName() + "." + Columns.LAST_LINKEDIN_TEXT.getName(),
                USER.getName() + "." + Columns.LAST_LINKEDIN_TEXT_DATE.getName(),
                USER.getName() + "." + Columns.LINKEDIN_LOOKUP_KEY.getName(),
        };
    }

    /**
     * Same layout as the LinkedIn projection without the trailing lookup key. The profile URL is
     * at index 3, and the last text date at index 12.
     */
    interface QueryForInstagram {
        String[] PROJECTION = {
                USER.getName() + "." + Columns._ID.getName(),
                USER.getName() + "." + Columns.ID.getName(),
                USER.getName() + "." + Columns.INSTAGRAM_ID.getName(),
                USER.getName() + "." + Columns.INSTAGRAM_PROFILE_URL.getName(),
                USER.getName() + "." + Columns.INSTAGRAM_NAME.getName(),
                USER.getName() + "." + Columns.INSTAGRAM_NAME_CODE.getName(),
                USER.getName() + "." + Columns.INSTAGRAM_RINGTONE_URI.getName(),
                USER.getName() + "." + Columns.TEXT_FIELD_ACTION_ID.getName(),
                USER.getName() + "." + Columns.INSTAGRAM_BUTTON_ACTION_ID.getName(),
                USER.getName() + "." + Columns.INSTAGRAM_ONLINE_STATUS.getName(),
                USER.getName() + "." + Columns.UNREAD_INSTAGRAM_COUNT.getName(),
                USER.getName() + "." + Columns.LAST_INSTAGRAM_TEXT.getName(),
                USER.getName() + "." + Columns.LAST_INSTAGRAM_TEXT_DATE.getName(),
        };
    }

    /**
     * Mixes channels: the Facebook, Vkontakte and Odnoklassniki ids at indexes 2 to 4, and their
     * ringtones after the SMS ringtone at indexes 5 to 8. The phone number is last, at index 9.
     */
    interface OtherQuery {
        String[] PROJECTION = {
                USER.getName() + "." + Columns._ID.getName(),
                USER.getName() + "." + Columns.ID.getName(),
                USER.getName() + "." + Columns.FACEBOOK_ID.getName(),

                USER.getName() + "." + Columns.VKONTAKTE_ID.getName(),
                USER.getName() + "." + Columns.ODNOKLASSNIKI_ID.getName(),
                USER.getName() + "." + Columns.SMS_RINGTONE_URI.getName(),
                USER.getName() + "." + Columns.FACEBOOK_RINGTONE_URI.getName(),

                USER.getName() + "." + Columns.VKONTAKTE_RINGTONE_URI.getName(),
                USER.getName() + "." + Columns.ODNOKLASSNIKI_RINGTONE_URI.getName(),
                USER.getName() + "." + Columns.PHONE_NUMBER.getName()
        };
    }
}
