/*
 * Shows widget profiles, each with a photo, a name, a selection mark, edit and delete icons, and a
 * two-column grid of the contact types that user has. In single-widget mode a pick replaces the
 * whole selection. Otherwise each pick toggles one id. The id list passed in is mutated in place,
 * so the caller sees every change. A single click listener from the caller serves photos, edit and
 * delete icons, and grid cells. Each bind stores the position, user id or contact type on those
 * views as tags, so the listener can tell which one was hit. getActualSelectedUserIds gives the
 * final pick as an underscore-joined string.
 */
package com.ua.selvirex.contacthdwidgets.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ua.selvirex.contacthdwidgets.db.entity.User;
import com.ua.selvirex.contacthdwidgets.enums.ContactType;
import com.ua.selvirex.contacthdwidgets.utils.BitmapCacheManager;
import com.ua.selvirex.contacthdwidgets.utils.BitmapProcessingManager;
import com.ua.selvirex.contacthdwidgets.utils.Preferences;
import com.ua.selvirex.contacthdwidgets.utils.WidgetDataUtils;
import com.ua.selvirex.contacthdwidgetspromo.R;

import java.util.List;

public class SelectWidgetProfileAdapter extends ArrayAdapter<User> {

    private Activity activity;
    private Preferences preferences = Preferences.getInstance();
    private List<User> users;
    private LayoutInflater inflater;
    private BitmapProcessingManager bitmapProcessingManager = BitmapProcessingManager.getInstance();
    /**
     * Public and static, so every instance and any outside code share this one cache.
     */
    public static BitmapCacheManager bitmapCacheManager = BitmapCacheManager.getInstance();
    private boolean isSingleWidget = true;
    private List<String> selectedUserIdList;
    private View.OnClickListener clickListener;

    public SelectWidgetProfileAdapter(Activity context, List<User> data, List<String> selectedUserIdList,
                                      boolean isSingleWidget, View.OnClickListener clickListener) {
        super(context, R.layout.list_item_select_widget_profile, data);
        this.activity = context;
        this.users = data;
        this.selectedUserIdList = selectedUserIdList;
        this.isSingleWidget = isSingleWidget;
        this.clickListener = clickListener;
        inflater = LayoutInflater.from(context);
    }

