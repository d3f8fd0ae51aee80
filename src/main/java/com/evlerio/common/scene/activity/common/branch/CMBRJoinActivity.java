/*
 * Lets a user join as an agent through a form with phone, rname and alipayEditText fields, a
 * one-item menu and a list of tips. initData picks the CMBranch data manager and calls loadData,
 * which fetches "join". From the first element of the reply's "data" array it fills the phone
 * field, builds the menu and appends one text view per tip. Tapping the menu item reaches
 * OnMenuClick, whose tag selects create. create checks the name and account fields and submits
 * them as "join"; on a reply with data it returns RESULT_OK and finishes.
 */
package com.evlerio.common.scene.activity.common.branch;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.evlerio.common.R;
import com.evlerio.common.data.bean.common.CMMenuBean;
import com.evlerio.common.data.bean.common.CMTipBean;
import com.evlerio.common.data.bean.common.branch.CMBRJoinBean;
import com.evlerio.common.data.helper.CMDataReader;
import com.evlerio.common.data.helper.CMJSONPacker;
import com.evlerio.common.data.manager.base.CMSceneDataManager;
import com.evlerio.common.data.manager.common.CMBranch;
import com.evlerio.common.scene.activity.common.base.CMStepActivity;
import com.evlerio.common.scene.adapter.common.CMMenuListAdapter;
import com.evlerio.common.util.CMUIUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CMBRJoinActivity extends CMStepActivity implements CMMenuListAdapter.MenuListener {

	public static final String TAG = "CMBRJoinActivity";

	/**
	 * Tag on the single menu item; OnMenuClick matches it to call create.
	 */
	public static final int TAG_MENU_CREATE = 17;

	private EditText phoneEditText;
	private EditText rnameEditText;
	private EditText alipayEditText;

	private List<CMMenuBean> mMenuBeanList;
	private CMMenuListAdapter mMenuListAdapter;
    private ListView mMenuListView;
	private LinearLayout mTipLayout;

	private List<CMTipBean> mTipBeanList;
	private CMBRJoinBean mBean;

	@Override
	protected void createContent() {
		setContentView(R.layout.activity_cm_brch_join);
		setTitle(getString(R.string.title_cm_agnt_join));
	}

	@Override
	protected void findViews() {

		phoneEditText = (EditText) findViewById(R.id.txt_phone);
		rnameEditText = (EditText) findViewById(R.id.txt_rname);
		alipayEditText = (EditText) findViewById(R.id.txt_alipay);
        mMenuListView = (ListView) findViewById(R.id.list_menu);
        mTipLayout = (LinearLayout) findViewById(R.id.layout_tip);

        // Focus starts on the name field; the phone field is filled from the loaded reply instead.
        rnameEditText.requestFocus();

		// The adapter reports row taps to this activity through setListener, and they arrive at
		// OnMenuClick.
		mMenuListAdapter = new CMMenuListAdapter(getActivity(), getDefaultHandler(), CMMenuListAdapter.TYPE_DEFAULT);
		mMenuListAdapter.setListener(this);
		mMenuListView.setAdapter(mMenuListAdapter);

	}

	@Override
	protected void initData() {

		mStepName = "join";
		mDataManager = CMBranch.getInstance(getActivity(), getActivity());
		loadData();

	}

	@Override
	public void loadData() {
		
		mDataManager.addRequestBlock(new CMSceneDataManager.RequestBlock() {
			@Override
			public void onRequestBlock() {

				mDataManager.getDataReader().setMixedSuccessListener(new CMDataReader.MixedSuccessListener() {
					@Override
					public void onSuccess(int fetchType, JSONObject json) {

						JSONArray array = json.optJSONArray("data");
						mData = array != null ? array.optJSONObject(0) : null;
						if (mData != null) {

							mBean = CMJSONPacker.parse(mData, CMBRJoinBean.class);
							if (mBean != null) {

                                // The phone number comes from the server, while the name and
                                // account are typed by the user.
                                phoneEditText.setText(mBean.getPhone());

                                Resources res = getResources();
                                // The menu is rebuilt on each successful load and holds only the
                                // create item. resetListViewHeight runs after the data change so
                                // it measures the new row.
                                mMenuBeanList = new ArrayList<CMMenuBean>();
                                mMenuBeanList.add(new CMMenuBean(res.getDrawable(R.drawable.cih_check_green), getString(R.string.menu_cm_agnt_create), TAG_MENU_CREATE, false));
                                mMenuListAdapter.reload(mMenuBeanList);
                                mMenuListAdapter.notifyDataSetChanged();
                                CMUIUtils.resetListViewHeight(mMenuListView, mMenuListAdapter);

                                mTipBeanList = mBean.getTips();
                                // Appends one info text view per tip note, in the order getTips
                                // returns them.
                                for (int i = 0; i < mTipBeanList.size(); i++) {
                                    mTipLayout.addView(CMUIUtils.createInfoTextView(getActivity(), mTipBeanList.get(i).getNote()));
                                }

							}
						}

					}
				});

				Bundle params = new Bundle();
				// No parameters are sent; the reply supplies the phone number and the tips.
				mDataManager.fetchData(getActivity(), null, "join", params, CMDataReader.CACHE.NONE);

			}
		});
	}

	@Override
	protected void setListener() {

	}

	/**
	 * Empty: this screen runs no cleanup.
	 */
	@Override
	public void free() {
	}

	@Override
	protected boolean onHandleMessage(Message msg) {
		return super.onHandleMessage(msg);
	}

	@Override
	public void OnMenuClick(View v) {

        // Taps come only from the adapter's rows; a tag other than TAG_MENU_CREATE is ignored.
        Integer tag = (Integer) v.getTag();

        switch (tag) {

            case TAG_MENU_CREATE:
                create();
                break;

            default:
                break;

        }

	}

    /**
     * Checks the typed fields, then submits a "join" request built from them.
     */
    private void create() {

        final String rname = rnameEditText.getText().toString();
        final String alipay = alipayEditText.getText().toString();

        // The checks use trimmed lengths: the name needs at least 2 characters and the account at
        // least 5. For example, " A " trims to length 1 and is rejected. Only the first failing
        // check shows a toast, and the text is sent untrimmed, as typed.
        if (rname.trim().length() < 2) {
        	Toast.makeText(getActivity(), getString(R.string.hint_cm_agnt_invalid_rname), Toast.LENGTH_SHORT).show();
        } else if (alipay.trim().length() < 5) {
        	Toast.makeText(getActivity(), getString(R.string.hint_cm_agnt_invalid_alipay), Toast.LENGTH_SHORT).show();
        } else {

        	// Nothing is sent when a check fails.
        	mDataManager.addRequestBlock(new CMSceneDataManager.RequestBlock() {
        		@Override
        		public void onRequestBlock() {

        			mDataManager.getDataReader().setMixedSuccessListener(new CMDataReader.MixedSuccessListener() {
        				@Override
        				public void onSuccess(int fetchType, JSONObject json) {

        					// Success needs a non-null first element in "data"; a reply without
        					// one shows nothing and the screen stays open.
        					JSONArray array = json.optJSONArray("data");
        					JSONObject data = array != null ? array.optJSONObject(0) : null;
        					if (data != null) {

        						Toast.makeText(getActivity(), getString(R.string.hint_cm_agnt_create_success), Toast.LENGTH_SHORT).show();

        						// RESULT_OK with an empty Intent tells the starting activity that
        						// the join went through, just before this one closes.
        						setResult(RESULT_OK, new Intent());
        						finish();

        					}

        				}
        			});

                    Bundle params = new Bundle();
                    params.putString("rname", rname);
                    params.putString("alipay", alipay);
                    mDataManager.submitData(getActivity(), null, "join", params);

        		}
        	});

        }

    }

}
