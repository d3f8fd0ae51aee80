/*
 * Holds the one app database and lists YKDistDownloadTable and YKPackageReportTable for
 * CMDBDatabase's create and upgrade passes, with empty upgrade hooks. A lazy holder builds the
 * single instance.
 */
package com.evlerio.common.data.db.youki;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.evlerio.common.data.db.common.CMDBDatabase;
import com.evlerio.common.data.db.common.CMDBTable;

public class YKGeneralDatabase extends CMDBDatabase {

    public static final String DBNAME = "youkiapp.db";
    private static final int DBVER = 1;

    /**
     * Must be set before the holder class first loads, because the no-argument constructor passes
     * it to SQLiteOpenHelper.
     */
    private static Context sContext;

    public static YKGeneralDatabase getInstance(Context context) {
        // Each call replaces the stored context, but the instance keeps the context it was built
        // with on the first call; later calls change only what getTables passes to the tables.
        sContext = context;
        return getInstance();
    }

    private static class SingletonHolder {
        static final YKGeneralDatabase INSTANCE = new YKGeneralDatabase();
    }

    private static YKGeneralDatabase getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private YKGeneralDatabase() {
        super(sContext, DBNAME, null, DBVER);
    }

    private YKGeneralDatabase(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    protected CMDBTable<?>[] getTables() {
        return new CMDBTable[] {
                YKDistDownloadTable.getInstance(sContext),
                YKPackageReportTable.getInstance(sContext),
        };
    }

    @Override
    protected void beforeUpgrade(SQLiteDatabase db, int oldver, int newver) {

    }

    @Override
    protected void afterUpgrade(SQLiteDatabase db, int oldver, int newver) {

    }

}
