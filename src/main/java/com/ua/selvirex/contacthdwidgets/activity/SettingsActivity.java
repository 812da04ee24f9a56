/*
 * Shows the app's settings screen and also provides static helpers for the UI language. onCreate
 * finds the views and fills the check boxes from Preferences. It then builds the language spinner,
 * the SIM radio group and three refresh-interval spinners from parallel static arrays. The refresh
 * check boxes only show or hide their interval rows until Save is pressed. onClick then writes
 * every control back to Preferences, applies the chosen locale, sends GlobalService a start or
 * stop action and closes the screen. The static language methods need no activity: they resolve a
 * stored or fallback code and push it into a Context's resource configuration.
 */
package com.ua.selvirex.contacthdwidgets.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.ua.selvirex.contacthdwidgets.App;
import com.ua.selvirex.contacthdwidgets.Config;
import com.ua.selvirex.contacthdwidgets.enums.SimCardGeneralSettingsType;
import com.ua.selvirex.contacthdwidgets.service.GlobalService;
import com.ua.selvirex.contacthdwidgets.utils.DualSimManager;
import com.ua.selvirex.contacthdwidgets.utils.GoogleAnalyticsUtils;
import com.ua.selvirex.contacthdwidgets.utils.IntentUtils;
import com.ua.selvirex.contacthdwidgets.utils.L;
import com.ua.selvirex.contacthdwidgets.utils.Preferences;
import com.ua.selvirex.contacthdwidgets.utils.UIUtils;
import com.ua.selvirex.contacthdwidgetspromo.R;

import io.fabric.sdk.android.Fabric;

import java.util.Locale;

