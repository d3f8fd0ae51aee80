/*
 * Converts JSON text or an org.json object into an instance of the given class with Gson,
 * returning null for null input.
 */
package com.evlerio.common.data.helper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.json.JSONObject;

public class CMJSONPacker {
	
	public static <T> T parse(String string, Class<T> classOfT) {
		T object = null;
		if (string != null) {
			Gson gson = new Gson();
			JsonParser parser = new JsonParser();
			JsonElement el = parser.parse(string);
			object = gson.fromJson(el, classOfT);
		}
		return object;
	}
	
	public static <T> T parse(JSONObject json, Class<T> classOfT) {
		T object = null;
		if (json != null) {
			Gson gson = new Gson();
			JsonParser parser = new JsonParser();
			// The JSONObject is turned back into text and reparsed, because Gson reads its own
			// tree type rather than org.json objects.
			JsonElement el = parser.parse(json.toString());
			object = gson.fromJson(el, classOfT);
		}
		return object;
	}

}
