/*
 * Fills in the parse-and-pack contract that CMDataReader.ParseImpl declares, for server replies
 * made of a "return" status object plus a "data" payload. onPack turns the outgoing JSON into form
 * fields, adding a hash-based "sign". onParse sorts a reply into the success or failed objects
 * that the caller passes in, and returns which one it filled.
 */
package com.evlerio.common.data.helper;

import android.content.Context;

import cn.fentanex.framework.utils.MD5;

import com.evlerio.common.lib.HTTPClient.RequestParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CMDataPacker implements CMDataReader.ParseImpl {

	/**
	 * Appended to the serialized parameter text before hashing in onPack, so changing it changes
	 * every sign value that is sent.
	 */
	public static final String KEY = "YOUR_SIGN_KEY";

	private Context mContext;

	public CMDataPacker(Context context) {
		this.mContext = context;
	}

	@Override
	public synchronized boolean onParse(JSONObject response, JSONObject success, JSONObject failed) {
		boolean isSuccess = true;
		// Only a code of 1 takes the success branch; any other code, including a missing one,
		// which optInt reads as 0, goes to the failed branch.
		if (response.optJSONObject("return").optInt("code") == 1) {
			try {
				success.put("desc", response.optJSONObject("return").optString("desc"));
				//将 "data"的节点，json对象转换成json数组
				if (response.opt("data") instanceof JSONObject) {
					// Wraps a single object so callers can read data as an array whether the
					// server sent one object or a list; for example {"data":{"id":5}} becomes
					// [{"id":5}].
					JSONArray array = new JSONArray();
					array.put(response.optJSONObject("data"));
                    success.put("data", array);
				} else {
					success.put("data", response.optJSONArray("data"));
				}

				// split is copied only when the reply has it, so a success object without it has
				// no split key.
				if (response.has("split")) {
					success.put("split", response.optJSONObject("split"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			try {
				failed.put("desc", response.optJSONObject("return").optString("desc"));
				failed.put("mesg", response.optJSONObject("return").optString("mesg"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			isSuccess = false;
		}
		return isSuccess;
	}

	@Override
	public RequestParams onPack(JSONObject param) {
		RequestParams params = new RequestParams();
		params.put("param", param.toString());
		// Both the param field and the hash use the same toString output, so the signed text is
		// exactly the text that is sent.
		params.put("sign", MD5.MD5Encode(param.toString() + KEY));
		return params;
	}

}
