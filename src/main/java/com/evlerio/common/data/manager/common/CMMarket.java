/*
 * Singleton manager for offer requests. fetchData turns the "offer" step into a get for an offer
 * brief by ofrid. submitData either creates an offer, nesting a one-item list and order fields
 * under "data", or repays an offer by ofrid. Both add uid and session, and submits never use
 * caching. Unknown steps go to the base class and return false.
 */
package com.evlerio.common.data.manager.common;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.evlerio.common.data.helper.CMDataPacker;
import com.evlerio.common.data.helper.CMDataReader;
import com.evlerio.common.data.manager.base.CMSceneDataManager;
import com.evlerio.common.define.CMDefine;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CMMarket extends CMSceneDataManager {
	private static class SingletonHolder {
		static final CMMarket INSTANCE = new CMMarket();
	}

	/**
	 * Any getInstance call replaces the context and activity that all scene managers share.
	 */
	public static CMMarket getInstance(Context context, Activity activity) {
		sContext = context;
		sActivity = activity;
		return SingletonHolder.INSTANCE;
	}

	public static CMMarket getInstance() {
		return SingletonHolder.INSTANCE;
	}

	private CMMarket() {
		initSlot();
		setSubset(CMDefine.getSubsetString(getActivity()));
	}

	@Override
	public boolean fetchData(Activity activity, String subset, String step, Bundle args, CMDataReader.CACHE cacheMode) {
		if (activity == null)
			getDataReader().setContext(step, getActivity(), getContext(), getRequestDecorator());
		else
			getDataReader().setContext(step, activity, activity, getRequestDecorator());

		// A null subset is derived from the activity argument, not from the stored activity.
		if (subset != null)
			setSubset(subset);
		else
			setSubset(CMDefine.getSubsetString(activity));

		JSONObject params = new JSONObject();
		if (step.equals("offer")) {
			try {
				params.put("action", "get");
				params.put("category", "offer");
				params.put("outcome", "brief");
				params.put("ofrid", args.get("ofrid"));
				params = appendAccess(params);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			getDataReader().submitRequest(params, cacheMode, new CMDataPacker(getContext()));
		} else {
			return super.fetchData(activity, subset, step, args, cacheMode);
		}
		return true;
	}

	@Override
	public boolean submitData(Activity activity, String subset, String step, Bundle args) {
		if (activity == null)
			getDataReader().setContext(step, getActivity(), getContext(), getRequestDecorator());
		else
			getDataReader().setContext(step, activity, activity, getRequestDecorator());
		if (subset != null)
			setSubset(subset);
		JSONObject params = new JSONObject();
		JSONObject data = new JSONObject();
		if (step.equals("offer")) {
			try {
				// sso is read as text and parsed, so the Bundle may hold it as a number or a
				// string. A missing or non-numeric sso makes parseInt throw NumberFormatException,
				// which the JSONException handler does not catch, so it leaves the method.
				int sso = Integer.parseInt(String.valueOf(args.get("sso")));
				JSONArray items = new JSONArray();
				JSONObject item = new JSONObject();
				// Each handled sso code copies one matching id from args into the item; any other
				// code adds no id. For example, sso "1002" with did "7" gives items
				// [{"did":"7","amount":"1"}].
				switch (sso) {
				case 1202:
					item.put("mid", args.get("mid"));
					break;
				case 1002:
					item.put("did", args.get("did"));
					break;
				case 1011:
					item.put("diid", args.get("diid"));
					break;
				}

				item.put("amount", String.valueOf(1));
				items.put(item);

				data.put("items", items);
				// The raw sso value from args is stored, not the parsed int.
				data.put("sso", args.get("sso"));
				data.put("typeid", args.get("typeid"));
				data.put("uaid", args.get("uaid"));
				data.put("brchid", args.get("brchid"));

				params.put("action", "put");
				params.put("category", "offer");
				params.put("operate", "create");
				params.put("data", data);
				params = appendAccess(params);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			getDataReader().submitRequest(params, CMDataReader.CACHE.NONE, new CMDataPacker(getContext()));
		} else if (step.equals("repay")) {
			try {
				params.put("action", "put");
				params.put("category", "offer");
				params.put("operate", "repay");
				// Only ofrid and the access fields are sent; no data object is built for repay.
				params.put("ofrid", args.get("ofrid"));
				params = appendAccess(params);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			getDataReader().submitRequest(params, CMDataReader.CACHE.NONE, new CMDataPacker(getContext()));
		} else {
			return super.submitData(activity, subset, step, args);
		}
		return true;
	}
}
