/*
 * Holds a message type's id together with the resource ids of its image and its text. All three
 * are set once in the constructor and only read back afterwards.
 */
package com.ua.selvirex.contacthdwidgets.db.entity;

import java.io.Serializable;

public class MessageType implements Serializable {

    private static final long serialVersionUID = -1537667565877207552L;

    private int id = 0;
    private int imageResId = 0;
    private int textResId = 0;

    public MessageType(int id, int imageResId, int textResId) {
        this.id = id;
        this.imageResId = imageResId;
        this.textResId = textResId;
    }

    public int getId() {
        return id;
    }

    public int getImageResId() {
        return imageResId;
    }

    public int getTextResId() {
        return textResId;
    }
}
