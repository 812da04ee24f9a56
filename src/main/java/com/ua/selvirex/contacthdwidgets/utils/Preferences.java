/*
 * Reads and writes every app setting through typed getters and setters over one private
 * SharedPreferences file, named by PREFERENCES_NAME. Each getter supplies its own default when the
 * key is absent, so an unset value reads as false, 0, "", null, true or a default interval,
 * depending on the key. Every setter goes through a put helper that saves with apply().
 * Per-network values join a fixed key prefix to the network name, so each network gets its own
 * key. The single instance caches nothing; the file is fetched again on each call.
 */
package com.ua.selvirex.contacthdwidgets.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.ua.selvirex.contacthdwidgets.App;

/**
 * The app's settings, kept in one SharedPreferences file of the Application. Per-network values
 * (tokens, profile id and name) are keyed by the ContactType name passed as network, e.g. "vk".
 */
public class Preferences {

    /**
     * Renaming this file name would make every saved setting read as its default, because the
     * stored values stay in the old file.
     */
    private static final String PREFERENCES_NAME = "preferences";

    private static final String LICENSED = "licensed";
    private static final String USE_FREE = "use_free";
    private static final String SHARED = "shared";
    private static final String NUMBER_START_MAIN_ACTIVITY = "number_start_main_activity";
    private static final String LANGUAGE_CODE = "language_code";
    private static final String SIM_CARD_GENERAL_SETTINGS_ID = "sim_card_general_settings_id";
    private static final String USE_ONLY_WIFI_CONNECTION = "use_only_wifi_connection";
    private static final String USE_XMPP_CONNECTION = "use_xmpp_connection";
    private static final String USE_LONG_POLL_CONNECTION = "use_long_poll_connection";
    private static final String USE_VIBRATION = "use_vibration";
    private static final String REFRESH_MESSAGE = "refresh_message";
    private static final String REFRESH_MESSAGE_MILLISECOND = "refresh_message_millisecond";
    private static final String REFRESH_STATUS = "refresh_status";
    private static final String REFRESH_STATUS_MILLISECOND = "refresh_status_millisecond";
    private static final String REFRESH_WIDGETS = "refresh_widgets";
    private static final String REFRESH_WIDGETS_MILLISECOND = "refresh_widgets_millisecond";
    private static final String IS_FIRST_OPEN_USER_LIST_DIALOG = "is_first_open_user_list_dialog";
    /**
     * These four prefixes end in an underscore and are joined to the network name, so ACCESS_TOKEN
     * + "vk" gives the key "access_token_vk".
     */
    private static final String ACCESS_TOKEN = "access_token_";
    private static final String ACCESS_TOKEN_SECRET = "access_token_secret_";
    private static final String PROFILE_ID = "profile_id_";
    private static final String PROFILE_NAME = "profile_name_";

    // Default intervals; each is an entry of SettingsActivity.TIME_IN_MILLIS.
    private static final long DEFAULT_REFRESH_MESSAGE_MILLISECOND = 5 * 60 * 1000; // 5 min
    /**
     * Each default is minutes times 60 seconds times 1000 ms, so 10 * 60 * 1000 = 600000 ms.
     */
    private static final long DEFAULT_REFRESH_STATUS_MILLISECOND = 10 * 60 * 1000; // 10 min
    private static final long DEFAULT_REFRESH_WIDGETS_MILLISECOND = 30 * 60 * 1000; // 30 min

    private static Preferences instance = null;

    private Preferences() {
    }

