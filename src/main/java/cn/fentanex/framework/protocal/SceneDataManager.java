/*
 * Hands out DataManager objects from one static pool shared by all instances, tying each to a
 * random key that belongs to the calling thread. addRequestBlock sets the thread's key with lock,
 * runs the block, then drops the key with unLock. Every getDataManager call made on that thread
 * inside the block therefore gets the same pool entry. Each listener setter applies to whatever
 * entry getDataManager returns at that moment, so it belongs inside the same block as the request
 * it configures.
 */
package cn.fentanex.framework.protocal;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class SceneDataManager {
	private static final String TAG = "SceneDataManager";
	private Context mContext;
	private Activity mActivity;
	private RequestDecorator mRequestDecorator;
	public static List<DataManager> dataManagerPool;

	public interface RequestBlock {
		void onRequestBlock();
	}

	/**
	 * Maps a thread id to that thread's current key. A thread outside any block has no entry, so
	 * key() yields null for it.
	 */
	private Map<Long, String> lockPool;

	public SceneDataManager(Context c) {
		setmContext(c);
		initSlot();
	}

	public SceneDataManager(Context c, Activity a) {
		setmContext(c);
		setmActivity(a);
		initSlot();
	}

	/**
	 * Synchronized on the instance, so blocks on one manager never overlap. A null block is
	 * ignored.
	 */
	public synchronized void addRequestBlock(RequestBlock block) {
		if (block != null) {
			lock();
			block.onRequestBlock();
			unLock();
		}
	}

	private Long getLockPoolKey() {
		return Thread.currentThread().getId();
	}

	public void lock() {
		lockPool.put(getLockPoolKey(), generateDataManagerKey());
	}

	public void unLock() {
		lockPool.remove(getLockPoolKey());
	}

	public String generateDataManagerKey() {
		Random r = new Random();
		// The key is two random longs written as decimal text, one after the other.
		return "" + r.nextLong() + r.nextLong();
	}

	private String key() {
		return lockPool.get(getLockPoolKey());
	}

	/**
	 * Trace: the pool holds A (in use, key "k1") and B (free), and the call comes with k "k2". A
	 * does not match, and B is the first free entry, so B is claimed with "k2". A later call with
	 * "k1" returns A. When no entry matches and none is free, a new one is appended.
	 */
	public DataManager getDataManager() {
		if (dataManagerPool == null) {
			Log.d(TAG, "dataManagerPool size = 0");
		} else {
			Log.d(TAG, "dataManagerPool size = " + dataManagerPool.size());
		}
		DataManager dataManager = null;
		// Outside addRequestBlock, k is null. TextUtils.equals treats two nulls as equal, so such
		// callers share any in-use entry whose key is null.
		String k = key();
		// The pool is shared by every instance, so it is scanned and claimed under one class-wide
		// lock: two threads never claim the same free entry or add to the list at once.
		synchronized (SceneDataManager.class) {
			if (dataManagerPool == null) {
				dataManagerPool = new ArrayList<DataManager>();
				dataManager = new DataManager();
				dataManager.setInUse(true);
				dataManager.setRelativeKey(k);
				dataManagerPool.add(dataManager);
			} else {
				// The scan stops at the in-use entry that carries k. Only when there is none is the
				// first free entry claimed with k.
				DataManager free = null;
				for (int i = 0; i < dataManagerPool.size() && dataManager == null; i++) {
					if (dataManagerPool.get(i).isInUse()) {
						if (TextUtils.equals(k, dataManagerPool.get(i).getRelativeKey())) {
							dataManager = dataManagerPool.get(i);
						}
					}
					if (!dataManagerPool.get(i).isInUse() && free == null) {
						free = dataManagerPool.get(i);
					}
				}
				if (dataManager == null && free != null) {
					dataManager = free;
					dataManager.setInUse(true);
					dataManager.setRelativeKey(k);
				}
				if (dataManager == null) {
					dataManager = new DataManager();
					dataManager.setInUse(true);
					dataManager.setRelativeKey(k);
					dataManagerPool.add(dataManager);
				}
			}
		}
		return dataManager;
	}

	/**
	 * Cancels every entry in the static pool, including entries claimed through other instances.
	 */
	public void cancelAllRequest() {
		synchronized (SceneDataManager.class) {
			for (int i = 0; i < dataManagerPool.size(); i++) {
				dataManagerPool.get(i).cancelRequest();
			}
		}
	}

	public void setOnRequestSuccessListener(DataManager.OnRequestSuccessListener l) {
		getDataManager().setOnRequestSuccessListener(l);
	}

	public void setOnRequestFailListener(DataManager.OnRequestFailListener l) {
		getDataManager().setOnRequestFailListener(l);
	}

	public void setOnRequestTimeOutListener(DataManager.RequestTimeoutListener l) {
		getDataManager().setRequestTimeoutListener(l);
	}

	public void setOnRequsetReturnListener(DataManager.OnRequsetReturnListener l) {
		getDataManager().setOnRequsetReturnListener(l);
	}

	public boolean fetchData(String apiName, Bundle params) {
		return fetchData(apiName, params, DataManager.CACHEOPR.NONE);
	}

	public boolean fetchData(String apiName, Bundle params, DataManager.CACHEOPR cacheFlg) {
		return fetchData(apiName, params, cacheFlg, null);
	}

	/**
	 * All fetchData overloads end here, with no cache operation and no timeout listener as
	 * defaults. This form returns false.
	 */
	public boolean fetchData(String apiName, Bundle params, DataManager.CACHEOPR cacheFlg,
							 DataManager.RequestTimeoutListener l) {
		return false;
	}

	public boolean submitWithFile(Bundle params, File file) {
		return false;
	}

	public Context getmContext() {
		return mContext;
	}

	public void setmContext(Context mContext) {
		this.mContext = mContext;
	}

	/**
	 * The decorator is built only when an activity was given, and only the two-argument
	 * constructor sets one before this runs.
	 */
	private void initSlot() {
		lockPool = new HashMap<Long, String>();
		synchronized (SceneDataManager.class) {
			if (dataManagerPool == null)
				dataManagerPool = new ArrayList<DataManager>();
		}
		if (getmActivity() != null)
			mRequestDecorator = new DefalutRequestDecorator(getmActivity());
	}

	public Activity getmActivity() {
		return mActivity;
	}

	public void setmActivity(Activity mActivity) {
		this.mActivity = mActivity;
	}

	public RequestDecorator getmRequestDecorator() {
		return mRequestDecorator;
	}

	public void setmRequestDecorator(RequestDecorator mRequestDecorator) {
		this.mRequestDecorator = mRequestDecorator;
	}
}
