/*
 * Links a stored user record to a device contact that carries LinkedIn data, and saves that link
 * plus a button action through a content provider. onCreate wires the views and, when userId is
 * present, queries the record asynchronously; DbHandler then shows either the linked name or the
 * select button. The select button opens a contact picker whose result, in onActivityResult,
 * yields the contact's lookup key, which is used to fetch a LinkedIn name and id into the
 * inherited user object. The delete button clears those fields in memory only; save writes
 * whatever user holds, sends a widget refresh broadcast and finishes.
 */
package com.ua.selvirex.contacthdwidgets.activity;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ua.selvirex.contacthdwidgets.Config;
import com.ua.selvirex.contacthdwidgets.db.UserDbSchema;
import com.ua.selvirex.contacthdwidgets.db.entity.User;
import com.ua.selvirex.contacthdwidgets.dialog.AccessInPaidVersionDialog;
import com.ua.selvirex.contacthdwidgets.utils.ContactUtils;
import com.ua.selvirex.contacthdwidgets.utils.IntentUtils;
import com.ua.selvirex.contacthdwidgets.utils.L;
import com.ua.selvirex.contacthdwidgets.utils.UIUtils;
import com.ua.selvirex.contacthdwidgetspromo.R;

public class EditLinkedinActivity extends BaseEditUserInfoActivity implements View.OnClickListener {

    private static final String TAG = EditLinkedinActivity.class.getSimpleName();

    // UI
    private TextView selectButton;
    /**
     * currentLayout and selectButton are shown in turn: a linked contact shows currentLayout with
     * currentName, and no link shows selectButton.
     */
    private LinearLayout currentLayout;
    private TextView currentName;
    private RadioGroup radioGroup;

