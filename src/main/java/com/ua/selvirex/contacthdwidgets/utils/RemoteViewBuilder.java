/*
 * Builds the RemoteViews shown for this app's home-screen widgets: a single-contact card, a folder
 * tile, lists fed by an adapter service (group contacts, recent SMS, recent calls) and a fallback
 * error view. Every builder inflates a fresh RemoteViews from a layout picked by the widget's
 * style id. It then copies the Widget entity's stored settings, and for the card the User's
 * contact data, into that layout through WidgetDataUtils. Finally it binds tap actions through
 * RemoteViewClickActionUtils and returns the views; nothing is kept between calls.
 */
package com.ua.selvirex.contacthdwidgets.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.ua.selvirex.contacthdwidgets.db.entity.Button;
import com.ua.selvirex.contacthdwidgets.db.entity.Color;
import com.ua.selvirex.contacthdwidgets.db.entity.User;
import com.ua.selvirex.contacthdwidgets.db.entity.Widget;
import com.ua.selvirex.contacthdwidgets.enums.ContactType;
import com.ua.selvirex.contacthdwidgets.widgetdata.CallType;
import com.ua.selvirex.contacthdwidgets.widgetdata.WidgetButton;
import com.ua.selvirex.contacthdwidgets.widgetdata.WidgetColor;
import com.ua.selvirex.contacthdwidgetspromo.R;

import java.util.LinkedHashMap;

/**
 * Holds only static builders, so callers never need an instance to use them.
 */
public class RemoteViewBuilder {

    private static RemoteViewBuilder instance = null;

