/*
 * Lets the user tie a phone contact, one of its numbers and a button action to a widget's user
 * record. When userId is set, onCreate starts an async query (token 1) whose result, handled in
 * DbHandler, replaces the shared `user` field and fills the screen. Picking a contact sets its
 * lookup key and rebuilds the number spinner. Save copies the spinner and radio choices into
 * `user` and starts an async update (token 3); when it completes, a widget refresh broadcast goes
 * out and the screen finishes with RESULT_OK.
 */
package com.ua.selvirex.contacthdwidgets.activity;

import android.appwidget.AppWidgetManager;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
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

public class EditViberActivity extends BaseEditUserInfoActivity implements View.OnClickListener {

    private static final String TAG = EditViberActivity.class.getSimpleName();

    private TextView selectContactButton;
    private LinearLayout currentContactLayout;
    private TextView currentContactName;
    private Spinner phoneNumbersSpinner;
    private RadioGroup actionRadioGroup;
    private ArrayAdapter<String> phoneNumberAdapter;
    private AsyncQueryHandler dbHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, and the base-class fields actionBarTitle and
        // saveButton are used straight after that call.
        setContentView(R.layout.edit_viber_activity);

        super.onCreate(savedInstanceState);

        // The handler must exist before loadUser below runs, because loadUser queries through it.
        dbHandler = new DbHandler(getContentResolver());

        actionBarTitle.setText(R.string.viber_title);
        saveButton.setOnClickListener(this);

        selectContactButton = (TextView) findViewById(R.id.selectContactButton);
        selectContactButton.setOnClickListener(this);
        currentContactLayout = (LinearLayout) findViewById(R.id.currentContactLayout);
        currentContactName = (TextView) findViewById(R.id.currentContactName);
        phoneNumbersSpinner = (Spinner) findViewById(R.id.phoneNumbersSpinner);
        actionRadioGroup = (RadioGroup) findViewById(R.id.actionRadioGroup);
        findViewById(R.id.deleteContactButton).setOnClickListener(this);
        // The spinner starts with an empty adapter, so getCount stays 0 until
        // fillInPhoneNumberSpinner swaps in one built from a contact's numbers.
        phoneNumberAdapter = new ArrayAdapter<>(EditViberActivity.this,
                R.layout.list_item_spinner, R.id.name, new String[]{});
        phoneNumberAdapter.setDropDownViewResource(R.layout.list_item_spinner);
        phoneNumbersSpinner.setAdapter(phoneNumberAdapter);

