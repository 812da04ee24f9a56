/*
 * Reads and updates the device call log through the content resolver. getMissedCallCount and
 * removeCallFromNewMissed both find a number's missed calls that are still flagged new through the
 * call log filter URI. Counting those calls and then clearing their flag is how a caller resets a
 * contact's missed-call badge. getLastCallCursor returns the most recent calls.
 */
package com.ua.selvirex.contacthdwidgets.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;
import android.text.TextUtils;

public class CallUtils {

    /**
     * Returns how many missed calls marked new the filter URI matches for this number, with spaces
     * removed. An empty or null number, a null cursor or any exception, such as a missing call log
     * permission, gives 0.
     */
    public static int getMissedCallCount(Context context, String phoneNumber) {

        int missedCallCount = 0;

        try {
            if (!TextUtils.isEmpty(phoneNumber)) {
                Uri uri = Uri.withAppendedPath(CallLog.Calls.CONTENT_FILTER_URI, Uri.encode(phoneNumber.replace(" ", "")));
                String where = CallLog.Calls.TYPE + "=" + CallLog.Calls.MISSED_TYPE + " and " + CallLog.Calls.NEW + "=1";
                Cursor c = context.getContentResolver().query(uri, new String[]{CallLog.Calls._ID}, where, null, null);
                if (c != null) {

                    c.moveToFirst();

                    missedCallCount = c.getCount();
                    c.close();
                }
            }
        } catch (Exception e) {

        }

        L.e("CallUtils", "missedCallCount: " + missedCallCount);
        return missedCallCount;
    }

    /**
     * Sets NEW to 0 on the matching missed calls. Any exception, including a null number, is
     * swallowed, so the caller gets no sign of failure.
     */
    public static void removeCallFromNewMissed(Context context, String phoneNumber) {
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put(CallLog.Calls.NEW, 0);
            Uri uri = CallLog.Calls.CONTENT_URI;
            String where = CallLog.Calls.TYPE + "=" + CallLog.Calls.MISSED_TYPE + " and " + CallLog.Calls.NEW + "=1 and "
                    + CallLog.Calls.NUMBER + " LIKE ?";
            // The call log may store the number without the contact's country prefix, brackets or
            // dashes, so the numbers to clear are the ones the filter URI matches, as
            // getMissedCallCount counts them. This clears NEW, so these calls drop out of the count.
            Uri filterUri = Uri.withAppendedPath(CallLog.Calls.CONTENT_FILTER_URI, Uri.encode(phoneNumber.replace(" ", "")));
            Cursor c = context.getContentResolver().query(filterUri, new String[]{CallLog.Calls.NUMBER},
                    CallLog.Calls.TYPE + "=" + CallLog.Calls.MISSED_TYPE + " and " + CallLog.Calls.NEW + "=1", null, null);
            if (c != null) {
                while (c.moveToNext()) {
                    // The LIKE pattern is a leading % plus the stored number, so it matches every
                    // new missed call whose NUMBER ends with that string, and shorter stored
                    // numbers can match more rows.
                    context.getContentResolver().update(uri, contentValues, where, new String[]{"%" + c.getString(0)});
                }
                c.close();
            }

        } catch (Exception e) {

        }
    }

    /**
     * The caller owns the returned cursor and must close it; it may be null if the provider
     * returns none.
     */
    public static Cursor getLastCallCursor(Context context, int count) {
        Uri uri = CallLog.Calls.CONTENT_URI;
        // The row limit is appended to the sort order, newest calls first.
        return context.getContentResolver().query(uri, null, null, null, CallLog.Calls.DATE + " DESC LIMIT " + count);
    }
}
