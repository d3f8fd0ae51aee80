/*
 * Caches JSON responses as database rows instead of files, using JsonUtil's URL-plus-parameters
 * name as the row key. Each method rebuilds that key and a where clause with single quotes
 * doubled, then asks the CacheTable instance for the row. The stored value is the JSON text, and
 * the create time is the save moment in milliseconds, written as a string. isOverTime both checks
 * expiry and removes expired rows. save removes the earlier row for the key before adding the new
 * one.
 */
package cn.fentanex.framework.cache;

import android.content.Context;

import cn.fentanex.framework.dao.cache.CacheModel;
import cn.fentanex.framework.dao.cache.CacheTable;

import com.evlerio.common.lib.OrderJSON.OrderJSONObject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 基于数据库缓存的Json数据加载。
 */
public class SmartJsonDBLoader implements SmartJsonImplement {

    private Context mContext;

    public SmartJsonDBLoader(Context context)
    {
        mContext = context;
    }

    /**
     * 取得Json数据
     */
    public JSONObject fetch(String url, OrderJSONObject param) {
        // 拼装地址
        String key = JsonUtil.getJsonFileName(url, param);
        // Doubling each single quote keeps a key such as a'b literal inside the quoted SQL string,
        // as 'a''b'.
        String where = "key = '" + key.replace("'", "''") + "' ";

        CacheModel model = CacheTable.getInstance(mContext).findOne(where);
        // No row for this key: nothing is cached.
        if (model == null) {
            return null;
        }

        JSONObject json = null;
        // Stored text that does not parse is logged, and null is returned, the same as for a
        // missing row.
        try {
            json = new JSONObject(model.getValue());
        }
        catch (JSONException e) {
            e.printStackTrace();
        }

        return json;

    }

    /**
     * 是否已经有缓存
     */
    public boolean cacheAvaliable(String url, OrderJSONObject param)
    {

        String key = JsonUtil.getJsonFileName(url, param);
        String where = "key = '" + key.replace("'", "''") + "' ";

        CacheModel model = CacheTable.getInstance(mContext).findOne(where);
        return model != null;
    }

    /**
     * 数据是否已经过期，过期时删除该记录
     */
    public boolean isOverTime(String url, OrderJSONObject param,int hour)
    {
        String key = JsonUtil.getJsonFileName(url, param);
        String where = "key = '" + key.replace("'", "''") + "' ";

        CacheModel model = CacheTable.getInstance(mContext).findOne(where);
        // A missing row counts as expired, like one that was removed by an earlier check.
        if (model == null) {
            return true;
        }

        // createTime must be digits, as save writes it. With hour 24, a row saved 23.9 hours ago
        // gives distance 23 and is kept; one saved 24 or more hours ago is removed and reported as
        // over.
        long createTime = Long.parseLong(model.getCreateTime());
        boolean isOver = false;
        long nowTime = System.currentTimeMillis();
        if (DefineAPI.getCalendarHourDistance(nowTime, createTime) >= hour)
        {
            isOver = true;
            CacheTable.getInstance(mContext).remove(where);
        }

        return isOver;
    }

    /**
     * 保存json数据
     */
    public boolean save(String url, OrderJSONObject param, JSONObject data)
    {
        String key = JsonUtil.getJsonFileName(url, param);

        CacheModel model = new CacheModel();

        model.setKey(key);

        model.setValue(data.toString());

        model.setCreateTime("" + System.currentTimeMillis());

        // The earlier row for this key is removed first, and any add result other than -1 counts
        // as success.
        CacheTable.getInstance(mContext).removeRecordByKey(key);
        return CacheTable.getInstance(mContext).add(model) != -1;
    }

    public boolean delete(String url, OrderJSONObject param)
    {
        String key = JsonUtil.getJsonFileName(url, param);
        String where = "key = '" + key.replace("'", "''") + "' ";
        // True when remove reports more than zero affected rows.
        return CacheTable.getInstance(mContext).remove(where) > 0;
    }


}
