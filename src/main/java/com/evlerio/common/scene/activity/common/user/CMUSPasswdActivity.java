/*
 * Changes the user's password from a form with current, new and confirm fields and a single
 * confirm menu entry. Clicking the entry validates the trimmed inputs locally, then queues a block
 * on the CMUser data manager that installs a success listener and submits the "passwd" step. When
 * the reply's first "data" row is accepted by CMGeneralDepot, the new password replaces the saved
 * one and the screen closes. The adapter is built in findViews because loadData only reloads it.
 */
package com.evlerio.common.scene.activity.common.user;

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
 * Class: CMUSPasswdActivity.<br>
 * Description: 用户修改密码界面.<br>
 */
public class CMUSPasswdActivity extends CMStepActivity implements CMMenuListAdapter.MenuListener {
	
	public static final String TAG = "CMUSPasswdActivity";
	// 界面参数
	private EditText currentEditText, resetEditText, confirmEditText;
	private ListView mMenuListView;
	// 菜单列表
	private List<CMMenuBean> mMenuBeanList;
	private CMMenuListAdapter mMenuListAdapter;
	// 操作菜单
	public static final int TAG_MENU_CONFIRM = 17;

	
    /** 
     * createContent: 设置内容视图.<br>
     */
	@Override
	protected void createContent() {
		setContentView(R.layout.activity_cm_user_passwd);
		setTitle(getString(R.string.title_cm_user_passwd));
	}
	
	
    /** 
     * findViews: 初始化参数.<br>
     */
	@Override
	protected void findViews() {
		// 界面控件
		currentEditText = (EditText) findViewById(R.id.txt_password_current);
		resetEditText = (EditText) findViewById(R.id.txt_password_reset);
		confirmEditText = (EditText) findViewById(R.id.txt_password_confirm);
		mMenuListView = (ListView) findViewById(R.id.list_menu);
		
		// Focus starts on the current-password field, the first input of the form.
		currentEditText.requestFocus();
		// 构建Adapter
		mMenuListAdapter = new CMMenuListAdapter(getActivity(), getDefaultHandler(), CMMenuListAdapter.TYPE_DEFAULT);
		mMenuListAdapter.setListener(this);
		// The adapter must exist before initData calls loadData.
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
		mStepName = "passwd";
		mDataManager = CMUser.getInstance(getActivity(), getActivity());
		loadData();
	}
	
	
    /** 
     * loadData: 重载数据.<br>
     * @see com.evlerio.common.scene.activity.common.base.CMStepActivity#loadData()
     */
	@Override
	public void loadData() {
		// 加载界面菜单
		Resources res = getResources();
		// A new single-entry list is built on each call, so reloads never add duplicates.
		mMenuBeanList = new ArrayList<CMMenuBean>();
		mMenuBeanList.add(new CMMenuBean(
				res.getDrawable(R.drawable.cih_check_green),
				getString(R.string.menu_cm_user_passwd), TAG_MENU_CONFIRM, false));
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
		// Only the confirm id triggers an action; any other tag is ignored.
		int tagId = (Integer) v.getTag();
		switch (tagId) {
			case TAG_MENU_CONFIRM: {
				password();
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
	 * Function: password.<br>
	 * Description: 执行密码更新请求.<br>
	 */
	private void password() {
		// 获取输入信息
		final String current = currentEditText.getText().toString().trim();
		final String reset = resetEditText.getText().toString().trim();
		final String confirm = confirmEditText.getText().toString().trim();

		// 校验输入信息
		if(current.length() < 1 || reset.length() < 1) {
			Toast.makeText(getActivity(), getString(R.string.hint_cm_user_passwd_empty), Toast.LENGTH_SHORT).show();
			return ;
		}
		// Both values need at least 6 characters after trimming, e.g. current "abcdef" with new
		// "abc" gives the short hint.
		if(current.length() < 6 || reset.length() < 6) {
			Toast.makeText(getActivity(), getString(R.string.hint_cm_user_passwd_short), Toast.LENGTH_SHORT).show();
			return ;
		}
		// The confirm field is not checked for length by itself, but it must equal the new
		// password exactly, e.g. "abcdef" against "abcdeg" shows the mismatch hint.
		if(confirm.equals(reset)) {
			// 请求更新密码
			mDataManager.addRequestBlock(new CMSceneDataManager.RequestBlock() {
				// The listener is installed when the queued block runs, just before the submit, so
				// the reply reaches this listener.
				@Override
				public void onRequestBlock() {
					// 设置混合成功监听器
					mDataManager.getDataReader().setMixedSuccessListener(new CMDataReader.MixedSuccessListener() {
						@Override
						public void onSuccess(int flag, JSONObject data) {
							// A missing "data" array or an empty one yields a null row, and the
							// reply is then ignored with no message.
							JSONArray rows = data.optJSONArray("data");
							// 设置用户信息
							JSONObject userinfo = rows != null ? rows.optJSONObject(0) : null;
							// Only if the depot accepts the user info are the new password saved
							// and the screen closed; otherwise the form stays open.
							if(userinfo != null && CMGeneralDepot.getInstance(getActivity()).setUserinfo(userinfo.toString())) {
								// 记录新密码
								CMGeneralDepot.getInstance(getActivity()).setValue("password", reset);
								// 显示提示信息
								Toast.makeText(getActivity(), getString(R.string.hint_cm_user_passwd_success), Toast.LENGTH_SHORT).show();
								// 关闭页面
								close();
							}
						}
					});
					// 构建请求参数
					Bundle info = new Bundle();
					// The current and new passwords are sent under the keys "current" and "reset"
					// through submitData, while the login screen uses fetchData.
					info.putString("current", current);
					info.putString("reset", reset);
					// 发起请求
					mDataManager.submitData(getActivity(), null, "passwd", info);
				}
			});
		}
		else {
			// Shown when the confirm field does not match the new password; no request is made.
			Toast.makeText(getActivity(), getString(R.string.hint_cm_user_passwd_confirm), Toast.LENGTH_SHORT).show();
		}
	}
	
}
