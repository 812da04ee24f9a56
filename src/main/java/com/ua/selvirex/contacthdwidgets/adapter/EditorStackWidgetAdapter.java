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

/**
 * Adapter of the stack widget preview's StackView: one card per user, built from the widget's item
 * style. Views are cached per user id (empty slots by position) until setData clears the cache;
 * convertView is never used.
 */
public class EditorStackWidgetAdapter extends BaseAdapter {

    private Activity activity;
    private LayoutInflater inflater;
    private ArrayList<User> users = new ArrayList<>();
    private HashMap<String, View> viewHashMap = new HashMap<>();
    private Widget widget;

    public EditorStackWidgetAdapter(Activity activity, Widget widget) {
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
        return (long) position;
    }

    /**
     * Keeps the caller's list and drops every cached view, so cards are inflated again with the
     * widget's current style.
     */
    public void setData(ArrayList<User> users) {
        this.users = users;
        viewHashMap.clear();
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        User user = users.get(position);
        // A null entry is an empty slot: it still gets a card, built for a null user and cached
        // under its position.
        String key = (user != null) ? user.getId() : "" + position;

        View view = viewHashMap.get(key);
        if (view == null) {
            view = inflater.inflate(EditorViewUtils.getWidgetStyleResId(widget.getWidgetStyleId()),
                    parent, false);
            EditorWidgetPagerAdapter.refreshSingleOrItemWidgetView(activity, widget, user, view);
            viewHashMap.put(key, view);
        }
        return view;
    }
}
