/*
 * Links one stored user row to a Twitter account chosen from the signed-in user's friend list, and
 * sets which action the widget button takes. On create, the Twitter columns are read
 * asynchronously with query token 1 to fill the name and the action radio. Selecting runs a chain:
 * online check, then login through twitterManager, then a friend-list fetch, then
 * SelectFriendDialog, whose pick calls onFriendsSelected. Activity results are forwarded to the
 * manager so it sees the login result. Save writes the Twitter columns with update token 3,
 * broadcasts a widget refresh and closes.
 */
package com.ua.selvirex.contacthdwidgets.activity;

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

import com.ua.selvirex.contacthdwidgets.Config;
import com.ua.selvirex.contacthdwidgets.db.UserDbSchema;
import com.ua.selvirex.contacthdwidgets.db.entity.User;
import com.ua.selvirex.contacthdwidgets.dialog.AccessInPaidVersionDialog;
import com.ua.selvirex.contacthdwidgets.dialog.SelectFriendDialog;
import com.ua.selvirex.contacthdwidgets.enums.ContactType;
import com.ua.selvirex.contacthdwidgets.models.SocialFriend;
import com.ua.selvirex.contacthdwidgets.social.twitter.FabricTwitterManager;
import com.ua.selvirex.contacthdwidgets.utils.UIUtils;
import com.ua.selvirex.contacthdwidgetspromo.R;

import java.util.ArrayList;

