/*
 * Shows a mall screen: a pull-to-refresh scroll view holding a YKMallView, filled from the first
 * object of the "data" array fetched for step "mall" and packed into a YKMallBean. initData starts
 * a login with this activity as the callback. loadData either logs in again or queues a request
 * block that installs success, timeout and failure listeners on the YKGeneral data reader and then
 * fetches with CACHE.NONE. The left navbar button is hidden once in createContent, and nothing
 * here shows it again.
 */
package com.evlerio.youki.app.scene.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ScrollView;

import com.evlerio.common.data.bean.youki.YKMallBean;
import com.evlerio.common.data.helper.CMDataReader;
import com.evlerio.common.data.helper.CMJSONPacker;
import com.evlerio.common.data.manager.base.CMSceneDataManager;
import com.evlerio.common.data.manager.common.CMUser;
import com.evlerio.common.data.manager.youki.YKGeneral;
import com.evlerio.common.lib.PullToRefresh.PullToRefreshBase;
import com.evlerio.common.lib.PullToRefresh.PullToRefreshScrollView;
import com.evlerio.common.scene.activity.common.base.CMStepActivity;
import com.evlerio.common.scene.view.base.CMClickImageView;
import com.evlerio.youki.app.R;
import com.evlerio.youki.app.scene.view.YKMallView;

import org.json.JSONArray;
import org.json.JSONObject;

public class YKMallActivity extends CMStepActivity implements View.OnClickListener{
	public static final String TAG = "YKMallActivity";
	
	YKMallView mMallView;
	private PullToRefreshScrollView mScrollView;

	/**
	 * Bean packed from the last successful reply, replaced on each success.
	 */
	private YKMallBean mBean;
	private View mHeaderView;
	
	
	private CMClickImageView paidView;
	private CMClickImageView saleView;
	private CMClickImageView blankView;
	private CMClickImageView scanView;
	
	
	@Override
	protected void createContent() {
		setContentView(R.layout.activity_cm_pull_scroll);
		setTitle(getString(R.string.title_yk_mall));
		// This screen sets no left-button action, so the button is hidden once at creation.
		hideLeftButton();
	}

	@Override
	protected void findViews() {
		mScrollView = (PullToRefreshScrollView) findViewById(R.id.scrollview);
		mScrollView.setPullLoadEnabled(false);
		mMallView = new YKMallView(getActivity());
		mScrollView.getRefreshableView().addView(mMallView);
	}
	
	@Override
	public void onResume(){
		super.onResume();
		
	}
	
	@Override
	protected void initData() {
		mStepName = "mall";
		mDataManager = YKGeneral.getInstance(getActivity(), getActivity());
		CMUser.getInstance(getActivity(), getActivity()).login(this);
	}

	@Override
	public void loadData() {
		CMUser cmUser = CMUser.getInstance(getActivity(), getActivity());
		if(!CMUser.isLogin()){
			cmUser.login(this);
		}else{
			mDataManager.addRequestBlock(new CMSceneDataManager.RequestBlock() {
				
				@Override
				public void onRequestBlock() {
					mDataManager.getDataReader().setMixedSuccessListener(new CMDataReader.MixedSuccessListener() {
						
						@Override
						public void onSuccess(int flag, JSONObject result) {
							JSONArray array = result.optJSONArray("data");
							// A missing "data" array, or an empty one, leaves mData null.
							mData = array != null ? array.optJSONObject(0) : null;
							// The first element of "data" is packed into a YKMallBean. The view is
							// updated and the pull indicator is released on every success, whatever
							// the packer returns.
							mBean = CMJSONPacker.parse(mData, YKMallBean.class);
								mMallView.updateContent(getActivity(), mBean, getDefaultHandler());
								mScrollView.onPullDownRefreshComplete();
								
						}
					});
					mDataManager.getDataReader().setTimeoutListener(new CMDataReader.TimeoutListener() {
						
						@Override
						public void onTimeout() {
							if(mScrollView!=null){
							}
							// Timeout and failure with a result both only release the pull-down
							// indicator; the view keeps its last content.
							mScrollView.onPullDownRefreshComplete();
						}
					});
					mDataManager.getDataReader().setFailedListener(new CMDataReader.FailedListener() {
						
						@Override
						public void onFailed(JSONObject result) {
							if(mScrollView!=null){
							}
							mScrollView.onPullDownRefreshComplete();
						}
						
						@Override
						public void onFailed() {
						}
					});
					// Step "mall" is fetched with an empty Bundle, so every pull asks for the same
					// data.
					mDataManager.fetchData(getActivity(), "mall", new Bundle(), CMDataReader.CACHE.NONE);
				}
			});
		}
	}

	@Override
	protected void setListener(){
		// Only the pull-down gesture reloads, since pulling up was disabled in findViews.
		mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				loadData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
			}
		});
		
	}
	
	@Override
	public void free() {
		// Cancels any requests still pending on the data manager.
		mDataManager.cancelAllRequest();
	}
	
	@Override
	protected boolean onHandleMessage(Message msg) {
		return super.onHandleMessage(msg);
	}

	@Override
	public void onClick(View view) {
		// Only the id blank is matched, and it does nothing, so every click ends without an
		// action.
		switch(view.getId()){
		case R.id.blank:
			break;
		}
		
	}
}
