/*
 * Billing stand-in for the AliPay SDK wrapper: no payment SDK is present, so every pay() is answered
 * as not paid (resultStatus 4000) through the result handler.
 */
package com.evlerio.common.lib.AliPay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

public class APPayManager {
    private static final String RESULT_FAILED = "4000";
    private static final int SDK_PAY_FLAG = 1;

    private static Context sContext;

    private static class SingletonHolder {
        static final APPayManager INSTANCE = new APPayManager();
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SDK_PAY_FLAG) {
                Toast.makeText(sContext.getApplicationContext(), "支付失败", Toast.LENGTH_SHORT).show();
            }
        }
    };

    public static APPayManager getInstance(Context context, Activity act) {
        sContext = context;
        return SingletonHolder.INSTANCE;
    }

    public void pay(String orderInfo) {
        mHandler.obtainMessage(SDK_PAY_FLAG, RESULT_FAILED).sendToTarget();
    }
}
