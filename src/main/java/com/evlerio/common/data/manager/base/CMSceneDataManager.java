/*
 * Base for scene managers that build JSON request parameters and submit them through pooled
 * CMDataReader objects. The reader list and the context and activity are static, so every subclass
 * shares them, while each instance keeps its own map from thread id to a random lock key. Calls
 * made inside addRequestBlock run under one key, so getDataReader hands them the reader claimed
 * for that key. Subclasses must call initSlot in their constructor, override the five-argument
 * fetchData and four-argument submitData for their steps, and use the append helpers to add
 * subset, access, device and version fields.
 */
package com.evlerio.common.data.manager.base;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.fentanex.framework.protocal.DefalutRequestDecorator;
import cn.fentanex.framework.protocal.RequestDecorator;

import com.evlerio.common.data.depot.CMGeneralDepot;
import com.evlerio.common.data.helper.CMDataReader;
import com.evlerio.common.define.CMDefine;
import com.evlerio.common.util.CMSystemUtils;

import java.io.File;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

//每个Business Mng Class 都要继承，并实现功能；
public abstract class CMSceneDataManager {
	public static final String TAG = "CMSceneDataManager";
	/**
	 * One pool for all subclasses, so readers claimed through one manager can be reused by another
	 * once they are idle.
	 */
	public static List<CMDataReader> mDataReaders;
	public static Map<String, Array> mSplits;
	public static Map<String, Array> mDatas;
	public static Map<String, Array> mRequests;
	/**
	 * Static and protected, so the getInstance of any subclass replaces the context and activity
	 * seen by all managers.
	 */
	protected static Context sContext;
	protected static Activity sActivity;
	/**
	 * Created only in initSlot, so initSlot must run before lock, unlock or getDataReader, since
	 * each of them reads or writes this map.
	 */
	private Map<Long, String> lockPool;
	private RequestDecorator mRequestDecorator;

	protected String mSubset;

	public Activity getActivity() {
		return sActivity;
	}

	public void setActivity(Activity activity) {
		CMSceneDataManager.sActivity = activity;
	}

	public static Context getContext() {
		return sContext;
	}

	public static void setContext(Context context) {
		CMSceneDataManager.sContext = context;
	}

	public String getSubset() {
		return mSubset;
	}

	public void setSubset(String subset) {
		mSubset = subset;
	}

	public interface RequestBlock {
		void onRequestBlock();
	}

	/**
	 * Synchronized on the instance, so only one block per manager runs at a time. Listener setters
	 * and fetch calls inside the block all resolve to the reader tied to the key set by lock.
	 */
	public synchronized void addRequestBlock(RequestBlock block) {
		if (block != null) {
			lock();
			block.onRequestBlock();
			unlock();
		}
	}

	private Long getThreadID() {
		return Thread.currentThread().getId();
	}

	/**
	 * A second lock on the same thread replaces the key, so the reader claimed under the first key
	 * is no longer found by this thread.
	 */
	public void lock() {
		lockPool.put(getThreadID(), createPoolValue());
	}

	/**
	 * After removal the thread's key is null, so later getDataReader calls match readers tied to
	 * the null key.
	 */
	public void unlock() {
		lockPool.remove(getThreadID());
	}

	/**
	 * Joins two random longs as decimal text, for example 123 and -45 give "123-45", so keys from
	 * separate lock calls are unlikely to collide.
	 */
	public String createPoolValue() {
		Random rand = new Random();
		return rand.nextLong() + "" + rand.nextLong();
	}

	private String getPoolValue() {
		return lockPool.get(getThreadID());
	}

	/**
	 * Returns the reader tied to this thread's lock key. If none is tied, it claims an idle
	 * reader, or else appends a new one. Outside a request block the key is null, and calls there
	 * share the reader they claimed under it.
	 */
	public CMDataReader getDataReader() {
		if (mDataReaders == null)
			Log.d(TAG, "dataReaderPool size = 0");
		else
			Log.d(TAG, "dataReaderPool size = " + mDataReaders.size());
		String key = getPoolValue();
		CMDataReader dataReader = null;
		if (mDataReaders == null) {
			mDataReaders = new ArrayList<CMDataReader>();
			dataReader = new CMDataReader();
			dataReader.setInUse(true);
			dataReader.setRelativeKey(key);
			mDataReaders.add(dataReader);
		} else {
			// The loop stops at the first reader tied to this key or idle.
			for (int i = 0; i < mDataReaders.size(); i++) {
				if (mDataReaders.get(i).isInUse() && TextUtils.equals(key, mDataReaders.get(i).getRelativeKey())) {
					dataReader = mDataReaders.get(i);
					break;
				}
				if (!mDataReaders.get(i).isInUse()) {
					dataReader = mDataReaders.get(i);
					dataReader.setInUse(true);
					dataReader.setRelativeKey(key);
					break;
				}
			}
			if (dataReader == null) {
				dataReader = new CMDataReader();
				dataReader.setInUse(true);
				dataReader.setRelativeKey(key);
				mDataReaders.add(dataReader);
			}
		}
		return dataReader;
	}

