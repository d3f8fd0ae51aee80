/*
 * Sends an order string to a payment provider picked by a channel code. getInstance stores the
 * context and activity in static fields shared by every caller, and pay passes them on to the
 * Alipay manager. Only CHANNEL_ALIPAY is routed.
 */
package com.evlerio.common.data.manager.base;

import android.app.Activity;
import android.content.Context;

import com.evlerio.common.lib.AliPay.APPayManager;

public class CMPayManager {
	public static final String TAG = "CMPayManager";
	private static Context sContext;
	private static Activity sActivity;

	public static final int CHANNEL_ALIPAY = 17;

	private static class SingletonHolder {
		static final CMPayManager INSTANCE = new CMPayManager();
	}

	/**
	 * Each call overwrites the stored context and activity, so pay later uses whatever the most
	 * recent caller passed in.
	 */
	public static CMPayManager getInstance(Context context, Activity act) {
		sContext = context;
		sActivity = act;
		return SingletonHolder.INSTANCE;
	}

	public Context getContext() {
		return sContext;
	}

	public void setContext(Context context) {
		sContext = context;
	}

	public Activity getActivity() {
		return sActivity;
	}

	public void setActivity(Activity Activity) {
		sActivity = Activity;
	}

	/**
	 * Any channel other than CHANNEL_ALIPAY falls to the default branch, so the call does nothing
	 * and reports nothing back.
	 */
	public void pay(int channel, String orderInfo) {
		switch (channel) {
		case CHANNEL_ALIPAY:
			APPayManager.getInstance(getContext(), getActivity()).pay(orderInfo);
			break;
		default:
			break;
		}
	}
}
