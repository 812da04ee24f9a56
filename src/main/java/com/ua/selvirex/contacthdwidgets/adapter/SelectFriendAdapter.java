/*
 * Adapts a list of SocialFriend to ListView rows, loading each small photo with Picasso. A
 * ViewHolder kept in the row's tag lets recycled rows skip the view lookups.
 */
package com.ua.selvirex.contacthdwidgets.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.ua.selvirex.contacthdwidgets.models.SocialFriend;
import com.ua.selvirex.contacthdwidgetspromo.R;

import java.util.ArrayList;

/**
 * List adapter for social friends: one row per friend with photo and name.
 */
public class SelectFriendAdapter extends BaseAdapter implements ListAdapter {

    /**
     * Kept as the context that Picasso loads are bound to.
     */
    private Activity activity;
    private ArrayList<SocialFriend> friendsList;
    private LayoutInflater inflater;

    public SelectFriendAdapter(Activity activity, ArrayList<SocialFriend> friendsList) {
        this.activity = activity;
        // The list is held as given, not copied; the activity sorts it before it arrives.
        this.friendsList = friendsList;
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return friendsList.size();
    }

    @Override
    public SocialFriend getItem(int position) {
        return friendsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, so they change if the list order changes.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;

        if (view == null) {
            view = inflater.inflate(R.layout.list_item_select_friend, parent, false);
            holder = new ViewHolder();
            holder.photo = (ImageView) view.findViewById(R.id.photo);
            holder.name = (TextView) view.findViewById(R.id.name);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        SocialFriend friend = getItem(position);
        holder.name.setText(friend.getName());

        // Picasso shows the placeholder until the photo arrives. For a recycled view, it drops the
        // earlier row's request in favour of this one.
        if (!TextUtils.isEmpty(friend.getSmallPhotoUrl())) {
            Picasso.with(activity).load(friend.getSmallPhotoUrl()).placeholder(R.drawable.no_photo).into(holder.photo);
        } else {
            // With no URL, the recycled view's pending request is cancelled first, so an earlier
            // friend's photo cannot land here after the placeholder is set.
            Picasso.with(activity).cancelRequest(holder.photo);
            holder.photo.setImageResource(R.drawable.no_photo);
        }

        return view;
    }

    static class ViewHolder {
        ImageView photo;
        TextView name;
    }
}
