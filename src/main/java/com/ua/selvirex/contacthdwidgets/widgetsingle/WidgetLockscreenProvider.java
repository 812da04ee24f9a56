/*
 * Provider class with no own code, handled entirely by inherited WidgetProvider methods.
 */
package com.ua.selvirex.contacthdwidgets.widgetsingle;

public class WidgetLockscreenProvider extends WidgetProvider {
}