    /** Looked up on each use, so it is always the file of the running Application. */
    private SharedPreferences preferences() {
        return App.getInstance().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static Preferences getInstance() {
        // Created lazily on first use; since the object holds no values, one instance serves every
        // caller.
        if (instance == null) {
            instance = new Preferences();
        }
        return instance;
    }

    private void putBoolean(String key, boolean value) {
        // apply() updates the in-memory values at once, so the next getter sees the new value, and
        // it writes the file to disk in the background without reporting any failure.
        preferences().edit().putBoolean(key, value).apply();
    }

    private void putInt(String key, int value) {
        preferences().edit().putInt(key, value).apply();
    }

    private void putLong(String key, long value) {
        preferences().edit().putLong(key, value).apply();
    }

    private void putString(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }

    // Licence and version

    public boolean getLicensed() {
        // An absent key reads as false, so a fresh install reads unlicensed until
        // setLicensed(true) is stored.
        return preferences().getBoolean(LICENSED, false);
    }

    public void setLicensed(boolean licensed) {
        putBoolean(LICENSED, licensed);
    }

    public boolean getUseFree() {
        return preferences().getBoolean(USE_FREE, false);
    }

    public void setUseFree(boolean useFree) {
        putBoolean(USE_FREE, useFree);
    }

    public boolean getShared() {
        return preferences().getBoolean(SHARED, false);
    }

    public void setShared(boolean shared) {
        putBoolean(SHARED, shared);
    }

    public int getNamberStartMainActivity() {
        // Reads 0 until a value has been stored.
        return preferences().getInt(NUMBER_START_MAIN_ACTIVITY, 0);
    }

    public void setNamberStartMainActivity(int number) {
        putInt(NUMBER_START_MAIN_ACTIVITY, number);
    }

    // Settings screen

    /**
     * "" until a language is chosen; callers then fall back to the device language.
     */
    public String getLanguageCode() {
        return preferences().getString(LANGUAGE_CODE, "");
    }

    public void setLanguageCode(String languageCode) {
        putString(LANGUAGE_CODE, languageCode);
    }

    /**
     * A SimCardGeneralSettingsType id; 0 is USE_DEFAULT.
     */
    public int getSimCardGeneralSettingsId() {
        return preferences().getInt(SIM_CARD_GENERAL_SETTINGS_ID, 0);
    }

    public void setSimCardGeneralSettingsId(int id) {
        putInt(SIM_CARD_GENERAL_SETTINGS_ID, id);
    }

    public boolean getUseOnlyWiFiConnaction() {
        // False by default, so the network may be used on any connection until the Wi-Fi-only
        // switch is turned on.
        return preferences().getBoolean(USE_ONLY_WIFI_CONNECTION, false);
    }

    public void setUseOnlyWiFiConnaction(boolean value) {
        putBoolean(USE_ONLY_WIFI_CONNECTION, value);
    }

    public boolean getUseXmppConnaction() {
        // Like the long-poll, vibration and three refresh flags, this one defaults to true, so it
        // stays on until it is turned off.
        return preferences().getBoolean(USE_XMPP_CONNECTION, true);
    }

    public void setUseXmppConnaction(boolean value) {
        putBoolean(USE_XMPP_CONNECTION, value);
    }

    public boolean getUseLongPullConnaction() {
        return preferences().getBoolean(USE_LONG_POLL_CONNECTION, true);
    }

    public void setUseLongPullConnaction(boolean value) {
        putBoolean(USE_LONG_POLL_CONNECTION, value);
    }

    public boolean getUseVibration() {
        return preferences().getBoolean(USE_VIBRATION, true);
    }

    public void setUseVibration(boolean value) {
        putBoolean(USE_VIBRATION, value);
    }

    public boolean getRefreshMessage() {
        return preferences().getBoolean(REFRESH_MESSAGE, true);
    }

    public void setRefreshMessage(boolean value) {
        putBoolean(REFRESH_MESSAGE, value);
    }

    public long getRefreshMessageMillisecond() {
        // Intervals are stored as longs in milliseconds; a missing key gives the 5-minute default
        // of 300000 ms.
        return preferences().getLong(REFRESH_MESSAGE_MILLISECOND, DEFAULT_REFRESH_MESSAGE_MILLISECOND);
    }

    public void setRefreshMessageMillisecond(long millisecond) {
        // There is no range check, so any value passed, including 0 or a negative one, is stored
        // and returned as it is.
        putLong(REFRESH_MESSAGE_MILLISECOND, millisecond);
    }

    public boolean getRefreshStatus() {
        return preferences().getBoolean(REFRESH_STATUS, true);
    }

    public void setRefreshStatus(boolean value) {
        putBoolean(REFRESH_STATUS, value);
    }

    public long getRefreshStatusMillisecond() {
        return preferences().getLong(REFRESH_STATUS_MILLISECOND, DEFAULT_REFRESH_STATUS_MILLISECOND);
    }

    public void setRefreshStatusMillisecond(long millisecond) {
        putLong(REFRESH_STATUS_MILLISECOND, millisecond);
    }

    public boolean getRefreshWidgets() {
        // GlobalService uses this value when its start intent carries neither the start nor the
        // stop action.
        return preferences().getBoolean(REFRESH_WIDGETS, true);
    }

    public void setRefreshWidgets(boolean value) {
        putBoolean(REFRESH_WIDGETS, value);
    }

    public long getRefreshWidgetsMillisecond() {
        return preferences().getLong(REFRESH_WIDGETS_MILLISECOND, DEFAULT_REFRESH_WIDGETS_MILLISECOND);
    }

    public void setRefreshWidgetsMillisecond(long millisecond) {
        putLong(REFRESH_WIDGETS_MILLISECOND, millisecond);
    }

    // Hints shown once

    public boolean getIsFirstOpenUserListDialog() {
        // True until setIsFirstOpenUserListDialog(false) is stored, so the first read after
        // install sees true.
        return preferences().getBoolean(IS_FIRST_OPEN_USER_LIST_DIALOG, true);
    }

    public void setIsFirstOpenUserListDialog(boolean value) {
        putBoolean(IS_FIRST_OPEN_USER_LIST_DIALOG, value);
    }

    // Per-network sign-in data; null until stored

    public String getAccessToken(String network) {
        // The null default lets callers tell a network with no stored token from one that has a
        // token.
        return preferences().getString(ACCESS_TOKEN + network, null);
    }

    public void setAccessToken(String network, String accessToken) {
        // Passing null removes the key, since SharedPreferences treats putString(key, null) as a
        // removal; the getter then reads null again.
        putString(ACCESS_TOKEN + network, accessToken);
    }

    public String getAccessTokenSecret(String network) {
        return preferences().getString(ACCESS_TOKEN_SECRET + network, null);
    }

    public void setAccessTokenSecret(String network, String accessTokenSecret) {
        putString(ACCESS_TOKEN_SECRET + network, accessTokenSecret);
    }

    public String getProfileId(String network) {
        // getProfileId("vk") and getProfileId("odkl") look up separate keys, so one network's
        // profile never overrides another's.
        return preferences().getString(PROFILE_ID + network, null);
    }

    public void setProfileId(String network, String profileId) {
        putString(PROFILE_ID + network, profileId);
    }

    public String getProfileName(String network) {
        return preferences().getString(PROFILE_NAME + network, null);
    }

    public void setProfileName(String network, String profileName) {
        // Stored as given; an empty name is kept as "" and is not removed.
        putString(PROFILE_NAME + network, profileName);
    }
}
