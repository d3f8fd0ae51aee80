/*
 * Keeps one row per distribution report in the SQLite table "dist_report", and in practice finds
 * each row by its ratid and identifier pair. The first call to getInstance stores the shared
 * database in sDatabase, and later calls reuse it. getContentValues and getData convert between
 * the bean and a row. The query and update helpers build WHERE strings and pass them to the base
 * class's find, findOne and set. createReport inserts a report with state 11 or resets an existing
 * one, and finishReport moves a report to state 22.
 */
package com.evlerio.common.data.db.youki;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evlerio.common.data.bean.youki.YKDistReportBean;
import com.evlerio.common.data.db.common.CMDBColumn;
import com.evlerio.common.data.db.common.CMDBTable;
import com.evlerio.common.util.CMTimeUtils;

import java.util.List;

public class YKPackageReportTable extends CMDBTable<YKDistReportBean>
{
	// id (auto increment) (int/PK)
	public static final String FIELD_ID = "id";
	// RAT id (int)
	public static final String FIELD_RATID = "ratid";
	// num identifier (String)
	public static final String FIELD_IDENTIFIER = "identifier";
	// timestamp (String)
	public static final String FIELD_TIMESTAMP = "timestamp";
	// creation time, local now() (String)
	public static final String FIELD_CTIME = "ctime";
	// updating time, local now() (String)
	public static final String FIELD_UTIME = "utime";
	// state (int)
	public static final String FIELD_STATE = "state";

	public static final String TABLE_NAME = "dist_report";

	/**
	 * Column definitions for the table. getContentValues never fills id, so rows are written
	 * without it.
	 */
	private CMDBColumn[] mColumn = {
		CMDBColumn.makeIntegerPK(FIELD_ID, true),
		CMDBColumn.makeInteger(FIELD_RATID),
		CMDBColumn.makeText(FIELD_IDENTIFIER),
		CMDBColumn.makeText(FIELD_TIMESTAMP),
		CMDBColumn.makeText(FIELD_CTIME),
		CMDBColumn.makeText(FIELD_UTIME),
		CMDBColumn.makeInteger(FIELD_STATE)
	};

	/**
	 * sDatabase is assigned only while it is null, so the database from the first context is kept
	 * for the whole process. The holder class builds the single instance the first time it is
	 * accessed.
	 */
	public static YKPackageReportTable getInstance(Context context)
		{ if (sDatabase == null) sDatabase = YKGeneralDatabase.getInstance(context);
			return SingletonHolder.INSTANCE; }
	
	private static class SingletonHolder
	{
		static final YKPackageReportTable INSTANCE = new YKPackageReportTable();
	}
	
	private YKPackageReportTable()
		{ } 

	@Override
	protected String getTableName()
		{ return TABLE_NAME; }

	@Override
	protected CMDBColumn[] getColumns()
		{ return mColumn; }

	@Override
	protected int getCreateVersion()
		{ return 1; }

	@Override
	protected void onUpgrade(SQLiteDatabase db, int oldver, int newver)
	{
		
	}

	/**
	 * Id is left out on purpose. The ratid and state integers and the four text fields are copied
	 * from the bean as they stand.
	 */
	@Override
	protected ContentValues getContentValues(YKDistReportBean dist)
	{
		ContentValues cv = new ContentValues();
		cv.put(FIELD_RATID, dist.getRatid());
		cv.put(FIELD_IDENTIFIER, dist.getIdentifier());
		cv.put(FIELD_TIMESTAMP, dist.getTimestamp());
		cv.put(FIELD_CTIME, dist.getCtime());
		cv.put(FIELD_UTIME, dist.getUtime());
		cv.put(FIELD_STATE, dist.getState());
		
		return cv;
	}

	/**
	 * Each column is read only when the cursor includes it, so a narrower projection leaves the
	 * bean's defaults in place. Id is never read back into the bean.
	 */
	@Override
	public YKDistReportBean getData(Cursor cursor)
	{
		int index;
		YKDistReportBean dist = new YKDistReportBean();
		
		if ((index = cursor.getColumnIndex(FIELD_RATID)) != -1)
			dist.setRatid(cursor.getInt(index));
		
		if ((index = cursor.getColumnIndex(FIELD_IDENTIFIER)) != -1)
			dist.setIdentifier(cursor.getString(index));

		if ((index = cursor.getColumnIndex(FIELD_TIMESTAMP)) != -1)
			dist.setTimestamp(cursor.getString(index));
				
		if ((index = cursor.getColumnIndex(FIELD_CTIME)) != -1)
			dist.setCtime(cursor.getString(index));

		if ((index = cursor.getColumnIndex(FIELD_UTIME)) != -1)
			dist.setUtime(cursor.getString(index));
		
		if ((index = cursor.getColumnIndex(FIELD_STATE)) != -1)
			dist.setState(cursor.getInt(index));
		
		return dist;
	}
	
