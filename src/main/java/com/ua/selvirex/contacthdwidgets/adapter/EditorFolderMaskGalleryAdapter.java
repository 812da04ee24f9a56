/*
 * Prebuilds a gallery view for each folder image Mask from
 * EditorViewUtils.getFolderImageMaskHashMap() and serves them to a CustomViewPageGallery by index.
 * A Mask of type 2 additionally shows the isPaidText label when Preferences reports the app as not
 * licensed, decided once while the constructor builds the list. Each view is tagged with its Mask,
 * which getMask reads back for a position. setIndicator must be called before moveToItem.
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

public class EditorFolderMaskGalleryAdapter implements CustomViewPagerGalleryAdapter {

    private LayoutInflater inflater;
    private ArrayList<GalleryItemView> pageIndicatorViewList;
    private CustomViewPageGallery indicator;
    private Preferences preferences;

    private int accessTextHeight = 0;

    public EditorFolderMaskGalleryAdapter(Activity activity) {
        this.preferences = Preferences.getInstance();
        this.inflater = LayoutInflater.from(activity);

        // Must be set before getPageIndicatorViewList runs, because the loop sizes the isPaidText
        // label with it; the value comes from UIUtils.getPxFromDp for 60 dp.
        this.accessTextHeight = UIUtils.getPxFromDp(activity, 60);

        // Built once here, after inflater, preferences and accessTextHeight are ready; calling the
        // public builder again returns a new list without replacing this one.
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
        // Throws a NullPointerException if setIndicator has not been called yet.
        indicator.setCurrentItem(position);
    }

    public ArrayList<GalleryItemView> getPageIndicatorViewList() {
        ArrayList<GalleryItemView> viewList = new ArrayList<>();

        Mask mask;
        GalleryItemView galleryItemView;
        ImageView maskView;
        TextView isPaidLayout;

        // Gallery positions follow the map's iteration order.
        for (Map.Entry<?, Mask> entry : EditorViewUtils.getFolderImageMaskHashMap().entrySet()) {

            mask = entry.getValue();

            galleryItemView = (GalleryItemView) inflater.inflate(R.layout.editor_folder_mask_gallery_view, null);

            maskView = (ImageView) galleryItemView.findViewById(R.id.mask);
            maskView.setImageResource(mask.getResId());

            if (mask.getType() == 2 && !preferences.getLicensed()) {

                isPaidLayout = (TextView) galleryItemView.findViewById(R.id.isPaidText);
                // The label height is fixed to accessTextHeight before it is shown.
                isPaidLayout.getLayoutParams().height = accessTextHeight;
                isPaidLayout.setVisibility(View.VISIBLE);
            }

            galleryItemView.setTag(mask);

            viewList.add(galleryItemView);
        }

        return viewList;
    }

    public Mask getMask(int position) {
        // The cast relies on the build loop tagging each view with its Mask.
        return (Mask) pageIndicatorViewList.get(position).getTag();
    }
}
