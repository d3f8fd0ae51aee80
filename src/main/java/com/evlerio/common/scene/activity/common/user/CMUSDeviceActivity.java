/*
 * Lists the user's devices, fetched through the CMUser data manager as the "device" step.
 * findViews looks up the device and menu lists. initData then builds both adapters and calls
 * loadData, which queues a fetch; its success callback parses each row of the reply's "data" array
 * into a CMDeviceListBean and refreshes both lists. free cancels the data manager's outstanding
 * requests.
 */
package com.evlerio.common.scene.activity.common.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.evlerio.common.R;
import com.evlerio.common.data.bean.common.CMDeviceListBean;
import com.evlerio.common.data.bean.common.CMMenuBean;
import com.evlerio.common.data.helper.CMDataReader;
import com.evlerio.common.data.helper.CMJSONPacker;
import com.evlerio.common.data.manager.base.CMSceneDataManager;
import com.evlerio.common.data.manager.common.CMUser;
import com.evlerio.common.scene.activity.common.base.CMStepActivity;
import com.evlerio.common.scene.adapter.common.CMDeviceListAdapter;
import com.evlerio.common.scene.adapter.common.CMMenuListAdapter;
import com.evlerio.common.util.CMUIUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CMUSDeviceActivity extends CMStepActivity implements CMMenuListAdapter.MenuListener {

	public static final String TAG = "CMUSDeviceActivity";
	
	private ListView mDeviceListView;
	private ListView mMenuListView;

	private List<CMDeviceListBean> mDeviceBeanList;
	private CMDeviceListAdapter mDeviceListAdapter;
	private List<CMMenuBean> mMenuBeanList;
	private CMMenuListAdapter mMenuListAdapter;
	
	@Override
	protected void createContent() {
		setContentView(R.layout.activity_cm_user_device);
		setTitle(getString(R.string.title_cm_user_device));
	}

	@Override
	protected void findViews() {
		mDeviceListView = (ListView)findViewById(R.id.list_device);
		mMenuListView = (ListView)findViewById(R.id.list_menu);
	}
	
	@Override
	protected void initData() {
		mStepName = "device";
		mDataManager = CMUser.getInstance(getActivity(), getActivity());
		
		// The bean list is created only once, so a later initData keeps the same list that the
		// adapter is reloaded with.
		if(mDeviceBeanList == null) {
			mDeviceBeanList = new ArrayList<CMDeviceListBean>();
		}
		mDeviceListAdapter = new CMDeviceListAdapter(getActivity(), getDefaultHandler(), CMDeviceListAdapter.TYPE_DEFAULT);
		mDeviceListView.setAdapter(mDeviceListAdapter);
		mMenuListAdapter = new CMMenuListAdapter(getActivity(), getDefaultHandler(), CMMenuListAdapter.TYPE_DEFAULT);
		mMenuListAdapter.setListener(this);
		mMenuListView.setAdapter(mMenuListAdapter);
		// Needs the adapters set up above, since the success callback reloads both of them.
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
						// With no "data" array the callback changes nothing, and both lists keep
						// their previous content.
						if(mList != null) {
							
							mDeviceBeanList.clear();
							for(int i = 0; i < mList.length(); i ++) {
								// Rows for which CMJSONPacker returns null are skipped, so a reply
								// of three rows with one such row leaves two devices.
								CMDeviceListBean device = CMJSONPacker.parse(mList.optJSONObject(i), CMDeviceListBean.class);
								if(device != null) {
									mDeviceBeanList.add(device);
								}
							}
							// setForm(2) is applied only when at least one device was parsed; an
							// empty result leaves the menu adapter's form as it was.
							if(mDeviceBeanList.size() > 0) {
								mMenuListAdapter.setForm(2);
							}
							mDeviceListAdapter.reload(mDeviceBeanList);
							mDeviceListAdapter.notifyDataSetChanged();
							CMUIUtils.resetListViewHeight(mDeviceListView, mDeviceListAdapter);
							
							// The menu is reloaded with a new, empty list on each successful
							// fetch.
							mMenuBeanList = new ArrayList<CMMenuBean>();
							mMenuListAdapter.reload(mMenuBeanList);
							mMenuListAdapter.notifyDataSetChanged();
							CMUIUtils.resetListViewHeight(mMenuListView, mMenuListAdapter);
						}
					}
				});
				mDataManager.fetchData(getActivity(), null, "device", new Bundle());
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
		// Tag 0 opens the address form with a plain startActivity and marks the step for reload;
		// other tags do nothing.
		int position = (Integer)v.getTag();
		switch(position) {
		case 0:
			Intent intent = new Intent(getActivity(), CMUSAddressActivity.class);
			mActivity.startActivity(intent);
			setReloadData(true);
			break;
		}
	}
}