public class SettingsActivity extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Both values are read once, when the class is initialized, so they hold the device locale of
     * that moment. DEFAULT_LANG is the fallback when no code is stored, and it is the value sent
     * with the translate-help event.
     */
    public static String DEFAULT_LANG = Locale.getDefault().getLanguage();
    public static String DEFAULT_LANGUAGE = Locale.getDefault().getDisplayLanguage();
    /**
     * Parallel to SUPPORTED_LANGUAGE: index i of each array names the same language. Spinner
     * positions index straight into this array on save, so both arrays must keep the same order
     * and length.
     */
    public static String[] SUPPORTED_LANGS_CODE = new String[]{
            "en", "ru", "de", "uk", "iw", "it", "fr", "es", "pl", "pt"
    };

    /**
     * Labels shown in the language spinner, each written in its own language. See
     * SUPPORTED_LANGS_CODE for how the indexes pair up.
     */
    public static String[] SUPPORTED_LANGUAGE = new String[]{
            "English", "Русский", "Deutsch", "Українська", "עברית", "Italiano", "Français", "Español", "Polski", "Portuguese"
    };

    /**
     * Choices for all three refresh-interval spinners. On save, a spinner position is used
     * directly as an index into this array. A stored value not found here is shown as the first
     * entry, one minute.
     */
    public static long[] TIME_IN_MILLIS = new long[]{
            60 * 1000, //1 min
            2 * 60 * 1000, // 2 min
            5 * 60 * 1000, // 5 min
            10 * 60 * 1000, // 10 min
            30 * 60 * 1000, // 30 min
            60 * 60 * 1000, // 60 min
            2 * 60 * 60 * 1000, // 120 min
    };

    /**
     * Used only to decide whether the SIM section is shown.
     */
    private static DualSimManager dualSimManager = DualSimManager.getInstance();

    private Spinner languageSpinner, refreshMessageTimeSpinner, refreshStatusTimeSpinner, refreshWidgetsTimeSpinner;
    private CheckBox useWifiCheckBox, useXmppCheckBox, useLongPollCheckBox,
            useVibrationCheckBox, refreshMessageCheckBox, refreshStatusCheckBox, refreshWidgetsCheckBox;
    private ArrayAdapter<String> languageAdapter;
    private Preferences preferences;
    private RadioGroup simCardRadioGroup;

    /**
     * preferences is filled at construction, so it is ready before onCreate reads it and before
     * onClick writes to it.
     */
    public SettingsActivity() {
        preferences = Preferences.getInstance();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Crash reporting is set up first, before the layout and views are touched.
        Fabric.with(this, new Crashlytics());

        setContentView(R.layout.settings_activity);
        UIUtils.setMaxActivityWidth(this, Config.MAX_ACTIVITY_WIDTH);

        // init views, set listeners
        ((TextView) findViewById(R.id.actionBarTitle)).setText(R.string.settings_title);
        // These three views share onClick, which dispatches on the view id.
        findViewById(R.id.helpTranslate).setOnClickListener(this);
        findViewById(R.id.infoButton).setOnClickListener(this);
        findViewById(R.id.saveButton).setOnClickListener(this);
        simCardRadioGroup = (RadioGroup) findViewById(R.id.simCardRadioGroup);
        languageSpinner = (Spinner) findViewById(R.id.languageSpinner);
        refreshMessageTimeSpinner = (Spinner) findViewById(R.id.refreshMessageTimeSpinner);
        refreshStatusTimeSpinner = (Spinner) findViewById(R.id.refreshStatusTimeSpinner);
        refreshWidgetsTimeSpinner = (Spinner) findViewById(R.id.refreshWidgetsTimeSpinner);
        useWifiCheckBox = (CheckBox) findViewById(R.id.useWifiCheckBox);
        useXmppCheckBox = (CheckBox) findViewById(R.id.useXmppCheckBox);
        useLongPollCheckBox = (CheckBox) findViewById(R.id.useLongPollCheckBox);
        useVibrationCheckBox = (CheckBox) findViewById(R.id.useVibrationCheckBox);
        refreshMessageCheckBox = (CheckBox) findViewById(R.id.refreshMessageCheckBox);
        refreshStatusCheckBox = (CheckBox) findViewById(R.id.refreshStatusCheckBox);
        refreshWidgetsCheckBox = (CheckBox) findViewById(R.id.refreshWidgetsCheckBox);

        // set view state
        useWifiCheckBox.setChecked(preferences.getUseOnlyWiFiConnaction());
        useXmppCheckBox.setChecked(preferences.getUseXmppConnaction());
        useLongPollCheckBox.setChecked(preferences.getUseLongPullConnaction());
        useVibrationCheckBox.setChecked(preferences.getUseVibration());
        refreshMessageCheckBox.setChecked(preferences.getRefreshMessage());
        // The listener is attached only after setChecked, so loading the stored state does not
        // fire onCheckedChanged. The initial visibility of each interval row is set by the spinner
        // setup methods below instead.
        refreshMessageCheckBox.setOnCheckedChangeListener(this);
        refreshStatusCheckBox.setChecked(preferences.getRefreshStatus());
        refreshStatusCheckBox.setOnCheckedChangeListener(this);
        refreshWidgetsCheckBox.setChecked(preferences.getRefreshWidgets());
        refreshWidgetsCheckBox.setOnCheckedChangeListener(this);

        // set spinners adapter
        setLanguageSpinner();
        setSimCardRadioGroup();
        setRefreshMessageSpinner();
        setRefreshStatusSpinner();
        setRefreshLastCallAndSmsWidgetSpinner();
    }

    /**
     * Selects the spinner row for the stored language code, or for the device language when none
     * is stored. A code missing from SUPPORTED_LANGS_CODE leaves position 0, English. For example,
     * a stored "de" selects position 2. An empty stored value on a device whose language is not
     * listed selects English.
     */
    public void setLanguageSpinner() {
        String currentLang = preferences.getLanguageCode();

        if (TextUtils.isEmpty(currentLang)) {
            currentLang = DEFAULT_LANG;
        }

        // Each label is bound into R.id.name of the item layout, and the drop-down rows use a
        // separate layout.
        languageAdapter = new ArrayAdapter<String>(this, R.layout.list_item_spinner, R.id.name, SUPPORTED_LANGUAGE);
        languageAdapter.setDropDownViewResource(R.layout.list_item_spinner_drop_down);
        languageSpinner.setAdapter(languageAdapter);

        int pos = 0;
        for (int i = 0; i < SUPPORTED_LANGS_CODE.length; i++) {
            if (SUPPORTED_LANGS_CODE[i].equals(currentLang)) {
                pos = i;
                break;
            }
        }

        languageSpinner.setSelection(pos);
    }

    public void setSimCardRadioGroup() {
        // The SIM section is hidden on single-SIM devices, but the radio group is still checked
        // below, so Save still writes a SIM setting.
        findViewById(R.id.simCardLayout).setVisibility(dualSimManager.isDualSIM() ? View.VISIBLE : View.GONE);
        int selectedItemId;
        int simCardSettingsId = preferences.getSimCardGeneralSettingsId();
        // Each known type maps to one radio button. Any other value falls to the default branch,
        // which passes 0 to check.
        switch (SimCardGeneralSettingsType.getTypeById(simCardSettingsId)) {
            case USE_DEFAULT:
                selectedItemId = R.id.simCardRadio0;
                break;
            case SIM_1:
                selectedItemId = R.id.simCardRadio1;
                break;
            case SIM_2:
                selectedItemId = R.id.simCardRadio2;
                break;
            case ABLE_TO_SET:
                selectedItemId = R.id.simCardRadio3;
                break;
            default:
                selectedItemId = 0;
                break;
        }
        simCardRadioGroup.check(selectedItemId);
    }

    /**
     * Builds labels for TIME_IN_MILLIS, selects the stored message-refresh interval, and shows the
     * interval row only when message refresh is on. The two methods below repeat this label loop
     * and selection loop for the status and widget intervals.
     */
    public void setRefreshMessageSpinner() {
        long storedMillis = preferences.getRefreshMessageMillisecond();

        String[] times = new String[TIME_IN_MILLIS.length];
        for (int i = 0; i < TIME_IN_MILLIS.length; i++) {
            // Whole hours take precedence over minutes. 7,200,000 ms gives hours 2, so the label
            // is "2" plus the hour plural; 3,600,000 gives "1" hour. 1,800,000 gives hours 0 and
            // minutes 30, so it gets a minutes label.
            int hours = (int) ((TIME_IN_MILLIS[i] / (1000 * 60 * 60)) % 24);
            int minutes = (int) ((TIME_IN_MILLIS[i] / (1000 * 60)) % 60);

            if (hours != 0) {
                // getQuantityString chooses the plural form for the count in the current locale.
                times[i] = hours + " " + getResources().getQuantityString(R.plurals.hour, hours);
            } else if (hours == 0 && minutes != 0) {
                times[i] = minutes + " " + getResources().getQuantityString(R.plurals.minute, minutes);
            }
        }

        ArrayAdapter<String> timeAdapter = new ArrayAdapter<String>(this, R.layout.list_item_spinner, R.id.name, times);
        timeAdapter.setDropDownViewResource(R.layout.list_item_spinner_drop_down);
        refreshMessageTimeSpinner.setAdapter(timeAdapter);

        int pos = 0;
        // Matches the exact millisecond value. With no match, pos stays 0, the one-minute entry.
        for (int i = 0; i < TIME_IN_MILLIS.length; i++) {
            if (TIME_IN_MILLIS[i] == storedMillis) {
                pos = i;
                break;
            }
        }

        refreshMessageTimeSpinner.setSelection(pos);

        // The starting visibility comes from the stored flag; after that, onCheckedChanged keeps
        // it in step with the check box.
        if (preferences.getRefreshMessage()) {
            findViewById(R.id.refreshMessageTimeLayout).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.refreshMessageTimeLayout).setVisibility(View.GONE);
        }
    }

    /**
     * Same steps as the message method, using the status preference and the status views.
     */
    public void setRefreshStatusSpinner() {
        long storedMillis = preferences.getRefreshStatusMillisecond();

        String[] times = new String[TIME_IN_MILLIS.length];
        for (int i = 0; i < TIME_IN_MILLIS.length; i++) {
            int hours = (int) ((TIME_IN_MILLIS[i] / (1000 * 60 * 60)) % 24);
            int minutes = (int) ((TIME_IN_MILLIS[i] / (1000 * 60)) % 60);

            if (hours != 0) {
                times[i] = hours + " " + getResources().getQuantityString(R.plurals.hour, hours);
            } else if (hours == 0 && minutes != 0) {
                times[i] = minutes + " " + getResources().getQuantityString(R.plurals.minute, minutes);
            }
        }

        ArrayAdapter<String> timeAdapter = new ArrayAdapter<String>(this, R.layout.list_item_spinner, R.id.name, times);
        timeAdapter.setDropDownViewResource(R.layout.list_item_spinner_drop_down);
        refreshStatusTimeSpinner.setAdapter(timeAdapter);

        int pos = 0;
        for (int i = 0; i < TIME_IN_MILLIS.length; i++) {
            if (TIME_IN_MILLIS[i] == storedMillis) {
                pos = i;
                break;
            }
        }

        refreshStatusTimeSpinner.setSelection(pos);

        if (preferences.getRefreshStatus()) {
            findViewById(R.id.refreshStatusTimeLayout).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.refreshStatusTimeLayout).setVisibility(View.GONE);
        }
    }

    /**
     * Same steps for widget refresh. On save, this box's state also decides which action
     * GlobalService is sent.
     */
    public void setRefreshLastCallAndSmsWidgetSpinner() {
        long storedMillis = preferences.getRefreshWidgetsMillisecond();

        String[] times = new String[TIME_IN_MILLIS.length];
        for (int i = 0; i < TIME_IN_MILLIS.length; i++) {
            int hours = (int) ((TIME_IN_MILLIS[i] / (1000 * 60 * 60)) % 24);
            int minutes = (int) ((TIME_IN_MILLIS[i] / (1000 * 60)) % 60);

            if (hours != 0) {
                times[i] = hours + " " + getResources().getQuantityString(R.plurals.hour, hours);
            } else if (hours == 0 && minutes != 0) {
                times[i] = minutes + " " + getResources().getQuantityString(R.plurals.minute, minutes);
            }
        }

        ArrayAdapter<String> timeAdapter = new ArrayAdapter<String>(this, R.layout.list_item_spinner, R.id.name, times);
        timeAdapter.setDropDownViewResource(R.layout.list_item_spinner_drop_down);
        refreshWidgetsTimeSpinner.setAdapter(timeAdapter);

        int pos = 0;
        for (int i = 0; i < TIME_IN_MILLIS.length; i++) {
            if (TIME_IN_MILLIS[i] == storedMillis) {
                pos = i;
                break;
            }
        }

        refreshWidgetsTimeSpinner.setSelection(pos);

        if (preferences.getRefreshWidgets()) {
            findViewById(R.id.refreshWidgetsTimeLayout).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.refreshWidgetsTimeLayout).setVisibility(View.GONE);
        }
    }

    /**
     * Only shows or hides the interval row for the box that changed. Nothing is written until Save
     * is pressed, so leaving the screen any other way does not store the change.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case (R.id.refreshWidgetsCheckBox): {
                findViewById(R.id.refreshWidgetsTimeLayout).setVisibility(isChecked ? View.VISIBLE : View.GONE);
                break;
            }

            case (R.id.refreshMessageCheckBox): {
                findViewById(R.id.refreshMessageTimeLayout).setVisibility(isChecked ? View.VISIBLE : View.GONE);
                break;
            }

            case (R.id.refreshStatusCheckBox): {
                findViewById(R.id.refreshStatusTimeLayout).setVisibility(isChecked ? View.VISIBLE : View.GONE);
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.infoButton: {
                startActivity(new Intent(this, InfoActivity.class));
                break;
            }
            case R.id.saveButton: {
                // set language
                preferences.setLanguageCode(SUPPORTED_LANGS_CODE[languageSpinner.getSelectedItemPosition()]);
                setDefaultLanguage(this, preferences.getLanguageCode());

                // set preferences
                preferences.setUseOnlyWiFiConnaction(useWifiCheckBox.isChecked());
                preferences.setUseXmppConnaction(useXmppCheckBox.isChecked());
                preferences.setUseLongPullConnaction(useLongPollCheckBox.isChecked());
                preferences.setUseVibration(useVibrationCheckBox.isChecked());
                preferences.setRefreshMessage(refreshMessageCheckBox.isChecked());
                preferences.setRefreshMessageMillisecond(TIME_IN_MILLIS[refreshMessageTimeSpinner.getSelectedItemPosition()]);
                preferences.setRefreshStatus(refreshStatusCheckBox.isChecked());
                preferences.setRefreshStatusMillisecond(TIME_IN_MILLIS[refreshStatusTimeSpinner.getSelectedItemPosition()]);
                preferences.setRefreshWidgets(refreshWidgetsCheckBox.isChecked());
                preferences.setRefreshWidgetsMillisecond(TIME_IN_MILLIS[refreshWidgetsTimeSpinner.getSelectedItemPosition()]);

                // USE_DEFAULT is kept when no button is checked, because getCheckedRadioButtonId
                // then returns -1 and matches no case.
                SimCardGeneralSettingsType simCardSettingsType = SimCardGeneralSettingsType.USE_DEFAULT;
                switch (simCardRadioGroup.getCheckedRadioButtonId()) {
                    case R.id.simCardRadio0: {
                        simCardSettingsType = SimCardGeneralSettingsType.USE_DEFAULT;
                        break;
                    }
                    case R.id.simCardRadio1: {
                        simCardSettingsType = SimCardGeneralSettingsType.SIM_1;
                        break;
                    }
                    case R.id.simCardRadio2: {
                        simCardSettingsType = SimCardGeneralSettingsType.SIM_2;
                        break;
                    }
                    case R.id.simCardRadio3: {
                        simCardSettingsType = SimCardGeneralSettingsType.ABLE_TO_SET;
                        break;
                    }
                }
                preferences.setSimCardGeneralSettingsId(simCardSettingsType.getSettingId());

                // GlobalService receives a start or stop action on every save, matching the
                // widget-refresh box, even when the box did not change.
                if (refreshWidgetsCheckBox.isChecked()) {
                    startService(new Intent(this, GlobalService.class).setAction("start_refresh_widgets"));
                } else {
                    startService(new Intent(this, GlobalService.class).setAction("stop_refresh_widgets"));
                }

                // Closes the screen without setting a result.
                finish();
                break;
            }
            case R.id.helpTranslate: {
                // The event carries the device language, not the language selected in the spinner.
                GoogleAnalyticsUtils.trackTranslateRequestEvent(DEFAULT_LANG);
                Intent intent = IntentUtils.getWebPageIntent("https://translations.example/collaboration/project?id=PROJECT_ID");
                // startActivity throws when no app can open the page, so availability is checked
                // first and a toast is shown instead.
                if (IntentUtils.isIntentAvailable(this, intent)) {
                    startActivity(intent);
                } else {
                    UIUtils.showSimpleToast(this, R.string.toast_application_not_found);
                }
                break;
            }
        }
    }

    // METHODS FOR LANGUAGE
    public static String getLanguageCodeFromSupported() {
        // Returns the device language code when it is listed in SUPPORTED_LANGS_CODE, otherwise
        // "en". For example, "fr" returns "fr" and "ja" returns "en".
        for (int i = 0; i < SUPPORTED_LANGS_CODE.length; i++) {
            if (SettingsActivity.DEFAULT_LANG.equals(SUPPORTED_LANGS_CODE[i])) {
                return SettingsActivity.DEFAULT_LANG;
            }
        }

        return "en";
    }

    /**
     * Applies the stored language to the application context. When nothing is stored, it applies
     * the device language if supported, else English.
     */
    public static void setCurrentLanguage() {
        Preferences preferences = Preferences.getInstance();
        if (!TextUtils.isEmpty(preferences.getLanguageCode())) {
            SettingsActivity.setDefaultLanguage(App.getInstance(), preferences.getLanguageCode());
        } else {
            SettingsActivity.setDefaultLanguage(App.getInstance(), SettingsActivity.getLanguageCodeFromSupported());
        }
    }

    /**
     * Replaces the locale in the context's resource configuration and pushes it back with
     * updateConfiguration, so resources loaded from that context afterwards use the new language.
     * A null context returns at once. Any exception is logged and swallowed, so a failure never
     * reaches the caller.
     */
    public static void setDefaultLanguage(Context context, String language) {
        try {
            if (context == null) {
                return;
            }
            Configuration config = context.getResources().getConfiguration();
            config.locale = new Locale(language);
            context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
        } catch (Exception e) {
            L.e("SettingsActivity", "SetDefaultLanguage error " + e);
        }
    }

    /**
     * Uses the same fallback as setCurrentLanguage but returns the code instead of applying it:
     * the stored code, else the device code if supported, else "en".
     */
    public static String getCurrentLanguageCode() {
        Preferences preferences = Preferences.getInstance();

        String lang = preferences.getLanguageCode();
        if (TextUtils.isEmpty(lang)) {
            lang = SettingsActivity.getLanguageCodeFromSupported();
        }

        return lang;
    }
}
