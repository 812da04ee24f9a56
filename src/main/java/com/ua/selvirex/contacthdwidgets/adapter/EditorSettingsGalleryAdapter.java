/*
 * Builds the row of settings tabs shown in the widget editor's gallery, one tab for each property
 * the given Widget allows to be edited. setData rebuilds the tab list from a Widget and then tells
 * the attached CustomViewPageGallery to refresh, so setIndicator must be called before setData.
 * Each tab is an inflated GalleryItemView whose tag holds the R.id constant naming its settings
 * type; getSettingsTypeId reads that tag back, so a position in the gallery can be mapped to the
 * panel to open. The divider flag on each tab controls whether a separator line is drawn after it.
 */
package com.ua.selvirex.contacthdwidgets.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ua.selvirex.contacthdwidgets.db.entity.Widget;
import com.ua.selvirex.contacthdwidgets.viewpager.CustomViewPageGallery;
import com.ua.selvirex.contacthdwidgets.viewpager.CustomViewPagerGalleryAdapter;
import com.ua.selvirex.contacthdwidgets.viewpager.GalleryItemView;
import com.ua.selvirex.contacthdwidgetspromo.R;

import java.util.ArrayList;

public class EditorSettingsGalleryAdapter implements CustomViewPagerGalleryAdapter{

    private LayoutInflater inflater;
    /**
     * Starts empty, so getCount is 0 and the gallery shows no tabs until setData is called.
     */
    private ArrayList<GalleryItemView> pageIndicatorViewList = new ArrayList<>();
    private CustomViewPageGallery indicator;

    public EditorSettingsGalleryAdapter(Activity activity) {
        inflater = LayoutInflater.from(activity);
    }

    public void setIndicator(CustomViewPageGallery indicator) {
        this.indicator = indicator;
    }

    @Override
    public int getCount() {
        return pageIndicatorViewList.size();
    }

    @Override
    public GalleryItemView getView(int position) {
        return pageIndicatorViewList.get(position);
    }

    public void setData(Widget widget) {
        // The list is replaced, not changed in place, and the indicator is notified only after the
        // new list is assigned, so the gallery sees the new count and views.
        pageIndicatorViewList = getPageIndicatorList(widget);
        indicator.notifyDataSetChanged();
    }