    /**
     * Builds the single-contact card. Most blocks run when the setting is either editable in this
     * style or already has a stored id, so a stored choice is still applied when the style does
     * not offer editing. The isList flag is only forwarded to the click-action helpers, which
     * decide what each tap does.
     */
    public static RemoteViews buildSingleWidgetView(Context context, Widget widget, User user, boolean isList) {
        // The style id picks the layout resource that every later setter writes into, so each view
        // id used below must exist in the layouts that styles can map to.
        RemoteViews rViews = new RemoteViews(context.getPackageName(),
                EditorViewUtils.getWidgetStyleResId(widget.getWidgetStyleId()));

        if (widget.getCanEditPhotoVisibilityId() || widget.getPhotoVisibilityId() != null) {
            // setViewVisibility expects View.VISIBLE, INVISIBLE or GONE, so the helper's result
            // must be one of those constants.
            int state = WidgetDataUtils.getPhotoVisibilityState(context, widget);
            rViews.setViewVisibility(R.id.photo, state);
        }

        // The photo is looked up only when the style allows editing it; a null bitmap leaves the
        // layout's default image in place.
        if (widget.getCanEditPhoto()) {
            Bitmap photoBitmap = WidgetDataUtils.getUserPhotoBitmap(context, widget, user, false);
            if (photoBitmap != null) {
                rViews.setImageViewBitmap(R.id.photo, photoBitmap);
            }
        }

        if (widget.getCanEditBackgroundId() || widget.getBackgroundId() != null) {
            int backgroundResId = WidgetDataUtils.getBackgroundResId(context, widget);
            // RemoteViews cannot pass a Drawable, so the background resource id is applied by
            // reflection, calling setBackgroundResource on the view through setInt.
            rViews.setInt(R.id.background, "setBackgroundResource", backgroundResId);
        }

        if (widget.getCanEditNamePositionId() || widget.getNamePositionId() != null) {
            int position = WidgetDataUtils.getNamePositionState(context, widget);
            // The value goes straight to the layout's setGravity, so the helper must return
            // Gravity flags.
            rViews.setInt(R.id.nameLayout, "setGravity", position);
        }

        if (widget.getCanEditNameColorId() || widget.getNameColorId() != null) {
            int nameColor = WidgetDataUtils.getNameColor(context, widget);
            rViews.setTextColor(R.id.name, nameColor);
        }

        // Unlike the neighbouring blocks, this one needs both the editable flag and a stored id,
        // so with no stored name background the layout default stays.
        if (widget.getCanEditNameBackgroundColorId() && widget.getNameBackgroundColorId() != null) {
            int backgroundResId = WidgetDataUtils.getNameBackgroundColorResId(context, widget);
            rViews.setInt(R.id.name, "setBackgroundResource", backgroundResId);
        }

        if (widget.getCanEditNameVisibilityId() || widget.getNameVisibilityId() != null) {
            // The last argument reports whether the contact has a name; TextUtils.isEmpty treats
            // both null and "" as no name.
            int state = WidgetDataUtils.getNameVisibilityState(context, widget, !TextUtils.isEmpty(user.getName()));
            rViews.setViewVisibility(R.id.name, state);
        }

        // The name text is written whenever name colour or name visibility is editable, whether or
        // not a stored id exists.
        if (widget.getCanEditNameColorId() || widget.getCanEditNameVisibilityId()) {
            rViews.setTextViewText(R.id.name, user.getName());
        }

        if (widget.getCanEditMessageTypeId() || widget.getMessageTypeId() != null) {
            // The helper builds the text from the widget's message type and the user's data.
            String message = WidgetDataUtils.getMessageText(context, widget, user);
            rViews.setTextViewText(R.id.message, message);
        }

        if (widget.getCanEditMessageColorId() || widget.getMessageColorId() != null) {
            int messageColor = WidgetDataUtils.getMessageColor(context, widget);
            rViews.setTextColor(R.id.message, messageColor);
        }

        if (widget.getCanEditDateColorId() || widget.getDateColorId() != null) {
            int dateColor = WidgetDataUtils.getDateColor(context, widget);
            rViews.setTextColor(R.id.date, dateColor);
        }

        // The relative date uses second resolution and switches to an absolute date once the SMS
        // is older than a week; the trailing 0 passes no format flags.
        if (user != null && widget.getCanEditDateColorId()) {
            String date = android.text.format.DateUtils
                    .getRelativeDateTimeString(context,
                            user.getLastSmsTextDate(),
                            android.text.format.DateUtils.SECOND_IN_MILLIS,
                            android.text.format.DateUtils.WEEK_IN_MILLIS, 0).toString();
            rViews.setTextViewText(R.id.date, date);
        }

        // CallType maps the stored call type to its icon resource; with no call type the layout's
        // default icon stays.
        if (user != null && user.getCallType() != null) {
            int callTypeResId = CallType.getCallTypeResId(user.getCallType());
            rViews.setImageViewResource(R.id.callType, callTypeResId);
        }

        if (widget.getCanEditPhoneNumberColorId() || widget.getPhoneNumberColorId() != null) {
            int phoneNumberColor = WidgetDataUtils.getPhoneNumberColor(context, widget);
            rViews.setTextColor(R.id.phoneNumber, phoneNumberColor);
        }

        if (user != null && widget.getCanEditPhoneNumberColorId()) {
            rViews.setTextViewText(R.id.phoneNumber, user.getPhoneNumber());
        }

        // The button ids are a comma-separated list; position i selects the layout slot. For
        // "4,0,7", slot 0 gets button 4, slot 1 is hidden and slot 2 gets button 7. No list yet
        // means no slot is filled.
        if (widget.getCanEditButtons() || widget.getButtonIds() != null) {
            // The button colour is looked up once and reused for every button bitmap; an id absent
            // from the map yields null, which is passed on to getButtonBitmap.
            Color color = WidgetColor.getColorHashMap().get(widget.getButtonColorId());
            LinkedHashMap<Integer, Button> allButtonsHashMap = WidgetButton.getButtonHashMap();
            // With no id list, the array is empty, the fill loop does nothing and the clearing
            // loop below starts at slot 0, emptying every slot.
            String[] buttonArray = widget.getButtonIds() != null ? widget.getButtonIds().split(",") : new String[0];

            for (int i = 0; i < buttonArray.length; i++) {
                // The position in the list, not the button id, decides which container view the
                // button goes into.
                int layoutId = WidgetButton.getButtonLayoutIdByPosition(i);
                // Each entry must parse as an integer; Integer.valueOf throws
                // NumberFormatException on entries with spaces or blanks, such as "4, 7".
                int buttonId = Integer.valueOf(buttonArray[i]);

                if (buttonId != 0) {
                    Button button = allButtonsHashMap.get(buttonId);
                    // The button's id selects the ContactType whose small layout wraps the button
                    // image.
                    int buttonViewResId = ContactType.getContactTypeById(button.getId()).getButtonViewResId();
                    RemoteViews buttonRViews = new RemoteViews(context.getPackageName(), buttonViewResId);
                    Bitmap buttonBitmap = WidgetDataUtils.getButtonBitmap(context, widget, user, button, color);
                    buttonRViews.setImageViewBitmap(R.id.image, buttonBitmap);

                    // Emptying the slot before adding leaves it with exactly this one child,
                    // whatever it held before.
                    rViews.removeAllViews(layoutId);
                    rViews.addView(layoutId, buttonRViews);

                    // The slot may be GONE from an id of 0 in an earlier build, so it is made
                    // visible again explicitly.
                    rViews.setViewVisibility(layoutId, View.VISIBLE);

                    // Tap actions are set on the outer views using the id of the clickable view
                    // inside the nested button layout, which becomes reachable once buttonRViews
                    // is added to the slot. Only call, sms, fb and vk also draw a missed or unread
                    // count into buttonRViews; a type with no case gets no tap action.
                    switch (button.getType()) {
                        case call:
                            RemoteViewClickActionUtils.startCallActivity(context, rViews, R.id.callButton, widget.getWidgetId(), user, isList);
                            WidgetDataUtils.setMissedCallData(user, buttonRViews);
                            break;
                        case sms:
                            RemoteViewClickActionUtils.startSmsActivity(context, rViews, R.id.smsButton, widget.getWidgetId(), user, isList);
                            WidgetDataUtils.setUnreadSmsCountData(user, buttonRViews);
                            break;
                        case email:
                            RemoteViewClickActionUtils.startEmailActivity(context, rViews, R.id.emailButton, widget.getWidgetId(), user, isList);
                            break;
                        case skype:
                            RemoteViewClickActionUtils.startSkypeActivity(context, rViews, R.id.skypeButton, widget.getWidgetId(), user, isList);
                            break;
                        case fb:
                            RemoteViewClickActionUtils.startFbActivity(context, rViews, R.id.fbButton, widget.getWidgetId(), user, isList);
                            WidgetDataUtils.setUnreadFbCountData(user, buttonRViews);
                            break;
                        case vk:
                            RemoteViewClickActionUtils.startVkActivity(context, rViews, R.id.vkButton, widget.getWidgetId(), user, isList);
                            WidgetDataUtils.setUnreadVkCountData(user, buttonRViews);
                            break;
                        case odkl:
                            RemoteViewClickActionUtils.startOdklActivity(context, rViews, R.id.odklButton, widget.getWidgetId(), user, isList);
                            break;
                        case twitter:
                            RemoteViewClickActionUtils.startTwitterActivity(context, rViews, R.id.twButton, widget.getWidgetId(), user, isList);
                            break;
                        case whatsapp:
                            RemoteViewClickActionUtils.startWhatsAppActivity(context, rViews, R.id.whatsappButton, widget.getWidgetId(), user, isList);
                            break;
                        case viber:
                            RemoteViewClickActionUtils.startViberActivity(context, rViews, R.id.viberButton, widget.getWidgetId(), user, isList);
                            break;
                        case google_plus:
                            RemoteViewClickActionUtils.startGooglePlusActivity(context, rViews, R.id.googlePlusButton, widget.getWidgetId(), user, isList);
                            break;
                        case linkedin:
                            RemoteViewClickActionUtils.startLinkedinActivity(context, rViews, R.id.linkedinButton, widget.getWidgetId(), user, isList);
                            break;
                        case instagram:
                            RemoteViewClickActionUtils.startInstagramActivity(context, rViews, R.id.instagramButton, widget.getWidgetId(), user, isList);
                            break;
                        case telegram:
                            RemoteViewClickActionUtils.startTelegramActivity(context, rViews, R.id.telegramButton, widget.getWidgetId(), user, isList);
                            break;
                        case couple:
                            RemoteViewClickActionUtils.startCoupleActivity(context, rViews, R.id.coupleButton, widget.getWidgetId(), user, isList);
                            break;
                        case call_sms_list:
                            RemoteViewClickActionUtils.startCallSmsListActivity(context, rViews, R.id.callSmsListButton, widget.getWidgetId(), user, isList);
                            break;

                    }

                } else {
                    // An id of 0 hides its slot instead of filling it, so the remaining buttons
                    // keep their positions.
                    rViews.setViewVisibility(layoutId, View.GONE);
                }
            }
            // The host may reapply these views to the widget it shows, so slots past the last id
            // are emptied and a removed button does not stay there.
            for (int i = buttonArray.length; WidgetButton.getButtonLayoutIdByPosition(i) != 0; i++) {
                rViews.removeAllViews(WidgetButton.getButtonLayoutIdByPosition(i));
            }
        }

        // These bindings run after the buttons and do not depend on the button list, so the whole
        // card and the message text get tap actions even when no buttons are set.
        RemoteViewClickActionUtils.startWidgetClickActionActivity(context, rViews, R.id.widget, widget, user, isList);
        RemoteViewClickActionUtils.startTextClickActivity(context, rViews, R.id.message, widget, user, isList);
        return rViews;
    }

