package com.evlerio.common.lib.OrderJSON;

import org.json.JSONException;
import org.json.JSONStringer;

import java.util.LinkedList;

/**
 * A JSON object that keeps its keys in the order they were first put; keys and values are held in
 * two lists read by the same index.
 */
public class OrderJSONObject implements OrderJSONString {
    private final LinkedList<String> mKeys = new LinkedList<String>();
    private final LinkedList<Object> mValues = new LinkedList<Object>();

    /**
     * Putting a key again replaces its value in place.
     */
    public OrderJSONObject put(String key, Object value) throws OrderJSONException {
        if (key == null) {
            throw new OrderJSONException("Names must be non-null");
        }
        int index = mKeys.indexOf(key);
        if (index >= 0) {
            mValues.set(index, value);
        } else {
            mKeys.add(key);
            mValues.add(value);
        }
        return this;
    }

    public LinkedList<String> getKeys() {
        return mKeys;
    }

    public LinkedList<Object> getValues() {
        return mValues;
    }

    @Override
    public String toMyJSONString() {
        try {
            JSONStringer stringer = new JSONStringer().object();
            for (int i = 0; i < mKeys.size(); i++) {
                stringer.key(mKeys.get(i)).value(mValues.get(i));
            }
            return stringer.endObject().toString();
        } catch (JSONException e) {
            // Like JSONObject.toString, e.g. for a NaN value.
            return null;
        }
    }

    @Override
    public String toString() {
        return toMyJSONString();
    }
}
