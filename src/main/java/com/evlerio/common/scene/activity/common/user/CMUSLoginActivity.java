/*
 * Shows a login form with username and password fields and a two-entry menu whose clicks send
 * login or logout requests through the CMUser data manager. loadData prefills the username saved
 * in CMGeneralDepot and fills the menu adapter built in findViews, so findViews must run before
 * loadData. Each request queues a block that first installs a success listener on the manager's
 * data reader and only then fetches the "login" step, so the reply reaches that listener. A reply
 * whose first "data" row the depot accepts closes the screen with RESULT_OK, which
 * CMUSPanelActivity uses to rebuild its menu.
 */
package com.evlerio.common.scene.activity.common.user;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.evlerio.common.R;
import com.evlerio.common.data.bean.common.CMMenuBean;
import com.evlerio.common.data.depot.CMGeneralDepot;
import com.evlerio.common.data.helper.CMDataReader;
import com.evlerio.common.data.manager.base.CMSceneDataManager;
import com.evlerio.common.data.manager.common.CMUser;
import com.evlerio.common.scene.activity.common.base.CMStepActivity;
import com.evlerio.common.scene.adapter.common.CMMenuListAdapter;
import com.evlerio.common.util.CMUIUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Class: CMUSLoginActivity.<br>
 * Description: 用户登录界面.<br>
 */
public class CMUSLoginActivity extends CMStepActivity implements CMMenuListAdapter.MenuListener {
	
	public static final String TAG = "CMUSLoginActivity";
	// 界面参数
	private EditText usernameEditText, passwordEditText;
	private ListView mMenuListView;
	// 菜单列表
	private List<CMMenuBean> mMenuBeanList;
	private CMMenuListAdapter mMenuListAdapter;
	// 操作菜单
	public static final int TAG_MENU_LOGIN = 17;
	public static final int TAG_MENU_LOGOUT = 18;

	
    /** 
     * createContent: 设置内容视图.<br>
     */
	@Override
	protected void createContent() {
		setContentView(R.layout.activity_cm_user_login);
		setTitle(getString(R.string.title_cm_user_login));
	}
	
	
    /** 
     * findViews: 初始化参数.<br>
     */
	@Override
	protected void findViews() {
		// 界面控件
		usernameEditText = (EditText) findViewById(R.id.txt_username);
		passwordEditText = (EditText) findViewById(R.id.txt_password);
		mMenuListView = (ListView) findViewById(R.id.list_menu);
		
		// Puts the cursor in the username field first, since this is the first input on the form.
		usernameEditText.requestFocus();
		// 构建Adapter
		mMenuListAdapter = new CMMenuListAdapter(getActivity(), getDefaultHandler(), CMMenuListAdapter.TYPE_DEFAULT);
		// The adapter is created here rather than in loadData because loadData only reloads it,
		// and it would fail if the adapter did not exist yet.
		mMenuListAdapter.setListener(this);
		mMenuListView.setAdapter(mMenuListAdapter);
	}
	
	
	
    /** 
     * setListener: 设置控件监听器.<br>
     */
	@Override
	protected void setListener() {
	}
	
	
    /** 
     * initData: 初始化数据管理器.<br>
     */
	@Override
	protected void initData() {
		// 初始化调用数据管理器
		mStepName = "login";
		// mStepName and mDataManager are fields of CMStepActivity; later requests in this screen
		// all go through this manager.
		mDataManager = CMUser.getInstance(getActivity(), getActivity());
		loadData();
	}
	
	
    /** 
     * loadData: 重载数据.<br>
     * @see com.evlerio.common.scene.activity.common.base.CMStepActivity#loadData()
     */
	@Override
	public void loadData() {
		// 加载用户名
		String username = CMGeneralDepot.getInstance(getActivity()).getValue("username");
		// A missing or empty saved value leaves the field as the layout defines it.
		if(username != null && username.length() > 0) {
			usernameEditText.setText(username);
			// Moves the cursor to the end of the prefilled name, e.g. a 7-character name puts it
			// at index 7, so typing appends instead of inserting.
			usernameEditText.setSelection(username.length());
		}
		
		// 加载界面菜单
		Resources res = getResources();
		// A fresh list is built on every call, so a repeated loadData never duplicates the two
		// entries.
		mMenuBeanList = new ArrayList<CMMenuBean>();
		mMenuBeanList.add(new CMMenuBean(
				res.getDrawable(R.drawable.cih_check_green),
				getString(R.string.menu_cm_user_login), TAG_MENU_LOGIN, false));
		mMenuBeanList.add(new CMMenuBean(
				res.getDrawable(R.drawable.cih_runner_red),
				getString(R.string.menu_cm_user_logout), TAG_MENU_LOGOUT, false));
		// The adapter gets the new list and then redraws.
		mMenuListAdapter.reload(mMenuBeanList);
		mMenuListAdapter.notifyDataSetChanged();
		// 重置ListView高度
		CMUIUtils.resetListViewHeight(mMenuListView, mMenuListAdapter);
	}
	

