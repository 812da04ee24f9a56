/*
 * Edits a contact's Skype login and which action its widget button performs, loading the stored
 * values asynchronously and writing them back. On create, an existing contact id starts a query
 * whose row fills the text field and checks the matching radio. Save copies both values into the
 * shared user object and starts an asynchronous update. When the update finishes, a widget-refresh
 * broadcast is sent and the screen closes with RESULT_OK.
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
import com.ua.selvirex.contacthdwidgetspromo.R;

public class EditSkypeActivity extends BaseEditUserInfoActivity implements View.OnClickListener {
    private static final String TAG = EditSkypeActivity.class.getSimpleName();

    /**
     * Query completions use token 1 and the update uses token 3; DbHandler tells them apart by
     * these tokens.
     */
    private AsyncQueryHandler dbHandler;
    private EditText skypeLoginEditText;
    private RadioGroup actionRadioGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is inflated before the base onCreate runs, so its views already exist when it
        // does.
        setContentView(R.layout.edit_skype_activity);
        super.onCreate(savedInstanceState);
        dbHandler = new DbHandler(getContentResolver());

        actionBarTitle.setText(R.string.skype_title);

        saveButton.setOnClickListener(this);
        skypeLoginEditText = (EditText) findViewById(R.id.skypeLoginEditText);
        actionRadioGroup = (RadioGroup) findViewById(R.id.actionRadioGroup);

        if (!TextUtils.isEmpty(userId)) {
            loadUser();
        }
    }

    /**
     * Fetches only the Skype columns of the contact with this id; the row arrives in
     * onQueryComplete under token 1.
     */
    public void loadUser() {
        dbHandler.startQuery(1, null, UserDbSchema.CONTENT_URI,
                UserDbSchema.QueryForSkype.PROJECTION, UserDbSchema.Columns.ID + "=?", new String[]{userId}, null);
    }

    /**
     * Writes only the Skype columns of the given user, matched by its id.
     */
    public void updateUser(User user) {
        dbHandler.startUpdate(3, null, UserDbSchema.CONTENT_URI,
                user.toContentValueForSkype(), UserDbSchema.Columns.ID + "=?", new String[]{user.getId()});
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.saveButton: {
                // Saving requires a non-free build with a reported license; in any other case the
                // paid-version dialog is shown and nothing is written.
                if (Config.VERSION_TYPE != Config.VersionType.FREE
                        && (Config.VERSION_TYPE == Config.VersionType.FREE || preferences.getLicensed())) {
                    startProgress();
                    // The login is trimmed, so a blank entry stores an empty string and counts as
                    // no data for tracking.
                    user.setSkypeLogin(skypeLoginEditText.getText().toString().trim());
                    // Maps the checked radio to action id 0–2; with no radio checked the id stays
                    // 0.
                    int actionType = 0;
                    switch (actionRadioGroup.getCheckedRadioButtonId()) {
                        case R.id.actionButtonRadio0: {
                            actionType = 0;
                            break;
                        }
                        case R.id.actionButtonRadio1: {
                            actionType = 1;
                            break;
                        }
                        case R.id.actionButtonRadio2: {
                            actionType = 2;
                            break;
                        }
                    }
                    user.setSkypeButtonActionId(actionType);
                    trackSaveDataEvent(TAG, hadData, !TextUtils.isEmpty(user.getSkypeLogin()));
                    updateUser(user);
                } else {
                    new AccessInPaidVersionDialog(this);
                }
                break;
            }
        }
    }

    class DbHandler extends AsyncQueryHandler {

        public DbHandler(ContentResolver cr) {
            super(cr);
        }

        @Override
        protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
            switch (token) {
                case 1: {
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            user = User.fromCursorForSkype(cursor);
                        }
                        cursor.close();

                        // Records whether a login was stored before editing, for the save-tracking
                        // event.
                        hadData = !TextUtils.isEmpty(user.getSkypeLogin());
                        skypeLoginEditText.setText(user.getSkypeLogin());
                        int radioId = 0;
                        // The stored action id may be null; in that case, or for an id outside
                        // 0–2, radioId stays 0 and none of the three listed buttons is passed to
                        // check.
                        if (user.getSkypeButtonActionId() != null) {
                            switch (user.getSkypeButtonActionId()) {
                                case 0: {
                                    radioId = R.id.actionButtonRadio0;
                                    break;
                                }
                                case 1: {
                                    radioId = R.id.actionButtonRadio1;
                                    break;
                                }
                                case 2: {
                                    radioId = R.id.actionButtonRadio2;
                                    break;
                                }
                            }
                        }
                        actionRadioGroup.check(radioId);
                    }
                    break;
                }
            }
        }

        @Override
        protected void onUpdateComplete(int token, Object cookie, int result) {
            switch (token) {
                case 3: {
                    // The widget refresh is broadcast directly, with no background service, and
                    // the screen closes at once; the changed-row count in result is not checked.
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

}
