/*
 * Opens a popup grid of the contacts saved on one widget, anchored at the point on screen where
 * the widget was tapped. onCreate reads the widget id, moves an anchor view to the tap point,
 * builds the popup content, and makes a dismissal of the popup finish the activity. onResume calls
 * getUsers, which loads the widget and starts an async query for its users. When that query
 * completes, DbHandler puts the users in the widget's order, sets the header, fills the grid and
 * shows the popup. Tapping a contact starts the widget's click action for that contact. The
 * settings button opens either the folder editor or the widget editor.
 */
package com.ua.selvirex.contacthdwidgets.activity;

import android.app.Activity;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ua.selvirex.contacthdwidgets.Config;
import com.ua.selvirex.contacthdwidgets.adapter.UsersPhotoAdapter;
import com.ua.selvirex.contacthdwidgets.db.UserDbSchema;
import com.ua.selvirex.contacthdwidgets.db.entity.User;
import com.ua.selvirex.contacthdwidgets.db.entity.Widget;
import com.ua.selvirex.contacthdwidgets.enums.WidgetType;
import com.ua.selvirex.contacthdwidgets.helpers.ReadDataHelper;
import com.ua.selvirex.contacthdwidgets.quickaction.QuickAction;
import com.ua.selvirex.contacthdwidgets.utils.IntentUtils;
import com.ua.selvirex.contacthdwidgets.utils.L;
import com.ua.selvirex.contacthdwidgets.utils.Preferences;
import com.ua.selvirex.contacthdwidgets.utils.SortUtils;
import com.ua.selvirex.contacthdwidgets.utils.UIUtils;
import com.ua.selvirex.contacthdwidgetspromo.R;

import java.util.ArrayList;

