package com.evlerio.common.util;

import cn.fentanex.framework.cache.JsonUtil;

import com.evlerio.common.lib.OrderJSON.OrderJSONException;
import com.evlerio.common.lib.OrderJSON.OrderJSONObject;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * JSON工具
 */
public class CMJSONUtils {

    /**
     * Cache key of a request: the framework's JSON file name of url and data, keys in data's order.
     */
    public static String getFilename(String url, JSONObject data) {
        OrderJSONObject param = new OrderJSONObject();
        try {
            Iterator<String> keys = data.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                param.put(key, data.opt(key));
            }
        } catch (OrderJSONException e) {
            e.printStackTrace();
        }
        return JsonUtil.getJsonFileName(url, param);
    }
}
