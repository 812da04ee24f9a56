package com.ua.selvirex.contacthdwidgets.service;

import android.app.Activity;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.ua.selvirex.contacthdwidgets.db.UserDbSchema;
import com.ua.selvirex.contacthdwidgets.db.entity.MessageThread;
import com.ua.selvirex.contacthdwidgets.helpers.UpdateDataHelper;
import com.ua.selvirex.contacthdwidgets.social.odnoklassniki.OdnoklassnikiManager;
import com.ua.selvirex.contacthdwidgets.utils.L;
import com.ua.selvirex.contacthdwidgets.utils.UIUtils;
import com.ua.selvirex.contacthdwidgetspromo.R;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Random;

public class UpdateService extends IntentService {

    private static final String TAG = UpdateService.class.getSimpleName();

    // Pending task ids, grouped by the class name of the caller
    public static HashMap<String, HashSet<Long>> taskIdsByClassName = new HashMap<>();

    private UpdateDataHelper updateDataHelper;

    OdnoklassnikiManager odnoklassnikiManager;

    /**
     * The helper and the manager are fetched once per service instance and shared by all intents
     * that instance handles.
     */
    public UpdateService() {
        super(TAG);
        updateDataHelper = UpdateDataHelper.getInstance();
        odnoklassnikiManager = OdnoklassnikiManager.getInstance();
    }

    /**
     * Queues an update on the IntentService worker thread, which handles intents one at a time in
     * arrival order. If a receiver is given, it gets 1 when a case starts, 4 when it finishes and
     * 3 with err_msg on an exception. Cases 9, 10, 11, 12, 16, 19, 20 and 21 never send.
     */
    public static void startAction(Context context, DetachableResultReceiver receiver, int argReqCode, Bundle extra) {
        Intent intent = null;
        try {
            intent = new Intent(Intent.ACTION_SYNC, null, context, UpdateService.class);
            if (receiver != null) {
                intent.putExtra("extra_receiver", receiver);
            }
            intent.putExtra("request_code", argReqCode);
            // This key must match the one removeClassFromStack builds from an Activity. It only
            // matches when the context passed in is that activity itself.
            intent.putExtra("class_name", context.getClass().getName());
            // Ids are random, not sequential. Two intents from the same caller class that draw the
            // same id share one set entry, so handling or removing one also removes the other.
            intent.putExtra("task_id", new Random().nextLong());
            if (extra != null) {
                // These extras are added after the fixed keys, so an extra bundle that carries
                // request_code, class_name or task_id replaces the values set above.
                intent.putExtras(extra);
            }
            // The id is registered before startService so that it is already in taskIdsByClassName when
            // onHandleIntent checks it on the worker thread.
            addTask(intent);
            context.startService(intent);
        } catch (Exception e) {
            L.e(TAG, "Start action exception. Action id = " + argReqCode);
            // The task never runs: its id is dropped and the receiver gets the error code.
            if (intent != null) removeTask(intent);
            if (receiver != null) {
                Bundle resData = new Bundle();
                resData.putInt("action", argReqCode);
                resData.putString("err_msg", context.getString(R.string.oops_check_internet_connection));
                receiver.send(3, resData);
            }
        }
    }

    /**
     * A missing task_id is stored as 0. A missing class_name is stored under the null key, which
     * HashMap accepts.
     */
    public static synchronized void addTask(Intent intent) {
        String className = intent.getStringExtra("class_name");
        long taskId = intent.getLongExtra("task_id", 0);
        HashSet<Long> taskStack = taskIdsByClassName.get(className);
        if (taskStack != null) {
            taskStack.add(taskId);
        } else {
            HashSet<Long> taskStack2 = new HashSet<>();
            taskStack2.add(taskId);
            taskIdsByClassName.put(className, taskStack2);
        }
    }

    /**
     * Leaves the set in the map even when it becomes empty. Only removeClassFromStack removes a
     * key.
     */
    public static synchronized void removeTask(Intent intent) {
        String className = intent.getStringExtra("class_name");
        long taskId = intent.getLongExtra("task_id", 0);
        HashSet<Long> taskStack = taskIdsByClassName.get(className);
        if (taskStack != null) {
            taskStack.remove(taskId);
        }
    }

