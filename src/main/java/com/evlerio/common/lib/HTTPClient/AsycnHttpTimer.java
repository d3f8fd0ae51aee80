/*
 * Reduces the countdown base class to its finish event: onTick does nothing, and onFinish forwards
 * to the one registered listener, if any.
 */
package com.evlerio.common.lib.HTTPClient;

class AsycnHttpTimer extends MyCountDownTimer {

    private OnFinishListener listener;

    public void setOnFinishListener(OnFinishListener listener) {
		this.listener = listener;
	}

	public AsycnHttpTimer(long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
	}

	@Override
	public void onTick(long millisUntilFinished, int percent) {

	}

	@Override
	public void onFinish() {
		// With no listener set, the timer runs out without any effect.
		if (listener!=null) {
			listener.onFinish();
		}
	}
	
	// 为了定时器一个里边只有一个方法
	public interface OnFinishListener{
		public void onFinish();
	}
}
