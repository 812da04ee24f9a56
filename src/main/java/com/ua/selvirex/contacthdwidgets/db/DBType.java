package com.ua.selvirex.contacthdwidgets.db;

/**
 * Column types of the schemas' Columns. Each carries the SQL text that follows the column name in
 * CREATE TABLE.
 */
public enum DBType {
    PRIMARY("INTEGER PRIMARY KEY AUTOINCREMENT"),
    TEXT("TEXT"),
    INT("INTEGER"),
    INT_DEF("INTEGER DEFAULT 0"),
    BLOB("BLOB");

    private String sql;

    DBType(String sql) {
        this.sql = sql;
    }

    public String getSql() {
        return sql;
    }

    @Override
    public String toString() {
        return getSql();
    }
}
