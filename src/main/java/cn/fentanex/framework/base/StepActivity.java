/*
 * Base activity that runs the subclass setup hooks once at creation and sends each back action
 * through closeOpration, which calls the subclass's free and then finishes the activity. free also
 * runs in onDestroy, so it can run more than once for one activity.
 */
package cn.fentanex.framework.base;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

/**
 * <p>
 * 公共Activity父类
 * <p>
 * 设置统一的操作流程：onCreate中依次调用createContent、findViews、initData、setListener。
 */
public abstract class StepActivity extends BaseActivity {
	private StepActivity mActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		createContent();
		findViews();
		initData();
		setListener();
	}

	protected abstract void createContent();

	protected abstract void findViews();

	protected abstract void initData();

	protected abstract void setListener();

	public abstract void free();
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// On the back-key path free has already run in closeOpration, so it runs again here once
		// the finished activity is destroyed.
		free();
	}
	
	public StepActivity getActivity() {
		return mActivity;
	}

	// ******************************后退按键********************************//
	/**
	 * 返回键事件监听,直接结束当前的activity
	 * 
	 * @param v
	 */
	public void onBack(View v) {
		closeOpration();
	}

	/**
	 * 系统返回键,释放资源并结束当前的activity
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		closeOpration();		
	}
	
	public void closeOpration(){
		free();
		getActivity().finish();
	}

	/**
	 * 监听返回键,释放资源并结束当前的activity
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean rst = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			closeOpration();
			// Returning true marks the back key as handled, so super.onKeyUp is not called for it.
			rst = true;
		} else {
			rst = super.onKeyUp(keyCode, event);
		}
		return rst;
	}
}
