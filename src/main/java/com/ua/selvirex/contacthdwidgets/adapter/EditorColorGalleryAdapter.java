/*
 * Builds one color swatch view for each entry of WidgetColor.getColorHashMap() at construction and
 * serves those prebuilt views to a CustomViewPageGallery by index. Each swatch keeps its Color as
 * the view tag, so getItem maps a gallery position back to a color. moveToItem scrolls the gallery
 * only after setIndicator has supplied it.
 */
package com.ua.selvirex.contacthdwidgets.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.ImageView;

import com.ua.selvirex.contacthdwidgets.db.entity.Color;
import com.ua.selvirex.contacthdwidgets.utils.Preferences;
import com.ua.selvirex.contacthdwidgets.viewpager.CustomViewPageGallery;
import com.ua.selvirex.contacthdwidgets.viewpager.CustomViewPagerGalleryAdapter;
import com.ua.selvirex.contacthdwidgets.viewpager.GalleryItemView;
import com.ua.selvirex.contacthdwidgets.widgetdata.WidgetColor;
import com.ua.selvirex.contacthdwidgetspromo.R;

import java.util.ArrayList;
import java.util.Map;

public class EditorColorGalleryAdapter implements CustomViewPagerGalleryAdapter {

    private LayoutInflater inflater;
    private ArrayList<GalleryItemView> pageIndicatorViewList;
    private CustomViewPageGallery indicator;
    private Preferences preferences;
    private Activity activity;

    public EditorColorGalleryAdapter(Activity activity) {
        this.preferences = Preferences.getInstance();
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        // Runs last because building the list reads inflater and activity. The list is built only
        // here, so getCount and getView work from one fixed set of views for the adapter's
        // lifetime.
        this.pageIndicatorViewList = getPageIndicatorViewList();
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
        // Returns the same prebuilt view on every call; a position outside 0..getCount()-1 makes
        // ArrayList throw IndexOutOfBoundsException.
        return pageIndicatorViewList.get(position);
    }

    public void moveToItem(int position) {
        // indicator stays null until setIndicator is called, so calling this first throws a
        // NullPointerException.
        indicator.setCurrentItem(position);
    }

    public ArrayList<GalleryItemView> getPageIndicatorViewList() {
        ArrayList<GalleryItemView> viewList = new ArrayList<>();

        Color color;
        GalleryItemView galleryItemView;
        ImageView colorView;

        // Views are added in the map's iteration order, and that order fixes which position holds
        // which color.
        for (Map.Entry<?, Color> entry : WidgetColor.getColorHashMap().entrySet()) {

            color = entry.getValue();

            galleryItemView = (GalleryItemView) inflater.inflate(R.layout.editor_color_gallery_view, null);

            colorView = (ImageView) galleryItemView.findViewById(R.id.color);
            // The Color carries a color resource id, which is resolved to an actual color value
            // through the activity's resources.
            colorView.setBackgroundColor(activity.getResources().getColor(color.getResId()));

            galleryItemView.setTag(color);

            viewList.add(galleryItemView);
        }

        return viewList;
    }

    public Color getItem(int position) {
        // The cast holds because the build loop tags every view with a Color.
        return (Color) pageIndicatorViewList.get(position).getTag();
    }
}
