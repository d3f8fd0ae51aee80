/*
 * Splits a server reply for the data manager into a success or failure payload. onSeparate reads
 * the nested "return" object, copies its "desc" into the caller's object (plus the top-level
 * "data" array on success), and returns true only when its "code" is 1; getUrl and onPackParams
 * supply null.
 */
package cn.fentanex.framework;

import cn.fentanex.framework.protocal.DataManager;

import com.evlerio.common.lib.HTTPClient.RequestParams;
import com.evlerio.common.lib.OrderJSON.OrderJSONObject;

import org.json.JSONException;
import org.json.JSONObject;

public class MyDataSeprator implements DataManager.SeparateImplementation {

	@Override
	public String getUrl() {
		return null;
	}

	@Override
	public RequestParams onPackParams(OrderJSONObject jparam) {
		return null;
	}

	@Override
	public boolean onSeparate(JSONObject returnObject,
			JSONObject onSuccessObject, JSONObject onFailedObject) {
		boolean rst = false;
		// A reply without a "return" object takes the failure path with nothing to describe.
		if (returnObject.optJSONObject("return") == null) {
			return false;
		}
		// Any other code, including a missing "code" that optInt reads as 0, goes to the failure
		// branch.
		if (returnObject.optJSONObject("return").optInt("code") == 1) {
			try {
				onSuccessObject.put("desc", returnObject.optJSONObject("return").optString("desc"));
				onSuccessObject.put("data", returnObject.optJSONArray("data"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			rst = true;

		} else {
			try {
				onFailedObject.put("desc",
						returnObject.optJSONObject("return").optString("desc"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			rst = false;
		}
		return rst;
	}
}
