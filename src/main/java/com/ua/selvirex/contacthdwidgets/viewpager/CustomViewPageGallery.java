package com.ua.selvirex.contacthdwidgets.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Horizontal strip of {@link GalleryItemView}s taken from a {@link CustomViewPagerGalleryAdapter}.
 * One item is highlighted (selected state) at a time. setCurrentItem only highlights and scrolls;
 * a tap or clickByItem also tells the {@link OnItemSelectedListener}.
 */
public class CustomViewPageGallery extends ItemStripView {

    private CustomViewPagerGalleryAdapter mAdapter;
    private OnItemSelectedListener mListener;
    private int mSelectedIndex;

    private final OnClickListener mItemClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            clickByItem(((GalleryItemView) view).getIndex());
        }
    };

    public interface OnItemSelectedListener {
        void onItemSelected(int position);
    }

    public CustomViewPageGallery(Context context) {
        this(context, null);
    }

    public CustomViewPageGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mListener = listener;
    }

    public void setAdapter(CustomViewPagerGalleryAdapter adapter) {
        mAdapter = adapter;
        notifyDataSetChanged();
    }

    /**
     * Rebuilds the strip from the adapter, keeping the selected index when it is still in range.
     */
    public void notifyDataSetChanged() {
        mItemLayout.removeAllViews();
        if (mAdapter == null) {
            return;
        }

        int count = mAdapter.getCount();
        for (int i = 0; i < count; i++) {
            GalleryItemView itemView = mAdapter.getView(i);
            itemView.init(this, i);
            addItem(itemView, mItemClickListener);
        }

        mSelectedIndex = keepInRange(mSelectedIndex, count);
        if (count > 0) {
            setCurrentItem(mSelectedIndex);
        }
        requestLayout();
    }

    /**
     * Highlights the item and scrolls it into view. The listener is not called. Positions outside
     * the adapter are ignored.
     */
    public void setCurrentItem(int item) {
        if (item < 0 || item >= mItemLayout.getChildCount()) {
            return;
        }
        mSelectedIndex = item;
        highlightItem(item);
    }

    /**
     * Selects the item as a tap does: highlights it and tells the listener.
     */
    public void clickByItem(int item) {
        if (item < 0 || item >= mItemLayout.getChildCount()) {
            return;
        }
        setCurrentItem(item);
        if (mListener != null) {
            mListener.onItemSelected(item);
        }
    }
}
