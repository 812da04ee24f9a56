/*
 * Builds lookup tables for widget buttons from the ContactType values in their sorted order, and
 * maps a button slot to its layout id. The two maps use different keys: buttons by type id, click
 * actions by order id.
 */
package com.ua.selvirex.contacthdwidgets.widgetdata;

import com.ua.selvirex.contacthdwidgets.db.entity.Button;
import com.ua.selvirex.contacthdwidgets.db.entity.ClickAction;
import com.ua.selvirex.contacthdwidgets.enums.ContactType;
import com.ua.selvirex.contacthdwidgetspromo.R;

import java.util.LinkedHashMap;

public class WidgetButton {

    /**
     * Entries are inserted in getSortedValues order. A repeated type id would replace the earlier
     * entry but keep its first position in iteration.
     */
    public static LinkedHashMap<Integer, Button> getButtonHashMap(){

        LinkedHashMap<Integer, Button> hmButton = new LinkedHashMap<>();

        for (ContactType buttonType:ContactType.getSortedValues()) {
            int id = buttonType.getTypeId();
            int resIdImage = buttonType.getWidgetImageResId();
            int resIdText = buttonType.getTextResId();
            hmButton.put(id, new Button(id, resIdImage, resIdText,buttonType));
        }

        return hmButton;

    }

    /**
     * Covers slots 0 to 6. Any other position returns 0 instead of a view id.
     */
    public static int getButtonLayoutIdByPosition(int position){

        switch (position){
            case 0:
                return R.id.button0Layout;
            case 1:
                return R.id.button1Layout;
            case 2:
                return R.id.button2Layout;
            case 3:
                return R.id.button3Layout;
            case 4:
                return R.id.button4Layout;
            case 5:
                return R.id.button5Layout;
            case 6:
                return R.id.button6Layout;
        }
        return 0;
    }

    public static LinkedHashMap<Integer, ClickAction> getButtonClickActionHashMap(){

        LinkedHashMap<Integer, ClickAction> hmClickAction = new LinkedHashMap<>();

        for (ContactType buttonType:ContactType.getSortedValues()) {
            int id = buttonType.getTypeId();
            int orderId = buttonType.getOrderId();
            int resIdImage = buttonType.getWidgetImageResId();
            int resIdText = buttonType.getTextResId();
            // Type id 0 gets the show-all icon and text in place of its own resources.
            if(id == 0){
                resIdImage = R.drawable.button_editor_all_icon;
                resIdText = R.string.show_all;
            }
            // Keyed by order id, not type id, so lookups into this map go by display order.
            hmClickAction.put(orderId, new ClickAction(id, resIdImage, resIdText));
        }

        return hmClickAction;

    }

}
