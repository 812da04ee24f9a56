/*
 * Offers a fixed gallery of visibility choices, one item for each Visibility in
 * EditorViewUtils.getVisibilityHashMap(). The items are built once, when the adapter is created,
 * in the order that map's values() iterates. Each item stores its Visibility as its tag, so
 * getItem maps a gallery position back to the chosen value, and moveToItem selects a position
 * through the indicator set by setIndicator.
 */
package com.ua.selvirex.contacthdwidgets.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.ua.selvirex.contacthdwidgets.db.entity.Visibility;
import com.ua.selvirex.contacthdwidgets.utils.EditorViewUtils;
import com.ua.selvirex.contacthdwidgets.viewpager.CustomViewPageGallery;
import com.ua.selvirex.contacthdwidgets.viewpager.CustomViewPagerGalleryAdapter;
import com.ua.selvirex.contacthdwidgets.viewpager.GalleryItemView;
import com.ua.selvirex.contacthdwidgetspromo.R;

import java.util.ArrayList;

public class EditorVisibilityGalleryAdapter implements CustomViewPagerGalleryAdapter{

    private LayoutInflater inflater;
    private ArrayList<GalleryItemView> pageIndicatorViewList;
    private CustomViewPageGallery indicator;

    public EditorVisibilityGalleryAdapter(Activity activity) {
        // The inflater has to be assigned first, because building the list inflates every item
        // through it.
        inflater = LayoutInflater.from(activity);
        pageIndicatorViewList = getPageIndicatorViewList();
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

    public void moveToItem(int position) {
        // This needs setIndicator to have been called; indicator is never assigned otherwise.
        indicator.setCurrentItem(position);
    }

    public ArrayList<GalleryItemView> getPageIndicatorViewList() {
        ArrayList<GalleryItemView> list = new ArrayList<>();
        for (Visibility item : EditorViewUtils.getVisibilityHashMap().values()) {
            GalleryItemView galleryItemView = (GalleryItemView) inflater.inflate(R.layout.editor_visibility_gallery_view, null);
            ((TextView) galleryItemView.findViewById(R.id.text)).setText(item.getTextResId());
            // The whole Visibility object is stored as the tag so that getItem can return it
            // without another lookup.
            galleryItemView.setTag(item);
            list.add(galleryItemView);
        }
        return list;
    }

    public Visibility getItem(int position) {
        return (Visibility) pageIndicatorViewList.get(position).getTag();
    }
}
