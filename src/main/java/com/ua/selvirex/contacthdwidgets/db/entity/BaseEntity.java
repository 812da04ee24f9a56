package com.ua.selvirex.contacthdwidgets.db.entity;

import android.content.ContentValues;

import com.ua.selvirex.contacthdwidgets.utils.L;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.UUID;

/**
 * Parent of the stored entities: the row key _id and the text id the UNIQUE constraints use.
 * toContentValues writes every instance field under its own name, which equals its column name.
 */
public class BaseEntity implements Serializable {

    private static final long serialVersionUID = -1537667565877207552L;

    private static final String TAG = BaseEntity.class.getSimpleName();

    protected int _id;

    protected String id;

    public void set_id(int _id) {
        this._id = _id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setRandomUuid() {
        this.id = UUID.randomUUID().toString();
    }

    /**
     * Fields of this class and its parents, without statics, _id (the row key SQLite assigns) and
     * fields marked SkipFieldInContentValues. Booleans go in as 1 or 0, enums as their names, and
     * null fields as nulls.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();

        Class<?> clazz = getClass();
        while (clazz != null && clazz != Object.class) {
            for (Field field : clazz.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()
                        || field.isAnnotationPresent(SkipFieldInContentValues.class)
                        || "_id".equals(field.getName())) {
                    continue;
                }

                try {
                    field.setAccessible(true);
                    putValue(values, field.getName(), field.get(this));
                } catch (IllegalAccessException e) {
                    L.e(TAG, "toContentValues: " + field.getName() + " " + e.getMessage());
                }
            }
            clazz = clazz.getSuperclass();
        }

        return values;
    }

    private static void putValue(ContentValues values, String key, Object value) {
        if (value == null) {
            values.putNull(key);
        } else if (value instanceof String) {
            values.put(key, (String) value);
        } else if (value instanceof Integer) {
            values.put(key, (Integer) value);
        } else if (value instanceof Long) {
            values.put(key, (Long) value);
        } else if (value instanceof Boolean) {
            values.put(key, ((Boolean) value) ? 1 : 0);
        } else if (value instanceof Float) {
            values.put(key, (Float) value);
        } else if (value instanceof Double) {
            values.put(key, (Double) value);
        } else if (value instanceof Short) {
            values.put(key, (Short) value);
        } else if (value instanceof Byte) {
            values.put(key, (Byte) value);
        } else if (value instanceof byte[]) {
            values.put(key, (byte[]) value);
        } else if (value instanceof Enum) {
            values.put(key, ((Enum) value).name());
        } else {
            values.put(key, value.toString());
        }
    }
}
