/*
 * Shows a TransProgressBar dialog while a DataManager request runs: DataManager calls
 * onStartRequest at submit and onRequestFinish when it clears its context.
 */
package cn.fentanex.framework.protocal;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * 请求过程中装饰 - 用于在请求前后的操作
 *
 */
public class DefalutRequestDecorator extends RequestDecorator {

    public DefalutRequestDecorator(Activity activity) {
        super(activity);
        init();
    }

    /**
     * The dialog is created only when the activity is non-null, and the show and cancel hooks
     * check for that.
     */
    private void init() {
        if (getmActivity() != null) {
            mProgressBar = new TransProgressBar(getmActivity());
        }
    }

    @Override
    public void onStartRequest() {
        if (mProgressBar != null) {
            mProgressBar.show();
        }
    }

    @Override
    public void onRequestFinish() {
        if (mProgressBar != null) {
            mProgressBar.cancel();
        }
    }

    @Override
    public void setProgressBarCancelListener(DialogInterface.OnCancelListener cancelListener) {
        mProgressBar.setOnCancelListener(cancelListener);
    }
}
