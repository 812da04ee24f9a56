/*
 * Shows contacts with a photo, name and checkbox and tracks which ones are picked, storing each
 * pick by lookup key rather than by position. Tapping a row goes through selectUser, which flips
 * both the stored key and the row's checkbox. selectAll and unselectAll change only the key list
 * and then redraw. getView ticks a checkbox only when its key is in that list. Photos are decoded
 * at most once per lookup key and kept in a map, with a bundled placeholder standing in for a
 * missing or unreadable photo.
 */
package com.ua.selvirex.contacthdwidgets.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.ua.selvirex.contacthdwidgets.db.entity.User;
import com.ua.selvirex.contacthdwidgetspromo.R;

import java.util.ArrayList;
import java.util.HashMap;

public class SelectContactsAdapter extends BaseAdapter implements ListAdapter {

    private Activity activity;
    /**
     * Lookup keys of the selected users
     */
    private ArrayList<String> selectedUserIdList = new ArrayList<>();
    private ArrayList<User> users;
    private LayoutInflater inflater;
    /**
     * Decoded once in the constructor and shared by every row that has no usable photo.
     */
    private Bitmap noPhotoBitmap;

    public SelectContactsAdapter(Activity context, ArrayList<User> dataList) {
        activity = context;
        this.users = dataList;
        noPhotoBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.no_photo);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows instead of failing.
        return users != null ? users.size() : 0;
    }

    @Override
    public User getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;

        if (view == null) {
            view = inflater.inflate(R.layout.list_item_select_contact, parent, false);

            holder = new ViewHolder();
            holder.photo = (ImageView) view.findViewById(R.id.photo);
            holder.name = (TextView) view.findViewById(R.id.name);
            holder.checkBox = (CheckBox) view.findViewById(R.id.checkBox);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        User user = users.get(position);
        holder.name.setText(user.getName());

        // The checkbox is driven only by the key list, so a recycled row never carries over a tick
        // from the contact it showed before.
        holder.checkBox.setChecked(selectedUserIdList.contains(user.getLookupKey()));

        // A cached entry may be the placeholder, so a photo that failed once is not decoded again
        // on later scrolls.
        if (userPhotoHashMap.containsKey(user.getLookupKey())) {
            holder.photo.setImageBitmap(userPhotoHashMap.get(user.getLookupKey()));
        } else {
            // File type
            Bitmap bitmap = null;
            if (!TextUtils.isEmpty(user.getImportedPhotoUri())) {
                // Any failure while reading the imported URI is printed and swallowed; the row
                // then falls through to the placeholder.
                try {
                    bitmap = MediaStore.Images.Media.getBitmap(activity.getContentResolver(), Uri.parse(user.getImportedPhotoUri()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (bitmap == null) {
                bitmap = noPhotoBitmap;
            }

            holder.photo.setImageBitmap(bitmap);

            userPhotoHashMap.put(user.getLookupKey(), bitmap);
        }

        return view;
    }

    /**
     * @return lookup keys of the selected users
     */
    public ArrayList<String> getSelectedUserIdList() {
        return selectedUserIdList;
    }

    public int getSelectedUsersCount() {
        return selectedUserIdList.size();
    }

    /**
     * Flips the key and the checkbox separately, so the two stay in step only while the checkbox
     * already matched the list. Nothing happens if the user is null or the view has no checkbox;
     * position is not read.
     */
    public void selectUser(View view, User user, int position) {
        CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkBox);
        if (user != null && checkBox != null) {
            String lookupKey = user.getLookupKey();
            if (selectedUserIdList.contains(lookupKey)) {
                selectedUserIdList.remove(lookupKey);
            } else {
                selectedUserIdList.add(lookupKey);
            }
            checkBox.setChecked(!checkBox.isChecked());
        }
    }

    /**
     * Clears first, then adds every user's key, so calling it twice leaves each key in once. The
     * redraw then ticks every visible checkbox.
     */
    public void selectAll() {
        selectedUserIdList.clear();
        for (User user : users) {
            selectedUserIdList.add(user.getLookupKey());
        }
        notifyDataSetChanged();
    }

    /**
     * Skips the redraw when nothing is selected.
     */
    public void unselectAll() {
        if (selectedUserIdList.size() > 0) {
            selectedUserIdList.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Photos decoded for this list, keyed by lookup key. Held by this adapter only, so they go
     * with it when the list is replaced or the screen closes.
     */
    private HashMap<String, Bitmap> userPhotoHashMap = new HashMap<>();

    public static class ViewHolder {
        private TextView name;
        private ImageView photo;
        private CheckBox checkBox;
    }
}
