/*
 * Supplies the gallery item view for each position, and the item count.
 */
package com.ua.selvirex.contacthdwidgets.viewpager;

public interface CustomViewPagerGalleryAdapter {

    GalleryItemView getView(int position);

    int getCount();

}
