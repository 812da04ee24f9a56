/*
 * Renders folder widgets on the home screen from their stored widget record and the photos of
 * their users. A qualifying broadcast refreshes one widget id, or every widget of this provider
 * when no id is given. For each widget an asynchronous query for its users runs through the inner
 * handler, with the Widget as the query cookie. When the query completes, the users are ordered, a
 * folder bitmap is built and stored on the Widget as bytes, and the view is pushed to the
 * AppWidgetManager. The context and handler fields are set anew on each broadcast, before any
 * query starts.
 */
package com.ua.selvirex.contacthdwidgets.widgetfolder;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.widget.RemoteViews;

import com.ua.selvirex.contacthdwidgets.db.UserDbSchema;
import com.ua.selvirex.contacthdwidgets.db.WidgetDbSchema;
import com.ua.selvirex.contacthdwidgets.db.entity.User;
import com.ua.selvirex.contacthdwidgets.db.entity.Widget;
import com.ua.selvirex.contacthdwidgets.helpers.ReadDataHelper;
import com.ua.selvirex.contacthdwidgets.utils.BytesBitmap;
import com.ua.selvirex.contacthdwidgets.utils.L;
import com.ua.selvirex.contacthdwidgets.utils.RemoteViewBuilder;
import com.ua.selvirex.contacthdwidgets.utils.SortUtils;
import com.ua.selvirex.contacthdwidgets.utils.UIUtils;
import com.ua.selvirex.contacthdwidgets.utils.WidgetDataUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class FolderWidgetPrivider extends AppWidgetProvider {
    /**
     * Provider classes handed to WidgetDataUtils.getWidgetIds, so only ids placed for this
     * provider are refreshed.
     */
    private Class<?>[] widgetClassArray = new Class<?>[]{FolderWidgetPrivider.class};
    private ReadDataHelper readDataHelper = ReadDataHelper.getInstance();
    /**
     * Assigned in onReceive; getUsers and the handler's completion callback read it, so both rely
     * on onReceive having run first on this instance.
     */
    private Context context;
    private AsyncQueryHandler dbHandler;

    @SuppressWarnings("deprecation")
    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);

        // A fresh handler is made per broadcast, and its completion callback uses the context
        // field assigned just below, before any query is started.
        dbHandler = new DbHandler(context.getContentResolver());

        this.context = context;
        // An intent without extras keeps the invalid id, so it refreshes every widget of this
        // provider.
        int widgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
        if (intent.getExtras() != null) {
            widgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }

        String action = intent.getAction();
        // Only these actions trigger a refresh; other actions, such as a widget deletion, are left
        // to the dispatch in super.onReceive.
        if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(action)
                || "com.ua.selvirex.contacthdwidgets.APPWIDGET_REFRESH".equals(action)
                || AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED.equals(action)
                || UIUtils.isPackageReplaceAction(action)
                || UIUtils.isBootCompleteAction(action)) {
            this.refreshWidget(widgetId);
        }
    }

    public void refreshWidget(int widgetId) {
        ArrayList<Integer> widgetIds = WidgetDataUtils.getWidgetIds(widgetClassArray);
        // The invalid id means refresh all; a specific id is refreshed only when it belongs to
        // this provider, so ids of other providers are ignored.
        if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            for (Integer id : widgetIds) {
                getUsers(id);
            }
        } else if (widgetIds.contains(widgetId)) {
            getUsers(widgetId);
        }
    }

    public void getUsers(int widgetId) {
        Widget widget = readDataHelper.getWidget(context, widgetId);
        if (widget != null) {
            // The query keeps only the widget's listed users that have an original photo URI, so
            // users without one are left out of the folder image.
            String where = "(" + readDataHelper.getWhereUserIdList(widget.getUserIds()) + ") and "
                    + UserDbSchema.Columns.ORIGIN_PHOTO_URI + " IS NOT NULL";
            // The Widget goes in as the cookie so onQueryComplete knows which widget the cursor
            // belongs to; when no record is found, nothing is queried and the view is left as it
            // was.
            dbHandler.startQuery(DbHandler.WIDGET_DATA_TOKEN,
                    widget, UserDbSchema.CONTENT_URI, UserDbSchema.Query.PROJECTION,
                    where, null, UserDbSchema.SORT_ORDER_ASC_LIMIT_8);
        }
    }

    /**
     * Static so the handler can call it with just a context; the update is sent to
     * widget.getWidgetId(), so the record must carry its id.
     */
    public static void refreshWidget(Context context, Widget widget, ArrayList<User> users) {
        L.i("FolderWidgetPrivider", "refreshWidgetView");

        AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);

        // A null or zero mask id selects a bitmap composed from the users; any other id selects a
        // mask image, and then the users are not used.
        Bitmap folderBitmap = (widget.getFolderImageMaskId() == null || widget.getFolderImageMaskId().intValue() == 0)
                ? WidgetDataUtils.getPrepareFolderBitmap(context, widget, users, false)
                : WidgetDataUtils.getFolderMaskBitmap(context, widget);
        // The bytes are set on the widget before it is passed to buildFolderWidgetView.
        widget.setFolderPhotoByteArray(BytesBitmap.getBytes(folderBitmap));

        RemoteViews remoteViews = RemoteViewBuilder.buildFolderWidgetView(context, widget);
        widgetManager.updateAppWidget(widget.getWidgetId(), remoteViews);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        // Each deleted id removes its matching rows from the widget table; the id is bound as a
        // selection argument.
        for (int widgetId : appWidgetIds) {
            context.getContentResolver().delete(WidgetDbSchema.CONTENT_URI,
                    WidgetDbSchema.Columns.WIDGET_ID + "=?",
                    new String[]{String.valueOf(widgetId)});
        }
    }

    /**
     * An inner, non-static class, so onQueryComplete can read the outer context field.
     */
    class DbHandler extends AsyncQueryHandler {
        public static final int WIDGET_DATA_TOKEN = 0x1;

        public DbHandler(ContentResolver cr) {
            super(cr);
        }

        @Override
        protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
            // Only WIDGET_DATA_TOKEN is handled; results for any other token are dropped.
            switch (token) {
                case WIDGET_DATA_TOKEN: {
                    Widget widget = (Widget) cookie;
                    HashMap<String, User> userHashMap = User.cursorToUserHashMap(cursor);
                    // SortUtils rebuilds the list from the id-keyed map in the order of the
                    // widget's stored user ids.
                    ArrayList<User> users = SortUtils.getSortedUserList(widget.getUserIds(), userHashMap);
                    refreshWidget(context, widget, users);
                    break;
                }
            }
        }
    }
}
