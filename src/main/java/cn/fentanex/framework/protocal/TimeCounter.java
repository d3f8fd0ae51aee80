/*
 * Adapts MyCountDownTimer to two optional callbacks. Each tick and the finish are passed on to the
 * listener set for them, if there is one.
 */
package cn.fentanex.framework.protocal;

public class TimeCounter extends MyCountDownTimer {
    public static final int TICKTIME = 1000;
    private OnTickListener tickListener;
    private OnFinishListener listener;

    public void setOnTickListener(OnTickListener tickListener) {
        this.tickListener = tickListener;
    }

    public void setOnFinishListener(OnFinishListener listener) {
        this.listener = listener;
    }

    public interface OnFinishListener {
        void onFinish();
    }

    public interface OnTickListener {
        void onTick();
    }

    public TimeCounter(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    /**
     * The remaining time and the percent are dropped, so the tick listener learns only that a tick
     * happened.
     */
    @Override
    public void onTick(long millisUntilFinished, int percent) {
        if (tickListener != null) tickListener.onTick();
    }

    @Override
    public void onFinish() {
        if (listener != null) listener.onFinish();
    }
}
