/*
 * Edits the Google+ link of one stored contact, keeping every change on the in-memory user until
 * Save writes it. The select button logs in through the shared GooglePlusManager. On success the
 * friend list is fetched and shown in a SelectFriendDialog, and the chosen Google+ friend fills
 * the user's id, name, nickname and photo URL. Save writes only the Google+ columns through
 * DbHandler, whose update callback broadcasts a widget refresh carrying widgetId, returns
 * RESULT_OK and finishes.
 */
package com.ua.selvirex.contacthdwidgets.activity;

import android.appwidget.AppWidgetManager;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.android.gms.plus.model.people.Person;
import com.ua.selvirex.contacthdwidgets.Config;
import com.ua.selvirex.contacthdwidgets.db.UserDbSchema;
import com.ua.selvirex.contacthdwidgets.db.entity.User;
import com.ua.selvirex.contacthdwidgets.dialog.AccessInPaidVersionDialog;
import com.ua.selvirex.contacthdwidgets.dialog.SelectFriendDialog;
import com.ua.selvirex.contacthdwidgets.enums.ContactType;
import com.ua.selvirex.contacthdwidgets.models.SocialFriend;
import com.ua.selvirex.contacthdwidgets.social.googlePlus.GooglePlusManager;
import com.ua.selvirex.contacthdwidgets.utils.UIUtils;
import com.ua.selvirex.contacthdwidgetspromo.R;

import java.util.ArrayList;

public class EditGooglePlusActivity extends BaseEditUserInfoActivity implements View.OnClickListener, SelectFriendDialog.OnFriendsListSelectedListener, GooglePlusManager.OnGooglePlusLoginStatusListener {

    private static final String TAG = EditGooglePlusActivity.class.getSimpleName();

    private TextView selectButton;
    private LinearLayout currentLayout;
    private TextView currentName;
    private RadioGroup actionRadioGroup;

    private GooglePlusManager googlePlusManager = GooglePlusManager.getInstance();