	/** 
     * OnMenuClick: 处理菜单点击事件.<br>
     * @see com.evlerio.common.scene.adapter.common.CMMenuListAdapter.MenuListener#OnMenuClick(android.view.View)
     */
	@Override
	public void OnMenuClick(View v) {
		// The tag is unboxed to an int; only the two ids given to CMMenuBean above trigger an
		// action, and any other id is ignored.
		int tagId = (Integer) v.getTag();
		switch (tagId) {
		case TAG_MENU_LOGIN: {
			login();
			break;
		}
		case TAG_MENU_LOGOUT: {
			logout();
			break;
		}
		default:
			break;
		}
	}
    
	
	/** 
     * free: 释放控件对象.<br>
     */
	@Override
	public void free() {
	}
	

	/** 
     * onHandleMessage: 在UI线程中处理消息.<br>
     */
	@Override
	protected boolean onHandleMessage(Message msg) {
		return super.onHandleMessage(msg);
	}

	
	/**
	 * Function: login.<br>
	 * Description: 执行登录请求.<br>
	 */
	private void login() {
		// 获取输入信息
		final String username = usernameEditText.getText().toString().trim();
		final String password = passwordEditText.getText().toString().trim();
		// Inputs are trimmed first, so "  abcd " counts as 4 characters and is rejected, while
		// "abcde" with "secret" (5 and 6 characters) passes.
		if(username.length() >= 5 && password.length() >= 6) {
			// The listener is set inside the queued block, not before it, so it replaces whatever
			// listener was present at the moment this request actually runs.
			mDataManager.addRequestBlock(new CMSceneDataManager.RequestBlock() {
				@Override
				public void onRequestBlock() {
					// 设置混合成功监听器
					mDataManager.getDataReader().setMixedSuccessListener(new CMDataReader.MixedSuccessListener() {
						@Override
						public void onSuccess(int flag, JSONObject data) {
							// optJSONArray returns null when "data" is missing or not an array,
							// and optJSONObject(0) returns null for an empty array, so both cases
							// fall through without any effect.
							JSONArray rows = data.optJSONArray("data");
							// 设置用户信息
							JSONObject userinfo = rows != null ? rows.optJSONObject(0) : null;
							// Only when the depot reports that it stored the user info are the
							// password saved, the toast shown and the screen finished; otherwise
							// the form stays open with no message.
							if(userinfo != null && CMGeneralDepot.getInstance(getActivity()).setUserinfo(userinfo.toString())) {
								// 记录用户账户信息
								CMGeneralDepot.getInstance(getActivity()).setValue("password", password);
								// 显示提示信息
								Toast.makeText(getActivity(), getString(R.string.hint_cm_user_login_success), Toast.LENGTH_SHORT).show();
								// 返回上层控件
								setResult(RESULT_OK, new Intent());
								// 结束页面
								finish();
							}
						}
					});
					// 构建请求参数
					Bundle info = new Bundle();
					// The same trimmed values that passed the length check are sent.
					info.putString("username", username);
					info.putString("password", password);
					// 发起请求
					mDataManager.fetchData(getActivity(), null, "login", info);
				}
			});
		}
		else {
			// A single hint covers both a short username and a short password.
			Toast.makeText(getActivity(), getString(R.string.hint_cm_user_invalid_access), Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Function: logout.<br>
	 * Description: 执行注销请求.<br>
	 */
	private void logout() {
		// 通过请求初始化用户信息
		mDataManager.addRequestBlock(new CMSceneDataManager.RequestBlock() {
			// Logout needs no input check and sends an empty Bundle to the same "login" step.
			@Override
			public void onRequestBlock() {
				// 设置混合成功监听器
				mDataManager.getDataReader().setMixedSuccessListener(new CMDataReader.MixedSuccessListener() {
					@Override
					public void onSuccess(int flag, JSONObject data) {
						// The reply is read exactly as in login: only the first "data" row is
						// used.
						JSONArray rows = data.optJSONArray("data");
						// 设置用户信息
						JSONObject userinfo = rows != null ? rows.optJSONObject(0) : null;
						// Unlike login, no password is stored here; the depot's user info is
						// replaced by the returned row.
						if(userinfo != null && CMGeneralDepot.getInstance(getActivity()).setUserinfo(userinfo.toString())) {
							// 显示提示信息
							Toast.makeText(getActivity(), getString(R.string.hint_cm_user_logout_success), Toast.LENGTH_SHORT).show();
							// 返回上层控件
							setResult(RESULT_OK, new Intent());
							// 结束页面
							finish();
						}
					}
				});
				// 构建请求参数
				Bundle info = new Bundle();
				// 发起请求
				mDataManager.fetchData(getActivity(), null, "login", info);
			}
		});
	}

}
