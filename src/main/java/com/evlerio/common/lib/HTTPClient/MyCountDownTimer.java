package com.evlerio.common.lib.HTTPClient;

import android.os.CountDownTimer;

/**
 * A CountDownTimer whose ticks also carry the elapsed part of the whole time, in percent (0-100).
 */
public abstract class MyCountDownTimer extends CountDownTimer {
    private final long mMillisInFuture;

    public MyCountDownTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        mMillisInFuture = millisInFuture;
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        onTick(millisUntilFinished, (int) ((mMillisInFuture - millisUntilFinished) * 100 / mMillisInFuture));
    }

    public abstract void onTick(long millisUntilFinished, int percent);
}
