/*
 * Recomputes per-contact counters, last-message fields and online states, and writes them into the
 * user table at UserDbSchema.CONTENT_URI. The call and SMS methods resolve a phone number to a
 * contact lookup key and gather data from every number of that contact. They then update the rows
 * with that key and return the key. The VKontakte methods write from VkontakteManager listener
 * callbacks, so their updates land only when the listener is invoked. Odnoklassniki status is
 * fetched through a direct return value. One lazily created instance is shared.
 */
package com.ua.selvirex.contacthdwidgets.helpers;

import static com.ua.selvirex.contacthdwidgets.db.UserDbSchema.CONTENT_URI;
import static com.ua.selvirex.contacthdwidgets.db.UserDbSchema.Columns.ID;
import static com.ua.selvirex.contacthdwidgets.db.UserDbSchema.Columns.LAST_ODNOKLASSNIKI_TEXT;
import static com.ua.selvirex.contacthdwidgets.db.UserDbSchema.Columns.LAST_ODNOKLASSNIKI_TEXT_DATE;
import static com.ua.selvirex.contacthdwidgets.db.UserDbSchema.Columns.LAST_SMS_NUMBER;
import static com.ua.selvirex.contacthdwidgets.db.UserDbSchema.Columns.LAST_SMS_TEXT;
import static com.ua.selvirex.contacthdwidgets.db.UserDbSchema.Columns.LAST_SMS_TEXT_DATE;
import static com.ua.selvirex.contacthdwidgets.db.UserDbSchema.Columns.LAST_VKONTAKTE_TEXT;
import static com.ua.selvirex.contacthdwidgets.db.UserDbSchema.Columns.LAST_VKONTAKTE_TEXT_DATE;
import static com.ua.selvirex.contacthdwidgets.db.UserDbSchema.Columns.LOOKUP_KEY;
import static com.ua.selvirex.contacthdwidgets.db.UserDbSchema.Columns.MISSED_CALL_COUNT;
import static com.ua.selvirex.contacthdwidgets.db.UserDbSchema.Columns.ODNOKLASSNIKI_ID;
import static com.ua.selvirex.contacthdwidgets.db.UserDbSchema.Columns.ODNOKLASSNIKI_ONLINE_STATUS;
import static com.ua.selvirex.contacthdwidgets.db.UserDbSchema.Columns.UNREAD_ODNOKLASSNIKI_COUNT;
import static com.ua.selvirex.contacthdwidgets.db.UserDbSchema.Columns.UNREAD_SMS_COUNT;
import static com.ua.selvirex.contacthdwidgets.db.UserDbSchema.Columns.UNREAD_SMS_IN_SEVERAL_THREAD;
import static com.ua.selvirex.contacthdwidgets.db.UserDbSchema.Columns.UNREAD_VKONTAKTE_COUNT;
import static com.ua.selvirex.contacthdwidgets.db.UserDbSchema.Columns.VKONTAKTE_ID;
import static com.ua.selvirex.contacthdwidgets.db.UserDbSchema.Columns.VKONTAKTE_ONLINE_STATUS;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.ua.selvirex.contacthdwidgets.db.entity.MessageThread;
import com.ua.selvirex.contacthdwidgets.social.odnoklassniki.OdnoklassnikiManager;
import com.ua.selvirex.contacthdwidgets.social.vkontakte.VkontakteManager;
import com.ua.selvirex.contacthdwidgets.utils.CallUtils;
import com.ua.selvirex.contacthdwidgets.utils.ContactUtils;
import com.ua.selvirex.contacthdwidgets.utils.SmsUtils;
import com.vk.sdk.api.model.VKApiMessage;
import com.vk.sdk.api.model.VKList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class UpdateDataHelper {

    private static UpdateDataHelper instance = null;

    /**
     * Creates the instance on the first call and returns that same object afterwards.
     */
    public static UpdateDataHelper getInstance() {
        if (instance == null) {
            instance = new UpdateDataHelper();
        }
        return instance;
    }

    /**
     * Adds up the missed calls of every number the matching contact has. For example, a contact
     * with two numbers having 2 and 1 missed calls gets a MISSED_CALL_COUNT of 3. That total is
     * written to each user row with the contact's lookup key. The key is returned so callers know
     * which rows changed.
     */
    public String updateMissingCallsCount(Context context, String phoneNumber) {
        String lookupKey = ContactUtils.getLookupKeyByPhoneNumber(context, phoneNumber);
        String[] phoneNumberArray = ContactUtils.getPhoneArrayByLookupKey(context, lookupKey);

        int missedCallCount = 0;
        for (String number : phoneNumberArray) {
            missedCallCount = missedCallCount + CallUtils.getMissedCallCount(context, number);
        }

        ContentValues updateValues = new ContentValues();
        updateValues.put(MISSED_CALL_COUNT.getName(), missedCallCount);
        context.getContentResolver().update(CONTENT_URI,
                updateValues,
                LOOKUP_KEY + " = ?",
                new String[]{lookupKey});

        return lookupKey;
    }

    /**
     * Gathers unread SMS and the newest message across all numbers of the contact. It writes the
     * count, last text, its date, its number and the several-thread flag into the rows with that
     * lookup key, then returns the key.
     */
    public String updateLastSmsTextAndUnreadCount(Context context, String phoneNumber) {
        String lookupKey = ContactUtils.getLookupKeyByPhoneNumber(context, phoneNumber);
        String[] phoneNumberArray = ContactUtils.getPhoneArrayByLookupKey(context, lookupKey);

        int unreadSmsCount = 0;
        String lastSmsText = "";
        long dateLastSms = 0;
        String lastSmsNumber = "";
        // Becomes true once a second number with unread messages is found. For example, number A
        // has 2 unread and number B has 1. When B is reached, the running total is already 2, so
        // the flag is set, and the total ends at 3.
        Boolean unreadSmsInSeveralThread = false;

        for (String number : phoneNumberArray) {
            int tempUnreadSmsCount = SmsUtils.getUnreadSmsCount(context, number);
            if (tempUnreadSmsCount > 0 && unreadSmsCount > 0) {
                unreadSmsInSeveralThread = true;
            }
            unreadSmsCount = unreadSmsCount + tempUnreadSmsCount;

            long tempDate = SmsUtils.getLastSmsDate(context, number);
            // Strict comparison keeps the earlier number when two dates tie. If no number has a
            // date above 0, the text and number stay "" and the date stays 0.
            if (tempDate > dateLastSms) {
                dateLastSms = tempDate;
                lastSmsText = SmsUtils.getLastSmsText(context, number);
                lastSmsNumber = number;
            }
        }

        ContentValues updateValues = new ContentValues();
        updateValues.put(UNREAD_SMS_COUNT.getName(), unreadSmsCount);
        updateValues.put(LAST_SMS_TEXT.getName(), lastSmsText);
        updateValues.put(LAST_SMS_TEXT_DATE.getName(), dateLastSms);
        updateValues.put(UNREAD_SMS_IN_SEVERAL_THREAD.getName(), unreadSmsInSeveralThread);
        updateValues.put(LAST_SMS_NUMBER.getName(), lastSmsNumber);

        context.getContentResolver().update(CONTENT_URI,
                updateValues,
                LOOKUP_KEY + " = ?",
                new String[]{lookupKey});

        return lookupKey;
    }

    /**
     * With a VKontakte id, asks for that conversation's history, passing 11, and writes results in
     * the callback. With only a user id, the row is reset to zero unread, text "-" and date 0.
     * When both ids are empty, nothing is written.
     */
    public void updateUnreadVkontakteCount(Context context, String userId, String vkontakteId) {
        if (!TextUtils.isEmpty(vkontakteId)) {
            final VkontakteManager vkontakteManager = VkontakteManager.getInstance();
            vkontakteManager.getMessageHistory(vkontakteId, 11, new VkontakteManager.OnGetVkMessagesListListener() {
                @Override
                public void onGetVkMessagesListSuccess(VKList<VKApiMessage> vkApiMessageVKList) {
                    if (vkApiMessageVKList != null) {
                        int unreadVkontakteCount = 0;
                        for (VKApiMessage message : vkApiMessageVKList) {
                            // Counts only incoming messages that are still unread. Outgoing
                            // messages never add to the count.
                            if (!message.read_state && !message.out) {
                                unreadVkontakteCount = unreadVkontakteCount + 1;
                            }
                        }

                        ContentValues updateValues = new ContentValues();
                        updateValues.put(UNREAD_VKONTAKTE_COUNT.getName(), unreadVkontakteCount);

                        if (vkApiMessageVKList.size() > 0) {
                            // The first list element is treated as the latest message. Its date is
                            // multiplied by 1000 to turn seconds into milliseconds before storing.
                            VKApiMessage lastMessage = vkApiMessageVKList.get(0);
                            updateValues.put(LAST_VKONTAKTE_TEXT.getName(), lastMessage.body);
                            updateValues.put(LAST_VKONTAKTE_TEXT_DATE.getName(), lastMessage.date * 1000);
                        } else {
                            // An empty history stores the same "-" and date 0 placeholders used
                            // when no id is linked.
                            updateValues.put(LAST_VKONTAKTE_TEXT.getName(), "-");
                            updateValues.put(LAST_VKONTAKTE_TEXT_DATE.getName(), 0);
                        }

                        context.getContentResolver().update(CONTENT_URI,
                                updateValues,
                                VKONTAKTE_ID + " = ?",
                                new String[]{vkontakteId});
                    }
                }

                // A failed request writes nothing, so the stored count and text stay as they were.
                @Override
                public void onGetVkMessagesListFail(String result) {
                }
            });

        } else if (!TextUtils.isEmpty(userId)) {
            ContentValues updateValues = new ContentValues();
            updateValues.put(UNREAD_VKONTAKTE_COUNT.getName(), 0);
            updateValues.put(LAST_VKONTAKTE_TEXT.getName(), "-");
            updateValues.put(LAST_VKONTAKTE_TEXT_DATE.getName(), 0);
            context.getContentResolver().update(CONTENT_URI,
                    updateValues,
                    ID + " = ?",
                    new String[]{userId});
        }
    }

    /**
     * Asks VkontakteManager for the friends online on the site and on mobile. On success it marks
     * every row "offline", then sets "online" and "online_mobile" through OR filters of VKontakte
     * ids. On failure every row is marked "offline".
     */
    public void updateVkontakteOnlineStatus(final Context context) {
        final VkontakteManager vkontakteManager = VkontakteManager.getInstance();
        vkontakteManager.getFriendsOnlineStatus(new VkontakteManager.OnGetVkFriendsOnlineStatusListener() {
            @Override
            public void onGetVkOnlineStatusSuccess(ArrayList<String> onlineFriendList, ArrayList<String> onlineMobileFriendList) {
                ContentValues updateValuesSite = new ContentValues();
                ContentValues updateValuesMobile = new ContentValues();

                updateValuesSite.put(VKONTAKTE_ONLINE_STATUS.getName(), "online");
                updateValuesMobile.put(VKONTAKTE_ONLINE_STATUS.getName(), "online_mobile");

                String whereStatementSite = "";
                String whereStatementMobile = "";
                // Builds VKONTAKTE_ID = 12 or VKONTAKTE_ID = 34 with ids inserted inline, without
                // quotes or selection arguments.
                for (String id : onlineFriendList) {
                    if (TextUtils.isEmpty(whereStatementSite)) {
                        whereStatementSite = VKONTAKTE_ID + " = " +
                                id;
                    } else {
                        whereStatementSite = whereStatementSite + " or " + VKONTAKTE_ID + " = " +
                                id;
                    }
                }

                for (String id : onlineMobileFriendList) {
                    if (TextUtils.isEmpty(whereStatementMobile)) {
                        whereStatementMobile = VKONTAKTE_ID + " = " +
                                id;
                    } else {
                        whereStatementMobile = whereStatementMobile + " or " + VKONTAKTE_ID + " = " +
                                id;
                    }
                }

                // The global reset must run before the two targeted updates, or it would wipe
                // them. An id present in both lists ends as "online_mobile", because that update
                // runs last.
                ContentValues updateValues = new ContentValues();
                updateValues.put(VKONTAKTE_ONLINE_STATUS.getName(), "offline");

                context.getContentResolver().update(
                        CONTENT_URI,
                        updateValues,
                        null,
                        null);

                // Skipped for an empty list, because an empty selection would apply "online" to
                // every row.
                if (!TextUtils.isEmpty(whereStatementSite)) {
                    context.getContentResolver().update(
                            CONTENT_URI,
                            updateValuesSite,
                            whereStatementSite
                            ,
                            null);
                }

                if (!TextUtils.isEmpty(whereStatementMobile)) {
                    context.getContentResolver().update(
                            CONTENT_URI,
                            updateValuesMobile,
                            whereStatementMobile,
                            null);
                }
            }

            @Override
            public void onGetVkOnlineStatusFail(String result) {
                ContentValues updateValues = new ContentValues();
                updateValues.put(VKONTAKTE_ONLINE_STATUS.getName(), "offline");

                context.getContentResolver().update(
                        CONTENT_URI,
                        updateValues,
                        null,
                        null);
            }
        });
    }

    /**
     * Copies the given thread's unread count and last message into the rows with this
     * Odnoklassniki id. A null thread writes nothing. Without an Odnoklassniki id, the row with
     * the given user id is reset to 0, "-" and date 0.
     */
    public void updateUnreadOdnoklassnikiCount(Context context, String userId, String odnoklassnikiId, MessageThread messageThread) {
        if (!TextUtils.isEmpty(odnoklassnikiId)) {
            if (messageThread != null) {
                ContentValues updateValues = new ContentValues();
                updateValues.put(UNREAD_ODNOKLASSNIKI_COUNT.getName(), messageThread.getUnreadMessageCount());

                // An empty message text stores the "-" placeholder with date 0 instead of the
                // thread's date.
                if (!TextUtils.isEmpty(messageThread.getMessage())) {
                    updateValues.put(LAST_ODNOKLASSNIKI_TEXT.getName(), messageThread.getMessage());
                    updateValues.put(LAST_ODNOKLASSNIKI_TEXT_DATE.getName(), messageThread.getLastMessageDate());
                } else {
                    updateValues.put(LAST_ODNOKLASSNIKI_TEXT.getName(), "-");
                    updateValues.put(LAST_ODNOKLASSNIKI_TEXT_DATE.getName(), 0);
                }

                context.getContentResolver().update(CONTENT_URI,
                        updateValues,
                        ODNOKLASSNIKI_ID + " = ?",
                        new String[]{odnoklassnikiId});
            }
        } else if (!TextUtils.isEmpty(userId)) {
            ContentValues updateValues = new ContentValues();
            updateValues.put(UNREAD_ODNOKLASSNIKI_COUNT.getName(), 0);
            updateValues.put(LAST_ODNOKLASSNIKI_TEXT.getName(), "-");
            updateValues.put(LAST_ODNOKLASSNIKI_TEXT_DATE.getName(), 0);
            context.getContentResolver().update(CONTENT_URI,
                    updateValues,
                    ID + " = ?",
                    new String[]{userId});
        }
    }

    /**
     * Gets a map from Odnoklassniki id to status string. Rows whose status is "web", "mobile" or
     * "offline" are updated with one OR filter per status. A null or empty map marks every row
     * "offline".
     */
    public void updateOdnoklassnikiOnlineStatus(final Context context) {
        final OdnoklassnikiManager odnoklassnikiManager = OdnoklassnikiManager.getInstance();
        HashMap<String, String> odnoklassnikiFriendStatusMap = odnoklassnikiManager.getFriendsOnlineStatus(context);

        if (odnoklassnikiFriendStatusMap != null && odnoklassnikiFriendStatusMap.size() > 0) {
            ContentValues updateValuesWebStatus = new ContentValues();
            ContentValues updateValuesMobileStatus = new ContentValues();
            ContentValues updateValuesOfflineStatus = new ContentValues();


            updateValuesWebStatus.put(ODNOKLASSNIKI_ONLINE_STATUS.getName(), "web");
            updateValuesMobileStatus.put(ODNOKLASSNIKI_ONLINE_STATUS.getName(), "mobile");
            updateValuesOfflineStatus.put(ODNOKLASSNIKI_ONLINE_STATUS.getName(), "offline");

            String whereStatementWebStatus = "";
            String whereStatementMobileStatus = "";
            String whereStatementOfflineStatus = "";

            for (Map.Entry<String, String> entry : odnoklassnikiFriendStatusMap.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();

                // Status values other than these three are ignored, so those rows keep their
                // earlier status.
                if ("web".equals(value)) {
                    if (TextUtils.isEmpty(whereStatementWebStatus)) {
                        whereStatementWebStatus = ODNOKLASSNIKI_ID + " = " +
                                key;
                    } else {
                        whereStatementWebStatus = whereStatementWebStatus + " or " + ODNOKLASSNIKI_ID + " = " +
                                key;
                    }
                } else if ("mobile".equals(value)) {
                    if (TextUtils.isEmpty(whereStatementMobileStatus)) {
                        whereStatementMobileStatus = ODNOKLASSNIKI_ID + " = " +
                                key;
                    } else {
                        whereStatementMobileStatus = whereStatementMobileStatus + " or " + ODNOKLASSNIKI_ID + " = " +
                                key;
                    }
                } else if ("offline".equals(value)) {
                    if (TextUtils.isEmpty(whereStatementOfflineStatus)) {
                        whereStatementOfflineStatus = ODNOKLASSNIKI_ID + " = " +
                                key;
                    } else {
                        whereStatementOfflineStatus = whereStatementOfflineStatus + " or " + ODNOKLASSNIKI_ID + " = " +
                                key;
                    }
                }
            }

            // Rows whose id is not in the map are not reset here, unlike the VKontakte flow. Each
            // update runs only when its filter is non-empty, so an empty filter never touches
            // every row.
            if (!TextUtils.isEmpty(whereStatementWebStatus)) {
                context.getContentResolver().update(
                        CONTENT_URI,
                        updateValuesWebStatus,
                        whereStatementWebStatus
                        ,
                        null);
            }

            if (!TextUtils.isEmpty(whereStatementMobileStatus)) {
                context.getContentResolver().update(
                        CONTENT_URI,
                        updateValuesMobileStatus,
                        whereStatementMobileStatus,
                        null);
            }

            if (!TextUtils.isEmpty(whereStatementOfflineStatus)) {
                context.getContentResolver().update(
                        CONTENT_URI,
                        updateValuesOfflineStatus,
                        whereStatementOfflineStatus,
                        null);
            }

        } else {
            // No status data at all means every row is set to "offline".
            ContentValues updateValues = new ContentValues();
            updateValues.put(ODNOKLASSNIKI_ONLINE_STATUS.getName(), "offline");

            context.getContentResolver().update(
                    CONTENT_URI,
                    updateValues,
                    null,
                    null);
        }
    }

    /**
     * Clears the new-missed state for each number of the contact that owns phoneNumber. The stored
     * MISSED_CALL_COUNT column is not written here.
     */
    public void updateContactCallsAsNotMissed(Context context, String phoneNumber) {
        String lookupKey = ContactUtils.getLookupKeyByPhoneNumber(context, phoneNumber);
        String[] phoneNumberArray = ContactUtils.getPhoneArrayByLookupKey(context, lookupKey);

        for (String number : phoneNumberArray) {
            CallUtils.removeCallFromNewMissed(context, number);
        }
    }

}
