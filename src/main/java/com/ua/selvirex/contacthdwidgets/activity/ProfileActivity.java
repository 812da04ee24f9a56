/*
 * Shows one stored user's name as the title and their original photo, reloading the row from the
 * content provider through an asynchronous query each time the screen resumes. Reloading on resume
 * means changes made in the edit screen, which the edit button opens, appear when the user
 * returns. In the free version, and only when the device is online, an ad view is added and loaded
 * in a language based on the current app language.
 */
package com.ua.selvirex.contacthdwidgets.activity;

import android.app.Activity;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.startad.lib.SADView;
import com.ua.selvirex.contacthdwidgets.Config;
import com.ua.selvirex.contacthdwidgets.db.UserDbSchema;
import com.ua.selvirex.contacthdwidgets.db.entity.User;
import com.ua.selvirex.contacthdwidgets.utils.BitmapProcessingManager;
import com.ua.selvirex.contacthdwidgets.utils.IntentUtils;
import com.ua.selvirex.contacthdwidgets.utils.Preferences;
import com.ua.selvirex.contacthdwidgets.utils.UIUtils;
import com.ua.selvirex.contacthdwidgetspromo.R;

public class ProfileActivity extends Activity implements View.OnClickListener {

    private Preferences preferences = Preferences.getInstance();
    private BitmapProcessingManager bitmapProcessingManager = BitmapProcessingManager.getInstance();
    private User user;
    private AsyncQueryHandler dbHandler;
    private String userId;
    /**
     * The language code is read once, when the activity object is constructed, and decides the ad
     * language.
     */
    private String currentLanguageCode = SettingsActivity.getCurrentLanguageCode();
    private SADView startAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_activity);
        UIUtils.setMaxActivityWidth(this, Config.MAX_ACTIVITY_WIDTH);

        if (getIntent() != null) {
            userId = getIntent().getStringExtra("user_id");
        }

        // The handler needs the content resolver to run queries, and its onQueryComplete is where
        // results land.
        dbHandler = new DbHandler(getContentResolver());
        findViewById(R.id.editButton).setOnClickListener(this);

        // ads
        if (Config.VERSION_TYPE == Config.VersionType.FREE && UIUtils.isOnline(this)) {
            // When this branch is skipped, startAdView stays null, which onDestroy checks for.
            startAdView = new SADView(this, Config.STARTAD_APP_ID);
            ((LinearLayout)findViewById(R.id.ad_layout)).addView(startAdView);
            // Both "ru" and "uk" get Russian ads. Every other language gets English.
            if ("ru".equals(currentLanguageCode) || "uk".equals(currentLanguageCode)) {
                startAdView.loadAd("settings_1", "ru");
            } else {
                startAdView.loadAd("settings_1", "en");
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Without a user id no query runs, so the screen keeps its layout defaults.
        if (!TextUtils.isEmpty(userId)) {
            loadUser();
        }
    }

    /**
     * Loads the user from DB.
     */
    public void loadUser() {
        // Token 1 is what onQueryComplete matches to turn the result into a User. The query
        // selects the row whose ID equals userId.
        dbHandler.startQuery(1, null, UserDbSchema.CONTENT_URI, UserDbSchema.Query.PROJECTION,
                UserDbSchema.Columns.ID + "=?", new String[]{userId}, null);
    }

    public void refreshUI() {
        // An empty name leaves the title text as it was.
        if (!TextUtils.isEmpty(user.getName())) {
            ((TextView)findViewById(R.id.actionBarTitle)).setText(user.getName());
        }

        if (user.isHaveImage()) {
            // Decodes the file at the path part of the stored photo URI. A missing or unreadable
            // file gives null, and the current image is kept.
            Bitmap originBitmap = BitmapFactory.decodeFile((Uri.parse(user.getOriginPhotoUri())).getPath());
            if (originBitmap != null) {
                ((ImageView)findViewById(R.id.photo)).setImageBitmap(originBitmap);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.editButton:
                startActivity(IntentUtils.getEditProfileIntent(this, userId));
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding any items.
        return true;
    }

    @Override
    public void onDestroy() {
        // The ad view exists only when ads were set up in onCreate.
        if (startAdView != null) {
            startAdView.destroy();
        }
        super.onDestroy();
    }

    class DbHandler extends AsyncQueryHandler {
        public DbHandler(ContentResolver cr) {
            super(cr);
        }

        @Override
        protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
            switch (token) {

                case 1:
                    // When cursorToUser gives null, the UI is left untouched; refreshUI runs only
                    // for a non-null user.
                    user = User.cursorToUser(cursor);
                    if (user != null) {
                        refreshUI();
                    }
                    break;
            }
        }
    }

}
