package cn.fentanex.framework.protocal;

/**
 * The request timer of this package; the percent ticks come from the HTTP client's timer.
 */
public abstract class MyCountDownTimer extends com.evlerio.common.lib.HTTPClient.MyCountDownTimer {

    public MyCountDownTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }
}
