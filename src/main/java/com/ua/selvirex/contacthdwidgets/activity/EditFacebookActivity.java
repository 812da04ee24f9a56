/*
 * Edits the Facebook link of one stored contact, keeping every change on the in-memory user until
 * Save writes it. On start the contact's row is loaded asynchronously by userId; the result sets
 * the user, picks the visible layout and checks the stored action radio. A friend is found by
 * logging in through the shared FacebookManager and then looking up the typed nickname or id, and
 * the match fills the user's Facebook id and name. A ringtone picker stores a notification sound
 * URI. Saving goes through DbHandler, whose update callback broadcasts refreshes, returns
 * RESULT_OK and closes the screen.
 */
package com.ua.selvirex.contacthdwidgets.activity;

import android.app.Activity;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ua.selvirex.contacthdwidgets.Config;
import com.ua.selvirex.contacthdwidgets.db.UserDbSchema;
import com.ua.selvirex.contacthdwidgets.db.entity.User;
import com.ua.selvirex.contacthdwidgets.dialog.AccessInPaidVersionDialog;
import com.ua.selvirex.contacthdwidgets.dialog.FacebookHelpDialog;
import com.ua.selvirex.contacthdwidgets.social.facebook.FacebookManager;
import com.ua.selvirex.contacthdwidgets.utils.UIUtils;
import com.ua.selvirex.contacthdwidgetspromo.R;

public class EditFacebookActivity extends BaseEditUserInfoActivity implements View.OnClickListener, FacebookManager.OnFbLoginListener {

    private static final String TAG = EditFacebookActivity.class.getSimpleName();

    private EditText nicknameEditText;
    private ImageView searchFriendButton;
    private ImageView searchFriendHelpButton;
    private LinearLayout currentFacebookLayout;
    private TextView currentFacebookName;
    private RadioGroup facebookRadioGroup;
    private LinearLayout noFacebookLayout;

    private FacebookManager facebookManager = FacebookManager.getInstance();

