/*
 * Binds click actions to views in home-screen widget RemoteViews so that each tap goes through
 * RedirectActivity instead of launching the target directly. The channel helpers get a target
 * Intent from IntentUtils and pass it to setIntentToWidget. That method either wraps the target in
 * a per-widget PendingIntent for a single view, or attaches it as a fill-in intent for a
 * collection item. In both cases the target travels as a String extra named "intent_uri", together
 * with the widget id and, for call and SMS targets, a copied phone account handle. Target intents
 * passed in are changed in place.
 */
package com.ua.selvirex.contacthdwidgets.utils;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.ua.selvirex.contacthdwidgets.activity.RedirectActivity;
import com.ua.selvirex.contacthdwidgets.activity.UsersPhotoListActivity;
import com.ua.selvirex.contacthdwidgets.db.entity.User;
import com.ua.selvirex.contacthdwidgets.db.entity.Widget;
import com.ua.selvirex.contacthdwidgets.enums.ContactType;

/**
 * Holds only static helpers with no fields, so every result depends only on the arguments passed
 * in.
 */
public class RemoteViewClickActionUtils {

    /**
     * Builds a PendingIntent that opens RedirectActivity for one widget. Unlike getRedirectIntent,
     * it carries no "intent_uri" target, only the action, flags and widget id.
     */
    public static PendingIntent getRedirectPendingIntentForGroup(Context context, int widgetId) {

        Intent intent = new Intent();
        intent.setClass(context, RedirectActivity.class);
        intent.setAction("com.ua.selvirex.contacthdwidgetspromo.REDIRECT");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        // Data unique per widget so each widget keeps its own PendingIntent
        Uri data = Uri.withAppendedPath(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)
                + "://widget/id/"), String.valueOf(widgetId));
        // The URI is built from the intent before its data is set, so it encodes the action,
        // component, flags and widget-id extra. Widget 7, for example, gets data ending in
        // "://widget/id/7". With the request code fixed at 0, this differing data is what keeps
        // FLAG_UPDATE_CURRENT from reusing another widget's PendingIntent.
        intent.setData(data);
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * isList chooses how the tap is delivered. False binds a complete PendingIntent to the view.
     * True only sets a fill-in intent, which RemoteViews merges into a PendingIntent template set
     * on the enclosing collection, so it has no effect without such a template.
     */
    public static void setIntentToWidget(Context context, RemoteViews remoteViews,
                                         int onClickViewId, int widgetId, boolean isList, Intent intentToRedirect) {
        if (!isList) {
            PendingIntent actionPendingIntent =
                    getRedirectPendingIntentForSingle(context, widgetId, intentToRedirect);
            remoteViews.setOnClickPendingIntent(onClickViewId, actionPendingIntent);
        } else {

            // Only the widget id is added to the target in this branch; the launch flags that
            // getRedirectIntent adds are not applied here.
            intentToRedirect.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);

            Intent clickIntent = new Intent();
            // The handle is copied as a separate extra because Intent.toUri writes only primitive
            // and String extras, so a Parcelable in the target would be dropped from "intent_uri".
            setSimSlotToIntentIfNeeded(intentToRedirect, clickIntent);
            // toUri(0) flattens the target, including the widget id just added, into a single
            // String extra on the fill-in intent.
            clickIntent.putExtra("intent_uri", intentToRedirect.toUri(0));
            remoteViews.setOnClickFillInIntent(onClickViewId, clickIntent);
        }
    }

    /**
     * Copies the phone account handle only when the contact_type extra resolves to call or sms and
     * the target really holds the handle. Any other type, an unresolved name or a missing handle
     * leaves intentToAdd unchanged.
     */
    public static void setSimSlotToIntentIfNeeded(Intent intentToRedirect, Intent intentToAdd) {
        ContactType contactType = ContactType.getContactTypeByName(intentToRedirect.getStringExtra("contact_type"));
        if (contactType == ContactType.call || contactType == ContactType.sms) {
            // The extra key comes from the DualSimManager singleton, so the target and the wrapper
            // use the same key.
            String extraName = DualSimManager.getInstance().getPhoneAccountHandleName();
            Parcelable phoneAccountHandlerObject = intentToRedirect.getParcelableExtra(extraName);
            if (phoneAccountHandlerObject != null) {
                intentToAdd.putExtra(extraName, phoneAccountHandlerObject);
            }
        }
    }

    public static PendingIntent getRedirectPendingIntentForSingle(Context context, int widgetId,
                                                                  Intent intentToRedirect) {
        Intent intent = getRedirectIntent(context, widgetId, intentToRedirect);
        // FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent, so the
        // latest target built for that exact wrapper wins.
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Mutates intentToRedirect by adding the widget id and the NEW_TASK, CLEAR_TOP and CLEAR_TASK
     * flags. The caller's object keeps these changes, and they become part of the serialised
     * target.
     */
    public static Intent getRedirectIntent(Context context, int widgetId, Intent intentToRedirect) {
        intentToRedirect.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        intentToRedirect.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intentToRedirect.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intentToRedirect.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // This wrapper is what the PendingIntent actually launches; the target reaches
        // RedirectActivity only as the "intent_uri" string.
        Intent intent = new Intent();
        intent.setClass(context, RedirectActivity.class);
        intent.setAction("com.ua.selvirex.contacthdwidgetspromo.REDIRECT");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Must read from the target, which still holds the Parcelable handle that the serialised
        // URI below would lose.
        setSimSlotToIntentIfNeeded(intentToRedirect, intent);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        // Serialised after the flags and widget id were added above; moving this line earlier
        // would leave them out of the stored URI.
        intent.putExtra("intent_uri", intentToRedirect.toUri(0));
        // Data unique per widget so each widget keeps its own PendingIntent
        Uri data = Uri.withAppendedPath(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)
                + "://widget/id/"), String.valueOf(widgetId));
        // The data URI is built after "intent_uri" is set, so it embeds the whole target. Two
        // buttons on the same widget with different targets therefore also get separate
        // PendingIntents.
        intent.setData(data);
        return intent;
    }

    /**
     * When user is null, nothing is bound and the view keeps any click action it already had.
     * widget must be non-null because its id is read.
     */
    public static void startWidgetClickActionActivity(Context context,
                                                      RemoteViews remoteViews, int onClickViewId, Widget widget, User user, boolean isList) {
        if (user != null) {
            Intent intent = IntentUtils.getWidgetClickActionIntent(context, user, widget);
            setIntentToWidget(context, remoteViews, onClickViewId, widget.getWidgetId(), isList, intent);
        }
    }

    /**
     * Always takes the single-view path, so a full PendingIntent to UsersPhotoListActivity via
     * RedirectActivity is bound even if the view sits in a list.
     */
    public static void startOpenFolderListActivity(Context context, RemoteViews remoteViews,
                                                   int onClickViewId, int widgetId) {
        Intent intent = new Intent(context, UsersPhotoListActivity.class);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        setIntentToWidget(context, remoteViews, onClickViewId, widgetId, false, intent);
    }

    /**
     * Also always single-view: the editor intent from IntentUtils is wrapped in its own per-widget
     * PendingIntent.
     */
    public static void startWidgetEditorActivity(Context context, RemoteViews remoteViews,
                                                 int onClickViewId, int widgetId) {
        Intent intent = IntentUtils.getWidgetEditorIntent(context, widgetId);
        setIntentToWidget(context, remoteViews, onClickViewId, widgetId, false, intent);
    }

    /**
     * This and each following channel helper have the same shape: IntentUtils builds the channel
     * intent for user and widgetId, and setIntentToWidget binds it. Whether a phone account handle
     * is copied depends on the contact_type extra that IntentUtils puts on the target.
     */
    public static void startCallActivity(Context context,
                                         RemoteViews remoteViews, int onClickViewId, int widgetId, User user, boolean isList) {
        Intent intent = IntentUtils.getCallButtonActionIntent(context, user, widgetId, false);
        setIntentToWidget(context, remoteViews, onClickViewId, widgetId, isList, intent);
    }

    public static void startSmsActivity(Context context,
                                        RemoteViews remoteViews, int onClickViewId, int widgetId, User user, boolean isList) {
        Intent intent = IntentUtils.getSmsButtonActionIntent(context, user, widgetId, false);
        setIntentToWidget(context, remoteViews, onClickViewId, widgetId, isList, intent);
    }

    public static void startEmailActivity(Context context,
                                          RemoteViews remoteViews, int onClickViewId, int widgetId, User user, boolean isList) {
        Intent intent = IntentUtils.getEmailButtonActionIntent(context, user, widgetId, false);
        setIntentToWidget(context, remoteViews, onClickViewId, widgetId, isList, intent);
    }

    public static void startFbActivity(Context context,
                                       RemoteViews remoteViews, int onClickViewId, int widgetId, User user, boolean isList) {
        Intent intent = IntentUtils.getFacebookButtonActionIntent(context, user, widgetId, false);
        setIntentToWidget(context, remoteViews, onClickViewId, widgetId, isList, intent);
    }

    public static void startVkActivity(Context context,
                                       RemoteViews remoteViews, int onClickViewId, int widgetId, User user, boolean isList) {
        Intent intent = IntentUtils.getVkontakteButtonActionIntent(context, user, widgetId, false);
        setIntentToWidget(context, remoteViews, onClickViewId, widgetId, isList, intent);
    }

    public static void startOdklActivity(Context context,
                                         RemoteViews remoteViews, int onClickViewId, int widgetId, User user, boolean isList) {
        Intent intent = IntentUtils.getOdnoklassnikiButtonActionIntent(context, user, widgetId, false);
        setIntentToWidget(context, remoteViews, onClickViewId, widgetId, isList, intent);
    }

    public static void startTwitterActivity(Context context,
                                            RemoteViews remoteViews, int onClickViewId, int widgetId, User user, boolean isList) {
        Intent intent = IntentUtils.getTwitterButtonActionIntent(context, user, widgetId, false);
        setIntentToWidget(context, remoteViews, onClickViewId, widgetId, isList, intent);
    }

    public static void startSkypeActivity(Context context,
                                          RemoteViews remoteViews, int onClickViewId, int widgetId, User user, boolean isList) {
        Intent intent = IntentUtils.getSkypeButtonActionIntent(context, user, widgetId, false);
        setIntentToWidget(context, remoteViews, onClickViewId, widgetId, isList, intent);
    }

    public static void startWhatsAppActivity(Context context,
                                             RemoteViews remoteViews, int onClickViewId, int widgetId, User user, boolean isList) {
        Intent intent = IntentUtils.getWhatsAppButtonActionIntent(context, user, widgetId, false);
        setIntentToWidget(context, remoteViews, onClickViewId, widgetId, isList, intent);
    }

    public static void startViberActivity(Context context,
                                          RemoteViews remoteViews, int onClickViewId, int widgetId, User user, boolean isList) {
        Intent intent = IntentUtils.getViberButtonActionIntent(context, user, widgetId, false);
        setIntentToWidget(context, remoteViews, onClickViewId, widgetId, isList, intent);
    }

    public static void startGooglePlusActivity(Context context,
                                               RemoteViews remoteViews, int onClickViewId, int widgetId, User user, boolean isList) {
        Intent intent = IntentUtils.getGooglePlusButtonActionIntent(context, user, widgetId, false);
        setIntentToWidget(context, remoteViews, onClickViewId, widgetId, isList, intent);
    }

    public static void startCoupleActivity(Context context,
                                           RemoteViews remoteViews, int onClickViewId, int widgetId, User user, boolean isList) {
        Intent intent = IntentUtils.getCoupleButtonActionIntent(context, user, widgetId, false);
        setIntentToWidget(context, remoteViews, onClickViewId, widgetId, isList, intent);
    }

    public static void startLinkedinActivity(Context context,
                                             RemoteViews remoteViews, int onClickViewId, int widgetId, User user, boolean isList) {
        Intent intent = IntentUtils.getLinkedinButtonActionIntent(context, user, widgetId, false);
        setIntentToWidget(context, remoteViews, onClickViewId, widgetId, isList, intent);
    }

    public static void startInstagramActivity(Context context,
                                              RemoteViews remoteViews, int onClickViewId, int widgetId, User user, boolean isList) {
        Intent intent = IntentUtils.getInstagramButtonActionIntent(context, user, widgetId, false);
        setIntentToWidget(context, remoteViews, onClickViewId, widgetId, isList, intent);
    }

    public static void startTelegramActivity(Context context,
                                             RemoteViews remoteViews, int onClickViewId, int widgetId, User user, boolean isList) {
        Intent intent = IntentUtils.getTelegramButtonActionIntent(context, user, widgetId, false);
        setIntentToWidget(context, remoteViews, onClickViewId, widgetId, isList, intent);
    }

    /**
     * Same pattern; the handle copy again depends on which contact_type IntentUtils sets on this
     * combined call and SMS intent.
     */
    public static void startCallSmsListActivity(Context context,
                                                RemoteViews remoteViews, int onClickViewId, int widgetId, User user, boolean isList) {
        Intent intent = IntentUtils.getCallSmsButtonActionIntent(context, user, widgetId, false);
        setIntentToWidget(context, remoteViews, onClickViewId, widgetId, isList, intent);
    }

    /**
     * Binds the text-area tap to one messaging channel chosen by the widget's message type. When
     * getCanEditMessageTypeId is false, or the type is outside 0 to 3, nothing is bound.
     */
    public static void startTextClickActivity(Context context, RemoteViews remoteViews,
                                              int onClickViewId, Widget widget, User user, boolean isList) {

        if (widget.getCanEditMessageTypeId()) {
            switch (widget.getMessageTypeId()) {
                case 0:
                    // Latest text: open the source with the most recent message
                    long smsTextDate = 0;
                    long fbTextDate = 0;
                    long vkTextDate = 0;

                    // A channel takes part only if the user has its identifier; otherwise its
                    // local date stays 0 and cannot become the maximum unless all are 0.
                    if (!TextUtils.isEmpty(user.getLookupKey())) {
                        smsTextDate = user.getLastSmsTextDate();
                    }
                    if (!TextUtils.isEmpty(user.getFacebookId())) {
                        fbTextDate = user.getLastFacebookTextDate();
                    }
                    if (!TextUtils.isEmpty(user.getVkontakteId())) {
                        vkTextDate = user.getLastVkontakteTextDate();
                    }
                    long maxTextDate = Math.max(smsTextDate, Math.max(fbTextDate, vkTextDate));
                    // If all three local dates are 0, no channel has a usable message and no
                    // action is bound.
                    if (maxTextDate != 0) {
                        // The comparisons use the user's stored dates, not the zeroed locals, and
                        // run in the order SMS, Facebook, VK, so a tie goes to the earlier
                        // channel. Example: SMS 0, Facebook 500, VK 500 gives a maximum of 500;
                        // SMS fails and Facebook wins. A stored SMS date equal to the maximum is
                        // picked even without a lookup key.
                        if (maxTextDate == user.getLastSmsTextDate()) {
                            startSmsActivity(context, remoteViews, onClickViewId, widget.getWidgetId(), user, isList);
                        } else if (maxTextDate == user.getLastFacebookTextDate()) {
                            startFbActivity(context, remoteViews, onClickViewId, widget.getWidgetId(), user, isList);
                        } else if (maxTextDate == user.getLastVkontakteTextDate()) {
                            startVkActivity(context, remoteViews, onClickViewId, widget.getWidgetId(), user, isList);
                        }
                    }
                    break;
                // Types 1 to 3 fix the channel to SMS, Facebook or VK regardless of message dates
                // or whether the user has that identifier.
                case 1:
                    startSmsActivity(context, remoteViews, onClickViewId, widget.getWidgetId(), user, isList);
                    break;
                case 2:
                    startFbActivity(context, remoteViews, onClickViewId, widget.getWidgetId(), user, isList);
                    break;
                case 3:
                    startVkActivity(context, remoteViews, onClickViewId, widget.getWidgetId(), user, isList);
                    break;
            }
        }
    }
}
