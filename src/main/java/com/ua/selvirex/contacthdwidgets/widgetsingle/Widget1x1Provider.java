/*
 * Provider type with no own members; all of its behaviour comes from WidgetProvider.
 */
package com.ua.selvirex.contacthdwidgets.widgetsingle;

public class Widget1x1Provider extends WidgetProvider {

}
