/*
 * Holds an id, a count and an integer type. Each is set once by the constructor and read back
 * through getters, and none changes after construction.
 */
package com.ua.selvirex.contacthdwidgets.db.entity;

import java.io.Serializable;

public class ItemsCount implements Serializable {

    private static final long serialVersionUID = -1537667565877207552L;

    private int id = 0;
    private int count = 0;
    private int type = 0;

    public ItemsCount(int id, int count, int type) {
        this.id = id;
        this.count = count;
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public int getCount() {
        return count;
    }

    public int getType() {
        return type;
    }
}
