package com.evlerio.common.lib.HTTPClient;

/**
 * 发送http请求的时限控制
 * 使用方法：
 * 当 send的时候，初始化时间。
 * 当 success,failure 的时，清除时间。
 * 当监听到 finish 的时候，调用回调 
 */
public class AsyncHttpClientTimeout {
	
	private static AsyncHttpClientTimeout instance = null;
	private TimoutLinstener mTimoutLinstener;
	private long totalTime ;
	private AsycnHttpTimer asycnHttpTimer;
	
	/**
	 * Created on first call; all callers share one timer and one listener.
	 */
	public static AsyncHttpClientTimeout getInstance(){
		if (instance == null) {
			instance = new AsyncHttpClientTimeout();
			return instance;
		}
		return instance;
	} 
	
	private AsyncHttpClientTimeout() {}
	
	public void setTimeoutListener(TimoutLinstener mTimoutLinstener,long totalTime) {
		this.mTimoutLinstener = mTimoutLinstener;
		this.totalTime = totalTime;
		// A running timer is cancelled and a new one started with this call's totalTime.
		if (asycnHttpTimer!=null) {
			asycnHttpTimer.cancel();
		}
		asycnHttpTimer = new AsycnHttpTimer(totalTime, 1000);
		asycnHttpTimer.setOnFinishListener(new AsycnHttpTimer.OnFinishListener() {
			
			@Override
			public void onFinish() {
				// The field is read at expiry, so the most recently set listener is the one told.
				if (AsyncHttpClientTimeout.this.mTimoutLinstener!=null) {
					AsyncHttpClientTimeout.this.mTimoutLinstener.timeout();
				}
			}
		});
		asycnHttpTimer.start();
	}
	
	public interface TimoutLinstener{
		public void timeout();
	}
	
}
