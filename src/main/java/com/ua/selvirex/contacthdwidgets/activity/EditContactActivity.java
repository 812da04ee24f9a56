/*
 * Lets the user link a phone contact to a stored widget user and set its chosen number, a SIM per
 * number, the call and SMS button actions and an SMS ringtone. onCreate builds the form and, when
 * a user id arrived, starts an asynchronous query; DbHandler's callback then fills the form from
 * the row. Contact and ringtone picks return through onActivityResult and are written into the
 * shared user field. Saving copies the form into user and updates the row through DbHandler. When
 * the update completes, UpdateService is started with action 15 and this activity's receiver, and
 * onReceiveResult finishes the screen with RESULT_OK once that action is reported back.
 */
package com.ua.selvirex.contacthdwidgets.activity;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ua.selvirex.contacthdwidgets.db.SimCardPhoneDbSchema;
import com.ua.selvirex.contacthdwidgets.db.UserDbSchema;
import com.ua.selvirex.contacthdwidgets.db.entity.SimCardPhone;
import com.ua.selvirex.contacthdwidgets.db.entity.User;
import com.ua.selvirex.contacthdwidgets.enums.ContactType;
import com.ua.selvirex.contacthdwidgets.enums.SimCardGeneralSettingsType;
import com.ua.selvirex.contacthdwidgets.helpers.ReadDataHelper;
import com.ua.selvirex.contacthdwidgets.service.DetachableResultReceiver;
import com.ua.selvirex.contacthdwidgets.service.UpdateService;
import com.ua.selvirex.contacthdwidgets.utils.ContactUtils;
import com.ua.selvirex.contacthdwidgets.utils.ConvertUtils;
import com.ua.selvirex.contacthdwidgets.utils.DualSimManager;
import com.ua.selvirex.contacthdwidgets.utils.IntentUtils;
import com.ua.selvirex.contacthdwidgets.utils.UIUtils;
import com.ua.selvirex.contacthdwidgetspromo.R;

import java.util.LinkedList;

public class EditContactActivity extends BaseEditUserInfoActivity implements View.OnClickListener, DetachableResultReceiver.Receiver {

    /**
     * Used as the event name when a save is tracked.
     */
    private static final String TAG = EditContactActivity.class.getSimpleName();

    /**
     * Query results arrive under token 1 and update results under token 3, matching the cases in
     * DbHandler.
     */
    private AsyncQueryHandler dbHandler;
    private DetachableResultReceiver receiver;

    private TextView selectContactButton;

    private DualSimManager dualSimManager = DualSimManager.getInstance();
    private ArrayAdapter<String> phoneNumberAdapter;
    /**
     * Built on the first fillInSimCardSpinner call, then shared by the spinner in every SIM row.
     */
    private ArrayAdapter<String> simCardAdapter;

    private TextView currentContactName;
    private LinearLayout currentContactLayout, simCardLayout, simCardPhoneLayout;
    private Spinner phoneNumbersSpinner;
    private RadioGroup callRadioGroup, smsRadioGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before super.onCreate, which looks up the progress bar, save button and title
        // in this layout.
        setContentView(R.layout.edit_contact_activity);

        super.onCreate(savedInstanceState);

        dbHandler = new DbHandler(getContentResolver());

        receiver = new DetachableResultReceiver(new Handler());
        receiver.setReceiver(this);

        // init
        actionBarTitle.setText(R.string.contact_title);

        saveButton.setOnClickListener(this);

        selectContactButton = (TextView) findViewById(R.id.selectContactButton);
        selectContactButton.setOnClickListener(this);

        // init edit fields
        currentContactLayout = (LinearLayout) findViewById(R.id.currentContactLayout);
        simCardLayout = (LinearLayout) findViewById(R.id.simCardLayout);
        simCardPhoneLayout = (LinearLayout) findViewById(R.id.simCardPhoneLayout);
        currentContactName = ((TextView) findViewById(R.id.currentContactName));
        phoneNumbersSpinner = (Spinner) findViewById(R.id.phoneNumbersSpinner);
        callRadioGroup = (RadioGroup) findViewById(R.id.callRadioGroup);
        smsRadioGroup = (RadioGroup) findViewById(R.id.smsRadioGroup);