    /**
     * Drops every pending id for this activity's class. Intents already queued for that class are
     * then skipped in onHandleIntent.
     */
    public static synchronized void removeClassFromStack(Activity activity) {
        String className = activity.getClass().getName();
        taskIdsByClassName.remove(className);
    }

    /**
     * Uses the same defaults as addTask, so an intent without task_id matches a stored 0.
     */
    public static synchronized boolean isContainTask(Intent intent) {
        String className = intent.getStringExtra("class_name");
        long taskId = intent.getLongExtra("task_id", 0);
        HashSet<Long> taskStack = taskIdsByClassName.get(className);
        if (taskStack != null) {
            return taskStack.contains(taskId);
        } else {
            return false;
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // This is null when startAction got no receiver. Cases 6, 7, 13 and 18 then refresh the
        // widget instead of replying with data.
        ResultReceiver receiver = intent.getParcelableExtra("extra_receiver");
        int queryCode = intent.getIntExtra("request_code", -1);
        // A task whose id is no longer registered is dropped without any callback to the receiver.
        // This happens when removeClassFromStack ran for the caller's class after startAction
        // queued the intent.
        if (!isContainTask(intent)) {
            return;
        }
        // The id is removed before the work starts, so each id is handled at most once even if the
        // work below throws.
        removeTask(intent);
        Bundle resData = new Bundle();
        resData.putInt("action", queryCode);
        resData.putSerializable("main_menu_item", intent.getSerializableExtra("main_menu_item"));
        try {
            switch (queryCode) {
                // Missed calls for all contacts with a phone number
                case 2:
                    if (receiver != null) receiver.send(1, resData);
                    Cursor contactCursor = getContentResolver().query(
                            UserDbSchema.CONTENT_URI,
                            new String[]{UserDbSchema.Columns.PHONE_NUMBER.getName()}, "9 <> '' and 9 NOT NULL",
                            null,
                            null);
                    // With no matching contacts nothing is updated, but the widgets are still
                    // refreshed and the finish code is still sent.
                    try {
                        if (contactCursor != null && contactCursor.getCount() > 0) {
                            contactCursor.moveToFirst();
                            do {
                                String phoneNumber = contactCursor.getString(0);
                                updateDataHelper.updateMissingCallsCount(this, phoneNumber);
                            } while (contactCursor.moveToNext());
                        }
                    } finally {
                        if (contactCursor != null) contactCursor.close();
                    }
                    refreshWidget(0);
                    sendBroadcast(new Intent().setAction("refresh_main_activity_content"));
                    if (receiver != null) receiver.send(4, resData);
                    break;
                // Last SMS for all contacts with a phone number
                case 4:
                    if (receiver != null) receiver.send(1, resData);
                    Cursor contactCursor2 = getContentResolver().query(
                            UserDbSchema.CONTENT_URI,
                            new String[]{UserDbSchema.Columns.PHONE_NUMBER.getName()}, "9 <> '' and 9 NOT NULL",
                            null,
                            null);
                    try {
                        if (contactCursor2 != null && contactCursor2.getCount() > 0) {
                            contactCursor2.moveToFirst();
                            do {
                                String phoneNumber = contactCursor2.getString(0);
                                updateDataHelper.updateLastSmsTextAndUnreadCount(this, phoneNumber);
                            } while (contactCursor2.moveToNext());
                        }
                    } finally {
                        if (contactCursor2 != null) contactCursor2.close();
                    }
                    refreshWidget(0);
                    sendBroadcast(new Intent().setAction("refresh_main_activity_content"));
                    if (receiver != null) receiver.send(4, resData);
                    break;
                // Missed calls for one phone number
                case 6:
                    if (receiver != null) receiver.send(1, resData);
                    // This sleep blocks the single worker thread, so every intent queued behind
                    // this one waits a second as well.
                    Thread.sleep(1000L);
                    String phoneNumber2 = intent.getStringExtra("phone_number");
                    int appWidgetId2 = intent.getIntExtra("appWidgetId", 0);
                    // The default is true, so callers that omit need_refresh still get a refresh
                    // when there is no receiver.
                    boolean needRefresh = intent.getBooleanExtra("need_refresh", true);
                    // The returned lookup key selects the row that is read back for the receiver.
                    // The widget refresh below does not depend on it.
                    String lookupKEY = updateDataHelper.updateMissingCallsCount(this, phoneNumber2);
                    // With a receiver, the counts are sent back and no widget refresh is
                    // broadcast. Without one, only the widget refresh and the main-activity
                    // broadcast happen.
                    if (receiver != null) {
                        Cursor contactCursor3 = getContentResolver().query(
                                UserDbSchema.CONTENT_URI,
                                new String[]{UserDbSchema.Columns.MISSED_CALL_COUNT.getName()}, UserDbSchema.Columns.LOOKUP_KEY + " = ?",
                                new String[]{lookupKEY},
                                UserDbSchema.SORT_ORDER_DESC_LIMIT_1);
                        if (contactCursor3 != null && contactCursor3.getCount() > 0) {
                            contactCursor3.moveToFirst();
                            // If no row matches, missing_call_count is simply absent from the
                            // bundle, and code 4 is still sent.
                            resData.putInt("missing_call_count", contactCursor3.getInt(0));
                        }
                        if (contactCursor3 != null) contactCursor3.close();
                        receiver.send(4, resData);
                    } else {
                        if (needRefresh) refreshWidget(appWidgetId2);
                        sendBroadcast(new Intent().setAction("refresh_main_activity_content"));
                    }
                    break;
                // Last SMS for one phone number
                case 7:
                    if (receiver != null) receiver.send(1, resData);
                    Thread.sleep(1000L);
                    String phoneNumber = intent.getStringExtra("phone_number");
                    int appWidgetId = intent.getIntExtra("appWidgetId", 0);
                    boolean needRefresh2 = intent.getBooleanExtra("need_refresh", true);
                    String lookupKey = updateDataHelper.updateLastSmsTextAndUnreadCount(this, phoneNumber);
                    if (receiver != null) {
                        Cursor contactCursor3 = getContentResolver().query(
                                UserDbSchema.CONTENT_URI,
                                new String[]{UserDbSchema.Columns.UNREAD_SMS_COUNT.getName(), UserDbSchema.Columns.LAST_SMS_TEXT.getName(),
                                        UserDbSchema.Columns.LAST_SMS_TEXT_DATE.getName(),
                                        UserDbSchema.Columns.UNREAD_SMS_IN_SEVERAL_THREAD.getName(), UserDbSchema.Columns.LAST_SMS_NUMBER.getName()
                                },
                                UserDbSchema.Columns.LOOKUP_KEY + " = ?", new String[]{lookupKey},
                                UserDbSchema.SORT_ORDER_DESC_LIMIT_1);
                        if (contactCursor3 != null && contactCursor3.getCount() > 0) {
                            contactCursor3.moveToFirst();
                            resData.putInt("unread_sms_count", contactCursor3.getInt(0));
                            resData.putString("last_sms_text", contactCursor3.getString(1));
                            resData.putLong("last_sms_text_date", contactCursor3.getLong(2));
                            // The flag is true only when the stored value is exactly 1. Any other
                            // number gives false.
                            resData.putBoolean("unread_sms_in_several_thread", contactCursor3.getInt(3) == 1);
                            resData.putString("last_sms_number", contactCursor3.getString(4));
                        }
                        if (contactCursor3 != null) contactCursor3.close();
                        receiver.send(4, resData);
                    } else {
                        if (needRefresh2) refreshWidget(appWidgetId);
                        sendBroadcast(new Intent().setAction("refresh_main_activity_content"));
                    }
                    break;
                // Missed calls and last SMS for all contacts with a phone number
                case 8:
                    if (receiver != null) receiver.send(1, resData);
                    Cursor contactCursor4 = getContentResolver().query(
                            UserDbSchema.CONTENT_URI,
                            new String[]{UserDbSchema.Columns.PHONE_NUMBER.getName()}, "9 <> '' and 9 NOT NULL",
                            null,
                            null);
                    try {
                        if (contactCursor4 != null && contactCursor4.getCount() > 0) {
                            contactCursor4.moveToFirst();
                            do {
                                String phoneNumber3 = contactCursor4.getString(0);
                                updateDataHelper.updateMissingCallsCount(this, phoneNumber3);
                                updateDataHelper.updateLastSmsTextAndUnreadCount(this, phoneNumber3);
                            } while (contactCursor4.moveToNext());
                        }
                    } finally {
                        if (contactCursor4 != null) contactCursor4.close();
                    }
                    refreshWidget(0);
                    sendBroadcast(new Intent().setAction("refresh_main_activity_content"));
                    if (receiver != null) receiver.send(4, resData);
                    break;
                // Wait, then refresh the widget
                case 9:
                    int appWidgetId7 = intent.getIntExtra("appWidgetId", 0);
                    // The value is in milliseconds because it goes straight into Thread.sleep.
                    // Zero or a negative value refreshes at once.
                    int timeToWait = intent.getIntExtra("time_to_wait", 0);
                    if (timeToWait > 0) Thread.sleep(timeToWait);
                    refreshWidget(appWidgetId7);
                    break;
                // Vkontakte online status
                case 10:
                    // When offline, the widget and main-activity refresh broadcasts still go out,
                    // using whatever data is already stored.
                    if (UIUtils.isOnline(this)) updateDataHelper.updateVkontakteOnlineStatus(this);
                    sendBroadcast(new Intent().setAction("com.ua.selvirex.contacthdwidgets.APPWIDGET_REFRESH"));
                    sendBroadcast(new Intent().setAction("refresh_main_activity_content"));
                    break;
                // Unread Vkontakte count for all linked contacts
                case 11:
                    if (UIUtils.isOnline(this)) {
                        Cursor contactCursor5 = getContentResolver().query(
                                UserDbSchema.CONTENT_URI,
                                UserDbSchema.OtherQuery.PROJECTION,
                                "3 IS NOT NULL",
                                null,
                                null);
                        try {
                            if (contactCursor5 != null && contactCursor5.getCount() > 0) {
                                contactCursor5.moveToFirst();
                                do {
                                    // Indexes 1 and 3 depend on the column order of
                                    // OtherQuery.PROJECTION. Reordering that projection changes what
                                    // is read here.
                                    String user_id = contactCursor5.getString(1);
                                    String vkontakte_id = contactCursor5.getString(3);
                                    updateDataHelper.updateUnreadVkontakteCount(this, user_id, vkontakte_id);
                                } while (contactCursor5.moveToNext());
                            }
                        } finally {
                            if (contactCursor5 != null) contactCursor5.close();
                        }
                    }
                    sendBroadcast(new Intent().setAction("com.ua.selvirex.contacthdwidgets.APPWIDGET_REFRESH"));
                    sendBroadcast(new Intent().setAction("refresh_main_activity_content"));
                    break;
                // Vkontakte online status and unread count for all linked contacts
                case 12:
                    if (UIUtils.isOnline(this)) {
                        Cursor contactCursor6 = getContentResolver().query(
                                UserDbSchema.CONTENT_URI,
                                UserDbSchema.OtherQuery.PROJECTION,
                                "3 IS NOT NULL",
                                null,
                                null);
                        try {
                            if (contactCursor6 != null && contactCursor6.getCount() > 0) {
                                contactCursor6.moveToFirst();
                                // Unlike case 10, the online status is refreshed only when at least
                                // one contact matched the query.
                                updateDataHelper.updateVkontakteOnlineStatus(this);
                                do {
                                    String user_id = contactCursor6.getString(1);
                                    String vkontakte_id = contactCursor6.getString(3);
                                    updateDataHelper.updateUnreadVkontakteCount(this, user_id, vkontakte_id);
                                } while (contactCursor6.moveToNext());
                            }
                        } finally {
                            if (contactCursor6 != null) contactCursor6.close();
                        }
                    }
                    sendBroadcast(new Intent().setAction("com.ua.selvirex.contacthdwidgets.APPWIDGET_REFRESH"));
                    sendBroadcast(new Intent().setAction("refresh_main_activity_content"));
                    break;
                // Vkontakte data for one contact
                case 13:
                    if (receiver != null) receiver.send(1, resData);
                    String user_id = intent.getStringExtra("user_id");
                    String vkontakte_id = intent.getStringExtra("vkontakte_id");
                    int appWidgetId3 = intent.getIntExtra("appWidgetId", 0);
                    if (UIUtils.isOnline(this)) {
                        updateDataHelper.updateVkontakteOnlineStatus(this);
                        updateDataHelper.updateUnreadVkontakteCount(this, user_id, vkontakte_id);
                    }
                    if (receiver != null) {
                        Cursor contactCursor3 = getContentResolver().query(
                                UserDbSchema.CONTENT_URI,
                                new String[]{UserDbSchema.Columns.VKONTAKTE_ONLINE_STATUS.getName(),
                                        UserDbSchema.Columns.UNREAD_VKONTAKTE_COUNT.getName(),
                                        UserDbSchema.Columns.LAST_VKONTAKTE_TEXT.getName(),
                                        UserDbSchema.Columns.LAST_VKONTAKTE_TEXT_DATE.getName()
                                },
                                UserDbSchema.Columns.VKONTAKTE_ID + " = ?", new String[]{vkontakte_id},
                                null);
                        // The lookup is by vkontakte_id with no sort order. If several rows share
                        // the id, the first row returned is the one reported.
                        if (contactCursor3 != null && contactCursor3.getCount() > 0) {
                            contactCursor3.moveToFirst();
                            resData.putString("vkontakte_online_status", contactCursor3.getString(0));
                            resData.putInt("unread_vkontakte_count", contactCursor3.getInt(1));
                            resData.putString("last_vkontakte_text", contactCursor3.getString(2));
                            resData.putLong("last_vkontakte_text_date", contactCursor3.getLong(3));
                        }
                        if (contactCursor3 != null) contactCursor3.close();
                        receiver.send(4, resData);
                    } else {
                        refreshWidget(appWidgetId3);
                        sendBroadcast(new Intent().setAction("refresh_main_activity_content"));
                    }
                    break;
                // Missed calls and last SMS for one phone number
                case 15:
                    if (receiver != null) receiver.send(1, resData);
                    String phoneNumber4 = intent.getStringExtra("phone_number");
                    int appWidgetId5 = intent.getIntExtra("appWidgetId", 0);
                    // The widget is refreshed after both updates, so it never shows only half of
                    // the change.
                    updateDataHelper.updateMissingCallsCount(this, phoneNumber4);
                    updateDataHelper.updateLastSmsTextAndUnreadCount(this, phoneNumber4);
                    refreshWidget(appWidgetId5);
                    sendBroadcast(new Intent().setAction("refresh_main_activity_content"));
                    if (receiver != null) receiver.send(4, resData);
                    break;
                // Mark calls of one phone number as not missed
                case 16:
                    String phoneNumber3 = intent.getStringExtra("phone_number");
                    // This case sends no broadcast and no receiver code, so callers must trigger a
                    // refresh themselves if they need one.
                    updateDataHelper.updateContactCallsAsNotMissed(this, phoneNumber3);
                    break;
                // Odnoklassniki data for one contact
                case 18:
                    if (receiver != null)
                        receiver.send(1, resData);
                    intent.getStringExtra("user_id");
                    String odnoklassniki_id = intent.getStringExtra("odnoklassniki_id");
                    int appWidgetId4 = intent.getIntExtra("appWidgetId", 0);
                    // Only the online status is fetched here. The unread count and last text sent
                    // back are whatever is already stored for this id.
                    if (UIUtils.isOnline(this))
                        updateDataHelper.updateOdnoklassnikiOnlineStatus(this);
                    if (receiver != null) {
                        Cursor contactCursor3 = getContentResolver().query(
                                UserDbSchema.CONTENT_URI,
                                new String[]{UserDbSchema.Columns.ODNOKLASSNIKI_ONLINE_STATUS.getName(),
                                        UserDbSchema.Columns.UNREAD_ODNOKLASSNIKI_COUNT.getName(),
                                        UserDbSchema.Columns.LAST_ODNOKLASSNIKI_TEXT.getName(),
                                        UserDbSchema.Columns.LAST_ODNOKLASSNIKI_TEXT_DATE.getName()
                                },
                                UserDbSchema.Columns.ODNOKLASSNIKI_ID + " = ?", new String[]{odnoklassniki_id},
                                null);
                        if (contactCursor3 != null && contactCursor3.getCount() > 0) {
                            contactCursor3.moveToFirst();
                            resData.putString("odnoklassniki_online_status", contactCursor3.getString(0));
                            resData.putInt("unread_odnoklassniki_count", contactCursor3.getInt(1));
                            resData.putString("last_odnoklassniki_text", contactCursor3.getString(2));
                            resData.putLong("last_odnoklassniki_text_date", contactCursor3.getLong(3));
                        }
                        if (contactCursor3 != null) contactCursor3.close();
                        receiver.send(4, resData);
                    } else {
                        refreshWidget(appWidgetId4);
                        sendBroadcast(new Intent().setAction("refresh_main_activity_content"));
                    }
                    break;
                // Odnoklassniki online status
                case 19:
                    if (UIUtils.isOnline(this))
                        updateDataHelper.updateOdnoklassnikiOnlineStatus(this);
                    sendBroadcast(new Intent().setAction("com.ua.selvirex.contacthdwidgets.APPWIDGET_REFRESH"));
                    sendBroadcast(new Intent().setAction("refresh_main_activity_content"));
                    break;
                // Contacts linked to Odnoklassniki are only queried here
                case 20:
                    if (UIUtils.isOnline(this)) {
                        Cursor contactCursor5 = getContentResolver().query(
                                UserDbSchema.CONTENT_URI,
                                UserDbSchema.OtherQuery.PROJECTION,
                                "4 IS NOT NULL",
                                null,
                                null);
                        if (contactCursor5 != null && contactCursor5.getCount() > 0) {
                            contactCursor5.moveToFirst();
                        }
                        if (contactCursor5 != null) contactCursor5.close();
                    }
                    sendBroadcast(new Intent().setAction("com.ua.selvirex.contacthdwidgets.APPWIDGET_REFRESH"));
                    sendBroadcast(new Intent().setAction("refresh_main_activity_content"));
                    break;
                // Odnoklassniki online status and unread count for all linked contacts
                case 21:
                    if (UIUtils.isOnline(this)) {
                        Cursor contactCursor7 = getContentResolver().query(
                                UserDbSchema.CONTENT_URI,
                                UserDbSchema.OtherQuery.PROJECTION,
                                "4 IS NOT NULL",
                                null,
                                null);
                        try {
                            if (contactCursor7 != null && contactCursor7.getCount() > 0) {
                                contactCursor7.moveToFirst();
                                // The conversation list is fetched once for all contacts. A contact
                                // with no entry gets null passed on as its thread.
                                HashMap<String, MessageThread> messageList = odnoklassnikiManager.getConversationArrayList();
                                updateDataHelper.updateOdnoklassnikiOnlineStatus(this);
                                do {
                                    String user_id2 = contactCursor7.getString(1);
                                    // Index 4 depends on the column order of OtherQuery.PROJECTION,
                                    // just like indexes 1 and 3 in case 11.
                                    String odnoklassniki_id2 = contactCursor7.getString(4);
                                    updateDataHelper.updateUnreadOdnoklassnikiCount(this, user_id2, odnoklassniki_id2, messageList.get(odnoklassniki_id2));
                                } while (contactCursor7.moveToNext());
                            }
                        } finally {
                            if (contactCursor7 != null) contactCursor7.close();
                        }
                    }
                    sendBroadcast(new Intent().setAction("com.ua.selvirex.contacthdwidgets.APPWIDGET_REFRESH"));
                    sendBroadcast(new Intent().setAction("refresh_main_activity_content"));
                    break;
            }
        } catch (Exception e) {
            L.e(TAG, e.getMessage());
            resData.putString("err_msg", getString(R.string.oops_check_internet_connection));
            if (receiver != null) receiver.send(3, resData);
        }
    }

    public void refreshWidget(int appWidgetId) {
        // An id of 0 means the broadcast carries no appWidgetId extra. Cases 2, 4 and 8 pass 0,
        // and so do intents that omit appWidgetId.
        if (appWidgetId == 0) {
            sendBroadcast(new Intent().setAction("com.ua.selvirex.contacthdwidgets.APPWIDGET_REFRESH"));
        } else {
            Intent intent = new Intent();
            intent.setAction("com.ua.selvirex.contacthdwidgets.APPWIDGET_REFRESH");
            intent.putExtra("appWidgetId", appWidgetId);
            sendBroadcast(intent);
        }
    }
}
