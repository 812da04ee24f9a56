/*
 * Backs a list of users, each row showing the user's small photo cut to a fixed mask shape plus
 * the user's name. The mask bitmap is loaded once in the constructor and reused for every row.
 * setData swaps in a new list, empties the bitmap cache's file cache and asks the list to redraw.
 * getView then fills recycled row views from the new list.
 */
package com.ua.selvirex.contacthdwidgets.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ua.selvirex.contacthdwidgets.db.entity.Mask;
import com.ua.selvirex.contacthdwidgets.db.entity.User;
import com.ua.selvirex.contacthdwidgets.utils.BitmapCacheManager;
import com.ua.selvirex.contacthdwidgets.utils.BitmapProcessingManager;
import com.ua.selvirex.contacthdwidgets.utils.EditorViewUtils;
import com.ua.selvirex.contacthdwidgets.utils.WidgetDataUtils;
import com.ua.selvirex.contacthdwidgetspromo.R;

import java.util.ArrayList;

public class UsersPhotoAdapter extends BaseAdapter {
    private Activity activity;

    private BitmapProcessingManager bitmapProcessingManager = BitmapProcessingManager.getInstance();
    private BitmapCacheManager bitmapCacheManager = BitmapCacheManager.getInstance();

    /**
     * Mask with key 1 from EditorViewUtils, loaded once; its width and height are also the output
     * size of every masked photo.
     */
    private Bitmap maskBitmap;
    private LayoutInflater inflater;

    /**
     * Starts empty, so getCount is 0 until setData is called.
     */
    private ArrayList<User> users = new ArrayList<>();

    public UsersPhotoAdapter(Activity activity) {
        this.activity = activity;
        Mask mask = EditorViewUtils.getMaskHashMap().get(1);
        maskBitmap = bitmapCacheManager.getBitmapFromResource(activity, mask.getResId());
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public User getItem(int i) {
        // Out-of-range positions give null instead of throwing, e.g. getItem(-1) or
        // getItem(getCount()).
        return i >= 0 && i < getCount() ? users.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        // The row position serves as the id, so ids do not follow a user when setData reorders the
        // list.
        return i;
    }

    public void setData(ArrayList<User> users) {
        // Keeps the caller's list itself, not a copy; the file cache is cleared before
        // notifyDataSetChanged, so the redraw that follows starts from an empty file cache.
        this.users = users;
        bitmapCacheManager.clearFileCache();
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup container) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_open_folder, container, false);
            convertView.setTag(holder = new ViewHolder());
            holder.photo = (ImageView) convertView.findViewById(R.id.photo);
            holder.name = (TextView) convertView.findViewById(R.id.name);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        User user = users.get(position);

        // Asks for the small photo size; the no_photo drawable id is passed to the cache loader
        // along with the URI.
        Uri photoUri = WidgetDataUtils.getPhotoUriBySizeType(user, User.PhotoSize.small.toString(), false);
        Bitmap sourceBitmap = bitmapCacheManager.getBitmapFromFile(activity, photoUri, R.drawable.no_photo);
        Bitmap resultBitmap = bitmapProcessingManager.getBitmapByMask(sourceBitmap, maskBitmap, maskBitmap.getWidth(), maskBitmap.getHeight());
        holder.photo.setImageBitmap(resultBitmap);

        if (!TextUtils.isEmpty(user.getName())) {
            holder.name.setText(user.getName());
            // Set VISIBLE explicitly because a recycled row may still be GONE from an earlier user
            // with no name.
            holder.name.setVisibility(View.VISIBLE);
        } else {
            holder.name.setVisibility(View.GONE);
        }

        return convertView;
    }

    static class ViewHolder {
        ImageView photo;
        TextView name;
    }
}
