/*
 * Prebuilds one gallery view per Mask from EditorViewUtils.getMaskHashMap(), showing the mask
 * image, and serves those views to a CustomViewPageGallery by index. When Preferences reports the
 * app as not licensed, a Mask of type 2 also shows the isPaidText label; this is decided once
 * during construction. Each view carries its Mask as a tag so getMask can turn a position back
 * into a Mask, and moveToItem works only after setIndicator.
 */
package com.ua.selvirex.contacthdwidgets.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ua.selvirex.contacthdwidgets.db.entity.Mask;
import com.ua.selvirex.contacthdwidgets.utils.EditorViewUtils;
import com.ua.selvirex.contacthdwidgets.utils.Preferences;
import com.ua.selvirex.contacthdwidgets.utils.UIUtils;
import com.ua.selvirex.contacthdwidgets.viewpager.CustomViewPageGallery;
import com.ua.selvirex.contacthdwidgets.viewpager.CustomViewPagerGalleryAdapter;
import com.ua.selvirex.contacthdwidgets.viewpager.GalleryItemView;
import com.ua.selvirex.contacthdwidgetspromo.R;

import java.util.ArrayList;
import java.util.Map;

public class EditorMaskGalleryAdapter implements CustomViewPagerGalleryAdapter {

    private LayoutInflater inflater;
    private ArrayList<GalleryItemView> pageIndicatorViewList;
    private CustomViewPageGallery indicator;
    private Preferences preferences;

    private int accessTextHeight = 0;

    public EditorMaskGalleryAdapter(Activity activity) {
        this.preferences = Preferences.getInstance();
        this.inflater = LayoutInflater.from(activity);

        // Computed before building the list, which uses it as the isPaidText label height; the
        // value comes from UIUtils.getPxFromDp for 60 dp.
        this.accessTextHeight = UIUtils.getPxFromDp(activity, 60);

        // The only place the field is filled, so the gallery's views never change after
        // construction.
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
        return pageIndicatorViewList.get(position);
    }

    public void moveToItem(int position) {
        // indicator is null until setIndicator, so this throws a NullPointerException if called
        // first.
        indicator.setCurrentItem(position);
    }

    public ArrayList<GalleryItemView> getPageIndicatorViewList() {
        ArrayList<GalleryItemView> viewList = new ArrayList<>();

        Mask mask;
        GalleryItemView galleryItemView;
        ImageView maskView;
        TextView isPaidLayout;

        // The map's iteration order sets which Mask appears at each position.
        for (Map.Entry<?, Mask> entry : EditorViewUtils.getMaskHashMap().entrySet()) {

            mask = entry.getValue();

            galleryItemView = (GalleryItemView) inflater.inflate(R.layout.editor_mask_gallery_view, null);

            maskView = (ImageView) galleryItemView.findViewById(R.id.mask);
            maskView.setImageResource(mask.getResId());

            // Type 2 on an unlicensed install gets the label; every other case leaves it as the
            // layout defines it.
            if (mask.getType() == 2 && !preferences.getLicensed()) {

                isPaidLayout = (TextView) galleryItemView.findViewById(R.id.isPaidText);
                isPaidLayout.getLayoutParams().height = accessTextHeight;
                isPaidLayout.setVisibility(View.VISIBLE);
            }

            galleryItemView.setTag(mask);

            viewList.add(galleryItemView);
        }

        return viewList;
    }

    public Mask getMask(int position) {
        // The cast holds because the loop tags every view with a Mask.
        return (Mask) pageIndicatorViewList.get(position).getTag();
    }
}
