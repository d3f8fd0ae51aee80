package com.evlerio.common.lib.HTTPClient;

import org.json.JSONObject;

/**
 * Gets the outcome of one request on the main thread: onSuccess for a 2xx reply whose body is a JSON
 * object, onFailure for anything else (errorResponse is the body when it is a JSON object, else null).
 */
public class JSONResponseHandler {

    public void onSuccess(JSONObject response) {
    }

    public void onFailure(Throwable e, JSONObject errorResponse) {
    }
}
