/*
 * Lets the user pick device contacts, filtered by group, and passes the chosen ids to
 * ImportContactsDialog. A spinner lists two fixed entries, all and favorites, followed by the
 * device's contact groups. Selecting an entry runs LoadContactAsyncTask, which loads that group's
 * contacts in the background and installs a new SelectContactsAdapter. Row taps and the select-all
 * checkbox change the adapter's selection, and refreshSelectAllCheckBox keeps the two in step.
 * Save opens the import dialog, and the activity finishes when the dialog reports that the import
 * is done.
 */
package com.ua.selvirex.contacthdwidgets.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.ua.selvirex.contacthdwidgets.Config;
import com.ua.selvirex.contacthdwidgets.adapter.SelectContactsAdapter;
import com.ua.selvirex.contacthdwidgets.db.entity.ContactGroup;
import com.ua.selvirex.contacthdwidgets.db.entity.User;
import com.ua.selvirex.contacthdwidgets.dialog.ImportContactsDialog;
import com.ua.selvirex.contacthdwidgets.utils.ContactUtils;
import com.ua.selvirex.contacthdwidgets.utils.L;
import com.ua.selvirex.contacthdwidgets.utils.UIUtils;
import com.ua.selvirex.contacthdwidgetspromo.R;

import java.util.ArrayList;

public class GroupImportContactActivity extends Activity implements View.OnClickListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener, CompoundButton.OnCheckedChangeListener{

    private static final String TAG = GroupImportContactActivity.class.getSimpleName();

    private ImageView saveButton;

    private ProgressBar progressBar;

    private ListView list;

    private CheckBox selectAllCheckBox;

    /**
     * Null until the first group load finishes. It is replaced on every group change, which drops
     * any selection already made.
     */
    private SelectContactsAdapter adapter;

    /**
     * Each index matches a spinner position, and onItemSelected relies on this to find the group
     * id.
     */
    private ArrayList<ContactGroup> allContactsGroups;

    @Override
    public void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_contacts_list_activity);
        UIUtils.setMaxActivityWidth(this, Config.MAX_ACTIVITY_WIDTH);

        ((TextView)findViewById(R.id.actionBarTitle)).setText(R.string.contacts_import);

        progressBar = (ProgressBar)findViewById(R.id.progressBar);

        selectAllCheckBox = (CheckBox)findViewById(R.id.selectAllCheckBox);
        selectAllCheckBox.setOnCheckedChangeListener(this);

        saveButton = (ImageView)findViewById(R.id.saveButton);
        saveButton.setOnClickListener(this);

        Spinner groupsSpinner = (Spinner)findViewById(R.id.groupsSpinner);
        allContactsGroups = new ArrayList<ContactGroup>();
        // Ids -1 and -2 are passed to getContactsByGroupId like real group ids; here they stand
        // for the all and favorites entries.
        allContactsGroups.add(new ContactGroup(-1L, "", getString(R.string.all)));
        allContactsGroups.add(new ContactGroup(-2L, "", getString(R.string.favorit)));
        allContactsGroups.addAll(ContactUtils.getContactsGroups(this));
        String[] groupNames = new String[allContactsGroups.size()];
        for(int i=0; i<allContactsGroups.size(); i++) {
            groupNames[i] = allContactsGroups.get(i).getTitle();
        }
        final ArrayAdapter<String> contactsGroupsAdapter = new ArrayAdapter<String>(this,
                R.layout.list_item_spinner, R.id.name, groupNames);
        contactsGroupsAdapter.setDropDownViewResource(R.layout.list_item_spinner_drop_down);
        groupsSpinner.setAdapter(contactsGroupsAdapter);
        // The spinner reports its initial selection to this listener, so position 0 (all) triggers
        // the first contact load.
        groupsSpinner.setOnItemSelectedListener(this);

        list = (ListView)findViewById(R.id.list);
        list.setOnItemClickListener(this);
        list.setFastScrollEnabled(true);
    }


    /**
     * Installs a no-op listener while setting the box, so the change cannot call selectAll or
     * unselectAll and overwrite individual picks, then restores this activity as the listener. The
     * box is ticked only when every row is selected, so a list with zero rows also ticks it (0 ==
     * 0).
     */
    public void refreshSelectAllCheckBox() {
        selectAllCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            }
        });
        selectAllCheckBox.setChecked(adapter.getSelectedUsersCount() == adapter.getCount());
        selectAllCheckBox.setOnCheckedChangeListener(this);
    }


    @Override
    public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
        // The group id comes from the entry at the same position; position 0 gives -1. Each
        // selection starts a new load.
        final long groupId = allContactsGroups.get(position).getGroupId();
        new LoadContactAsyncTask().execute(groupId);
    }


    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        L.i(TAG, "onNothingSelected");
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Before the first load there is no adapter, so toggling the box does nothing.
        if(adapter != null) {
            if(isChecked) {
                adapter.selectAll();
            }
            else {
                adapter.unselectAll();
            }
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        User user = adapter.getItem(position);
        // The adapter updates both its selection state and the tapped row view; the checkbox is
        // then resynced to match.
        adapter.selectUser(view, user, position);
        refreshSelectAllCheckBox();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.saveButton:
                final int selectedUsersCount = adapter.getSelectedUserIdList().size();
                if(selectedUsersCount>0) {

                    // Hiding save and disabling the list keeps the selection fixed while the
                    // import dialog runs.
                    saveButton.setVisibility(View.GONE);
                    list.setEnabled(false);

                    new ImportContactsDialog(this,
                            null, adapter.getSelectedUserIdList(),
                            new ImportContactsDialog.OnImportContactListener () {
                        @Override
                        public void onImportFinished() {
                            finish();
                        }
                    });
                }
                else {
                    UIUtils.showSimpleToast(this, R.string.toast_choose_contact);
                }
                break;
        }
    }


    /**
     * Background task load contact list by groupId
     */
    private class LoadContactAsyncTask extends AsyncTask<Long, Integer, ArrayList<User>> {

        @Override
        protected void onPreExecute() {
            // Save is hidden during loading, so an import cannot start against the old adapter or
            // a missing one.
            progressBar.setVisibility(View.VISIBLE);
            saveButton.setVisibility(View.GONE);
        }

        @Override
        protected ArrayList<User> doInBackground(Long... groupId) {
            return ContactUtils.getContactsByGroupId(GroupImportContactActivity.this,
                    groupId[0]);
        }

        @Override
        protected void onPostExecute(ArrayList<User> contactList) {
            adapter = new SelectContactsAdapter(GroupImportContactActivity.this, contactList);
            list.setAdapter(adapter);

            progressBar.setVisibility(View.GONE);
            saveButton.setVisibility(View.VISIBLE);
            selectAllCheckBox.setEnabled(true);
            // If the box was ticked, unticking it calls onCheckedChanged, which runs unselectAll
            // on the new adapter.
            selectAllCheckBox.setChecked(false);
        }
    }

}