    /**
     * getCount and getItem read this adapter's own list, so setData replaces what is shown.
     */
    @Override
    public int getCount() {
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

    public void setData(List<User> data) {
        this.users = data;
        notifyDataSetChanged();
    }

    public List<User> getData() {
        return this.users;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;

        if (view == null) {
            view = inflater.inflate(R.layout.list_item_select_widget_profile, parent, false);

            holder = new ViewHolder();
            holder.photo = (ImageView) view.findViewById(R.id.photo);
            holder.name = (TextView) view.findViewById(R.id.name);
            holder.deleteButton = (ImageView) view.findViewById(R.id.deleteButton);
            holder.editButton = (ImageView) view.findViewById(R.id.editButton);
            holder.checkBox = (ImageView) view.findViewById(R.id.checkBox);
            holder.availableContactTypeLayout = (LinearLayout) view.findViewById(R.id.availableContactTypeLayout);

            // Listeners are attached once when the row is created; which item a click refers to
            // comes from the tags reset on every bind below.
            holder.photo.setOnClickListener(clickListener);
            holder.editButton.setOnClickListener(clickListener);
            holder.deleteButton.setOnClickListener(clickListener);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        User user = users.get(position);
        holder.name.setText(user.getName());

        // Image
        if (user.isHaveImage()) {
            // Loads the middle-size photo through the cache and falls back to the bundled no_photo
            // image when the file can't be used.
            Uri photoUri = WidgetDataUtils.getPhotoUriBySizeType(user, User.PhotoSize.middle.toString(), false);
            Bitmap bitmap = bitmapCacheManager.getBitmapFromFile(activity, photoUri, R.drawable.no_photo);
            holder.photo.setImageBitmap(bitmap);
        } else {
            Bitmap bitmap = bitmapCacheManager.getBitmapFromResource(activity, R.drawable.no_photo);
            holder.photo.setImageBitmap(bitmap);
        }
        // Photo carries both the position and the row view, so the listener can find the row's
        // other child views; edit carries the user id and delete the position.
        holder.photo.setTag(R.id.position, position);
        holder.photo.setTag(R.id.view, view);
        holder.editButton.setTag(user.getId());
        holder.deleteButton.setTag(position);

        // In single-widget mode every row shows as not selected, whatever the id list holds.
        if (isSingleWidget) {
            holder.checkBox.setBackgroundResource(R.drawable.profile_not_selected);
        } else {
            if (selectedUserIdList.contains(user.getId())) {
                holder.checkBox.setBackgroundResource(R.drawable.profile_selected);
            } else {
                holder.checkBox.setBackgroundResource(R.drawable.profile_not_selected);
            }
        }
        holder.checkBox.setVisibility(View.VISIBLE);

        buildAvailableContactTypeList(holder.availableContactTypeLayout, user);

        return view;
    }

    /**
     * Lays out available types two per row. A new row is inflated for the 1st, 3rd and 5th type
     * found, and the 2nd, 4th and so on fill column 2 of the row before. With three available
     * types A, B, C: A fills column 1 of row 1, which sets isFirstFilled, then B fills column 2
     * and sets isSecondFilled. C then opens row 2, which resets isSecondFilled, and row 2's second
     * column keeps whatever its layout holds. Types are visited in the order of getSortedValues.
     */
    public void buildAvailableContactTypeList(LinearLayout linearLayout, User user) {
        // Reset
        linearLayout.removeAllViews();

        // Filling
        boolean isFirstFilled = false;
        boolean isSecondFilled = false;

        ContactType[] contactTypes = ContactType.getSortedValues();
        LinearLayout columnLayout2 = null;
        TextView text2 = null;
        ImageView icon2 = null;

        for (ContactType contactType : contactTypes) {
            int iconId = contactType.getWidgetImageResId();
            if (ContactType.hasContactType(contactType, user)) {
                Bitmap resource = bitmapCacheManager.getBitmapFromResource(activity, iconId);
                // Each icon is tinted with the color its contact type defines.
                Bitmap tintedIcon = bitmapProcessingManager.getFillinColorBitmap(resource, this.activity.getResources().getColor(
                        contactType.getColorResId()));

                if (isFirstFilled && !isSecondFilled) {
                    columnLayout2.setTag(R.id.contact_type, contactType);
                    columnLayout2.setTag(R.id.user_id, user.getId());
                    columnLayout2.setOnClickListener(clickListener);

                    icon2.setImageBitmap(tintedIcon);
                    text2.setText(ContactType.getGeneralDataByContactType(activity, contactType, user));

                    isSecondFilled = true;
                } else {
                    View contactTypeRowView = inflater.inflate(R.layout.list_item_contact_type_row, linearLayout, false);
                    LinearLayout columnLayout1 = (LinearLayout) contactTypeRowView.findViewById(R.id.column1Layout);
                    columnLayout2 = (LinearLayout) contactTypeRowView.findViewById(R.id.column2Layout);
                    TextView text1 = (TextView) contactTypeRowView.findViewById(R.id.text1);
                    text2 = (TextView) contactTypeRowView.findViewById(R.id.text2);
                    ImageView icon1 = (ImageView) contactTypeRowView.findViewById(R.id.icon1);
                    icon2 = (ImageView) contactTypeRowView.findViewById(R.id.icon2);

                    // First column
                    columnLayout1.setTag(R.id.contact_type, contactType);
                    columnLayout1.setTag(R.id.user_id, user.getId());
                    columnLayout1.setOnClickListener(clickListener);

                    icon1.setImageBitmap(tintedIcon);
                    text1.setText(ContactType.getGeneralDataByContactType(activity, contactType, user));

                    isFirstFilled = true;
                    isSecondFilled = false;

                    linearLayout.addView(contactTypeRowView);
                }
            }
        }

        // If no available connection types
        if (linearLayout.getChildCount() == 0) {
            TextView textView = new TextView(activity);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            textView.setLayoutParams(params);
            textView.setText(R.string.no_available_connection_types);
            textView.setGravity(Gravity.CENTER_HORIZONTAL);
            linearLayout.addView(textView);
        }
    }

    /**
     * In single-widget mode the list is reduced to just this id and no view changes. In multi mode
     * the id is toggled and the row's mark redrawn at once, without a full notify. A null user is
     * ignored; position is not read.
     */
    public void selectUser(View view, User user, int position) {
        if (user != null) {
            String userId = user.getId();
            if (isSingleWidget) {
                selectedUserIdList.clear();
                selectedUserIdList.add(userId);
            } else {
                // Mark user (Selected/Unselected)
                ImageView checkbox = (ImageView) view.findViewById(R.id.checkBox);

                if (selectedUserIdList.contains(userId)) {
                    selectedUserIdList.remove(userId);
                    checkbox.setBackgroundResource(R.drawable.profile_not_selected);
                } else {
                    selectedUserIdList.add(userId);
                    checkbox.setBackgroundResource(R.drawable.profile_selected);
                }
            }
        }
    }

    /**
     * Walks the current users rather than the id list, so ids of users no longer shown are dropped
     * and the order follows the list. With users a, b, c and selected ids c, x, a the result is
     * "a_c"; with no match it stays an empty string.
     */
    public String getActualSelectedUserIds() {
        String selectedUserIds = "";
        for (User user : users) { // Save actual user id list
            String userId = user.getId();
            if (selectedUserIdList.contains(userId)) {
                if (!TextUtils.isEmpty(selectedUserIds)) {
                    selectedUserIds += "_" + userId;
                } else {
                    selectedUserIds = userId;
                }
            }
        }
        return selectedUserIds;
    }

    public static class ViewHolder {
        private TextView name;
        private ImageView photo;
        private ImageView checkBox;
        private ImageView deleteButton;
        private ImageView editButton;
        private LinearLayout availableContactTypeLayout;
    }

}
