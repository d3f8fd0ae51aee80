/*
 * Shows a screen-sized loading dialog over an activity while passing every touch to that activity.
 * The screen size is read at construction. show sets the window animation, displays the dialog,
 * stretches it to that size, and then inflates a fresh content view.
 */
package cn.fentanex.framework.protocal;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;

import com.evlerio.common.R;

public class TransProgressBar extends Dialog {
    protected int screenWidth = 0;
    protected int screenHeight = 0;
    private Activity mActivity;

    public TransProgressBar(Activity activity) {
        super(activity, R.style.http_loading_transbac);
        mActivity = activity;
        screenWidth = mActivity.getWindowManager().getDefaultDisplay()
                .getWidth();
        screenHeight = mActivity.getWindowManager().getDefaultDisplay()
                .getHeight();
    }

    public TransProgressBar(Activity activity,
                            final DialogInterface.OnCancelListener onCancelListener) {
        super(activity, R.style.http_loading_transbac);
        mActivity = activity;
        screenWidth = mActivity.getWindowManager().getDefaultDisplay()
                .getWidth();
        screenHeight = mActivity.getWindowManager().getDefaultDisplay()
                .getHeight();
        setOnCancelListener(onCancelListener);
    }

    /**
     * Returning the activity's result sends touches to the activity's views instead of the
     * dialog's own.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return mActivity.dispatchTouchEvent(ev);
    }

    @Override
    public void show() {
        // Skipped when the activity is finishing, since showing a dialog on a finishing activity's
        // window can fail.
        if (mActivity != null && !mActivity.isFinishing()) {
            getWindow().setWindowAnimations(R.style.dialogWindowAnim);
            super.show();
            // setLayout comes after super.show so the size applies to the window being shown. A
            // zero size keeps the layout from the style.
            if (screenWidth != 0 && screenHeight != 0) {
                getWindow().setLayout(screenWidth, screenHeight);
            }
            this.setContentView(initLayout());
        }
    }

    private View initLayout() {
        return View.inflate(mActivity, R.layout.http_request_progressbar,
                null);
    }
}
