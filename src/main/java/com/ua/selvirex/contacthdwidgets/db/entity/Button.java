/*
 * Serializable value object for a widget button, in which id is the only field with a setter. The
 * one-argument constructor leaves imageResId and textResId at 0 and type null, so code reading
 * them must handle that case.
 */
package com.ua.selvirex.contacthdwidgets.db.entity;

import com.ua.selvirex.contacthdwidgets.enums.ContactType;

import java.io.Serializable;

/**
 * A widget button. A Button built from an id alone carries no image, text or type.
 */
public class Button implements Serializable {

    private static final long serialVersionUID = -1537667565877207552L;

    private int id = 0;
    private int imageResId = 0;
    private int textResId = 0;
    private ContactType type;

    public Button(int id) {
        this.id = id;
    }

    public Button(int id, int imageResId, int textResId, ContactType type) {
        this.id = id;
        this.imageResId = imageResId;
        this.textResId = textResId;
        this.type = type;
    }

    public int getId() {
        return id;
    }

    /**
     * Changes only the id, so the image, text and type stay as they were.
     */
    public void setId(int id) {
        this.id = id;
    }

    public int getImageResId() {
        return imageResId;
    }

    public int getTextResId() {
        return textResId;
    }

    public ContactType getType() {
        return type;
    }
}
