package cn.fentanex.framework.daoabstract;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * One table of an AbstractDBHelper database: its schema hooks and the rows as T.
 */
public abstract class AbstractTable<T> {
    private AbstractDBHelper mDBHelper;

    /**
     * The database is opened on first use, not here: opening it asks the helper for its tables.
     */
    protected AbstractTable(AbstractDBHelper dbHelper) {
        mDBHelper = dbHelper;
    }

    protected abstract ContentValues getContentValues(T data);

    public abstract T getData(Cursor cursor);

    protected abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

    protected abstract String getTableName();

    protected abstract Column[] getColumns();

    protected abstract int getCreateVersion();

    protected void onCreate(SQLiteDatabase db) {
        Column[] columns = getColumns();
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(getTableName()).append(" (");
        for (int i = 0; i < columns.length; i++) {
            sql.append(i == 0 ? "" : ", ").append(columns[i].getDefinition());
        }
        db.execSQL(sql.append(')').toString());
        for (Column column : columns) {
            if (column.hasIndex()) {
                db.execSQL("CREATE INDEX IF NOT EXISTS " + getTableName() + "_" + column.getName()
                        + " ON " + getTableName() + " (" + column.getName() + ")");
            }
        }
    }

    /**
     * The first row matching where, or null.
     */
    public T findOne(String where) {
        Cursor cursor = mDBHelper.getWritableDatabase().query(getTableName(), null, where, null, null, null, null, "1");
        try {
            return cursor.moveToFirst() ? getData(cursor) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * The new row id, or -1 on failure.
     */
    public long add(T data) {
        return mDBHelper.getWritableDatabase().insert(getTableName(), null, getContentValues(data));
    }

    /**
     * The number of rows deleted.
     */
    public int remove(String where) {
        return mDBHelper.getWritableDatabase().delete(getTableName(), where, null);
    }
}
