/*
 * Supplies widget preview rows to an Android adapter-backed view from a list of User entries,
 * where an entry may be null. Each row is inflated from the widget's style layout and filled by
 * EditorWidgetPagerAdapter.refreshSingleOrItemWidgetView, then cached in viewHashMap, users by id
 * and null slots by position. Cached views are returned instead of recycling convertView, and
 * setData clears the cache so a new user list gets freshly built rows.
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

public class EditorGroupWidgetAdapter extends BaseAdapter {

    private Activity activity;
    private LayoutInflater inflater;
    private ArrayList<User> users = new ArrayList<>();
    /**
     * Keys are user ids or position strings; for example, setData with [userA, null] caches row 0
     * under userA's id and row 1 under "1".
     */
    private HashMap<String, View> viewHashMap = new HashMap<>();
    private Widget widget;

    public EditorGroupWidgetAdapter(Activity activity, Widget widget) {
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
        // Returns null outside the valid range instead of throwing.
        return (position < 0 || position >= getCount()) ? null : users.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setData(ArrayList<User> users) {
        // Keeps the caller's list object itself, so later changes to that list show up here.
        this.users = users;
        // Cleared before notifyDataSetChanged so the redraw builds rows for the new users instead
        // of returning rows cached for the old ones.
        viewHashMap.clear();
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view;

        // No range check here, unlike getItem; the entry itself may be null, which selects the
        // position-keyed branch.
        User user = users.get(position);

        if (user != null) {

            if (viewHashMap.containsKey(user.getId())) {
                view = viewHashMap.get(user.getId());
            } else {
                view = inflater.inflate(
                        EditorViewUtils.getWidgetStyleResId(widget.getWidgetStyleId()),
                        parent, false);

                // The row is filled once and then reused from the cache, so it reflects the user
                // at the time it was built.
                EditorWidgetPagerAdapter.refreshSingleOrItemWidgetView(activity, widget, user, view);

                viewHashMap.put(user.getId(), view);
            }

        } else {

            // Empty slots are cached by their position
            if (viewHashMap.containsKey("" + position)) {
                view = viewHashMap.get("" + position);
            } else {

                view = inflater.inflate(
                        EditorViewUtils.getWidgetStyleResId(widget.getWidgetStyleId()),
                        parent, false);

                // The null user is passed through unchanged, producing an empty-slot row for this
                // position.
                EditorWidgetPagerAdapter.refreshSingleOrItemWidgetView(activity, widget, user, view);

                viewHashMap.put("" + position, view);
            }


        }

        return view;
    }
}
