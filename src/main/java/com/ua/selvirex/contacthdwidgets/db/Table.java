/*
 * Maps each stored table to its SQL name, its schema interface and the simple class name of its
 * entity, and finds a table from that entity name.
 */
package com.ua.selvirex.contacthdwidgets.db;

import com.ua.selvirex.contacthdwidgets.db.entity.SimCardPhone;
import com.ua.selvirex.contacthdwidgets.db.entity.User;
import com.ua.selvirex.contacthdwidgets.db.entity.Widget;

public enum Table {
    USER("User", UserDbSchema.class, User.class.getSimpleName()),
    WIDGET("Widget", WidgetDbSchema.class, Widget.class.getSimpleName()),
    SIM_CARD_PHONE("SimCardPhone", SimCardPhoneDbSchema.class, SimCardPhone.class.getSimpleName());

    private String name;
    private Class schema;
    private String entityName;

    Table(String name, Class schema, String entityName) {
        this.name = name;
        this.schema = schema;
        this.entityName = entityName;
    }

    public String getName() {
        return name;
    }

    public Class getSchema() {
        return schema;
    }

    public String getEntityName() {
        return entityName;
    }

    /**
     * Lets a constant read as its table name when concatenated into SQL strings.
     */
    public String toString() {
        return getName();
    }


    /**
     * Linear match on the entity simple name, e.g. "Widget" gives WIDGET; an unknown name gives
     * null, and a null name throws NullPointerException.
     */
    public static Table getTableByEntity(String entityName) {
        for (Table table : Table.values()) {
            if (entityName.equals(table.getEntityName())) {
                return table;
            }
        }
        return null;
    }

}
