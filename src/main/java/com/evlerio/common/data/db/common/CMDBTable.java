/*
 * Subclasses give the table name, the columns, the create version and the mapping between T and
 * rows. The methods here build the schema and run queries. find and findOne read through the
 * readable database and map each row with getData. add, set and remove write through the writable
 * database and return the id or count that SQLite reports.
 */
package com.evlerio.common.data.db.common;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * One table of a CMDBDatabase. Every table shares the one static sDatabase, which the subclasses
 * set on first use.
 */
public abstract class CMDBTable<T> {

    /**
     * Because the field is static, there is one value for all subclasses: the last assignment wins
     * for every table, and any query made before it is set throws NullPointerException.
     */
    protected static CMDBDatabase sDatabase;

    protected abstract ContentValues getContentValues(T data);

    public abstract T getData(Cursor cursor);

    protected abstract void onUpgrade(SQLiteDatabase db, int oldver, int newver);

    protected abstract String getTableName();

    protected abstract CMDBColumn[] getColumns();

    protected abstract int getCreateVersion();

    /**
     * Called from inside CMDBDatabase.onCreate/onUpgrade, so it works on the db passed in only.
     */
    protected void onCreate(SQLiteDatabase db) {
        final CMDBColumn[] columns = getColumns();
        final StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE IF NOT EXISTS ").append(getTableName()).append(" (");
        for ( int i = 0; i < columns.length; i++ ) {
            // The separator goes before every column except the first, so two columns give "(def1,
            // def2)" with no trailing comma.
            if ( i > 0 ) builder.append(", ");
            builder.append(columns[i].getDefinition());
        }
        builder.append(')');
        db.execSQL(builder.toString());

        for ( CMDBColumn col : columns ) {
            if ( col.hasIndex() ) {
                // The index is named table_column, for example cache_key for column key of table
                // cache. IF NOT EXISTS lets onCreate run again during an upgrade without failing
                // on existing objects.
                db.execSQL("CREATE INDEX IF NOT EXISTS " + getTableName() + "_" + col.getName()
                        + " ON " + getTableName() + " (" + col.getName() + ")");
            }
        }
    }

    /**
     * Reads every matching row into a new list, which is empty when nothing matches; selectionArgs
     * fill the ? placeholders in selection.
     */
    public List<T> find(String selection, String[] selectionArgs, String groupBy, String orderBy) {
        final List<T> list = new ArrayList<T>();
        final Cursor cursor = sDatabase.getReadableDatabase().query(getTableName(), null, selection,
                selectionArgs, groupBy, null, orderBy);
        try {
            while ( cursor.moveToNext() ) {
                list.add(getData(cursor));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    public T findOne(String where) {
        return findOne(where, null);
    }

    public T findOne(String where, String orderBy) {
        final Cursor cursor = sDatabase.getReadableDatabase().query(getTableName(), null, where, null,
                null, null, orderBy, "1");
        try {
            // The limit "1" asks SQLite for at most one row; without orderBy, which of several
            // matching rows comes back is not defined.
            return cursor.moveToFirst() ? getData(cursor) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * Returns the new row id, or -1 when the insert failed.
     */
    public long add(T data) {
        return sDatabase.getWritableDatabase().insert(getTableName(), null, getContentValues(data));
    }

    /**
     * Writes all of getContentValues(data) to every row that matches where, and returns the number
     * of rows changed, 0 when none match.
     */
    public int set(T data, String where) {
        return update(getContentValues(data), where);
    }

    public int set(String column, String value, String where) {
        final ContentValues values = new ContentValues();
        values.put(column, value);
        return update(values, where);
    }

    public int set(String column, int value, String where) {
        final ContentValues values = new ContentValues();
        values.put(column, value);
        return update(values, where);
    }

    public int set(String column, long value, String where) {
        final ContentValues values = new ContentValues();
        values.put(column, value);
        return update(values, where);
    }

    /**
     * A null where updates every row in the table.
     */
    private int update(ContentValues values, String where) {
        return sDatabase.getWritableDatabase().update(getTableName(), values, where, null);
    }

    /**
     * A null where deletes every row; returns the number of rows deleted.
     */
    public int remove(String where) {
        return sDatabase.getWritableDatabase().delete(getTableName(), where, null);
    }

}
