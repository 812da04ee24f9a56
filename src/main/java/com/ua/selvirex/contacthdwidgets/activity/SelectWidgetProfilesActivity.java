/*
 * Lets the user pick one or more saved contact profiles for a widget from a drag-sortable list,
 * then returns the chosen ids to the caller. The incoming selection arrives as an
 * underscore-separated extra, and the list is filled by an asynchronous query sorted by order
 * number. Drags reorder rows only in memory, and the new order is written back row by row before
 * leaving for another screen or returning a result. Completion callbacks in the inner handler
 * reload the list, finish the activity or restore the controls.
 */
package com.ua.selvirex.contacthdwidgets.activity;

import android.app.Activity;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mobeta.android.dslv.DragSortListView;
import com.ua.selvirex.contacthdwidgets.Config;
import com.ua.selvirex.contacthdwidgets.adapter.SelectWidgetProfileAdapter;
import com.ua.selvirex.contacthdwidgets.db.UserDbSchema;
import com.ua.selvirex.contacthdwidgets.db.entity.User;
import com.ua.selvirex.contacthdwidgets.dialog.HelpInfoDialog;
import com.ua.selvirex.contacthdwidgets.dialog.ImportContactsDialog;
import com.ua.selvirex.contacthdwidgets.enums.ContactType;
import com.ua.selvirex.contacthdwidgets.utils.ConvertUtils;
import com.ua.selvirex.contacthdwidgets.utils.IntentUtils;
import com.ua.selvirex.contacthdwidgets.utils.Preferences;
import com.ua.selvirex.contacthdwidgets.utils.UIUtils;
import com.ua.selvirex.contacthdwidgetspromo.R;

import java.util.ArrayList;
import java.util.List;

