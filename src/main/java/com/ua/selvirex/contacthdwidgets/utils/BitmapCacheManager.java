/*
 * Keeps decoded bitmaps in memory in two maps, one keyed by drawable resource id and one by file
 * or content URI, each in least-recently-used order. Both maps add to one shared byte count
 * checked against a limit of a fifth of the maximum heap; after each insert, checkSize evicts the
 * oldest entries from the map just written and then from the other map until the count fits. File
 * lookups fall back to a default resource when the image cannot be loaded.
 */
package com.ua.selvirex.contacthdwidgets.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.MediaStore;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

// Caches bitmaps decoded from files and from resources

public class BitmapCacheManager {

    private static final String TAG = BitmapCacheManager.class.getSimpleName();

    private static BitmapCacheManager instance = null;

    private String resourceCache = "resourceCache";
    private String fileCache = "fileCache";

    private long limit = 1000000; // bytes

    private long size = 0; // current size of cache in bytes

    /**
     * Access-ordered: every get or put moves the entry to the end, so iteration starts at the
     * least recently used bitmap, which is what checkSize removes first.
     */
    Map<String, Bitmap> resourceCacheMap = Collections
            .synchronizedMap(new LinkedHashMap<String, Bitmap>(10, 1.5f, true));

    Map<String, Bitmap> fileCacheMap = Collections
            .synchronizedMap(new LinkedHashMap<String, Bitmap>(10, 1.5f, true));

    public BitmapCacheManager() {
        // E.g. a 256 MB maximum heap gives a limit of about 51.2 MB.
        setLimit(Runtime.getRuntime().maxMemory() / 5);
    }

    public static BitmapCacheManager getInstance() {
        if (instance == null) {
            instance = new BitmapCacheManager();
        }

        return instance;
    }

    public void setLimit(long newLimit) {
        limit = newLimit;
        L.i(TAG, "MemoryCache limit up to " + limit
                / 1024. / 1024. + "MB");
    }

    public Bitmap getBitmapFromResource(Context context, int resourceId) {
        Bitmap result = resourceCacheMap.get(String.valueOf(resourceId));

        if (result == null) {
            result = BitmapFactory.decodeResource(context.getResources(), resourceId);

            // A failed decode stores null with a size of 0, so the map lookup returns null again
            // and the next call decodes anew.
            resourceCacheMap.put(String.valueOf(resourceId), result);
            size += getSizeInBytes(result);
            checkSize(resourceCache, resourceCacheMap);
        }

        return result;
    }

    public Bitmap getBitmapFromFile(Context context, Uri fileUri, int defaultResourceId) {
        Bitmap result = null;

        if (fileUri != null) {

            result = fileCacheMap.get(fileUri.toString());

            if (result == null) {

                // Contact photo URIs are read through the content resolver; any other URI is
                // treated as a file path.
                if (fileUri.toString().contains(ContactsContract.Contacts.CONTENT_URI.toString())) {
                    try {
                        result = MediaStore.Images.Media.getBitmap(
                                context.getContentResolver(), fileUri);
                    } catch (Exception e) {
                        L.e(TAG, "Error: get file with uri " + fileUri.toString());
                    }
                } else {
                    result = BitmapFactory.decodeFile(fileUri.getPath());
                }

                // Only loaded bitmaps are cached, so a missing file is tried again on each call.
                if (result != null) {
                    fileCacheMap.put(fileUri.toString(), result);
                    size += getSizeInBytes(result);
                    checkSize(fileCache, fileCacheMap);
                }
            }
        }

        // A default id of 0 means no fallback, so null is returned.
        if (result == null && defaultResourceId != 0) {
            result = getBitmapFromResource(context, defaultResourceId);
        }

        return result;
    }

    private void checkSize(String cacheType, Map<String, Bitmap> cache) {
        if (size > limit) {
            Iterator<Map.Entry<String, Bitmap>> iter = cache.entrySet().iterator();
            try {
                while (iter.hasNext()) {
                    Map.Entry<String, Bitmap> entry = iter.next();
                    size -= getSizeInBytes(entry.getValue());
                    iter.remove();
                    // Stops once the count fits, so only as many of the oldest entries as needed
                    // are dropped.
                    if (size <= limit) {
                        break;
                    }
                }
            } catch (Exception e) {
                L.e(TAG, "CheckSize error");
            }
            // Both maps share the size, so the other one is trimmed too while it is still over the limit
            Map<String, Bitmap> other = cache == fileCacheMap ? resourceCacheMap : fileCacheMap;
            if (size > limit && !other.isEmpty()) {
                checkSize(other == fileCacheMap ? fileCache : resourceCache, other);
            }
        }
    }

    private long getSizeInBytes(Bitmap bitmap) {
        long result = 0;

        if (bitmap != null) {
            // Bytes per row times height, e.g. a 100 by 100 ARGB_8888 bitmap has 400 bytes per row
            // and counts as 40000 bytes.
            result = bitmap.getRowBytes() * bitmap.getHeight();
        }

        return result;
    }

    public void clearFileCache() {
        // The file entries are subtracted so the count still matches the resource map that stays
        // in place.
        for (Bitmap bitmap : fileCacheMap.values()) size -= getSizeInBytes(bitmap);
        fileCacheMap.clear();
    }

    public void clearAllCache() {
        resourceCacheMap.clear();
        fileCacheMap.clear();
        size = 0;
    }
}
