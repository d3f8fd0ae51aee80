/*
 * Builds JSON requests for user-account operations and hands them to the shared data reader.
 * fetchData covers the login, device and address-directory reads. submitData covers password
 * change, phone assignment, phone-code verification and address creation. Any other step falls
 * through to the base class. login() ties these together: it installs a success listener that
 * stores the returned user record and sets the static login flag, then issues the login fetch. A
 * single instance is built lazily, and the static login flag is the state callers read through
 * isLogin().
 */
package com.evlerio.common.data.manager.common;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.evlerio.common.data.depot.CMGeneralDepot;
import com.evlerio.common.data.helper.CMDataPacker;
import com.evlerio.common.data.helper.CMDataReader;
import com.evlerio.common.data.manager.base.CMSceneDataManager;
import com.evlerio.common.define.CMDefine;
import com.evlerio.common.scene.activity.common.base.CMStepActivity;
import com.evlerio.common.scene.helper.common.CMUpdateHelper;
import com.evlerio.common.util.CMMD5Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CMUser extends CMSceneDataManager {
	
	/**
	 * Shared login state for the process. It is set false once when the singleton is built, and
	 * set true only after the login response's user record is stored successfully.
	 */
	private static boolean isLogin = false;
	
	/**
	 * sContext and sActivity are static fields inherited rather than declared here, so this
	 * overwrites the one pair every manager reads. Calling this overload before any getInstance()
	 * also means they are set when the constructor first runs.
	 */
	public static CMUser getInstance(Context context, Activity activity) {
		sContext = context;
		sActivity = activity;
		
		return SingletonHolder.INSTANCE;
	}
	
	public static CMUser getInstance() {
		return SingletonHolder.INSTANCE;
	}
	
	/**
	 * Runs once, on first access to SingletonHolder. It derives the subset from getActivity(), so
	 * the statics set by the two-argument getInstance should already be assigned.
	 */
	@SuppressWarnings("deprecation")
	private CMUser() {
		initSlot();
		setLogin(false);
		setSubset(CMDefine.getSubsetString(getActivity()));
	}
	
	/**
	 * Holder idiom: the JVM initialises INSTANCE lazily and exactly once, when getInstance first
	 * touches this class.
	 */
	private static class SingletonHolder {
		static final CMUser INSTANCE = new CMUser();
	}
	
	public static boolean isLogin() {
		return isLogin;
	}
	
	public static void setLogin(boolean isLogin) {
		CMUser.isLogin = isLogin;
	}
	
	/**
	 * Points the data reader at the given activity, or at the stored activity and context when it
	 * is null, and sets the subset. It then builds one request chosen by nextStep and submits it
	 * with the caller's cache policy, returning true. Unknown steps go to the superclass. nextStep
	 * must be non-null, and the login step needs a non-null bundle.
	 */
	@Override
	public boolean fetchData(Activity activity, String subset, String nextStep, Bundle bundle, CMDataReader.CACHE cacheType) {
		
		if (activity == null) {
			getDataReader().setContext(nextStep, getActivity(), getContext(), getRequestDecorator());
		} else {
			getDataReader().setContext(nextStep, activity, activity, getRequestDecorator());
		}
		
		// Unlike submitData, a null subset is replaced by one derived from the activity argument
		// rather than left unchanged.
		if (subset != null) {
			setSubset(subset);
		} else {
			setSubset(CMDefine.getSubsetString(activity));
		}
		
		JSONObject jsonParams = new JSONObject();
		
		if (nextStep.equals("login")) {
			
			try {
				jsonParams.put("action", "get");
				jsonParams.put("category", "user");
				jsonParams.put("outcome", "base");
				
				// Unlike the device and directory steps, login appends device, version and bundle
				// data instead of access data.
				jsonParams = appendDevice(jsonParams);
				jsonParams = appendVersion(jsonParams);
				jsonParams = appendBundle(jsonParams);
				
				// Credentials are sent only when the bundle holds a username. The password is
				// passed through CMMD5Utils.encode first, while the username goes as given. An
				// empty bundle, as login() builds when nothing is stored, yields a request without
				// either.
				if (bundle.containsKey("username")) {
					jsonParams.put("username", bundle.getString("username"));
					jsonParams.put("password", CMMD5Utils.encode(bundle.getString("password")));
				} 
				
			} catch (JSONException e) {
				// A JSONException is only logged; the request below is still submitted with
				// whatever fields were put before the failure.
				e.printStackTrace();
			}
			
			getDataReader().submitRequest(jsonParams, cacheType, new CMDataPacker(getContext()));
			
			return true;
		} else if (nextStep.equals("device")) {
			
			try {
				jsonParams.put("action", "get");
				jsonParams.put("category", "user");
				jsonParams.put("outcome", "device");
				
				jsonParams = appendAccess(jsonParams);
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			getDataReader().submitRequest(jsonParams, cacheType, new CMDataPacker(getContext()));
			
			return true;
		} else if (nextStep.equals("directory")) {
			try {
				// The directory request nests the theme "own" inside a data object and asks the
				// addr category for a listing.
				JSONObject jsonData = new JSONObject();
				jsonData.put("theme", "own");

				jsonParams.put("action", "get");
				jsonParams.put("category", "addr");
				jsonParams.put("outcome", "listing");
				jsonParams.put("mode", "theme");
				jsonParams.put("data", jsonData);

				jsonParams = appendAccess(jsonParams);
				
			} catch (JSONException e) {
				e.printStackTrace();
			}

			getDataReader().submitRequest(jsonParams, cacheType, new CMDataPacker(getContext()));
			
			return true;
		} else {
			return super.fetchData(activity, subset, nextStep, bundle, cacheType);
		}
	}
	
	/**
	 * Uses the same reader setup as fetchData, but every write step here submits with CACHE.NONE,
	 * and a null subset keeps the current one.
	 */
	@Override
	public boolean submitData(Activity activity, String subset, String nextStep,
			Bundle bundle) {
		
		if (activity == null) {
			getDataReader().setContext(nextStep, getActivity(), getContext(), getRequestDecorator());
		} else {
			getDataReader().setContext(nextStep, activity, activity, getRequestDecorator());
		}
		
		if (subset != null) {
			setSubset(subset);
		}
		
		JSONObject jsonParams = new JSONObject();
		JSONObject jsonData = new JSONObject();
		
		if (nextStep.equals("passwd")) {
			
			try {
				// bundle.get returns an Object. With org.json, putting a null value removes the
				// key, so a missing bundle entry is simply absent from data.
				jsonData.put("current", bundle.get("current"));
				jsonData.put("reset", bundle.get("reset"));
				
				jsonParams.put("action", "put");
				jsonParams.put("category", "user");
				jsonParams.put("operate", "password");
				jsonParams.put("data", jsonData);
				
				jsonParams = appendAccess(jsonParams);
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			getDataReader().submitRequest(jsonParams, CMDataReader.CACHE.NONE, new CMDataPacker(getContext()));
			
			return true;
		} else if (nextStep.equals("assign")) {
			
			try {
				jsonParams.put("action", "put");
				jsonParams.put("category", "phone");
				jsonParams.put("operate", "assign");
				jsonParams.put("phone", bundle.get("phone"));
				
				jsonParams = appendAccess(jsonParams);
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			getDataReader().submitRequest(jsonParams, CMDataReader.CACHE.NONE, new CMDataPacker(getContext()));
			
			return true;
		} else if (nextStep.equals("verify")) {
			
			try {
				jsonParams.put("action", "put");
				jsonParams.put("category", "user");
				jsonParams.put("operate", "create");
				// Verification creates the user from phone and code. It is the only write step
				// here that also appends device data.
				jsonParams.put("phone", bundle.get("phone"));
				jsonParams.put("code", bundle.get("code"));
				
				jsonParams = appendAccess(jsonParams);
				jsonParams = appendDevice(jsonParams);
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			getDataReader().submitRequest(jsonParams, CMDataReader.CACHE.NONE, new CMDataPacker(getContext()));
			
			return true;
		} else if (nextStep.equals("address")) {
			
			try {
				jsonData.put("name", bundle.get("name"));
				jsonData.put("phone", bundle.get("phone"));
				jsonData.put("addr", bundle.get("addr"));
				
				jsonParams.put("action", "put");
				jsonParams.put("category", "addr");
				jsonParams.put("operate", "create");
				// uaid sits at the top level of the request, while name, phone and addr go inside
				// data.
				jsonParams.put("uaid", bundle.get("uaid"));
				jsonParams.put("data", jsonData);
				
				jsonParams = appendAccess(jsonParams);
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			getDataReader().submitRequest(jsonParams, CMDataReader.CACHE.NONE, new CMDataPacker(getContext()));
			
			return true;
		} else {
			return super.submitData(activity, subset, nextStep, bundle);
		}
		
	}
	
	/**
	 * If already logged in, this only asks the activity to load its data. Otherwise it queues a
	 * request block that installs the success listener before issuing the login fetch, so the
	 * listener is in place for that request.
	 */
	public void login(final CMStepActivity activity) {
		
		if (isLogin()) {
			if (activity != null) {
				activity.loadData();
			}
			
		} else {
			addRequestBlock(new CMSceneDataManager.RequestBlock() {
				@Override
				public void onRequestBlock() {

					getDataReader().setMixedSuccessListener(new CMDataReader.MixedSuccessListener() {
						@Override
						public void onSuccess(int flag, JSONObject ret) {
							// Takes the first element of the response's data array as the user
							// record. A missing array or null first element leaves the login state
							// unchanged and skips loadData.
							JSONArray jsonDataArray = ret.optJSONArray("data");
							JSONObject jsonUserInfo = jsonDataArray != null ? jsonDataArray.optJSONObject(0) : null;

							if (jsonUserInfo != null) {
								// Login is marked and the activity reloaded only when the depot
								// accepts the user info. The update check additionally requires
								// the response flag to equal FLAG_LATEST.
								if(CMGeneralDepot.getInstance(getActivity()).setUserinfo(jsonUserInfo.toString())) {
									setLogin(true);
									if (flag == CMDataReader.FLAG_LATEST) {
										CMUpdateHelper.check(getActivity());
									}
									if (activity != null) {
										activity.loadData();
									}
								}
							}
						}
					});
					
					Bundle bundle = new Bundle();
					
					String username = CMGeneralDepot.getInstance(getActivity()).getValue("username");
					String password = CMGeneralDepot.getInstance(getActivity()).getValue("password");

					// Credentials are added only as a pair. If either stored value is null, the
					// bundle stays empty and fetchData sends the login request without them.
					if (username != null && password != null) {
						bundle.putString("username", username);
						bundle.putString("password", password);
					}
					
					// Passing a null subset makes fetchData derive it from getActivity().
					fetchData(getActivity(), null, "login", bundle, CMDataReader.CACHE.NONE);
				}
			});
		}
		
	}

}
