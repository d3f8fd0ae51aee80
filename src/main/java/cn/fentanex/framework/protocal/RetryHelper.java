/*
 * Re-runs registered request blocks when the system broadcasts a time tick or a connectivity
 * change. registRetryBlock and unRegistRetryBlock keep one list of blocks, and the receiver is
 * registered only while that list is non-empty. RetryReciver sends each broadcast to onTimeTick or
 * onNetConnection, and both call onRequestBlock on every block in list order. onDestroy
 * unregisters the receiver and clears the list.
 */
package cn.fentanex.framework.protocal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class RetryHelper {
    public static final String TAG = "RetryHelper";
    private static final String ACTION_TIME_TICK = "android.intent.action.TIME_TICK";
    private static final String CONNECTIVITY_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";
    private Context mContext;
    private RetryReciver mReciver;
    private IntentFilter mIntentFilter;
    /**
     * Blocks are kept by reference and may repeat, so a block added twice runs twice per
     * broadcast.
     */
    private List<SceneDataManager.RequestBlock> mRetryList = new ArrayList<SceneDataManager.RequestBlock>(10);

    public RetryHelper(Context context) {
        mContext = context;
        mReciver = new RetryReciver();
        mIntentFilter = new IntentFilter();
        mIntentFilter.addAction(ACTION_TIME_TICK);
        mIntentFilter.addAction(CONNECTIVITY_ACTION);
    }

    public void registRetryBlock(SceneDataManager.RequestBlock block) {
        mRetryList.add(block);
        // Registered when the first block joins; unRegistRetryBlock unregisters after the last.
        if (mRetryList.size() == 1) {
            mContext.registerReceiver(mReciver, mIntentFilter);
        }
    }

    /**
     * Trace: add A (size 1, receiver registered), add B (size 2), remove A (size 1), remove B
     * (size 0, receiver unregistered). Unregistering a receiver that is not registered throws, and
     * that exception is caught and printed.
     */
    public void unRegistRetryBlock(SceneDataManager.RequestBlock block) {
        mRetryList.remove(block);
        if (mRetryList.size() == 0) {
            try {
                mContext.unregisterReceiver(mReciver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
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

    /**
     * The list is cleared only if unregistering does not throw, because both steps share one try
     * block.
     */
    public void onDestroy() {
        try {
            mContext.unregisterReceiver(mReciver);
            mRetryList.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the live list itself, so changes made through it shift the size checks that decide
     * registration.
     */
    public List<SceneDataManager.RequestBlock> getRetryList() {
        return mRetryList;
    }

    class RetryReciver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ACTION_TIME_TICK)) {
                onTimeTick();
            } else if (intent.getAction().equals(CONNECTIVITY_ACTION)) {
                // Connectivity broadcasts also arrive when the network is lost, so blocks are
                // re-run only when the reported type is something other than "none".
                if (!NetworkUtils.getNetworkTypeName(mContext).equals("none")) {
                    onNetConnection();
                }
            }
        }
    }
}
