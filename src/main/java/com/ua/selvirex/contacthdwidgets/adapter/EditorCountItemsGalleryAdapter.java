/*
 * Prebuilds one gallery view per ItemsCount from EditorViewUtils.getItemsCountHashMap(), showing
 * its count as text, and hands those views to a CustomViewPageGallery by index. Entries of type 2
 * also show the isPaidText label when Preferences reports the app as not licensed. That check runs
 * once, during construction, so a later change in the licensed state does not update views already
 * built. The ItemsCount is stored as each view's tag so getItem can recover it for a position, and
 * moveToItem needs setIndicator called first.
 */
package com.ua.selvirex.contacthdwidgets.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ua.selvirex.contacthdwidgets.db.entity.ItemsCount;
import com.ua.selvirex.contacthdwidgets.utils.EditorViewUtils;
import com.ua.selvirex.contacthdwidgets.utils.Preferences;
import com.ua.selvirex.contacthdwidgets.utils.UIUtils;
import com.ua.selvirex.contacthdwidgets.viewpager.CustomViewPageGallery;
import com.ua.selvirex.contacthdwidgets.viewpager.CustomViewPagerGalleryAdapter;
import com.ua.selvirex.contacthdwidgets.viewpager.GalleryItemView;
import com.ua.selvirex.contacthdwidgetspromo.R;

import java.util.ArrayList;
import java.util.Map;

public class EditorCountItemsGalleryAdapter implements CustomViewPagerGalleryAdapter {

    private LayoutInflater inflater;
    private ArrayList<GalleryItemView> pageIndicatorViewList;
    private CustomViewPageGallery indicator;
    private Preferences preferences;

    private int accessTextHeight = 0;

    public EditorCountItemsGalleryAdapter(Activity activity) {
        this.preferences = Preferences.getInstance();
        this.inflater = LayoutInflater.from(activity);

        // Set before the list is built because the loop uses it to size the isPaidText label; the
        // pixel value comes from UIUtils.getPxFromDp for 60 dp.
        this.accessTextHeight = UIUtils.getPxFromDp(activity, 60);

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
        // indicator is null until setIndicator runs, so calling this earlier throws a
        // NullPointerException.
        indicator.setCurrentItem(position);
    }

    public ArrayList<GalleryItemView> getPageIndicatorViewList() {
        ArrayList<GalleryItemView> viewList = new ArrayList<>();

        ItemsCount countItems;
        GalleryItemView galleryItemView;
        TextView textView;
        TextView isPaidLayout;

        for (Map.Entry<?, ItemsCount> entry : EditorViewUtils.getItemsCountHashMap().entrySet()) {

            countItems = entry.getValue();

            galleryItemView = (GalleryItemView) inflater.inflate(R.layout.editor_count_items_gallery_view, null);

            textView = (TextView) galleryItemView.findViewById(R.id.text);
            // The count is an int, so it goes through String.valueOf; passing the int straight to
            // setText would make Android treat it as a string resource id.
            textView.setText(String.valueOf(countItems.getCount()));

            // Both conditions must hold: a type-2 entry on a licensed install keeps the label
            // hidden, as does any other type regardless of the licensed state.
            if (countItems.getType() == 2 && !preferences.getLicensed()) {

                isPaidLayout = (TextView) galleryItemView.findViewById(R.id.isPaidText);
                // The height is set before the label is made visible, so it takes accessTextHeight
                // pixels rather than the layout's own value.
                isPaidLayout.getLayoutParams().height = accessTextHeight;
                isPaidLayout.setVisibility(View.VISIBLE);
            }

            galleryItemView.setTag(countItems);

            viewList.add(galleryItemView);
        }

        return viewList;
    }

    public ItemsCount getItem(int position) {
        return (ItemsCount) pageIndicatorViewList.get(position).getTag();
    }
}
