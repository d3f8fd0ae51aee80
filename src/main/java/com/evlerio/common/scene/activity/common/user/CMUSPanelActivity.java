/*
 * Builds the user panel menu, whose first entry depends on the "ust" status saved in
 * CMGeneralDepot and is followed by directory and switch-user entries. Each click opens the
 * matching screen. Assign and switch are started for a result, and onActivityResult rebuilds the
 * menu when they return RESULT_OK, so the menu follows a change of user status. The adapter and
 * list are created once in initData; loadData only refills them and can be called repeatedly.
 */
package com.evlerio.common.scene.activity.common.user;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.evlerio.common.R;
import com.evlerio.common.data.bean.common.CMMenuBean;
import com.evlerio.common.data.depot.CMGeneralDepot;
import com.evlerio.common.data.manager.common.CMUser;
import com.evlerio.common.define.CMDefine;
import com.evlerio.common.scene.activity.common.base.CMStepActivity;
import com.evlerio.common.scene.adapter.common.CMMenuListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Class: CMUSPanelActivity.<br>
 * Description: 用户操作面板.<br>
 */
public class CMUSPanelActivity extends CMStepActivity implements CMMenuListAdapter.MenuListener {

	public static final String TAG = "CMUSPanelActivity";
	// 界面参数
	private ListView mMenuListView;
	// 菜单列表
	private List<CMMenuBean> mBeanList;
	private CMMenuListAdapter mMenuListAdapter;
	// 操作菜单
	public static final int TAG_MENU_PASSWD = 19;	// 修改密码：1
	public static final int TAG_MENU_ASSIGN = 17;	// 用户绑定：2
	public static final int TAG_MENU_DEVICE = 18;	// 用户设备：3
	public static final int TAG_MENU_DIRECTORY = 49;// 目录管理
	public static final int TAG_MENU_CREDIT = 33;	// 资金明细
	public static final int TAG_MENU_OPTION = 65;	// 道具明细
	public static final int TAG_MENU_SWITCH = 81;	// 切换用户


	/** 
     * createContent: 设置内容视图.<br>
     */
	@Override
	protected void createContent() {
		setContentView(R.layout.activity_cm_user_panel);
		setTitle(getString(R.string.title_cm_user_panel));
	}
	
	
    /** 
     * findViews: 初始化参数.<br>
     */
	@Override
	protected void findViews() {
		// 界面控件
		mMenuListView = (ListView) findViewById(R.id.list_menu);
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
		mStepName = "panel";
		mDataManager = CMUser.getInstance(getActivity(), getActivity());
		// The list is created once and cleared on each reload, so the adapter keeps working on the
		// same list instance.
		mBeanList = new ArrayList<CMMenuBean>();
		// 构建Adapter
		mMenuListAdapter = new CMMenuListAdapter(getActivity(), getDefaultHandler(), CMMenuListAdapter.TYPE_DEFAULT);
		mMenuListAdapter.setListener(this);
		// The adapter must be attached before loadData, because loadData reloads it.
		mMenuListView.setAdapter(mMenuListAdapter);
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
		// Clearing the list first prevents entries from piling up when onActivityResult calls
		// loadData again.
		mBeanList.clear();
		// 根据用户状态不同修改配置
		int ust = CMGeneralDepot.getInstance(getActivity()).getIntValue("ust");
		// At most one status-specific entry is added; a "ust" value that matches none of the three
		// cases gives a menu with only the two shared entries.
		switch(ust) {
			case CMDefine.CMUST_USERNAME: {
				mBeanList.add(new CMMenuBean(
						res.getDrawable(R.drawable.ci_key_blue),
						getString(R.string.menu_cm_user_password), TAG_MENU_PASSWD, true));
				break;
			}
			case CMDefine.CMUST_DEVICE: {
				mBeanList.add(new CMMenuBean(
						res.getDrawable(R.drawable.ci_key_blue),
						getString(R.string.menu_cm_user_assign), TAG_MENU_ASSIGN, true));
				break;
			}
			case CMDefine.CMUST_PHONE: {
				mBeanList.add(new CMMenuBean(
						res.getDrawable(R.drawable.ci_lock_blue),
						getString(R.string.menu_cm_user_device), TAG_MENU_DEVICE, true));
				break;
			}
		}
		// These two entries are added for every status, so for CMUST_DEVICE the menu reads assign,
		// directory, switch.
		mBeanList.add(new CMMenuBean(
				res.getDrawable(R.drawable.ci_gift_blue),
				getString(R.string.menu_cm_user_directory), TAG_MENU_DIRECTORY, true));
		mBeanList.add(new CMMenuBean(
				res.getDrawable(R.drawable.ci_recycle_blue),
				getString(R.string.menu_cm_user_switch), TAG_MENU_SWITCH, true));
		mMenuListAdapter.reload(mBeanList);
		mMenuListAdapter.notifyDataSetChanged();
	}
	

	/** 
     * OnMenuClick: 处理菜单点击事件.<br>
     * @see com.evlerio.common.scene.adapter.common.CMMenuListAdapter.MenuListener#OnMenuClick(android.view.View)
     */
	@Override
	public void OnMenuClick(View v) {
		Intent it;
		// 获取对应菜单
		int tagId = (Integer) v.getTag();
		switch (tagId) {
		case TAG_MENU_PASSWD: {
			it = new Intent(getActivity(), CMUSPasswdActivity.class);
			startActivity(it);
			break;
		}
		case TAG_MENU_ASSIGN: {
			it = new Intent(getActivity(), CMUSAssignActivity.class);
			// Started for a result so that a successful assign can change the status and the menu
			// can be rebuilt on return.
			startActivityForResult(it, CMDefine.RC_UPDATE_USER);
			break;
		}
		case TAG_MENU_DEVICE: {
			it = new Intent(getActivity(), CMUSDeviceActivity.class);
			// Started without a result request, so returning from this screen never reloads the
			// menu.
			startActivity(it);
			break;
		}
		case TAG_MENU_DIRECTORY: {
			it = new Intent(getActivity(), CMUSDirectoryActivity.class);
			startActivity(it);
			break;
		}
		case TAG_MENU_SWITCH: {
			it = new Intent(getActivity(), CMUSLoginActivity.class);
			// Opens the login screen; its finish with RESULT_OK after login or logout leads to a
			// reload here.
			startActivityForResult(it, CMDefine.RC_UPDATE_USER);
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
     * onActivityResult: 子页面返回成功时重载菜单.<br>
     * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
     */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any request code with RESULT_OK triggers the reload; a cancel or back press leaves the
		// menu as it is.
		if(resultCode == RESULT_OK) {
			loadData();
		}
	}

}
