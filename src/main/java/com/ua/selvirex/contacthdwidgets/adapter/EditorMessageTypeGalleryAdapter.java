/*
 * Prebuilds a gallery view for every MessageType from EditorViewUtils.getMessageTypeHashMap(),
 * each showing the type's icon and text, and serves those views to a CustomViewPageGallery by
 * index. The MessageType is kept as each view's tag so getItem can map a gallery position back to
 * it. The views are created once in the constructor, and moveToItem can only scroll after
 * setIndicator has supplied the gallery.
 */
package com.ua.selvirex.contacthdwidgets.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.ua.selvirex.contacthdwidgets.db.entity.MessageType;
import com.ua.selvirex.contacthdwidgets.utils.EditorViewUtils;
import com.ua.selvirex.contacthdwidgets.viewpager.CustomViewPageGallery;
import com.ua.selvirex.contacthdwidgets.viewpager.CustomViewPagerGalleryAdapter;
import com.ua.selvirex.contacthdwidgets.viewpager.GalleryItemView;
import com.ua.selvirex.contacthdwidgetspromo.R;

import java.util.ArrayList;
import java.util.Map;

public class EditorMessageTypeGalleryAdapter implements CustomViewPagerGalleryAdapter {

    private LayoutInflater inflater;
    private ArrayList<GalleryItemView> pageIndicatorViewList;
    private CustomViewPageGallery indicator;

    public EditorMessageTypeGalleryAdapter(Activity activity) {
        this.inflater = LayoutInflater.from(activity);
        // Runs after inflater is assigned because the builder inflates with it.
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
        // Out-of-range positions make ArrayList throw IndexOutOfBoundsException.
        return pageIndicatorViewList.get(position);
    }

    public void moveToItem(int position) {
        // Throws a NullPointerException if setIndicator has not been called.
        indicator.setCurrentItem(position);
    }

    public ArrayList<GalleryItemView> getPageIndicatorViewList() {
        ArrayList<GalleryItemView> viewList = new ArrayList<>();

        MessageType messageType;
        GalleryItemView galleryItemView;
        ImageView image;
        TextView text;

        // Positions follow the map's iteration order.
        for (Map.Entry<?, MessageType> entry : EditorViewUtils.getMessageTypeHashMap().entrySet()) {

            messageType = entry.getValue();

            galleryItemView = (GalleryItemView) inflater.inflate(R.layout.editor_message_type_gallery_view, null);

            image = (ImageView) galleryItemView.findViewById(R.id.icon);
            image.setImageResource(messageType.getImageResId());

            text = (TextView) galleryItemView.findViewById(R.id.text);
            // getTextResId supplies a string resource id, so this setText overload looks up the
            // text from resources.
            text.setText(messageType.getTextResId());

            galleryItemView.setTag(messageType);

            viewList.add(galleryItemView);
        }

        return viewList;
    }

    public MessageType getItem(int position) {
        // The cast relies on the build loop tagging every view with a MessageType.
        return (MessageType) pageIndicatorViewList.get(position).getTag();
    }
}
