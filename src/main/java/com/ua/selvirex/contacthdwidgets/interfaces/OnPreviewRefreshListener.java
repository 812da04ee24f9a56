package com.ua.selvirex.contacthdwidgets.interfaces;

/**
 * Told when an edit (e.g. of a widget's buttons) needs the widget preview drawn again.
 */
public interface OnPreviewRefreshListener {

    void onPreviewRefresh();

}
