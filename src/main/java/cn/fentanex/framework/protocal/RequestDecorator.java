/*
 * Holds the Activity given at construction and a progress bar field that stays null here for
 * subclasses to fill. Subclasses define the start, finish and cancel handling.
 */
package cn.fentanex.framework.protocal;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * 请求过程中装饰 - 用于在请求前后的操作
 */
public abstract class RequestDecorator {
    private Activity mActivity;
    protected TransProgressBar mProgressBar;

    public RequestDecorator(Activity activity) {
        mActivity = activity;
    }

    public Activity getmActivity() {
        return mActivity;
    }

    public abstract void onStartRequest();

    public abstract void onRequestFinish();

    public abstract void setProgressBarCancelListener(DialogInterface.OnCancelListener cancelListener);
}
