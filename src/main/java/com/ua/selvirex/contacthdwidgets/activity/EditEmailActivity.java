/*
 * Lets the user pick a contact and one of its email addresses, plus a button action, and saves
 * them to a user row through an asynchronous content-provider handler. Loading (token 1) restores
 * the stored email and refills the spinner with the contact's addresses. When no email-specific
 * key is stored, it falls back to the user's main lookup key. The contact picker result sets the
 * email lookup key and refills the spinner, while the delete button clears the choice. Saving is
 * gated by version type and licence, then reads the spinner and radio group into the user and
 * starts an update (token 3) whose callback refreshes widgets and finishes.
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

public class EditEmailActivity extends BaseEditUserInfoActivity implements View.OnClickListener {
    private final static String TAG = EditEmailActivity.class.getSimpleName();

    /**
     * Tokens 1 (load) and 3 (update) tell DbHandler's callbacks which case to run.
     */
    private AsyncQueryHandler dbHandler;

    /**
     * fillInEmailSpinner replaces this field and the spinner's adapter together, so save reads
     * from the list currently shown.
     */
    private ArrayAdapter<String> emailAdapter;

    private Spinner emailSpinner;
    private RadioGroup actionRadioGroup;
    private TextView currentContactName;
    private TextView selectContactButton;
    private LinearLayout currentContactLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.edit_email_activity);
        super.onCreate(savedInstanceState);
        dbHandler = new DbHandler(getContentResolver());
        actionBarTitle.setText(R.string.email_title);
        saveButton.setOnClickListener(this);

        selectContactButton = (TextView)findViewById(R.id.selectContactButton);
        selectContactButton.setOnClickListener(this);
        currentContactLayout = (LinearLayout)findViewById(R.id.currentContactLayout);
        currentContactName = (TextView)findViewById(R.id.currentContactName);

        emailSpinner = (Spinner)findViewById(R.id.emailsSpinner);
        actionRadioGroup = (RadioGroup)findViewById(R.id.actionRadioGroup);
        findViewById(R.id.deleteContactButton).setOnClickListener(this);
        // Starts empty so the spinner has an adapter before any contact is chosen; save's getCount
        // check skips reading it in that state.
        emailAdapter = new ArrayAdapter<>(this,R.layout.list_item_spinner,R.id.name,new String[]{});
        emailAdapter.setDropDownViewResource(R.layout.list_item_spinner);
        emailSpinner.setAdapter(emailAdapter);

        if (!TextUtils.isEmpty(userId)) loadUser();
    }

    public void loadUser() {
        dbHandler.startQuery(1,null,
                UserDbSchema.CONTENT_URI,
                UserDbSchema.QueryForEmail.PROJECTION,
                UserDbSchema.Columns.ID+"=?",
                new String[]{userId},null);
    }

    public void updateUser(User user) {
        dbHandler.startUpdate(3, null,
                UserDbSchema.CONTENT_URI,
                user.toContentValueForEmail(),
                UserDbSchema.Columns.ID+"=?",
                new String[]{user.getId()});
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.selectContactButton:

                // The picker is limited to email data, and request code 1 ties its result to
                // onActivityResult; without a matching app only a toast is shown.
                Intent pickContactIntent = IntentUtils.getOpenContactListIntent(this);
                pickContactIntent.setType(ContactsContract.CommonDataKinds.Email.CONTENT_TYPE);
                if(IntentUtils.isIntentAvailable(this,pickContactIntent)) startActivityForResult(pickContactIntent,1);
                else UIUtils.showSimpleToast(this, R.string.toast_application_not_found);

                break;

            case R.id.deleteContactButton:
                selectContactButton.setVisibility(View.VISIBLE);
                currentContactLayout.setVisibility(View.GONE);
                currentContactName.setText("");
                // Clearing the lookup key makes the next save skip the spinner and radio block, so
                // a null email and action -1 are what gets written.
                user.setEmailLookupKey(null);
                user.setEmail(null);
                user.setEmailButtonActionId(-1);
                break;
            case R.id.saveButton:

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
                // Spinner and radio values are read only when a contact is selected; getCount
                // guards getItem against the empty adapter.
                if(!TextUtils.isEmpty(user.getEmailLookupKey())) {
                    if(emailAdapter.getCount()>0) user.setEmail(emailAdapter.getItem(emailSpinner.getSelectedItemPosition()));
                    // Radio 0 maps to action 0 and radio 1 to action 1; with neither checked,
                    // action 0 is stored.
                    int actionId = 0;
                    switch (actionRadioGroup.getCheckedRadioButtonId()) {
                        case R.id.actionButtonRadio0:
                            actionId = 0;
                            break;
                        case R.id.actionButtonRadio1:
                            actionId = 1;
                            break;
                    }
                    user.setEmailButtonActionId(actionId);
                }

                // hadData reflects whether an email was stored at load time, so the event pairs
                // that with whether an email is being saved now.
                trackSaveDataEvent(TAG,hadData,!TextUtils.isEmpty(user.getEmail()));

                updateUser(user);

                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the picker's request code with a successful result is handled; a cancelled pick
        // leaves the current selection unchanged.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                try {
                    Uri contactData = data.getData();
                    // Reads the first row of the picked URI for its lookup key and display name; a
                    // null or empty cursor changes nothing, and any exception is only logged.
                    Cursor cursor =  managedQuery(contactData, null, null, null, null);
                    if (cursor != null && cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        String lookupKey = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY));
                        String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                        currentContactName.setText(name);
                        user.setEmailLookupKey(lookupKey);
                        // No email is preselected, so the spinner starts at the contact's first
                        // address.
                        fillInEmailSpinner(lookupKey,"");
                        selectContactButton.setVisibility(View.GONE);
                        currentContactLayout.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    L.e(TAG,"Get contact Error");
                }
            }
        }
    }

    public void fillInEmailSpinner(String lookupKey, String selectedEmail) {
        String[] emailList = ContactUtils.getEmailArrayByLookupKey(this, lookupKey);
        // When no address list comes back, the previous adapter and selection stay in place.
        if(emailList!=null) {
            emailAdapter = new ArrayAdapter<>(this, R.layout.list_item_spinner, R.id.name, emailList);
            emailAdapter.setDropDownViewResource(R.layout.list_item_spinner);
            int selectedIndex = 0;
            // Picks the first exact match, else index 0; for the list {"a","b","c"} and
            // selectedEmail "b" the loop stops at i = 1.
            if(!TextUtils.isEmpty(selectedEmail)) {
                for (int i = 0; i < emailList.length; i++) {
                    if (emailList[i].equals(selectedEmail)) {
                        selectedIndex = i;
                        break;
                    }
                }
            }
            emailSpinner.setAdapter(emailAdapter);
            emailSpinner.setSelection(selectedIndex);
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
                        // The user object is replaced only when a row exists; otherwise the
                        // current one is used for the checks below.
                        if(cursor.moveToFirst()) user = User.fromCursorForEmail(cursor);
                        cursor.close();
                        // A stored email marks the screen as having data and shows the contact
                        // block instead of the select button.
                        if(!TextUtils.isEmpty(user.getEmail())) {
                            hadData = true;
                            selectContactButton.setVisibility(View.GONE);
                            currentContactLayout.setVisibility(View.VISIBLE);
                            String lookupKey = user.getEmailLookupKey();
                            // Rows with an email but no email-specific lookup key fall back to the
                            // user's main lookup key and action 0, so the contact name and
                            // addresses still resolve.
                            if(TextUtils.isEmpty(lookupKey)) {
                                user.setEmailLookupKey(user.getLookupKey());
                                user.setEmailButtonActionId(0);
                                lookupKey = user.getLookupKey();
                            }
                            currentContactName.setText(ContactUtils.getContactNameByLookupKey(EditEmailActivity.this, lookupKey));
                            // Passing the stored email lets the spinner reselect it when it is
                            // still among the contact's addresses.
                            fillInEmailSpinner(lookupKey,user.getEmail());
                            int actionButtonId = 0;
                            // Maps stored action 0 or 1 to its radio button; any other value
                            // leaves actionButtonId at 0.
                            switch (user.getEmailButtonActionId()) {
                                case 0:
                                    actionButtonId = R.id.actionButtonRadio0;
                                    break;
                                case 1:
                                    actionButtonId = R.id.actionButtonRadio1;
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
                    // The update count is not inspected; completion of token 3 broadcasts the
                    // widget refresh action, returns RESULT_OK and closes the screen.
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
