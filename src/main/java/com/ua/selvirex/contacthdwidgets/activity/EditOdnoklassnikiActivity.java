/*
 * Lets the user link one Odnoklassniki friend to a stored contact, choose what that contact's
 * button does and pick a notification sound, then saves the result and refreshes widgets.
 * Selecting a friend runs a chain of callbacks: login, then a fetch of the signed-in user, then
 * the friends list, then a picker dialog whose choice fills the shared user object. Saving writes
 * that object through an asynchronous content-provider update. Its completion starts UpdateService
 * action 18, and that result, delivered to the detachable receiver, sends refresh broadcasts and
 * closes the screen. The user object is loaded on create and edited in place by each handler until
 * Save.
 */
package com.ua.selvirex.contacthdwidgets.activity;

import android.appwidget.AppWidgetManager;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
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
import com.ua.selvirex.contacthdwidgets.service.DetachableResultReceiver;
import com.ua.selvirex.contacthdwidgets.service.UpdateService;
import com.ua.selvirex.contacthdwidgets.social.odnoklassniki.OdnoklassnikiManager;
import com.ua.selvirex.contacthdwidgets.utils.UIUtils;
import com.ua.selvirex.contacthdwidgetspromo.R;

import java.util.ArrayList;

public class EditOdnoklassnikiActivity extends BaseEditUserInfoActivity implements View.OnClickListener,
        SelectFriendDialog.OnFriendsListSelectedListener, DetachableResultReceiver.Receiver,
        OdnoklassnikiManager.OnGetCurrentOdklUserListener, OdnoklassnikiManager.OnOdklLoginStatusListener {
    private static final String TAG = EditOdnoklassnikiActivity.class.getSimpleName();

    /**
     * The manager reports login, user and friends-list outcomes back through this activity's
     * listener methods.
     */
    private OdnoklassnikiManager odnoklassnikiManager = OdnoklassnikiManager.getInstance();
    /**
     * Runs the user-row query (token 1) and update (token 3) off the UI thread; DbHandler tells
     * the completions apart by these tokens.
     */
    private AsyncQueryHandler dbHandler;
    /**
     * Delivers UpdateService results to onReceiveResult through the main-thread Handler created in
     * onCreate.
     */
    private DetachableResultReceiver receiver;

    private TextView selectButton, currentName;
    private LinearLayout currentLayout;
    private RadioGroup radioGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is inflated before the base onCreate runs, so its views already exist when it
        // does.
        setContentView(R.layout.edit_odnoklassniki_activity);
        super.onCreate(savedInstanceState);
        dbHandler = new DbHandler(getContentResolver());

        // The Handler is created on the main thread, so onReceiveResult runs there and can send
        // broadcasts and finish the activity.
        receiver = new DetachableResultReceiver(new Handler());
        receiver.setReceiver(this);

        actionBarTitle.setText(R.string.odnoklassniki);

        saveButton.setOnClickListener(this);
        selectButton = (TextView) findViewById(R.id.selectButton);
        selectButton.setOnClickListener(this);

        currentLayout = (LinearLayout) findViewById(R.id.currentLayout);
        currentName = (TextView) findViewById(R.id.currentName);
        radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        findViewById(R.id.deleteCurrentButton).setOnClickListener(this);
        findViewById(R.id.selectRingtoneButton).setOnClickListener(this);
        findViewById(R.id.playRingtonButton).setOnClickListener(this);


        // Only an existing contact id triggers a load; otherwise the views stay as the layout
        // defines them.
        if (!TextUtils.isEmpty(userId)) {
            loadUser();
        }
    }

    @Override
    protected void onDestroy() {
        // The update service may still hold the receiver; it must not keep this screen alive.
        receiver.setReceiver(null);
        super.onDestroy();
    }

    /**
     * Fetches only the contact's Odnoklassniki columns by id; the row arrives in
     * DbHandler.onQueryComplete under token 1.
     */
    public void loadUser() {
        dbHandler.startQuery(1, null, UserDbSchema.CONTENT_URI,
                UserDbSchema.QueryForOdnoklassniki.PROJECTION, UserDbSchema.Columns.ID + "=?", new String[]{userId},
                null);
    }

    /**
     * Writes only the Odnoklassniki columns of the given user, matched by its id; completion
     * returns under token 3, which starts the update service.
     */
    public void updateUser(User user) {
        dbHandler.startUpdate(3, null, UserDbSchema.CONTENT_URI,
                user.toContentValueForOdnoklassniki(), UserDbSchema.Columns.ID + "=?", new String[]{user.getId()});
    }

    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        // Result codes 3 and 4 are handled alike. Only action 18, the one started after a save,
        // refreshes the main screen and the widgets and closes with RESULT_OK; any other code or
        // action does nothing here.
        switch (resultCode) {
            case 3:
            case 4: {
                switch (resultData.getInt("action")) {
                    case 18: {
                        sendBroadcast(new Intent().setAction("refresh_main_activity_content"));
                        sendBroadcast(new Intent().setAction("com.ua.selvirex.contacthdwidgets.APPWIDGET_REFRESH"));
                        setResult(RESULT_OK);
                        finish();
                        break;
                    }
                }
                break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.saveButton: {
                // Saving requires a non-free build whose preferences report a license, because the
                // second clause then reduces to the license check. Any other case shows the
                // paid-version dialog and writes nothing.
                if (Config.VERSION_TYPE != Config.VersionType.FREE
                        && (Config.VERSION_TYPE == Config.VersionType.FREE || preferences.getLicensed())) {
                    startProgress();
                    // The button action is set only while a friend is linked; after a delete it
                    // stays at -1.
                    if (!TextUtils.isEmpty(user.getOdnoklassnikiId())) {
                        // Maps the checked radio to action id 0–3. With no radio checked,
                        // getCheckedRadioButtonId returns -1, so the id stays 0.
                        int actionType = 0;
                        switch (radioGroup.getCheckedRadioButtonId()) {
                            case R.id.radio0: {
                                actionType = 0;
                                break;
                            }
                            case R.id.radio1: {
                                actionType = 1;
                                break;
                            }
                            case R.id.radio2: {
                                actionType = 2;
                                break;
                            }
                            case R.id.radio3: {
                                actionType = 3;
                                break;
                            }
                        }
                        user.setOdnoklassnikiButtonActionId(actionType);
                    }
                    // Reports whether data existed before editing and whether a friend is linked
                    // now.
                    trackSaveDataEvent(TAG, hadData, !TextUtils.isEmpty(user.getOdnoklassnikiId()));
                    updateUser(user);
                } else {
                    new AccessInPaidVersionDialog(this);
                }
                break;
            }

            case R.id.selectButton: {
                if (UIUtils.isOnline(this)) {
                    // Progress stays up through login, the user fetch and the friends fetch. It
                    // stops on a login or user-fetch failure, or when the friends list arrives.
                    startProgress();
                    odnoklassnikiManager.login(null, this);
                } else {
                    UIUtils.showSimpleToast(getApplicationContext(), R.string.no_internet_connection);
                }
                break;
            }

            case R.id.deleteCurrentButton: {
                // Clears the link only in memory; nothing is stored until Save. Action -1 marks
                // that no button action is set.
                selectButton.setVisibility(View.VISIBLE);
                currentLayout.setVisibility(View.GONE);
                currentName.setText("");
                user.setOdnoklassnikiId(null);
                user.setOdnoklassnikiName(null);
                user.setOdnoklassnikiNameCode(null);
                user.setOdnoklassnikiButtonActionId(-1);
                break;
            }

            case R.id.selectRingtoneButton: {
                // Opens the system notification-sound picker under request code 1 and preselects
                // the current sound when one is stored.
                Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, getString(R.string.select_ringtone));
                if (!TextUtils.isEmpty(user.getOdnoklassnikiRingtoneUri())) {
                    intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, Uri.parse(user.getOdnoklassnikiRingtoneUri()));
                }
                startActivityForResult(intent, 1);
                break;
            }

            case R.id.playRingtonButton: {
                if (!TextUtils.isEmpty(user.getOdnoklassnikiRingtoneUri())) {
                    Ringtone ringtone = RingtoneManager.getRingtone(this, Uri.parse(user.getOdnoklassnikiRingtoneUri()));
                    // A sound that was deleted or can't be read gives no ringtone.
                    if (ringtone != null) ringtone.play();
                }
                break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    Uri uri = intent.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                    // Picking the silent entry returns no URI, which clears the stored sound and
                    // hides the play button.
                    user.setOdnoklassnikiRingtoneUri(uri != null ? uri.toString() : null);
                    refreshPlayButton();
                }
                break;

        }
    }

    /**
     * Shows the play button only while a sound URI is stored.
     */
    public void refreshPlayButton() {
        if (!TextUtils.isEmpty(user.getOdnoklassnikiRingtoneUri())) {
            findViewById(R.id.playRingtonButton).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.playRingtonButton).setVisibility(View.GONE);
        }
    }

    @Override
    public void onFriendsSelected(SocialFriend friend) {
        // Only friends of the odkl type are accepted; any other type leaves the user and the views
        // unchanged. The friend's nickname is stored as the name code.
        if (ContactType.odkl.toString().equals(friend.getType())) {
            user.setOdnoklassnikiId(friend.getId());
            user.setOdnoklassnikiName(friend.getName());
            user.setOdnoklassnikiNameCode(friend.getNickname());
            selectButton.setVisibility(View.GONE);
            currentLayout.setVisibility(View.VISIBLE);
            currentName.setText(friend.getName());
        }
    }

    @Override
    public void onOdklLoginSuccess(String action) {
        // Second step of the select chain: after login, fetch the signed-in user before asking for
        // friends.
        odnoklassnikiManager.getCurrentUser(null, this);
    }

    @Override
    public void onOdklLoginFail(String error) {
        stopProgress();
    }

    @Override
    public void onGetOdklUserSuccess(String action, String currentUserString) {
        // Third step: the friends list feeds a SelectFriendDialog, and the chosen friend returns
        // through onFriendsSelected.
        odnoklassnikiManager.getFriendsList(this, new OdnoklassnikiManager.OnGetOdklFriendsListListener() {
            @Override
            public void onGetOdklFriendsListSuccess(ArrayList<SocialFriend> socialFriends) {
                stopProgress();
                new SelectFriendDialog(EditOdnoklassnikiActivity.this, socialFriends, EditOdnoklassnikiActivity.this);
            }
        });
    }

    @Override
    public void onGetOdklUserFail(String error) {
        // Hiding the progress is posted to the UI thread.
        runOnUiThread(new Runnable() { public void run() { stopProgress(); } });
    }

    /**
     * An inner class, so its completion callbacks can replace the activity's user and update its
     * views directly.
     */
    class DbHandler extends AsyncQueryHandler {

        public DbHandler(ContentResolver cr) {
            super(cr);
        }

        @Override
        protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
            switch (token) {
                case 1: {
                    // A null cursor leaves the screen as laid out. When a row exists, user is
                    // rebuilt from it, and the cursor is closed before the fields are read.
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            user = User.fromCursorForOdnoklassniki(cursor);
                        }
                        cursor.close();

                        // A linked friend's name replaces the select button, and the saved radio
                        // is restored; for example, stored action 2 checks radio2.
                        if (!TextUtils.isEmpty(user.getOdnoklassnikiId())) {
                            hadData = true;
                            selectButton.setVisibility(View.GONE);
                            currentLayout.setVisibility(View.VISIBLE);
                            currentName.setText(user.getOdnoklassnikiName());
                            int radioId = 0;
                            switch (user.getOdnoklassnikiButtonActionId()) {
                                case 0: {
                                    radioId = R.id.radio0;
                                    break;
                                }
                                case 1: {
                                    radioId = R.id.radio1;
                                    break;
                                }
                                case 2: {
                                    radioId = R.id.radio2;
                                    break;
                                }
                                case 3: {
                                    radioId = R.id.radio3;
                                    break;
                                }
                            }
                            radioGroup.check(radioId);
                            refreshPlayButton();
                        } else {
                            selectButton.setVisibility(View.VISIBLE);
                            currentLayout.setVisibility(View.GONE);
                        }
                    }
                    break;
                }
            }
        }

        @Override
        protected void onUpdateComplete(int token, Object cookie, int result) {
            // Once the row is written, UpdateService action 18 gets the user id, the Odnoklassniki
            // id and the widget id. Its result reaches onReceiveResult, which closes the screen.
            // The changed-row count in result is not checked.
            switch (token) {
                case 3: {
                    Bundle bundle = new Bundle();
                    bundle.putString("user_id", user.getId());
                    bundle.putString("odnoklassniki_id", user.getOdnoklassnikiId());
                    bundle.putInt(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
                    UpdateService.startAction(EditOdnoklassnikiActivity.this, receiver,
                            18, bundle);
                    break;
                }
            }
        }
    }
}
