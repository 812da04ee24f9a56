/*
 * Turns a bitmap into PNG bytes so it can be kept as a byte array, and getBitmap rebuilds a bitmap
 * from such bytes.
 */
package com.ua.selvirex.contacthdwidgets.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

public class BytesBitmap {

    /**
     * Lossless PNG bytes of the bitmap.
     */
    public static byte[] getBytes(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // The quality of 100 has no effect here, because PNG is lossless.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return stream.toByteArray();
    }

    /**
     * Null or undecodable bytes give null.
     */
    public static Bitmap getBitmap(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
