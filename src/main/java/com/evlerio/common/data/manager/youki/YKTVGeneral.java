/*
 * Builds the TV-side requests for subset "10": a "main" content fetch and an "init" fetch, each
 * carrying the ueid value read from CMGeneralDepot. Both are submitted through the shared data
 * reader with the caller's cache policy, after the reader is pointed at the caller's activity or
 * the stored pair. Other steps go to the superclass's fetchData, not to CMGeneral.
 */
package com.evlerio.common.data.manager.youki;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.evlerio.common.data.depot.CMGeneralDepot;
import com.evlerio.common.data.helper.CMDataPacker;
import com.evlerio.common.data.helper.CMDataReader;
import com.evlerio.common.data.manager.base.CMSceneDataManager;
import com.evlerio.common.util.CMDeviceUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class YKTVGeneral extends CMSceneDataManager {

	public static YKTVGeneral getInstance(Context context, Activity activity) {
		sContext = context;
		sActivity = activity;
		
		return SingletonHolder.INSTANCE;
	}
	
	public static YKTVGeneral getInstance() {
		return SingletonHolder.INSTANCE;
	}
	
	/**
	 * Shares subset "10" with YKGeneral but is a separate singleton with its own instance.
	 */
	private YKTVGeneral() {
		initSlot();
		setSubset("10");
	}
		
	private static class SingletonHolder {
		static final YKTVGeneral INSTANCE = new YKTVGeneral(); 
	}


	/**
	 * nextStep must be non-null. init reads path from bundle, so bundle must be non-null for that
	 * step.
	 */
	@Override
	public boolean fetchData(Activity activity, String nextStep, Bundle bundle, CMDataReader.CACHE cacheType) {
		
		if (activity == null) {
			getDataReader().setContext(nextStep, getActivity(), getContext(), getRequestDecorator());
		} else {
			getDataReader().setContext(nextStep, activity, activity, getRequestDecorator());
		}
		
		JSONObject jsonParams = new JSONObject();
		
		if (nextStep.equals("main")) {
			
			try {
				jsonParams.put("action", "get");
				jsonParams.put("category", "equip");
				jsonParams.put("outcome", "content");
				// ueid is read from the depot on every request; main appends only subset data.
				jsonParams.put("ueid", CMGeneralDepot.getInstance(getContext()).getUEID(getContext()));
				
				jsonParams = appendSubset(jsonParams);
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			getDataReader().submitRequest(jsonParams, cacheType, new CMDataPacker(getContext()));
			
			return true;
		} else if (nextStep.equals("init")) {
			
			try {
				jsonParams.put("action", "get");
				jsonParams.put("category", "equip");
				jsonParams.put("outcome", "init");
				jsonParams.put("ueid", CMGeneralDepot.getInstance(getContext()).getUEID(getContext()));
				// init also sends the Android ID, the caller's path, and device and version
				// fields, but no access fields.
				jsonParams.put("andid", CMDeviceUtils.getAndroidID(getContext()));
				jsonParams.put("path", bundle.getString("path"));
				
				jsonParams = appendDevice(jsonParams);
				jsonParams = appendVersion(jsonParams);
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			getDataReader().submitRequest(jsonParams, cacheType, new CMDataPacker(getContext()));
			
			return true;
		} else {
			return super.fetchData(activity, nextStep, bundle, cacheType);
		}
		
	}

}
