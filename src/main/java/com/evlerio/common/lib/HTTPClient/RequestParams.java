/*
 * Joins the form fields into one query or body string of key=value pairs separated by '&', with
 * keys and values url-encoded as UTF-8.
 */
package com.evlerio.common.lib.HTTPClient;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Form fields of a request, sent as a query (GET) or as an url-encoded body (POST).
 */
public class RequestParams {
    /**
     * The LinkedHashMap keeps fields in the order they were first put, so the joined string keeps
     * that order. Putting a key again replaces its value but keeps its place.
     */
    private final Map<String, String> mParams = new LinkedHashMap<String, String>();

    public void put(String key, String value) {
        mParams.put(key, value);
    }

    String getParamString() {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> e : mParams.entrySet()) {
                // '&' goes before every field except the first. Example: putting a=1 and then b="x
                // y" gives a=1&b=x+y.
                if (sb.length() > 0) sb.append('&');
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this line is not expected to run.
            throw new RuntimeException(e);
        }
        return sb.toString();
    }
}
