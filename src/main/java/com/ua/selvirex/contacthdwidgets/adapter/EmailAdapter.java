/*
 * Backs a list of one contact's e-mail addresses. The list view calls getCount and getView, which
 * read the address list kept from the constructor and fill recycled rows through a cached
 * ViewHolder.
 */
package com.ua.selvirex.contacthdwidgets.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.ua.selvirex.contacthdwidgetspromo.R;

import java.util.ArrayList;

/**
 * List adapter for one contact's e-mail addresses, one row per address. Taps are handled by the
 * list's item click listener.
 */
public class EmailAdapter extends BaseAdapter implements ListAdapter {

    private Activity activity;
    /**
     * The caller's list, held by reference and not copied; a null list makes getCount throw.
     */
    private ArrayList<String> emailList;
    private LayoutInflater inflater;

    public EmailAdapter(Activity context, String lookupKey, ArrayList<String> dataList) {
        activity = context;
        this.emailList = dataList;
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return emailList.size();
    }

    @Override
    public String getItem(int position) {
        return emailList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Rows have no stable ids, so the position serves as the id.
        return position;
    }

    /**
     * Rows are recycled and the holder lives in the row's tag.
     */
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;

        if (view == null) {
            holder = new ViewHolder();
            // Passing the parent with attach set to false gives the row the list's layout params
            // and leaves adding the row to the list.
            view = inflater.inflate(R.layout.list_item_email, parent, false);
            holder.email = (TextView) view.findViewById(R.id.email);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.email.setText(emailList.get(position));

        return view;
    }

    public static class ViewHolder {
        TextView email;
    }

}
