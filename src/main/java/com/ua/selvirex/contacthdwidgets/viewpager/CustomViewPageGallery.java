package com.ua.selvirex.contacthdwidgets.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * Horizontal strip of {@link GalleryItemView}s taken from a {@link CustomViewPagerGalleryAdapter}.
 * One item is highlighted (selected state) at a time. setCurrentItem only highlights and scrolls;
 * a tap or clickByItem also tells the {@link OnItemSelectedListener}.
 */
public class CustomViewPageGallery extends HorizontalScrollView {

    /**
     * Widest an item may be measured, read by {@link GalleryItemView#onMeasure}. Zero or less
     * means no cap.
     */
    int mMaxTabWidth;

    private final LinearLayout mItemLayout;
    private CustomViewPagerGalleryAdapter mAdapter;
    private OnItemSelectedListener mListener;
    private int mSelectedIndex;
    private Runnable mItemSelector;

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
        setHorizontalScrollBarEnabled(false);

        mItemLayout = new LinearLayout(context);
        mItemLayout.setOrientation(LinearLayout.HORIZONTAL);
        addView(mItemLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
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
            // Adapters keep their views across rebuilds; a view still held elsewhere is freed first.
            if (itemView.getParent() instanceof ViewGroup) {
                ((ViewGroup) itemView.getParent()).removeView(itemView);
            }
            itemView.init(this, i);
            itemView.setFocusable(true);
            itemView.setOnClickListener(mItemClickListener);
            mItemLayout.addView(itemView, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        if (mSelectedIndex >= count) {
            mSelectedIndex = count - 1;
        }
        if (mSelectedIndex < 0) {
            mSelectedIndex = 0;
        }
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
        int count = mItemLayout.getChildCount();
        if (item < 0 || item >= count) {
            return;
        }
        mSelectedIndex = item;
        for (int i = 0; i < count; i++) {
            mItemLayout.getChildAt(i).setSelected(i == item);
        }
        animateToItem(item);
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

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final boolean lockedExpanded = widthMode == MeasureSpec.EXACTLY;
        setFillViewport(lockedExpanded);

        final int childCount = mItemLayout.getChildCount();
        if (childCount > 1 && (widthMode == MeasureSpec.EXACTLY || widthMode == MeasureSpec.AT_MOST)) {
            if (childCount > 2) {
                mMaxTabWidth = (int) (MeasureSpec.getSize(widthMeasureSpec) * 0.4f);
            } else {
                mMaxTabWidth = MeasureSpec.getSize(widthMeasureSpec) / 2;
            }
        } else {
            mMaxTabWidth = -1;
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void animateToItem(final int position) {
        final View itemView = mItemLayout.getChildAt(position);
        if (mItemSelector != null) {
            removeCallbacks(mItemSelector);
        }
        mItemSelector = new Runnable() {
            public void run() {
                final int scrollPos = itemView.getLeft() - (getWidth() - itemView.getWidth()) / 2;
                smoothScrollTo(scrollPos, 0);
                mItemSelector = null;
            }
        };
        post(mItemSelector);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mItemSelector != null) {
            removeCallbacks(mItemSelector);
        }
    }
}
