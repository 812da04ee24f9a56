/*
 * Lets the user enter an Instagram nickname and choose a button action for a stored user record,
 * then writes both back through a content provider. onCreate wires the views and, when userId is
 * present, starts an asynchronous query; DbHandler fills the nickname field and radio group when
 * that query returns. Pressing save checks the nickname, copies it and the chosen action into the
 * inherited user object and starts an asynchronous update. When the update completes, a widget
 * refresh broadcast is sent and the activity finishes with RESULT_OK.
 */
package com.ua.selvirex.contacthdwidgets.activity;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.ua.selvirex.contacthdwidgets.Config;
import com.ua.selvirex.contacthdwidgets.db.UserDbSchema;
import com.ua.selvirex.contacthdwidgets.db.entity.User;
import com.ua.selvirex.contacthdwidgets.dialog.AccessInPaidVersionDialog;
import com.ua.selvirex.contacthdwidgets.utils.UIUtils;
import com.ua.selvirex.contacthdwidgetspromo.R;

public class EditInstagramActivity extends BaseEditUserInfoActivity implements View.OnClickListener {

    private static final String TAG = EditInstagramActivity.class.getSimpleName();

    // UI
    private EditText nicknameEditText;
    /**
     * Its checked button maps to the stored action id: radio0 is 0 and radio1 is 1.
     */
    private RadioGroup radioGroup;

    // others
    private AsyncQueryHandler dbHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.edit_instagram_activity);

        // actionBarTitle and saveButton are inherited fields and are used only after
        // super.onCreate has run with this layout already set.
        super.onCreate(savedInstanceState);

        dbHandler = new DbHandler(getContentResolver());

        actionBarTitle.setText(R.string.instagram_title);

        saveButton.setOnClickListener(this);

        nicknameEditText = (EditText) findViewById(R.id.nicknameEditText);
        radioGroup = (RadioGroup) findViewById(R.id.radioGroup);

        // Without a userId no query is started, so the form stays blank and hadData is not set
        // here.
        if (!TextUtils.isEmpty(userId)) {
            loadUser();
        }
    }

    public void loadUser() {
        // Token 1 marks this as the load query so DbHandler.onQueryComplete can tell it apart; the
        // cursor arrives later in that callback, not here.
        dbHandler.startQuery(
                1,
                null,
                UserDbSchema.CONTENT_URI,
                UserDbSchema.QueryForInstagram.PROJECTION,
                UserDbSchema.Columns.ID + "=?",
                new String[]{userId},
                null
        );
    }

    public void updateUser(User user) {
        // Token 3 is the only token onUpdateComplete acts on; the row is matched by the user's id
        // and written with the values from toContentValueForInstagram.
        dbHandler.startUpdate(
                3,
                null,
                UserDbSchema.CONTENT_URI,
                user.toContentValueForInstagram(),
                UserDbSchema.Columns.ID + "=?",
                new String[]{user.getId()}
        );
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.saveButton:
                // Saving goes ahead only when the build is not the FREE version and preferences
                // report a license; otherwise the paid-version dialog is shown and nothing is
                // written.
                if (Config.VERSION_TYPE != Config.VersionType.FREE && (Config.VERSION_TYPE == Config.VersionType.FREE || preferences.getLicensed())) {
                    String nickname = nicknameEditText.getText().toString().trim();
                    // A nickname that is empty after trimming is rejected with a toast, and no
                    // progress or update is started.
                    if (TextUtils.isEmpty(nickname)) {
                        UIUtils.showSimpleToast(this, R.string.toast_enter_nickname);
                    } else {
                        startProgress();
                        user.setInstagramNameCode(nickname);
                        user.setInstagramProfileUrl("https://www.instagram.com/" + nickname);
                        if (!TextUtils.isEmpty(user.getInstagramNameCode())) {
                            // If no radio button is checked, getCheckedRadioButtonId returns -1,
                            // which matches neither case, so the action id stays 0.
                            int instagramButtonActionId = 0;
                            switch (radioGroup.getCheckedRadioButtonId()) {
                                case R.id.radio0:
                                    instagramButtonActionId = 0;
                                    break;
                                case R.id.radio1:
                                    instagramButtonActionId = 1;
                                    break;
                            }
                            user.setInstagramButtonActionId(instagramButtonActionId);
                        }
                        // Reports whether a nickname had been loaded before (hadData) and whether
                        // one is being saved now.
                        trackSaveDataEvent(TAG, hadData, !TextUtils.isEmpty(user.getInstagramNameCode()));
                        updateUser(user);
                    }
                } else {
                    new AccessInPaidVersionDialog(this);
                }
                break;
        }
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
                            user = User.fromCursorForInstagram(cursor);
                        }

                        // The cursor is closed whether or not it had a row; with no row, user is
                        // not replaced and keeps its earlier value.
                        cursor.close();

                        // Only a stored non-empty nickname fills the form and sets hadData, which
                        // is later passed to trackSaveDataEvent.
                        if (!TextUtils.isEmpty(user.getInstagramNameCode())) {
                            hadData = true;
                            nicknameEditText.setText(user.getInstagramNameCode());

                            // Stored action 0 selects radio0 and 1 selects radio1; any other value
                            // leaves checkedId at 0.
                            int checkedId = 0;
                            switch (user.getInstagramButtonActionId()) {
                                case 0:
                                    checkedId = R.id.radio0;
                                    break;
                                case 1:
                                    checkedId = R.id.radio1;
                                    break;
                            }

                            radioGroup.check(checkedId);
                        }
                    }
                    break;
            }
        }

        @Override
        protected void onUpdateComplete(int token, Object cookie, int result) {
            switch (token) {
                case 3:
                    // The refresh broadcast is sent whatever the update's row count was, and
                    // RESULT_OK is set before finish so the caller receives it.
                    Intent intent = new Intent();
                    intent.setAction("com.ua.selvirex.contacthdwidgets.APPWIDGET_REFRESH");
                    sendBroadcast(intent);

                    setResult(RESULT_OK);
                    finish();
                    break;
            }
        }
    }
}