public class EditTwitterActivity extends BaseEditUserInfoActivity implements View.OnClickListener,
        SelectFriendDialog.OnFriendsListSelectedListener,
        FabricTwitterManager.OnGetTwFriendsListListener,
        FabricTwitterManager.OnTwLoginStatusListener {

    private static final String TAG = EditTwitterActivity.class.getSimpleName();

    private AsyncQueryHandler dbHandler;


    private TextView selectButton;
    private LinearLayout currentLayout;
    private TextView currentName;

    private RadioGroup radioGroup;

    /**
     * Obtained through getInstance. Login, the friend-list fetch and activity-result forwarding
     * all go through this one reference.
     */
    private FabricTwitterManager twitterManager = FabricTwitterManager.getInstance();

    public EditTwitterActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate so the base class sees this screen's views.
        setContentView(R.layout.edit_twitter_activity);
        super.onCreate(savedInstanceState);

        dbHandler = new DbHandler(getContentResolver());

        actionBarTitle.setText(R.string.twitter);
        saveButton.setOnClickListener(this);
        selectButton = (TextView) findViewById(R.id.selectButton);
        selectButton.setOnClickListener(this);
        currentLayout = (LinearLayout) findViewById(R.id.currentLayout);
        currentName = (TextView) findViewById(R.id.currentName);
        radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        findViewById(R.id.deleteCurrentButton).setOnClickListener(this);

        // Without a userId nothing is loaded, and the views keep their layout defaults.
        if (!TextUtils.isEmpty(userId)){
            loadUser();
        }
    }

    public void loadUser() {
        // Token 1 is the only query token onQueryComplete handles.
        dbHandler.startQuery(1, null, UserDbSchema.CONTENT_URI, UserDbSchema.QueryForTwitter.PROJECTION,
                UserDbSchema.Columns.ID + "=?", new String[]{userId}, null);
    }

    public void updateUser(User user) {
        // Token 3 leads to onUpdateComplete's refresh-and-finish branch. Only the Twitter columns
        // are written.
        dbHandler.startUpdate(3, null, UserDbSchema.CONTENT_URI, user.toContentValueForTwitter(),
                UserDbSchema.Columns.ID + "=?", new String[]{user.getId()});
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.saveButton:
                // Saving needs a non-free build and a licensed preference; otherwise the
                // paid-version dialog is shown.
                if(Config.VERSION_TYPE != Config.VersionType.FREE && preferences.getLicensed()) {
                    startProgress();
                    // Without a linked id, the action id is left as it is, for example -1 after
                    // delete.
                    if (!TextUtils.isEmpty(user.getTwitterId())) {
                        int actionId = 0;
                        // An unchecked group or any other id leaves actionId at 0.
                        switch (radioGroup.getCheckedRadioButtonId()) {
                            case R.id.radio0:
                                actionId = 0;
                                break;
                            case R.id.radio1:
                                actionId = 1;
                                break;
                        }
                        user.setTwitterButtonActionId(actionId);
                    }
                    // Passes whether a link was stored on load and whether one is set now.
                    trackSaveDataEvent(TAG, hadData, !TextUtils.isEmpty(user.getTwitterId()));
                    updateUser(user);
                } else {
                    new AccessInPaidVersionDialog(this);
                }
                break;
            case R.id.selectButton:
                // Offline, only a toast is shown and no progress starts. The progress started here
                // is stopped by the login-fail callback or by either friend-list callback.
                if(UIUtils.isOnline(this)) {
                    startProgress();
                    twitterManager.login(this, null, this);
                } else {
                    UIUtils.showSimpleToast(getApplicationContext(), R.string.no_internet_connection);
                }
                break;
            case R.id.deleteCurrentButton:
                selectButton.setVisibility(View.VISIBLE);
                currentLayout.setVisibility(View.GONE);
                currentName.setText("");

                // Clears the link in memory only; nothing is written until save.
                user.setTwitterId(null);
                user.setTwitterName(null);
                user.setTwitterNameCode(null);
                user.setTwitterButtonActionId(-1);
                break;
            default:
                break;
        }
    }

    @Override
    public void onFriendsSelected(SocialFriend socialFriend) {
        // A pick of any other type is ignored, leaving the user and the views unchanged.
        if (ContactType.twitter.toString().equals(socialFriend.getType())) {
            user.setTwitterId(socialFriend.getId());
            user.setTwitterName(socialFriend.getName());
            // The nickname is stored as the name code.
            user.setTwitterNameCode(socialFriend.getNickname());

            selectButton.setVisibility(View.GONE);
            currentLayout.setVisibility(View.VISIBLE);
            currentName.setText(socialFriend.getName());
        }
    }

    @Override
    public void onTwLoginSucces(String userToken) {
        // Progress stays on here; it is stopped when the friend-list fetch succeeds or fails.
        twitterManager.getFriendsList(this);
    }

    @Override
    public void onTwLoginFail(String error) {
        // stopProgress is posted to the UI thread through runOnUiThread, while the friend-list
        // callbacks call it directly.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                EditTwitterActivity.this.stopProgress();
            }
        });
    }

    @Override
    public void onGetTwFriendsListSucces(ArrayList<SocialFriend> socialFriends) {
        stopProgress();
        // The dialog reports the choice back through onFriendsSelected.
        new SelectFriendDialog(this, socialFriends, this);
    }

    @Override
    public void onGetTwFriendsListFail(String error) {
        stopProgress();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded whatever its requestCode, so twitterManager sees the result of
        // the login it started.
        twitterManager.onActivityResult(requestCode, resultCode, data);
    }

    class DbHandler extends AsyncQueryHandler {

        public DbHandler(ContentResolver cr) {
            super(cr);
        }

        @Override
        protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
            switch (token){
                case 1:
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            user = User.fromCursorForTwitter(cursor);
                        }
                        cursor.close();

                        // A stored Twitter id marks existing data. The name shown is the stored
                        // name, with no network call.
                        if (!TextUtils.isEmpty(user.getTwitterId())) {
                            hadData = true;
                            selectButton.setVisibility(View.GONE);
                            currentLayout.setVisibility(View.VISIBLE);

                            currentName.setText(user.getTwitterName());

                            int radioId = 0;
                            // Action ids 0 and 1 map to the two radios. Any other value leaves
                            // radioId at 0.
                            switch (user.getTwitterButtonActionId()){
                                case 0:
                                    radioId= R.id.radio0;
                                    break;
                                case 1:
                                    radioId= R.id.radio1;
                                    break;
                            }
                            radioGroup.check(radioId);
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
                    Intent refreshWidgetsIntent = new Intent();
                    refreshWidgetsIntent.setAction("com.ua.selvirex.contacthdwidgets.APPWIDGET_REFRESH");
                    // No widget id extra is attached here, so the broadcast names no particular
                    // widget. It is sent whatever the update result is.
                    sendBroadcast(refreshWidgetsIntent);
                    // The screen closes only after the write has completed.
                    setResult(RESULT_OK);
                    finish();
                    break;
            }
        }
    }
}
