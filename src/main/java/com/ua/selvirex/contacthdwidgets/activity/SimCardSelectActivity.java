/*
 * Shows the device's ready SIM slots as a list so the user can choose which one calls or texts a
 * given number. onCreate reads the lookup key, action type and phone number from the launching
 * intent, then builds one SimCardPhone per ready slot, slot 0 before slot 1. A tap in onItemClick
 * may store the choice through the content resolver, closes this screen, then starts the call or
 * SMS intent for that slot. If no app can handle that intent, ToastActivity is started instead
 * with a not-found message.
 */
package com.ua.selvirex.contacthdwidgets.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;

import com.ua.selvirex.contacthdwidgets.Config;
import com.ua.selvirex.contacthdwidgets.adapter.SimCardAdapter;
import com.ua.selvirex.contacthdwidgets.db.SimCardPhoneDbSchema;
import com.ua.selvirex.contacthdwidgets.db.entity.SimCardPhone;
import com.ua.selvirex.contacthdwidgets.utils.DualSimManager;
import com.ua.selvirex.contacthdwidgets.utils.IntentUtils;
import com.ua.selvirex.contacthdwidgets.utils.L;
import com.ua.selvirex.contacthdwidgets.utils.UIUtils;
import com.ua.selvirex.contacthdwidgetspromo.R;

import java.util.ArrayList;

public class SimCardSelectActivity extends Activity implements AdapterView.OnItemClickListener {
    /**
     * Parsed from the "type" extra; onItemClick uses it to choose between a call intent and an SMS
     * intent.
     */
    private PhoneListActivity.Type type;
    private DualSimManager dualSimManager = DualSimManager.getInstance();
    /**
     * Starts empty, but is replaced by whatever the "lookup_key" extra holds, which is null when
     * the extra is absent.
     */
    private String lookupKey = "";
    private String phoneNumber = "";
    private ListView list;
    private CheckBox saveSelectionCheckBox;
    private SimCardAdapter simCardAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sim_card_list_activity);

        UIUtils.setMaxActivityWidth(this, Config.MAX_DIALOG_WIDTH);

        L.e("PhoneListActivity", "onCreate");

        // Extras are only read when a launching intent exists; otherwise the empty-string defaults
        // stay and type stays null.
        if (null != getIntent()) {
            lookupKey = getIntent().getStringExtra("lookup_key");
            type = PhoneListActivity.getTypeByStringType(getIntent().getStringExtra("type"));
            phoneNumber = getIntent().getStringExtra("phone_number");
        }

        L.i("PhoneListActivity", "lookupKey: " + lookupKey);
        L.i("PhoneListActivity", "phoneNumber: " + phoneNumber);

        list = (ListView) findViewById(R.id.list);
        list.setOnItemClickListener(this);
        saveSelectionCheckBox = (CheckBox) findViewById(R.id.saveSelectionCheckBox);

        // The first SimCardPhone argument is the slot id that onItemClick later reads back with
        // getSlotId. With only SIM 2 ready the list has one row whose slot id is still 1, and with
        // neither slot ready the list is empty.
        ArrayList<SimCardPhone> simCardList = new ArrayList<>();
        if (dualSimManager.isSim1Ready()) {
            simCardList.add(new SimCardPhone(0, dualSimManager.getDeviceIdSim1(), dualSimManager.getOperatorNameSim1(), dualSimManager.getPhoneNumberSim1()));
        }
        if (dualSimManager.isSim2Ready()) {
            simCardList.add(new SimCardPhone(1, dualSimManager.getDeviceIdSim2(), dualSimManager.getOperatorNameSim2(), dualSimManager.getPhoneNumberSim2()));
        }

        simCardAdapter = new SimCardAdapter(this, simCardList);
        list.setAdapter(simCardAdapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View item, int position, long id) {
        SimCardPhone phone = simCardAdapter.getItem(position);

        // getItem may return null, in which case the tap does nothing and the activity stays open.
        if (null  != phone) {
            // When the box is ticked, the chosen slot is tied to this contact's lookup key and
            // number and inserted as a row before anything is launched.
            if (saveSelectionCheckBox.isChecked()) {
                phone.setLookupKey(lookupKey);
                phone.setPhoneNumber(phoneNumber);
                getContentResolver().insert(SimCardPhoneDbSchema.CONTENT_URI, phone.toContentValues());
            }

            // finish only marks the activity to close, so the code below still runs and starts the
            // follow-up activity.
            finish();

            Intent intent = null;

            // Only CALL and SMS build an intent; any other type leaves intent null.
            switch (type) {
                case CALL:
                    intent = IntentUtils.getCallIntent(this, phoneNumber, phone.getSlotId());
                    break;

                case SMS:
                    intent = IntentUtils.getSmsIntent(this, phoneNumber, phone.getSlotId());
                    break;
            }

            // When the built intent cannot be resolved, it is replaced by a ToastActivity intent
            // that carries the not-found text under the "toast_text" key ToastActivity reads.
            if (!IntentUtils.isIntentAvailable(this, intent)) {
                intent = new Intent(this, ToastActivity.class);
                intent.putExtra("toast_text", getString(R.string.toast_application_not_found));
            }

            if (null != intent) {
                startActivity(intent);
            }
        }
    }
}
