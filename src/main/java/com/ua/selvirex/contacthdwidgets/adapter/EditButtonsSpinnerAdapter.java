/*
 * Backs a spinner listing every button in WidgetButton's button map, each row showing a label and,
 * when the button has an image, an icon filled with a translucent black. Rows are found by using
 * the adapter position as the map key, and row views are recycled through a ViewHolder stored in
 * each view's tag.
 */
package com.ua.selvirex.contacthdwidgets.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.ua.selvirex.contacthdwidgets.db.entity.Button;
import com.ua.selvirex.contacthdwidgets.utils.BitmapProcessingManager;
import com.ua.selvirex.contacthdwidgets.widgetdata.WidgetButton;
import com.ua.selvirex.contacthdwidgetspromo.R;

import java.util.LinkedHashMap;

public class EditButtonsSpinnerAdapter extends BaseAdapter implements ListAdapter {
    private LayoutInflater inflater;
    private Activity activity;
    private BitmapProcessingManager bitmapProcessingManager = BitmapProcessingManager.getInstance();
    /**
     * Positions are used as keys, not as insertion order: getItem(2) returns the button stored
     * under key 2, and a position with no such key gives null.
     */
    private LinkedHashMap<Integer, Button> allButtonsHashMap = WidgetButton.getButtonHashMap();

    public EditButtonsSpinnerAdapter(Activity activity) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        return allButtonsHashMap.size();
    }

    @Override
    public Button getItem(int position) {
        return allButtonsHashMap.get(position);
    }

    @Override
    public long getItemId(int position) {
        return allButtonsHashMap.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row is inflated only when no recycled view is offered; its child views are cached
        // in the tag so later calls skip findViewById.
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.list_item_edit_button_spinner, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.image = (ImageView) convertView.findViewById(R.id.image);
            viewHolder.text = (TextView) convertView.findViewById(R.id.text);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Button button = allButtonsHashMap.get(position);

        // An image id of 0 means no icon. INVISIBLE rather than GONE keeps the icon's space, so
        // labels line up with rows that have icons.
        if (0 != button.getImageResId()) {
            // The bitmap is decoded and filled again on every getView call; nothing is cached
            // between rows.
            Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), button.getImageResId());
            Bitmap resultBitmap = bitmapProcessingManager.getFillinColorBitmap(bitmap, activity.getResources().getColor(R.color.black_transparence));

            viewHolder.image.setImageBitmap(resultBitmap);
            viewHolder.image.setVisibility(View.VISIBLE);
        } else {
            viewHolder.image.setVisibility(View.INVISIBLE);
        }

        viewHolder.text.setText(button.getTextResId());

        return convertView;
    }

    static class ViewHolder {
        ImageView image;
        TextView text;
    }
}
