/*
 * Drives SQLite schema creation and version changes by delegating to table objects. On create,
 * each table from getTables runs its own onCreate. On a version change, onPreUpgrade runs first,
 * then each table is upgraded, created or skipped according to its create version, then
 * onPostUpgrade. A downgrade takes the same path and gives every table onUpgrade. A null table
 * array makes create and upgrade do nothing, hooks included.
 */
package cn.fentanex.framework.daoabstract;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * SQLiteOpenHelper that hands schema work to the tables returned by getTables, in array order.
 */
public abstract class AbstractDBHelper extends SQLiteOpenHelper {

    private AbstractTable<?>[] mTables = null;

    public AbstractDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Fetched anew on each call, so getTables must work while the database is still being
        // opened.
        mTables = getTables();
        if (mTables != null) for (AbstractTable<?> t : mTables) {
            t.onCreate(db);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        mTables = getTables();
        if (mTables != null) {
            onPreUpgrade(db, oldVersion, newVersion);

            for (AbstractTable<?> t : mTables) {
                final int ver = t.getCreateVersion();

                // A table that existed at oldVersion is upgraded, one introduced by newVersion is
                // created, newer ones are skipped.
                if (oldVersion < newVersion) {
                    // Example: upgrading from 2 to 4, a table with create version 2 is upgraded,
                    // one with 3 or 4 is created, and one with 5 is skipped.
                    if (oldVersion >= ver) {
                        t.onUpgrade(db, oldVersion, newVersion);
                    } else if (newVersion >= ver) {
                        t.onCreate(db);
                    }
                } else {
                    // down-grade
                    t.onUpgrade(db, oldVersion, newVersion);
                }
            }

            onPostUpgrade(db, oldVersion, newVersion);
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onUpgrade(db, oldVersion, newVersion);
    }

    protected abstract AbstractTable<?>[] getTables();

    protected abstract void onPreUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

    protected abstract void onPostUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
}
