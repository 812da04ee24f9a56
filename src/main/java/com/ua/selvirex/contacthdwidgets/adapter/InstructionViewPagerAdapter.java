package com.ua.selvirex.contacthdwidgets.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * One instruction page per layout id, in the order given. Pages are inflated when the pager asks
 * for them and dropped when it lets them go.
 */
public class InstructionViewPagerAdapter extends PagerAdapter {

    private LayoutInflater inflater;
    private int[] pageLayoutIds;

    public InstructionViewPagerAdapter(Context context, int[] pageLayoutIds) {
        this.inflater = LayoutInflater.from(context);
        this.pageLayoutIds = pageLayoutIds;
    }

    @Override
    public int getCount() {
        return pageLayoutIds.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = inflater.inflate(pageLayoutIds[position], container, false);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
