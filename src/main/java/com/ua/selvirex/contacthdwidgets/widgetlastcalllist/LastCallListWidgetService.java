/*
 * Supplies the rows of a last-call list widget. The factory takes the widget id from the intent
 * and rebuilds its caller list in onCreate and onDataSetChanged. The number of callers comes from
 * the widget record's item-count setting, or is five when no record is found. Rows are cached per
 * user id and rebuilt after every reload.
 */
package com.ua.selvirex.contacthdwidgets.widgetlastcalllist;

import android.annotation.TargetApi;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.ua.selvirex.contacthdwidgets.db.entity.User;
import com.ua.selvirex.contacthdwidgets.db.entity.Widget;
import com.ua.selvirex.contacthdwidgets.helpers.ReadDataHelper;
import com.ua.selvirex.contacthdwidgets.utils.EditorViewUtils;
import com.ua.selvirex.contacthdwidgets.utils.RemoteViewBuilder;

import java.util.ArrayList;
import java.util.HashMap;

@TargetApi(11)
public class LastCallListWidgetService extends RemoteViewsService {
    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new LastCallListRemoteViewsFactory(this.getApplicationContext(), intent);
    }

    class LastCallListRemoteViewsFactory implements RemoteViewsFactory {
        /**
         * Final and reused: refreshData clears and refills it in place.
         */
        private final ArrayList<User> userList = new ArrayList<>();
        private ReadDataHelper readDataHelper = ReadDataHelper.getInstance();
        /**
         * Cache of built rows keyed by user id, emptied on every reload.
         */
        private HashMap<String, RemoteViews> views = new HashMap<>();
        private Context context;
        private int widgetId;
        private Widget widget;

        public LastCallListRemoteViewsFactory(Context context, Intent intent) {
            this.context = context;
            this.widgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }

        @Override
        public void onCreate() {
            refreshData();
        }

        @Override
        public int getCount() {
            return userList.size();
        }

        @Override
        public RemoteViews getViewAt(int position) {
            RemoteViews view;
            if (userList != null && position >= 0 && position < userList.size()) {
                User user = userList.get(position);
                if (user != null) {
                    // Each user's row is built once per reload and then served from the cache.
                    if (views.containsKey(user.getId())) {
                        view = views.get(user.getId());
                    } else {
                        view = RemoteViewBuilder.buildSingleWidgetView(context, widget, user, true);
                        views.put(user.getId(), view);
                    }
                } else {
                    // Error views use the stored widgetId rather than the widget, so they can be
                    // built even when no record was found.
                    view = RemoteViewBuilder.buildErrorWidgetView(context, widgetId);
                }
            } else {
                view = RemoteViewBuilder.buildErrorWidgetView(context, widgetId);
            }
            return view;
        }

        @Override
        public RemoteViews getLoadingView() {
            return null;
        }

        @Override
        public int getViewTypeCount() {
            return 10;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public void onDataSetChanged() {
            refreshData();
        }

        public void refreshData () {
            widget = readDataHelper.getWidget(context, widgetId);
            // Default count used when the widget record is missing.
            int count = 5;
            if (widget != null) {
                // The record's item-count id selects an entry in EditorViewUtils' map, and that
                // entry's count is passed to getUserCallList; for example, an entry with count 10
                // passes 10.
                count = EditorViewUtils.getItemsCountHashMap().get(widget.getLastItemsCountId()).getCount();
            }
            // Unlike the group factory, the cache and list are always cleared and reloaded, even
            // without a record, using the default count.
            views.clear();
            userList.clear();
            userList.addAll(readDataHelper.getUserCallList(context, count));
        }

        @Override
        public void onDestroy() {
            userList.clear();
        }
    }

}
