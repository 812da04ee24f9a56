/*
 * Picks the preview image drawable that matches a photo size name.
 */
package com.ua.selvirex.contacthdwidgets.widgetdata;

import com.ua.selvirex.contacthdwidgets.db.entity.User;
import com.ua.selvirex.contacthdwidgetspromo.R;

public class PreviewPhoto {

    /**
     * The name is first turned into a User.PhotoSize value. Origin, small, middle and big each map
     * to their own preview, and any other value falls back to the middle preview.
     */
    public static int getResIdBySizeType(String sizeType) {

        int imageResId;

        switch (User.PhotoSize.getPhotoSizeByName(sizeType)) {
            case origin:
                imageResId = R.drawable.preview_image_origin;
                break;
            case small:
                imageResId = R.drawable.preview_image_small;
                break;
            case middle:
                imageResId = R.drawable.preview_image_middle;
                break;
            case big:
                imageResId = R.drawable.preview_image_big;
                break;
            default:
                imageResId = R.drawable.preview_image_middle;
                break;
        }

        return imageResId;

    }
}