    // others
    private AsyncQueryHandler dbHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.edit_linkedin_activity);

        super.onCreate(savedInstanceState);

        dbHandler = new DbHandler(getContentResolver());

        actionBarTitle.setText(R.string.linkedin_title);

        saveButton.setOnClickListener(this);
        selectButton = (TextView) findViewById(R.id.selectButton);
        selectButton.setOnClickListener(this);

        currentLayout = (LinearLayout) findViewById(R.id.currentLayout);
        currentName = (TextView) findViewById(R.id.currentName);

        radioGroup = (RadioGroup) findViewById(R.id.radioGroup);

        findViewById(R.id.deleteCurrentButton).setOnClickListener(this);

        if (!TextUtils.isEmpty(userId)) {
            loadUser();
        }
    }

    public void loadUser() {
        // Token 1 marks this as the load query that DbHandler.onQueryComplete handles; the cursor
        // arrives later in that callback.
        dbHandler.startQuery(
                1,
                null,
                UserDbSchema.CONTENT_URI,
                UserDbSchema.QueryForLinkedin.PROJECTION,
                UserDbSchema.Columns.ID + "=?",
                new String[]{userId},
                null
        );
    }

    public void updateUser(User user) {
        // Token 3 is the only token onUpdateComplete acts on; the row is matched by the user's id
        // and written with the values from toContentValueForLinkedin.
        dbHandler.startUpdate(
                3,
                null,
                UserDbSchema.CONTENT_URI,
                user.toContentValueForLinkedin(),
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
                    startProgress();
                    // No selection is required: with no LinkedIn lookup key the action id is left
                    // as it is and the record is still updated, which is how a cleared link gets
                    // saved.
                    if (!TextUtils.isEmpty(user.getLinkedinLookupKey())) {
                        int linkedinButtonActionId = 0;
                        // An unchecked group returns -1, which matches neither case, so the action
                        // id stays 0.
                        switch (radioGroup.getCheckedRadioButtonId()) {
                            case R.id.radio0:
                                linkedinButtonActionId = 0;
                                break;
                            case R.id.radio1:
                                linkedinButtonActionId = 1;
                                break;
                        }

                        user.setLinkedinButtonActionId(linkedinButtonActionId);
                    }
                    // Reports whether a link had been loaded before (hadData) and whether one is
                    // being saved now.
                    trackSaveDataEvent(TAG, hadData, !TextUtils.isEmpty(user.getLinkedinLookupKey()));
                    updateUser(user);
                } else {
                    new AccessInPaidVersionDialog(this);
                }
                break;
            case R.id.selectButton:
                // Request code 1 is the one onActivityResult checks for the chosen contact; if no
                // app can handle the intent, a toast is shown instead.
                Intent intent = IntentUtils.getOpenContactListIntent(this);
                if (IntentUtils.isIntentAvailable(this, intent)) {
                    startActivityForResult(intent, 1);
                } else {
                    UIUtils.showSimpleToast(this, R.string.toast_application_not_found);
                }
                break;
            case R.id.deleteCurrentButton:
                // Clearing changes only the views and the in-memory user; the record keeps its
                // LinkedIn data until save runs updateUser. An action id of -1 matches neither
                // radio case when the record is loaded again.
                selectButton.setVisibility(View.VISIBLE);
                currentLayout.setVisibility(View.GONE);
                currentName.setText("");

                user.setLinkedinId(null);
                user.setLinkedinLookupKey(null);
                user.setLinkedinName(null);
                user.setLinkedinNameCode(null);
                user.setLinkedinButtonActionId(-1);

                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only a successful result for request code 1 is handled, so a cancelled pick changes
        // nothing.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            try {
                Uri contactUri = intent.getData();
                // managedQuery leaves the cursor's lifecycle to the activity, so it is not closed
                // here.
                Cursor cursor = managedQuery(contactUri, null, null, null, null);
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();

                    // The lookup key identifies the picked contact; it is both the argument to
                    // getLinkedInDataByLookupKey and the value stored as the LinkedIn lookup key.
                    String lookupKey = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY));

                    String[] linkdinData = ContactUtils.getLinkedInDataByLookupKey(this, lookupKey);

                    // The array must hold at least two entries, name at index 0 and id at index 1;
                    // a shorter one means the contact lacks the needed data, and only a toast is
                    // shown.
                    if (linkdinData.length > 1) {
                        String linkedinName = linkdinData[0];
                        String linkedinId = linkdinData[1];

                        user.setLinkedinId(linkedinId);
                        user.setLinkedinLookupKey(lookupKey);
                        user.setLinkedinName(linkedinName);
                        user.setLinkedinProfileUrl("https://www.linkedin.com/profile/view?id=" + linkedinId);

                        selectButton.setVisibility(View.GONE);
                        currentLayout.setVisibility(View.VISIBLE);
                        currentName.setText(linkedinName);
                    } else {
                        UIUtils.showSimpleToast(this, R.string.contact_doesnt_have_needed_data);
                    }
                }
            } catch (Exception e) {
                // Any failure while reading the picked contact, such as a null result intent, is
                // logged and otherwise ignored.
                L.e(TAG, "Get contact Error");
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
                case 1:
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            user = User.fromCursorForLinkedin(cursor);
                        }

                        // The cursor is closed whether or not it had a row; with no row, user is
                        // not replaced and keeps its earlier value.
                        cursor.close();

                        // A record counts as linked when its LinkedIn id is non-empty; it then
                        // sets hadData and shows the linked name in place of the select button.
                        if (!TextUtils.isEmpty(user.getLinkedinId())) {
                            hadData = true;

                            selectButton.setVisibility(View.GONE);
                            currentLayout.setVisibility(View.VISIBLE);
                            currentName.setText(user.getLinkedinName());

                            String lookupKey = user.getLinkedinLookupKey();
                            // A linked record without its own LinkedIn lookup key falls back to
                            // the user's general lookup key and action 0, so the save path, which
                            // tests the LinkedIn lookup key, still writes an action id for it.
                            if (TextUtils.isEmpty(lookupKey)) {
                                user.setLinkedinLookupKey(user.getLookupKey());
                                user.setLinkedinButtonActionId(0);
                            }

                            // Stored action 0 selects radio0 and 1 selects radio1; any other
                            // value, including -1 from a cleared link, leaves checkedId at 0.
                            int checkedId = 0;
                            switch (user.getLinkedinButtonActionId()) {
                                case 0:
                                    checkedId = R.id.radio0;
                                    break;
                                case 1:
                                    checkedId = R.id.radio1;
                                    break;
                            }

                            radioGroup.check(checkedId);
                        } else {
                            // With no LinkedIn id the select button is offered and the
                            // current-contact row is hidden.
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
                    // The refresh broadcast is sent whatever the update's row count was, and
                    // RESULT_OK is set before finish so the caller receives it.
                    Intent intent = new Intent();
                    intent.setAction("com.ua.selvirex.contacthdwidgets.APPWIDGET_REFRESH");
                    sendBroadcast(intent);

                    setResult(RESULT_OK);

                    // FINISH
                    finish();
                    break;
            }
        }
    }
}
