/*
 * Lets the user link one contact, one of its phone numbers and a button action for WhatsApp to a
 * stored user record, which is read and written through a content provider off the main thread.
 * When userId is set, onCreate calls loadUser, and DbHandler.onQueryComplete copies the row into
 * the inherited user field and fills the screen. Picking a contact goes through the contacts
 * picker and onActivityResult, and both paths fill the phone spinner through
 * fillInPhoneNumberSpinner. Save copies the spinner and radio choices into user and calls
 * updateUser; onUpdateComplete then broadcasts a widget refresh and finishes. Tokens 1 and 3 tie
 * each async request to its completion branch.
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

public class EditWhatsAppActivity extends BaseEditUserInfoActivity implements View.OnClickListener {

    private static final String TAG = EditWhatsAppActivity.class.getSimpleName();

    /**
     * Runs the provider query and update in the background. Its completion callbacks arrive on the
     * thread that created it, here the UI thread, so they may touch views directly.
     */
    private AsyncQueryHandler dbHandler;

    private TextView selectContactButton;

    private TextView currentContactName;

    private Spinner phoneNumbersSpinner;

    private LinearLayout currentContactLayout;

    private RadioGroup actionRadioGroup;

    /**
     * Replaced by fillInPhoneNumberSpinner each time a contact is loaded, so the save path always
     * reads the adapter currently attached to the spinner.
     */
    private ArrayAdapter<String> phoneNumberAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so any view lookups the base class makes there
        // resolve against this layout; actionBarTitle and saveButton, used just below, are
        // inherited fields.
        setContentView(R.layout.edit_whats_app_activity);
        super.onCreate(savedInstanceState);
        dbHandler = new DbHandler(getContentResolver());
        actionBarTitle.setText(R.string.whatsapp_title);

        saveButton.setOnClickListener(this);

        selectContactButton = (TextView)findViewById(R.id.selectContactButton);
        selectContactButton.setOnClickListener(this);
        currentContactLayout = (LinearLayout)findViewById(R.id.currentContactLayout);
        currentContactName = (TextView)findViewById(R.id.currentContactName);
        phoneNumbersSpinner = (Spinner)findViewById(R.id.phoneNumbersSpinner);
        actionRadioGroup = (RadioGroup)findViewById(R.id.actionRadioGroup);
        findViewById(R.id.deleteContactButton).setOnClickListener(this);

        // Starts empty so the spinner has an adapter before any contact is chosen; a count of zero
        // also tells the save path there is no number to copy.
        phoneNumberAdapter = new ArrayAdapter<String>(this, R.layout.list_item_spinner, R.id.name,
                new String[0]);
        phoneNumberAdapter.setDropDownViewResource(R.layout.list_item_spinner);
        phoneNumbersSpinner.setAdapter(phoneNumberAdapter);

        // Without a userId there is no row to load, and the screen keeps its initial
        // select-contact state.
        if (!TextUtils.isEmpty(userId)) {
            loadUser();
        }
    }


    /**
     * Queries only the row whose ID equals userId, with the WhatsApp projection. Token 1 routes
     * the cursor to the matching case in onQueryComplete.
     */
    public void loadUser() {
        dbHandler.startQuery(1, null,
                UserDbSchema.CONTENT_URI, UserDbSchema.QueryForWhatsApp.PROJECTION,
                UserDbSchema.Columns.ID + "=?", new String[] {userId}, null);
    }


    /**
     * Writes only the WhatsApp columns of this user's row. Token 3 routes completion to
     * onUpdateComplete, which closes the screen.
     */
    public void updateUser(User user) {
        dbHandler.startUpdate(3, null,
                UserDbSchema.CONTENT_URI, user.toContentValueForWhatsApp(),
                UserDbSchema.Columns.ID + "=?", new String[] {user.getId()});
    }


    /**
     * An inner, non-static class, so its callbacks can reach the activity's views and its user
     * field.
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
                        if (cursor.moveToFirst()) {
                            // If the cursor has no row, user keeps whatever value it already had.
                            user = User.fromCursorForWhatsApp(cursor);
                        }
                        // The cursor can be closed at once because its values are already copied
                        // into user.
                        cursor.close();
                        // A stored lookup key means a contact is already linked. hadData records
                        // this for the save event, and the contact view replaces the select
                        // button.
                        if (!TextUtils.isEmpty(user.getWhatsAppLookupKey())) {
                            hadData = true;
                            selectContactButton.setVisibility(View.GONE);
                            currentContactLayout.setVisibility(View.VISIBLE);
                            currentContactName.setText(
                                    ContactUtils.getContactNameByLookupKey(EditWhatsAppActivity.this,
                                            user.getWhatsAppLookupKey()));
                            // Passing the stored number preselects it if the contact still has
                            // that exact string; otherwise the first number is selected.
                            fillInPhoneNumberSpinner(user.getWhatsAppLookupKey(),
                                    user.getWhatsAppPhoneNumber());

                            // Only action ids 0 and 1 map to a radio button. Any other stored id,
                            // such as -1 after a delete, leaves radioId at 0.
                            int radioId = 0;
                            switch (user.getWhatsAppButtonActionId()) {
                                case 0:
                                    radioId = R.id.actionButtonRadio0;
                                    break;
                                case 1:
                                    radioId = R.id.actionButtonRadio1;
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
                    // After the row is written, a broadcast carrying widgetId asks the widget to
                    // refresh. RESULT_OK then tells the caller that the edit was saved.
                    final Intent intent = new Intent();
                    intent.setAction("com.ua.selvirex.contacthdwidgets.APPWIDGET_REFRESH");
                    intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
                    sendBroadcast(intent);
                    setResult(RESULT_OK);
                    finish();
                    break;
            }
        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.saveButton:
                // Saving is replaced by the paid-version dialog in the free build and in any build
                // whose license preference is false. Only a licensed non-free build reaches the
                // write.
                if (Config.VERSION_TYPE == Config.VersionType.FREE ||
                        (Config.VERSION_TYPE != Config.VersionType.FREE && !preferences.getLicensed()))
                    new AccessInPaidVersionDialog(this);
                else {
                    startProgress();

                    // With no linked contact, because none was picked or it was deleted, the
                    // number and action are left as they are. The null and -1 values set by delete
                    // are what gets written.
                    if (!TextUtils.isEmpty(user.getWhatsAppLookupKey())) {
                        // The count check avoids getItem on an empty adapter, for example when the
                        // contact has no phone numbers.
                        if (phoneNumberAdapter.getCount() > 0)
                            user.setWhatsAppPhoneNumber(phoneNumberAdapter.getItem(
                                    phoneNumbersSpinner.getSelectedItemPosition()));

                        // Starts at 0, so if no radio button is checked the first action is saved.
                        int actionId = 0;
                        switch (actionRadioGroup.getCheckedRadioButtonId()) {
                            case R.id.actionButtonRadio0:
                                actionId = 0;
                                break;
                            case R.id.actionButtonRadio1:
                                actionId = 1;
                                break;
                        }
                        user.setWhatsAppButtonActionId(actionId);
                    }

                    // Reports whether data existed before this edit and whether a contact is
                    // linked now.
                    trackSaveDataEvent(TAG, hadData, !TextUtils.isEmpty(user.getWhatsAppLookupKey()));
                    updateUser(user);
                }
                break;
            case R.id.selectContactButton:
                // Request code 1 is what onActivityResult matches. A toast is shown instead when
                // no app can handle the picker intent.
                final Intent intent = IntentUtils.getOpenContactListIntent(this);
                if(IntentUtils.isIntentAvailable(this, intent))
                    startActivityForResult(intent, 1);
                else 
                    UIUtils.showSimpleToast(this, R.string.toast_application_not_found);
                break;
                
            // Delete changes only the screen and the in-memory user; nothing reaches the database
            // until Save. An action id of -1 means no action.
            case R.id.deleteContactButton:
                selectContactButton.setVisibility(View.VISIBLE);
                currentContactLayout.setVisibility(View.GONE);
                currentContactName.setText("");
                
                user.setWhatsAppLookupKey(null);
                user.setWhatsAppPhoneNumber(null);
                user.setWhatsAppButtonActionId(-1);
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only a confirmed result from the picker started with request code 1 is handled.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // Any exception while reading the picked contact is logged, and the screen stays as it
            // was.
            try {
                Uri contactUri = intent.getData();
                // managedQuery leaves the cursor's lifecycle to the activity, so it is not closed
                // here.
                Cursor cursor = managedQuery(contactUri, null, null, null, null);
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    
                    String lookupKey = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY));
                    String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                    
                    currentContactName.setText(name);
                    user.setWhatsAppLookupKey(lookupKey);
                    
                    // An empty primary number makes the new contact's first phone the selection.
                    fillInPhoneNumberSpinner(lookupKey, "");
                    
                    selectContactButton.setVisibility(View.GONE);
                    currentContactLayout.setVisibility(View.VISIBLE);
                }
            }
            catch (Exception e) {
                L.e(TAG, "Get contact Error");
            }
        }
    }

    
    /**
     * Builds a fresh adapter from the contact's numbers and selects the entry equal to
     * primaryPhoneNumber, or position 0 if none matches. For example, numbers {"111","222"} with
     * primary "222" select position 1. A null array leaves the previous adapter and selection
     * unchanged.
     */
    public void fillInPhoneNumberSpinner(String lookupKey, String primaryPhoneNumber) {
        String[] phoneArray = ContactUtils.getPhoneArrayByLookupKey(this, lookupKey);
        if (phoneArray != null) {
            phoneNumberAdapter = new ArrayAdapter<String>(this,
                    R.layout.list_item_spinner, R.id.name, phoneArray);
            phoneNumberAdapter.setDropDownViewResource(R.layout.list_item_spinner);

            int selectedItemPosition = 0;
            if (!TextUtils.isEmpty(primaryPhoneNumber)) {
                for (int i = 0; i < phoneArray.length; i++) {
                    if (phoneArray[i].equals(primaryPhoneNumber)) {
                        selectedItemPosition = i;
                        break;
                    }
                }
            }
            
            phoneNumbersSpinner.setAdapter(phoneNumberAdapter);
            phoneNumbersSpinner.setSelection(selectedItemPosition);
        }
    }

}
