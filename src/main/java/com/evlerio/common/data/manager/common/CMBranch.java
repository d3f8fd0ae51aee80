/*
 * Singleton manager that turns branch, agent and equipment step names into request parameters.
 * fetchData maps each step to an action "get" with a fixed category and outcome plus some Bundle
 * values, adds uid and session through appendAccess, and submits through the current thread's
 * reader. submitData does the same for "put" operations and never uses caching. Steps it does not
 * know go to the base class, which returns false. Known steps return true once submitted, even if
 * building the JSON threw part way through.
 */
package com.evlerio.common.data.manager.common;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.evlerio.common.data.helper.CMDataPacker;
import com.evlerio.common.data.helper.CMDataReader;
import com.evlerio.common.data.manager.base.CMSceneDataManager;
import com.evlerio.common.define.CMDefine;

import org.json.JSONException;
import org.json.JSONObject;

public class CMBranch extends CMSceneDataManager {
	private static class SingletonHolder {
		static final CMBranch INSTANCE = new CMBranch();
	}

	/**
	 * The statics are set before the holder class is touched, so on the first call the constructor
	 * already sees this context and activity.
	 */
	public static CMBranch getInstance(Context context, Activity activity) {
		sContext = context;
		sActivity = activity;
		return SingletonHolder.INSTANCE;
	}

	/**
	 * If this form runs first, the constructor uses whatever context and activity were stored
	 * earlier, possibly null.
	 */
	public static CMBranch getInstance() {
		return SingletonHolder.INSTANCE;
	}

	/**
	 * initSlot must come first because setSubset and every later reader lookup depend on the lock
	 * map and the reader pool.
	 */
	private CMBranch() {
		initSlot();
		setSubset(CMDefine.getSubsetString(getActivity()));
	}

	@Override
	public boolean fetchData(Activity activity, String subset, String step, Bundle args, CMDataReader.CACHE cacheMode) {
		// With no activity argument the stored activity and context are used; otherwise the given
		// activity serves as both.
		if (activity == null)
			getDataReader().setContext(step, getActivity(), getContext(), getRequestDecorator());
		else
			getDataReader().setContext(step, activity, activity, getRequestDecorator());

		// A null subset is derived from the activity argument as given, even when that argument is
		// null. The subset is an instance field, so the value persists into later calls on this
		// singleton.
		if (subset != null)
			setSubset(subset);
		else
			setSubset(CMDefine.getSubsetString(activity));

		JSONObject params = new JSONObject();
		// step must not be null, since equals is called on it.
		if (step.equals("board")) {
			try {
				params.put("action", "get");
				params.put("category", "agent");
				params.put("outcome", "portal");
				// getDataReader runs once for setContext and again for submitRequest; both calls
				// resolve to the same reader through the thread's key.
				params = appendAccess(params);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			getDataReader().submitRequest(params, cacheMode, new CMDataPacker(getContext()));
		} else if (step.equals("branch")) {
			try {
				params.put("action", "get");
				params.put("category", "branch");
				params.put("outcome", "tally");
				params = appendAccess(params);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			getDataReader().submitRequest(params, cacheMode, new CMDataPacker(getContext()));
		} else if (step.equals("equip")) {
			try {
				params.put("action", "get");
				params.put("category", "equip");
				params.put("outcome", "tally");
				// args must not be null here. A missing key gives null, and put then drops eqptid
				// from the request.
				params.put("eqptid", args.getString("eqptid"));
				params = appendAccess(params);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			getDataReader().submitRequest(params, cacheMode, new CMDataPacker(getContext()));
		} else if (step.equals("agent")) {
			try {
				params.put("action", "get");
				params.put("category", "agent");
				params.put("outcome", "tally");
				params.put("daid", args.getString("daid"));
				params = appendAccess(params);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			getDataReader().submitRequest(params, cacheMode, new CMDataPacker(getContext()));
		} else if (step.equals("join")) {
			try {
				params.put("action", "get");
				params.put("category", "agent");
				params.put("outcome", "join");
				params = appendAccess(params);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			getDataReader().submitRequest(params, cacheMode, new CMDataPacker(getContext()));
		} else if (step.equals("scan")) {
			try {
				params.put("action", "get");
				// The category comes from the caller instead of being fixed, so the same outcome
				// can be asked of any category.
				params.put("category", args.getString("category"));
				params.put("outcome", "scan");
				params = appendAccess(params);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			getDataReader().submitRequest(params, cacheMode, new CMDataPacker(getContext()));
		} else if (step.equals("sale")) {
			try {
				params.put("action", "get");
				params.put("category", args.getString("category"));
				params.put("outcome", "sale");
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
		// Unlike fetchData, a null subset here keeps the subset from the previous call.
		if (subset != null)
			setSubset(subset);
		JSONObject params = new JSONObject();
		JSONObject data = new JSONObject();
		if (step.equals("activate")) {
			try {
				params.put("action", "put");
				params.put("category", "equip");
				params.put("operate", "active");

				params.put("ueid", args.getString("ueid"));
				params = appendAccess(params);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			getDataReader().submitRequest(params, CMDataReader.CACHE.NONE, new CMDataPacker(getContext()));
		} else if (step.equals("join")) {
			try {
				params.put("action", "put");
				params.put("category", "agent");
				params.put("operate", "create");

				// rname and alipay are read as strings. A missing value is dropped from the
				// request, and the request is still submitted.
				params.put("rname", args.getString("rname"));
				params.put("alipay", args.getString("alipay"));
				params = appendAccess(params);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			getDataReader().submitRequest(params, CMDataReader.CACHE.NONE, new CMDataPacker(getContext()));
		} else if (step.equals("bind")) {
			try {
				params.put("action", "put");
				params.put("category", "agent");
				params.put("operate", "bind");

				params.put("daid", args.getString("daid"));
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
