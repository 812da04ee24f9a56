package com.ua.selvirex.contacthdwidgets;

/**
 * Build-wide constants. This is the promo build of the paid version.
 */
public class Config {

    public enum VersionType {
        FREE,
        PAID
    }

    public static final VersionType VERSION_TYPE = VersionType.PAID;

    /**
     * In the promo build the paid features are unlocked by a promo code instead of a purchase.
     */
    public static final boolean USE_PROMO_CODE = true;

    // Widths in dp. UIUtils converts them to px and caps them at the display width.
    public static final int MAX_ACTIVITY_WIDTH = 480;
    public static final int MAX_DIALOG_WIDTH = 360;
    public static final int MAX_QUICK_ACTION_WIDTH = 360;

    private static final String PACKAGE_FREE = "com.ua.selvirex.contacthdwidgets";
    private static final String PACKAGE_PAID = "com.ua.selvirex.contacthdwidgetspromo";

    /**
     * Goes into the share text, so it is a web link anyone can open.
     */
    public static final String MARKET_LINK_FREE = "https://play.google.com/store/apps/details?id=" + PACKAGE_FREE;
    /**
     * Opened through ACTION_VIEW only, so it goes straight to the store app.
     */
    public static final String MARKET_LINK_PAID = "market://details?id=" + PACKAGE_PAID;
    /**
     * The store page of this build, used for rating.
     */
    public static final String CURRENT_MARKET_LINK = MARKET_LINK_PAID;
    public static final String MARKET_LINK_MORE_APPS = "market://search?q=com.ua.selvirex";

    /**
     * Base URL of Facebook's Graph API (FacebookManager appends the nickname or id). The system
     * property facebook.graph.url, read once when Config loads, points it elsewhere (the Graph
     * server replacement in stubs/).
     */
    public static final String FACEBOOK_GRAPH_URL = System.getProperty("facebook.graph.url", "https://graph.facebook.com/");

    /**
     * Scheme of VK's long poll server address (VkontakteManager prepends it to the server that
     * messages.getLongPollServer hands out). The system property vk.long_poll.scheme, read once
     * when Config loads, points it elsewhere (the plain HTTP server replacement in stubs/).
     */
    public static final String VK_LONG_POLL_SCHEME = System.getProperty("vk.long_poll.scheme", "https://");

    public static final String DEV_EMAIL = "support@example.com";

    public static final String STARTAD_APP_ID = "";

    // Start counts of the main screen at which the rating, share and buy offers show. MainMenuButton
    // tests them with ==, so each offer shows on exactly one start and they must differ.
    public static final int SHOW_MARKET_DIALOG_AFTER = 5;
    public static final int SHOW_SHARE_AFTER = 10;
    public static final int SHOW_PAID_VERSION_DIALOG_AFTER = 15;
}
