/*
 * Redraws single-contact widgets for the seven provider classes in widgetClassArray. onReceive
 * creates a fresh DbHandler and stores the context. On update, custom refresh, options-changed,
 * package-replace or boot broadcasts it refreshes the intent's id, or every id when none is given.
 * For each id, getUser loads the Widget row and starts an asynchronous user query, passing the
 * Widget as the cookie. DbHandler.onQueryComplete turns the cursor into a User and calls the
 * static refreshWidget, or pushes an error view when no user comes back. onDeleted removes the
 * rows of removed widgets.
 */
package com.ua.selvirex.contacthdwidgets.widgetsingle;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.widget.RemoteViews;

import com.ua.selvirex.contacthdwidgets.db.UserDbSchema;
import com.ua.selvirex.contacthdwidgets.db.WidgetDbSchema;
import com.ua.selvirex.contacthdwidgets.db.entity.User;
import com.ua.selvirex.contacthdwidgets.db.entity.Widget;
import com.ua.selvirex.contacthdwidgets.helpers.ReadDataHelper;
import com.ua.selvirex.contacthdwidgets.utils.L;
import com.ua.selvirex.contacthdwidgets.utils.RemoteViewBuilder;
import com.ua.selvirex.contacthdwidgets.utils.UIUtils;
import com.ua.selvirex.contacthdwidgets.utils.WidgetDataUtils;

import java.util.ArrayList;

public class WidgetProvider extends AppWidgetProvider {

    /**
     * Replaced on every onReceive; getUser needs it, so getUser must run after onReceive.
     */
    private AsyncQueryHandler dbHandler;
    private Context context;

    /**
     * Subclass providers handled together; a specific id is refreshed only if it belongs to one of
     * them.
     */
    private Class<?>[] widgetClassArray = {Widget1x1Provider.class, Widget2x1Provider.class,
            Widget2x2Provider.class, Widget4x1Provider.class, Widget4x2Provider.class,
            Widget4x3Provider.class, WidgetLockscreenProvider.class};

    private final ReadDataHelper readDataHelper = ReadDataHelper.getInstance();

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);

        // Created before the refresh because getUser uses it. AsyncQueryHandler delivers
        // onQueryComplete on the thread that created it.
        dbHandler = new DbHandler(context.getContentResolver());

        this.context = context;

        int widgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

        if (intent.getExtras() != null)
            widgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);

        String action = intent.getAction();

        if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(action) ||
                "com.ua.selvirex.contacthdwidgets.APPWIDGET_REFRESH".equals(action) ||
                AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED.equals(action) ||
                UIUtils.isPackageReplaceAction(action) ||
                UIUtils.isBootCompleteAction(action)) {

            refreshWidget(widgetId);

        }
    }

    public void refreshWidget(final int widgetId) {
        ArrayList<Integer> ids = WidgetDataUtils.getWidgetIds(widgetClassArray);

        // An invalid id means every single-contact widget is refreshed
        if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            for (int id : ids) {
                getUser(id);
            }
        } else {
            if (ids.contains(widgetId))
                getUser(widgetId);
        }
    }

    public void getUser(int widgetId) {
        Widget widget = readDataHelper.getWidget(context, widgetId);

        // Without a row or a widget id, no query is made and the error view is pushed straight
        // away. Otherwise token 1 routes the result to case 1 in DbHandler, with the whole
        // getUserIds string bound as the single ID value.
        if (widget == null || widget.getWidgetId() == null) {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            appWidgetManager.updateAppWidget(widgetId, RemoteViewBuilder.buildErrorWidgetView(context, widgetId));
        } else {
            // The widget travels as the query cookie to onQueryComplete
            dbHandler.startQuery(1, widget, UserDbSchema.CONTENT_URI, UserDbSchema.Query.PROJECTION,
                    UserDbSchema.Columns.ID + "=?",
                    new String[]{widget.getUserIds()}, null);
        }
    }

    /**
     * Static so that DbHandler can call it with the outer context; it passes false where the list
     * service's rows pass true.
     */
    public static void refreshWidget(Context context, Widget widget, User user) {
        L.i("WidgetProvider", "refreshWidgetView. WidgetId: " + widget.getWidgetId());

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

        RemoteViews remoteViews = RemoteViewBuilder.buildSingleWidgetView(context, widget, user, false);

        // A null view skips the update, so the widget keeps what it displayed before.
        if (remoteViews != null)
            appWidgetManager.updateAppWidget(widget.getWidgetId(), remoteViews);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        L.i("WidgetProvider", "onDeleted: " + appWidgetIds);

        super.onDeleted(context, appWidgetIds);

        // Deletes the stored settings row of each removed id, matching the id passed as a string
        // argument.
        for (int widgetId : appWidgetIds)
            context.getContentResolver().delete(WidgetDbSchema.CONTENT_URI,
                    WidgetDbSchema.Columns.WIDGET_ID + "=?", new String[]{String.valueOf(widgetId)});
    }

    class DbHandler extends AsyncQueryHandler {

        public DbHandler(ContentResolver cr) {
            super(cr);
        }

        @Override
        protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
            // Only token 1, which getUser uses, is handled; results for other tokens are dropped.
            switch (token) {
                case 1:
                    Widget widget = (Widget) cookie;
                    // A null User leads to the error view for the cookie widget's id.
                    User user = User.cursorToUser(cursor);

                    if (user != null)
                        refreshWidget(context, widget, user);
                    else {
                        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                        appWidgetManager.updateAppWidget(widget.getWidgetId(), RemoteViewBuilder.buildErrorWidgetView(context, widget.getWidgetId()));
                    }
                    break;
            }
        }
    }
}
