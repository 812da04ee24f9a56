/*
 * Redraws and cleans up the SMS list widgets. onReceive lets the base class dispatch first and
 * keeps the context. On update, custom refresh, options-changed, package-replace or boot
 * broadcasts it calls refreshWidget with the id from the intent. refreshWidget looks up each id's
 * Widget row, pushes either the list layout or an error layout, then tells the host that the list
 * data changed so the service's factory reloads its items. onDeleted removes the stored rows of
 * removed widgets.
 */
package com.ua.selvirex.contacthdwidgets.widgetlastsmslist;

import android.annotation.TargetApi;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.ua.selvirex.contacthdwidgets.db.WidgetDbSchema;
import com.ua.selvirex.contacthdwidgets.db.entity.Widget;
import com.ua.selvirex.contacthdwidgets.helpers.ReadDataHelper;
import com.ua.selvirex.contacthdwidgets.utils.L;
import com.ua.selvirex.contacthdwidgets.utils.RemoteViewBuilder;
import com.ua.selvirex.contacthdwidgets.utils.UIUtils;
import com.ua.selvirex.contacthdwidgets.utils.WidgetDataUtils;
import com.ua.selvirex.contacthdwidgetspromo.R;

import java.util.ArrayList;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class LastSmsListWidgetProvider extends AppWidgetProvider {

    public static Class<?>[] widgetClassArray = {LastSmsListWidgetProvider.class};

    /**
     * Set on each onReceive and read by refreshWidget(int), so that method works only after
     * onReceive has run on this instance.
     */
    private Context context;

    private final ReadDataHelper readDataHelper = ReadDataHelper.getInstance();

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        this.context = context;

        int widgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

        // Only an intent with extras supplies an id. The standard update broadcast lists its ids
        // under a different extra, so for it widgetId normally stays invalid and every widget is
        // redrawn.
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

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

        // An invalid id means every widget of this type is refreshed
        if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            for (int id : ids) {
                refreshWidget(context, id, appWidgetManager);
            }
        } else {
            // A specific id that is not among the ids returned for widgetClassArray is ignored.
            if (ids.contains(widgetId))
                refreshWidget(context, widgetId, appWidgetManager);
        }
    }

    public void refreshWidget(Context context, int widgetId, AppWidgetManager appWidgetManager) {
        L.i("LastSmsListWidgetProvider", "refreshWidgetView. WidgetId: " + widgetId);

        // A null result means there is no stored settings row for this id, which gets the error
        // layout below.
        Widget widget = readDataHelper.getWidget(context, widgetId);

        if (widget != null)
            appWidgetManager.updateAppWidget(widgetId, RemoteViewBuilder.buildLastSmsListView(context, widget));
        else
            appWidgetManager.updateAppWidget(widgetId, RemoteViewBuilder.buildErrorWidgetView(context, widgetId));

        // Sent after the new views are pushed so the list collection reloads, in both branches.
        appWidgetManager.notifyAppWidgetViewDataChanged(widgetId, R.id.list);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);

        // Runs one delete per removed id, matching the widget id column against the id passed as a
        // string argument.
        for (int widgetId : appWidgetIds)
            context.getContentResolver().delete(WidgetDbSchema.CONTENT_URI,
                    WidgetDbSchema.Columns.WIDGET_ID + "=?", new String[]{String.valueOf(widgetId)});
    }
}
