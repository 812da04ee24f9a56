/*
 * Builds one gallery page per click action from WidgetButton's click-action map, showing each
 * action's icon and label. Each page carries two tags: the plain tag holds the ClickAction for
 * getItem, and the R.id.id tag holds its id for moveToItem. moveToItem scans the pages in order
 * for the first id that matches and moves the indicator there, which requires setIndicator to have
 * been called first.
 */
package com.ua.selvirex.contacthdwidgets.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.ua.selvirex.contacthdwidgets.db.entity.ClickAction;
import com.ua.selvirex.contacthdwidgets.viewpager.CustomViewPageGallery;
import com.ua.selvirex.contacthdwidgets.viewpager.CustomViewPagerGalleryAdapter;
import com.ua.selvirex.contacthdwidgets.viewpager.GalleryItemView;
import com.ua.selvirex.contacthdwidgets.widgetdata.WidgetButton;
import com.ua.selvirex.contacthdwidgetspromo.R;

import java.util.ArrayList;

public class EditorClickActionGalleryAdapter implements CustomViewPagerGalleryAdapter {
    private LayoutInflater inflater;
    private CustomViewPageGallery indicator;
    private ArrayList<GalleryItemView> pageIndicatorViewList;

    public EditorClickActionGalleryAdapter(Activity activity) {
        inflater = LayoutInflater.from(activity);
        // Pages are built once in the constructor, so the count stays fixed afterwards.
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

    public void moveToItem(int currentId) {
        // A linear scan by id. If no page matches, the indicator is not moved.
        for (int i = 0; i < pageIndicatorViewList.size(); i++) {
            // Reads the keyed tag set while building the pages, not the plain tag that holds the
            // ClickAction.
            int id = (Integer) pageIndicatorViewList.get(i).getTag(R.id.id);
            if (currentId == id) {
                indicator.setCurrentItem(i);
                break;
            }
        }
    }

    public ArrayList<GalleryItemView> getPageIndicatorViewList() {
        ArrayList<GalleryItemView> pageIndicatorViewList = new ArrayList<>();

        // Page order is the iteration order of the click-action map's values().
        for (ClickAction clickAction : WidgetButton.getButtonClickActionHashMap().values()) {
            GalleryItemView galleryItemView = (GalleryItemView) inflater.inflate(R.layout.editor_click_action_gallery_view, null);
            ((ImageView) galleryItemView.findViewById(R.id.icon)).setImageResource(clickAction.getImageResId());
            ((TextView) galleryItemView.findViewById(R.id.text)).setText(clickAction.getTextResId());

            // The plain tag and the keyed tag are stored separately, so setting one does not
            // replace the other.
            galleryItemView.setTag(clickAction);
            galleryItemView.setTag(R.id.id, clickAction.getId());
            pageIndicatorViewList.add(galleryItemView);
        }

        return pageIndicatorViewList;
    }

    public ClickAction getItem(int index) {
        return (ClickAction) pageIndicatorViewList.get(index).getTag();
    }
}
