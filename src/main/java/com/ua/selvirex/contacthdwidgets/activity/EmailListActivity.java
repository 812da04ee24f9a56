/*
 * Shows one contact's email addresses, or a single passed address, and opens an email app for the
 * one that is tapped. onCreate reads the user id, lookup key and email from the launching intent
 * and builds the list. onItemClick can store the chosen address on the user row, then closes this
 * screen and starts the email intent.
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
import com.ua.selvirex.contacthdwidgets.adapter.EmailAdapter;
import com.ua.selvirex.contacthdwidgets.db.UserDbSchema;
import com.ua.selvirex.contacthdwidgets.utils.ContactUtils;
import com.ua.selvirex.contacthdwidgets.utils.ConvertUtils;
import com.ua.selvirex.contacthdwidgets.utils.IntentUtils;
import com.ua.selvirex.contacthdwidgets.utils.L;
import com.ua.selvirex.contacthdwidgets.utils.UIUtils;
import com.ua.selvirex.contacthdwidgetspromo.R;

import java.util.ArrayList;

public class EmailListActivity extends Activity implements AdapterView.OnItemClickListener {

    private static final String TAG = EmailListActivity.class.getSimpleName();

    /**
     * These empty defaults hold only when there is no intent; getStringExtra returns null for a
     * missing extra and overwrites them.
     */
    private String userId = "";

    private String lookupKey = "";

    private String email = "";

    private EmailAdapter emailAdapter;

    private CheckBox saveSelectionCheckBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.email_list_activity);
        UIUtils.setMaxActivityWidth(this, Config.MAX_DIALOG_WIDTH);

        L.e(TAG, "onCreate");

        if (getIntent() != null) {
            userId = getIntent().getStringExtra("user_id");
            lookupKey = getIntent().getStringExtra("lookup_key");
            email = getIntent().getStringExtra("email");
        }


        L.i(TAG, "lookupKey: " + lookupKey);
        L.i(TAG, "email: " + email);

        ListView list = (ListView)findViewById(R.id.list);
        list.setOnItemClickListener(this);

        saveSelectionCheckBox = (CheckBox)findViewById(R.id.saveSelectionCheckBox);

        ArrayList<String> emailList = new ArrayList<String>();

        // A lookup key of "-1" is treated the same as no contact, so the list falls back to the
        // single email extra. With neither value, the list stays empty.
        if (!TextUtils.isEmpty(lookupKey)
                && !"-1".equals(lookupKey)) {
            String[] emailArray = ContactUtils.getEmailArrayByLookupKey(this, lookupKey);
            emailList = ConvertUtils.arrayToList(emailArray);
        } else if(!TextUtils.isEmpty(email)) {
            emailList.add(email);
        }

        emailAdapter = new EmailAdapter(this, lookupKey, emailList);
        list.setAdapter(emailAdapter);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View item, int position, long id) {
        String email = emailAdapter.getItem(position);

        if(email != null) {
            // The choice is stored only for a known user with the checkbox ticked. It writes the
            // address with action id 0, synchronously on the main thread.
            if (!TextUtils.isEmpty(userId) && saveSelectionCheckBox.isChecked()) {
                ContentValues contentValues = new ContentValues();
                contentValues.put(UserDbSchema.Columns.EMAIL.getName(), email);
                contentValues.put(UserDbSchema.Columns.EMAIL_BUTTON_ACTION_ID.getName(), 0);
                getContentResolver().update(UserDbSchema.CONTENT_URI, contentValues,
                        UserDbSchema.Columns.ID + "=?", new String[]{userId});
            }

            // finish only marks the activity to close, so the code below still runs and starts the
            // email app.
            finish();

            Intent intent = IntentUtils.getEmailIntent(email, "", "");
            // When no app can send email, an intent for ToastActivity shows the not-found message
            // instead.
            if (!IntentUtils.isIntentAvailable(this, intent)) {
                intent = ToastActivity.getActivityIntent(this, getString(R.string.toast_application_not_found));
            }

            if(intent != null) {
                startActivity(intent);
            }
        }
    }

}
