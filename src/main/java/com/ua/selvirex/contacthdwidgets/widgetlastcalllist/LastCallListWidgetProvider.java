/*
 * Drives the last-call list widget: a qualifying broadcast refreshes one widget id, or every
 * widget of this provider when no id is given. For each widget the stored record is read, and the
 * list view is built, or an error view when no record is found, then applied. After that the
 * collection at R.id.list is notified, so its RemoteViewsFactory reloads the callers through
 * onDataSetChanged. Deleting a widget removes its row from the widget table.
 */
package com.ua.selvirex.contacthdwidgets.widgetlastcalllist;

import android.annotation.TargetApi;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.ua.selvirex.contacthdwidgets.db.WidgetDbSchema;
import com.ua.selvirex.contacthdwidgets.db.entity.Widget;
import com.ua.selvirex.contacthdwidgets.helpers.ReadDataHelper;
import com.ua.selvirex.contacthdwidgets.utils.L;
import com.ua.selvirex.contacthdwidgets.utils.RemoteViewBuilder;
import com.ua.selvirex.contacthdwidgets.utils.UIUtils;
import com.ua.selvirex.contacthdwidgets.utils.WidgetDataUtils;
import com.ua.selvirex.contacthdwidgetspromo.R;

import java.util.ArrayList;

@TargetApi(14)
public class LastCallListWidgetProvider extends AppWidgetProvider {
    /**
     * Only this class is listed, so unlike the group provider no subclass ids are gathered.
     */
    public static Class<?>[] widgetClassArray = new Class<?>[]{LastCallListWidgetProvider.class};
    private final ReadDataHelper readDataHelper = ReadDataHelper.getInstance();
    /**
     * Assigned in onReceive before refreshWidget(int) reads it.
     */
    private Context context;

    @SuppressWarnings("deprecation")
    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);

        this.context = context;
        // An intent without extras keeps the invalid id, so it refreshes all widgets of this
        // provider.
        int widgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
        if (intent.getExtras() != null) {
            widgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }

        String action = intent.getAction();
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
        // Fetched once and shared by every widget refreshed in this pass.
        AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
        if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            for (Integer id : widgetIds) {
                refreshWidget(context, id, widgetManager);
            }
        } else if (widgetIds.contains(widgetId)) {
            refreshWidget(context, widgetId, widgetManager);
        }
    }

    public void refreshWidget(Context context, int widgetId, AppWidgetManager widgetManager) {
        L.i("LastCallListWidgetProvider", "refreshWidgetView. WidgetId: " + widgetId);
        Widget widget = readDataHelper.getWidget(context, widgetId);
        RemoteViews remoteViews;
        // Only a missing record leads to the error view; unlike the group provider, the record's
        // own id is not checked.
        if (widget != null) {
            remoteViews =  RemoteViewBuilder.buildLastCallListView(context, widget);
            widgetManager.updateAppWidget(widgetId, remoteViews);
        } else {
            remoteViews = RemoteViewBuilder.buildErrorWidgetView(context, widgetId);
            widgetManager.updateAppWidget(widgetId, remoteViews);
        }
        // Sent in both branches, so the factory reloads its callers even when the error view was
        // applied.
        widgetManager.notifyAppWidgetViewDataChanged(widgetId, R.id.list);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        // Each deleted id removes its stored rows, with the id bound as a selection argument.
        for (int widgetId : appWidgetIds) {
            context.getContentResolver().delete(WidgetDbSchema.CONTENT_URI,
                    WidgetDbSchema.Columns.WIDGET_ID + "=?",
                    new String[]{String.valueOf(widgetId)});
        }
    }

}
