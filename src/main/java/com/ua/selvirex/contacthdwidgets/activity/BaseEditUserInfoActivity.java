/*
 * Base screen for editing one widget user's data. onCreate reads the user id, toast text, widget
 * id and contact type from the launching intent, shows the toast if there is one, finds the shared
 * action-bar views and colours the title by contact type. Subclasses add their own form and use
 * startProgress/stopProgress around a save.
 */
package com.ua.selvirex.contacthdwidgets.activity;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ua.selvirex.contacthdwidgets.Config;
import com.ua.selvirex.contacthdwidgets.db.entity.User;
import com.ua.selvirex.contacthdwidgets.enums.ContactType;
import com.ua.selvirex.contacthdwidgets.utils.GoogleAnalyticsUtils;
import com.ua.selvirex.contacthdwidgets.utils.Preferences;
import com.ua.selvirex.contacthdwidgets.utils.UIUtils;
import com.ua.selvirex.contacthdwidgetspromo.R;

public class BaseEditUserInfoActivity extends Activity {

    /**
     * Set to AppWidgetManager.INVALID_APPWIDGET_ID when the intent carries no widget id.
     */
    public int widgetId;
    public String userId;
    public String toastText;
    public Preferences preferences = Preferences.getInstance();
    public ContactType contactType;
    public User user = new User();
    /**
     * Stays false here; subclasses set it once the stored record turns out to hold data, and pass
     * it to trackSaveDataEvent.
     */
    public boolean hadData = false;
    public ProgressBar progressBar;
    public ImageView saveButton;
    public TextView actionBarTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The subclass must call setContentView before this, because the findViewById calls below
        // need the layout to exist.
        super.onCreate(savedInstanceState);

        UIUtils.setMaxActivityWidth(this, Config.MAX_ACTIVITY_WIDTH);

        if (getIntent() != null){
            userId = getIntent().getStringExtra("user_id");
            toastText = getIntent().getStringExtra("toast_text");
            widgetId = getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            contactType = ContactType.getContactTypeByName(getIntent().getStringExtra("contact_type"));
        }

        if (!TextUtils.isEmpty(toastText)) {
            UIUtils.showSimpleToast(this, toastText);
        }

        progressBar = ((ProgressBar) findViewById(R.id.progressBar));
        saveButton = (ImageView) findViewById(R.id.saveButton);
        actionBarTitle = (TextView) findViewById(R.id.actionBarTitle);
        actionBarTitle.setTextColor(getResources().getColor(contactType.getColorResId()));
    }

    /**
     * Hides the save button while work runs, so it can't be tapped again until stopProgress shows
     * it.
     */
    public void startProgress() {
        progressBar.setVisibility(View.VISIBLE);
        saveButton.setVisibility(View.GONE);
    }

    public void stopProgress() {
        progressBar.setVisibility(View.GONE);
        saveButton.setVisibility(View.VISIBLE);
    }

    /**
     * hadData is the state before the save and newData the state after it.
     */
    public void trackSaveDataEvent(String name, boolean hadData, boolean newData) {
        GoogleAnalyticsUtils.trackSaveDataEvent(name, hadData, newData);
    }
}
