/*
 * Builds one gallery page per background colour from EditorViewUtils' colour map, showing its
 * image and tagging the page with its Background. The pages are built once in the constructor, so
 * getCount and getView read a fixed list. setIndicator must be called before moveToItem, which
 * turns a colour's key into a page position with UIUtils.getPositionByKey. getItem reads the
 * Background back from a page's tag.
 */
package com.ua.selvirex.contacthdwidgets.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.ImageView;

import com.ua.selvirex.contacthdwidgets.db.entity.Background;
import com.ua.selvirex.contacthdwidgets.utils.EditorViewUtils;
import com.ua.selvirex.contacthdwidgets.utils.UIUtils;
import com.ua.selvirex.contacthdwidgets.viewpager.CustomViewPageGallery;
import com.ua.selvirex.contacthdwidgets.viewpager.CustomViewPagerGalleryAdapter;
import com.ua.selvirex.contacthdwidgets.viewpager.GalleryItemView;
import com.ua.selvirex.contacthdwidgetspromo.R;

import java.util.ArrayList;
import java.util.HashMap;

public class EditorBackgroundColorGalleryAdapter implements CustomViewPagerGalleryAdapter {
    private Activity activity;
    private LayoutInflater inflater;
    private CustomViewPageGallery indicator;
    private ArrayList<GalleryItemView> pageIndicatorViewList;

    public EditorBackgroundColorGalleryAdapter(Activity activity) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        // The pages are built once here, so the page count is fixed for the adapter's lifetime.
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
     * currentId is a key of the colour map, not a page index; it is converted to a position before
     * the indicator moves.
     */
    public void moveToItem(int currentId) {
        HashMap<Integer, Background> backgroundHashMap = EditorViewUtils.getBackgroundColorHashMap();

        indicator.setCurrentItem(UIUtils.getPositionByKey(currentId, backgroundHashMap));
    }

    public ArrayList<GalleryItemView> getPageIndicatorViewList() {
        ArrayList<GalleryItemView> pageIndicatorViewList = new ArrayList<GalleryItemView>();

        // Pages follow the iteration order of the map's values(), so page index i is the i-th
        // value in that order.
        for (Background background : EditorViewUtils.getBackgroundColorHashMap().values()) {
            // The view is inflated with no parent, so no parent layout params apply, and the cast
            // needs the layout's root to be a GalleryItemView.
            GalleryItemView galleryItemView = (GalleryItemView) inflater.inflate(R.layout.editor_background_color_gallery_view, null);
            ((ImageView) galleryItemView.findViewById(R.id.background)).setImageResource(background.getResId());
            // The Background kept in the tag lets getItem recover it from the page alone.
            galleryItemView.setTag(background);
            pageIndicatorViewList.add(galleryItemView);
        }

        return pageIndicatorViewList;
    }

    public Background getItem(int index) {
        return (Background) pageIndicatorViewList.get(index).getTag();
    }
}
