/*
 * Supplies the rows of a group widget's collection view. The platform asks the service for a
 * factory for each intent. The factory reads the widget id from the intent extras, loads the
 * Widget and its users in onCreate and again in onDataSetChanged, and serves one row per user. Row
 * views are cached by user id, and the cache is emptied on each reload that finds a record, so
 * changed user data is rebuilt after the provider reports a data change.
 */
package com.ua.selvirex.contacthdwidgets.widgetgroup;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.ua.selvirex.contacthdwidgets.db.entity.User;
import com.ua.selvirex.contacthdwidgets.db.entity.Widget;
import com.ua.selvirex.contacthdwidgets.helpers.ReadDataHelper;
import com.ua.selvirex.contacthdwidgets.utils.RemoteViewBuilder;

import java.util.ArrayList;
import java.util.HashMap;

public class GroupWidgetService extends RemoteViewsService {
    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new GridRemoteViewsFactory(this.getApplicationContext(), intent);
    }

    class GridRemoteViewsFactory implements RemoteViewsFactory {
        /**
         * Final and reused: refreshData clears and refills this list rather than replacing it.
         */
        private final ArrayList<User> userList = new ArrayList<>();
        private ReadDataHelper readDataHelper = ReadDataHelper.getInstance();
        /**
         * Cache of built rows keyed by user id, so each user's view is built once per reload.
         */
        private HashMap<String, RemoteViews> views = new HashMap<>();
        private Context context;
        private int widgetId;
        private Widget widget;

        public GridRemoteViewsFactory(Context context, Intent intent) {
            this.context = context;
            // Read once, so this factory serves the same widget for its whole life.
            this.widgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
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
            // A position outside the list, or a null entry, yields the error view built for the
            // current widget's id.
            if (userList != null && position >= 0 && position < userList.size()) {
                User user = userList.get(position);
                if (user != null) {
                    // A cache miss builds the row and stores it; later calls for the same user
                    // return that same view.
                    view = views.get(user.getId());
                    if (view == null) {
                        view = RemoteViewBuilder.buildSingleWidgetView(context, widget, user, true);
                        views.put(user.getId(), view);
                    }
                } else {
                    view = RemoteViewBuilder.buildErrorWidgetView(context, widget.getWidgetId());
                }
            } else {
                view = RemoteViewBuilder.buildErrorWidgetView(context, widget.getWidgetId());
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
            // When no record is found, the previous users and cached views are kept, so the
            // collection goes on showing the old rows.
            if (widget != null) {
                views.clear();
                userList.clear();
                userList.addAll(readDataHelper.getUsers(context, widget.getUserIds()));
            }
        }

        @Override
        public void onDestroy() {
            userList.clear();
        }
    }
}
