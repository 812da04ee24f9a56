package com.ua.selvirex.contacthdwidgets.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * {@link View} that represents a tab in the {@link CustomViewTabPageIndicator}.
 **/
public class TabView extends LinearLayout {

    private CustomViewTabPageIndicator mParent;
    private int mIndex;

    public TabView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param parent The indicator that holds this tab
     * @param index The current position in the adapter
     */
    public void init(CustomViewTabPageIndicator parent, int index) {
        // init must run before the first measure pass, because onMeasure reads the parent's
        // maximum width.
        mParent = parent;
        mIndex = index;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Re-measure if we went beyond our maximum size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // A maximum of zero or less means no cap. Otherwise a wider result is measured again at
        // exactly the maximum width.
        if (mParent.mMaxTabWidth > 0 && getMeasuredWidth() > mParent.mMaxTabWidth) {
            super.onMeasure(MeasureSpec.makeMeasureSpec(mParent.mMaxTabWidth, MeasureSpec.EXACTLY),
                    heightMeasureSpec);
        }
    }

    public int getIndex() {
        return mIndex;
    }

}
