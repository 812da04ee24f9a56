/*
 * Builds one gallery page per background image from EditorViewUtils' background map and tags each
 * page with its Background. The pages are built once in the constructor and served by index
 * through getView and getItem. moveToItem takes a page position directly, so callers pass an
 * index, not a map key, and setIndicator must have been called before moveToItem.
 */
package com.ua.selvirex.contacthdwidgets.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.ImageView;

import com.ua.selvirex.contacthdwidgets.db.entity.Background;
import com.ua.selvirex.contacthdwidgets.utils.EditorViewUtils;
import com.ua.selvirex.contacthdwidgets.utils.Preferences;
import com.ua.selvirex.contacthdwidgets.viewpager.CustomViewPageGallery;
import com.ua.selvirex.contacthdwidgets.viewpager.CustomViewPagerGalleryAdapter;
import com.ua.selvirex.contacthdwidgets.viewpager.GalleryItemView;
import com.ua.selvirex.contacthdwidgetspromo.R;

import java.util.ArrayList;

public class EditorBackgroundGalleryAdapter implements CustomViewPagerGalleryAdapter {
    private Activity activity;
    private LayoutInflater inflater;
    private CustomViewPageGallery indicator;
    private ArrayList<GalleryItemView> pageIndicatorViewList;
    private Preferences preferences = Preferences.getInstance();

    public EditorBackgroundGalleryAdapter(Activity activity) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        // Pages are built once here; later changes to the background map are not reflected in this
        // adapter.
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
    public GalleryItemView getView(int index) {
        return pageIndicatorViewList.get(index);
    }

    /**
     * Requires setIndicator to have been called; the position is passed to the indicator
     * unchanged.
     */
    public void moveToItem(int position) {
        indicator.setCurrentItem(position);
    }

    public ArrayList<GalleryItemView> getPageIndicatorViewList() {
        ArrayList<GalleryItemView> pageIndicatorViewList = new ArrayList<GalleryItemView>();

        // Page order is the iteration order of the map's values().
        for (Background background : EditorViewUtils.getBackgroundHashMap().values()) {
            // The cast requires the inflated layout's root to be a GalleryItemView.
            GalleryItemView galleryItemView = (GalleryItemView) inflater.inflate(R.layout.editor_background_gallery_view, null);
            ((ImageView) galleryItemView.findViewById(R.id.background)).setImageResource(background.getResId());

            // getItem reads this tag back, so each page must keep its Background here.
            galleryItemView.setTag(background);
            pageIndicatorViewList.add(galleryItemView);
        }

        return pageIndicatorViewList;
    }

    public Background getItem(int index) {
        return (Background) pageIndicatorViewList.get(index).getTag();
    }
}