        // With an empty userId no query runs, and `user` stays whatever the base class set.
        if (!TextUtils.isEmpty(userId)) {
            loadUser();
        }
    }

    public void loadUser() {
        // Token 1 sends the cursor to case 1 of DbHandler.onQueryComplete; the row is matched by
        // ID, with userId as the bound argument.
        dbHandler.startQuery(1, null, UserDbSchema.CONTENT_URI, UserDbSchema.QueryForViber.PROJECTION,
                UserDbSchema.Columns.ID + "=?", new String[]{userId}, null);
    }

    public void updateUser(User user) {

        // Only the Viber columns from toContentValueForViber are written. Token 3 makes
        // onUpdateComplete broadcast and finish.
        dbHandler.startUpdate(3, null, UserDbSchema.CONTENT_URI, user.toContentValueForViber(),
                UserDbSchema.Columns.ID + "=?", new String[]{user.getId()});
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.selectContactButton:

                Intent contactPicker = IntentUtils.getOpenContactListIntent(this);
                if (IntentUtils.isIntentAvailable(this, contactPicker)) {
                    // Request code 1 is the value onActivityResult checks before reading the
                    // picked contact.
                    startActivityForResult(contactPicker, 1);
                } else {
                    UIUtils.showSimpleToast(this, R.string.toast_application_not_found);
                }
                break;

            case R.id.deleteContactButton:
                // Removing the contact only resets the UI and the in-memory user. The database is
                // not changed until save, and an action id of -1 marks that no action is set.
                selectContactButton.setVisibility(View.VISIBLE);
                currentContactLayout.setVisibility(View.GONE);
                currentContactName.setText("");
                user.setViberLookupKey(null);
                user.setViberPhoneNumber(null);
                user.setViberButtonActionId(-1);
                break;

            case R.id.saveButton:
                // This reduces to: the version type is not FREE and preferences report a license.
                // Any other case opens the paid-version dialog and nothing is saved.
                if (Config.VERSION_TYPE != Config.VersionType.FREE
                        && (Config.VERSION_TYPE == Config.VersionType.FREE || preferences.getLicensed())) {
                    startProgress();

                    // With no contact chosen, the number and action are not read from the UI and
                    // keep their current values.
                    if (!TextUtils.isEmpty(user.getViberLookupKey())) {

                        // Count is 0 when no contact is loaded. Otherwise the number saved is the
                        // one at the spinner's current position, in the adapter that
                        // fillInPhoneNumberSpinner built.
                        if (phoneNumberAdapter.getCount() > 0) {
                            user.setViberPhoneNumber(phoneNumberAdapter.getItem(phoneNumbersSpinner.getSelectedItemPosition()));
                        }

                        // If no radio button is checked, getCheckedRadioButtonId returns -1, no
                        // case matches, and action 0 is stored.
                        int actionButtonId = 0;

                        switch (actionRadioGroup.getCheckedRadioButtonId()) {
                            case R.id.actionButtonRadio0:
                                actionButtonId = 0;
                                break;
                            case R.id.actionButtonRadio1:
                                actionButtonId = 1;
                                break;
                            case R.id.actionButtonRadio2:
                                actionButtonId = 2;
                                break;
                            case R.id.actionButtonRadio3:
                                actionButtonId = 3;
                                break;
                            case R.id.actionButtonRadio4:
                                actionButtonId = 4;
                                break;
                        }
                        user.setViberButtonActionId(actionButtonId);
                    }
                    // The event records whether Viber data existed when loaded (hadData) and
                    // whether it exists after this save.
                    trackSaveDataEvent(TAG, hadData, !TextUtils.isEmpty(user.getViberLookupKey()));
                    updateUser(user);
                } else {
                    new AccessInPaidVersionDialog(this);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == 1 && resultCode == RESULT_OK) {
            try {
                Uri contactData = intent.getData();
                // managedQuery leaves the cursor to the activity to manage, so it is not closed
                // here.
                Cursor cursor = managedQuery(contactData, null, null, null, null);

                if (cursor != null && cursor.getCount() > 0) {
                    // Only the first row of the picked contact is read.
                    cursor.moveToFirst();

                    String contactLookupKey = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY));
                    String contactName = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

                    currentContactName.setText(contactName);
                    user.setViberLookupKey(contactLookupKey);
                    // An empty saved number makes the spinner select the contact's first number.
                    fillInPhoneNumberSpinner(contactLookupKey, "");
                    selectContactButton.setVisibility(View.GONE);
                    currentContactLayout.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                // Any failure while reading the picked contact is only logged, and the screen
                // keeps its previous state.
                L.e(TAG, "Get contact Error");
            }
        }
    }

    public void fillInPhoneNumberSpinner(String lookupKey, String savedPhoneNumber) {
        // If no number array comes back, both the adapter and the spinner are left unchanged.
        String[] phoneNumbersArray = ContactUtils.getPhoneArrayByLookupKey(this, lookupKey);
        if (phoneNumbersArray != null) {
            phoneNumberAdapter = new ArrayAdapter<>(this,
                    R.layout.list_item_spinner, R.id.name, phoneNumbersArray);
            phoneNumberAdapter.setDropDownViewResource(R.layout.list_item_spinner);

            // Worked example: numbers ["111", "222"] with saved "222" select position 1. A saved
            // number that is absent from the list, or empty, selects position 0.
            int selectedPosition = 0;

            if (!TextUtils.isEmpty(savedPhoneNumber)) {
                for (int i = 0; i < phoneNumbersArray.length; i++) {
                    if (phoneNumbersArray[i].equals(savedPhoneNumber)) {
                        selectedPosition = i;
                        break;
                    }
                }
            }
            // The adapter field is replaced as well as the spinner's adapter, so save reads
            // numbers from the list the spinner shows.
            phoneNumbersSpinner.setAdapter(phoneNumberAdapter);
            phoneNumbersSpinner.setSelection(selectedPosition);
        }
    }

    /**
     * Created in onCreate on the main thread, so its callbacks run on that thread and can touch
     * views directly.
     */
    class DbHandler extends AsyncQueryHandler {

        public DbHandler(ContentResolver cr) {
            super(cr);
        }

        @Override
        protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
            switch (token) {

                case 1:
                    if (cursor != null) {
                        // An empty result leaves `user` unchanged, and the cursor is closed in
                        // both cases.
                        if (cursor.moveToFirst()) {
                            user = User.fromCursorForViber(cursor);
                        }
                        cursor.close();

                        if (!TextUtils.isEmpty(user.getViberLookupKey())) {
                            // hadData feeds the save-tracking event and marks that Viber data was
                            // present at load.
                            hadData = true;
                            selectContactButton.setVisibility(View.GONE);
                            currentContactLayout.setVisibility(View.VISIBLE);
                            currentContactName.setText(ContactUtils.getContactNameByLookupKey(EditViberActivity.this,
                                    user.getViberLookupKey()));
                            fillInPhoneNumberSpinner(user.getViberLookupKey(), user.getViberPhoneNumber());

                            int actionButtonId = 0;

                            // Maps a stored action of 0 to 4 to its radio id. Any other stored
                            // value, such as -1, leaves 0 to be passed to check.
                            switch (user.getViberButtonActionId()) {
                                case 0:
                                    actionButtonId = R.id.actionButtonRadio0;
                                    break;
                                case 1:
                                    actionButtonId = R.id.actionButtonRadio1;
                                    break;
                                case 2:
                                    actionButtonId = R.id.actionButtonRadio2;
                                    break;
                                case 3:
                                    actionButtonId = R.id.actionButtonRadio3;
                                    break;
                                case 4:
                                    actionButtonId = R.id.actionButtonRadio4;
                                    break;
                            }
                            actionRadioGroup.check(actionButtonId);
                        } else {
                            selectContactButton.setVisibility(View.VISIBLE);
                            currentContactLayout.setVisibility(View.GONE);
                        }
                    }
                    break;
            }
        }

        @Override
        protected void onUpdateComplete(int token, Object cookie, int result) {
            switch (token) {

                case 3:
                    // The widget id goes with the refresh broadcast. The row count in result is
                    // not checked.
                    Intent broadcastIntent = new Intent();
                    broadcastIntent.setAction("com.ua.selvirex.contacthdwidgets.APPWIDGET_REFRESH");
                    broadcastIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
                    sendBroadcast(broadcastIntent);

                    setResult(RESULT_OK);
                    finish();
                    break;
            }
        }
    }

}
