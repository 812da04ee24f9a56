/*
 * Builds the Android intents that widget buttons and the app's screens start: intents for phone,
 * SMS, email, contacts and several social and messaging services, intents for this app's own edit,
 * list and chooser screens, and the service intents behind the list widgets. The low-level
 * builders each turn one id, number, lookup key or URI into a single intent. The button-action
 * methods read a User's stored ids and per-button action ids, choose among those builders, and
 * fall back to the matching edit screen when the needed data is missing or the caller asks for the
 * edit view. Every button-action method ends with isIntentAvailable and swaps in a ToastActivity
 * intent when nothing exported can handle the result. The shared dualSimManager supplies SIM slot
 * data to the call and SMS builders.
 */
package com.ua.selvirex.contacthdwidgets.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Parcelable;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.text.TextUtils;

import com.ua.selvirex.contacthdwidgets.activity.EditContactActivity;
import com.ua.selvirex.contacthdwidgets.activity.EditCoupleActivity;
import com.ua.selvirex.contacthdwidgets.activity.EditEmailActivity;
import com.ua.selvirex.contacthdwidgets.activity.EditFacebookActivity;
import com.ua.selvirex.contacthdwidgets.activity.EditGooglePlusActivity;
import com.ua.selvirex.contacthdwidgets.activity.EditInstagramActivity;
import com.ua.selvirex.contacthdwidgets.activity.EditLinkedinActivity;
import com.ua.selvirex.contacthdwidgets.activity.EditOdnoklassnikiActivity;
import com.ua.selvirex.contacthdwidgets.activity.EditProfileActivity;
import com.ua.selvirex.contacthdwidgets.activity.EditSkypeActivity;
import com.ua.selvirex.contacthdwidgets.activity.EditTelegramActivity;
import com.ua.selvirex.contacthdwidgets.activity.EditTwitterActivity;
import com.ua.selvirex.contacthdwidgets.activity.EditViberActivity;
import com.ua.selvirex.contacthdwidgets.activity.EditVkontakteActivity;
import com.ua.selvirex.contacthdwidgets.activity.EditWhatsAppActivity;
import com.ua.selvirex.contacthdwidgets.activity.EmailListActivity;
import com.ua.selvirex.contacthdwidgets.activity.GroupImportContactActivity;
import com.ua.selvirex.contacthdwidgets.activity.LicensingActivity;
import com.ua.selvirex.contacthdwidgets.activity.MainActivity;
import com.ua.selvirex.contacthdwidgets.activity.PhoneListActivity;
import com.ua.selvirex.contacthdwidgets.activity.PromoCodeActivationActivity;
import com.ua.selvirex.contacthdwidgets.activity.SelectWidgetProfilesActivity;
import com.ua.selvirex.contacthdwidgets.activity.ShortcutFolderActivity;
import com.ua.selvirex.contacthdwidgets.activity.SimCardSelectActivity;
import com.ua.selvirex.contacthdwidgets.activity.ToastActivity;
import com.ua.selvirex.contacthdwidgets.activity.UsersPhotoListActivity;
import com.ua.selvirex.contacthdwidgets.activity.WidgetEditorActivity;
import com.ua.selvirex.contacthdwidgets.db.entity.User;
import com.ua.selvirex.contacthdwidgets.db.entity.Widget;
import com.ua.selvirex.contacthdwidgets.enums.ContactType;
import com.ua.selvirex.contacthdwidgets.helpers.ReadDataHelper;
import com.ua.selvirex.contacthdwidgets.widgetgroup.GroupWidgetService;
import com.ua.selvirex.contacthdwidgets.widgetlastcalllist.LastCallListWidgetService;
import com.ua.selvirex.contacthdwidgets.widgetlastsmslist.LastSmsListWidgetService;
import com.ua.selvirex.contacthdwidgetspromo.R;

import java.io.File;
import java.net.URLEncoder;
import java.util.List;

/**
 * Static helpers only; the one piece of shared state is the dualSimManager field below.
 */
public class IntentUtils {

    /**
     * Taken once when the class loads and shared by getSmsIntent, getCallIntent and the two
     * dual-SIM routers; it reports whether the device has two SIMs and maps slot 0 or 1 to a phone
     * account handle object.
     */
    private static DualSimManager dualSimManager = DualSimManager.getInstance();

    public static Intent getTelegramChatIntent(Context context, String lookupKey) {
        Intent sendIntent = new Intent(Intent.ACTION_VIEW);
        sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        sendIntent.setPackage("org.telegram.messenger");

        String[] result = ContactUtils.getTelegramDataByLookupKey(context, lookupKey);
        if (result.length > 0 && result[0] != null) {
            sendIntent.setData(Uri.parse("content://com.android.contacts/data/" + result[0]));
        }

        return sendIntent;
    }

    /**
     * Web fallback for Telegram action 1: the id is appended after the fixed prefix with a leading
     * u, so id 12345 gives ...?p=u12345. Nothing is encoded, so the id must already be URL-safe.
     */
    public static Intent getTelegramChatWebIntent(String profileId) {
        Intent sendIntent = new Intent(Intent.ACTION_VIEW);
        sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        sendIntent.setData(Uri.parse("https://web.telegram.org/#/im?p=u" + profileId));
        return sendIntent;
    }

    /**
     * Resolves the contact data row for the LinkedIn profile mime type by lookup key and opens it
     * with ACTION_VIEW; the same mime string serves both for the lookup and as the intent type.
     */
    public static Intent getLinkedinProfileIntent(Context context, String lookupKey) {
        String mimeType = "vnd.android.cursor.item/vnd.com.linkedin.android.profile";
        Uri data = ContactUtils.getUriByLookupKeyAndMimeType(context, lookupKey, mimeType);

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setType(mimeType);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        intent.setData(data);
        return intent;
    }

