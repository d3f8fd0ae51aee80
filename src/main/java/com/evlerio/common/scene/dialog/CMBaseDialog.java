/*
 * Provides a Dialog that remembers the Activity that created it, lets a caller take over key
 * handling, and stretches its window to the full display width each time it is shown.
 */
package com.evlerio.common.scene.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

public class CMBaseDialog extends Dialog {
	private Activity mActivity;
	private onKeyDownListner mKeyDownListner;

	public Activity getActivity() {
		return mActivity;
	}
	
	public void setOnKeyDownListener(onKeyDownListner listner) {
		mKeyDownListner = listner;
	}

	public CMBaseDialog(Activity activity, int theme) {
		super(activity, theme);
		init(activity);
	}

	protected CMBaseDialog(Activity activity, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(activity, cancelable, cancelListener);
		init(activity);
	}

	public CMBaseDialog(Activity activity) {
		super(activity);
		init(activity);
	}

	private void init(Activity activity) {
		mActivity = activity;
	}

	/**
	 * When a listener is set, its result is returned and the Dialog's own key handling, back
	 * included, is skipped entirely.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (mKeyDownListner != null) {
			return mKeyDownListner.onKeyDown(keyCode, event);
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void show() {
		super.show();
		// Width is the activity display's width in pixels and height is MATCH_PARENT; the size is
		// applied after super.show() returns.
		getWindow().setLayout(
				mActivity.getWindowManager().getDefaultDisplay().getWidth(),
				android.view.WindowManager.LayoutParams.MATCH_PARENT);
	}

	public interface onKeyDownListner {
		public boolean onKeyDown(int keyCode, KeyEvent event);
	}
}
