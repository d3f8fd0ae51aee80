/*
 * Shows the user's saved addresses, fetched through the CMUser data manager as the "directory"
 * step, with a menu entry for adding one. initData builds both adapters and the address list, then
 * calls loadData, which queues a fetch. Its success callback fills the menu with the add entry and
 * parses each row of the reply's "data" array into a CMAddrBean. The add entry opens
 * CMUSAddressActivity for a result, and a RESULT_OK from it, which that form sets after a
 * successful save, triggers a fresh loadData.
 */
package com.evlerio.common.scene.activity.common.user;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.evlerio.common.R;
import com.evlerio.common.data.bean.common.CMAddrBean;
import com.evlerio.common.data.bean.common.CMMenuBean;
import com.evlerio.common.data.helper.CMDataReader;
import com.evlerio.common.data.helper.CMJSONPacker;
import com.evlerio.common.data.manager.base.CMSceneDataManager;
import com.evlerio.common.data.manager.common.CMUser;
import com.evlerio.common.define.CMDefine;
import com.evlerio.common.scene.activity.common.base.CMStepActivity;
import com.evlerio.common.scene.adapter.common.CMAddrListAdapter;
import com.evlerio.common.scene.adapter.common.CMMenuListAdapter;
import com.evlerio.common.util.CMUIUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CMUSDirectoryActivity extends CMStepActivity implements CMMenuListAdapter.MenuListener {

	public static final String TAG = "CMUSDirectoryActivity";
	
	public static final int	TAG_MENU_CREATE = 17;
	
	private ListView mMenuListView;
	private ListView mAddrListView;
	
	private List<CMMenuBean> mMenuBeanList;
	private CMMenuListAdapter mMenuListAdapter;
	private List<CMAddrBean> mAddrBeanList;
	private CMAddrListAdapter mAddrListAdapter;

	@Override
	protected void createContent() {
		setContentView(R.layout.activity_cm_user_directory);
		setTitle(getString(R.string.title_cm_user_directory));
	}

	@Override
	protected void findViews() {
		mMenuListView= (ListView)findViewById(R.id.list_menu);
		mAddrListView= (ListView)findViewById(R.id.list_addr);
	}
	
	@Override
	protected void initData() {
		mStepName = "directory";
		mDataManager = CMUser.getInstance(getActivity(), getActivity());
		// Needs findViews to have run, since both adapters are attached to the views it looks up.
		mMenuListAdapter = new CMMenuListAdapter(getActivity(), getDefaultHandler(), CMMenuListAdapter.TYPE_DEFAULT, CMMenuListAdapter.FORM_SEPL);
		mMenuListAdapter.setListener(this);
		mMenuListView.setAdapter(mMenuListAdapter);
		mAddrListAdapter = new CMAddrListAdapter(getActivity(), getDefaultHandler(), CMAddrListAdapter.TYPE_DEFAULT, CMAddrListAdapter.FORM_SEPL);
		mAddrListView.setAdapter(mAddrListAdapter);
		// Created only on the first initData, so the callback can always clear and refill it.
		if(mAddrBeanList == null) {
			mAddrBeanList = new ArrayList<CMAddrBean>();
		}
		loadData();
	}

	@Override
	public void loadData() {
		mDataManager.addRequestBlock(new CMSceneDataManager.RequestBlock() {
			
			@Override
			public void onRequestBlock() {
				mDataManager.getDataReader().setMixedSuccessListener(new CMDataReader.MixedSuccessListener() {
					
					@Override
					public void onSuccess(int flag, JSONObject json) {
						mList = json.optJSONArray("data");
						// The add entry is built only inside this branch, so until a reply carries
						// a "data" array the menu stays empty and no address can be added from
						// this screen.
						if(mList != null) {
							Resources res = getResources();
							// A fresh menu list is built on each successful load, so repeated
							// reloads still show a single add entry.
							mMenuBeanList = new ArrayList<CMMenuBean>();
							mMenuBeanList.add(new CMMenuBean(res.getDrawable(R.drawable.cih_compose_blue), 
									getString(R.string.menu_cm_user_addr_add),
									TAG_MENU_CREATE, true));
							mMenuListAdapter.reload(mMenuBeanList);
							mMenuListAdapter.notifyDataSetChanged();
							CMUIUtils.resetListViewHeight(mMenuListView, mMenuListAdapter);		
							
							mAddrBeanList.clear();
							for(int i = 0; i < mList.length(); i ++) {
								// Rows for which CMJSONPacker returns null are left out of the
								// displayed list.
								CMAddrBean addr = CMJSONPacker.parse(mList.optJSONObject(i), CMAddrBean.class);
								if(addr != null) {
									mAddrBeanList.add(addr);
								}
							}
							mAddrListAdapter.reload(mAddrBeanList);
							mAddrListAdapter.notifyDataSetChanged();
							CMUIUtils.resetListViewHeight(mAddrListView, mAddrListAdapter);		
						}
					}
				});
				mDataManager.fetchData(getActivity(), null, "directory", new Bundle());
			}
		});
	}
	
	@Override
	public void free() {
		mDataManager.cancelAllRequest();
	}

	@Override
	protected boolean onHandleMessage(Message msg) {
		return super.onHandleMessage(msg);
	}

	@Override
	protected void setListener() {
	}

	@Override
	public void OnMenuClick(View v) {
		int tag = (Integer)v.getTag();
		switch(tag) {
		case TAG_MENU_CREATE:
			Intent intent = new Intent(getActivity(), CMUSAddressActivity.class);
			startActivityForResult(intent, CMDefine.RC_CREATE_ADDR);
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any request code with RESULT_OK reloads, not only CMDefine.RC_CREATE_ADDR; a form closed
		// without saving returns without a reload.
		if(resultCode == RESULT_OK) {
			loadData();
		}
	}
}
