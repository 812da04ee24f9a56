package com.ua.selvirex.contacthdwidgets.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * The horizontal strip under {@link CustomViewPageGallery} and {@link CustomViewTabPageIndicator}:
 * it holds the item views in a row, caps their width, highlights one and scrolls it to the centre.
 */
abstract class ItemStripView extends HorizontalScrollView {

    /**
     * Widest an item may be measured, read by {@link GalleryItemView#onMeasure} and
     * {@link TabView#onMeasure}. Zero or less means no cap.
     */
    int mMaxTabWidth;

    final LinearLayout mItemLayout;
    private Runnable mItemSelector;

    ItemStripView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);

        mItemLayout = new LinearLayout(context);
        mItemLayout.setOrientation(LinearLayout.HORIZONTAL);
        addView(mItemLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Appends an item view; adapters keep their views across rebuilds, so a view still held
     * elsewhere is freed first.
     */
    void addItem(View itemView, OnClickListener clickListener) {
        if (itemView.getParent() instanceof ViewGroup) {
            ((ViewGroup) itemView.getParent()).removeView(itemView);
        }
        itemView.setFocusable(true);
        itemView.setOnClickListener(clickListener);
        mItemLayout.addView(itemView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * The index to keep selected after a rebuild: the old one, moved into 0..count-1.
     */
    static int keepInRange(int index, int count) {
        return Math.max(0, Math.min(index, count - 1));
    }

    /**
     * Highlights the item (selected state) and scrolls it to the centre; with no such item,
     * nothing is highlighted and the strip stays where it is.
     */
    void highlightItem(int item) {
        final int count = mItemLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            mItemLayout.getChildAt(i).setSelected(i == item);
        }
        final View itemView = mItemLayout.getChildAt(item);
        if (itemView == null) {
            return;
        }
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
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        setFillViewport(widthMode == MeasureSpec.EXACTLY);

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

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mItemSelector != null) {
            removeCallbacks(mItemSelector);
        }
    }
}
