/*
 * Defines the SimCardPhone table for the app's content provider. It gives the column names and
 * their types, a uniqueness rule on phone number, the provider URI, and a ready-made projection
 * and sort order.
 */
package com.ua.selvirex.contacthdwidgets.db;

import android.net.Uri;

public interface SimCardPhoneDbSchema {

    enum Columns {
        _ID("_id", DBType.PRIMARY),
        ID("id", DBType.TEXT),
        SLOT_ID("slotId", DBType.INT),
        IMEI_SIM("imeiSim", DBType.TEXT),
        OPERATOR_NAME("operatorName", DBType.TEXT),
        SIM_NUMBER("simNumber", DBType.TEXT),
        LOOKUP_KEY("lookupKey", DBType.TEXT),
        PHONE_NUMBER("phoneNumber", DBType.TEXT),
        DELETED("deleted", DBType.INT);

        /**
         * Returning the column name lets a constant be concatenated straight into SQL.
         */
        public String toString() {
            return getName();
        }

        private String columnName;
        private DBType type;

        Columns(String columnName, DBType type) {
            this.columnName = columnName;
            this.type = type;
        }

        public String getName() {
            return columnName;
        }

        public DBType getType() {
            return type;
        }
    }

    /**
     * Starts with a comma so it can follow the last column definition inside CREATE TABLE; under
     * SQLite's REPLACE rule, inserting a row whose phoneNumber already exists deletes the old row
     * and keeps the new one.
     */
    String CUSTOM_SQL = ", UNIQUE (" + Columns.PHONE_NUMBER.getName() + ") ON CONFLICT REPLACE";

    Uri CONTENT_URI = AppContentProvider.BASE_CONTENT_URI.buildUpon()
            .appendPath("entity")
            .appendPath(Table.SIM_CARD_PHONE.getName())
            .build();

    /**
     * Used as ORDER BY text; the trailing LIMIT 1 keeps only the row whose phoneNumber sorts
     * highest.
     */
    String SORT_ORDER_DESC_LIMIT_1 = Table.SIM_CARD_PHONE.getName() + "." +
            Columns.PHONE_NUMBER.getName() + " DESC LIMIT 1";

    interface Query {
        /**
         * Table-qualified names in the same order as the enum, with DELETED left out.
         */
        String[] PROJECTION = {
                Table.SIM_CARD_PHONE.getName() + "." + Columns._ID.getName(),
                Table.SIM_CARD_PHONE.getName() + "." + Columns.ID.getName(),
                Table.SIM_CARD_PHONE.getName() + "." + Columns.SLOT_ID.getName(),
                Table.SIM_CARD_PHONE.getName() + "." + Columns.IMEI_SIM.getName(),
                Table.SIM_CARD_PHONE.getName() + "." + Columns.OPERATOR_NAME.getName(),
                Table.SIM_CARD_PHONE.getName() + "." + Columns.SIM_NUMBER.getName(),
                Table.SIM_CARD_PHONE.getName() + "." + Columns.LOOKUP_KEY.getName(),
                Table.SIM_CARD_PHONE.getName() + "." + Columns.PHONE_NUMBER.getName()
        };
    }

}