public class SelectWidgetProfilesActivity extends Activity implements View.OnClickListener,
        AdapterView.OnItemClickListener, DragSortListView.DragScrollProfile, DragSortListView.DropListener,
        DragSortListView.RemoveListener {

    private Preferences preferences = Preferences.getInstance();

    /**
     * Selection passed in by the caller; back navigation returns it unchanged.
     */
    private String startedSelectedUserIdsString;
    /**
     * Ids handed back by finishActivity; set just before every finish path.
     */
    private String resultSelectedUserIds = "";

    private boolean doubleBackToExitPressedOnce = false;
    /**
     * Set by a drag that moves a row; tells the save and navigation paths to persist the order
     * first.
     */
    private boolean orderChanged = false;
    /**
     * Read when the last order update completes, to either finish or re-enable the list.
     */
    private boolean finishActivityAfterUpdateOrder = false;
    private boolean isSingleWidget = true;

    private AsyncQueryHandler dbHandler;

    private SelectWidgetProfileAdapter adapter;

    private List<User> userList = new ArrayList<>();

    // Views
    private DragSortListView list;
    private ProgressBar progressBar;
    private ImageView infoButton;
    private ImageView saveButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Not-touch-modal lets touches outside the window pass through, and watch-outside-touch
        // delivers them as ACTION_OUTSIDE to onTouchEvent, which treats them as back.
        this.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        this.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
        setContentView(R.layout.select_widget_profiles_activity);

        UIUtils.setMaxActivityWidth(this, Config.MAX_ACTIVITY_WIDTH);

        if (getIntent() != null) {
            startedSelectedUserIdsString = getIntent().getStringExtra("selected_user_ids");
            isSingleWidget = getIntent().getBooleanExtra("is_single_widget", true);
        }

        dbHandler = new DbHandler(getContentResolver());

        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        saveButton = (ImageView) findViewById(R.id.saveButton);
        saveButton.setOnClickListener(this);

        // The save button only appears in multi-select mode; single mode saves on the first pick.
        if (isSingleWidget) {
            saveButton.setVisibility(View.GONE);
        } else {
            saveButton.setVisibility(View.VISIBLE);
        }

        infoButton = (ImageView) findViewById(R.id.infoButton);
        infoButton.setOnClickListener(this);

        ((TextView) findViewById(R.id.actionBarTitle)).setText(R.string.contact_title);
        findViewById(R.id.addButton).setOnClickListener(this);
        findViewById(R.id.addGroupButton).setOnClickListener(this);

        TextView emptyListLTextView = (TextView) findViewById(R.id.emptyListLTextView);
        emptyListLTextView.setText(getString(R.string.select_users_help_text, getString(R.string.new_person),
                getString(R.string.contacts_import)));

        list = (DragSortListView) findViewById(R.id.list);
        list.setEmptyView(emptyListLTextView);
        list.setOnItemClickListener(this);
        list.setDropListener(this);
        list.setRemoveListener(this);
        list.setDragScrollProfile(this);

        // Splitting an empty string would yield one empty id, so it is skipped; "3_7" becomes
        // ["3", "7"].
        String[] selectedUsersArray = new String[0];
        if (!startedSelectedUserIdsString.isEmpty()) {
            selectedUsersArray = startedSelectedUserIdsString.split("_");
        }

        adapter = new SelectWidgetProfileAdapter(this, userList,
                ConvertUtils.arrayToList(selectedUsersArray), isSingleWidget, this);
        list.setAdapter(adapter);

        refreshInfoButton();

        // On the first launch the import dialog is offered once and reloads the list when the
        // import ends; the load below still runs at once so existing rows show meanwhile.
        if (preferences.getIsFirstOpenUserListDialog()) {
            preferences.setIsFirstOpenUserListDialog(false);
            //show import contacts dialog
            new ImportContactsDialog(this, -2L, null, new ImportContactsDialog.OnImportContactListener() {
                @Override
                public void onImportFinished() {
                    loadUsers();
                }
            });
        }

        loadUsers();
    }

    /**
     * Token 1 is matched in onQueryComplete; rows come sorted by stored order number, which
     * updateUsersOrder writes.
     */
    public void loadUsers() {
        dbHandler.startQuery(1, null, UserDbSchema.CONTENT_URI, UserDbSchema.Query.PROJECTION,
                null, null, UserDbSchema.SORT_ORDER_NUMBER);
    }

    public void refreshInfoButton() {
        if (adapter != null) {
            infoButton.setVisibility(adapter.getCount() > 0 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Sends one asynchronous update per row, storing its list index as the order number. Only the
     * last request carries a true cookie, so the completion handler acts once. For three rows the
     * cookies are false, false, true. The list and save button stay locked until then.
     */
    public void updateUsersOrder(boolean finishActivity) {
        finishActivityAfterUpdateOrder = finishActivity;
        list.setEnabled(false);
        progressBar.setVisibility(View.VISIBLE);
        saveButton.setVisibility(View.GONE);

        int listSize = adapter.getData().size();
        for (int i = 0; i < listSize; i++) {
            User user = adapter.getData().get(i);
            ContentValues contentValues = new ContentValues();
            contentValues.put(UserDbSchema.Columns.ORDER_NUMBER.getName(), i);
            dbHandler.startUpdate(3, (i + 1) == listSize,
                    UserDbSchema.CONTENT_URI, contentValues, UserDbSchema.Columns.ID + "=?",
                    new String[]{user.getId()});
        }
    }

    /**
     * Non-free builds need a license or the use-free flag; otherwise the user goes to the
     * promo-code or licensing screen with request 301, which onActivityResult ignores.
     */
    public void openProfile(String userId) {
        if (Config.VERSION_TYPE != Config.VersionType.FREE
                && !preferences.getLicensed() && !preferences.getUseFree()) {
            if (Config.USE_PROMO_CODE) {
                startActivityForResult(IntentUtils.getPromoCodeActivationIntent(this), 301);
            } else {
                startActivityForResult(IntentUtils.getLicensingIntent(this), 301);
            }
        } else {
            // A pending drag order is saved first, since returning with 302 reloads rows by stored
            // order and would otherwise undo the drag.
            if (orderChanged) {
                updateUsersOrder(false);
            }
            startActivityForResult(IntentUtils.getEditProfileIntent(this, userId), 302);
        }
    }

    /**
     * Only deletes the database row; callers remove the adapter item themselves. Token 4 refreshes
     * the info button.
     */
    public void deleteProfile(String userId) {
        dbHandler.startDelete(4, null, UserDbSchema.CONTENT_URI,
                UserDbSchema.Columns.ID + "=?", new String[]{userId});
    }

    public void openGroupImportActivity() {
        if (Config.VERSION_TYPE != Config.VersionType.FREE
                && !preferences.getLicensed() && !preferences.getUseFree()) {
            if (Config.USE_PROMO_CODE) {
                startActivityForResult(IntentUtils.getPromoCodeActivationIntent(this), 301);
            } else {
                startActivityForResult(IntentUtils.getLicensingIntent(this), 301);
            }
        } else {
            if (orderChanged) {
                updateUsersOrder(false);
            }
            startActivityForResult(IntentUtils.getGroupImportIntent(this), 302);
        }
    }

    /**
     * Always reports RESULT_OK; whether the selection changed is decided by which value the
     * callers put in resultSelectedUserIds.
     */
    public void finishActivity() {
        Intent intent = new Intent();
        intent.putExtra("selected_user_ids", resultSelectedUserIds);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void drop(int from, int to) {
        if (from != to) {
            User item = adapter.getItem(from);
            adapter.remove(item);
            adapter.insert(item, to);
            orderChanged = true;
        }
    }

    @Override
    public void remove(int which) {
        User user = adapter.getItem(which);
        if (user != null) {
            deleteProfile(user.getId());
            adapter.remove(user);
        }
    }

    @Override
    public float getSpeed(float w, long t) {
        if (w > 0.8f) {
            return ((float) adapter.getCount()) / 0.001f;
        } else {
            return 10.0f * w;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        User user = adapter.getItem(position);
        if (user != null) {
            adapter.selectUser(view, user, position);
            // In single-widget mode one tap both selects and saves.
            if (isSingleWidget) {
                onSaveButtonClick();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.editButton: {
                // The edit button's tag holds the profile id as a String.
                String userId = (String) v.getTag();
                openProfile(userId);
                break;
            }
            case R.id.infoButton: {
                new HelpInfoDialog(this, getString(R.string.select_users_help_text, getString(R.string.new_person),
                        getString(R.string.contacts_import)));
                break;
            }
            case R.id.deleteButton: {
                // The delete button's tag holds the row position as an Integer.
                int position = (int) v.getTag();
                User user = adapter.getItem(position);
                if (user != null) {
                    deleteProfile(user.getId());
                    adapter.remove(user);
                }
                break;
            }
            case R.id.saveButton: {
                onSaveButtonClick();
                break;
            }
            case R.id.photo: {
                // The photo carries its position and row view under keyed tags so the selection
                // can be toggled on that row's view.
                int position = (int) v.getTag(R.id.position);
                View view = (View) v.getTag(R.id.view);
                User user = adapter.getItem(position);
                if (user != null) {
                    adapter.selectUser(view, user, position);
                    if (isSingleWidget) {
                        onSaveButtonClick();
                    }
                }
                break;
            }
            case R.id.column1Layout:
            case R.id.column2Layout: {
                ContactType contactType = (ContactType) v.getTag(R.id.contact_type);
                String userId = (String) v.getTag(R.id.user_id);
                // Request 302 makes onActivityResult reload the list after the contact-type
                // settings close.
                startActivityForResult(ContactType.getSettingsIntentByContactType(this,
                        contactType, userId), 302);
                break;
            }
            case R.id.addButton: {
                // The add button passes an empty id, through the same license check as editing.
                openProfile("");
                break;
            }
            case R.id.addGroupButton: {
                openGroupImportActivity();
                break;
            }
        }
    }

    public void onSaveButtonClick() {
        // An empty selection blocks saving with a toast. When the order changed, finishing waits
        // for the last order update.
        resultSelectedUserIds = adapter.getActualSelectedUserIds();
        if (!resultSelectedUserIds.isEmpty()) {
            if (orderChanged) {
                updateUsersOrder(true);
            } else {
                finishActivity();
            }
        } else {
            UIUtils.showSimpleToast(this, R.string.please_select_profile);
        }
    }

    public void onBackButtonClick() {
        // Back always returns the starting selection. With no starting selection, a second press
        // within 2000 ms is needed; the posted runnable clears the flag after that time.
        resultSelectedUserIds = startedSelectedUserIdsString;
        if (startedSelectedUserIdsString.isEmpty()) {
            if (doubleBackToExitPressedOnce) {
                finishActivity();
                return;
            }
            doubleBackToExitPressedOnce = true;
            UIUtils.showSimpleToast(this, getString(R.string.click_back_again_to_exit));
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 2000);
        } else {
            finishActivity();
        }
    }

    @SuppressWarnings("NullableProblems")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only 302 (edit, group import, contact settings) reloads; the license result 301 does
        // nothing here.
        if (requestCode == 302) {
            loadUsers();
        }
    }

    @Override
    public void onBackPressed() {
        onBackButtonClick();
    }

    @SuppressWarnings("NullableProblems")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result;
        // Outside touches are only reported because of the window flags set in onCreate; they act
        // like back.
        if (MotionEvent.ACTION_OUTSIDE == event.getAction()) {
            onBackButtonClick();
            result = true;
        } else {
            result = super.onTouchEvent(event);
        }
        return result;
    }

    /**
     * Inner class, so completion callbacks can reach the activity's list, adapter and flags
     * directly.
     */
    class DbHandler extends AsyncQueryHandler {

        public DbHandler(ContentResolver cr) {
            super(cr);
        }

        @Override
        protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
            switch (token) {
                case 1: {
                    // The same userList instance is cleared and refilled, then handed to the
                    // adapter, so no stale rows remain.
                    userList.clear();
                    if (cursor != null) {
                        while (cursor.moveToNext()) {
                            User user = User.fromCursor(cursor);
                            userList.add(user);
                        }
                        cursor.close();
                    }
                    adapter.setData(userList);
                    refreshInfoButton();
                    break;
                }
            }
        }

        @Override
        protected void onUpdateComplete(int token, Object cookie, int result) {
            switch (token) {
                case 3: {
                    // The cookie is the Boolean set by updateUsersOrder; only the final row's
                    // update is true.
                    boolean isLast = (boolean) cookie;
                    if (isLast) {
                        if (finishActivityAfterUpdateOrder) {
                            finishActivity();
                        } else {
                            // Restores the controls that updateUsersOrder hid, showing save again
                            // only in multi-select mode.
                            list.setEnabled(true);
                            progressBar.setVisibility(View.GONE);
                            if (!isSingleWidget) {
                                saveButton.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    break;
                }
            }
        }

        @Override
        protected void onDeleteComplete(int token, Object cookie, int result) {
            switch (token) {
                case 4: {
                    // A delete can empty the list, so the info button's visibility is rechecked.
                    refreshInfoButton();
                    break;
                }
            }
        }
    }
}
