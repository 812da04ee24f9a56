/*
 * Prebuilds one gallery view per Position from EditorViewUtils.getPositionHashMap(), each showing
 * its icon and text, and serves those views to a CustomViewPageGallery by index. Each view is
 * tagged with its Position, and getItem reads that tag back to map a gallery index to an entity.
 * The list is built once in the constructor, and moveToItem needs setIndicator to have been called
 * first.
 */
package com.ua.selvirex.contacthdwidgets.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.ua.selvirex.contacthdwidgets.db.entity.Position;
import com.ua.selvirex.contacthdwidgets.utils.EditorViewUtils;
import com.ua.selvirex.contacthdwidgets.viewpager.CustomViewPageGallery;
import com.ua.selvirex.contacthdwidgets.viewpager.CustomViewPagerGalleryAdapter;
import com.ua.selvirex.contacthdwidgets.viewpager.GalleryItemView;
import com.ua.selvirex.contacthdwidgetspromo.R;

import java.util.ArrayList;
import java.util.Map;

public class EditorPositionGalleryAdapter implements CustomViewPagerGalleryAdapter {

    private LayoutInflater inflater;
    private ArrayList<GalleryItemView> pageIndicatorViewList;
    private CustomViewPageGallery indicator;

    public EditorPositionGalleryAdapter(Activity activity) {
        this.inflater = LayoutInflater.from(activity);
        // Built after inflater is assigned, which the loop needs for inflating each view.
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
        // indicator is null before setIndicator, so calling this first throws a
        // NullPointerException.
        indicator.setCurrentItem(position);
    }

    public ArrayList<GalleryItemView> getPageIndicatorViewList() {
        ArrayList<GalleryItemView> viewList = new ArrayList<>();

        // Holds a Position entity, not an index, despite sharing its name with getItem's
        // parameter.
        Position position;
        GalleryItemView galleryItemView;
        ImageView image;
        TextView text;

        // The map's iteration order decides each Position's gallery index.
        for (Map.Entry<?, Position> entry : EditorViewUtils.getPositionHashMap().entrySet()) {

            position = entry.getValue();

            galleryItemView = (GalleryItemView) inflater.inflate(R.layout.editor_position_gallery_view, null);

            image = (ImageView) galleryItemView.findViewById(R.id.icon);
            image.setImageResource(position.getImageResId());

            text = (TextView) galleryItemView.findViewById(R.id.text);
            // Resolved as a string resource id through this setText overload.
            text.setText(position.getTextResId());

            galleryItemView.setTag(position);

            viewList.add(galleryItemView);
        }

        return viewList;
    }

    public Position getItem(int position) {
        // The cast holds because each view is tagged with a Position in the build loop.
        return (Position) pageIndicatorViewList.get(position).getTag();
    }
}
