/*
 * Edits which phone contact backs a widget's Telegram button, which of its phone numbers is used,
 * and which action the button takes, all for one stored user row. On create, a stored row is read
 * asynchronously with query token 1, and the result fills the contact name, the number spinner and
 * the action radio. Picking a contact from the system contact list returns here with request code
 * 1 and fills the same views. Delete clears only the in-memory user and the views. Save writes the
 * Telegram columns with update token 3, then broadcasts a widget refresh and closes the screen.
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
import android.widget.RadioButton;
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

/**
 * The click and query handlers use the inherited user without a null check, so it must already
 * exist when they run.
 */
public class EditTelegramActivity extends BaseEditUserInfoActivity implements View.OnClickListener{

    private static final String TAG = EditTelegramActivity.class.getSimpleName();

    /**
     * Runs the load and the save off the main thread. Its DbHandler callbacks arrive on the thread
     * that created it, here the main thread, so they touch views directly.
     */
    private AsyncQueryHandler dbHandler;


    private TextView selectContactButton;
    private LinearLayout currentContactLayout;
    private TextView currentContactName;
    private Spinner phoneNumbersSpinner;
    private RadioGroup actionRadioGroup;

    /**
     * fillInPhoneNumberSpinner replaces this whole adapter. Save reads the selected number from
     * whatever adapter this field holds last, so it must stay in step with the spinner's adapter.
     */
    private ArrayAdapter<String> phoneNumberAdapter;

    public EditTelegramActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate runs, so the base class already sees this
        // screen's views during its own onCreate.
        setContentView(R.layout.edit_telegram_activity);
        super.onCreate(savedInstanceState);

        dbHandler = new DbHandler(getContentResolver());

        actionBarTitle.setText(R.string.telegram_title);
        saveButton.setOnClickListener(this);
        selectContactButton = (TextView) findViewById(R.id.selectContactButton);
        selectContactButton.setOnClickListener(this);
        currentContactLayout = (LinearLayout) findViewById(R.id.currentContactLayout);
        currentContactName = (TextView) findViewById(R.id.currentContactName);
        phoneNumbersSpinner = (Spinner) findViewById(R.id.phoneNumbersSpinner);
        actionRadioGroup = (RadioGroup) findViewById(R.id.actionRadioGroup);
        findViewById(R.id.deleteContactButton).setOnClickListener(this);

        // Fill in phone spinner
        phoneNumberAdapter = new ArrayAdapter<String>(this, R.layout.list_item_spinner, R.id.name,
                new String[0]);
        phoneNumberAdapter.setDropDownViewResource(R.layout.list_item_spinner);
        // Starts empty so the spinner has an adapter before any contact is known. Save skips the
        // number while the count is 0.
        phoneNumbersSpinner.setAdapter(phoneNumberAdapter);

