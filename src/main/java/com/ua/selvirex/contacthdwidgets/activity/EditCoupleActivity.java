/*
 * Edits one user's couple settings through an asynchronous content-provider handler. When a user
 * id is present, onCreate starts a query (token 1) whose callback loads the user, records whether
 * couple data already existed and checks the matching radio button. Saving is gated by version
 * type and licence, then stores the chosen action and starts an update (token 3), whose callback
 * refreshes widgets and closes the screen.
 */
package com.ua.selvirex.contacthdwidgets.activity;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioGroup;

import com.ua.selvirex.contacthdwidgets.Config;
import com.ua.selvirex.contacthdwidgets.db.UserDbSchema;
import com.ua.selvirex.contacthdwidgets.db.entity.User;
import com.ua.selvirex.contacthdwidgets.dialog.AccessInPaidVersionDialog;
import com.ua.selvirex.contacthdwidgetspromo.R;

public class EditCoupleActivity extends BaseEditUserInfoActivity implements View.OnClickListener {
    /**
     * Runs the query and update off the UI thread; tokens 1 and 3 route each callback in DbHandler
     * to its case.
     */
    private AsyncQueryHandler dbHandler;

    private RadioGroup actionRadioGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, and the inherited actionBarTitle and saveButton
        // are used only after that call.
        setContentView(R.layout.edit_couple_activity);
        super.onCreate(savedInstanceState);
        dbHandler = new DbHandler(getContentResolver());
        actionBarTitle.setText(R.string.couple_title);
        saveButton.setOnClickListener(this);
        actionRadioGroup = (RadioGroup)findViewById(R.id.actionRadioGroup);

        if (!TextUtils.isEmpty(userId)) loadUser();
    }

    public void loadUser() {
        dbHandler.startQuery(1,null,
                UserDbSchema.CONTENT_URI,
                UserDbSchema.QueryForCouple.PROJECTION,
                UserDbSchema.Columns.ID+"=?",
                new String[]{userId},null);
    }

    public void updateUser(User user) {
        dbHandler.startUpdate(3, null,
                UserDbSchema.CONTENT_URI,
                user.toContentValueForCouple(),
                UserDbSchema.Columns.ID+"=?",
                new String[]{user.getId()});
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.saveButton:
                // In the FREE version the paid-version dialog always shows and nothing is saved;
                // in other versions it shows only when preferences report no licence.
                if (Config.VERSION_TYPE != Config.VersionType.FREE) {
                    if (Config.VERSION_TYPE != Config.VersionType.FREE &&
                            !preferences.getLicensed()) {
                        new AccessInPaidVersionDialog(this);
                        return;
                    }
                } else {
                    new AccessInPaidVersionDialog(this);
                    return;
                }

                startProgress();
                user.setIsCoupleAdded(true);

                // Only actionButtonRadio0 is mapped, so any other checked id, or none, also stores
                // action 0.
                int actionId = 0;
                switch (actionRadioGroup.getCheckedRadioButtonId()) {
                    case R.id.actionButtonRadio0:
                        actionId = 0;
                        break;
                }
                user.setCoupleButtonActionId(actionId);

                // hadData was captured at load time, so the event pairs the state before this save
                // with the state after it.
                trackSaveDataEvent(EditCoupleActivity.class.getSimpleName(),hadData,user.isCoupleAdded());

                updateUser(user);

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
                    if(cursor!=null) {
                        // The user is replaced only if the query returned a row; otherwise the
                        // existing object is kept.
                        if(cursor.moveToFirst()) user = User.fromCursorForCouple(cursor);
                        cursor.close();

                        hadData = user.isCoupleAdded();
                        int actionButtonId = 0;
                        // Stored action 0 selects the first radio button; any other value leaves
                        // actionButtonId at 0.
                        switch (user.getCoupleButtonActionId()) {
                            case 0:
                                actionButtonId = R.id.actionButtonRadio0;
                                break;
                        }
                        actionRadioGroup.check(actionButtonId);
                    }
                    break;
            }
        }


        @Override
        protected void onUpdateComplete(int token, Object cookie, int result) {
            switch (token) {
                case 3:
                    // The update count is not checked: any completion of token 3 refreshes widgets
                    // and finishes with RESULT_OK.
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
