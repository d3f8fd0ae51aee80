/*
 * Stores JSON responses as rows in CacheTable and reads, deletes or ages them. Each row is keyed
 * by the text CMJSONUtils.getFilename derives from the URL and request object, so save, load and
 * the checks for the same arguments reach the same row. Each row holds the JSON text and a
 * creation time in milliseconds; isTimeout compares that time with a duration the caller gives and
 * deletes the row once it has expired.
 */
package com.evlerio.common.data.cache;

import android.content.Context;
import android.database.DatabaseUtils;

import cn.fentanex.framework.cache.DefineAPI;
import cn.fentanex.framework.dao.cache.CacheModel;
import cn.fentanex.framework.dao.cache.CacheTable;

import com.evlerio.common.util.CMJSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CMCacheLoader implements CMCacheMediaImpl
{
    private Context mContext = null;

    public CMCacheLoader(Context ctx)
    {
        mContext = ctx;
    }

    @Override
    public JSONObject load(String url, JSONObject data)
    {
        String filename = CMJSONUtils.getFilename(url, data);
        // sqlEscapeString wraps the key in single quotes and doubles any quote inside it, so the
        // key stays one SQL string literal.
        String sql = "key = " + DatabaseUtils.sqlEscapeString(filename) + " ";
        CacheModel dataModel = CacheTable.getInstance(mContext).findOne(sql);
        JSONObject retModel = null;
        // The caller gets null both for a missing row and, below, for stored text that fails to
        // parse as JSON.
        if (dataModel == null)
        {
            return retModel;
        }
        try
        {
            retModel = new JSONObject(dataModel.getValue());
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return retModel;
    }

    @Override
    public boolean save(String url, JSONObject data, JSONObject root)
    {
        String filename = CMJSONUtils.getFilename(url, data);
        CacheModel value = new CacheModel();
        value.setKey(filename);
        value.setValue(root.toString());
        value.setCreateTime("" + System.currentTimeMillis());
        // Deleting the old row first stops repeated saves for one key from piling up rows; the
        // result is true unless add returns -1.
        CacheTable.getInstance(mContext).removeRecordByKey(filename);
        return CacheTable.getInstance(mContext).add(value) != -1;
    }

    @Override
    public boolean clean(String url, JSONObject data)
    {
        String filename = CMJSONUtils.getFilename(url, data);
        String sql = "key = " + DatabaseUtils.sqlEscapeString(filename) + " ";
        // True only if at least one row was deleted.
        return CacheTable.getInstance(mContext).remove(sql) > 0;
    }

    public boolean isValid(String url, JSONObject data)
    {
        String filename = CMJSONUtils.getFilename(url, data);
        String sql = "key = " + DatabaseUtils.sqlEscapeString(filename) + " ";
        CacheModel dataModel = CacheTable.getInstance(mContext).findOne(sql);
        if (dataModel != null)
        {
            return true;
        }
        return false;
    }

    public boolean isTimeout(String url, JSONObject data, int duration)
    {
        String filename = CMJSONUtils.getFilename(url, data);
        String sql = "key = " + DatabaseUtils.sqlEscapeString(filename) + " ";
        CacheModel dataModel = CacheTable.getInstance(mContext).findOne(sql);
        // A key without a row has nothing fresh to give, so it counts as timed out.
        if (dataModel == null)
        {
            return true;
        }
        // save writes the creation time as millisecond digits, and this parses them back.
        long createTime = Long.parseLong(dataModel.getCreateTime());
        long now = System.currentTimeMillis();
        // Once the distance reported between now and the stored time reaches duration, the row is
        // deleted, so a later load for the same arguments returns null.
        if ((DefineAPI.getCalendarHourDistance(now, createTime)) >= duration)
        {
            CacheTable.getInstance(mContext).remove(sql);
            return true;
        }
        return false;
    }

}
