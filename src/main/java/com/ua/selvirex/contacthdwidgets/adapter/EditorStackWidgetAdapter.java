package com.ua.selvirex.contacthdwidgets.adapter;

import android.app.Activity;

import com.ua.selvirex.contacthdwidgets.db.entity.Widget;

/**
 * Adapter of the stack widget preview's StackView: one card per user, built and cached exactly as
 * the group preview's rows are.
 */
public class EditorStackWidgetAdapter extends EditorGroupWidgetAdapter {

    public EditorStackWidgetAdapter(Activity activity, Widget widget) {
        super(activity, widget);
    }
}