    /**
     * Opens the stored profile URL exactly as given; unlike the other web builders no prefix is
     * added, so the value must be a full URL with its scheme.
     */
    public static Intent getLinkedinProfileWebIntent(String profileUrl) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setData(Uri.parse(profileUrl));
        return i;
    }

    public static Intent getFacebookIntent(String profileId) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setData(Uri.parse("fb://profile/" + profileId));
        return i;
    }

    /**
     * Same shape as getFacebookIntent on the messenger scheme; the Facebook button sends it only
     * after one of the two messenger packages is found installed.
     */
    public static Intent getFacebookMessengerIntent(Context context, String profileId) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setData(Uri.parse("fb-messenger://user/" + profileId));
        return i;
    }

    /**
     * Browser fallback for Facebook action 3; no install check is made because a browser can
     * resolve an https URL.
     */
    public static Intent getFacebookWebIntent(String profileId) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse("https://www.facebook.com/" + profileId));
        return intent;
    }

    public static Intent getVkontakteProfileIntent(String profileId) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setData(Uri.parse("vkontakte://profile/" + profileId));
        return i;
    }

    public static Intent getVkontakteChatIntent(String profileId) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setData(Uri.parse("vkontakte://vk.com/write" + profileId));
        return i;
    }

    /**
     * Sends the plain http profile URL but limits resolution with setPackage to com.perm.kate, so
     * only that app can receive it; the VK button uses this when neither official client is
     * installed.
     */
    public static Intent getKateMobileProfileIntent(String profileId) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setPackage("com.perm.kate");
        i.setData(Uri.parse("http://vk.com/id" + profileId));
        return i;
    }

    public static Intent getKateMobileChatIntent(String profileId) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setPackage("com.perm.kate");
        i.setData(Uri.parse("http://vk.com/im?sel=" + profileId));
        return i;
    }

    /**
     * Browser fallback for VK action 3; same URL as getKateMobileProfileIntent but without a
     * package restriction, so any browser may open it.
     */
    public static Intent getVkontakteWebIntent(String profileId) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse("http://vk.com/id" + profileId));
        return intent;
    }

    /**
     * Odnoklassniki profile deep link; the id is appended unencoded after /profile/.
     */
    public static Intent getOdnoklassnikiProfileIntent(String profileId) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setData(Uri.parse("odnoklassniki://m.odnoklassniki.ru/profile/" + profileId));
        return i;
    }

    /**
     * Chat deep link; the two query parameters are joined by hand, so the id is appended unencoded
     * after st.chatWith=.
     */
    public static Intent getOdnoklassnikiChatIntent(String profileId) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setData(Uri.parse("odnoklassniki://m.odnoklassniki.ru/dk?st.cmd=userMsgs" +
                "&st.chatWith=" + profileId));
        return i;
    }

    /**
     * Browser fallback for Odnoklassniki action 3, with no install check.
     */
    public static Intent getOdnoklassnikiWebIntent(String profileId) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setData(Uri.parse("http://www.odnoklassniki.ru/profile/" + profileId));
        return i;
    }

    /**
     * Deep link by numeric user id, while getTwitterWebIntent takes the profile name; the Twitter
     * button stores both and passes each to its own builder.
     */
    public static Intent getTwitterProfileIntent(String profileId) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setData(Uri.parse("twitter://user?user_id=" + profileId));
        return i;
    }

    public static Intent getTwitterWebIntent(String profileName) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse("https://twitter.com/" + profileName));
        return intent;
    }

    /**
     * Builds a skype: URI that starts a call; with videoCall true the video flag is appended, so
     * login user1 gives skype:user1?call&video=true, otherwise skype:user1?call.
     */
    public static Intent getSkypeIntent(String skypeLogin, boolean videoCall) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        String data = "skype:" + skypeLogin + "?call";
        if (videoCall) {
            data += "&video=true";
        }

        intent.setData(Uri.parse(data));
        return intent;
    }

    /**
     * Same URI scheme with the chat command; used for Skype action 0.
     */
    public static Intent getSkypeChatIntent(String skypeLogin) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        String data = "skype:" + skypeLogin + "?chat";
        intent.setData(Uri.parse(data));
        return intent;
    }

    /**
     * Builds an SMS compose intent and, for slot 0 or 1, tags it with the chosen SIM. Any other
     * slot, such as the -1 used on single-SIM devices, adds no SIM extras. An empty or null number
     * leaves the intent without data.
     */
    public static Intent getSmsIntent(Context context, String number, int slot) {
        Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
        sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // The same slot value is written under several extra keys, plus a boolean that asks for it
        // to be forced, so a handler reading any one of these keys sees the slot.
        if (slot == 0 || slot == 1) {
            sendIntent.putExtra("simId", slot);
            sendIntent.putExtra("simSlot", slot);
            sendIntent.putExtra("com.android.phone.extra.slot", slot);
            sendIntent.putExtra("com.android.phone.force.slot", true);

            // When the manager can map the slot to a phone account handle, the handle is added
            // under the extra name the manager reports; the cast to Parcelable is needed for
            // putExtra. A null handle skips this step.
            Object phoneAccountHandleObject = dualSimManager.getPhoneAccountHandleObjectBySlot(slot);
            if (phoneAccountHandleObject != null) {
                String extraName = dualSimManager.getPhoneAccountHandleName();
                sendIntent.putExtra(extraName, (Parcelable) phoneAccountHandleObject);
            }
        }

        if (!TextUtils.isEmpty(number)) {
            // Strips everything except digits and the characters listed in the class, so "+1 (555)
            // 010-99" becomes "+155501099".
            String phoneNumber = number
                    .replaceAll("[^0-9|\\+\\#\\*]", "");

            // Launch intent of the default SMS app, or null when the lookup fails.
            Intent defaultSmsApp = getDefaultSmsApp(context);
            // The thread-opening path runs only when the manufacturer string contains the given
            // text and the default SMS app's launch intent names the com.android.mms package;
            // every other device gets a plain smsto: URI.
            if (DeviceInfo.getDeviceManufacturer().toLowerCase().contains("samsung") && defaultSmsApp != null && "com.android.mms".equals(defaultSmsApp.getPackage())) {
                // Samsung's built-in SMS app: open the conversation thread directly when one exists
                String smsThreadId = SmsUtils.getSmsThreadId(context, phoneNumber);
                // An empty thread id means no conversation was found, so the ACTION_SENDTO intent
                // built above is the one checked below.
                if (!TextUtils.isEmpty(smsThreadId)) {
                    sendIntent = new Intent(Intent.ACTION_VIEW);
                    sendIntent.setData(Uri.parse("content://mms-sms/ui_message_contentlist/" + smsThreadId));
                }

                // Whichever intent is current is checked; if nothing exported resolves it, a fresh
                // smsto: intent with the cleaned number takes its place.
                boolean available = isIntentAvailable(context, sendIntent);
                if (!available) {
                    sendIntent = new Intent(Intent.ACTION_SENDTO);
                    sendIntent.setData(Uri.fromParts("smsto", phoneNumber, null));
                }
            } else {
                // Uri.fromParts encodes the number as the scheme-specific part, so characters such
                // as # reach the SMS app intact.
                sendIntent.setData(Uri.fromParts("smsto", phoneNumber, null));
            }
        }
        return sendIntent;
    }

    /**
     * Reads the package name stored in the secure setting for the default SMS app and returns that
     * package's launch intent. Any exception is printed and null is returned; null also comes back
     * when the package has no launch intent.
     */
    private static Intent getDefaultSmsApp(Context context) {
        Intent intent = null;

        try {
            String appname = Settings.Secure.getString(context.getContentResolver(), "sms_default_application");
            PackageManager pm = context.getPackageManager();
            intent = pm.getLaunchIntentForPackage(appname);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return intent;
    }

    /**
     * Picks the SMS intent by SIM. For example, on a dual-SIM device with slot 1 saved for the
     * number the result is getSmsIntent with slot 1; on a single-SIM device it is getSmsIntent
     * with -1, which adds no SIM extras.
     */
    public static Intent getDualSmsIntent(Context context, String lookupKey, String phoneNumber) {
        Intent intent;

        // On dual-SIM devices a SIM slot saved for this number is used directly. Without a saved
        // slot, the SIM chooser screen is shown instead, for this phone number.
        if (dualSimManager.isDualSIM()) {
            // A null result means no slot is saved for this number; a saved value is passed on
            // unchanged as the slot.
            Integer simSlot = ReadDataHelper.getSimCardSlotId(context, phoneNumber);
            if (simSlot != null) {
                intent = getSmsIntent(context, phoneNumber, simSlot);
            } else {
                intent = getSimCardListIntent(context, lookupKey, phoneNumber, PhoneListActivity.Type.SMS);
            }
        } else {
            // Slot -1 falls outside 0 and 1, so getSmsIntent skips every SIM extra.
            intent = getSmsIntent(context, phoneNumber, -1);
        }

        return intent;
    }

    /**
     * Builds an ACTION_CALL intent, adds SIM extras for slot 0 or 1 in the same way as
     * getSmsIntent, and falls back to ACTION_DIAL when no exported activity accepts the call
     * intent.
     */
    public static Intent getCallIntent(Context context, String number, int slot) {
        Intent callIntent = new Intent(Intent.ACTION_CALL);

        if (!TextUtils.isEmpty(number)) {
            if (slot == 0 || slot == 1) {
                callIntent.putExtra("simId", slot);
                callIntent.putExtra("simSlot", slot);
                callIntent.putExtra("com.android.phone.extra.slot", slot);
                callIntent.putExtra("com.android.phone.force.slot", true);

                Object phoneAccountHandleObject = dualSimManager.getPhoneAccountHandleObjectBySlot(slot);
                if (phoneAccountHandleObject != null) {
                    String extraName = dualSimManager.getPhoneAccountHandleName();
                    callIntent.putExtra(extraName, (Parcelable) phoneAccountHandleObject);
                }
            }

            // Spaces are removed before encoding; otherwise URLEncoder would turn each one into a
            // plus sign inside the tel: URI.
            number = number.replace(" ", "");

            try {
                // URLEncoder escapes characters such as + and #, so "+380 44 #1" becomes
                // "+38044#1" and then "%2B38044%231"; the encoded value also replaces number for
                // the ACTION_DIAL fallback below.
                number = URLEncoder.encode(number, "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
            }

            callIntent.setData(Uri.parse("tel:" + number));
        }

        // The check runs on the call intent with its SIM extras; the ACTION_DIAL replacement
        // carries the same encoded number but none of those extras.
        boolean available = isIntentAvailable(context, callIntent);
        if (!available) {
            callIntent = new Intent(Intent.ACTION_DIAL);
            callIntent.setData(Uri.parse("tel:" + number));
        }
        // The flag is set after the fallback so that either the call or the dial intent starts in
        // a new task.
        callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return callIntent;
    }

    /**
     * Mirrors getDualSmsIntent for calls: a single-SIM device gets getCallIntent with slot -1 and
     * so no SIM extras, and a saved slot of 0 gives a direct call on the first SIM.
     */
    public static Intent getDualCallIntent(Context context, String lookupKey, String phoneNumber) {
        Intent intent;

        // Same rule as for SMS. A saved slot calls directly; otherwise the SIM chooser opens for
        // the lookup key and this phone number.
        if (dualSimManager.isDualSIM()) {
            Integer simSlot = ReadDataHelper.getSimCardSlotId(context, phoneNumber);
            if (simSlot != null) {
                intent = getCallIntent(context, phoneNumber, simSlot);
            } else {
                intent = getSimCardListIntent(context, lookupKey, phoneNumber, PhoneListActivity.Type.CALL);
            }
        } else {
            intent = getCallIntent(context, phoneNumber, -1);
        }

        return intent;
    }

    /**
     * Opens the call history through ACTION_DIAL with the calls directory type. The button code
     * passes an empty string, which skips the data step and leaves only that type; a non-empty
     * number has spaces removed and is URL-encoded, with the raw number used if encoding throws.
     */
    public static Intent getCallLogIntent(String number) {
        Intent sendIntent = new Intent(Intent.ACTION_DIAL);
        sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        sendIntent.setType("vnd.android.cursor.dir/calls");

        if (!TextUtils.isEmpty(number)) {
            number = number.replace(" ", "");

            try {
                sendIntent.setData(Uri.parse("tel:" + URLEncoder.encode(number, "UTF-8")));
            } catch (Exception e) {
                sendIntent.setData(Uri.parse("tel:" + number));
                e.printStackTrace();
            }
        }
        return sendIntent;
    }

    /**
     * Opens the system contact card by appending the lookup key to the contacts lookup URI, the
     * provider's way to reach a contact by key rather than by row id.
     */
    public static Intent getOpenContactIntent(String lookupKey) {
        Intent openContactIntent = new Intent(Intent.ACTION_VIEW);
        openContactIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        openContactIntent.setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_LOOKUP_URI, lookupKey));

        return openContactIntent;
    }

    /**
     * Prefers ACTION_PICK on the contacts list type; when no exported activity handles that,
     * ACTION_GET_CONTENT is used. The data is set to the contacts content URI only after the
     * check, in either case.
     */
    public static Intent getOpenContactListIntent(Context context) {
        Intent i = new Intent(Intent.ACTION_PICK);
        i.setType(ContactsContract.Contacts.CONTENT_TYPE);

        boolean available = isIntentAvailable(context, i);
        if (!available) {
            i = new Intent(Intent.ACTION_GET_CONTENT);
        }

        i.setData(ContactsContract.Contacts.CONTENT_URI);

        return i;
    }

    /**
     * Builds a mailto compose intent; the address goes both into the URI and into EXTRA_EMAIL, so
     * a handler reading either source finds it. Subject and body are added only when non-empty, so
     * the button's call with empty strings yields an address-only intent.
     */
    public static Intent getEmailIntent(String email, String subject, String body) {
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        emailIntent.setData(Uri.parse("mailto:" + email));

        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});

        if (!TextUtils.isEmpty(subject)) {
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        }
        if (!TextUtils.isEmpty(body)) {
            emailIntent.putExtra(Intent.EXTRA_TEXT, body);
        }

        return emailIntent;
    }

    /**
     * Opens any URL as given; the caller supplies the scheme.
     */
    public static Intent getWebPageIntent(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse(url));
        return intent;
    }

    /**
     * Limits an smsto: intent to the WhatsApp package, so the chat with that number opens there
     * rather than in an SMS app; the number is concatenated unencoded.
     */
    public static Intent getWhatsAppMessageIntent(String profileNumber) {
        Intent i = new Intent(Intent.ACTION_SENDTO);
        i.setData(Uri.parse("smsto:" + profileNumber));
        i.setPackage("com.whatsapp");
        return i;
    }

    /**
     * Builds an intent for the contact data row that carries Viber's message mime type.
     * setDataAndType keeps both values, and the first explicit class is tried; if no exported
     * activity matches it, the second class in the same package is set without a second check,
     * leaving the final decision to the button method's check.
     */
    public static Intent getViberMessageIntent(Context context, Uri data) {
        String mimeType = "vnd.android.cursor.item/vnd.com.viber.voip.viber_number_message";

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(data, mimeType);
        intent.setClassName("com.viber.voip", "com.viber.voip.WelcomeShareActivity");

        boolean available = IntentUtils.isIntentAvailable(context, intent);
        if (!available) {
            intent.setClassName("com.viber.voip", "com.viber.voip.SystemDialogActivityPublic");
        }
        return intent;
    }

    /**
     * Opens the Viber welcome screen with a tel: URI; Uri.encode escapes characters such as + and
     * space, so "+1 555" becomes tel:%2B1%20555.
     */
    public static Intent getViberProfileIntent(String phoneNumber) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("tel:" + Uri.encode(phoneNumber)));
        intent.setClassName("com.viber.voip", "com.viber.voip.WelcomeActivity");
        return intent;
    }

    /**
     * Same two-class fallback as getViberMessageIntent, with the paid-call mime type.
     */
    public static Intent getViberPaidCallIntent(Context context, Uri data) {
        String mimeType = "vnd.android.cursor.item/vnd.com.viber.voip.viber_out_call_viber";

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(data, mimeType);
        intent.setClassName("com.viber.voip", "com.viber.voip.WelcomeShareActivity");

        boolean available = IntentUtils.isIntentAvailable(context, intent);
        if (!available) {
            intent.setClassName("com.viber.voip", "com.viber.voip.SystemDialogActivityPublic");
        }
        return intent;
    }

    /**
     * Same two-class fallback as getViberMessageIntent, with the free-call mime type.
     */
    public static Intent getViberFreeCallIntent(Context context, Uri data) {
        String mimeType = "vnd.android.cursor.item/vnd.com.viber.voip.viber_number_call";

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(data, mimeType);
        intent.setClassName("com.viber.voip", "com.viber.voip.WelcomeShareActivity");

        boolean available = IntentUtils.isIntentAvailable(context, intent);
        if (!available) {
            intent.setClassName("com.viber.voip", "com.viber.voip.SystemDialogActivityPublic");
        }
        return intent;
    }

    public static Intent getInstagramProfileIntent(String profileCode) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setPackage("com.instagram.android");
        i.setData(Uri.parse("http://instagram.com/_u/" + profileCode));
        return i;
    }

    /**
     * Browser fallback for Instagram action 1, with no package set.
     */
    public static Intent getInstagramProfileWebIntent(String profileCode) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse("http://www.instagram.com/" + profileCode));
        return intent;
    }

    /**
     * Opens the posts page of a Google+ id inside that app's package; the id sits between the host
     * and /posts.
     */
    public static Intent getGooglePlusNewsIntent(String googlePlusId) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setPackage("com.google.android.apps.plus");
        intent.setData(Uri.parse("https://plus.google.com/" + googlePlusId + "/posts"));
        return intent;
    }

    /**
     * A send intent with type text/plain and no extras, limited to one package, so it opens that
     * app's share target with nothing filled in.
     */
    public static Intent getCoupleMessageIntent() {
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setPackage("com.tenthbit.juliet");
        i.setType("text/plain");
        return i;
    }

    /**
     * Opens this app's phone list screen; the Type enum goes as its name string, so the receiving
     * screen must parse it back. Button actions pass null for the number, except the combined
     * call-and-SMS action.
     */
    public static Intent getContactPhoneListIntent(Context context, String userId, String lookupKey, String phoneNumber, PhoneListActivity.Type type) {
        Intent intent = new Intent(context, PhoneListActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        intent.putExtra("user_id", userId);
        intent.putExtra("lookup_key", lookupKey);
        intent.putExtra("phone_number", phoneNumber);
        intent.putExtra("type", type.toString());

        return intent;
    }

    /**
     * Opens this app's email list screen with the user id, email lookup key and current address.
     */
    public static Intent getContactEmailListIntent(Context context, String userId, String lookupKey, String email) {
        Intent intent = new Intent(context, EmailListActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        intent.putExtra("user_id", userId);
        intent.putExtra("lookup_key", lookupKey);
        intent.putExtra("email", email);

        return intent;
    }

    /**
     * Opens the SIM chooser; the type string tells it which action to run with the chosen SIM, and
     * the lookup key and number identify the contact.
     */
    public static Intent getSimCardListIntent(Context context, String lookupKey, String phoneNumber, PhoneListActivity.Type type) {
        Intent intent = new Intent(context, SimCardSelectActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        intent.putExtra("lookup_key", lookupKey);
        intent.putExtra("phone_number", phoneNumber);
        intent.putExtra("type", type.toString());

        return intent;
    }

    public static Intent getGooglePlayIntent(String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse("market://details?id="
                + packageName));
        return intent;
    }

    public static Intent getMarketIntent(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse(url));
        return intent;
    }

    /**
     * Main screen intent with the widget id and user id; the widget-click default and the
     * no-widget case both land here.
     */
    public static Intent getMainActivityIntent(Context context, int widgetId, String userId) {
        Intent intent = new Intent(context, MainActivity.class);

        intent.putExtra("appWidgetId", widgetId);
        intent.putExtra("user_id", userId);

        return intent;
    }

    /**
     * Edit screen for a phone-based action; the ContactType name tells the shared
     * EditContactActivity which action, call or SMS in the button code, it is editing.
     */
    public static Intent getContactActivityIntent(Context context, String userId, ContactType contactType) {
        Intent intent = new Intent(context, EditContactActivity.class);

        intent.putExtra("user_id", userId);
        intent.putExtra("contact_type", contactType.toString());

        return intent;
    }

    /**
     * Each per-service builder from here on pairs a dedicated edit activity with a fixed
     * ContactType name under contact_type and the user id under user_id; the button-action methods
     * open these when the service's id is empty or the edit view is asked for.
     */
    public static Intent getEmailActivityIntent(Context context, String userId) {
        Intent intent = new Intent(context, EditEmailActivity.class);

        intent.putExtra("user_id", userId);
        intent.putExtra("contact_type", ContactType.email.toString());

        return intent;
    }

    public static Intent getSkypeActivityIntent(Context context, String userId) {
        Intent intent = new Intent(context, EditSkypeActivity.class);

        intent.putExtra("user_id", userId);
        intent.putExtra("contact_type", ContactType.skype.toString());

        return intent;
    }

    public static Intent getFacebookActivityIntent(Context context, String userId) {
        Intent intent = new Intent(context, EditFacebookActivity.class);

        intent.putExtra("user_id", userId);
        intent.putExtra("contact_type", ContactType.fb.toString());

        return intent;
    }

    public static Intent getVkontakteActivityIntent(Context context, String userId) {
        Intent intent = new Intent(context, EditVkontakteActivity.class);

        intent.putExtra("user_id", userId);
        intent.putExtra("contact_type", ContactType.vk.toString());

        return intent;
    }

    public static Intent getTwitterActivityIntent(Context context, String userId) {
        Intent intent = new Intent(context, EditTwitterActivity.class);

        intent.putExtra("user_id", userId);
        intent.putExtra("contact_type", ContactType.twitter.toString());

        return intent;
    }

    public static Intent getLinkedinActivityIntent(Context context, String userId) {
        Intent intent = new Intent(context, EditLinkedinActivity.class);

        intent.putExtra("user_id", userId);
        intent.putExtra("contact_type", ContactType.linkedin.toString());

        return intent;
    }

    public static Intent getInstagramActivityIntent(Context context, String userId) {
        Intent intent = new Intent(context, EditInstagramActivity.class);

        intent.putExtra("user_id", userId);
        intent.putExtra("contact_type", ContactType.instagram.toString());

        return intent;
    }

    public static Intent getTelegramActivityIntent(Context context, String userId) {
        Intent intent = new Intent(context, EditTelegramActivity.class);

        intent.putExtra("user_id", userId);
        intent.putExtra("contact_type", ContactType.telegram.toString());

        return intent;
    }

    public static Intent getOdnoklassnikiActivityIntent(Context context, String userId) {
        Intent intent = new Intent(context, EditOdnoklassnikiActivity.class);

        intent.putExtra("user_id", userId);
        intent.putExtra("contact_type", ContactType.odkl.toString());

        return intent;
    }

    public static Intent getWhatsAppActivityIntent(Context context, String userId) {
        Intent intent = new Intent(context, EditWhatsAppActivity.class);

        intent.putExtra("user_id", userId);
        intent.putExtra("contact_type", ContactType.whatsapp.toString());

        return intent;
    }

    public static Intent getViberActivityIntent(Context context, String userId) {
        Intent intent = new Intent(context, EditViberActivity.class);

        intent.putExtra("user_id", userId);
        intent.putExtra("contact_type", ContactType.viber.toString());

        return intent;
    }

    public static Intent getGooglePlusActivityIntent(Context context, String userId) {
        Intent intent = new Intent(context, EditGooglePlusActivity.class);

        intent.putExtra("user_id", userId);
        intent.putExtra("contact_type", ContactType.google_plus.toString());

        return intent;
    }

    public static Intent getCoupleActivityIntent(Context context, String userId) {
        Intent intent = new Intent(context, EditCoupleActivity.class);

        intent.putExtra("user_id", userId);
        intent.putExtra("contact_type", ContactType.couple.toString());

        return intent;
    }

    public static Intent getUsersPhotoListIntent(Context context, int widgetId) {
        Intent intent = new Intent(context, UsersPhotoListActivity.class);
        intent.putExtra("appWidgetId", widgetId);
        return intent;
    }

    public static Intent getEditProfileIntent(Context context, String userId) {
        Intent intent = new Intent(context, EditProfileActivity.class);
        intent.putExtra("user_id", userId);
        return intent;
    }

    public static Intent getGroupImportIntent(Context context) {
        return new Intent(context, GroupImportContactActivity.class);
    }

    public static Intent getWidgetEditorIntent(Context context, int widgetId) {
        Intent intent = new Intent(context, WidgetEditorActivity.class);
        intent.putExtra("appWidgetId", widgetId);
        return intent;
    }

    /**
     * The selected ids arrive as one string and are passed through without parsing.
     */
    public static Intent getSelectWidgetProfilesIntent(Context context, String selectedUserIdsString, boolean isSingleWidget) {
        Intent intent = new Intent(context, SelectWidgetProfilesActivity.class);
        intent.putExtra("selected_user_ids", selectedUserIdsString);
        intent.putExtra("is_single_widget", isSingleWidget);
        return intent;
    }

    /**
     * is_edit tells the folder screen whether it is changing an existing widget or setting up a
     * new one under the same widget id.
     */
    public static Intent getShortcutFolderIntent(Context context, int widgetId, boolean isEdit) {
        Intent intent = new Intent(context, ShortcutFolderActivity.class);
        intent.putExtra("appWidgetId", widgetId);
        intent.putExtra("is_edit", isEdit);
        return intent;
    }

    /**
     * setFlags replaces any flags with CLEAR_TOP alone; if the licensing screen is already in the
     * task, the activities above it are closed instead of a second copy being stacked.
     */
    public static Intent getLicensingIntent(Context context) {
        Intent intent = new Intent(context, LicensingActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        return intent;
    }

    /**
     * Same CLEAR_TOP behaviour as getLicensingIntent, for the promo code screen.
     */
    public static Intent getPromoCodeActivationIntent(Context context) {
        Intent intent = new Intent(context, PromoCodeActivationActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        return intent;
    }

    /**
     * Intent.filterEquals ignores extras, so the intent's own URI form, which includes the widget
     * id extra, is copied into its data; this keeps intents for different widget ids distinct when
     * the system matches remote adapter services. toUri runs after putExtra so the id is part of
     * that data.
     */
    public static Intent getGroupWidgetServiceIntent(Context context, int widgetId) {
        Intent i = new Intent(context, GroupWidgetService.class);
        i.putExtra("appWidgetId", widgetId);
        i.setData(Uri.parse(i.toUri(Intent.URI_INTENT_SCHEME)));

        return i;
    }

    /**
     * Same per-widget data step as getGroupWidgetServiceIntent, for the last-SMS list service.
     */
    public static Intent getLastSmsListWidgetServiceIntent(Context context, int widgetId) {
        Intent i = new Intent(context, LastSmsListWidgetService.class);
        i.putExtra("appWidgetId", widgetId);
        i.setData(Uri.parse(i.toUri(Intent.URI_INTENT_SCHEME)));

        return i;
    }

    /**
     * Same per-widget data step as getGroupWidgetServiceIntent, for the last-call list service.
     */
    public static Intent getLastCallListWidgetServiceIntent(Context context, int widgetId) {
        Intent i = new Intent(context, LastCallListWidgetService.class);
        i.putExtra("appWidgetId", widgetId);
        i.setData(Uri.parse(i.toUri(Intent.URI_INTENT_SCHEME)));

        return i;
    }

    public static Intent getShareIntent(String title, String body, File file) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        if (file != null) {
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        }
        if (!TextUtils.isEmpty(body)) {
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, title);
            intent.putExtra(Intent.EXTRA_TEXT, body);
        }
        return intent;
    }

    /**
     * Returns true only when the package manager knows the package; only NameNotFoundException
     * maps to false.
     */
    public static boolean isClientInstalled(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return true;
    }

    /**
     * Counts an intent as available only if at least one activity matching MATCH_DEFAULT_ONLY is
     * exported. A null intent, an empty match list or an exception during the query all give
     * false. The button-action methods rely on the null case: a switch that assigns nothing ends
     * in the ToastActivity fallback.
     */
    public static boolean isIntentAvailable(Context context, Intent intent) {
        boolean exported = false;

        if (intent != null) {
            try {
                PackageManager packageManager = context.getPackageManager();
                List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                for (ResolveInfo info : list) {
                    // The first exported match settles the answer, so the loop stops there.
                    if (info.activityInfo.exported) {
                        exported = true;
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return intent != null && exported;
    }


    //---- ACTION INTENTS ----

    public static Intent getCallButtonActionIntent(Context context, User user, int appWidgetId, boolean isCreateActionIntentView) {
        // With no lookup key, or when the caller wants the edit view, the edit screen is returned;
        // toast_text is added only for a real tap, so the screen can prompt the user. Otherwise
        // the stored action id picks: 0 call, 1 call log, 2 call log only while missed calls are
        // above zero, 3 phone list, anything else a call. A null user leaves i null, which the
        // final check turns into the not-found toast.
        Intent i = null;

        if (user != null) {
            if (TextUtils.isEmpty(user.getLookupKey()) || isCreateActionIntentView) {
                i = getContactActivityIntent(context, user.getId(), ContactType.call);
                if (!isCreateActionIntentView) {
                    i.putExtra("toast_text", context.getString(R.string.toast_choose_contact));
                }
            } else {
                switch (user.getCallButtonActionId()) {
                    case 0:
                        // The dual router may return the SIM chooser instead of a direct call when
                        // no slot is saved.
                        i = getDualCallIntent(context, user.getLookupKey(), user.getPhoneNumber());
                        break;
                    case 1:
                        i = getCallLogIntent("");
                        break;
                    case 2:
                        if (user.getMissedCallCount() > 0) {
                            i = getCallLogIntent("");
                        } else {
                            i = getDualCallIntent(context, user.getLookupKey(), user.getPhoneNumber());
                        }
                        break;
                    case 3:
                        i = getContactPhoneListIntent(context, user.getId(), user.getLookupKey(), null, PhoneListActivity.Type.CALL);
                        break;
                    default:
                        i = getDualCallIntent(context, user.getLookupKey(), user.getPhoneNumber());
                        break;
                }

                // Every case of the switch assigns i, so these extras are always added here.
                i.putExtra("contact_type", ContactType.call.toString());
                i.putExtra("phone_number", user.getPhoneNumber());
            }
        }

        // Shared ending of every button action: a null i, or one with no exported handler, becomes
        // a ToastActivity intent with the not-found message.
        boolean available = isIntentAvailable(context, i);
        if (!available) {
            i = new Intent(context, ToastActivity.class);
            i.putExtra("toast_text", context.getString(R.string.toast_application_not_found));
        }

        return i;
    }

    public static Intent getSmsButtonActionIntent(Context context, User user, int appWidgetId, boolean isCreateActionIntentView) {
        // Unread messages override the stored action: if they sit in several threads the SMS phone
        // list opens, otherwise an SMS to the last SMS number. With none unread, action 0 prefers
        // the last SMS number and uses the main number when that is empty, 1 uses the main number,
        // 2 the phone list, any other id the main number.
        Intent i = null;

        if (user != null) {
            if (TextUtils.isEmpty(user.getLookupKey()) || isCreateActionIntentView) {
                i = getContactActivityIntent(context, user.getId(), ContactType.sms);
                if (!isCreateActionIntentView) {
                    i.putExtra("toast_text", context.getString(R.string.toast_choose_contact));
                }
            } else {
                if (user.getUnreadSmsCount() > 0) {
                    if (user.getUnreadSmsInSeveralThread()) {
                        i = getContactPhoneListIntent(context, user.getId(), user.getLookupKey(), null, PhoneListActivity.Type.SMS);
                    } else {
                        i = getDualSmsIntent(context, user.getLookupKey(), user.getLastSmsNumber());
                    }
                } else {
                    switch (user.getSmsButtonActionId()) {
                        case 0:
                            if (!TextUtils.isEmpty(user.getLastSmsNumber())) {
                                i = getDualSmsIntent(context, user.getLookupKey(), user.getLastSmsNumber());
                            } else {
                                i = getDualSmsIntent(context, user.getLookupKey(), user.getPhoneNumber());
                            }
                            break;
                        case 1:
                            i = getDualSmsIntent(context, user.getLookupKey(), user.getPhoneNumber());
                            break;
                        case 2:
                            i = getContactPhoneListIntent(context, user.getId(), user.getLookupKey(), null, PhoneListActivity.Type.SMS);
                            break;
                        default:
                            i = getDualSmsIntent(context, user.getLookupKey(), user.getPhoneNumber());
                            break;
                    }
                }

                // All branches above assign i; phone_number holds the main number even when the
                // intent targets the last SMS number.
                i.putExtra("contact_type", ContactType.sms.toString());
                i.putExtra("phone_number", user.getPhoneNumber());
            }
        }

        boolean available = isIntentAvailable(context, i);
        if (!available) {
            i = new Intent(context, ToastActivity.class);
            i.putExtra("toast_text", context.getString(R.string.toast_application_not_found));
        }

        return i;
    }

    public static Intent getSkypeButtonActionIntent(Context context, User user, int appWidgetId, boolean isCreateActionIntentView) {
        // The Skype package must be installed, otherwise the store page is returned. Action ids 0,
        // 1 and 2 give chat, video call and voice call; any other id leaves i null and ends in the
        // not-found toast.
        Intent i = null;

        if (user != null) {
            if (TextUtils.isEmpty(user.getSkypeLogin()) || isCreateActionIntentView) {
                i = getSkypeActivityIntent(context, user.getId());
                if (!isCreateActionIntentView) {
                    i.putExtra("toast_text", context.getString(R.string.toast_enter_skype_login));
                }
            } else {
                boolean clientInstalled = isClientInstalled(context, "com.skype.raider");
                if (clientInstalled) {
                    switch (user.getSkypeButtonActionId()) {
                        case 0:
                            i = getSkypeChatIntent(user.getSkypeLogin());
                            break;
                        case 1:
                            i = getSkypeIntent(user.getSkypeLogin(), true);
                            break;
                        case 2:
                            i = getSkypeIntent(user.getSkypeLogin(), false);
                            break;
                    }
                } else {
                    i = getGooglePlayIntent("com.skype.raider");
                }
            }
        }

        boolean available = isIntentAvailable(context, i);
        if (!available) {
            i = new Intent(context, ToastActivity.class);
            i.putExtra("toast_text", context.getString(R.string.toast_application_not_found));
        }

        return i;
    }

    public static Intent getFacebookButtonActionIntent(Context context, User user, int appWidgetId, boolean isCreateActionIntentView) {
        // Action 0 opens the messenger chat when either messenger package is installed, 1 the
        // Facebook profile, 2 the messenger while the unread count is above zero and the profile
        // otherwise, 3 the web page. Each app branch falls back to the store page of the app it
        // needs.
        Intent i = null;

        if (user != null) {
            if (TextUtils.isEmpty(user.getFacebookId()) || isCreateActionIntentView) {
                i = getFacebookActivityIntent(context, user.getId());
                if (!isCreateActionIntentView) {
                    i.putExtra("toast_text", context.getString(R.string.toast_select_friend));
                }
            } else {
                switch (user.getFacebookButtonActionId()) {
                    case 0:
                        if (isClientInstalled(context, "com.facebook.orca") || isClientInstalled(context, "com.facebook.mlite")) {
                            i = getFacebookMessengerIntent(context, user.getFacebookId());
                        } else {
                            i = getGooglePlayIntent("com.facebook.orca");
                        }
                        break;
                    case 1:
                        if (isClientInstalled(context, "com.facebook.katana")) {
                            i = getFacebookIntent(user.getFacebookId());
                        } else {
                            i = getGooglePlayIntent("com.facebook.katana");
                        }
                        break;
                    case 2:
                        if (user.getUnreadFacebookCount() > 0) {
                            if (isClientInstalled(context, "com.facebook.orca") || isClientInstalled(context, "com.facebook.mlite")) {
                                i = getFacebookMessengerIntent(context, user.getFacebookId());
                            } else {
                                i = getGooglePlayIntent("com.facebook.orca");
                            }
                        } else {
                            if (isClientInstalled(context, "com.facebook.katana")) {
                                i = getFacebookIntent(user.getFacebookId());
                            } else {
                                i = getGooglePlayIntent("com.facebook.katana");
                            }
                        }
                        break;
                    case 3:
                        i = getFacebookWebIntent(user.getFacebookId());
                        break;
                }

                // The null check covers action ids outside 0 to 3, which assign nothing.
                if (i != null) {
                    i.putExtra("contact_type", ContactType.fb.toString());
                    i.putExtra("user_id", user.getId());
                    i.putExtra("facebook_id", user.getFacebookId());
                }
            }
        }

        boolean available = isIntentAvailable(context, i);
        if (!available) {
            i = new Intent(context, ToastActivity.class);
            i.putExtra("toast_text", context.getString(R.string.toast_application_not_found));
        }

        return i;
    }

    public static Intent getVkontakteButtonActionIntent(Context context, User user, int appWidgetId, boolean isCreateActionIntentView) {
        // Client order for actions 0 to 2: the two official package names first, then
        // com.perm.kate, then the store page of com.vkontakte.android. Action 2 picks chat while
        // the unread count is above zero and the profile otherwise; action 3 opens the web profile
        // without any install check.
        Intent i = null;

        if (user != null) {
            if (TextUtils.isEmpty(user.getVkontakteId()) || isCreateActionIntentView) {
                i = getVkontakteActivityIntent(context, user.getId());
                if (!isCreateActionIntentView) {
                    i.putExtra("toast_text", context.getString(R.string.toast_select_friend));
                }
            } else {
                switch (user.getVkontakteButtonActionId()) {
                    case 0:
                        if (isClientInstalled(context, "com.vkontakte.android") || isClientInstalled(context, "com.vkcoffee.android")) {
                            i = getVkontakteChatIntent(user.getVkontakteId());
                        } else if (isClientInstalled(context, "com.perm.kate")) {
                            i = getKateMobileChatIntent(user.getVkontakteId());
                        } else {
                            i = getGooglePlayIntent("com.vkontakte.android");
                        }
                        break;
                    case 1:
                        if (isClientInstalled(context, "com.vkontakte.android") || isClientInstalled(context, "com.vkcoffee.android")) {
                            i = getVkontakteProfileIntent(user.getVkontakteId());
                        } else if (isClientInstalled(context, "com.perm.kate")) {
                            i = getKateMobileProfileIntent(user.getVkontakteId());
                        } else {
                            i = getGooglePlayIntent("com.vkontakte.android");
                        }
                        break;
                    case 2:
                        if (isClientInstalled(context, "com.vkontakte.android") || isClientInstalled(context, "com.vkcoffee.android")) {
                            if (user.getUnreadVkontakteCount() > 0) {
                                i = getVkontakteChatIntent(user.getVkontakteId());
                            } else {
                                i = getVkontakteProfileIntent(user.getVkontakteId());
                            }
                        } else if (isClientInstalled(context, "com.perm.kate")) {
                            if (user.getUnreadVkontakteCount() > 0) {
                                i = getKateMobileChatIntent(user.getVkontakteId());
                            } else {
                                i = getKateMobileProfileIntent(user.getVkontakteId());
                            }
                        } else {
                            i = getGooglePlayIntent("com.vkontakte.android");
                        }
                        break;
                    case 3:
                        i = getVkontakteWebIntent(user.getVkontakteId());
                        break;
                }

                if (i != null) {
                    i.putExtra("contact_type", ContactType.vk.toString());
                    i.putExtra("user_id", user.getId());
                    i.putExtra("vkontakte_id", user.getVkontakteId());
                }
            }
        }

        boolean available = isIntentAvailable(context, i);
        if (!available) {
            i = new Intent(context, ToastActivity.class);
            i.putExtra("toast_text", context.getString(R.string.toast_application_not_found));
        }

        return i;
    }

    public static Intent getOdnoklassnikiButtonActionIntent(Context context, User user, int appWidgetId, boolean isCreateActionIntentView) {
        // Same action scheme as the VK button with a single app package. The unread count is a
        // boxed Integer and is null-checked before the comparison, so a missing count opens the
        // profile.
        Intent i = null;

        if (user != null) {
            if (TextUtils.isEmpty(user.getOdnoklassnikiId()) || isCreateActionIntentView) {
                i = getOdnoklassnikiActivityIntent(context, user.getId());
                if (!isCreateActionIntentView) {
                    i.putExtra("toast_text", context.getString(R.string.toast_select_friend));
                }
            } else {
                switch (user.getOdnoklassnikiButtonActionId()) {
                    case 0:
                        if (isClientInstalled(context, "ru.ok.android")) {
                            i = getOdnoklassnikiChatIntent(user.getOdnoklassnikiId());
                        } else {
                            i = getGooglePlayIntent("ru.ok.android");
                        }
                        break;
                    case 1:
                        if (isClientInstalled(context, "ru.ok.android")) {
                            i = getOdnoklassnikiProfileIntent(user.getOdnoklassnikiId());
                        } else {
                            i = getGooglePlayIntent("ru.ok.android");
                        }
                        break;
                    case 2:
                        if (isClientInstalled(context, "ru.ok.android")) {
                            if (user.getUnreadOdnoklassnikiCount() != null && user.getUnreadOdnoklassnikiCount() > 0) {
                                i = getOdnoklassnikiChatIntent(user.getOdnoklassnikiId());
                            } else {
                                i = getOdnoklassnikiProfileIntent(user.getOdnoklassnikiId());
                            }
                        } else {
                            i = getGooglePlayIntent("ru.ok.android");
                        }
                        break;
                    case 3:
                        i = getOdnoklassnikiWebIntent(user.getOdnoklassnikiId());
                        break;
                }

                if (i != null) {
                    i.putExtra("contact_type", ContactType.odkl.toString());
                    i.putExtra("user_id", user.getId());
                    i.putExtra("odnoklassniki_id", user.getOdnoklassnikiId());
                    // Unlike the other services, the chosen action id travels with the intent too.
                    i.putExtra("button_action_id", user.getOdnoklassnikiButtonActionId());
                }
            }
        }

        boolean available = isIntentAvailable(context, i);
        if (!available) {
            i = new Intent(context, ToastActivity.class);
            i.putExtra("toast_text", context.getString(R.string.toast_application_not_found));
        }

        return i;
    }

    public static Intent getTwitterButtonActionIntent(Context context, User user, int appWidgetId, boolean isCreateActionIntentView) {
        // Action 0 uses the numeric id with the app and 1 the profile name on the web; the
        // twitter_id extra carries the numeric id in both cases, and any other action id leaves i
        // null.
        Intent i = null;

        if (user != null) {
            if (TextUtils.isEmpty(user.getTwitterId()) || isCreateActionIntentView) {
                i = getTwitterActivityIntent(context, user.getId());
                if (!isCreateActionIntentView) {
                    i.putExtra("toast_text", context.getString(R.string.toast_select_friend));
                }
            } else {
                switch (user.getTwitterButtonActionId()) {
                    case 0:
                        if (isClientInstalled(context, "com.twitter.android")) {
                            i = getTwitterProfileIntent(user.getTwitterId());
                        } else {
                            i = getGooglePlayIntent("com.twitter.android");
                        }
                        break;
                    case 1:
                        i = getTwitterWebIntent(user.getTwitterNameCode());
                        break;
                }

                if (i != null) {
                    i.putExtra("contact_type", ContactType.twitter.toString());
                    i.putExtra("user_id", user.getId());
                    i.putExtra("twitter_id", user.getTwitterId());
                }
            }
        }

        boolean available = isIntentAvailable(context, i);
        if (!available) {
            i = new Intent(context, ToastActivity.class);
            i.putExtra("toast_text", context.getString(R.string.toast_application_not_found));
        }

        return i;
    }

    public static Intent getEmailButtonActionIntent(Context context, User user, int appWidgetId, boolean isCreateActionIntentView) {
        // Email is gated on the address itself rather than a lookup key. Action 1 opens the email
        // list screen with a separate email lookup key; 0 and any other id compose a message with
        // no subject or body.
        Intent i = null;

        if (user != null) {
            if (TextUtils.isEmpty(user.getEmail()) || isCreateActionIntentView) {
                i = getEmailActivityIntent(context, user.getId());
                if (!isCreateActionIntentView) {
                    i.putExtra("toast_text", context.getString(R.string.toast_enter_email));
                }
            } else {
                switch (user.getEmailButtonActionId()) {
                    case 0:
                        i = getEmailIntent(user.getEmail(), "", "");
                        break;
                    case 1:
                        i = getContactEmailListIntent(context, user.getId(), user.getEmailLookupKey(), user.getEmail());
                        break;
                    default:
                        i = getEmailIntent(user.getEmail(), "", "");
                        break;
                }

                // i is non-null here because every case assigns it.
                i.putExtra("email", user.getEmail());
                i.putExtra("contact_type", ContactType.email.toString());
            }
        }

        boolean available = isIntentAvailable(context, i);
        if (!available) {
            i = new Intent(context, ToastActivity.class);
            i.putExtra("toast_text", context.getString(R.string.toast_application_not_found));
        }

        return i;
    }

    public static Intent getWhatsAppButtonActionIntent(Context context, User user, int appWidgetId, boolean isCreateActionIntentView) {
        // Gated on the WhatsApp lookup key; with the app present, action 0 opens a chat with the
        // stored WhatsApp number and 1 the phone list of type WHATS_APP. No extras are added to
        // the result.
        Intent i = null;

        if (user != null) {
            if (TextUtils.isEmpty(user.getWhatsAppLookupKey()) || isCreateActionIntentView) {
                i = getWhatsAppActivityIntent(context, user.getId());
                if (!isCreateActionIntentView) {
                    i.putExtra("toast_text", context.getString(R.string.toast_choose_contact));
                }
            } else {
                boolean clientInstalled = isClientInstalled(context, "com.whatsapp");
                if (clientInstalled) {
                    switch (user.getWhatsAppButtonActionId()) {
                        case 0:
                            i = getWhatsAppMessageIntent(user.getWhatsAppPhoneNumber());
                            break;
                        case 1:
                            i = getContactPhoneListIntent(context, user.getId(), user.getWhatsAppLookupKey(), null, PhoneListActivity.Type.WHATS_APP);
                            break;
                    }
                } else {
                    i = getGooglePlayIntent("com.whatsapp");
                }
            }
        }

        boolean available = isIntentAvailable(context, i);
        if (!available) {
            i = new Intent(context, ToastActivity.class);
            i.putExtra("toast_text", context.getString(R.string.toast_application_not_found));
        }

        return i;
    }

    public static Intent getViberButtonActionIntent(Context context, User user, int appWidgetId, boolean isCreateActionIntentView) {
        // Actions 0, 2 and 3 first resolve the contact data row for the matching Viber mime type
        // from the Viber lookup key, then hand that URI to the builders; 1 opens the welcome
        // screen by number and 4 the phone list of type VIBER.
        Intent i = null;

        if (user != null) {
            if (TextUtils.isEmpty(user.getViberLookupKey()) || isCreateActionIntentView) {
                i = getViberActivityIntent(context, user.getId());
                if (!isCreateActionIntentView) {
                    i.putExtra("toast_text", context.getString(R.string.toast_choose_contact));
                }
            } else {
                boolean clientInstalled = isClientInstalled(context, "com.viber.voip");
                if (clientInstalled) {
                    switch (user.getViberButtonActionId()) {
                        case 0: {
                            // Cases with a local data variable sit in their own blocks so the name
                            // can be declared again in each.
                            Uri data = ContactUtils.getUriByLookupKeyAndMimeType(context, user.getViberLookupKey(), "vnd.android.cursor.item/vnd.com.viber.voip.viber_number_message");
                            i = getViberMessageIntent(context, data);
                            break;
                        }
                        case 1:
                            i = getViberProfileIntent(user.getViberPhoneNumber());
                            break;
                        case 2: {
                            Uri data = ContactUtils.getUriByLookupKeyAndMimeType(context, user.getViberLookupKey(), "vnd.android.cursor.item/vnd.com.viber.voip.viber_number_call");
                            i = getViberFreeCallIntent(context, data);
                            break;
                        }
                        case 3: {
                            Uri data = ContactUtils.getUriByLookupKeyAndMimeType(context, user.getViberLookupKey(), "vnd.android.cursor.item/vnd.com.viber.voip.viber_out_call_viber");
                            i = getViberPaidCallIntent(context, data);
                            break;
                        }
                        case 4:
                            i = getContactPhoneListIntent(context, user.getId(), user.getViberLookupKey(), null, PhoneListActivity.Type.VIBER);
                            break;
                    }
                } else {
                    i = getGooglePlayIntent("com.viber.voip");
                }
            }
        }

        boolean available = isIntentAvailable(context, i);
        if (!available) {
            i = new Intent(context, ToastActivity.class);
            i.putExtra("toast_text", context.getString(R.string.toast_application_not_found));
        }

        return i;
    }

    public static Intent getGooglePlusButtonActionIntent(Context context, User user, int appWidgetId, boolean isCreateActionIntentView) {
        // Only action 0 is handled; any other stored id leaves i null, which the final check turns
        // into the not-found toast.
        Intent i = null;

        if (user != null) {
            if (TextUtils.isEmpty(user.getGooglePlusId()) || isCreateActionIntentView) {
                i = getGooglePlusActivityIntent(context, user.getId());
                if (!isCreateActionIntentView) {
                    i.putExtra("toast_text", context.getString(R.string.toast_choose_google_plus));
                }
            } else {
                switch (user.getGooglePlusButtonActionId()) {
                    case 0:
                        if (isClientInstalled(context, "com.google.android.apps.plus")) {
                            i = getGooglePlusNewsIntent(user.getGooglePlusId());
                        } else {
                            i = getGooglePlayIntent("com.google.android.apps.plus");
                        }
                        break;
                }
            }
        }

        boolean available = isIntentAvailable(context, i);
        if (!available) {
            i = new Intent(context, ToastActivity.class);
            i.putExtra("toast_text", context.getString(R.string.toast_application_not_found));
        }

        return i;
    }

    public static Intent getCoupleButtonActionIntent(Context context, User user, int appWidgetId, boolean isCreateActionIntentView) {
        // A boolean flag rather than an id string decides whether the edit screen is needed;
        // action 0 is the only one handled.
        Intent i = null;

        if (user != null) {
            if (!user.isCoupleAdded() || isCreateActionIntentView) {
                i = getCoupleActivityIntent(context, user.getId());
                if (!isCreateActionIntentView) {
                    i.putExtra("toast_text", context.getString(R.string.toast_accept_attach_couple_account));
                }
            } else {
                switch (user.getCoupleButtonActionId()) {
                    case 0:
                        if (isClientInstalled(context, "com.tenthbit.juliet")) {
                            i = getCoupleMessageIntent();
                        } else {
                            i = getGooglePlayIntent("com.tenthbit.juliet");
                        }
                        break;
                }
            }
        }

        boolean available = isIntentAvailable(context, i);
        if (!available) {
            i = new Intent(context, ToastActivity.class);
            i.putExtra("toast_text", context.getString(R.string.toast_application_not_found));
        }

        return i;
    }

    public static Intent getLinkedinButtonActionIntent(Context context, User user, int appWidgetId, boolean isCreateActionIntentView) {
        // Action 0 opens the app through the contact data row, trying the contact's main lookup
        // key when no LinkedIn-specific key is stored. Action 1 opens the stored profile URL in a
        // browser.
        Intent i = null;

        if (user != null) {
            if (TextUtils.isEmpty(user.getLinkedinId()) || isCreateActionIntentView) {
                i = getLinkedinActivityIntent(context, user.getId());
                if (!isCreateActionIntentView) {
                    i.putExtra("toast_text", context.getString(R.string.toast_select_friend));
                }
            } else {
                switch (user.getLinkedinButtonActionId()) {
                    case 0:
                        if (isClientInstalled(context, "com.linkedin.android")) {
                            String lookupKey = user.getLinkedinLookupKey();
                            if (TextUtils.isEmpty(lookupKey)) {
                                lookupKey = user.getLookupKey();
                            }
                            i = getLinkedinProfileIntent(context, lookupKey);
                        } else {
                            i = getGooglePlayIntent("com.linkedin.android");
                        }
                        break;
                    case 1:
                        i = getLinkedinProfileWebIntent(user.getLinkedinProfileUrl());
                        break;
                }

                if (i != null) {
                    i.putExtra("contact_type", ContactType.linkedin.toString());
                    i.putExtra("user_id", user.getId());
                    i.putExtra("linkedin_id", user.getLinkedinId());
                }
            }
        }

        boolean available = isIntentAvailable(context, i);
        if (!available) {
            i = new Intent(context, ToastActivity.class);
            i.putExtra("toast_text", context.getString(R.string.toast_application_not_found));
        }

        return i;
    }

    public static Intent getInstagramButtonActionIntent(Context context, User user, int appWidgetId, boolean isCreateActionIntentView) {
        // The name code serves as both the gate and the profile key; action 0 uses the app, 1 the
        // web page, and the instagram_id extra carries the name code.
        Intent i = null;

        if (user != null) {
            if (TextUtils.isEmpty(user.getInstagramNameCode()) || isCreateActionIntentView) {
                i = getInstagramActivityIntent(context, user.getId());
                if (!isCreateActionIntentView) {
                    i.putExtra("toast_text", context.getString(R.string.toast_select_friend));
                }
            } else {
                switch (user.getInstagramButtonActionId()) {
                    case 0:
                        if (isClientInstalled(context, "com.instagram.android")) {
                            i = getInstagramProfileIntent(user.getInstagramNameCode());
                        } else {
                            i = getGooglePlayIntent("com.instagram.android");
                        }
                        break;
                    case 1:
                        i = getInstagramProfileWebIntent(user.getInstagramNameCode());
                        break;
                }

                if (i != null) {
                    i.putExtra("contact_type", ContactType.instagram.toString());
                    i.putExtra("user_id", user.getId());
                    i.putExtra("instagram_id", user.getInstagramNameCode());
                }
            }
        }

        boolean available = isIntentAvailable(context, i);
        if (!available) {
            i = new Intent(context, ToastActivity.class);
            i.putExtra("toast_text", context.getString(R.string.toast_application_not_found));
        }

        return i;
    }

    public static Intent getTelegramButtonActionIntent(Context context, User user, int appWidgetId, boolean isCreateActionIntentView) {
        // Gated on the Telegram lookup key, though action 1 uses the separate Telegram id for the
        // web chat. The install check covers both actions, so without the app even the web action
        // leads to the store page.
        Intent i = null;

        if (user != null) {
            if (TextUtils.isEmpty(user.getTelegramLookupKey()) || isCreateActionIntentView) {
                i = getTelegramActivityIntent(context, user.getId());
                if (!isCreateActionIntentView) {
                    i.putExtra("toast_text", context.getString(R.string.toast_choose_contact));
                }
            } else {
                boolean clientInstalled = isClientInstalled(context, "org.telegram.messenger");
                if (clientInstalled) {
                    switch (user.getTelegramButtonActionId()) {
                        case 0:
                            i = getTelegramChatIntent(context, user.getTelegramLookupKey());
                            break;
                        case 1:
                            i = getTelegramChatWebIntent(user.getTelegramId());
                            break;
                    }
                } else {
                    i = getGooglePlayIntent("org.telegram.messenger");
                }
            }
        }

        boolean available = isIntentAvailable(context, i);
        if (!available) {
            i = new Intent(context, ToastActivity.class);
            i.putExtra("toast_text", context.getString(R.string.toast_application_not_found));
        }

        return i;
    }

    public static Intent getCallSmsButtonActionIntent(Context context, User user, int appWidgetId, boolean isCreateActionIntentView) {
        // Combined button: once a lookup key exists it opens the phone list of type CALL_SMS with
        // the main number, and it reads no per-button action id.
        Intent i = null;

        if (user != null) {
            if (TextUtils.isEmpty(user.getLookupKey()) || isCreateActionIntentView) {
                i = getContactActivityIntent(context, user.getId(), ContactType.call);
                if (!isCreateActionIntentView) {
                    i.putExtra("toast_text", context.getString(R.string.toast_choose_contact));
                }
            } else {
                i = getContactPhoneListIntent(context, user.getId(), user.getLookupKey(), user.getPhoneNumber(), PhoneListActivity.Type.CALL_SMS);
            }
        }

        boolean available = isIntentAvailable(context, i);
        if (!available) {
            i = new Intent(context, ToastActivity.class);
            i.putExtra("toast_text", context.getString(R.string.toast_application_not_found));
        }

        return i;
    }

    public static Intent getWidgetClickActionIntent(Context context, User user, Widget widget) {
        // Maps the widget's click action id to a button action, passing false so edit screens get
        // their toast text: 0 main screen, 1 call, 2 SMS, 3 email, 4 Skype, 5 Facebook, 6 VK, 7
        // WhatsApp, 8 Viber, 9 Google+, 10 call-or-SMS list, 11 couple, 12 Twitter, 13
        // Odnoklassniki, 14 Instagram, 15 Telegram, 16 LinkedIn; other ids open the main screen.
        Intent intent;

        if (widget != null) {
            int appWidgetId = widget.getWidgetId();
            switch (widget.getClickActionId()) {
                case 0:
                    intent = getMainActivityIntent(context, appWidgetId, user.getId());
                    break;
                case 1:
                    intent = getCallButtonActionIntent(context, user, appWidgetId, false);
                    break;
                case 2:
                    intent = getSmsButtonActionIntent(context, user, appWidgetId, false);
                    break;
                case 3:
                    intent = getEmailButtonActionIntent(context, user, appWidgetId, false);
                    break;
                case 4:
                    intent = getSkypeButtonActionIntent(context, user, appWidgetId, false);
                    break;
                case 5:
                    intent = getFacebookButtonActionIntent(context, user, appWidgetId, false);
                    break;
                case 6:
                    intent = getVkontakteButtonActionIntent(context, user, appWidgetId, false);
                    break;
                case 7:
                    intent = getWhatsAppButtonActionIntent(context, user, appWidgetId, false);
                    break;
                case 8:
                    intent = getViberButtonActionIntent(context, user, appWidgetId, false);
                    break;
                case 9:
                    intent = getGooglePlusButtonActionIntent(context, user, appWidgetId, false);
                    break;
                case 10:
                    intent = getCallSmsButtonActionIntent(context, user, appWidgetId, false);
                    break;
                case 11:
                    intent = getCoupleButtonActionIntent(context, user, appWidgetId, false);
                    break;
                case 12:
                    intent = getTwitterButtonActionIntent(context, user, appWidgetId, false);
                    break;
                case 13:
                    intent = getOdnoklassnikiButtonActionIntent(context, user, appWidgetId, false);
                    break;
                case 14:
                    intent = getInstagramButtonActionIntent(context, user, appWidgetId, false);
                    break;
                case 15:
                    intent = getTelegramButtonActionIntent(context, user, appWidgetId, false);
                    break;
                case 16:
                    intent = getLinkedinButtonActionIntent(context, user, appWidgetId, false);
                    break;
                default:
                    intent = getMainActivityIntent(context, appWidgetId, user.getId());
                    break;
            }
        } else {
            // Without a widget the widget id 0 is passed; user must still be non-null because its
            // id is read.
            intent = getMainActivityIntent(context, 0, user.getId());
        }

        return intent;
    }

}
