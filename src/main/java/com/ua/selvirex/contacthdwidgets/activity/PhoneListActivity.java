/*
 * Lists the phone numbers of one contact for a single action type: call, SMS, WhatsApp, Viber, or
 * combined call and SMS. For calls and SMS each number carries a missed-call or unread-message
 * count. The intent extras decide both the type and where the numbers come from. Tapping a number
 * can save it on the user's database row as the default for that action, if the save box is
 * checked and a user id was given. The tap then closes the list and starts the matching intent. If
 * nothing on the device can handle that intent, a toast activity reporting that the app was not
 * found is started instead.
 */
package com.ua.selvirex.contacthdwidgets.activity;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;

import com.ua.selvirex.contacthdwidgets.Config;
import com.ua.selvirex.contacthdwidgets.adapter.PhoneAdapter;
import com.ua.selvirex.contacthdwidgets.db.UserDbSchema;
import com.ua.selvirex.contacthdwidgets.db.entity.CallSmsPhone;
import com.ua.selvirex.contacthdwidgets.utils.CallUtils;
import com.ua.selvirex.contacthdwidgets.utils.ContactUtils;
import com.ua.selvirex.contacthdwidgets.utils.IntentUtils;
import com.ua.selvirex.contacthdwidgets.utils.L;
import com.ua.selvirex.contacthdwidgets.utils.SmsUtils;
import com.ua.selvirex.contacthdwidgets.utils.UIUtils;
import com.ua.selvirex.contacthdwidgetspromo.R;

import java.util.ArrayList;

public class PhoneListActivity extends Activity implements AdapterView.OnItemClickListener {

    private static final String TAG = PhoneListActivity.class.getSimpleName();

    public enum Type {CALL, SMS, WHATS_APP, VIBER, CALL_SMS}