        // A new widget has no userId, so nothing is loaded and the views keep their layout
        // defaults.
        if (!TextUtils.isEmpty(userId)){
            loadUser();
        }
    }

    public void loadUser() {
        // Token 1 is the only query token onQueryComplete handles. The id goes in as a selection
        // argument, not joined into the string.
        dbHandler.startQuery(1, null, UserDbSchema.CONTENT_URI, UserDbSchema.QueryForTelegram.PROJECTION,
                UserDbSchema.Columns.ID + "=?", new String[]{userId}, null);
    }

    public void updateUser(User user) {
        // Token 3 sends completion to onUpdateComplete's refresh-and-finish branch. Only the
        // columns from toContentValueForTelegram are written.
        dbHandler.startUpdate(3, null, UserDbSchema.CONTENT_URI, user.toContentValueForTelegram(),
                UserDbSchema.Columns.ID + "=?", new String[]{user.getId()});
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.selectContactButton:
                Intent intent = IntentUtils.getOpenContactListIntent(this);

                // The picker is launched only if something can handle it; otherwise only a toast
                // is shown. Request code 1 must match the check in onActivityResult.
                if (IntentUtils.isIntentAvailable(this, intent)) {
                    startActivityForResult(intent, 1);
                } else {
                    UIUtils.showSimpleToast(this, R.string.toast_application_not_found);
                }
                break;
            case R.id.deleteContactButton:
                selectContactButton.setVisibility(View.VISIBLE);
                currentContactLayout.setVisibility(View.GONE);
                currentContactName.setText("");

                // Clears the link in memory only, and nothing is stored until save. The action id
                // -1 matches neither case when loading, so no radio is picked from it.
                user.setTelegramId(null);
                user.setTelegramLookupKey(null);
                user.setTelegramPhoneNumber(null);
                user.setTelegramButtonActionId(-1);
                break;
            case R.id.saveButton:
                // Only a non-free build with a licensed preference may save. Otherwise the
                // paid-version dialog is shown and nothing is written.
                if(Config.VERSION_TYPE != Config.VersionType.FREE && preferences.getLicensed()) {
                    startProgress();
                    if (!TextUtils.isEmpty(user.getTelegramLookupKey())) {
                        // With no numbers the adapter is empty, so the number already held by user
                        // is kept.
                        if (phoneNumberAdapter.getCount() > 0) {
                            user.setTelegramPhoneNumber(phoneNumberAdapter.getItem(phoneNumbersSpinner.getSelectedItemPosition()));
                        }
                        int actionId = 0;
                        // If no button is checked, or any other id is returned, actionId stays 0,
                        // the same as the first radio.
                        switch (actionRadioGroup.getCheckedRadioButtonId()) {
                            case R.id.actionButtonRadio0:
                                actionId = 0;
                                break;
                            case R.id.actionButtonRadio1:
                                actionId = 1;
                                break;
                        }
                        user.setTelegramButtonActionId(actionId);
                    }
                    // Passes whether a link was stored on load (hadData) and whether one is set
                    // now.
                    trackSaveDataEvent(TAG, hadData, !TextUtils.isEmpty(user.getTelegramLookupKey()));
                    updateUser(user);
                } else {
                    new AccessInPaidVersionDialog(this);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            if (requestCode == 1 && resultCode == RESULT_OK) {
                Uri contactData = data.getData();
                // managedQuery ties the cursor to this activity. Any exception in this block is
                // caught below and only logged.
                Cursor cursor = managedQuery(contactData, null, null, null, null);
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    String lookupKey = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY));
                    String contactName = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DISPLAY_NAME));
                    currentContactName.setText(contactName);
                    user.setTelegramLookupKey(lookupKey);

                    // The second action is offered only when the contact has Telegram data
                    String[] telegramAppData = ContactUtils.getTelegramDataByLookupKey(this, lookupKey);
                    RadioButton actionButtonRadio0 = (RadioButton) findViewById(R.id.actionButtonRadio0);
                    RadioButton actionButtonRadio1 = (RadioButton) findViewById(R.id.actionButtonRadio1);
                    if (telegramAppData.length > 0) {
                        actionButtonRadio1.setVisibility(View.VISIBLE);
                        // Element 2 of the returned data becomes the stored Telegram id.
                        user.setTelegramId(telegramAppData[2]);
                    } else {
                        actionButtonRadio1.setVisibility(View.GONE);
                        // The second radio is hidden, so it can't stay checked; the first is
                        // selected.
                        actionButtonRadio0.setChecked(true);
                        user.setTelegramId(null);
                    }

                    // An empty selection makes the spinner start at its first number.
                    fillInPhoneNumberSpinner(lookupKey, "");
                    selectContactButton.setVisibility(View.GONE);
                    currentContactLayout.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            L.e(TAG, "Get contact Error");
        }
    }

    /**
     * Example: numbers {"111","222"} with selectedValue "222" select position 1, while an empty or
     * unmatched value selects 0. A null array leaves the previous adapter and selection untouched.
     */
    public void fillInPhoneNumberSpinner(String lookupKey, String selectedValue) {
        String[] phoneNumbers = ContactUtils.getPhoneArrayByLookupKey(this, lookupKey);
        if (phoneNumbers != null) {
            phoneNumberAdapter = new ArrayAdapter<String>(this, R.layout.list_item_spinner, R.id.name,
                    phoneNumbers);
            phoneNumberAdapter.setDropDownViewResource(R.layout.list_item_spinner);

            int selectedPosition = 0;
            if (!TextUtils.isEmpty(selectedValue)){
                for (int i = 0; i < phoneNumbers.length; i++){
                    if (phoneNumbers[i].equals(selectedValue)){
                        selectedPosition = i;
                        break;
                    }
                }
            }
            // The new adapter is set before setSelection so that the position refers to the new
            // list.
            phoneNumbersSpinner.setAdapter(phoneNumberAdapter);
            phoneNumbersSpinner.setSelection(selectedPosition);
        }
    }

    /**
     * As an inner class, its callbacks read and write the activity's user, hadData and views
     * directly.
     */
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
                            // If no row matches, user keeps the value it already had.
                            user = User.fromCursorForTelegram(cursor);
                        }
                        cursor.close();

                        // A stored lookup key marks existing data. hadData is then set for
                        // tracking, and the name and numbers are read again by that key.
                        if (!TextUtils.isEmpty(user.getTelegramLookupKey())) {
                            hadData = true;
                            selectContactButton.setVisibility(View.GONE);
                            currentContactLayout.setVisibility(View.VISIBLE);

                            currentContactName.setText(ContactUtils.getContactNameByLookupKey(EditTelegramActivity.this,
                                    user.getTelegramLookupKey()));

                            // Passing the stored number reselects it if the contact still has it;
                            // otherwise position 0 is selected.
                            fillInPhoneNumberSpinner(user.getTelegramLookupKey(), user.getTelegramPhoneNumber());

                            int radioId = 0;
                            // Action ids 0 and 1 map to the two radios. -1 or any other value
                            // leaves radioId at 0 before check.
                            switch (user.getTelegramButtonActionId()){
                                case 0:
                                    radioId= R.id.actionButtonRadio0;
                                    break;
                                case 1:
                                    radioId= R.id.actionButtonRadio1;
                                    break;
                            }
                            actionRadioGroup.check(radioId);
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
                    Intent refreshWidgetsIntent = new Intent();
                    refreshWidgetsIntent.setAction("com.ua.selvirex.contacthdwidgets.APPWIDGET_REFRESH");
                    // The broadcast carries widgetId under the standard app widget id extra. It is
                    // sent whatever the update result is, even 0 rows.
                    refreshWidgetsIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
                    sendBroadcast(refreshWidgetsIntent);
                    // The screen closes only after the write has completed.
                    setResult(RESULT_OK);
                    finish();
                    break;
            }
        }
    }
}
