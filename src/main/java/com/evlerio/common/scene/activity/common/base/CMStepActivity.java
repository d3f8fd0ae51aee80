/*
 * Activity base that fixes the creation sequence and a reload-on-resume cycle for screen
 * subclasses. onCreate runs createContent, findViews, initData and setListener in that order, then
 * clears the reload flag and builds the message handler, so the handler does not exist during
 * those four steps. A CM_RELOAD_DATA message sets the flag, and the next onResume clears it and
 * calls loadData; other messages go to the message handler. It also reports resume and pause to
 * the Umeng analytics agent, and sets the navigation bar's title and side buttons by view id.
 */
package com.evlerio.common.scene.activity.common.base;

import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.evlerio.common.R;
import com.evlerio.common.data.bean.common.CMSplitBean;
import com.evlerio.common.data.manager.base.CMSceneDataManager;
import com.evlerio.common.scene.message.CMMessageBundle;
import com.evlerio.common.scene.message.CMMessageHandler;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class CMStepActivity extends CMBaseActivity {

	/**
	 * Set by setReloadData or a CM_RELOAD_DATA message; read and cleared in onResume.
	 */
	protected boolean mReloadData;

	/**
	 * Set to this at the start of onCreate and null before that, so getActivity returns null until
	 * then.
	 */
	protected CMStepActivity mActivity;
	protected CMMessageHandler mMessageHandler;
	protected CMSceneDataManager mDataManager;
	protected CMSplitBean mSplitBean;
	protected JSONObject mSplit;
	protected JSONObject mData;
	protected JSONArray mList;
	protected String mStepName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mActivity = this;

		// Runs after super.onCreate, so the thread id and inflater are ready. Each step may rely
		// on the ones before it; for example, findViews needs the layout set by createContent.
		createContent();
		findViews();
		initData();
		setListener();

		initParams();
	}

	/**
	 * Runs after the four steps, so a reload requested inside them is reset to false here.
	 * mMessageHandler is also null until this point.
	 */
	private void initParams() {
		setReloadData(false);

		mMessageHandler = new CMMessageHandler(getActivity());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		free();
	}

	public CMStepActivity getActivity() {
		return mActivity;
	}

	public void onBack(View v) {
		close();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// close runs free here, and onDestroy runs free again later.
		close();
	}

	public void close() {
		// free runs before finish, so resources are released without waiting for onDestroy.
		free();
		getActivity().finish();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean result = false;
		// The back key's key-up calls finish directly rather than close, so free then runs only
		// through onDestroy.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			result = true;
		} else {
			result = super.onKeyUp(keyCode, event);
		}
		return result;
	}

	/**
	 * title
	 * 
	 * @param title
	 */
	public void setTitle(String title) {
		// Looked up by id on every call; in a layout without txt_nav_title this does nothing.
		TextView titleview = (TextView) findViewById(R.id.txt_nav_title);
		if (titleview != null) {
			titleview.setText(title);
		}
	}

	@Override
	public void setTitle(int resid) {
		TextView titleview = (TextView) findViewById(R.id.txt_nav_title);
		if (titleview != null) {
			titleview.setText(getActivity().getString(resid));
		}
	}

	// left
	public TextView showLeftButton(String title) {
		TextView leftButton = getLeftButton();
		if (leftButton != null) {
			leftButton.setVisibility(View.VISIBLE);
			// A null title clears the text instead of keeping the old one.
			if (title != null) {
				leftButton.setText(title);
			} else {
				leftButton.setText("");
			}
		}
		return leftButton;
	}

	public TextView hideLeftButton() {
		TextView leftButton = getLeftButton();
		if (leftButton != null) {
			// INVISIBLE rather than GONE, so the button keeps its space in the layout.
			leftButton.setVisibility(View.INVISIBLE);
		}
		return leftButton;
	}

	public TextView getLeftButton() {
		return (TextView) findViewById(R.id.txt_nav_back);
	}

	// right

	public TextView showRightButton(String title) {
		TextView rightButton = getRightButton();
		if (rightButton != null) {
			rightButton.setVisibility(View.VISIBLE);
			if (title != null) {
				rightButton.setText(title);
			} else {
				rightButton.setText("");
			}
		}
		return rightButton;
	}

	public TextView hideRightButton() {
		TextView rightButton = getRightButton();
		if (rightButton != null) {
			rightButton.setVisibility(View.INVISIBLE);
		}
		return rightButton;
	}

	public TextView getRightButton() {
		return (TextView) findViewById(R.id.txt_nav_action);
	}

	// ------------------------------------------------------------------------------------------------
	// abstract methods for override
	// ------------------------------------------------------------------------------------------------

	/**
	 * onCreate 流程
	 */
	protected abstract void createContent(); // step1

	protected abstract void findViews(); // step2

	protected abstract void initData(); // step3

	protected abstract void setListener(); // step4

	/**
	 * Called from close and from onDestroy, so it may run twice for one activity and must tolerate
	 * repeated calls.
	 */
	public abstract void free();

	/**
	 * Called from onResume once for each pending reload request.
	 */
	public abstract void loadData();

	@Override
	protected boolean onHandleMessage(Message msg) {
		boolean handled = true;
		switch (msg.what) {
		case CMMessageBundle.Adapters.CM_RELOAD_DATA:
			// 下次onResume时重新加载数据
			setReloadData(true);
			break;
		default:
			// Any other code goes to the message handler. Its result becomes the return value,
			// which subclasses check before handling the message themselves.
			handled = mMessageHandler.onHandleMessage(msg);
			break;
		}
		return handled;
	}

	@Override
	public void onResume() {
		super.onResume();

		if (isReloadData()) {
			// The flag is cleared before loadData, so loadData, or a message it triggers, can
			// request another reload.
			setReloadData(false);
			loadData();
		}

		// Umeng session tracking needs resume and pause in pairs; onPause supplies the pause.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	public boolean isReloadData() {
		return mReloadData;
	}

	public void setReloadData(boolean reloadData) {
		this.mReloadData = reloadData;
	}
}
