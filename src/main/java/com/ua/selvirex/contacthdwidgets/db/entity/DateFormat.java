/*
 * Serializable value pairing an int id with a datePreview string; the no-argument and id-only
 * constructors leave the preview at its initial value.
 */
package com.ua.selvirex.contacthdwidgets.db.entity;

import java.io.Serializable;

public class DateFormat implements Serializable {

    private static final long serialVersionUID = -1537667565877207552L;

    private int id = 0;
    private String datePreview = "";

    public DateFormat() {
    }

    public DateFormat(int id) {
        this.id = id;
    }

    public DateFormat(int id, String datePreview) {
        this.id = id;
        // The preview goes through its setter, so a subclass override of setDatePreview also runs
        // here.
        this.setDatePreview(datePreview);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDatePreview() {
        return datePreview;
    }

    public void setDatePreview(String datePreview) {
        this.datePreview = datePreview;
    }
}
