/*
 * Holds an id, a resource id and an integer type for a background choice. All three are fixed by
 * the constructor and only read back afterwards.
 */
package com.ua.selvirex.contacthdwidgets.db.entity;

import java.io.Serializable;

public class Background implements Serializable {

    private static final long serialVersionUID = -1537667565877207552L;

    private int id = 0;
    private int resId = 0;
    private int type = 0;

    public Background(int id, int resId, int type) {
        this.id = id;
        this.resId = resId;
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public int getResId() {
        return resId;
    }

    public int getType() {
        return type;
    }
}
