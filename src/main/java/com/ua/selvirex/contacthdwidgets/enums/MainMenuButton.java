/*
 * Lists the buttons a widget's main menu can offer, each holding four drawable resource ids, one
 * for each numbered menu variant from 1 to 4. getImageResIdByMenuId picks one of those drawables
 * for a given variant number. showButton decides whether a button appears, using either the
 * contact's stored fields, the widget type's single flag or a launch counter kept in Preferences.
 * The two static methods share no state and can be called in any order.
 */
package com.ua.selvirex.contacthdwidgets.enums;

import android.text.TextUtils;

import com.ua.selvirex.contacthdwidgets.Config;
import com.ua.selvirex.contacthdwidgets.db.entity.User;
import com.ua.selvirex.contacthdwidgets.utils.Preferences;
import com.ua.selvirex.contacthdwidgetspromo.R;

public enum MainMenuButton {

    /**
     * Uses the same placeholder drawable for all four variants, and showButton has no case for it,
     * so it is always reported as hidden.
     */
    empty(R.drawable.empty_image, R.drawable.empty_image, R.drawable.empty_image, R.drawable.empty_image),

    settings(R.drawable.menu_button_setting_1_selector, R.drawable.menu_button_setting_2_selector,
            R.drawable.menu_button_setting_3_selector, R.drawable.menu_button_setting_4_selector),
    rating(R.drawable.menu_button_rating_1_selector, R.drawable.menu_button_rating_2_selector,
            R.drawable.menu_button_rating_3_selector, R.drawable.menu_button_rating_4_selector),
    share(R.drawable.menu_button_share_1_selector, R.drawable.menu_button_share_2_selector,
            R.drawable.menu_button_share_3_selector, R.drawable.menu_button_share_4_selector),
    buy(R.drawable.menu_button_buy_1_selector, R.drawable.menu_button_buy_2_selector,
            R.drawable.menu_button_buy_3_selector, R.drawable.menu_button_buy_4_selector),
    email(R.drawable.menu_button_mail_1_selector, R.drawable.menu_button_mail_2_selector,
            R.drawable.menu_button_mail_3_selector, R.drawable.menu_button_mail_4_selector),
    skype(R.drawable.menu_button_skype_1_selector, R.drawable.menu_button_skype_2_selector,
            R.drawable.menu_button_skype_3_selector, R.drawable.menu_button_skype_4_selector),
    fb(R.drawable.menu_button_fb_1_selector, R.drawable.menu_button_fb_2_selector,
            R.drawable.menu_button_fb_3_selector, R.drawable.menu_button_fb_4_selector),
    vk(R.drawable.menu_button_vk_1_selector, R.drawable.menu_button_vk_2_selector,
            R.drawable.menu_button_vk_3_selector, R.drawable.menu_button_vk_4_selector),
    odkl(R.drawable.menu_button_odnoklassniki_1_selector, R.drawable.menu_button_odnoklassniki_2_selector,
            R.drawable.menu_button_odnoklassniki_3_selector, R.drawable.menu_button_odnoklassniki_4_selector),
    twitter(R.drawable.menu_button_twitter_1_selector, R.drawable.menu_button_twitter_2_selector,
            R.drawable.menu_button_twitter_3_selector, R.drawable.menu_button_twitter_4_selector),
    sms(R.drawable.menu_button_sms_1_selector, R.drawable.menu_button_sms_2_selector,
            R.drawable.menu_button_sms_3_selector, R.drawable.menu_button_sms_4_selector),
    call(R.drawable.menu_button_call_1_selector, R.drawable.menu_button_call_2_selector,
            R.drawable.menu_button_call_3_selector, R.drawable.menu_button_call_4_selector),
    whatsapp(R.drawable.menu_button_whatsapp_1_selector, R.drawable.menu_button_whatsapp_2_selector,
            R.drawable.menu_button_whatsapp_3_selector, R.drawable.menu_button_whatsapp_4_selector),
    viber(R.drawable.menu_button_viber_1_selector, R.drawable.menu_button_viber_2_selector,
            R.drawable.menu_button_viber_3_selector, R.drawable.menu_button_viber_4_selector),
    refresh(R.drawable.menu_button_refresh_1_selector, R.drawable.menu_button_refresh_2_selector,
            R.drawable.menu_button_refresh_3_selector, R.drawable.menu_button_refresh_4_selector),
    google_plus(R.drawable.menu_button_google_plus_1_selector, R.drawable.menu_button_google_plus_2_selector,
            R.drawable.menu_button_google_plus_3_selector, R.drawable.menu_button_google_plus_4_selector),
    couple(R.drawable.menu_button_couple_1_selector, R.drawable.menu_button_couple_2_selector,
            R.drawable.menu_button_couple_3_selector, R.drawable.menu_button_couple_4_selector),
    instagram(R.drawable.menu_button_instagram_1_selector, R.drawable.menu_button_instagram_2_selector,
            R.drawable.menu_button_instagram_3_selector, R.drawable.menu_button_instagram_4_selector),
    telegram(R.drawable.menu_button_telegram_1_selector, R.drawable.menu_button_telegram_2_selector,
            R.drawable.menu_button_telegram_3_selector, R.drawable.menu_button_telegram_4_selector),
    linkedin(R.drawable.menu_button_linkedin_1_selector, R.drawable.menu_button_linkedin_2_selector,
            R.drawable.menu_button_linkedin_3_selector, R.drawable.menu_button_linkedin_4_selector);

    /**
     * Arguments arrive in variant order 1 to 4, and getImageResIdByMenuId depends on that order,
     * so swapping two arguments in a constant swaps the drawables that two menu ids receive.
     */
    MainMenuButton(int menuSelector1, int menuSelector2, int menuSelector3, int menuSelector4) {
        this.menuSelector1 = menuSelector1;
        this.menuSelector2 = menuSelector2;
        this.menuSelector3 = menuSelector3;
        this.menuSelector4 = menuSelector4;
    }

