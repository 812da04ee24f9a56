/*
 * Feeds the rows of an SMS list widget's collection. onGetViewFactory creates one factory per
 * intent, bound to the widget id in that intent. onCreate and onDataSetChanged both call
 * refreshData. refreshData reloads the widget's settings, takes the item count from them (five
 * without settings), and replaces smsList with that many users from ReadDataHelper. getViewAt
 * turns each user into a row view and caches views by user id until the next refresh. It falls
 * back to an error view for bad positions or null users.
 */
package com.ua.selvirex.contacthdwidgets.widgetlastsmslist;

import android.annotation.TargetApi;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.ua.selvirex.contacthdwidgets.db.entity.User;
import com.ua.selvirex.contacthdwidgets.db.entity.Widget;
import com.ua.selvirex.contacthdwidgets.helpers.ReadDataHelper;
import com.ua.selvirex.contacthdwidgets.utils.EditorViewUtils;
import com.ua.selvirex.contacthdwidgets.utils.RemoteViewBuilder;

import java.util.ArrayList;
import java.util.HashMap;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class LastSmsListWidgetService extends RemoteViewsService {

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new LastSmsListRemoteViewsFactory(this.getApplicationContext(), intent);
    }

    class LastSmsListRemoteViewsFactory implements RemoteViewsFactory {

        private Context context;
        private Widget widget;

        private int widgetId;

        /**
         * Final and reused; refreshData clears and refills it, so getCount reflects the latest
         * load.
         */
        private final ArrayList<User> smsList = new ArrayList<>();

        private ReadDataHelper readDataHelper = ReadDataHelper.getInstance();

        // Built item views cached by user id
        private HashMap<String, RemoteViews> views = new HashMap<>();

        public LastSmsListRemoteViewsFactory(Context context, Intent intent) {
            this.context = context;
            widgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
        }

        @Override
        public void onCreate() {
            refreshData();
        }

        @Override
        public int getCount() {
            return smsList.size();
        }

        @Override
        public RemoteViews getViewAt(int position) {

            RemoteViews remoteView;

            if (smsList == null || (position < 0) || (position >= smsList.size())) {
                remoteView = RemoteViewBuilder.buildErrorWidgetView(context, widgetId);
            } else {
                User user = smsList.get(position);
                if (user != null) {
                    // Views are cached by user id, not by position, so two entries with the same
                    // id share one view.
                    if (views.containsKey(user.getId())) {
                        remoteView = views.get(user.getId());
                    } else {
                        remoteView = RemoteViewBuilder.buildSingleWidgetView(context, widget, user, true);
                        views.put(user.getId(), remoteView);
                    }
                } else {
                    remoteView = RemoteViewBuilder.buildErrorWidgetView(context, widgetId);
                }
            }

            return remoteView;
        }

        @Override
        public RemoteViews getLoadingView() {
            // Returning null makes the host show its default loading view.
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
            // Runs after the provider calls notifyAppWidgetViewDataChanged for this widget's list.
            refreshData();
        }

        public void refreshData() {
            widget = readDataHelper.getWidget(context, widgetId);

            int itemsCount = 5;

            if (widget != null) {
                // The stored count id must be a key of the map from EditorViewUtils, since the
                // lookup result is used without a null check.
                itemsCount = EditorViewUtils.getItemsCountHashMap().get(widget.getLastItemsCountId()).getCount();
            }

            // The cache is emptied together with the list, so rows built from old settings or old
            // messages are not reused.
            views.clear();
            smsList.clear();
            smsList.addAll(readDataHelper.getUserSmsList(context, itemsCount));
        }

        @Override
        public void onDestroy() {
            smsList.clear();
        }
    }
}
