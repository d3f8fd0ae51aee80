/*
 * Common contract of the file-based and database-based JSON caches: fetch, save and delete a JSON
 * object stored under a URL plus ordered parameters.
 */
package cn.fentanex.framework.cache;

import com.evlerio.common.lib.OrderJSON.OrderJSONObject;

import org.json.JSONObject;

public interface SmartJsonImplement {

    /**
     * 取json数据
     */
    public JSONObject fetch(String url, OrderJSONObject param);

    /**
     * 保存
     */
    public boolean save(String url, OrderJSONObject param, JSONObject data);

    /**
     * 删除
     */
    public boolean delete(String url, OrderJSONObject param);
}
