/*
 * Loads the data the widgets display: one widget row, stored users picked by an
 * underscore-separated id list, recent SMS and call-log entries turned into User objects, and SIM
 * card data for a phone number. Stored rows come from the app's own widget, user and SIM card
 * tables through the ContentResolver. SMS and call rows come from cursors that SmsUtils and
 * CallUtils open. Those rows are then filled in from the device contacts through ContactUtils. A
 * single lazily created instance is shared, and a static Preferences object supplies the SIM
 * choice that overrides stored slot ids.
 */
package com.ua.selvirex.contacthdwidgets.helpers;

import android.content.Context;
import android.database.Cursor;
import android.provider.CallLog;
import android.provider.Telephony;
import android.text.TextUtils;

import com.ua.selvirex.contacthdwidgets.db.SimCardPhoneDbSchema;
import com.ua.selvirex.contacthdwidgets.db.UserDbSchema;
import com.ua.selvirex.contacthdwidgets.db.WidgetDbSchema;
import com.ua.selvirex.contacthdwidgets.db.entity.SimCardPhone;
import com.ua.selvirex.contacthdwidgets.db.entity.User;
import com.ua.selvirex.contacthdwidgets.db.entity.Widget;
import com.ua.selvirex.contacthdwidgets.enums.SimCardGeneralSettingsType;
import com.ua.selvirex.contacthdwidgets.utils.CallUtils;
import com.ua.selvirex.contacthdwidgets.utils.ContactUtils;
import com.ua.selvirex.contacthdwidgets.utils.Preferences;
import com.ua.selvirex.contacthdwidgets.utils.SmsUtils;
import com.ua.selvirex.contacthdwidgets.utils.SortUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class ReadDataHelper {

    /**
     * Read only by getSimCardSlotId, which needs the general SIM setting.
     */
    private static Preferences preferences = Preferences.getInstance();

    private static ReadDataHelper instance = null;

    /**
     * Creates the instance on the first call and returns that same object on later calls.
     */
    public static ReadDataHelper getInstance() {
        if (instance == null) {
            instance = new ReadDataHelper();
        }
        return instance;
    }

    /**
     * Returns the newest widget row for this id, or null if no row matches. Any exception while
     * reading the cursor is printed and swallowed, so callers also get null in that case rather
     * than a crash.
     */
    public Widget getWidget(Context context, int id) {
        Widget widget = null;
        Cursor cursor = context.getContentResolver().query(
                WidgetDbSchema.CONTENT_URI,
                WidgetDbSchema.Query.PROJECTION,
                WidgetDbSchema.Columns.WIDGET_ID + "=?",
                new String[]{String.valueOf(id)},
                WidgetDbSchema.SORT_ORDER_DESC_LIMIT_1);

        try {
            if (cursor != null && cursor.moveToFirst()) {
                widget = Widget.fromCursor(cursor);
            }

            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return widget;
    }

    /**
     * Builds an OR filter from the id string, loads the matching rows into a map keyed by id, then
     * passes the map and the original id string to SortUtils, which builds the returned list.
     */
    public ArrayList<User> getUsers(Context context, String contactIds) {
        String whereUserIdList = getWhereUserIdList(contactIds);
        Cursor cursor = context.getContentResolver().query(
                UserDbSchema.CONTENT_URI,
                UserDbSchema.Query.PROJECTION,
                whereUserIdList,
                null,
                null);

        HashMap<String, User> userHashMap = User.cursorToUserHashMap(cursor);
        return SortUtils.getSortedUserList(contactIds, userHashMap);
    }

    /**
     * Turns "5_7" into ID='5' or ID='7', with each id quoted. Null or empty input yields ID=''
     * instead of a null selection. A null selection would return every row.
     */
    public String getWhereUserIdList(String userIdList) {
        String whereUserIdList = null;
        if (!TextUtils.isEmpty(userIdList)) {
            String[] idArray = userIdList.split("_");
            for (String id : idArray) {
                // The first id starts the expression, and each later id is appended with " or ".
                if (TextUtils.isEmpty(whereUserIdList)) {
                    whereUserIdList = UserDbSchema.Columns.ID + "=" + "'" + id + "'";
                } else {
                    whereUserIdList = whereUserIdList + " or " + UserDbSchema.Columns.ID + "=" + "'" + id + "'";
                }
            }
        }

        // Also reached for input like "_". Splitting it yields no ids, so the loop never sets a
        // filter.
        if (TextUtils.isEmpty(whereUserIdList)) {
            whereUserIdList = UserDbSchema.Columns.ID + "=" + "''";
        }

        return whereUserIdList;
    }

    /**
     * Builds one User per row of the recent-SMS cursor. The count passed on to SmsUtils limits how
     * many rows are read. Ids are row positions 0, 1, 2 and so on, not database ids, so they only
     * identify entries within this list.
     */
    public ArrayList<User> getUserSmsList(Context context, int numberSmsCounted) {
        ArrayList<User> userSmsList = new ArrayList<>();
        Cursor cursor = SmsUtils.getLastSmsCursor(context, numberSmsCounted);

        if (cursor != null) {

            int id = 0;
            while (cursor.moveToNext()) {
                User user = new User();
                user.setId(String.valueOf(id));

                user.setSmsButtonActionId(1);
                user.setUnreadSmsInSeveralThread(false);
                // READ is 0 for an unread message, so each entry carries an unread count of 1 or
                // 0.
                user.setUnreadSmsCount(cursor.getInt(cursor.getColumnIndex(Telephony.Sms.READ)) == 0 ? 1 : 0);
                user.setCallButtonActionId(0);
                // Starting name from the SMS row. It is replaced below by the contact name, or by
                // the phone number when no contact matches.
                user.setName(cursor.getString(cursor.getColumnIndex(Telephony.Sms.Inbox.PERSON)));
                user.setPhoneNumber(cursor.getString(cursor.getColumnIndex(Telephony.Sms.ADDRESS)));
                user.setLastSmsNumber(cursor.getString(cursor.getColumnIndex(Telephony.Sms.ADDRESS)));
                user.setLastSmsText(cursor.getString(cursor.getColumnIndex(Telephony.Sms.BODY)));
                user.setLastSmsTextDate(cursor.getLong(cursor.getColumnIndex(Telephony.Sms.DATE)));

                // Name and thumbnail are only filled in when the address resolves to a contact
                // lookup key. Each empty result leaves the earlier value in place.
                String lookupKey = ContactUtils.getLookupKeyByPhoneNumber(context, user.getPhoneNumber());
                if (!TextUtils.isEmpty(lookupKey)) {
                    String contactName = ContactUtils.getContactNameByLookupKey(context, lookupKey);
                    if (!TextUtils.isEmpty(contactName)) {
                        user.setName(contactName);
                    }

                    String smallPhotoUri = ContactUtils.getThumbnailPhotoUriByLookupKey(context, lookupKey);
                    if (!TextUtils.isEmpty(smallPhotoUri)) {
                        user.setSmallPhotoUri(smallPhotoUri);
                        user.setHaveImage(true);
                    }
                } else {
                    user.setName(user.getPhoneNumber());
                }

                // "-1" marks an entry with no matching contact, so the stored lookup key is never
                // empty.
                if (TextUtils.isEmpty(lookupKey)) {
                    lookupKey = "-1";
                }

                user.setLookupKey(lookupKey);

                userSmsList.add(user);
                id += 1;
            }

            cursor.close();
        }

        return userSmsList;
    }

    /**
     * Same flow as getUserSmsList, but over call-log rows. The call date goes into the last-SMS
     * date field, and a row with IS_READ 0 counts as one missed call.
     */
    public ArrayList<User> getUserCallList(Context context, int numberCallsCounted) {
        ArrayList<User> userCallList = new ArrayList<>();
        Cursor cursor = CallUtils.getLastCallCursor(context, numberCallsCounted);

        if (cursor != null) {
            int id = 0;
            while (cursor.moveToNext()) {
                final User user = new User();
                user.setId(String.valueOf(id));
                user.setCallButtonActionId(0);
                user.setName(cursor.getString(cursor.getColumnIndex(CallLog.Calls.CACHED_NAME)));
                user.setPhoneNumber(cursor.getString(cursor.getColumnIndex(CallLog.Calls.NUMBER)));
                user.setLastSmsTextDate(cursor.getLong(cursor.getColumnIndex(CallLog.Calls.DATE)));
                user.setMissedCallCount(cursor.getInt(cursor.getColumnIndex(CallLog.Calls.IS_READ)) == 0 ? 1 : 0);
                // Raw CallLog.Calls.TYPE value, stored unchanged.
                user.setCallType(cursor.getInt(cursor.getColumnIndex(CallLog.Calls.TYPE)));

                String lookupKey = ContactUtils.getLookupKeyByPhoneNumber(context, user.getPhoneNumber());

                if (!TextUtils.isEmpty(lookupKey)) {
                    String contactName = ContactUtils.getContactNameByLookupKey(context, lookupKey);
                    if (!TextUtils.isEmpty(contactName)) {
                        user.setName(contactName);
                    }

                    String smallPhotoUri = ContactUtils.getThumbnailPhotoUriByLookupKey(context, lookupKey);
                    if (!TextUtils.isEmpty(smallPhotoUri)) {
                        user.setSmallPhotoUri(smallPhotoUri);
                        user.setHaveImage(true);
                    }
                } else {
                    user.setName(user.getPhoneNumber());
                }

                if (TextUtils.isEmpty(lookupKey)) {
                    lookupKey = "-1";
                }

                user.setLookupKey(lookupKey);

                userCallList.add(user);
                id += 1;
            }

            cursor.close();
        }

        return userCallList;
    }

    /**
     * Reads the stored slot for the number first, then lets the general SIM setting override it:
     * USE_DEFAULT gives -1, SIM_1 gives 0 and SIM_2 gives 1. For any other setting the stored slot
     * is kept. That slot is null when no row matches.
     */
    public static Integer getSimCardSlotId(Context context, String phoneNumber) {
        Integer slotId = null;
        Cursor cursor = context.getContentResolver().query(
                SimCardPhoneDbSchema.CONTENT_URI,
                SimCardPhoneDbSchema.Query.PROJECTION,
                SimCardPhoneDbSchema.Columns.PHONE_NUMBER + "=?",
                new String[]{phoneNumber},
                SimCardPhoneDbSchema.SORT_ORDER_DESC_LIMIT_1);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                SimCardPhone simCard = SimCardPhone.fromCursor(cursor);
                slotId = simCard.getSlotId();
            }
            cursor.close();
        }

        // This runs after the stored lookup, so the stored value survives only when the switch
        // falls to default.
        SimCardGeneralSettingsType simCardGeneralSettingsType =
                SimCardGeneralSettingsType.getTypeById(preferences.getSimCardGeneralSettingsId());

        switch (simCardGeneralSettingsType) {
            case USE_DEFAULT:
                slotId = -1;
                break;

            case SIM_1:
                slotId = 0;
                break;

            case SIM_2:
                slotId = 1;
                break;

            default:
                break;
        }

        return slotId;
    }

    /**
     * Returns the newest SIM card row for the exact phone number, or null when the cursor is null
     * or empty.
     */
    public static SimCardPhone getSimCardByPhoneNumber(Context context, String phoneNumber) {
        SimCardPhone simCard = null;
        Cursor cursor = context.getContentResolver().query(
                SimCardPhoneDbSchema.CONTENT_URI,
                SimCardPhoneDbSchema.Query.PROJECTION,
                SimCardPhoneDbSchema.Columns.PHONE_NUMBER + "=?",
                new String[]{phoneNumber},
                SimCardPhoneDbSchema.SORT_ORDER_DESC_LIMIT_1);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                simCard = SimCardPhone.fromCursor(cursor);
            }
            cursor.close();
        }

        return simCard;
    }

}
