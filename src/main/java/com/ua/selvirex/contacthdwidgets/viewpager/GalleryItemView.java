package com.ua.selvirex.contacthdwidgets.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * {@link View} that represents an item in the {@link CustomViewPageGallery}.
 **/
public class GalleryItemView extends LinearLayout {

    private CustomViewPageGallery mParent;
    private int mIndex;

    public GalleryItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param parent The gallery that holds this item
     * @param index The current position in the adapter
     */
    public void init(CustomViewPageGallery parent, int index) {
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
