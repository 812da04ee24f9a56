/*
 * Maps a call log call type to the drawable for its icon.
 */
package com.ua.selvirex.contacthdwidgets.widgetdata;

import android.provider.CallLog;

import com.ua.selvirex.contacthdwidgetspromo.R;

public class CallType {

    /**
     * Incoming, outgoing and missed calls each get their own icon. Any other type value falls back
     * to the incoming icon.
     */
    public static int getCallTypeResId(int callType) {

        int resId;

        switch (callType) {
            case CallLog.Calls.INCOMING_TYPE:
                resId = R.drawable.call_type_icon_incoming;
                break;
            case CallLog.Calls.OUTGOING_TYPE:
                resId = R.drawable.call_type_icon_outgoing;
                break;
            case CallLog.Calls.MISSED_TYPE:
                resId = R.drawable.call_type_icon_missed;
                break;
            default:
                resId = R.drawable.call_type_icon_incoming;
                break;
        }

        return resId;

    }

}
