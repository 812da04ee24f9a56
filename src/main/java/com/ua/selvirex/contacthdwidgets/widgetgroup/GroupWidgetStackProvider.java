/*
 * Stack-style group widget provider that inherits all refresh and delete behaviour from
 * GroupWidgetProvider.
 */
package com.ua.selvirex.contacthdwidgets.widgetgroup;

public class GroupWidgetStackProvider extends GroupWidgetProvider {
}
