package com.ua.selvirex.contacthdwidgets.viewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Horizontal strip of {@link TabView}s, one per page of a {@link ViewPager} whose adapter is also
 * a {@link CustomViewPagerAdapter}. Tapping a tab turns the pager to it; the pager's page changes
 * move the highlight and are passed on to the listener given to setOnPageChangeListener.
 */
public class CustomViewTabPageIndicator extends ItemStripView implements PageIndicator {

    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    private int mSelectedTabIndex;

    private final OnClickListener mTabClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            mViewPager.setCurrentItem(((TabView) view).getIndex());
        }
    };

    public CustomViewTabPageIndicator(Context context) {
        this(context, null);
    }

    public CustomViewTabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager view) {
        mViewPager = view;
        view.setOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    /**
     * Rebuilds the tabs from the pager's adapter, keeping the selected index when it is still in
     * range.
     */
    public void notifyDataSetChanged() {
        mItemLayout.removeAllViews();
        PagerAdapter adapter = mViewPager.getAdapter();
        CustomViewPagerAdapter tabAdapter = (CustomViewPagerAdapter) adapter;

        final int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            TabView tabView = tabAdapter.getTabView(i);
            tabView.init(this, i);
            addItem(tabView, mTabClickListener);
        }

        mSelectedTabIndex = keepInRange(mSelectedTabIndex, count);
        if (count > 0) {
            setCurrentItem(mSelectedTabIndex);
        }
        requestLayout();
    }

    /**
     * Turns the pager to the page; the pager reports the change back through onPageSelected.
     */
    public void setCurrentItem(int item) {
        mViewPager.setCurrentItem(item);
        selectTab(item);
    }

    private void selectTab(int item) {
        mSelectedTabIndex = item;
        highlightItem(item);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        selectTab(position);
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int oldWidth = getMeasuredWidth();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int newWidth = getMeasuredWidth();

        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY && oldWidth != newWidth) {
            // Recenter the tab display if we're at a new (scrollable) size.
            selectTab(mSelectedTabIndex);
        }
    }
}
