package com.ua.selvirex.contacthdwidgets.db.entity;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * One item of a contact's data offered for import: its kind, the icon shown beside it, its text,
 * whether the free version may import it, and whether the user picked it.
 */
public class ImportedContactData implements Serializable {

    private static final long serialVersionUID = -1537667565877207552L;

    public enum ImportedDataType {
        name,
        photo,
        phone,
        email,
        skype,
        gp,
        whatsapp,
        telegram,
        viber,
        linkedin,
        vk
    }

    private ImportedDataType dataType;
    /**
     * Bitmap is not Serializable, so the icon does not survive serialisation.
     */
    private transient Bitmap bitmap;
    private String text;
    private boolean isFree;
    private boolean selected = false;

    public ImportedContactData(ImportedDataType dataType, Bitmap bitmap, String text, boolean isFree) {
        this.dataType = dataType;
        this.bitmap = bitmap;
        this.text = text;
        this.isFree = isFree;
    }

    public ImportedDataType getDataType() {
        return dataType;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public String getText() {
        return text;
    }

    public boolean isFree() {
        return isFree;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
