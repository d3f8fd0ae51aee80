/*
 * Collects a name, phone and address from three text fields and saves them through the CMUser data
 * manager as the "address" step. findViews builds the menu adapter, and initData sets the step and
 * data manager and calls loadData, which fills the menu with a single save entry. Tapping that
 * entry runs create, which checks the fields and queues a request block. When the reply succeeds,
 * the activity returns RESULT_OK and finishes, which lets a caller that started it for a result,
 * such as the directory screen, reload.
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
import com.evlerio.common.data.helper.CMDataReader;
import com.evlerio.common.data.manager.base.CMSceneDataManager;
import com.evlerio.common.data.manager.common.CMUser;
import com.evlerio.common.scene.activity.common.base.CMStepActivity;
import com.evlerio.common.scene.adapter.common.CMMenuListAdapter;
import com.evlerio.common.util.CMUIUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CMUSAddressActivity extends CMStepActivity implements CMMenuListAdapter.MenuListener {

	public static final String TAG = "CMUSAddressActivity";

	/**
	 * Menu tag for the save entry; OnMenuClick compares a clicked view's tag against it.
	 */
	public static final int	TAG_MENU_SAVE = 17;
	
	private ListView mMenuListView;
	private EditText nameEditText;
	private EditText phoneEditText;
	private EditText addrEditText;

	private List<CMMenuBean> mMenuBeanList;
	private CMMenuListAdapter mMenuListAdapter;

	@Override
	protected void createContent() {
		setContentView(R.layout.activity_cm_user_address);
		setTitle(getString(R.string.title_cm_user_address));
	}

	@Override
	protected void findViews() {
		nameEditText = (EditText)findViewById(R.id.txt_name);
		phoneEditText = (EditText)findViewById(R.id.txt_phone);
		addrEditText = (EditText)findViewById(R.id.txt_addr);
		mMenuListView = (ListView)findViewById(R.id.list_menu); 
		nameEditText.requestFocus();
		mMenuListAdapter = new CMMenuListAdapter(getActivity(), getDefaultHandler(), CMMenuListAdapter.TYPE_DEFAULT);
		mMenuListAdapter.setListener(this);
		mMenuListView.setAdapter(mMenuListAdapter);
	}
	
	@Override
	protected void initData() {
		mStepName = "address";
		mDataManager = CMUser.getInstance(getActivity(), getActivity());
		// Relies on findViews having run first, since loadData reloads the adapter created there.
		loadData();
	}

	@Override
	public void loadData() {
	
		Resources res = getResources(); 
		mMenuBeanList = new ArrayList<CMMenuBean>();
		mMenuBeanList.add(new CMMenuBean(res.getDrawable(R.drawable.cih_shoebox_green), getString(R.string.menu_cm_user_addr_save), TAG_MENU_SAVE, false));
		mMenuListAdapter.reload(mMenuBeanList);
		mMenuListAdapter.notifyDataSetChanged();
		CMUIUtils.resetListViewHeight(mMenuListView, mMenuListAdapter);
		
	}
	
	@Override
	protected void setListener() {
	}

	@Override
	public void free() {
		
	}

	@Override
	protected boolean onHandleMessage(Message msg) {
		return super.onHandleMessage(msg);
	}

	@Override
	public void OnMenuClick(View v) {
		Integer tag = (Integer)v.getTag();
		// Any tag other than TAG_MENU_SAVE falls through the switch and does nothing.
		switch(tag) {
		case TAG_MENU_SAVE:
			create();
			break;
		}
	}

	private void create() {
		// The raw text is kept for submitting and is trimmed only for the length checks below, so
		// leading or trailing spaces are sent as typed.
		final String name = nameEditText.getText().toString();
		final String phone = phoneEditText.getText().toString();
		final String addr = addrEditText.getText().toString();
		// The name needs at least one non-blank character, the phone 11 characters and the
		// address 6 characters, each counted after trimming.
		if(name.trim().length() < 1 || phone.trim().length() < 11 || addr.trim().length() < 6) {
			// For example, a phone of " 1234567890 " trims to 10 characters and lands here, so
			// nothing is sent.
			Toast.makeText(getActivity(), getString(R.string.hint_cm_invalid_addr), Toast.LENGTH_SHORT).show();
		} else {
			mDataManager.addRequestBlock(new CMSceneDataManager.RequestBlock() {
				
				@Override
				public void onRequestBlock() {
					// The success listener is installed before submitData so that this request's
					// reply reaches it; on success the caller gets RESULT_OK with an empty Intent.
					mDataManager.getDataReader().setMixedSuccessListener(new CMDataReader.MixedSuccessListener() {
						
						@Override
						public void onSuccess(int flag, JSONObject json) {
							Toast.makeText(getActivity(), getString(R.string.hint_cm_user_addr_success), Toast.LENGTH_SHORT).show();
							setResult(RESULT_OK, new Intent());
							finish();
						}
					});
					Bundle info = new Bundle();
					info.putString("name", name);
					info.putString("phone", phone);
					info.putString("addr", addr);
					mDataManager.submitData(getActivity(), null, "address", info);
				}
			});
		}
	}
}
