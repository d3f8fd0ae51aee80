/*
 * Provides a base fragment that runs a fixed setup sequence once its activity exists and routes
 * messages from its own Handler to an overridable hook. Subclasses override findViews, initData
 * and setListener, which run in that order, and free, which runs on destroy. A second Handler
 * supplied from outside is stored for subclasses that need to reach the activity.
 */
package com.evlerio.common.scene.fragment.common;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.evlerio.common.R;

public class CMStepFragment extends Fragment {

	private Handler mDefaultHandler;
	private Handler mActivityHandler;

	public CMStepFragment() {
		// The no-argument Handler binds to the looper of the thread that constructs the fragment,
		// and every message it receives is forwarded to onHandleMessage.
		mDefaultHandler = new Handler() {
			public void handleMessage(Message msg) {
				onHandleMessage(msg);
			}
		};
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The three hooks run only after the view and activity exist, so findViews can query
		// getView() and later steps can use the views it found.
		findViews();
		initData();
		setListener();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Needs the fragment's view to exist; if the layout has no txt_nav_title, the call does
	 * nothing.
	 */
	public void setTitle(String title) {
		TextView txtTitle = (TextView) getView().findViewById(
				R.id.txt_nav_title);
		if (txtTitle != null) {
			txtTitle.setText(title);
		}
	}

	public void setTitle(int resId) {
		TextView txtTitle = (TextView) getView().findViewById(
				R.id.txt_nav_title);
		if (txtTitle != null) {
			txtTitle.setText(getActivity().getString(resId));
		}
	}

	protected void findViews() {
	}

	protected void initData() {
	}

	public void loadData() {
	}

	protected void setListener() {
	}

	public void free() {
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// free runs after the superclass has finished its own destroy handling.
		free();
	}

	protected void onHandleMessage(Message msg) {
	}

	public Handler getDefaultHandler() {
		return mDefaultHandler;
	}

	/**
	 * Objects that already captured the old handler through getDefaultHandler keep posting to it.
	 */
	public void setDefaultHandler(Handler defaultHandler) {
		this.mDefaultHandler = defaultHandler;
	}

	public Handler getActivityHandler() {
		return mActivityHandler;
	}

	public void setActivityHandler(Handler handler) {
		mActivityHandler = handler;
	}

}
