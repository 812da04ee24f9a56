/*
 * Defines the kinds of contact button a widget can show. Each constant carries a stored type id, a
 * display order, a button view layout, an editor icon, a label string and a color. Lookups map a
 * stored id or a constant name back to a constant and fall back to none, and getSortedValues lists
 * the constants in display order. Three switches take a constant and a User and give, in turn,
 * whether the user has data for that type, the summary text to show, and the Intent that opens its
 * settings screen.
 */
package com.ua.selvirex.contacthdwidgets.enums;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ua.selvirex.contacthdwidgets.db.entity.User;
import com.ua.selvirex.contacthdwidgets.utils.IntentUtils;
import com.ua.selvirex.contacthdwidgetspromo.R;

import java.util.Arrays;
import java.util.Comparator;

public enum ContactType {
    /**
     * none is the fallback for both lookups. It has 0 for its layout and icon, and none of the
     * three switches has a case for it, so it yields false, "" and null.
     */
    none(0, 0, 0, 0, R.string.none, R.color.black),
    call(1, 1, R.layout.widget_button_call_view, R.drawable.button_editor_call_icon, R.string.call, R.color.contact_type_call),
    sms(2, 2, R.layout.widget_button_sms_view, R.drawable.button_editor_sms_icon, R.string.sms, R.color.contact_type_sms),
    email(3, 3, R.layout.widget_button_email_view, R.drawable.button_editor_email_icon, R.string.email, R.color.contact_type_email),
    skype(4, 4, R.layout.widget_button_skype_view, R.drawable.button_editor_skype_icon, R.string.skype, R.color.contact_type_skype),
    fb(5, 5, R.layout.widget_button_facebook_view, R.drawable.button_editor_facebook_icon, R.string.facebook, R.color.contact_type_facebook),
    vk(6, 6, R.layout.widget_button_vkontakte_view, R.drawable.button_editor_vkontakte_icon, R.string.vkontakte, R.color.contact_type_vkontakte),
    /**
     * From here on typeId and orderId differ. typeId follows declaration order from 0 to 16, while
     * orderId decides the position in getSortedValues, e.g. whatsapp has typeId 7 but orderId 9.
     * Both sets cover 0 to 16 with no repeats.
     */
    whatsapp(7, 9, R.layout.widget_button_whatsapp_view, R.drawable.button_editor_whatsapp_icon, R.string.whatsapp, R.color.contact_type_whatsapp),
    viber(8, 10, R.layout.widget_button_viber_view, R.drawable.button_editor_viber_icon, R.string.viber, R.color.contact_type_viber),
    google_plus(9, 13, R.layout.widget_button_google_plus_view, R.drawable.button_editor_google_plus_icon, R.string.google_plus, R.color.contact_type_google_plus),
    /**
     * call_sms_list passes 0 as its color, so getColorResId gives 0 for it. Like none, it has no
     * case in any of the three switches.
     */
    call_sms_list(10, 15, R.layout.widget_button_call_sms_list_view, R.drawable.button_editor_call_sms_icon, R.string.call_sms_list, 0),
    couple(11, 14, R.layout.widget_button_couple_view, R.drawable.button_editor_couple_icon, R.string.couple, R.color.contact_type_couple),
    twitter(12, 8, R.layout.widget_button_twitter_view, R.drawable.button_editor_twitter_icon, R.string.twitter, R.color.contact_type_twitter),
    odkl(13, 7, R.layout.widget_button_odnokalssniki_view, R.drawable.button_editor_odnoklassniki_icon, R.string.odnoklassniki, R.color.contact_type_odnoklassniki),
    instagram(14, 12, R.layout.widget_button_instagram_view, R.drawable.button_editor_instagram_icon, R.string.instagram, R.color.contact_type_instagram),
    telegram(15, 11, R.layout.widget_button_telegram_view, R.drawable.button_editor_telegram_icon, R.string.telegram, R.color.contact_type_telegram),
    linkedin(16, 16, R.layout.widget_button_linkedin_view, R.drawable.button_editor_linkedin_icon, R.string.linkedin, R.color.contact_type_linkedin);

    /**
     * typeId is the value matched by getContactTypeById; orderId is used only for sorting.
     */
    private int typeId;
    private int orderId;
    private int buttonViewResId;
    private int widgetImageResId;
    private int textResId;
    private int colorResId;

