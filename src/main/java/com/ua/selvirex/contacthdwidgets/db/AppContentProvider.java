/*
 * Serves the app's SQLite database through the ContentProvider calls. Each call first resolves its
 * URI to a Table with getTable, then runs the matching SQLiteDatabase operation on that table's
 * name through the one DatabaseHelper made in onCreate. Writes that change rows notify the exact
 * URI they were given, and query cursors watch the URI they were opened with, so a write through
 * the user table's name plus 102 notifies that URI and not the plain user table URI. The tables
 * are built on first open from each schema's Columns and CUSTOM_SQL, and a version change drops
 * and rebuilds them all.
 */
package com.ua.selvirex.contacthdwidgets.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.ua.selvirex.contacthdwidgets.utils.L;

import java.util.List;

/**
 * The app's own store: one SQLite table per Table entry, served at entity/&lt;table name&gt;.
 * Selections, arguments and sort orders go into SQL as the callers give them, so a sort order
 * may carry a LIMIT. The UNIQUE ... ON CONFLICT REPLACE clause of each schema makes an insert of
 * an existing key replace that row.
 */
public class AppContentProvider extends ContentProvider {

    private static final String TAG = AppContentProvider.class.getSimpleName();

    public static final String AUTHORITY = "com.ua.selvirex.contacthdwidgetspromo.db";

    /**
     * Table URIs are this plus entity/<table name>, the two-segment path that getTable accepts.
     */
    public static final Uri BASE_CONTENT_URI = Uri.parse("content://" + AUTHORITY);

    private static final String DATABASE_NAME = "contact_widgets.db";
    /**
     * Raising this runs onUpgrade, which drops every table along with its rows.
     */
    private static final int DATABASE_VERSION = 1;

    private static final String PATH_ENTITY = "entity";
    /**
     * Appended to the user table's name, these form extra URIs that getTable maps back to
     * Table.USER.
     */
    private static final String SUFFIX_UPDATE_CALL = "102";
    private static final String SUFFIX_UPDATE_SMS = "103";

    private DatabaseHelper databaseHelper;

    @Override
    public boolean onCreate() {
        // SQLiteOpenHelper opens or creates the file only on the first getReadableDatabase or
        // getWritableDatabase call, so nothing touches the disk here.
        databaseHelper = new DatabaseHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // An unknown URI throws IllegalArgumentException here, before the database is opened.
        Table table = getTable(uri);
        SQLiteDatabase db = databaseHelper.getReadableDatabase();
        Cursor cursor = db.query(table.getName(), projection, selection, selectionArgs, null, null, sortOrder);
        // Ties the cursor to this URI, so a notifyChange on it marks the cursor's data as changed.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        Table table = getTable(uri);
        // Always a directory type, since getTable accepts no row-id segment.
        return "vnd.android.cursor.dir/vnd." + AUTHORITY + "." + table.getName();
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Table table = getTable(uri);
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        long rowId = db.insert(table.getName(), null, values);
        // SQLiteDatabase.insert returns -1 on failure, and then the caller gets null and no
        // observer is notified.
        if (rowId < 0) {
            L.e(TAG, "insert failed: " + uri);
            return null;
        }
        notifyChange(uri);
        // The returned URI has three path segments, so passing it back to this provider would
        // throw in getTable.
        return ContentUris.withAppendedId(uri, rowId);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Table table = getTable(uri);
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        int count = db.delete(table.getName(), selection, selectionArgs);
        // Observers are notified only when at least one row changed.
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        Table table = getTable(uri);
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        int count = db.update(table.getName(), values, selection, selectionArgs);
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }

    private void notifyChange(Uri uri) {
        getContext().getContentResolver().notifyChange(uri, null);
    }

    /**
     * entity/&lt;table name&gt;, where the User table also answers to its two update URIs (the
     * name followed by 102 or 103).
     */
    private static Table getTable(Uri uri) {
        List<String> segments = uri.getPathSegments();
        // The path must have exactly two segments with entity first. Any other shape falls through
        // to the throw.
        if (segments.size() == 2 && PATH_ENTITY.equals(segments.get(0))) {
            String name = segments.get(1);
            for (Table table : Table.values()) {
                if (table.getName().equals(name)) {
                    return table;
                }
            }
            // Tried only after no exact name matched. If USER's name were n, the names n102 and
            // n103 would also resolve here.
            if (name.equals(Table.USER.getName() + SUFFIX_UPDATE_CALL)
                    || name.equals(Table.USER.getName() + SUFFIX_UPDATE_SMS)) {
                return Table.USER;
            }
        }
        throw new IllegalArgumentException("Unknown URI: " + uri);
    }

    private static String buildCreateTableSql(Table table) {
        StringBuilder sql = new StringBuilder("CREATE TABLE ").append(table.getName()).append(" (");
        String customSql;
        // A Table entry with no case here throws when the database is first created.
        switch (table) {
            case USER:
                for (UserDbSchema.Columns column : UserDbSchema.Columns.values()) {
                    appendColumn(sql, column.getName(), column.getType());
                }
                customSql = UserDbSchema.CUSTOM_SQL;
                break;
            case WIDGET:
                for (WidgetDbSchema.Columns column : WidgetDbSchema.Columns.values()) {
                    appendColumn(sql, column.getName(), column.getType());
                }
                customSql = WidgetDbSchema.CUSTOM_SQL;
                break;
            case SIM_CARD_PHONE:
                for (SimCardPhoneDbSchema.Columns column : SimCardPhoneDbSchema.Columns.values()) {
                    appendColumn(sql, column.getName(), column.getType());
                }
                customSql = SimCardPhoneDbSchema.CUSTOM_SQL;
                break;
            default:
                throw new IllegalArgumentException("Unknown table: " + table);
        }
        // CUSTOM_SQL follows the last column with no separator added, so a non-empty one must
        // bring its own leading comma.
        sql.append(customSql).append(")");
        return sql.toString();
    }

    private static void appendColumn(StringBuilder sql, String name, DBType type) {
        // The first column follows the open parenthesis directly, and each later one is preceded
        // by a comma.
        if (sql.charAt(sql.length() - 1) != '(') {
            sql.append(", ");
        }
        sql.append(name).append(' ').append(type.getSql());
    }

    private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Runs only when the database file does not yet exist.
            for (Table table : Table.values()) {
                db.execSQL(buildCreateTableSql(table));
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Every version change, whatever oldVersion is, loses all stored rows before the
            // tables are recreated.
            for (Table table : Table.values()) {
                db.execSQL("DROP TABLE IF EXISTS " + table.getName());
            }
            onCreate(db);
        }
    }
}
