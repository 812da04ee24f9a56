/*
 * Inherits everything from WidgetProvider, and its ids join the shared refresh list.
 */
package com.ua.selvirex.contacthdwidgets.widgetsingle;

public class Widget4x3Provider extends WidgetProvider {
}
