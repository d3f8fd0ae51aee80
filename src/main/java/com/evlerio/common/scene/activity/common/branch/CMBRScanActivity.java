/*
 * Fetches a record for a category and shows it in the scan view, which sits in a pull-to-refresh
 * scroll view with pull-up loading off. initData takes the category from the intent and triggers
 * the first loadData, and each pull-down triggers another. loadData queues a block on the branch
 * data manager that sets success, timeout and failure listeners on its data reader and then
 * fetches "scan" data. Success, timeout and error-JSON replies end the pull-down, and a success
 * whose first "data" object parses into a scan bean updates the view.
 */
package com.evlerio.common.scene.activity.common.branch;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ScrollView;

import com.evlerio.common.R;
import com.evlerio.common.data.bean.common.branch.CMBRScanBean;
import com.evlerio.common.data.helper.CMDataReader;
import com.evlerio.common.data.helper.CMJSONPacker;
import com.evlerio.common.data.manager.base.CMSceneDataManager;
import com.evlerio.common.data.manager.common.CMBranch;
import com.evlerio.common.lib.PullToRefresh.PullToRefreshBase;
import com.evlerio.common.lib.PullToRefresh.PullToRefreshScrollView;
import com.evlerio.common.scene.activity.common.base.CMStepActivity;
import com.evlerio.common.scene.view.common.branch.CMBRScanView;

import org.json.JSONArray;
import org.json.JSONObject;

public class CMBRScanActivity extends CMStepActivity implements View.OnClickListener {

	public static final String TAG = "CMBRScanActivity";

    public static final String EX_CATEGORY = "category";

	private String category;

	private PullToRefreshScrollView mScrollView;
	private CMBRScanView mScanView;

	private CMBRScanBean mBean;

	@Override
	protected void createContent() {
		setContentView(R.layout.activity_cm_pull_scroll);
		setTitle(getString(R.string.title_cm_brch_scan));
	}

	@Override
	protected void findViews() {
		mScrollView = (PullToRefreshScrollView)findViewById(R.id.scrollview);
		mScrollView.setPullLoadEnabled(false);
        
		// Made in code and added as the single direct child that the inner ScrollView allows.
		mScanView = new CMBRScanView(getActivity());

		mScrollView.getRefreshableView().addView(mScanView);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void initData()
	{
		mStepName = "scan";
		// The inherited manager is assigned here because loadData and free both call through it.
		mDataManager = CMBranch.getInstance(getActivity(), getActivity());

		Intent intent = getIntent();
		category = intent.getStringExtra(EX_CATEGORY);

		loadData();
	}

	@Override
	public void loadData()
	{
		// The listeners are put on the reader inside the block, just before fetchData, so each
		// scan load installs them again.
		mDataManager.addRequestBlock(new CMSceneDataManager.RequestBlock()
		{
			@Override
			public void onRequestBlock()
			{
				mDataManager.getDataReader().setMixedSuccessListener(new CMDataReader.MixedSuccessListener()
				{
					@Override
					public void onSuccess(int flag, JSONObject root)
					{
						JSONArray array = root.optJSONArray("data");
						// Every reply ends the pull-down, so the user can pull again even when it
						// carries nothing to show.
						mScrollView.onPullDownRefreshComplete();
						// Only index 0 is taken: a "data" array of two objects shows the first
						// one.
						mData = array != null ? array.optJSONObject(0) : null;
						// With no "data" array, no object at index 0, or a failed parse, the view
						// keeps its previous content.
						if(mData == null)
							return;

						// Parsed into a scan bean, unlike the paid and sale screens, which parse a
						// sale bean.
						mBean = CMJSONPacker.parse(mData, CMBRScanBean.class);
						if(mBean == null)
							return;

						mScanView.updateContent(CMBRScanActivity.this.getActivity(), mBean, getDefaultHandler());
					}
				});

				// A timeout also ends the pull-down without touching the view.
				mDataManager.getDataReader().setTimeoutListener(new CMDataReader.TimeoutListener() {
					@Override
					public void onTimeout() {
						if(mScrollView != null);
						mScrollView.onPullDownRefreshComplete();
					}
				});

				mDataManager.getDataReader().setFailedListener(new CMDataReader.FailedListener() {
					@Override
					public void onFailed() {
					}

					@Override
					public void onFailed(JSONObject json) {
						if(mScrollView != null);
						mScrollView.onPullDownRefreshComplete();
					}
				});

				Bundle param = new Bundle();
				param.putString(EX_CATEGORY, category);
    			// Sends "10" with the name "scan", the category bundle and the PAIR cache mode.
    			mDataManager.fetchData(getActivity(), "10", "scan", param, CMDataReader.CACHE.PAIR);
			}
		});
	}

	@Override
	protected void setListener()
	{
		mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>()
		{
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView)
			{
				loadData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView)
			{
			}
		});
	}

	@Override
	public void free()
	{
		// Cancels every request still pending on the manager when the screen is freed.
		mDataManager.cancelAllRequest();
	}

	@Override
	public void onClick(View view){}

	@Override
	protected boolean onHandleMessage(Message msg)
	{
		return super.onHandleMessage(msg);
	}
}