    ContactType(int typeId, int orderId, int buttonView, int icon, int text, int color) {
        this.typeId = typeId;
        this.orderId = orderId;
        this.buttonViewResId = buttonView;
        this.widgetImageResId = icon;
        this.textResId = text;
        this.colorResId = color;
    }

    public int getTypeId() {
        return typeId;
    }

    public int getOrderId() {
        return orderId;
    }

    public int getButtonViewResId() {
        return buttonViewResId;
    }

    public int getWidgetImageResId() {
        return widgetImageResId;
    }

    public int getTextResId() {
        return textResId;
    }

    public int getColorResId() {
        return colorResId;
    }

    /**
     * Scans values() in declaration order. An id with no constant, e.g. 42, returns none rather
     * than null.
     */
    public static ContactType getContactTypeById(int typeId) {
        ContactType result = ContactType.none;
        for (ContactType type : ContactType.values()) {
            if (type.getTypeId() == typeId) {
                result = type;
                break;
            }

        }
        return result;
    }

    /**
     * Matches toString, which this enum does not override, so it compares the declared constant
     * name, e.g. "google_plus". The match is case-sensitive, so "Google_plus" or a null name
     * returns none.
     */
    public static ContactType getContactTypeByName(String name) {
        ContactType result = ContactType.none;
        for (ContactType type : ContactType.values()) {
            if (type.toString().equals(name)) {
                result = type;
                break;
            }
        }
        return result;
    }

    public static ContactType[] getSortedValues() {
        // values() returns a new array on each call, so sorting it in place leaves later calls
        // unaffected. The result begins none, call, sms, email, skype, fb, vk, odkl, twitter,
        // whatsapp and ends call_sms_list, linkedin.
        ContactType sortedValues[] = ContactType.values();
        Arrays.sort(sortedValues, OrderIdComparator.INSTANCE);
        return sortedValues;
    }

    /**
     * Compares only orderId. All orderIds are distinct, so no two constants ever compare as equal.
     */
    private static class OrderIdComparator implements Comparator<ContactType> {
        public static final Comparator<ContactType> INSTANCE = new OrderIdComparator();

        @Override
        public int compare(ContactType type1, ContactType type2) {
            return Integer.compare(type1.getOrderId(), type2.getOrderId());
        }
    }

    /**
     * Tells whether the user has data for the given type. For most types this means the matching
     * lookup key, id, login, email or name code is non-empty, and TextUtils.isEmpty treats null
     * and "" alike. couple uses the user's own flag instead. Types with no case, namely none and
     * call_sms_list, give false.
     */
    public static boolean hasContactType(ContactType contactType, User user) {
        boolean result = false;
        switch (contactType) {
            case call:
            case sms:
                // call and sms share one test, so a non-empty contact lookup key enables both.
                result = TextUtils.isEmpty(user.getLookupKey()) ? false : true;
                break;
            case whatsapp:
                result = TextUtils.isEmpty(user.getWhatsAppLookupKey()) ? false : true;
                break;
            case viber:
                result = TextUtils.isEmpty(user.getViberLookupKey()) ? false : true;
                break;
            case google_plus:
                result = TextUtils.isEmpty(user.getGooglePlusId()) ? false : true;
                break;
            case couple:
                // couple is the only type judged by a boolean rather than by a string.
                result = user.isCoupleAdded();
                break;
            case email:
                result = TextUtils.isEmpty(user.getEmail()) ? false : true;
                break;
            case skype:
                result = TextUtils.isEmpty(user.getSkypeLogin()) ? false : true;
                break;
            case fb:
                result = TextUtils.isEmpty(user.getFacebookId()) ? false : true;
                break;
            case vk:
                result = TextUtils.isEmpty(user.getVkontakteId()) ? false : true;
                break;
            case odkl:
                result = TextUtils.isEmpty(user.getOdnoklassnikiId()) ? false : true;
                break;
            case twitter:
                result = TextUtils.isEmpty(user.getTwitterId()) ? false : true;
                break;
            case linkedin:
                result = TextUtils.isEmpty(user.getLinkedinId()) ? false : true;
                break;
            case instagram:
                result = TextUtils.isEmpty(user.getInstagramNameCode()) ? false : true;
                break;
            case telegram:
                result = TextUtils.isEmpty(user.getTelegramLookupKey()) ? false : true;
                break;
        }
        return result;
    }

