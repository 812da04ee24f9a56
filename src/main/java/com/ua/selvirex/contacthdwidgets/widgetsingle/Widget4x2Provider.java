/*
 * Empty WidgetProvider subclass whose widget ids are refreshed alongside the other six.
 */
package com.ua.selvirex.contacthdwidgets.widgetsingle;

public class Widget4x2Provider extends WidgetProvider {
}
