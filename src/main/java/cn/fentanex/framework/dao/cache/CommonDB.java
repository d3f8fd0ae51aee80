/*
 * Database helper for the cache database named in AppConfig at version 1, kept as one lazily
 * created instance whose only table is CacheTable. The private constructor stores the context so
 * getTables can hand it to CacheTable.getInstance. The two singletons refer to each other, and
 * once CacheTable exists its getInstance returns that same object.
 */
package cn.fentanex.framework.dao.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import cn.fentanex.framework.config.AppConfig;
import cn.fentanex.framework.daoabstract.AbstractDBHelper;
import cn.fentanex.framework.daoabstract.AbstractTable;

public class CommonDB extends AbstractDBHelper {
    private static final int DB_VERSION = 1;
    /**
     * Set only by the private constructor, so an object made with the public constructor passes
     * null to CacheTable.getInstance.
     */
    private Context mContext;

    public CommonDB(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    private static CommonDB sInstance;

    private CommonDB(Context c) {
        super(c, AppConfig.CONFIG_STORAGE_CACHEDB, null, DB_VERSION);
        mContext = c;
    }

    public static CommonDB getInstance(Context c) {
        if (sInstance == null) {
            sInstance = new CommonDB(c);
        }
        return sInstance;
    }

    @Override
    protected void onPreUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    @Override
    protected void onPostUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    protected AbstractTable<?>[] getTables() {
        return new AbstractTable[]{CacheTable.getInstance(mContext)};
    }
}