    /**
     * Builds the group widget: a list whose rows come from an adapter service, plus an edit button
     * that opens the widget editor. setRemoteAdapter with an Intent needs API 14, which the
     * annotation marks.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public static RemoteViews buildGroupWidgetView(Context context, Widget widget) {
        RemoteViews rViews = new RemoteViews(context.getPackageName(),
                EditorViewUtils.getGroupWidgetStyleResId(widget.getWidgetGroupStyleId()));

        if (widget.getCanEditBackgroundGroupId()) {
            int backgroundResId = WidgetDataUtils.getBackgroundGroupResId(context, widget);
            rViews.setInt(R.id.background, "setBackgroundResource", backgroundResId);
        }

        // Both views are made visible here, whatever visibility the chosen layout declares.
        rViews.setViewVisibility(R.id.list, View.VISIBLE);
        rViews.setViewVisibility(R.id.editButton, View.VISIBLE);
        RemoteViewClickActionUtils.startWidgetEditorActivity(context, rViews, R.id.editButton, widget.getWidgetId());
        // The service intent is built from the widget id, so each widget gets an adapter intent of
        // its own.
        rViews.setRemoteAdapter(R.id.list, IntentUtils.getGroupWidgetServiceIntent(context, widget.getWidgetId()));
        // Rows in a collection widget cannot hold their own PendingIntent; they supply fill-in
        // intents that the host merges into this one template when a row is tapped.
        rViews.setPendingIntentTemplate(R.id.list,
                RemoteViewClickActionUtils.getRedirectPendingIntentForGroup(context, widget.getWidgetId()));
        return rViews;
    }

    /**
     * Builds a folder tile from the group style layout, showing the folder's photo and name
     * instead of a contact's and opening the folder list on tap. Unlike the single card, each
     * block runs only when the setting is editable; a stored id alone changes nothing.
     */
    public static RemoteViews buildFolderWidgetView(Context context, Widget widget) {
        RemoteViews rViews = new RemoteViews(context.getPackageName(),
                EditorViewUtils.getGroupWidgetStyleResId(widget.getWidgetGroupStyleId()));

        if (widget.getCanEditPhoto()) {
            Bitmap photoBitmap = WidgetDataUtils.getFolderPhotoBitmap(context, widget);
            if (photoBitmap != null) {
                rViews.setImageViewBitmap(R.id.photo, photoBitmap);
            }
        }

        if (widget.getCanEditNamePositionId()) {
            int position = WidgetDataUtils.getNamePositionState(context, widget);
            rViews.setInt(R.id.nameLayout, "setGravity", position);
        }

        if (widget.getCanEditNameColorId()) {
            int nameColor = WidgetDataUtils.getNameColor(context, widget);
            rViews.setTextColor(R.id.name, nameColor);
        }

        if (widget.getCanEditNameVisibilityId()) {
            // Visibility depends on whether the folder has a name; null and "" both count as no
            // name.
            int state = WidgetDataUtils.getNameVisibilityState(context, widget, !TextUtils.isEmpty(widget.getFolderName()));
            rViews.setViewVisibility(R.id.name, state);
        }

        // The folder name is written whenever name colour or visibility is editable, matching the
        // single card's rule.
        if (widget.getCanEditNameColorId() || widget.getCanEditNameVisibilityId()) {
            rViews.setTextViewText(R.id.name, widget.getFolderName());
        }

        // The tap target is the whole widget and carries only the widget id, not a user.
        RemoteViewClickActionUtils.startOpenFolderListActivity(context, rViews, R.id.widget, widget.getWidgetId());

        return rViews;
    }