    /**
     * Builds the short text shown for a type. For call, sms, whatsapp and viber, the user's button
     * action id chooses between a phone number and a fixed list string. Other types return a
     * stored name, login, email or number, and couple returns the ok string. The result stays ""
     * for none, for call_sms_list, and for any action id outside the listed cases, e.g. sms with
     * action id 3.
     */
    public static String getGeneralDataByContactType(Context context, ContactType contactType, User user) {
        String result = "";
        switch (contactType) {
            case call:
                // Action ids 0 to 2 show the phone number, and 3 shows the
                // show_call_phone_numbers_list text.
                switch (user.getCallButtonActionId()) {
                    case 0:
                    case 1:
                    case 2:
                        result = user.getPhoneNumber();
                        break;
                    case 3:
                        result = context.getString(R.string.show_call_phone_numbers_list);
                        break;
                }
                break;
            case sms:
                // Only 0 and 1 give the number; 2 gives the list text.
                switch (user.getSmsButtonActionId()) {
                    case 0:
                    case 1:
                        result = user.getPhoneNumber();
                        break;
                    case 2:
                        result = context.getString(R.string.show_sms_phone_numbers_list);
                        break;
                }
                break;
            case whatsapp:
                // whatsapp uses just two action ids: 0 for the number and 1 for the list text.
                switch (user.getWhatsAppButtonActionId()) {
                    case 0:
                        result = user.getWhatsAppPhoneNumber();
                        break;
                    case 1:
                        result = context.getString(R.string.show_phone_numbers_list);
                        break;
                }
                break;
            case viber:
                // Action ids 0 to 3 all show the viber number; only 4 switches to the list text.
                switch (user.getViberButtonActionId()) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                        result = user.getViberPhoneNumber();
                        break;
                    case 4:
                        result = context.getString(R.string.show_phone_numbers_list);
                        break;
                }
                break;
            case google_plus:
                result = user.getGooglePlusName();
                break;
            case couple:
                result = context.getString(R.string.ok);
                break;
            case email:
                result = user.getEmail();
                break;
            case skype:
                result = user.getSkypeLogin();
                break;
            case fb:
                result = user.getFacebookName();
                break;
            case vk:
                result = user.getVkontakteName();
                break;
            case odkl:
                result = user.getOdnoklassnikiName();
                break;
            case twitter:
                result = user.getTwitterName();
                break;
            case linkedin:
                result = user.getLinkedinName();
                break;
            case instagram:
                result = user.getInstagramName();
                break;
            case telegram:
                // telegram shows a phone number where most social types show a name.
                result = user.getTelegramPhoneNumber();
                break;
        }
        return result;
    }

    /**
     * Chooses the IntentUtils builder for the type and passes each one the same lookup key. call
     * and sms share getContactActivityIntent, which also receives the type itself. none and
     * call_sms_list have no case and return null, so a caller has to check the result before
     * starting it.
     */
    public static Intent getSettingsIntentByContactType(Context context, ContactType contactType, String userLookupKey) {
        Intent intent = null;
        switch (contactType) {
            case call:
            case sms:
                intent = IntentUtils.getContactActivityIntent(context, userLookupKey, contactType);
                break;
            case whatsapp:
                intent = IntentUtils.getWhatsAppActivityIntent(context, userLookupKey);
                break;
            case viber:
                intent = IntentUtils.getViberActivityIntent(context, userLookupKey);
                break;
            case google_plus:
                intent = IntentUtils.getGooglePlusActivityIntent(context, userLookupKey);
                break;
            case couple:
                intent = IntentUtils.getCoupleActivityIntent(context, userLookupKey);
                break;
            case email:
                intent = IntentUtils.getEmailActivityIntent(context, userLookupKey);
                break;
            case skype:
                intent = IntentUtils.getSkypeActivityIntent(context, userLookupKey);
                break;
            case fb:
                intent = IntentUtils.getFacebookActivityIntent(context, userLookupKey);
                break;
            case vk:
                intent = IntentUtils.getVkontakteActivityIntent(context, userLookupKey);
                break;
            case odkl:
                intent = IntentUtils.getOdnoklassnikiActivityIntent(context, userLookupKey);
                break;
            case twitter:
                intent = IntentUtils.getTwitterActivityIntent(context, userLookupKey);
                break;
            case linkedin:
                intent = IntentUtils.getLinkedinActivityIntent(context, userLookupKey);
                break;
            case instagram:
                intent = IntentUtils.getInstagramActivityIntent(context, userLookupKey);
                break;
            case telegram:
                intent = IntentUtils.getTelegramActivityIntent(context, userLookupKey);
                break;
        }
        return intent;
    }
}
