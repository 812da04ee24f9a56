/*
 * Supplies the TabView to display for a given position.
 */
package com.ua.selvirex.contacthdwidgets.viewpager;

public interface CustomViewPagerAdapter {

    TabView getTabView(int position);

}