    /**
     * Fallback view with a fixed layout whose configure button opens the widget editor; it needs
     * only the widget id, no Widget entity.
     */
    public static RemoteViews buildErrorWidgetView(Context context, int widgetId) {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_error);
        RemoteViewClickActionUtils.startWidgetEditorActivity(context, remoteViews, R.id.configureButton, widgetId);
        return remoteViews;
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public static RemoteViews buildLastSmsListView(Context context, Widget widget) {
        RemoteViews rViews = new RemoteViews(context.getPackageName(),
                EditorViewUtils.getGroupWidgetStyleResId(widget.getWidgetGroupStyleId()));

        if (widget.getCanEditBackgroundGroupId()) {
            int backgroundResId = WidgetDataUtils.getBackgroundGroupResId(context, widget);
            rViews.setInt(R.id.background, "setBackgroundResource", backgroundResId);
        }

        rViews.setViewVisibility(R.id.list, View.VISIBLE);
        rViews.setViewVisibility(R.id.editButton, View.VISIBLE);
        RemoteViewClickActionUtils.startWidgetEditorActivity(context, rViews, R.id.editButton, widget.getWidgetId());
        rViews.setRemoteAdapter(R.id.list, IntentUtils.getLastSmsListWidgetServiceIntent(context, widget.getWidgetId()));
        rViews.setPendingIntentTemplate(R.id.list,
                RemoteViewClickActionUtils.getRedirectPendingIntentForGroup(context, widget.getWidgetId()));
        return rViews;
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public static RemoteViews buildLastCallListView(Context context, Widget widget) {
        RemoteViews rViews = new RemoteViews(context.getPackageName(),
                EditorViewUtils.getGroupWidgetStyleResId(widget.getWidgetGroupStyleId()));

        if (widget.getCanEditBackgroundGroupId()) {
            int backgroundResId = WidgetDataUtils.getBackgroundGroupResId(context, widget);
            rViews.setInt(R.id.background, "setBackgroundResource", backgroundResId);
        }

        rViews.setViewVisibility(R.id.list, View.VISIBLE);
        rViews.setViewVisibility(R.id.editButton, View.VISIBLE);
        RemoteViewClickActionUtils.startWidgetEditorActivity(context, rViews, R.id.editButton, widget.getWidgetId());
        rViews.setRemoteAdapter(R.id.list, IntentUtils.getLastCallListWidgetServiceIntent(context, widget.getWidgetId()));
        rViews.setPendingIntentTemplate(R.id.list,
                RemoteViewClickActionUtils.getRedirectPendingIntentForGroup(context, widget.getWidgetId()));
        return rViews;
    }


}