    private AsyncQueryHandler dbHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.edit_facebook_activity);
        super.onCreate(savedInstanceState);

        // The handler must exist before loadUser runs below, since loadUser and updateUser both
        // post their work through it.
        dbHandler = new DbHandler(getContentResolver());

        actionBarTitle.setText(R.string.facebook);

        saveButton.setOnClickListener(this);

        noFacebookLayout = (LinearLayout) findViewById(R.id.noFacebookLayout);

        nicknameEditText = (EditText) findViewById(R.id.nicknameEditText);

        searchFriendButton = (ImageView) findViewById(R.id.searchFriendButton);
        searchFriendButton.setOnClickListener(this);

        searchFriendHelpButton = (ImageView) findViewById(R.id.searchFriendHelpButton);
        searchFriendHelpButton.setOnClickListener(this);

        currentFacebookLayout = (LinearLayout) findViewById(R.id.currentFacebookLayout);
        currentFacebookName = (TextView) findViewById(R.id.currentFacebookName);
        facebookRadioGroup = (RadioGroup) findViewById(R.id.facebookRadioGroup);

        findViewById(R.id.deleteFacebookButton).setOnClickListener(this);
        findViewById(R.id.selectFacebookRingtoneButton).setOnClickListener(this);
        findViewById(R.id.playFacebookRingtonButton).setOnClickListener(this);

        // Without a userId no query runs, so the layouts keep the visibility given in the layout
        // file.
        if (!TextUtils.isEmpty(userId)) {
            loadUser();
        }
    }

    /**
     * Token 1 sends the cursor to the QueryForFacebook branch of DbHandler.onQueryComplete. The id
     * goes in as a selection argument, so only the row whose ID equals userId is read.
     */
    public void loadUser() {
        dbHandler.startQuery(1, null, UserDbSchema.CONTENT_URI, UserDbSchema.QueryForFacebook.PROJECTION,
                UserDbSchema.Columns.ID + "=?", new String[]{userId}, null
        );
    }

    /**
     * Only the Facebook columns from toContentValueForFacebook are written. Token 3 makes
     * onUpdateComplete broadcast refreshes and finish the activity once the write is done.
     */
    public void updateUser(User user) {
        dbHandler.startUpdate(3, null, UserDbSchema.CONTENT_URI, user.toContentValueForFacebook(),
                UserDbSchema.Columns.ID + "=?", new String[]{user.getId()});
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.saveButton:
                // The first clause already rules out FREE, so the OR reduces to
                // preferences.getLicensed(). Saving therefore needs a non-free build that reports
                // a license; any other case opens the paid-version dialog and nothing is written.
                if (Config.VERSION_TYPE != Config.VersionType.FREE && (Config.VERSION_TYPE == Config.VersionType.FREE || preferences.getLicensed())) {
                    startProgress();

                    // The action id is only stored while a friend is linked. After a delete, the
                    // -1 set by deleteFacebookButton is what gets saved.
                    if (!TextUtils.isEmpty(user.getFacebookId())) {
                        // The four radios map to action ids 0 to 3, and the id stays 0 when none
                        // of them is checked. For example, facebookRadio2 checked gives actionId
                        // 2.
                        int actionId = 0;
                        switch (facebookRadioGroup.getCheckedRadioButtonId()) {
                            case R.id.facebookRadio0:
                                actionId = 0;
                                break;
                            case R.id.facebookRadio1:
                                actionId = 1;
                                break;
                            case R.id.facebookRadio2:
                                actionId = 2;
                                break;
                            case R.id.facebookRadio3:
                                actionId = 3;
                                break;
                        }
                        user.setFacebookButtonActionId(actionId);
                    }

                    // hadData says whether a friend was linked when the row loaded, and the third
                    // argument says whether one is linked now. Removing a linked friend, for
                    // example, reports true then false.
                    trackSaveDataEvent(TAG, hadData, !TextUtils.isEmpty(user.getFacebookId()));
                    updateUser(user);
                } else {
                    new AccessInPaidVersionDialog(this);
                }
                break;
            case R.id.searchFriendHelpButton:
                new FacebookHelpDialog(this);
                break;
            case R.id.searchFriendButton:
                // An empty field is rejected here, before any login, so the network is never used
                // for a blank search.
                String nickname = nicknameEditText.getText().toString().trim();
                if (TextUtils.isEmpty(nickname)) {
                    UIUtils.showSimpleToast(getApplicationContext(), R.string.enter_nickname_or_id);
                } else {
                    if (UIUtils.isOnline(this)) {
                        startProgress();
                        // Progress stays visible until a login callback or the friend lookup it
                        // starts calls stopProgress.
                        facebookManager.logIn(this, "search_friends_by_id_or_nic", this);
                    } else {
                        UIUtils.showSimpleToast(getApplicationContext(), R.string.no_internet_connection);
                    }
                }
                break;
            case R.id.deleteFacebookButton:
                noFacebookLayout.setVisibility(View.VISIBLE);
                currentFacebookLayout.setVisibility(View.GONE);
                currentFacebookName.setText("");

                // Only the in-memory user is cleared here. The database row keeps the old friend
                // until Save runs updateUser.
                user.setFacebookId(null);
                user.setFacebookName(null);
                user.setFacebookNameCode(null);
                user.setFacebookButtonActionId(-1);
                break;
            case R.id.selectFacebookRingtoneButton:
                // Request code 3 is what onActivityResult uses to tell this picker's result apart
                // from Facebook login results.
                Intent intentRingtone = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
                intentRingtone.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
                intentRingtone.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, getString(R.string.select_ringtone));
                // The current sound, when there is one, is passed so the picker opens with it
                // preselected.
                if (!TextUtils.isEmpty(user.getFacebookRingtoneUri())) {
                    intentRingtone.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, Uri.parse(user.getFacebookRingtoneUri()));
                }
                startActivityForResult(intentRingtone, 3);
                break;
            case R.id.playFacebookRingtonButton:
                if (!TextUtils.isEmpty(user.getFacebookRingtoneUri())) {
                    Ringtone ringtone = RingtoneManager.getRingtone(this, Uri.parse(user.getFacebookRingtoneUri()));
                    // A sound that was deleted or can't be read gives no ringtone.
                    if (ringtone != null) ringtone.play();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request code is handed to facebookManager, which is where login results
        // return.
        if (requestCode == 3) {
            if (resultCode == Activity.RESULT_OK) {
                Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                // A null picked URI, as the picker returns for silent, clears the stored sound and
                // hides the play button.
                user.setFacebookRingtoneUri(uri != null ? uri.toString() : null);
                refreshFacebookPlayButton();
            }
        } else {
            facebookManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void refreshFacebookPlayButton() {
        if (!TextUtils.isEmpty(user.getFacebookRingtoneUri())) {
            findViewById(R.id.playFacebookRingtonButton).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.playFacebookRingtonButton).setVisibility(View.GONE);
        }
    }

    /**
     * Called when the friend lookup succeeds. It links the friend on the in-memory user and swaps
     * the empty layout for the current-friend layout; nothing is saved until Save.
     */
    public void setSelectedFriend(FacebookManager.Friend friend) {
        user.setFacebookId(friend.getId());
        user.setFacebookName(friend.getName());

        noFacebookLayout.setVisibility(View.GONE);
        currentFacebookLayout.setVisibility(View.VISIBLE);
        currentFacebookName.setText(friend.getName());
    }

    @Override
    public void onFbLoginSuccess(String action) {
        // The field is read again at callback time, so the text searched is whatever it holds
        // after login ends, and it is checked once more for emptiness.
        String nickname = nicknameEditText.getText().toString().trim();
        if (TextUtils.isEmpty(nickname)) {
            stopProgress();
            UIUtils.showSimpleToast(getApplicationContext(), R.string.enter_nickname_or_id);
        } else {
            if (UIUtils.isOnline(this)) {
                facebookManager.getFriend(nickname, new FacebookManager.OnGetFbFriendListener() {
                    @Override
                    public void onGetFbFriendSuccess(FacebookManager.Friend friend) {
                        stopProgress();
                        setSelectedFriend(friend);
                    }

                    @Override
                    public void onGetFbFriendFail(String error) {
                        // Any lookup error shows the same not-found toast; the error text itself
                        // is not shown.
                        stopProgress();
                        UIUtils.showSimpleToast(getApplicationContext(), R.string.user_not_found);
                    }
                });
            } else {
                stopProgress();
                UIUtils.showSimpleToast(getApplicationContext(), R.string.no_internet_connection);
            }
        }
    }

    @Override
    public void onFbLoginCancel() {
        stopProgress();
    }

    @Override
    public void onFbLoginError(String error) {
        stopProgress();
        UIUtils.showSimpleToast(getApplicationContext(), error);
    }

    @Override
    protected void onPause() {
        super.onPause();
        facebookManager.onPause(this);
    }

    /**
     * AsyncQueryHandler delivers results on the thread that created it. Because it is created in
     * onCreate, these callbacks can update views directly.
     */
    class DbHandler extends AsyncQueryHandler {

        public DbHandler(ContentResolver cr) {
            super(cr);
        }

        @Override
        protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
            switch (token) {
                case 1: // QueryForFacebook
                    // A null cursor changes nothing on screen.
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            // When no row matches, user keeps whatever value it had before the
                            // query.
                            user = User.fromCursorForFacebook(cursor);
                        }
                        cursor.close();

                        if (!TextUtils.isEmpty(user.getFacebookId())) {
                            // Marks that the contact already had a friend, which
                            // trackSaveDataEvent reports on Save.
                            hadData = true;

                            noFacebookLayout.setVisibility(View.GONE);
                            currentFacebookLayout.setVisibility(View.VISIBLE);
                            currentFacebookName.setText(user.getFacebookName());

                            // This reverses the save mapping: stored 0 to 3 pick facebookRadio0 to
                            // facebookRadio3, for example 3 gives facebookRadio3. Any other value
                            // leaves radioId at 0.
                            int radioId = 0;
                            switch (user.getFacebookButtonActionId()) {
                                case 0:
                                    radioId = R.id.facebookRadio0;
                                    break;
                                case 1:
                                    radioId = R.id.facebookRadio1;
                                    break;
                                case 2:
                                    radioId = R.id.facebookRadio2;
                                    break;
                                case 3:
                                    radioId = R.id.facebookRadio3;
                                    break;
                            }
                            facebookRadioGroup.check(radioId);

                            // The play button is refreshed only in the linked branch, after the
                            // row has supplied the ringtone URI.
                            refreshFacebookPlayButton();
                        } else {
                            noFacebookLayout.setVisibility(View.VISIBLE);
                            currentFacebookLayout.setVisibility(View.GONE);
                        }
                    }
                    break;
            }
        }

        @Override
        protected void onUpdateComplete(int token, Object cookie, int result) {
            switch (token) {
                case 3:
                    // The write is finished when this runs, so the main screen and widgets are
                    // told to refresh before RESULT_OK is returned and the activity closes.
                    sendBroadcast(new Intent().setAction("refresh_main_activity_content"));
                    sendBroadcast(new Intent().setAction("com.ua.selvirex.contacthdwidgets.APPWIDGET_REFRESH"));
                    setResult(Activity.RESULT_OK);
                    finish();
                    break;
            }
        }
    }

}