    private AsyncQueryHandler dbHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.edit_google_plus_activity);
        super.onCreate(savedInstanceState);

        dbHandler = new DbHandler(getContentResolver());

        // The manager gets this activity before any login can be started from the select button.
        googlePlusManager.onCreate(this);

        actionBarTitle.setText(R.string.google_plus_title);

        saveButton.setOnClickListener(this);

        selectButton = (TextView) findViewById(R.id.selectButton);
        selectButton.setOnClickListener(this);
        currentLayout = (LinearLayout) findViewById(R.id.currentLayout);
        currentName = (TextView) findViewById(R.id.currentName);
        actionRadioGroup = (RadioGroup) findViewById(R.id.actionRadioGroup);

        findViewById(R.id.deleteGooglePlusButton).setOnClickListener(this);

        if (!TextUtils.isEmpty(userId)) {
            loadUser();
        }
    }

    public void loadUser() {
        // Token 1 routes the cursor to the QueryForGooglePlus branch of onQueryComplete, matching
        // the row whose ID equals userId.
        dbHandler.startQuery(1, null, UserDbSchema.CONTENT_URI, UserDbSchema.QueryForGooglePlus.PROJECTION,
                UserDbSchema.Columns.ID + "=?", new String[]{userId}, null
        );
    }

    public void updateUser(User user) {
        dbHandler.startUpdate(3, null, UserDbSchema.CONTENT_URI, user.toContentValueForGooglePlus(),
                UserDbSchema.Columns.ID + "=?", new String[]{user.getId()});
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.saveButton:
                // As written, saving needs a non-free build and preferences.getLicensed();
                // otherwise the paid-version dialog opens and nothing is written.
                if (Config.VERSION_TYPE != Config.VersionType.FREE && (Config.VERSION_TYPE == Config.VersionType.FREE || preferences.getLicensed())) {
                    startProgress();

                    if (!TextUtils.isEmpty(user.getGooglePlusId())) {
                        // Only actionButtonRadio0 is mapped, so actionId is 0 whichever radio is
                        // checked.
                        int actionId = 0;
                        switch (actionRadioGroup.getCheckedRadioButtonId()) {
                            case R.id.actionButtonRadio0:
                                actionId = 0;
                                break;
                        }
                        user.setGooglePlusButtonActionId(actionId);
                    }

                    trackSaveDataEvent(TAG, hadData, !TextUtils.isEmpty(user.getGooglePlusId()));
                    updateUser(user);
                } else {
                    new AccessInPaidVersionDialog(this);
                }
                break;
            case R.id.selectButton:
                if (UIUtils.isOnline(this)) {
                    // Progress is stopped when the friend list arrives or when login fails.
                    startProgress();
                    googlePlusManager.login(null, this);
                } else {
                    UIUtils.showSimpleToast(getApplicationContext(), R.string.no_internet_connection);
                }
                break;
            case R.id.deleteGooglePlusButton:
                selectButton.setVisibility(View.VISIBLE);
                currentLayout.setVisibility(View.GONE);
                currentName.setText("");

                // Only the in-memory user is cleared. The database keeps the old link until Save
                // runs updateUser.
                user.setGooglePlusId(null);
                user.setGooglePlusName(null);
                user.setGooglePlusNameCode(null);
                user.setGooglePlusImageUri(null);
                user.setGooglePlusButtonActionId(-1);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int responseCode, Intent intent) {
        // Every result is forwarded, since this screen starts no activity of its own and the login
        // flow relies on these results.
        googlePlusManager.onActivityResult(requestCode, responseCode, intent);
    }

    @Override
    public void onFriendsSelected(SocialFriend friend) {
        // A friend whose type is not the google_plus ContactType string is ignored, and the screen
        // stays as it was.
        if (ContactType.google_plus.toString().equals(friend.getType())) {
            user.setGooglePlusId(friend.getId());
            user.setGooglePlusName(friend.getName());
            user.setGooglePlusNameCode(friend.getNickname());
            user.setGooglePlusImageUri(friend.getLargePhotoUrl());

            selectButton.setVisibility(View.GONE);
            currentLayout.setVisibility(View.VISIBLE);
            currentName.setText(friend.getName());
        }
    }

    @Override
    public void onGooglePlusLoginSuccess(String action, Person person) {
        // Only a success listener is given here; stopProgress is called inside it, just before the
        // friend dialog opens.
        googlePlusManager.getFriendsList(new GooglePlusManager.OnGetGooglePlusFriendsListListener() {

            @Override
            public void onGetGooglePlusFriendsListSuccess(String action, ArrayList<SocialFriend> socialFriends) {
                stopProgress();
                // Passing this activity as the listener makes the dialog's choice arrive at
                // onFriendsSelected.
                new SelectFriendDialog(EditGooglePlusActivity.this, socialFriends, EditGooglePlusActivity.this);
            }
        });
    }

    @Override
    public void onGooglePlusLoginFail(String error) {
        stopProgress();
        UIUtils.showSimpleToast(this, error);
    }

    class DbHandler extends AsyncQueryHandler {

        public DbHandler(ContentResolver cr) {
            super(cr);
        }

        @Override
        protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
            switch (token) {
                case 1: // QueryForGooglePlus
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            // When no row matches, user keeps the value it had before the query.
                            user = User.fromCursorForGooglePlus(cursor);
                        }
                        cursor.close();

                        if (!TextUtils.isEmpty(user.getGooglePlusId())) {
                            hadData = true;

                            selectButton.setVisibility(View.GONE);
                            currentLayout.setVisibility(View.VISIBLE);
                            currentName.setText(user.getGooglePlusName());

                            // A stored 0 checks actionButtonRadio0; any other value leaves radioId
                            // at 0.
                            int radioId = 0;
                            switch (user.getGooglePlusButtonActionId()) {
                                case 0:
                                    radioId = R.id.actionButtonRadio0;
                                    break;
                            }
                            actionRadioGroup.check(radioId);
                        } else {
                            selectButton.setVisibility(View.VISIBLE);
                            currentLayout.setVisibility(View.GONE);
                        }
                    }
                    break;
            }
        }

        @Override
        protected void onUpdateComplete(int token, Object cookie, int result) {
            switch (token) {
                case 3:
                    Intent i = new Intent();
                    i.setAction("com.ua.selvirex.contacthdwidgets.APPWIDGET_REFRESH");
                    // widgetId rides along in the standard appwidget extra, so the refresh
                    // broadcast names the widget being edited.
                    i.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
                    sendBroadcast(i);
                    setResult(RESULT_OK);
                    finish();
                    break;
            }
        }
    }

}
