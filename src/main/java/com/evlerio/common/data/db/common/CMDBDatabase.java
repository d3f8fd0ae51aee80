/*
 * A base SQLiteOpenHelper that gets its table list from the subclass and passes create, upgrade
 * and downgrade events on to each table.
 */
package com.evlerio.common.data.db.common;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public abstract class CMDBDatabase extends SQLiteOpenHelper {

    /**
     * Filled from getTables at the start of each callback; if that list is null, create and
     * upgrade do nothing, and the hooks don't run either.
     */
    private CMDBTable<?>[] mTables = null;

    public CMDBDatabase(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        mTables = getTables();
        if ( mTables != null ) for ( CMDBTable<?> t : mTables ) {
            t.onCreate(db);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldver, int newver) {
        mTables = getTables();
        if ( mTables != null ) {
            beforeUpgrade(db, oldver, newver);

            for ( CMDBTable<?> t : mTables ) {
                final int ver = t.getCreateVersion();

                // On upgrade, a table whose create version is at or below oldver already exists
                // and is upgraded; one introduced by newver is created; a later one is skipped.
                // For example, ver 3 with 2 to 4 creates the table.
                if ( oldver < newver ) {
                    if ( oldver >= ver ) {
                        t.onUpgrade(db, oldver, newver);
                    } else if ( newver >= ver ) {
                        t.onCreate(db);
                    }
                } else {
                    // down-grade
                    t.onUpgrade(db, oldver, newver);
                }
            }

            afterUpgrade(db, oldver, newver);
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldver, int newver) {
        // A downgrade reuses onUpgrade, where oldver above newver sends every table to its own
        // onUpgrade.
        onUpgrade(db, oldver, newver);
    }

    protected abstract CMDBTable<?>[] getTables();

    protected abstract void beforeUpgrade(SQLiteDatabase db, int oldver, int newver);

    protected abstract void afterUpgrade(SQLiteDatabase db, int oldver, int newver);

    protected void dropAll() {

    }

}
