/*
 * Keeps a list of RequestBlocks and calls onRequestBlock on each of them every minute and whenever
 * connectivity changes to a network type other than "none". The broadcast receiver is registered
 * in the constructor and stays registered until onDestroy, which also empties the list. Blocks
 * join through regRetryBlock and leave through unregRetryBlock.
 */
package com.evlerio.common.data.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import cn.fentanex.framework.protocal.NetworkUtils;

import com.evlerio.common.data.manager.base.CMSceneDataManager;

import java.util.ArrayList;
import java.util.List;

public class CMDataRetryer {
	public static final String TAG = "CMDataRetryer";
	private static final String ACTION_NETWORK_SWITCH = "android.net.conn.CONNECTIVITY_CHANGE";
	private static final String ACTION_TIME_TICK = "android.intent.action.TIME_TICK";
	private Context mContext;
	private IntentFilter mIntentFilter;
	private RetryReciver mReciver;
	/**
	 * The initial capacity of 10 is only a sizing hint; the list grows as needed.
	 */
	private List<CMSceneDataManager.RequestBlock> mRetryList = new ArrayList<CMSceneDataManager.RequestBlock>(10);
	
	public CMDataRetryer(Context context) {
		mContext = context;
		mReciver = new RetryReciver();
		mIntentFilter = new IntentFilter();
		mIntentFilter.addAction(ACTION_TIME_TICK);
		mIntentFilter.addAction(ACTION_NETWORK_SWITCH);
		// Registering here means broadcasts start arriving as soon as the object is built, so
		// onDestroy must be called to unregister.
		mContext.registerReceiver(mReciver, mIntentFilter);
	}
	
	class RetryReciver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The system delivers TIME_TICK once a minute to receivers registered at runtime,
			// which sets the retry interval.
			if(intent.getAction().equals(ACTION_TIME_TICK)) {
				onTimeTick();
			} else if(intent.getAction().equals(ACTION_NETWORK_SWITCH)) {
				String netInfo = NetworkUtils.getNetworkTypeName(mContext);
				// A change that leaves no network is ignored, so blocks are retried only when a
				// network is present.
				if(!netInfo.equals("none")) { //网络可用
					onNetConnection();
				}
			}
		}
		
	}
	
	/**
	 * Duplicates are allowed: a block added twice runs twice per event, and unregRetryBlock
	 * removes only its first occurrence.
	 */
	public void regRetryBlock(CMSceneDataManager.RequestBlock block) {
		mRetryList.add(block);
	}
	
	public void unregRetryBlock(CMSceneDataManager.RequestBlock block) {
		mRetryList.remove(block);
	}
	
	private void onTimeTick() {
		Log.d(TAG, "onTimeTick()");
		for (int i = 0; i < mRetryList.size(); i++) {
			Log.d(TAG, "tick and requst");
			mRetryList.get(i).onRequestBlock();
		}
	}
	
	private void onNetConnection() {
		Log.d(TAG, "onNetConnection()");
		for (int i = 0; i < mRetryList.size(); i++) {
			Log.d(TAG, "connect and requst");
			mRetryList.get(i).onRequestBlock();
		}
	}
	
	public void onDestroy() {
		try {
			// The catch means a second onDestroy, which makes unregisterReceiver throw, does not
			// crash; the list clear is skipped in that case.
			mContext.unregisterReceiver(mReciver);
			mRetryList.clear();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the live list, so callers' changes affect which blocks are retried.
	 */
	public List<CMSceneDataManager.RequestBlock> getRetryList() {
		return mRetryList;
	}

}