    private PhoneAdapter phoneAdapter;
    /**
     * These start as empty strings, but onCreate overwrites them with the intent extras, which can
     * be null when an extra is absent.
     */
    private String userId = "";
    private String lookupKey = "";
    private Type type;
    private String phoneNumber = "";
    private CheckBox saveSelectionCheckBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.phone_list_activity);
        UIUtils.setMaxActivityWidth(this, Config.MAX_DIALOG_WIDTH);

        L.e(TAG, "onCreate");

        if (getIntent() != null) {
            userId = getIntent().getStringExtra("user_id");
            lookupKey = getIntent().getStringExtra("lookup_key");
            // A missing or unknown type string gives CALL, because getTypeByStringType falls back
            // to it.
            type = getTypeByStringType(getIntent().getStringExtra("type"));
            phoneNumber = getIntent().getStringExtra("phone_number");
        }

        L.i(TAG, "lookupKey: " + lookupKey);
        L.i(TAG, "phoneNumber: " + phoneNumber);

        final ListView list = (ListView) findViewById(R.id.list);
        list.setOnItemClickListener(this);
        saveSelectionCheckBox = (CheckBox) findViewById(R.id.saveSelectionCheckBox);
        // The save box is shown only for CALL and SMS.
        saveSelectionCheckBox.setVisibility(type == Type.CALL || type == Type.SMS ? View.VISIBLE : View.GONE);

        ArrayList<CallSmsPhone> phoneList = new ArrayList<CallSmsPhone>();
        String[] phoneArray = new String[] {};

        // A usable lookup key, meaning one that is non-empty and not "-1", loads every number of
        // that contact. Otherwise a lone phone number from the extras is added with count 0, and
        // phoneArray stays empty, so the switch below adds nothing more.
        if (!TextUtils.isEmpty(lookupKey) && !"-1".equals(lookupKey)) {
            phoneArray = ContactUtils.getPhoneArrayByLookupKey(this, lookupKey);
        } else if (!TextUtils.isEmpty(phoneNumber)) {
            phoneList.add(new CallSmsPhone(phoneNumber, 0));
        }

        // Each case appends one entry per contact number. Only CALL and SMS do per-number lookups;
        // the other types use count 0.
        switch (type) {
            case CALL:
                for (int i = 0; i < phoneArray.length; i++) {
                    // This runs one lookup per number. For example, a contact with three numbers
                    // costs three missed-call queries before the list appears.
                    int missedCallCount = CallUtils.getMissedCallCount(this, phoneArray[i]);
                    phoneList.add(new CallSmsPhone(phoneArray[i], missedCallCount));
                }
                break;
            case SMS:
                for (int i = 0; i < phoneArray.length; i++) {
                    int unreadSmsCount = SmsUtils.getUnreadSmsCount(this, phoneArray[i]);
                    phoneList.add(new CallSmsPhone(phoneArray[i], unreadSmsCount));
                }
                break;
            case CALL_SMS:
                for (int i = 0; i < phoneArray.length; i++) {
                    phoneList.add(new CallSmsPhone(phoneArray[i], 0));
                }
                break;
            case WHATS_APP:
                for (int i = 0; i < phoneArray.length; i++) {
                    phoneList.add(new CallSmsPhone(phoneArray[i], 0));
                }
                break;
            case VIBER:
                for (int i = 0; i < phoneArray.length; i++) {
                    phoneList.add(new CallSmsPhone(phoneArray[i], 0));
                }
                break;
        }
        // The adapter also receives the type and lookup key along with the built list.
        phoneAdapter = new PhoneAdapter(this, type, lookupKey, phoneList);
        list.setAdapter(phoneAdapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CallSmsPhone phone = phoneAdapter.getItem(position);
        if (phone != null) {

            // Saving requires both a non-empty user id and a checked box. Without either, the tap
            // only launches the action.
            if (!TextUtils.isEmpty(userId) && saveSelectionCheckBox.isChecked()) {
                ContentValues contentValues = new ContentValues();
                if (type == Type.CALL) {
                    contentValues.put(UserDbSchema.Columns.PHONE_NUMBER.getName(), phone.getPhone());
                    // For each type, the chosen number is stored together with that button's
                    // action id column set to 0.
                    contentValues.put(UserDbSchema.Columns.CALL_BUTTON_ACTION_ID.getName(), 0);
                } else if (type == Type.SMS) {
                    contentValues.put(UserDbSchema.Columns.PHONE_NUMBER.getName(), phone.getPhone());
                    contentValues.put(UserDbSchema.Columns.SMS_BUTTON_ACTION_ID.getName(), 0);
                } else if (type == Type.WHATS_APP) {
                    contentValues.put(UserDbSchema.Columns.WHATS_APP_PHONE_NUMBER.getName(), phone.getPhone());
                    contentValues.put(UserDbSchema.Columns.WHATS_APP_BUTTON_ACTION_ID.getName(), 0);
                } else if (type == Type.VIBER) {
                    contentValues.put(UserDbSchema.Columns.VIBER_PHONE_NUMBER.getName(), phone.getPhone());
                    contentValues.put(UserDbSchema.Columns.VIBER_BUTTON_ACTION_ID.getName(), 0);
                }
                // Only the row whose ID matches userId is updated.
                getContentResolver().update(UserDbSchema.CONTENT_URI, contentValues, UserDbSchema.Columns.ID + "=?", new String[]{userId});
            }
            // finish only marks the activity to close, so the intent below is still built and
            // started.
            finish();

            Intent intent = null;
            // CALL_SMS calls the number, as tapping the number does; VIBER opens the number in
            // Viber.
            switch (type) {
                case CALL:
                case CALL_SMS:
                    intent = IntentUtils.getDualCallIntent(this, lookupKey, phone.getPhone());
                    break;
                case SMS:
                    intent = IntentUtils.getDualSmsIntent(this, lookupKey, phone.getPhone());
                    break;
                case WHATS_APP:
                    intent = IntentUtils.getWhatsAppMessageIntent(phone.getPhone());
                    break;
                case VIBER:
                    intent = IntentUtils.getViberProfileIntent(phone.getPhone());
                    break;
            }

            // If no installed activity resolves the intent, it is replaced with ToastActivity
            // carrying the "application not found" text.
            if (!IntentUtils.isIntentAvailable(this, intent)) {
                intent = new Intent(this, ToastActivity.class);
                intent.putExtra("toast_text", getString(R.string.toast_application_not_found));
            }

            if (intent != null) {
                startActivity(intent);
            }
        }
    }

    /**
     * Compares the string with each enum constant's name. For example, "SMS" gives SMS, while
     * null, "" or "sms" fall through to the CALL default.
     */
    public static Type getTypeByStringType(String stringType) {
        Type type = Type.CALL;
        if (Type.CALL.toString().equals(stringType)) {
            type = Type.CALL;
        } else if (Type.SMS.toString().equals(stringType)) {
            type = Type.SMS;
        } else if (Type.WHATS_APP.toString().equals(stringType)) {
            type = Type.WHATS_APP;
        } else if (Type.VIBER.toString().equals(stringType)) {
            type = Type.VIBER;
        } else if (Type.CALL_SMS.toString().equals(stringType)) {
            type = Type.CALL_SMS;
        }
        return type;
    }
}
