/*
 * Binds a phone number to the user in two rounds through the CMUser data manager as the "assign"
 * step. The menu starts with a send entry and a submit entry. send checks the phone and submits it
 * under "assign"; on success it stores the first reply row in mData, moves focus and the keyboard
 * to the code field, and swaps the menu so that submit comes first and send becomes resend. assign
 * checks both fields, submits phone and code under "verify", and hands the first reply row to
 * CMGeneralDepot as the user info before returning RESULT_OK.
 */
package com.evlerio.common.scene.activity.common.user;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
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

public class CMUSAssignActivity extends CMStepActivity implements CMMenuListAdapter.MenuListener {

	public static final String TAG = "CMUSAssignActivity";
	
	/**
	 * Tags for the two menu entries; OnMenuClick dispatches on them, and they keep their meaning
	 * when send reorders the menu.
	 */
	public static final int	TAG_MENU_SEND = 17;
	public static final int	TAG_MENU_ASSIGN = 18;
	
	private ListView mMenuListView;
	private EditText phoneEditText;
	private EditText codeEditText;
	
	private List<CMMenuBean> mMenuBeanList;
	private CMMenuListAdapter mMenuListAdapter;

	@Override
	protected void createContent() {
		setContentView(R.layout.activity_cm_user_assign);
		setTitle(getString(R.string.title_cm_user_assign));
	}

	@Override
	protected void findViews() {
		phoneEditText = (EditText) findViewById(R.id.txt_phone);
		codeEditText = (EditText) findViewById(R.id.txt_code);
		mMenuListView = (ListView)findViewById(R.id.list_menu);
		phoneEditText.requestFocus();
		mMenuListAdapter = new CMMenuListAdapter(getActivity(), getDefaultHandler(), CMMenuListAdapter.TYPE_DEFAULT);
		mMenuListAdapter.setListener(this);
		mMenuListView.setAdapter(mMenuListAdapter);
	}
	
	@Override
	protected void initData() {
		mStepName = "assign";
		mDataManager = CMUser.getInstance(getActivity(), getActivity());
		// loadData reloads the adapter built in findViews, so that method must have run before
		// this one.
		loadData();
	}

	@Override
	public void loadData() {
		Resources res = getResources(); 
		mMenuBeanList = new ArrayList<CMMenuBean>();
		mMenuBeanList.add(new CMMenuBean(res.getDrawable(R.drawable.cih_cellphone_blue), getString(R.string.menu_cm_user_assign_send), TAG_MENU_SEND, false));
		mMenuBeanList.add(new CMMenuBean(res.getDrawable(R.drawable.cih_check_green), getString(R.string.menu_cm_user_assign_submit), TAG_MENU_ASSIGN, false));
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
		// A tag that matches neither constant does nothing.
		switch(tag) {
		case TAG_MENU_SEND:
			send();
			break;
		case TAG_MENU_ASSIGN:
			assign();
			break;
		}
	}

	private void send() {
		// The phone must be exactly 11 characters once trimmed, so 10 or 12 both show the
		// invalid-phone hint, while the untrimmed text is what gets sent.
		final String phone = phoneEditText.getText().toString();
		if(phone.trim().length() != 11) {
			Toast.makeText(getActivity(), 
					getString(R.string.hint_cm_user_assign_invalid_phone), 
					Toast.LENGTH_SHORT).show();
		} else {
			mDataManager.addRequestBlock(new CMSceneDataManager.RequestBlock() {
				
				@Override
				public void onRequestBlock() {
					mDataManager.getDataReader().setMixedSuccessListener(new CMDataReader.MixedSuccessListener() {
						
						@Override
						public void onSuccess(int flag, JSONObject json) {
							// Keeps the first entry of the reply's "data" array in mData, null when
							// the reply has none.
							JSONArray rows = json.optJSONArray("data");
							mData = rows != null ? rows.optJSONObject(0) : null;
							
							Toast.makeText(getActivity(), 
									getString(R.string.hint_cm_user_assign_send_success), 
									Toast.LENGTH_SHORT).show();
							codeEditText.requestFocus();
							InputMethodManager
							    imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
							// Shows the keyboard for the code field, whether or not it was open
							// for the phone.
							imm.showSoftInput(codeEditText, 0);
							
							Resources res = getResources();
							// Clears and refills the same list the adapter was given, so submit
							// moves to the top and the send entry keeps TAG_MENU_SEND under the
							// resend label.
							mMenuBeanList.clear();
							mMenuBeanList.add(new CMMenuBean(res.getDrawable(R.drawable.cih_check_green), getString(R.string.menu_cm_user_assign_submit), TAG_MENU_ASSIGN, false));
							mMenuBeanList.add(new CMMenuBean(res.getDrawable(R.drawable.cih_cellphone_blue), getString(R.string.menu_cm_user_assign_resend), TAG_MENU_SEND, false));
							mMenuListAdapter.reload(mMenuBeanList);
							mMenuListAdapter.notifyDataSetChanged();
							CMUIUtils.resetListViewHeight(mMenuListView, mMenuListAdapter);		
						}
					});
					// Both fields drop focus while the request is made; the success callback then
					// gives focus back to the code field.
					phoneEditText.clearFocus();
					codeEditText.clearFocus();
					Bundle bundle = new Bundle();
					bundle.putString("phone", phone);
					mDataManager.submitData(getActivity(), null, "assign", bundle);
				}
			});
		}
	}
	
	private void assign() {
		final String phone = phoneEditText.getText().toString();
		final String code = codeEditText.getText().toString();
		// The checks run in order, so a bad phone is reported before a bad code; the code needs at
		// least 6 characters after trimming and has no upper limit.
		if(phone.trim().length() != 11) {
			Toast.makeText(getActivity(), 
					getString(R.string.hint_cm_user_assign_invalid_phone), 
					Toast.LENGTH_SHORT).show();
		} else if(code.trim().length() < 6) {
			Toast.makeText(getActivity(), 
					getString(R.string.hint_cm_user_assign_invalid_code), 
					Toast.LENGTH_SHORT).show();
		} else {
			mDataManager.addRequestBlock(new CMSceneDataManager.RequestBlock() {
				
				@Override
				public void onRequestBlock() {
					mDataManager.getDataReader().setMixedSuccessListener(new CMDataReader.MixedSuccessListener() {
						
						@Override
						public void onSuccess(int flag, JSONObject json) {
							JSONArray rows = json.optJSONArray("data");
							// Takes the first row of the "data" array, or null when the array is
							// missing or empty.
							JSONObject userinfo = rows != null ? rows.optJSONObject(0) : null;
							// Success needs both a row and a true return from setUserinfo for the
							// row's JSON text; otherwise the callback returns silently and the
							// screen stays open for another try.
							if(userinfo != null 
									 && CMGeneralDepot.getInstance(getActivity()).setUserinfo(userinfo.toString())) {
								Toast.makeText(getActivity(), 
										getString(R.string.hint_cm_user_assign_success), 
										Toast.LENGTH_SHORT).show();
								setResult(RESULT_OK, new Intent());
								finish();
							}
						}
					});
					Bundle bundle = new Bundle();
					bundle.putString("phone", phone);
					bundle.putString("code", code);
					// The phone is read again here, so editing the phone field between send and
					// submit sends the new number along with the code.
					mDataManager.submitData(getActivity(), null, "verify", bundle);
				}
			});
		}
	}
}
