/*
 * Singleton manager for general requests that maps the "video" fetch step to a get request for a
 * video url. It sets the reader context and subset the same way the other scene managers do, then
 * adds access fields and submits through the current thread's reader. Other fetch steps, and every
 * submit step, are left to the base class, which returns false.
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

public class CMGeneral extends CMSceneDataManager {
	private static class SingletonHolder {
		static final CMGeneral INSTANCE = new CMGeneral();
	}

	/**
	 * Sets the shared statics before the holder loads, so a first call here gives the constructor
	 * this activity for its subset.
	 */
	public static CMGeneral getInstance(Context context, Activity activity) {
		sContext = context;
		sActivity = activity;
		return SingletonHolder.INSTANCE;
	}

	public static CMGeneral getInstance() {
		return SingletonHolder.INSTANCE;
	}

	private CMGeneral() {
		initSlot();
		setSubset(CMDefine.getSubsetString(getActivity()));
	}

	@Override
	public boolean fetchData(Activity activity, String subset, String step, Bundle args, CMDataReader.CACHE cacheMode) {
		// A null activity falls back to the stored activity and context; a given activity is used
		// for both.
		if (activity == null)
			getDataReader().setContext(step, getActivity(), getContext(), getRequestDecorator());
		else
			getDataReader().setContext(step, activity, activity, getRequestDecorator());

		if (subset != null)
			setSubset(subset);
		else
			setSubset(CMDefine.getSubsetString(activity));

		JSONObject params = new JSONObject();
		if (step.equals("video")) {
			try {
				params.put("action", "get");
				params.put("category", "video");
				params.put("outcome", "url");
				// get instead of getString, so vdoid is copied whatever its Bundle type.
				params.put("vdoid", args.get("vdoid"));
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
		return super.submitData(activity, subset, step, args);
	}
}
