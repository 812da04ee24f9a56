/*
 * Serializable value pairing an int id with an int textResId; both stay zero unless passed to a
 * constructor or set later.
 */
package com.ua.selvirex.contacthdwidgets.db.entity;

import java.io.Serializable;

public class Visibility implements Serializable {

    private static final long serialVersionUID = -1537667565877207552L;

    private int id = 0;
    private int textResId = 0;

    public Visibility() {
    }

    public Visibility(int id) {
        this.id = id;
    }

    /**
     * Sets both fields directly; the shorter constructors leave textResId at zero, and the
     * no-argument one also leaves id at zero.
     */
    public Visibility(int id, int textResId) {
        this.id = id;
        this.textResId = textResId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getTextResId() {
        return textResId;
    }

    public void setTextResId(int textResId) {
        this.textResId = textResId;
    }
}
