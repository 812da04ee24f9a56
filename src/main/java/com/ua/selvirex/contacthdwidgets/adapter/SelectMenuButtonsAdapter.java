/*
 * Lists caller-built views as they are and hands each one back for its position instead of
 * inflating rows, with fixed vertical padding.
 */
package com.ua.selvirex.contacthdwidgets.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import java.util.ArrayList;

public class SelectMenuButtonsAdapter extends BaseAdapter implements ListAdapter {

    private ArrayList<View> menuButtons;

    public SelectMenuButtonsAdapter(Activity context, ArrayList<View> menuButtons) {
        this.menuButtons = menuButtons;
    }

    @Override
    public int getCount() {
        return menuButtons.size();
    }

    @Override
    public View getItem(int position) {
        return menuButtons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Ignores the recycled view and returns the stored one. The padding is set again on every
     * call, 10 pixels top and bottom.
     */
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        view = menuButtons.get(position);
        view.setPadding(0, 10, 0, 10);
        return view;
    }

}
