/*
 * Maps cache entries, each a key, value and creation time stored as text, to rows of the web_cache
 * table through the AbstractTable base. One instance is created over the CommonDB helper.
 * getContentValues turns a CacheModel into row values, and getData reads one back from a cursor.
 */
package cn.fentanex.framework.dao.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.fentanex.framework.daoabstract.AbstractDBHelper;
import cn.fentanex.framework.daoabstract.AbstractTable;
import cn.fentanex.framework.daoabstract.Column;

public class CacheTable extends AbstractTable<CacheModel> {
	public static final String TABLE_NAME = "web_cache";

	public static final String FIELD_ID = "_id";
	public static final String FIELD_KEY = "key";
	public static final String FIELD_VALUE = "value";
	public static final String FIELD_CREATETIME = "createTime";

	/**
	 * _id is an autoincrementing integer primary key. The other three columns are plain TEXT with
	 * no constraints.
	 */
	private Column[] mColumn = {Column.makeIntegerPK(FIELD_ID, true),
			Column.makeText(FIELD_KEY), Column.makeText(FIELD_VALUE),
			Column.makeText(FIELD_CREATETIME)};

	public static CacheTable sInstance;

	private CacheTable(AbstractDBHelper dbHelper) {
		super(dbHelper);
	}

	/**
	 * Synchronized so that concurrent first calls create only one table object; later calls ignore
	 * the context passed in.
	 */
	public synchronized static CacheTable getInstance(Context c) {
		if (sInstance == null) {
			CommonDB database = CommonDB.getInstance(c);
			sInstance = new CacheTable(database);
		}
		return sInstance;
	}

	@Override
	protected ContentValues getContentValues(CacheModel cacheData) {
		// _id is left out so the database assigns it on insert.
		ContentValues values = new ContentValues();
		values.put(FIELD_KEY, cacheData.getKey());
		values.put(FIELD_VALUE, cacheData.getValue());
		values.put(FIELD_CREATETIME, cacheData.getCreateTime());
		return values;
	}

	@Override
	public CacheModel getData(Cursor cur) {
		CacheModel result = new CacheModel();
		// getColumnIndex returns -1 when the cursor's projection lacks a column, and that field is
		// then left unset; _id is never read.
		int index = cur.getColumnIndex(FIELD_KEY);
		if (index != -1) {
			result.setKey(cur.getString(index));
		}
		index = cur.getColumnIndex(FIELD_VALUE);
		if (index != -1) {
			result.setValue(cur.getString(index));
		}
		index = cur.getColumnIndex(FIELD_CREATETIME);
		if (index != -1) {
			result.setCreateTime(cur.getString(index));
		}
		return result;
	}

	public long removeRecordByKey(String key) {
		// escape single quotes so the key cannot break out of the SQL literal
		String safeKey = key == null ? null : key.replace("'", "''");
		// For example O'Hara gives the clause key = 'O''Hara', and a null key becomes the text
		// null inside the quotes.
		return remove(FIELD_KEY + " = '" + safeKey + "'");
	}

	@Override
	protected void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	@Override
	protected String getTableName() {
		return TABLE_NAME;
	}

	@Override
	protected Column[] getColumns() {
		return mColumn;
	}

	@Override
	protected int getCreateVersion() {
		return 1;
	}

}
