package com.ua.selvirex.contacthdwidgets.db.entity;

import java.io.Serializable;

/**
 * A photo mask: resId is the alpha mask the photo is cut with, frameResId the frame drawn over
 * it (0 when the mask has none), and type 2 marks a mask of the paid version.
 */
public class Mask implements Serializable {

    private static final long serialVersionUID = -1537667565877207552L;

    private int id = 0;
    private int resId = 0;
    private int frameResId = 0;
    private int type = 0;

    public Mask(int id, int resId, int frameResId, int type) {
        this.id = id;
        this.resId = resId;
        this.frameResId = frameResId;
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public int getResId() {
        return resId;
    }

    public int getFrameResId() {
        return frameResId;
    }

    public int getType() {
        return type;
    }
}
