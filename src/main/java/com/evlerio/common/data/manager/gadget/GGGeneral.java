/*
 * Builds instance requests for subset "12". fetchData handles an "inst" brief and an "order" sale
 * lookup, and submitData creates an offer. Other fetch steps are delegated to the CMGeneral
 * singleton with subset "12", and other submit steps go to the superclass. Each handled step first
 * points the shared data reader at the caller's activity, or at the stored pair when it is null,
 * and then submits the JSON.
 */
package com.evlerio.common.data.manager.gadget;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.evlerio.common.data.helper.CMDataPacker;
import com.evlerio.common.data.helper.CMDataReader;
import com.evlerio.common.data.manager.base.CMSceneDataManager;
import com.evlerio.common.data.manager.common.CMGeneral;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GGGeneral extends CMSceneDataManager {

	/**
	 * Writes the inherited static context and activity, which other managers share, before
	 * returning the lazily built instance.
	 */
	public static GGGeneral getInstance(Context context, Activity activity) {
		sContext = context;
		sActivity = activity;
		
		return SingletonHolder.INSTANCE;
	}
	
	public static GGGeneral getInstance() {
		return SingletonHolder.INSTANCE;
	}
	
	/**
	 * Fixes the subset at "12" on first access; unlike CMUser, it is not derived from an activity.
	 */
	private GGGeneral() {
		initSlot();
		setSubset("12");
	}
		
	private static class SingletonHolder {
		static final GGGeneral INSTANCE = new GGGeneral(); 
	}

	/**
	 * nextStep must be non-null. Both handled steps read iid from bundle, so bundle must be
	 * non-null for them.
	 */
	@Override
	public boolean fetchData(Activity activity, String nextStep, Bundle bundle, CMDataReader.CACHE cacheType) {
		
		if (activity == null) {
			getDataReader().setContext(nextStep, getActivity(), getContext(), getRequestDecorator());
		} else {
			getDataReader().setContext(nextStep, activity, activity, getRequestDecorator());
		}
		
		JSONObject jsonParams = new JSONObject();
		
		if (nextStep.equals("inst")) {
			
			try {
				jsonParams.put("action", "get");
				jsonParams.put("category", "inst");
				jsonParams.put("outcome", "brief");
				// Only the inst brief request carries the os field.
				jsonParams.put("os", "and");
				jsonParams.put("iid", bundle.get("iid"));
				
				jsonParams = appendAccess(jsonParams);
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			getDataReader().submitRequest(jsonParams, cacheType, new CMDataPacker(getContext()));
			return true;
		} else if (nextStep.equals("order")) {
			
			try {
				jsonParams.put("action", "get");
				jsonParams.put("category", "inst");
				jsonParams.put("outcome", "sale");
				jsonParams.put("iid", bundle.get("iid"));
				
				jsonParams = appendAccess(jsonParams);
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			getDataReader().submitRequest(jsonParams, cacheType, new CMDataPacker(getContext()));
			return true;
		} else {
			// Delegation calls CMGeneral.getInstance with this manager's stored context and
			// activity, which rewrites the shared statics. It passes along the original activity
			// argument, which may be null.
			return CMGeneral.getInstance(getContext(), getActivity()).fetchData(activity, "12", nextStep, bundle, cacheType);
		}
		
	}

	@Override
	public boolean submitData(Activity activity, String nextStep, Bundle bundle) {
		
		if (activity == null) {
			getDataReader().setContext(nextStep, getActivity(), getContext(), getRequestDecorator());
		} else {
			getDataReader().setContext(nextStep, activity, activity, getRequestDecorator());
		}
		
		JSONObject jsonParams = new JSONObject();
		JSONObject jsonData = new JSONObject();
		
		// Builds a one-item list whose amount is the string "1". It places sso, typeid, uaid and
		// brchid from the bundle inside data and always sends the request with CACHE.NONE.
		if (nextStep.equals("offer")) {
			
			try {
				JSONArray jsonItems = new JSONArray();
				JSONObject jsonItem = new JSONObject();
				jsonItem.put("mid", bundle.get("mid"));
				jsonItem.put("amount", String.valueOf(1));
				
				jsonItems.put(jsonItem);
				
				jsonData.put("items", jsonItems);
				jsonData.put("sso", bundle.get("sso"));
				jsonData.put("typeid", bundle.get("typeid"));
				jsonData.put("uaid", bundle.get("uaid"));
				jsonData.put("brchid", bundle.get("brchid"));
				
				jsonParams.put("action", "put");
				jsonParams.put("category", "offer");
				jsonParams.put("operate", "create");
				jsonParams.put("data", jsonData);
				
				jsonParams = appendAccess(jsonParams);
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			getDataReader().submitRequest(jsonParams, CMDataReader.CACHE.NONE, new CMDataPacker(getContext()));
			return true;
		} else {
			return super.submitData(activity, nextStep, bundle);
		}
	
	}

}
