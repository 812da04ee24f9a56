/*
 * Supplies a widget preview row for each User in a list to an Android adapter-backed view. Each
 * row is inflated from the widget's style layout, filled by
 * EditorWidgetPagerAdapter.refreshSingleOrItemWidgetView, and cached in viewHashMap under the
 * user's id. Later getView calls return the cached row and ignore convertView. setData swaps in a
 * new list, clears the cache and notifies observers.
 */
package com.ua.selvirex.contacthdwidgets.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ua.selvirex.contacthdwidgets.db.entity.User;
import com.ua.selvirex.contacthdwidgets.db.entity.Widget;
import com.ua.selvirex.contacthdwidgets.utils.EditorViewUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class EditorListWidgetAdapter extends BaseAdapter {

    private Activity activity;
    private LayoutInflater inflater;
    private ArrayList<User> users = new ArrayList<>();
    private HashMap<String, View> viewHashMap = new HashMap<>();
    private Widget widget;

    public EditorListWidgetAdapter(Activity activity, Widget widget) {
        this.activity = activity;
        this.widget = widget;

        this.inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public User getItem(int position) {
        return (position < 0 || position >= getCount()) ? null : users.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setData(ArrayList<User> users) {
        this.users = users;
        // Clearing here makes every row rebuild for the new list; otherwise a user whose id
        // already has a cached row would keep that old view.
        viewHashMap.clear();
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view;

        // Every entry must be non-null, because getId is called on it with no check.
        User user = users.get(position);

        if (viewHashMap.containsKey(user.getId())) {
            view = viewHashMap.get(user.getId());
        } else {
            view = inflater.inflate(
                    EditorViewUtils.getWidgetStyleResId(widget.getWidgetStyleId()),
                    parent, false);

            EditorWidgetPagerAdapter.refreshSingleOrItemWidgetView(activity, widget, user, view);

            // Caching by id means the row is inflated and filled only the first time this user is
            // shown after setData.
            viewHashMap.put(user.getId(), view);
        }

        return view;
    }
}
