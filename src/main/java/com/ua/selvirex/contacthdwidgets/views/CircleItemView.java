/*
 * Icon view inflated from a layout with three overlays: an online indicator image, a new-items
 * count and an edit-mode marker. Setters show or hide each overlay, and a zero resource id means
 * leave unchanged or hide. Turning edit mode on hides the indicator and the count. Turning it off
 * does not bring them back, so callers re-apply them afterwards.
 */
package com.ua.selvirex.contacthdwidgets.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ua.selvirex.contacthdwidgetspromo.R;

public class CircleItemView extends LinearLayout {

    private View view;
    private ImageView icon;
    private ImageView onlineIndicator;
    private TextView newItemsCount;
    private ImageView editModeImage;

    public CircleItemView(Context context) {
        this(context, null);
    }

    public CircleItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * Inflating with this view as root attaches the layout's children directly to it, so the
     * returned view is this one and the lookups below search inside it.
     */
    private void init(Context context, AttributeSet attrs) {
        view = LayoutInflater.from(context).inflate(R.layout.icon_with_item, this);
        icon = (ImageView) view.findViewById(R.id.image);
        onlineIndicator = (ImageView) view.findViewById(R.id.onlineIndicator);
        newItemsCount = (TextView) view.findViewById(R.id.newItemsCount);
        editModeImage = (ImageView) view.findViewById(R.id.editModeImage);
    }

    public void setIcon(int iconId) {
        // Zero keeps the current image, so a missing resource does not blank the icon.
        if (iconId != 0) icon.setImageResource(iconId);
    }

    public ImageView getIcon() {
        return icon;
    }

    public void setOnlineIndicator(int onlineIndicatorResId) {
        if (onlineIndicatorResId != 0) {
            onlineIndicator.setVisibility(View.VISIBLE);
            onlineIndicator.setImageResource(onlineIndicatorResId);
        } else {
            onlineIndicator.setVisibility(View.GONE);
        }
    }

    /**
     * A zero text color keeps the current color. Any other value is a color resource id resolved
     * through the resources, not an ARGB value.
     */
    public void setItemsCountResId(int itemsCountBackgroundResId, int textColor) {
        newItemsCount.setBackgroundResource(itemsCountBackgroundResId);
        if (textColor != 0) {
            newItemsCount.setTextColor(getResources().getColor(textColor));
        }
    }

    public void setItemsCount(String itemsCount) {
        // A null count, an empty one and the text "0" all hide the counter, so callers can pass a
        // count string straight in.
        if (!TextUtils.isEmpty(itemsCount) && !"0".equals(itemsCount)) {
            newItemsCount.setVisibility(View.VISIBLE);
            newItemsCount.setText(itemsCount);
        } else {
            newItemsCount.setVisibility(View.GONE);
        }

    }

    public void setEditMode(boolean editMode) {
        if (editMode) {
            editModeImage.setVisibility(View.VISIBLE);
            onlineIndicator.setVisibility(View.GONE);
            newItemsCount.setVisibility(View.GONE);
        } else {
            editModeImage.setVisibility(View.GONE);
        }
    }

    /**
     * The enabled state goes to the icon and the count only, not to the online indicator or the
     * edit marker.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        icon.setEnabled(enabled);
        newItemsCount.setEnabled(enabled);
    }

}
