/*
 * Declares load, save and clean for a JSON cache addressed by URL and request data.
 */
package com.evlerio.common.data.cache;

import org.json.JSONObject;

public interface CMCacheMediaImpl
{
    public JSONObject load(String url, JSONObject data);

    public boolean save(String url, JSONObject data, JSONObject root);

    public boolean clean(String url, JSONObject data);
}
