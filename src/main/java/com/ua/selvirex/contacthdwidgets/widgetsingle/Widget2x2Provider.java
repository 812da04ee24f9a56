/*
 * Another provider class listed in WidgetProvider's class array, adding nothing of its own.
 */
package com.ua.selvirex.contacthdwidgets.widgetsingle;

public class Widget2x2Provider extends WidgetProvider {
}
