/*
 * Builds the read and write requests for subset "10". fetchData maps each nextStep name to one
 * JSON request, covering portal pages, listings, game and distribution details, and scan records.
 * It submits that request to the shared data reader with the caller's cache policy. submitData
 * sends distribution reports and install syncs uncached. Before building, both methods point the
 * reader at the caller's activity, or at the stored activity and context when it is null. Fetch
 * steps not matched here go to the CMGeneral singleton with subset "10"; unmatched submit steps go
 * to the superclass.
 */
package com.evlerio.common.data.manager.youki;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.evlerio.common.data.helper.CMDataPacker;
import com.evlerio.common.data.helper.CMDataReader;
import com.evlerio.common.data.manager.base.CMSceneDataManager;
import com.evlerio.common.data.manager.common.CMGeneral;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YKGeneral extends CMSceneDataManager {

	/**
	 * Overwrites the inherited static context and activity shared with the other managers, then
	 * returns the lazily built instance.
	 */
	public static YKGeneral getInstance(Context context, Activity activity) {
		sContext = context;
		sActivity = activity;
		
		return SingletonHolder.INSTANCE;
	}
	
	public static YKGeneral getInstance() {
		return SingletonHolder.INSTANCE;
	}
	
	/**
	 * The subset is fixed at "10" when the holder is first touched.
	 */
	private YKGeneral() {
		initSlot();
		setSubset("10");
	}
		
	private static class SingletonHolder {
		static final YKGeneral INSTANCE = new YKGeneral(); 
	}


	/**
	 * Returns true for every step handled here. nextStep must be non-null, and steps that read
	 * bundle need it non-null.
	 */
	@Override
	public boolean fetchData(Activity activity, String nextStep, Bundle bundle, CMDataReader.CACHE cacheType) {
		
		if (activity == null) {
			getDataReader().setContext(nextStep, getActivity(), getContext(), getRequestDecorator());
		} else {
			getDataReader().setContext(nextStep, activity, activity, getRequestDecorator());
		}
		
		JSONObject jsonParams = new JSONObject();
		
		// The four portal steps differ only in category (game, branch, dist, topic). Only home
		// also appends device and bundle data.
		if (nextStep.equals("home")) {
			
			try {
				jsonParams.put("action", "get");
				jsonParams.put("category", "game");
				jsonParams.put("outcome", "portal");
				
				jsonParams = appendAccess(jsonParams);
				jsonParams = appendDevice(jsonParams);
				jsonParams = appendBundle(jsonParams);
				
			} catch (JSONException e) {
				e.printStackTrace();
			}

			getDataReader().submitRequest(jsonParams, cacheType, new CMDataPacker(getContext()));
			
			return true;
		} else if (nextStep.equals("lobby")) {
			
			try {
				jsonParams.put("action", "get");
				jsonParams.put("category", "branch");
				jsonParams.put("outcome", "portal");
				
				jsonParams = appendAccess(jsonParams);
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			getDataReader().submitRequest(jsonParams, cacheType, new CMDataPacker(getContext()));
			
			return true;
		} else if (nextStep.equals("mall")) {
			
			try {
				jsonParams.put("action", "get");
				jsonParams.put("category", "dist");
				jsonParams.put("outcome", "portal");
				
				jsonParams = appendAccess(jsonParams);
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			getDataReader().submitRequest(jsonParams, cacheType, new CMDataPacker(getContext()));
			
			return true;
		} else if (nextStep.equals("saloon")) {
			
			try {
				jsonParams.put("action", "get");
				jsonParams.put("category", "topic");
				jsonParams.put("outcome", "portal");
				
				jsonParams = appendAccess(jsonParams);
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			getDataReader().submitRequest(jsonParams, cacheType, new CMDataPacker(getContext()));
			
			return true;
		} else if (nextStep.equals("recent")) {
			
			// Lists games by the fixed theme "latest". Like pick, it appends subset and bundle
			// data but no access data.
			try {
				jsonParams.put("action", "get");
				jsonParams.put("category", "game");
				jsonParams.put("outcome", "listing");
				jsonParams.put("mode", "theme");
				
				jsonParams = appendSubset(jsonParams);
				jsonParams = appendBundle(jsonParams);
				
				JSONObject jsonData = new JSONObject();
				jsonData.put("theme", "latest");
				jsonParams.put("data", jsonData);
				
				// Paging is optional: a page value is wrapped as a split object, so page 2 gives
				// "split":{"page":2}. Without a page, no split key is sent.
				if (bundle.containsKey("page")) {
					JSONObject jsonSplit = new JSONObject();
					jsonSplit.put("page", bundle.get("page"));
					jsonParams.put("split", jsonSplit);
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}

			getDataReader().submitRequest(jsonParams, cacheType, new CMDataPacker(getContext()));
			
			return true;
		} else if (nextStep.equals("pick")) {
			
			try {
				
				// category defaults to "game", but the bundle may name another.
				String category = "game";
				if (bundle.containsKey("category")) {
					category = bundle.getString("category");
				}
				
				jsonParams.put("action", "get");
				jsonParams.put("category", category);
				jsonParams.put("outcome", "listing");
				
				jsonParams = appendSubset(jsonParams);
				jsonParams = appendBundle(jsonParams);
				
				// Each key present adds its value to data and overwrites mode, so the last
				// matching check wins. With both genreid and theme, mode ends as "theme" while
				// data holds both values. dcid and pcid both set mode "company". With none of
				// these keys, mode is absent and data is empty.
				JSONObject jsonData = new JSONObject();
				
				if (bundle.containsKey("genreid")) {
					jsonParams.put("mode", "genre");
					jsonData.put("genreid", bundle.get("genreid"));
				}
				
				if (bundle.containsKey("pid")) {
					jsonParams.put("mode", "platform");
					jsonData.put("pid", bundle.get("pid"));
				}
				
				if (bundle.containsKey("dcid")) {
					jsonParams.put("mode", "company");
					jsonData.put("dcid", bundle.get("dcid"));
				}
				
				if (bundle.containsKey("pcid")) {
					jsonParams.put("mode", "company");
					jsonData.put("pcid", bundle.get("pcid"));
				}
				
				if (bundle.containsKey("scan")) {
					jsonParams.put("mode", "scan");
					jsonData.put("scan", bundle.get("scan"));
				}
				
				// The device key is the only one that also appends device fields to the params.
				if (bundle.containsKey("device")) {
					jsonParams.put("mode", "device");
					jsonData.put("device", bundle.get("device"));
					appendDevice(jsonParams);
				}
				
				if (bundle.containsKey("theme")) {
					jsonParams.put("mode", "theme");
					jsonData.put("theme", bundle.get("theme"));
				}
				
				jsonParams.put("data", jsonData);
				
				// form is copied to the top level, outside data.
				if (bundle.containsKey("form")) {
					jsonParams.put("form", bundle.get("form"));
				}
				
				if (bundle.containsKey("page")) {
					JSONObject jsonSplit = new JSONObject();
					jsonSplit.put("page", bundle.get("page"));
					jsonParams.put("split", jsonSplit);
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}

			getDataReader().submitRequest(jsonParams, cacheType, new CMDataPacker(getContext()));
			
			return true;
		} else if (nextStep.equals("game")) {
			
			try {
				// Game detail sends os "and" and gid, along with access and bundle fields.
				jsonParams.put("action", "get");
				jsonParams.put("category", "game");
				jsonParams.put("outcome", "brief");
				jsonParams.put("os", "and");
				jsonParams.put("gid", bundle.get("gid"));
				
				jsonParams = appendAccess(jsonParams);
				jsonParams = appendBundle(jsonParams);
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			getDataReader().submitRequest(jsonParams, cacheType, new CMDataPacker(getContext()));
			
			return true;
		} else if (nextStep.equals("spread")) {
			
			try {
				jsonParams.put("action", "get");
				jsonParams.put("category", "game");
				jsonParams.put("outcome", "spread");
				jsonParams.put("gid", bundle.get("gid"));
				
				jsonParams = appendAccess(jsonParams);
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			getDataReader().submitRequest(jsonParams, cacheType, new CMDataPacker(getContext()));
			
			return true;
		} else if (nextStep.equals("dist")) {
			
			// dist, promo, order and take all key on did and differ in outcome. promo and take
			// also append device data.
			try {
				jsonParams.put("action", "get");
				jsonParams.put("category", "dist");
				jsonParams.put("outcome", "brief");
				jsonParams.put("did", bundle.get("did"));
				
				jsonParams = appendAccess(jsonParams);
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			getDataReader().submitRequest(jsonParams, cacheType, new CMDataPacker(getContext()));
			
			return true;
		} else if (nextStep.equals("promo")) {
			
			try {
				jsonParams.put("action", "get");
				jsonParams.put("category", "dist");
				jsonParams.put("outcome", "promo");
				jsonParams.put("did", bundle.get("did"));
				
				jsonParams = appendDevice(jsonParams);
				jsonParams = appendAccess(jsonParams);
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			getDataReader().submitRequest(jsonParams, cacheType, new CMDataPacker(getContext()));
			
			return true;
		} else if (nextStep.equals("order")) {
			
			try {
				jsonParams.put("action", "get");
				jsonParams.put("category", "dist");
				jsonParams.put("outcome", "sale");
				jsonParams.put("did", bundle.get("did"));

				jsonParams = appendAccess(jsonParams);
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			getDataReader().submitRequest(jsonParams, cacheType, new CMDataPacker(getContext()));
			
			return true;
		} else if (nextStep.equals("scan")) {
			
			try {
				// The scan lookup needs gid, deid and daid, plus access and device fields.
				jsonParams.put("action", "get");
				jsonParams.put("category", "game");
				jsonParams.put("outcome", "scan");
				jsonParams.put("gid", bundle.get("gid"));
				jsonParams.put("deid", bundle.get("deid"));
				jsonParams.put("daid", bundle.get("daid"));
				
				jsonParams = appendAccess(jsonParams);
				jsonParams = appendDevice(jsonParams);
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			getDataReader().submitRequest(jsonParams, cacheType, new CMDataPacker(getContext()));
			
			return true;
		} else if (nextStep.equals("take")) {
			
			try {
				jsonParams.put("action", "get");
				jsonParams.put("category", "dist");
				jsonParams.put("outcome", "take");
				jsonParams.put("did", bundle.get("did"));
				
				jsonParams = appendAccess(jsonParams);
				jsonParams = appendDevice(jsonParams);
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			getDataReader().submitRequest(jsonParams, cacheType, new CMDataPacker(getContext()));
			
			return true;
		} else if (nextStep.equals("record")) {
			
			try {
				// Lists the latest scanned games. cdid and orid are optional filters, copied to
				// the top level only when present.
				JSONObject jsonData = new JSONObject();
				jsonParams.put("mode", "scan");
				jsonData.put("scan", "latest");
				
				jsonParams.put("action", "get");
				jsonParams.put("category", "game");
				jsonParams.put("outcome", "listing");
				jsonParams.put("data", jsonData);
				
				if (bundle.containsKey("cdid")) {
					jsonParams.put("cdid", bundle.get("cdid"));
				}
				
				if (bundle.containsKey("orid")) {
					jsonParams.put("orid", bundle.get("orid"));
				}
				
				jsonParams = appendAccess(jsonParams);
				jsonParams = appendDevice(jsonParams);
				
				if (bundle.containsKey("page")) {
					JSONObject jsonSplit = new JSONObject();
					jsonSplit.put("page", bundle.get("page"));
					jsonParams.put("split", jsonSplit);
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			getDataReader().submitRequest(jsonParams, cacheType, new CMDataPacker(getContext()));
			
			return true;
		} else {
			// Unmatched steps are handed to CMGeneral with subset "10". Its getInstance rewrites
			// the shared static context and activity with this manager's values.
			return CMGeneral.getInstance(getContext(), getActivity()).fetchData(activity, "10", nextStep, bundle, cacheType);
		}
		
	}

	/**
	 * Both write steps submit with CACHE.NONE and append access and device fields.
	 */
	@Override
	public boolean submitData(Activity activity, String nextStep, Bundle bundle) {
		
		if (activity == null) {
			getDataReader().setContext(nextStep, getActivity(), getContext(), getRequestDecorator());
		} else {
			getDataReader().setContext(nextStep, activity, activity, getRequestDecorator());
		}
		
		JSONObject jsonParams = new JSONObject();
		JSONObject jsonData = new JSONObject();
		
		if (nextStep.equals("report")) {
			try {
				jsonParams.put("action", "put");
				jsonParams.put("category", "dist");
				jsonParams.put("operate", "report");
				// getString yields null for a missing or non-string entry, and putting null drops
				// that key from the request.
				jsonParams.put("ratid", bundle.getString("ratid"));
				jsonParams.put("identifier", bundle.getString("identifier"));
				jsonParams.put("timestamp", bundle.getString("timestamp"));

				jsonParams = appendAccess(jsonParams);
				jsonParams = appendDevice(jsonParams);
				
			} catch (JSONException e) {
				e.printStackTrace();
			}

			getDataReader().submitRequest(jsonParams, CMDataReader.CACHE.NONE, new CMDataPacker(getContext()));
			return true;
		} else if (nextStep.equals("sync")) {
			try {
				// Both string lists are copied into JSON arrays, and a missing or empty list gives
				// an empty array, so identifiers always carries both keys. For example, insts [a,
				// b] with no remvs becomes {"insts":["a","b"],"remvs":[]}.
				JSONObject jsonIdentifiers = new JSONObject();
				JSONArray jsonInstalled = new JSONArray();
				ArrayList<String> instArray = bundle.getStringArrayList("insts");
				
				if (instArray != null && instArray.size() > 0) {
					for (int i = 0; i < instArray.size(); i++) {
						jsonInstalled.put(instArray.get(i));
					}
				}
				
				JSONArray jsonRemovals = new JSONArray();
				ArrayList<String> remvArray = bundle.getStringArrayList("remvs");
				
				if (remvArray != null && remvArray.size() > 0) {
					for (int i = 0; i < remvArray.size(); i++) {
						jsonRemovals.put(remvArray.get(i));
					}
				}
				
				jsonIdentifiers.put("insts", jsonInstalled);
				jsonIdentifiers.put("remvs", jsonRemovals);

				jsonParams.put("action", "put");
				jsonParams.put("category", "dist");
				jsonParams.put("operate", "sync");
				jsonParams.put("identifiers", jsonIdentifiers);
				
				jsonParams = appendAccess(jsonParams);
				jsonParams = appendDevice(jsonParams);
				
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