	// doubles single quotes so the value can sit inside an SQL string literal
	private static String escape(String value)
		{ return value == null ? null : value.replace("'", "''"); }
	
	/**
	 * The condition "id >= 0" matches every row whose id is not negative.
	 */
	public List<YKDistReportBean> getAllDists()
	{
		String where = FIELD_ID + ">= 0";
		return find(where, null, null, FIELD_UTIME);
	}
	
	public List<YKDistReportBean> getDistsByState(int state)
	{
		// The state is an int, so it is appended without quotes.
		String where = FIELD_STATE + "=" + state;
		return find(where, null, null, FIELD_UTIME);
	}
	
	public YKDistReportBean getDist(YKDistReportBean dist)
	{
		if (dist != null)
		{
			// Example: ratid 5 and identifier a'b give "ratid=5 AND identifier='a''b'"; escape
			// doubles the quote so the literal stays closed.
			String where = FIELD_RATID + "=" + dist.getRatid() + " AND " + FIELD_IDENTIFIER + "='" + escape(dist.getIdentifier()) + "'";
			return findOne(where);
		}
		
		return null;
	}
	
	/**
	 * Each private update builds the same ratid-plus-identifier condition and changes one column
	 * through a separate set call.
	 */
	private void updateTimestamp(String timestamp, YKDistReportBean dist)
	{
		if (dist != null)
		{
			String where = FIELD_RATID + "=" + dist.getRatid() + " AND " + FIELD_IDENTIFIER + "='" + escape(dist.getIdentifier()) + "'";
			set(FIELD_TIMESTAMP, timestamp, where);
		}
	}

	private void updateState(int state, YKDistReportBean dist)
	{
		if (dist != null)
		{
			String where = FIELD_RATID + "=" + dist.getRatid() + " AND " + FIELD_IDENTIFIER + "='" + escape(dist.getIdentifier()) + "'";
			set(FIELD_STATE, state, where);
		}
	}
	
	private void updateUtime(YKDistReportBean dist)
	{
		if (dist != null)
		{
			// The utime column is set to CMTimeUtils.now(), the current time, not to a value taken
			// from the bean.
			String where = FIELD_RATID + "=" + dist.getRatid() + " AND " + FIELD_IDENTIFIER + "='" + escape(dist.getIdentifier()) + "'";
			set(FIELD_UTIME, CMTimeUtils.now(), where);
		}
	}
	
	/**
	 * An existing report in state 11 or 21 is left alone. Any other state, for example 22 after
	 * finishReport, triggers resetReport. A report that is not found is inserted with ctime and
	 * utime set to now and state 11.
	 */
	public void createReport(YKDistReportBean dist)
	{
		if (dist != null)
		{
			YKDistReportBean report = getDist(dist);
			if (report != null)
			{
				// reports in state 11 or 21 are left as they are
				switch (report.getState())
				{
				case 11:
				case 21:
					break;
				
				default:
					resetReport(dist);
					break;
				}
			}
			else
			{
				// These setters change the caller's bean before it is inserted, so the caller sees
				// the filled-in times and state.
				dist.setCtime(CMTimeUtils.now());
				dist.setUtime(CMTimeUtils.now());
				dist.setState(11);
				
				add(dist);
			}
		}
	}
	
	/**
	 * Runs three separate set calls: the timestamp comes from the incoming bean, utime becomes now
	 * and state becomes 11. ctime keeps its original value.
	 */
	public void resetReport(YKDistReportBean dist)
	{
		if (dist != null)
		{
			updateTimestamp(dist.getTimestamp(), dist);
			updateUtime(dist);
			updateState(11, dist);
		}
	}
	
	/**
	 * State 22 is not one of the states createReport leaves alone, so a later createReport with
	 * the same ratid and identifier puts the report back to state 11.
	 */
	public void finishReport(YKDistReportBean dist)
	{
		if (dist != null)
		{
			updateState(22, dist);
		}
	}
}