    /**
     * Drawable resource ids, set once per constant by the constructor and only read afterwards.
     */
    private int menuSelector1;
    private int menuSelector2;
    private int menuSelector3;
    private int menuSelector4;

    public int getMenuSelector1() {
        return menuSelector1;
    }

    public int getMenuSelector2() {
        return menuSelector2;
    }

    public int getMenuSelector3() {
        return menuSelector3;
    }

    public int getMenuSelector4() {
        return menuSelector4;
    }

    /**
     * Maps a variant number to the matching selector, for example menuId 2 returns
     * getMenuSelector2() and menuId 3 returns getMenuSelector3(); menuButton must be non-null
     * because a getter is called on it in every branch.
     */
    public static int getImageResIdByMenuId(MainMenuButton menuButton, int menuId){
        int imageResId;
        switch (menuId) {
            case 1 :
                imageResId = menuButton.getMenuSelector1();
                break;
            case 2 :
                imageResId = menuButton.getMenuSelector2();
                break;
            case 3 :
                imageResId = menuButton.getMenuSelector3();
                break;
            case 4 :
                imageResId = menuButton.getMenuSelector4();
                break;
            // Any number outside 1 to 4, including 0 or a negative value, falls back to the fourth
            // variant, so menuId 7 returns the same drawable as menuId 4.
            default:
                imageResId = menuButton.getMenuSelector4();
                break;
        }
        return imageResId;
    }

    /**
     * Returns true only when the single case for menuButton finds its condition met; user is read
     * only by the contact-based cases and widgetType only by settings, so those arguments matter
     * only for the buttons that use them.
     */
    public static boolean showButton(MainMenuButton menuButton, User user, WidgetType widgetType) {
        // Starts as false so that any constant without a case, which here is empty, comes back
        // hidden.
        boolean showButton = false;

        // Fetched on every call, although only the rating, share and buy cases read the launch
        // counter from it.
        Preferences preferences = Preferences.getInstance();

        switch (menuButton) {
            case settings:
                // The settings button appears only on widget types whose isSingle flag is true,
                // which are the single_* constants in WidgetType.
                showButton = widgetType.isSingle();
                break;
            case rating:
                // Uses equality and not a threshold, so the button shows only while the stored
                // launch count is exactly the configured value and is hidden on every other launch
                // before or after it.
                if (preferences.getNamberStartMainActivity() == Config.SHOW_MARKET_DIALOG_AFTER) {
                    showButton = true;
                }
                break;
            case share:
                if (preferences.getNamberStartMainActivity() == Config.SHOW_SHARE_AFTER) {
                    showButton = true;
                }
                break;
            case buy:
                if (preferences.getNamberStartMainActivity() == Config.SHOW_PAID_VERSION_DIALOG_AFTER) {
                    showButton = true;
                }
                break;
            case email:
                // TextUtils.isEmpty treats both null and an empty string as empty, so each contact
                // button in this switch shows only when its field holds at least one character.
                if (!TextUtils.isEmpty(user.getEmail())) {
                    showButton = true;
                }
                break;
            case skype:
                if (!TextUtils.isEmpty(user.getSkypeLogin())) {
                    showButton = true;
                }
                break;
            case fb:
                if (!TextUtils.isEmpty(user.getFacebookId())) {
                    showButton = true;
                }
                break;
            case vk:
                if (!TextUtils.isEmpty(user.getVkontakteId())) {
                    showButton = true;
                }
                break;
            case odkl:
                if (!TextUtils.isEmpty(user.getOdnoklassnikiId())) {
                    showButton = true;
                }
                break;
            case twitter:
                if (!TextUtils.isEmpty(user.getTwitterId())) {
                    showButton = true;
                }
                break;
            case google_plus:
                if (!TextUtils.isEmpty(user.getGooglePlusId())) {
                    showButton = true;
                }
                break;
            case linkedin:
                if (!TextUtils.isEmpty(user.getLinkedinId())) {
                    showButton = true;
                }
                break;
            case instagram:
                if (!TextUtils.isEmpty(user.getInstagramNameCode())) {
                    showButton = true;
                }
                break;
            case telegram:
                if (!TextUtils.isEmpty(user.getTelegramLookupKey())) {
                    showButton = true;
                }
                break;
            // The sms and call buttons test the same lookup key, so they are always shown or
            // hidden together.
            case sms:
                if (!TextUtils.isEmpty(user.getLookupKey())) {
                    showButton = true;
                }
                break;
            case call:
                if (!TextUtils.isEmpty(user.getLookupKey())) {
                    showButton = true;
                }
                break;
            case whatsapp:
                if (!TextUtils.isEmpty(user.getWhatsAppLookupKey())) {
                    showButton = true;
                }
                break;
            case viber:
                if (!TextUtils.isEmpty(user.getViberLookupKey())) {
                    showButton = true;
                }
                break;
            // Shows when any one of the four identifiers is present, for example a contact with
            // only a Facebook id and no lookup key still gets the refresh button.
            case refresh:
                if (!TextUtils.isEmpty(user.getLookupKey())
                        || !TextUtils.isEmpty(user.getFacebookId())
                        || !TextUtils.isEmpty(user.getVkontakteId())
                        || !TextUtils.isEmpty(user.getOdnoklassnikiId())) {
                    showButton = true;
                }
                break;
            case couple:
                // Taken directly from the user's flag, with no check on any other field.
                showButton = user.isCoupleAdded();
                break;
        }

        return showButton;
    }
}