	public void cancelAllRequest() {
		for (int i = 0; i < mDataReaders.size(); i++) {
			CMDataReader dr = mDataReaders.get(i);
			dr.cancelRequest();
		}
	}

	/**
	 * Listeners go to the reader for the current key, so set them under the same key as the fetch
	 * or submit that should report to them.
	 */
	public void setSuccessListener(CMDataReader.SuccessListener listener) {
		CMDataReader dr = getDataReader();
		dr.setSuccessListener(listener);
	}

	public void setFailedListener(CMDataReader.FailedListener listener) {
		CMDataReader dr = getDataReader();
		dr.setFailedListener(listener);
	}

	public void setTimeoutListener(CMDataReader.TimeoutListener listener) {
		CMDataReader dr = getDataReader();
		dr.setTimeoutListener(listener);
	}

	public void setReturnedListener(CMDataReader.ReturnedListener listener) {
		CMDataReader dr = getDataReader();
		dr.setReturnedListener(listener);
	}

	/**
	 * Defaults to no caching and forwards to the four-argument form.
	 */
	public boolean fetchData(Activity activity, String step, Bundle args) {
		return fetchData(activity, step, args, CMDataReader.CACHE.NONE);
	}

	public boolean fetchData(Activity activity, String subset, String step, Bundle args) {
		return fetchData(activity, subset, step, args, CMDataReader.CACHE.NONE);
	}

	/**
	 * The base version handles no step and returns false; subclasses return true only for steps
	 * they submit.
	 */
	public boolean fetchData(Activity activity, String subset, String step, Bundle args, CMDataReader.CACHE cache) {
		return false;
	}

	public boolean fetchData(Activity activity, String step, Bundle args, CMDataReader.CACHE cache) {
		return false;
	}

	public boolean submitData(Activity activity, String step, Bundle args) {
		return false;
	}

	public boolean submitData(Activity activity, String subset, String step, Bundle args) {
		return false;
	}

	public boolean submitWithFile(Bundle args, File file) {
		return false;
	}

	/**
	 * The reader list is kept if another manager already created it. The decorator is built only
	 * when an activity is known; otherwise getRequestDecorator returns null until
	 * setRequestDecorator is called.
	 */
	protected void initSlot() {
		lockPool = new HashMap<Long, String>();
		if (mDataReaders == null)
			mDataReaders = new ArrayList<CMDataReader>();
		if (getActivity() != null)
			mRequestDecorator = new DefalutRequestDecorator(getActivity());
	}

	public RequestDecorator getRequestDecorator() {
		return mRequestDecorator;
	}

	public void setRequestDecorator(RequestDecorator mRequestDecorator) {
		this.mRequestDecorator = mRequestDecorator;
	}

	/**
	 * add subset
	 */
	public JSONObject appendSubset(JSONObject json) {
		try {
			// A subset already in the object wins over this manager's subset. If getSubset is
			// null, org.json's put with a null value removes the key, so no subset is sent.
			if (!json.has("subset"))// 不存在subset 时自动添加
				json.put("subset", getSubset());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * add uuid
	 */
	public JSONObject appendUUID(JSONObject json) {
		// Adds the subset first. On failure the exception is printed and the object comes back
		// with only the fields added so far.
		json = appendSubset(json);
		try {
			json.put("uuid", CMGeneralDepot.getInstance(getContext()).getUUID(getContext()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * add access( uid & session)
	 */
	public JSONObject appendAccess(JSONObject json) {
		// uid and session come from the general depot; the subset is added first, as for uuid.
		json = appendSubset(json);
		try {
			json.put("uid", CMGeneralDepot.getInstance(getContext()).getValue("uid"));
			json.put("session", CMGeneralDepot.getInstance(getContext()).getValue("session"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * add modile device info. ( uuid, os, osver, model, ram, horz, vert)
	 */
	public JSONObject appendDevice(JSONObject json) {
		// Builds on appendUUID, so the result also carries the subset and uuid. The os field is
		// the fixed "and", and the screen size is read from the current activity.
		json = appendUUID(json);
		try {
			json.put("os", "and");
			json.put("osver", CMSystemUtils.getSystemCode());
			json.put("model", CMSystemUtils.getDeviceModel());
			json.put("ram", CMSystemUtils.getRAM());
			json.put("horz", CMSystemUtils.getScreenWidth(getActivity()));
			json.put("vert", CMSystemUtils.getScreenHeight(getActivity()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * add version info ( appver, pkg )
	 */
	public JSONObject appendVersion(JSONObject json) {
		json = appendSubset(json);
		try {
			// Uses the versionCode of the activity's own package. If the activity is null, the
			// generic catch takes the exception and neither appver nor pkg is added.
			json.put("appver", getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionCode);
			json.put("pkg", CMDefine.getPkg());
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * add bundle and version info ( bundle, appver )
	 */
	public JSONObject appendBundle(JSONObject json) {
		// Unlike the other helpers this adds no subset; it pairs the package name from
		// CMSystemUtils with the version code.
		try {
			json.put("bundle", CMSystemUtils.getPackageName(getActivity()));
			json.put("appver", getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionCode);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}
}