        // OnClickListeners
        findViewById(R.id.deleteContactButton).setOnClickListener(this);
        findViewById(R.id.changeCallRingtoneButton).setOnClickListener(this);
        findViewById(R.id.selectSmsRingtoneButton).setOnClickListener(this);
        findViewById(R.id.playSmsRingtonButton).setOnClickListener(this);

        // Starts empty, so getCount() is 0 until a contact's numbers are loaded; the save step
        // checks for this before reading the selection.
        phoneNumberAdapter = new ArrayAdapter<>(this, R.layout.list_item_spinner, R.id.name, new String[]{});
        phoneNumberAdapter.setDropDownViewResource(R.layout.list_item_spinner);
        phoneNumbersSpinner.setAdapter(phoneNumberAdapter);

        // For the sms type the form scrolls to the bottom. It does so again only when the form's
        // height changes, for example once the contact is loaded, so a user who scrolled up stays
        // there.
        if (contactType == ContactType.sms) {
            final ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView);
            ViewTreeObserver vto = scrollView.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                // -1 never matches a real height, so the first layout pass always scrolls.
                private int formHeight = -1;

                @Override
                public void onGlobalLayout() {
                    if (scrollView.getChildAt(0).getHeight() == formHeight) return;
                    formHeight = scrollView.getChildAt(0).getHeight();
                    // Posted so the scroll runs after the current layout pass has finished.
                    scrollView.post(new Runnable() {
                        public void run() {
                            scrollView.fullScroll(View.FOCUS_DOWN);
                        }
                    });
                }
            });
        }

        // get data from db
        if (!TextUtils.isEmpty(userId)) {
            // Without a user id the form stays blank with the select-contact button, and hadData
            // stays false.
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
        // Token 1 is handled in DbHandler.onQueryComplete, which fills the form from the first
        // row.
        dbHandler.startQuery(1, null, UserDbSchema.CONTENT_URI, UserDbSchema.QueryForContact.PROJECTION,
                UserDbSchema.Columns.ID + "=?", new String[]{ userId }, null);
    }

    public void updateUser(User user) {
        // Token 3 is handled in DbHandler.onUpdateComplete, which starts the widget refresh. The
        // row is matched by the user's id.
        dbHandler.startUpdate(3, null, UserDbSchema.CONTENT_URI, user.toContentValueForContact(),
                UserDbSchema.Columns.ID + "=?", new String[]{ user.getId() });
    }

    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        // Only result codes 3 and 4 are handled here, and within them only action 15, the action
        // onUpdateComplete passes to UpdateService; any other result is ignored.
        switch (resultCode) {
            case 3:
            case 4: {
                int action = resultData.getInt("action");

                switch (action) {
                    case 15: {
                        // Closes the screen only after the update service has reported back, not
                        // when the database update returns.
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.selectContactButton: {
                Intent intent = IntentUtils.getOpenContactListIntent(this);
                if (IntentUtils.isIntentAvailable(this, intent)) {
                    // Request code 1 is read in onActivityResult as a contact pick.
                    startActivityForResult(intent, 1);
                } else {
                    UIUtils.showSimpleToast(this, R.string.toast_application_not_found);
                }
                break;
            }
            // Clears the contact only in memory and in the form; nothing is written until save.
            // After that, save skips the form-copy block because the lookup key is empty, so the
            // cleared values are stored.
            case R.id.deleteContactButton: {
                selectContactButton.setVisibility(View.VISIBLE);
                currentContactLayout.setVisibility(View.GONE);
                currentContactName.setText("");
                // db
                user.setLookupKey(null);
                user.setPhoneNumber(null);
                // -1 matches none of the call radio cases, so on a later load no call radio id is
                // chosen from it.
                user.setCallButtonActionId(-1);
                break;
            }
            case R.id.changeCallRingtoneButton: {
                // Not request code 1, which onActivityResult reads as a contact pick.
                startActivityForResult(IntentUtils.getOpenContactIntent(user.getLookupKey()), 3);
                break;
            }
            case R.id.selectSmsRingtoneButton: {
                Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
                // Opens the system picker for notification sounds.
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, getString(R.string.select_ringtone));
                if (!TextUtils.isEmpty(user.getSmsRingtoneUri())) {
                    // Preselects the current SMS sound in the picker when one is stored.
                    intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, Uri.parse(user.getSmsRingtoneUri()));
                }
                // Request code 2 is read in onActivityResult as a ringtone pick.
                startActivityForResult(intent, 2);
                break;
            }
            case R.id.playSmsRingtonButton: {
                if (!TextUtils.isEmpty(user.getSmsRingtoneUri())) {
                    Ringtone ringtone = RingtoneManager.getRingtone(this, Uri.parse(user.getSmsRingtoneUri()));
                    // A sound that was deleted or can't be read gives no ringtone.
                    if (ringtone != null) ringtone.play();
                }
                break;
            }
            case R.id.saveButton: {
                startProgress();

                // Form values are copied into user only when a contact is chosen; otherwise user
                // is saved as it stands.
                if (!TextUtils.isEmpty(user.getLookupKey())) {
                    if (phoneNumberAdapter.getCount() > 0) {
                        // The spinner holds the contact's numbers, so the selected position picks
                        // the number to store.
                        user.setPhoneNumber(phoneNumberAdapter.getItem(phoneNumbersSpinner.getSelectedItemPosition()));
                    }
                    if (dualSimManager.isDualSIM()) {
                        // Writes SIM choices directly through the content resolver, apart from the
                        // asynchronous user update below.
                        saveSelectedSimCards(user.getLookupKey());
                    }

                    // call button actions
                    int actionId = 0;
                    switch (callRadioGroup.getCheckedRadioButtonId()) {
                        case R.id.callRadio0: actionId = 0; break;
                        case R.id.callRadio1: actionId = 1; break;
                        case R.id.callRadio2: actionId = 2; break;
                        case R.id.callRadio3: actionId = 3; break;
                    }
                    user.setCallButtonActionId(actionId);

                    // sms button actions
                    switch (smsRadioGroup.getCheckedRadioButtonId()) {
                        case R.id.smsRadio0: actionId = 0; break;
                        case R.id.smsRadio1: actionId = 1; break;
                        case R.id.smsRadio2: actionId = 2; break;
                        // Any other id, including no checked button, maps to action 0.
                        default: actionId = 0; break;
                    }
                    user.setSmsButtonActionId(actionId);
                }
                // newData is true when a contact is linked at save time; hadData tells whether one
                // was linked when the screen loaded.
                trackSaveDataEvent(TAG, hadData, !TextUtils.isEmpty(user.getLookupKey()));
                updateUser(user);
                break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                try {
                    // A null result intent throws here and lands in the catch below, leaving the
                    // form unchanged.
                    Uri contactData = data.getData();
                    // Asks only for the lookup key and display name of the picked contact.
                    String[] projection = { ContactsContract.Contacts.LOOKUP_KEY, ContactsContract.Contacts.DISPLAY_NAME };

                    Cursor cursor = getContentResolver().query(contactData, projection, null, null, null);
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            String lookupKey = cursor.getString(0);
                            String name = cursor.getString(1);
                            user.setLookupKey(lookupKey);
                            currentContactName.setText(name);
                            // An empty current number makes the spinner select the contact's first
                            // number.
                            fillInPhoneNumberSpinner(lookupKey, "");
                            fillInSimCardPhoneList(lookupKey);
                            selectContactButton.setVisibility(View.GONE);
                            currentContactLayout.setVisibility(View.VISIBLE);
                        }
                        cursor.close();
                    }
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                // A null picked URI, which the picker returns for its silent choice, clears the
                // stored sound.
                user.setSmsRingtoneUri(uri != null ? uri.toString() : null);
                refreshSmsPlayButton();
            }
        }
    }

    /**
     * The play button is shown only when an SMS sound is stored.
     */
    public void refreshSmsPlayButton() {
        if (!TextUtils.isEmpty(user.getSmsRingtoneUri())) {
            findViewById(R.id.playSmsRingtonButton).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.playSmsRingtonButton).setVisibility(View.GONE);
        }
    }

    public void fillInPhoneNumberSpinner(String lookupKey, String currentPhoneNumber) {
        // If no numbers are returned, the previous adapter and selection stay in place.
        String[] numbersArray = ContactUtils.getPhoneArrayByLookupKey(this, lookupKey);

        if (numbersArray != null) {
            phoneNumberAdapter = new ArrayAdapter<>(this, R.layout.list_item_spinner, R.id.name, numbersArray);
            phoneNumberAdapter.setDropDownViewResource(R.layout.list_item_spinner_drop_down);

            // Falls back to the first number when currentPhoneNumber is empty or not among the
            // contact's numbers. For numbers {"111", "222"} and current "222", the loop stops at
            // index 1.
            int selectedIndex = 0;
            if (!TextUtils.isEmpty(currentPhoneNumber)) {
                for (int i = 0; i < numbersArray.length; i++) {
                    if (numbersArray[i].equals(currentPhoneNumber)) {
                        selectedIndex = i;
                        break;
                    }
                }
            }

            phoneNumbersSpinner.setAdapter(phoneNumberAdapter);
            phoneNumbersSpinner.setSelection(selectedIndex);
        }
    }

    public void fillInSimCardPhoneList(String lookupKey) {
        // SIM rows are built only on a dual-SIM device whose stored SIM setting is ABLE_TO_SET;
        // otherwise the method returns before changing any view.
        int id = preferences.getSimCardGeneralSettingsId();
        SimCardGeneralSettingsType simCardGeneralSettingsType = SimCardGeneralSettingsType.getTypeById(id);
        if (!dualSimManager.isDualSIM() || simCardGeneralSettingsType != SimCardGeneralSettingsType.ABLE_TO_SET) {
            return;
        }

        simCardLayout.setVisibility(View.VISIBLE);
        // Clears earlier rows so picking another contact doesn't append to them.
        simCardPhoneLayout.removeAllViews();

        String phoneNumbersArray[] = ContactUtils.getPhoneArrayByLookupKey(this, lookupKey);
        if (phoneNumbersArray != null) {
            for (String phoneNumber : phoneNumbersArray) {
                // Looks up any stored SIM choice for this number to preselect it.
                SimCardPhone simCardPhone = ReadDataHelper.getSimCardByPhoneNumber(this, phoneNumber);

                View view = LayoutInflater.from(this).inflate(R.layout.list_item_sim_card_settings, null);

                TextView phoneNumberTextView = (TextView) view.findViewById(R.id.phoneNumber);
                Spinner simCardsSpinner = (Spinner) view.findViewById(R.id.simCardsSpinner);

                phoneNumberTextView.setText(phoneNumber);

                // Without a stored choice, the empty name leaves the spinner on its first entry.
                if (simCardPhone != null) {
                    fillInSimCardSpinner(simCardsSpinner, simCardPhone.getOperatorName());
                } else {
                    fillInSimCardSpinner(simCardsSpinner, "");
                }

                simCardPhoneLayout.addView(view);
            }
        }
    }

    /**
     * Reads back every row that fillInSimCardPhoneList added; when no rows were added, the loop
     * does nothing.
     */
    public void saveSelectedSimCards(String lookupKey) {
        for (int i = 0; i < simCardPhoneLayout.getChildCount(); i++) {
            View view = simCardPhoneLayout.getChildAt(i);

            TextView phoneNumberTextView = (TextView) view.findViewById(R.id.phoneNumber);
            Spinner simCardsSpinner = (Spinner) view.findViewById(R.id.simCardsSpinner);

            String phoneNumber = phoneNumberTextView.getText().toString().trim();
            SimCardPhone simCardPhone = null;
            // Position 0 is the ask-each-time entry that fillInSimCardSpinner puts first, so
            // positions 1 and 2 are the two SIMs, stored as slots 0 and 1.
            switch (simCardsSpinner.getSelectedItemPosition()) {
                case 1: // Sim 1
                    simCardPhone = new SimCardPhone(0, dualSimManager.getDeviceIdSim1(),
                            dualSimManager.getOperatorNameSim1(), dualSimManager.getPhoneNumberSim1());
                    simCardPhone.setLookupKey(lookupKey);
                    simCardPhone.setPhoneNumber(phoneNumber);
                    break;
                case 2: // Sim 2
                    simCardPhone = new SimCardPhone(1, dualSimManager.getDeviceIdSim2(),
                            dualSimManager.getOperatorNameSim2(), dualSimManager.getPhoneNumberSim2());
                    simCardPhone.setLookupKey(lookupKey);
                    simCardPhone.setPhoneNumber(phoneNumber);
                    break;
            }

            if (simCardPhone != null) {
                // A SIM choice is inserted as a new row for this number and contact.
                getContentResolver().insert(SimCardPhoneDbSchema.CONTENT_URI, simCardPhone.toContentValues());
            } else {
                // The ask entry stores nothing, so any row for this phone number is deleted.
                getContentResolver().delete(SimCardPhoneDbSchema.CONTENT_URI,
                        SimCardPhoneDbSchema.Columns.PHONE_NUMBER.getName() + "=?", new String[]{ phoneNumber });
            }
        }
    }

    public void fillInSimCardSpinner(Spinner spinner, String simCardName) {
        // When the manager returns no operator names, the spinner is left without an adapter.
        String[] simCardsArray = dualSimManager.getOperatorArray();

        if (simCardsArray != null) {
            LinkedList<String> simCardsList = new LinkedList<>();
            // The ask entry goes first, so the operator at array index k sits at position k + 1,
            // the position saveSelectedSimCards reads back.
            simCardsList.add(getString(R.string.ask_sim_card));
            simCardsList.addAll(ConvertUtils.arrayToList(simCardsArray));

            int selectedIndex = 0;
            if (simCardAdapter == null) {
                // Made once from the first call's list and reused for every later row.
                simCardAdapter = new ArrayAdapter<>(this, R.layout.list_item_spinner, R.id.name, simCardsList);
                simCardAdapter.setDropDownViewResource(R.layout.list_item_spinner_drop_down);
            }

            if (!TextUtils.isEmpty(simCardName)) {
                // Matches by operator name, so when both SIMs have the same name the first one,
                // position 1, is chosen. For operators {"X", "Y"} and a stored name "Y", the index
                // is 2, which reads back as SIM 2.
                for (int i = 0; i < simCardsList.size(); i++) {
                    if (simCardsList.get(i).equals(simCardName)) {
                        selectedIndex = i;
                        break;
                    }
                }
            }

            spinner.setAdapter(simCardAdapter);
            spinner.setSelection(selectedIndex);
        }
    }

    /**
     * Inner class, so its callbacks read and replace the activity's user and views directly.
     */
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
                            // Replaces the default user only when a row exists; with no row the
                            // earlier user stays, its lookup key is empty and the select button is
                            // shown.
                            user = User.fromCursorForContact(cursor);
                        }
                        cursor.close();

                        if (!TextUtils.isEmpty(user.getLookupKey())) {
                            // Marks that the stored record already had a contact, for the save
                            // tracking.
                            hadData = true;

                            selectContactButton.setVisibility(View.GONE);
                            currentContactLayout.setVisibility(View.VISIBLE);
                            currentContactName.setText(ContactUtils.getContactNameByLookupKey(EditContactActivity.this, user.getLookupKey()));

                            // Preselects the stored number when it is still among the contact's
                            // numbers.
                            fillInPhoneNumberSpinner(user.getLookupKey(), user.getPhoneNumber());
                            fillInSimCardPhoneList(user.getLookupKey());

                            // call
                            int checkedRadioId = 0;
                            // Maps stored call action ids 0 to 3 to their radio buttons; any other
                            // id leaves checkedRadioId at 0.
                            switch (user.getCallButtonActionId()) {
                                case 0: checkedRadioId = R.id.callRadio0; break;
                                case 1: checkedRadioId = R.id.callRadio1; break;
                                case 2: checkedRadioId = R.id.callRadio2; break;
                                case 3: checkedRadioId = R.id.callRadio3; break;
                            }
                            callRadioGroup.check(checkedRadioId);

                            // sms
                            switch (user.getSmsButtonActionId()) {
                                case 0: checkedRadioId = R.id.smsRadio0; break;
                                case 1: checkedRadioId = R.id.smsRadio1; break;
                                case 2: checkedRadioId = R.id.smsRadio2; break;
                                // Any SMS action id other than 0 to 2 gives 0.
                                default: checkedRadioId = 0; break;
                            }
                            smsRadioGroup.check(checkedRadioId);

                            // Shows or hides the play button for the loaded SMS sound.
                            refreshSmsPlayButton();
                        } else {
                            selectContactButton.setVisibility(View.VISIBLE);
                            currentContactLayout.setVisibility(View.GONE);
                        }
                    }
                    break;
                }
            }
        }

        @Override
        protected void onUpdateComplete(int token, Object cookie, int result) {
            switch (token) {
                case 3: {
                    // refresh widgets for the saved phone number
                    Bundle bundle = new Bundle();
                    // Passes the saved number to the service, whose result for action 15 then
                    // finishes the screen in onReceiveResult.
                    bundle.putString("phone_number", user.getPhoneNumber());
                    UpdateService.startAction(EditContactActivity.this, receiver, 15, bundle);
                    break;
                }
            }
        }
    }
}