    /**
     * A null widget gives an empty list. Tabs are added in a fixed order, and that order is the
     * order shown. The last argument hides the divider when the tab that follows belongs to the
     * same group and is editable. For example, name visibility keeps its divider only when neither
     * name position nor name color is editable.
     */
    public ArrayList<GalleryItemView> getPageIndicatorList(Widget widget) {
        ArrayList<GalleryItemView> list = new ArrayList<>();
        if (widget != null) {
            list.add(createIndicatorView(R.id.settings_random, R.drawable.editor_settings_random, R.string.setting_random, true));
            if (widget.getCanEditUserIds()) {
                list.add(createIndicatorView(R.id.settings_profile, R.drawable.editor_settings_profiles, R.string.setting_profiles, true));
            }
            if (widget.getCanEditLastItemsCountId()) {
                list.add(createIndicatorView(R.id.settings_last_items_count, R.drawable.editor_settings_count, R.string.setting_items_count, true));
            }
            if (widget.getCanEditPhotoVisibilityId()) {
                // The divider is dropped when the mask can be edited, because a mask tab may then
                // follow.
                list.add(createIndicatorView(R.id.settings_photo_visibility, R.drawable.editor_settings_photo_visibility, R.string.setting_photo_visibility, !widget.getCanEditMaskId()));
            }
            // Because && binds tighter than ||, the mask tab appears when the mask is editable and
            // either the folder image mask id is exactly 0, or the folder image mask cannot be
            // edited. For example, with both editable and a mask id of 3, there is no mask tab.
            // The null check runs before the == 0 comparison, so the Integer is never unboxed
            // while null.
            if (widget.getCanEditMaskId() && widget.getFolderImageMaskId() != null && widget.getFolderImageMaskId() == 0 ||
                    widget.getCanEditMaskId() && !widget.getCanEditFolderImageMaskId()) {
                list.add(createIndicatorView(R.id.settings_mask, R.drawable.editor_settings_frame, R.string.setting_mask, true));
            }
            if (widget.getCanEditBackgroundGroupId()) {
                list.add(createIndicatorView(R.id.settings_background_group, R.drawable.editor_settings_bg_group, R.string.setting_background_group, !widget.getCanEditBackgroundId()));
            }
            if (widget.getCanEditBackgroundId()) {
                list.add(createIndicatorView(R.id.settings_background, R.drawable.editor_settings_bg, R.string.setting_background, true));
            }
            if (widget.getCanEditFolderImageMaskId()) {
                // The divider shows when the mask id is null or 0. Those are exactly the cases in
                // which the folder image color tab below cannot be added.
                list.add(createIndicatorView(R.id.settings_folder_image, R.drawable.editor_settings_frame, R.string.setting_folder_image, widget.getFolderImageMaskId() == null || widget.getFolderImageMaskId() == 0));
            }
            if (widget.getFolderImageMaskId() != null && widget.getFolderImageMaskId() != 0 && widget.getCanEditFolderImageColorId()) {
                list.add(createIndicatorView(R.id.settings_folder_image_color, R.drawable.editor_settings_color, R.string.setting_folder_image_color, true));
            }
            if (widget.getCanEditFolderName()) {
                list.add(createIndicatorView(R.id.settings_folder_name, R.drawable.editor_settings_folder_name, R.string.setting_folder_name, !widget.getCanEditNameVisibilityId()));
            }
            if (widget.getCanEditNameVisibilityId()) {
                list.add(createIndicatorView(R.id.settings_name_visibility, R.drawable.editor_settings_name_visibility, R.string.setting_name_visibility, !widget.getCanEditNamePositionId() && !widget.getCanEditNameColorId()));
            }
            if (widget.getCanEditNamePositionId()) {
                list.add(createIndicatorView(R.id.settings_name_position, R.drawable.editor_settings_name_position, R.string.setting_name_position, !widget.getCanEditNameColorId()));
            }
            if (widget.getCanEditNameColorId()) {
                list.add(createIndicatorView(R.id.settings_name_color, R.drawable.editor_settings_color, R.string.setting_name_color, !widget.getCanEditNameBackgroundColorId()));
            }
            if (widget.getCanEditNameBackgroundColorId()) {
                list.add(createIndicatorView(R.id.settings_name_background_color, R.drawable.editor_settings_color, R.string.setting_background_color, true));
            }
            if (widget.getCanEditMessageTypeId()) {
                list.add(createIndicatorView(R.id.settings_message_type, R.drawable.editor_settings_message_type, R.string.setting_message_type, !widget.getCanEditMessageColorId()));
            }
            if (widget.getCanEditMessageColorId()) {
                list.add(createIndicatorView(R.id.settings_message_color, R.drawable.editor_settings_color, R.string.setting_message_color, true));
            }
            if (widget.getCanEditDateColorId()) {
                list.add(createIndicatorView(R.id.settings_date_color, R.drawable.editor_settings_color, R.string.setting_date_color, true));
            }
            if (widget.getCanEditPhoneNumberColorId()) {
                list.add(createIndicatorView(R.id.settings_phone_number_color, R.drawable.editor_settings_color, R.string.setting_number_color, true));
            }
            if (widget.getCanEditButtons()) {
                list.add(createIndicatorView(R.id.settings_buttons, R.drawable.editor_settings_buttons, R.string.setting_buttons, !widget.getCanEditButtonColorId()));
            }
            if (widget.getCanEditButtonColorId()) {
                list.add(createIndicatorView(R.id.settings_button_color, R.drawable.editor_settings_color, R.string.setting_buttons_color, true));
            }
            // Click action is the final tab, so it never gets a divider.
            if (widget.getCanEditClickAction()) {
                list.add(createIndicatorView(R.id.settings_click_action, R.drawable.editor_settings_click_action, R.string.setting_click_action, false));
            }
        }
        return list;
    }

    /**
     * The cast requires the root of editor_settings_gallery_view to be a GalleryItemView. Passing
     * a null parent means the layout params on the root element are not applied here.
     */
    public GalleryItemView createIndicatorView(int tag, int iconId, int textId, boolean isSeparator) {
        GalleryItemView galleryItemView = (GalleryItemView) inflater.inflate(R.layout.editor_settings_gallery_view, null);
        ((ImageView) galleryItemView.findViewById(R.id.icon)).setImageResource(iconId);
        ((TextView) galleryItemView.findViewById(R.id.name)).setText(textId);
        galleryItemView.findViewById(R.id.divider).setVisibility(isSeparator ? View.VISIBLE : View.GONE);
        // The tag is an autoboxed Integer holding the R.id value, for example
        // R.id.settings_random. getSettingsTypeId depends on this.
        galleryItemView.setTag(tag);
        return galleryItemView;
    }

    public int getSettingsTypeId(int position) {
        // The Integer tag is unboxed. The position must be within 0 to getCount()-1, or
        // ArrayList.get throws.
        return (int) pageIndicatorViewList.get(position).getTag();
    }
}
