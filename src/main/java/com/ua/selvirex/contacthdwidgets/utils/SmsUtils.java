package com.ua.selvirex.contacthdwidgets.utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.Telephony;
import android.text.TextUtils;

/**
 * The SMS twin of CallUtils, over the Telephony SMS provider (content://sms). A number matches an
 * address that ends with it (spaces removed), so a stored number with a country prefix still
 * matches. An empty number, a failed query or any exception gives the empty result.
 */
public class SmsUtils {

    private static final String TAG = SmsUtils.class.getSimpleName();

    private static final String ADDRESS_WHERE = Telephony.Sms.ADDRESS + " LIKE ?";

    private static String getAddressArg(String phoneNumber) {
        return "%" + phoneNumber.replace(" ", "");
    }

    /**
     * The thread id of the newest message with this number, or null.
     */
    public static String getSmsThreadId(Context context, String phoneNumber) {
        String threadId = null;
        Cursor c = getLastSmsCursor(context, phoneNumber, Telephony.Sms.THREAD_ID);
        if (c != null) {
            if (c.moveToFirst()) {
                threadId = c.getString(0);
            }
            c.close();
        }
        return threadId;
    }

    /**
     * Received messages from this number not read yet.
     */
    public static int getUnreadSmsCount(Context context, String phoneNumber) {
        int unreadSmsCount = 0;
        if (TextUtils.isEmpty(phoneNumber)) {
            return 0;
        }
        try {
            Cursor c = context.getContentResolver().query(Telephony.Sms.CONTENT_URI,
                    new String[]{Telephony.Sms._ID},
                    ADDRESS_WHERE + " AND " + Telephony.Sms.TYPE + " = ? AND " + Telephony.Sms.READ + " = ?",
                    new String[]{getAddressArg(phoneNumber),
                            String.valueOf(Telephony.Sms.MESSAGE_TYPE_INBOX), "0"},
                    null);
            if (c != null) {
                unreadSmsCount = c.getCount();
                c.close();
            }
        } catch (Exception e) {
            L.e(TAG, "getUnreadSmsCount " + e);
        }
        return unreadSmsCount;
    }

    /**
     * The date (ms) of the newest message with this number, sent or received, or 0.
     */
    public static long getLastSmsDate(Context context, String phoneNumber) {
        long date = 0;
        Cursor c = getLastSmsCursor(context, phoneNumber, Telephony.Sms.DATE);
        if (c != null) {
            if (c.moveToFirst()) {
                date = c.getLong(0);
            }
            c.close();
        }
        return date;
    }

    /**
     * The text of the newest message with this number, sent or received, or "".
     */
    public static String getLastSmsText(Context context, String phoneNumber) {
        String text = "";
        Cursor c = getLastSmsCursor(context, phoneNumber, Telephony.Sms.BODY);
        if (c != null) {
            if (c.moveToFirst() && c.getString(0) != null) {
                text = c.getString(0);
            }
            c.close();
        }
        return text;
    }

    private static Cursor getLastSmsCursor(Context context, String phoneNumber, String column) {
        if (TextUtils.isEmpty(phoneNumber)) {
            return null;
        }
        try {
            return context.getContentResolver().query(Telephony.Sms.CONTENT_URI,
                    new String[]{column},
                    ADDRESS_WHERE, new String[]{getAddressArg(phoneNumber)},
                    Telephony.Sms.DATE + " DESC LIMIT 1");
        } catch (Exception e) {
            L.e(TAG, "getLastSmsCursor " + e);
            return null;
        }
    }

    /**
     * The newest received messages, at most limit, newest first, with the READ, PERSON, ADDRESS,
     * BODY and DATE columns. LIMIT rides on the sort-order string, as in CallUtils. The caller
     * must close the cursor, which may be null.
     */
    public static Cursor getLastSmsCursor(Context context, int limit) {
        String[] projection = new String[]{Telephony.Sms.READ, Telephony.Sms.PERSON,
                Telephony.Sms.ADDRESS, Telephony.Sms.BODY, Telephony.Sms.DATE};
        return context.getContentResolver().query(Telephony.Sms.CONTENT_URI, projection,
                Telephony.Sms.TYPE + " = ?", new String[]{String.valueOf(Telephony.Sms.MESSAGE_TYPE_INBOX)},
                Telephony.Sms.DATE + " DESC LIMIT " + limit);
    }
}
