/*
 * Lets the user link a VK friend, a button action and a notification sound to a widget's user
 * record. Choosing a friend runs VkontakteManager login, then a friends-list fetch, then a
 * SelectFriendDialog whose choice fills the shared `user`. Request code 1 is kept for the ringtone
 * picker, and all other activity results go to the manager. Save starts an async update (token 3);
 * on completion it starts UpdateService with action 13, and the screen broadcasts refreshes and
 * finishes only when the receiver reports that action back.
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
import com.ua.selvirex.contacthdwidgets.service.GlobalService;
import com.ua.selvirex.contacthdwidgets.service.UpdateService;
import com.ua.selvirex.contacthdwidgets.social.vkontakte.VkontakteManager;
import com.ua.selvirex.contacthdwidgets.utils.UIUtils;
import com.ua.selvirex.contacthdwidgetspromo.R;

import java.util.ArrayList;

public class EditVkontakteActivity extends BaseEditUserInfoActivity implements View.OnClickListener,
        SelectFriendDialog.OnFriendsListSelectedListener, DetachableResultReceiver.Receiver,
        VkontakteManager.OnGetVkFriendsListListener, VkontakteManager.OnVkLoginStatusListener {

    private static final String TAG = EditVkontakteActivity.class.getSimpleName();

    private TextView selectVkontakteButton;
    private LinearLayout currentVkontakteLayout;
    private TextView currentVkontakteName;
    private RadioGroup vkontakteRadioGroup;
    private DetachableResultReceiver receiver;
    private AsyncQueryHandler dbHandler;

    private VkontakteManager vkontakteManager = VkontakteManager.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, and the base-class fields actionBarTitle and
        // saveButton are used right after it.
        setContentView(R.layout.edit_vkontakte_activity);

        super.onCreate(savedInstanceState);

        dbHandler = new DbHandler(getContentResolver());

        // A Handler built here on the main thread makes UpdateService results arrive in
        // onReceiveResult on that thread.
        receiver = new DetachableResultReceiver(new Handler());
        receiver.setReceiver(this);

        actionBarTitle.setText(R.string.vkontakte);
        saveButton.setOnClickListener(this);

        selectVkontakteButton = (TextView) findViewById(R.id.selectVkontakteButton);
        selectVkontakteButton.setOnClickListener(this);
        currentVkontakteLayout = (LinearLayout) findViewById(R.id.currentVkontakteLayout);
        currentVkontakteName = (TextView) findViewById(R.id.currentVkontakteName);
        vkontakteRadioGroup = (RadioGroup) findViewById(R.id.vkontakteRadioGroup);
        findViewById(R.id.deleteVkontakteButton).setOnClickListener(this);
        findViewById(R.id.selectVkontakteRingtoneButton).setOnClickListener(this);
        findViewById(R.id.playVkontakteRingtonButton).setOnClickListener(this);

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

    public void loadUser() {

        // Token 1 sends the cursor to case 1 of DbHandler.onQueryComplete, which fills `user` from
        // the VK projection.
        dbHandler.startQuery(1, null, UserDbSchema.CONTENT_URI, UserDbSchema.QueryForVkontakte.PROJECTION,
                UserDbSchema.Columns.ID + "=?", new String[]{userId}, null);
    }

    public void updateUser(User user) {
        // Only the VK columns from toContentValueForVkontakte are written, including the ringtone
        // URI. Token 3 leads to the UpdateService call in onUpdateComplete.
        dbHandler.startUpdate(3, null, UserDbSchema.CONTENT_URI, user.toContentValueForVkontakte(),
                UserDbSchema.Columns.ID + "=?", new String[]{user.getId()});
    }

    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        // Result codes 3 and 4 are handled alike. Only action 13, the one the save passes to
        // UpdateService, closes the screen, so results for other actions are ignored.
        switch (resultCode) {
            case 3:
            case 4:
                int action = resultData.getInt("action");
                if (action == 13) {
                    sendBroadcast(new Intent().setAction("refresh_main_activity_content"));
                    sendBroadcast(new Intent().setAction("com.ua.selvirex.contacthdwidgets.APPWIDGET_REFRESH"));
                    setResult(RESULT_OK);
                    finish();
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.saveButton:
                // This reduces to: the version type is not FREE and preferences report a license.
                // Otherwise the paid-version dialog opens and nothing is saved.
                if (Config.VERSION_TYPE != Config.VersionType.FREE
                        && (Config.VERSION_TYPE == Config.VersionType.FREE || preferences.getLicensed())) {
                    startProgress();

                    // With no friend linked, the stored action id is not read from the radio
                    // group.
                    if (!TextUtils.isEmpty(user.getVkontakteId())) {

                        // If no radio button is checked, -1 matches no case and action 0 is
                        // stored.
                        int actionButtonId = 0;
                        switch (vkontakteRadioGroup.getCheckedRadioButtonId()) {

                            case R.id.vkontakteRadio0:
                                actionButtonId = 0;
                                break;
                            case R.id.vkontakteRadio1:
                                actionButtonId = 1;
                                break;
                            case R.id.vkontakteRadio2:
                                actionButtonId = 2;
                                break;
                            case R.id.vkontakteRadio3:
                                actionButtonId = 3;
                                break;
                        }
                        user.setVkontakteButtonActionId(actionButtonId);
                    }
                    trackSaveDataEvent(TAG, hadData, !TextUtils.isEmpty(user.getVkontakteId()));
                    // After this save the screen stays open until onReceiveResult sees action 13.
                    updateUser(user);
                } else {
                    new AccessInPaidVersionDialog(this);
                }
                break;

            case R.id.selectVkontakteButton:
                if (UIUtils.isOnline(this)) {
                    // Progress stops in onVkLoginFail or in the friends-list callbacks. A
                    // successful login leaves it running while the list loads.
                    startProgress();
                    vkontakteManager.login(this, null, this);
                } else {
                    UIUtils.showSimpleToast(getApplicationContext(), R.string.no_internet_connection);
                }
                break;

            case R.id.deleteVkontakteButton:
                // Removing the friend clears the VK id, name, name code and action, but not the
                // ringtone URI. Nothing is written until save.
                selectVkontakteButton.setVisibility(View.VISIBLE);
                currentVkontakteLayout.setVisibility(View.GONE);
                currentVkontakteName.setText("");
                user.setVkontakteId(null);
                user.setVkontakteName(null);
                user.setVkontakteNameCode(null);
                user.setVkontakteButtonActionId(-1);
                break;

            case R.id.selectVkontakteRingtoneButton:
                Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, getString(R.string.select_ringtone));
                // The picker opens with the currently stored sound selected, if there is one.
                if (!TextUtils.isEmpty(user.getVkontakteRingtoneUri())) {
                    intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, Uri.parse(user.getVkontakteRingtoneUri()));
                }
                // Request code 1 sends the picker's result to the ringtone branch of
                // onActivityResult.
                startActivityForResult(intent, 1);
                break;

            case R.id.playVkontakteRingtonButton:
                if (!TextUtils.isEmpty(user.getVkontakteRingtoneUri())) {
                    Ringtone ringtone = RingtoneManager.getRingtone(this, Uri.parse(user.getVkontakteRingtoneUri()));
                    // A sound that was deleted or can't be read gives no ringtone.
                    if (ringtone != null) ringtone.play();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                Uri uri = intent.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                // The picker returns no URI when silence is chosen. The stored URI then becomes
                // null and the play button is hidden.
                user.setVkontakteRingtoneUri(uri != null ? uri.toString() : null);
                refreshVkontaktePlayButton();
            }
        } else {
            // Every other request code goes to the VK manager, so this screen must not use other
            // codes for its own requests.
            vkontakteManager.onActivityResult(requestCode, resultCode, intent);
        }
    }

    /**
     * The play button is shown only while a non-empty ringtone URI is stored.
     */
    public void refreshVkontaktePlayButton() {
        if (!TextUtils.isEmpty(user.getVkontakteRingtoneUri())) {
            findViewById(R.id.playVkontakteRingtonButton).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.playVkontakteRingtonButton).setVisibility(View.GONE);
        }
    }

    @Override
    public void onFriendsSelected(SocialFriend socialFriend) {
        // A friend whose type is not vk is ignored, and the screen stays as it was.
        if (ContactType.vk.toString().equals(socialFriend.getType())) {
            user.setVkontakteId(socialFriend.getId());
            user.setVkontakteName(socialFriend.getName());
            user.setVkontakteNameCode(socialFriend.getNickname());

            selectVkontakteButton.setVisibility(View.GONE);
            currentVkontakteLayout.setVisibility(View.VISIBLE);
            currentVkontakteName.setText(socialFriend.getName());
        }
    }

    @Override
    public void onVkLoginSuccess(String action) {
        // A successful login moves straight on to fetching the friends list, whose result arrives
        // in onGetVkFriendsListSuccess or onGetVkFriendsListFail.
        vkontakteManager.getFriendsList(this);
    }

    @Override
    public void onVkLoginFail(String message) {
        stopProgress();
    }

    @Override
    public void onGetVkFriendsListSuccess(ArrayList<SocialFriend> socialFriends) {
        stopProgress();
        // This screen is passed as the dialog's listener, so the chosen friend comes back through
        // onFriendsSelected.
        new SelectFriendDialog(EditVkontakteActivity.this, socialFriends, EditVkontakteActivity.this);
    }

    @Override
    public void onGetVkFriendsListFail(String message) {
        stopProgress();
    }

    class DbHandler extends AsyncQueryHandler {

        public DbHandler(ContentResolver cr) {
            super(cr);
        }

        @Override
        protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
            switch (token) {

                case 1:
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            // An empty result leaves `user` unchanged, and the cursor is closed
                            // either way.
                            user = User.fromCursorForVkontakte(cursor);
                        }
                        cursor.close();
                        if (!TextUtils.isEmpty(user.getVkontakteId())) {
                            // hadData goes into the save-tracking event.
                            hadData = true;
                            selectVkontakteButton.setVisibility(View.GONE);
                            currentVkontakteLayout.setVisibility(View.VISIBLE);
                            currentVkontakteName.setText(user.getVkontakteName());

                            int actionButtonId = 0;

                            // Maps a stored action of 0 to 3 to its radio id. Other values, such
                            // as -1, pass 0 to check.
                            switch (user.getVkontakteButtonActionId()) {
                                case 0:
                                    actionButtonId = R.id.vkontakteRadio0;
                                    break;
                                case 1:
                                    actionButtonId = R.id.vkontakteRadio1;
                                    break;
                                case 2:
                                    actionButtonId = R.id.vkontakteRadio2;
                                    break;
                                case 3:
                                    actionButtonId = R.id.vkontakteRadio3;
                                    break;
                            }
                            vkontakteRadioGroup.check(actionButtonId);
                            // Called here so the play button matches the ringtone URI read from
                            // the database.
                            refreshVkontaktePlayButton();
                        } else {
                            selectVkontakteButton.setVisibility(View.VISIBLE);
                            currentVkontakteLayout.setVisibility(View.GONE);
                        }
                    }
                    break;
            }
        }

        @Override
        protected void onUpdateComplete(int token, Object cookie, int result) {
            switch (token) {

                case 3:
                    // The bundle carries the user id, VK id and widget id for UpdateService.
                    // Action 13 is the value onReceiveResult waits for before finishing.
                    Bundle bundle = new Bundle();
                    bundle.putString("user_id", user.getId());
                    bundle.putString("vkontakte_id", user.getVkontakteId());
                    bundle.putInt(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
                    UpdateService.startAction(EditVkontakteActivity.this, receiver, 13, bundle);
                    GlobalService.startService(EditVkontakteActivity.this);
                    break;
            }
        }
    }
}
