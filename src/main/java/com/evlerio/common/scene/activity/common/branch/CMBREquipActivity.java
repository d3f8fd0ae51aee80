/*
 * Shows the tally for one piece of equipment in a pull-to-refresh scroll view that holds a
 * CMBREquipView. initData reads the equipment id from the EX_EQPTID extra and calls loadData.
 * loadData queues a request block that sets reply listeners on the data reader and fetches
 * "equip", sending the id under the same key. The first element of the reply's "data" array is
 * parsed into mBean and shown; timeouts and failures only end the refresh. Each pull-down reruns
 * loadData.
 */
package com.evlerio.common.scene.activity.common.branch;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ScrollView;

import com.evlerio.common.R;
import com.evlerio.common.data.bean.common.branch.CMBREquipBean;
import com.evlerio.common.data.helper.CMDataReader;
import com.evlerio.common.data.helper.CMJSONPacker;
import com.evlerio.common.data.manager.base.CMSceneDataManager;
import com.evlerio.common.data.manager.common.CMBranch;
import com.evlerio.common.lib.PullToRefresh.PullToRefreshBase;
import com.evlerio.common.lib.PullToRefresh.PullToRefreshScrollView;
import com.evlerio.common.scene.activity.common.base.CMStepActivity;
import com.evlerio.common.scene.view.common.branch.CMBREquipView;

import org.json.JSONArray;
import org.json.JSONObject;

public class CMBREquipActivity extends CMStepActivity implements View.OnClickListener {

	public static final String TAG = "CMBREquipActivity";
	/**
	 * Intent extra key for the equipment id; loadData also uses it as the request parameter name.
	 */
	public static final String EX_EQPTID = "eqptid";

	private PullToRefreshScrollView mScrollView;

	private CMBREquipView mEquipView;
	/**
	 * Read once in initData and sent with every fetch, pull-down refreshes included; it is null
	 * when the extra is missing.
	 */
	private String eqptid;

	private CMBREquipBean mBean;

	@Override
	protected void createContent() {
		setContentView(R.layout.activity_cm_pull_scroll);
		setTitle(getString(R.string.title_cm_eqpt_tally));
	}

	@Override
	protected void findViews() {

		mScrollView = (PullToRefreshScrollView) findViewById(R.id.scrollview);
		mScrollView.setPullLoadEnabled(false);

		mEquipView = new CMBREquipView(getActivity());
        mScrollView.getRefreshableView().addView(mEquipView);

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void initData() {

		mStepName = "equip";
		mDataManager = CMBranch.getInstance(getActivity(), getActivity());
		eqptid = getIntent().getStringExtra(EX_EQPTID);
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

						// Every reply ends the pull-down, so the user can pull again even when it
						// carries nothing to show. Only the first element of "data" is used.
						mScrollView.onPullDownRefreshComplete();
						JSONArray array = json.optJSONArray("data");
						mData = array != null ? array.optJSONObject(0) : null;
						// A missing "data" key or an empty array leaves mData null, and the view
						// stays unchanged.
						if (mData != null) {

							mBean = CMJSONPacker.parse(mData, CMBREquipBean.class);
							if (mBean != null) {

								mEquipView.updateContent(getActivity(), mBean, getDefaultHandler());

							}
						}

					}
				});

				mDataManager.getDataReader().setTimeoutListener(new CMDataReader.TimeoutListener() {
					@Override
					public void onTimeout() {

						if (mScrollView != null) {
						}

						// Timeout and failure leave the shown content as it is and only end the
						// refresh.
						mScrollView.onPullDownRefreshComplete();

					}
				});

				mDataManager.getDataReader().setFailedListener(new CMDataReader.FailedListener() {
					@Override
					public void onFailed(JSONObject json) {

						if (mScrollView != null) {
						}

						mScrollView.onPullDownRefreshComplete();

					}

					@Override
					public void onFailed() {
					}

				});

				Bundle params = new Bundle();
				params.putString(EX_EQPTID, eqptid);
				// Unlike the branch and join fetches, this one passes CACHE.PAIR as the cache
				// mode.
				mDataManager.fetchData(getActivity(), null, "equip", params, CMDataReader.CACHE.PAIR);

			}
		});
	}

	@Override
	protected void setListener() {
		
		mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {

				loadData();

			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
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

	/**
	 * Empty; this activity sets no click listener of its own.
	 */
	@Override
	public void onClick(View v) {
	}

}