public class UsersPhotoListActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Defaults to 0 when the intent has no "appWidgetId" extra.
     */
    private int widgetId;
    private WidgetType widgetType;
    private AsyncQueryHandler dbHandler;
    private QuickAction quickAction;
    private ProgressBar progressBar;
    private View pointView;
    private View quickActionView;
    private UsersPhotoAdapter adapter;
    private GridView gridview;
    private ReadDataHelper readDataHelper = ReadDataHelper.getInstance();
    private RelativeLayout actionBarLayout;
    private TextView actionBarTitle;
    /**
     * Set by getUsers and read later by DbHandler and onItemClick, so both rely on getUsers having
     * run in onResume first.
     */
    private Widget widget;
    private Preferences preferences = Preferences.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.users_photo_list_activity);

        if (null != getIntent()) {
            widgetId = getIntent().getIntExtra("appWidgetId", 0);
        }

        dbHandler = new DbHandler(getContentResolver());

        widgetType = WidgetType.getWidgetTypeByWidgetId(UsersPhotoListActivity.this, widgetId);

        Display display = getWindowManager().getDefaultDisplay();
        L.i("UsersPhotoListActivity", "Display width: " + display.getWidth());

        // The screen rectangle of whatever launched the intent, or null when the launcher supplied
        // none.
        Rect rect = getIntent().getSourceBounds();

        // The fallback anchor is the right edge of the screen, 100 dp above the bottom. For
        // example, a 1920 px tall screen where 100 dp equals 300 px gives a top of 1620.
        int topPoint = display.getHeight() - UIUtils.getPxFromDp(this, 100);
        int leftPoint = display.getWidth();
        if (null != rect) {
            topPoint = rect.centerY();
            leftPoint = rect.centerX();
        }

        pointView = findViewById(R.id.pointView);

        // The anchor view is placed by its margins, so the popup shown against it lands at the tap
        // point. The cast requires pointView's parent to be a LinearLayout.
        LinearLayout.LayoutParams pointParams = (LinearLayout.LayoutParams) pointView.getLayoutParams();
        pointParams.setMargins(leftPoint, topPoint, 0, 0);
        pointView.setLayoutParams(pointParams);

        quickActionView = LayoutInflater.from(this).inflate(R.layout.user_photo_list_quickaction_view, null);
        actionBarLayout = (RelativeLayout) quickActionView.findViewById(R.id.actionBarLayout);
        actionBarTitle = (TextView) quickActionView.findViewById(R.id.actionBarTitle);
        progressBar = (ProgressBar) quickActionView.findViewById(R.id.progressBar);
        quickActionView.findViewById(R.id.settingsButton).setOnClickListener(this);

        // For shortcut folders the settings button is hidden, although onClick still handles both
        // cases.
        if (WidgetType.shortcut_folder == widgetType) {
            quickActionView.findViewById(R.id.settingsButton).setVisibility(View.GONE);
        }

        adapter = new UsersPhotoAdapter(this);
        gridview = (GridView) quickActionView.findViewById(R.id.gridView);
        gridview.setAdapter(adapter);
        gridview.setOnItemClickListener(this);

        // The popup width is capped at the screen width. For example, a maximum that converts to
        // 1200 px on a 1080 px wide screen yields 1080.
        int dialogWidth = UIUtils.getPxFromDp(this, Config.MAX_QUICK_ACTION_WIDTH);
        if (display.getWidth() <= dialogWidth) {
            dialogWidth = display.getWidth();
        }

        quickAction = new QuickAction(this);
        quickAction.setCustomContentView(quickActionView, dialogWidth);
        // Dismissing the popup finishes the activity, so the activity lasts only as long as the
        // popup.
        quickAction.setOnDismissListener(new QuickAction.OnDismissListener() {
            @Override
            public void onDismiss() {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning from an editor reloads the widget's current contacts.
        getUsers(widgetId);
    }

    public void getUsers(int widgetId) {
        progressBar.setVisibility(View.VISIBLE);

        widget = readDataHelper.getWidget(this, widgetId);

        // If no widget is found, no query starts, DbHandler is never called, and the popup is not
        // shown.
        if (null != widget) {
            String where = readDataHelper.getWhereUserIdList(widget.getUserIds());
            // Token 1 matches the only case onQueryComplete handles. No sort order is requested
            // because the order is rebuilt from the widget's id list afterwards.
            dbHandler.startQuery(1, null, UserDbSchema.CONTENT_URI, UserDbSchema.Query.PROJECTION, where, null, null);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.settingsButton:
                // Folder shortcuts open the folder screen; every other widget type opens the
                // widget editor for this id.
                if (WidgetType.shortcut_folder == widgetType) {
                    startActivity(IntentUtils.getShortcutFolderIntent(this, widgetId, true));
                } else {
                    startActivity(IntentUtils.getWidgetEditorIntent(this, widgetId));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        User user = adapter.getItem(position);
        if (null != user) {
            // Starts the chosen contact's click action for this widget, then closes the popup
            // activity.
            startActivity(IntentUtils.getWidgetClickActionIntent(this, user, widget));
            finish();
        }
    }

    /**
     * Inner class, so its callback can reach the activity's widget, adapter and views.
     * AsyncQueryHandler delivers onQueryComplete on the thread that created it, here the UI thread
     * in onCreate.
     */
    class DbHandler extends AsyncQueryHandler{
        public DbHandler(ContentResolver cr) {
            super(cr);
        }

        @Override
        protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
            switch (token) {
                case 1:
                    // In the widget's own user id order, as the folder widget and shortcut show them.
                    ArrayList<User> users = SortUtils.getSortedUserList(widget.getUserIds(), User.cursorToUserHashMap(cursor));

                    // A folder name becomes the header title. A shortcut folder without a name
                    // hides the whole header, while other types keep the header with its existing
                    // text.
                    String folderName = widget.getFolderName();
                    if (TextUtils.isEmpty(folderName)) {
                        if (WidgetType.shortcut_folder == widgetType) {
                            actionBarLayout.setVisibility(View.GONE);
                        }
                    } else {
                        actionBarTitle.setText(folderName);
                    }

                    adapter.setData(users);
                    progressBar.setVisibility(View.GONE);

                    // The show is posted 10 ms later on this handler instead of running inline.
                    // Any exception from show is caught and printed rather than thrown out of the
                    // callback.
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                quickAction.show(pointView, false);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, 10);
                    break;
            }
        }
    }
}
