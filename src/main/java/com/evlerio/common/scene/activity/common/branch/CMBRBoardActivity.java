/*
 * Shows a branch board record in a pull-to-refresh scroll view and picks the navigation bar's
 * right button from the record's daid. initData sets the step name and the branch data manager,
 * then calls loadData. loadData sets success, timeout and failure listeners on the manager's data
 * reader and fetches "board" with no parameters. A successful reply parses the first element of
 * its data array, stores its daid, updates the right button and redraws the board. The button is
 * also updated on every resume, and an OK result from a started screen reloads the data.
 */
package com.evlerio.common.scene.activity.common.branch;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evlerio.common.R;
import com.evlerio.common.data.bean.common.branch.CMBRBoardBean;
import com.evlerio.common.data.helper.CMDataReader;
import com.evlerio.common.data.helper.CMJSONPacker;
import com.evlerio.common.data.manager.base.CMSceneDataManager;
import com.evlerio.common.data.manager.common.CMBranch;
import com.evlerio.common.define.CMDefine;
import com.evlerio.common.lib.PullToRefresh.PullToRefreshBase;
import com.evlerio.common.lib.PullToRefresh.PullToRefreshScrollView;
import com.evlerio.common.scene.activity.common.base.CMStepActivity;
import com.evlerio.common.scene.view.base.CMClickImageView;
import com.evlerio.common.scene.view.common.branch.CMBRBoardView;

import org.json.JSONArray;
import org.json.JSONObject;

public class CMBRBoardActivity extends CMStepActivity implements View.OnClickListener {
	/**
	 * LOG 标识
	 */
	public static final String TAG = "CMBRBoardActivity";
	/**
	 * 默认布局控件
	 */
	private PullToRefreshScrollView mScrollView;// 拉动刷新控件
	private CMBRBoardView mBoardView;// 支行展示
	
	private TextView mRightTextView;
	
	private CMBRBoardBean mBean;
	/**
	 * Starts as an empty string rather than null, so setNavbarButton can show the join button
	 * before the first reply. It is then replaced by the parsed record's value, which may be null.
	 */
	private String daid = "";
	
	
	private View mHeaderView;//头部
	private CMClickImageView scanView;//按钮-扫描
	private CMClickImageView saleView;//按钮-销售
	private CMClickImageView paidView;//按钮-返利
	private CMClickImageView blankView;//按钮-空白
	
	
	@Override
	protected void createContent() {
		// Init Views
		setContentView(R.layout.activity_cm_pull_scroll);
		
		setTitle(getString(R.string.title_cm_brch_board));
	}

	@Override
	protected void findViews() {
		// Default
		mScrollView = (PullToRefreshScrollView) findViewById(R.id.scrollview);
		mScrollView.setPullLoadEnabled(false);
		mBoardView = new CMBRBoardView(getActivity());
		mScrollView.getRefreshableView().addView(mBoardView);

	}

	/**
	 * Picks the button by the length of daid. Exactly 20 characters gives the presentation icon,
	 * which opens CMBRAgentActivity. Any other length, such as the initial empty string, gives the
	 * compose icon, which opens CMBRJoinActivity for a result with RC_JOIN_AGENT. A null daid
	 * leaves the button as it is.
	 */
	private void setNavbarButton(){
		if(daid != null){
			if(daid.length() == 20){
				// Right Button
				mRightTextView = getRightButton();
				mRightTextView.setBackgroundResource(R.drawable.nbn_presentation);
				mRightTextView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Started without the daid extra, so the agent screen fetches without a
						// branch ID.
						Intent intent = new Intent(getActivity(), CMBRAgentActivity.class);
						startActivity(intent);
					}
				});
				showRightButton("");
			}else{
				mRightTextView = getRightButton();
				mRightTextView.setBackgroundResource(R.drawable.nbn_compose);
				mRightTextView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(), CMBRJoinActivity.class);
						 // The result comes back to onActivityResult, where RESULT_OK triggers a
						 // reload.
						 startActivityForResult(intent, CMDefine.RC_JOIN_AGENT);
					}
				});
				showRightButton("");
			}
		}
	}
	
	@Override
	public void onResume(){
		super.onResume();
		// Runs on every resume so the button matches the daid currently held.
		setNavbarButton();
		
		
	}
	
	@Override
	protected void initData() {
		mStepName = "board";
		mDataManager = CMBranch.getInstance(getActivity(), getActivity());
		
		loadData();
	}

	@Override
	public void loadData() {
		mDataManager.addRequestBlock(new CMSceneDataManager.RequestBlock(){
			@Override
			public void onRequestBlock() {
				// Add Success Listener
				mDataManager.getDataReader().setMixedSuccessListener(new CMDataReader.MixedSuccessListener(){
					@Override
					public void onSuccess(int flag, JSONObject response) {
						// Every reply ends the pull-down, so the user can pull again even when it
						// carries nothing to show.
						mScrollView.onPullDownRefreshComplete();
						// Only the first element of data is read. A missing array, element or
						// parsed bean leaves the board and the button unchanged.
						JSONArray array = response.optJSONArray("data");
						mData = array != null ? array.optJSONObject(0) : null;
						if(mData != null){
							// Parse 
							mBean = CMJSONPacker.parse(mData, CMBRBoardBean.class);
							
							if(mBean != null){
								
								// Set Link
								daid = mBean.getDaid();
								
								setNavbarButton();
								// Update View
								mBoardView.updateContent(getActivity(), mBean, getDefaultHandler());
							}
						}
					}
				});
				
				// Add Time Out Listener
				mDataManager.getDataReader().setTimeoutListener(new CMDataReader.TimeoutListener(){
					@Override
					public void onTimeout() {
						if(mScrollView != null){
							
						}
						
						// Ends the pull-down after a timeout so the user can pull again.
						mScrollView.onPullDownRefreshComplete();
					}
				});
				
				// Add Failed Listener
				mDataManager.getDataReader().setFailedListener(new CMDataReader.FailedListener(){
					@Override
					public void onFailed() {
						
					}

					@Override
					public void onFailed(JSONObject json) {
						if(mScrollView != null){
							
						}
						
						// Ends the pull-down after a failed reply so the user can retry.
						mScrollView.onPullDownRefreshComplete();
					}
				});

				// Loading data
				Bundle bundle = new Bundle();
				// The board fetch sends an empty bundle in PAIR cache mode.
				mDataManager.fetchData(getActivity(), null, "board", bundle , CMDataReader.CACHE.PAIR);
			}			
		});
	}

	@Override
	protected void setListener() {
		mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>(){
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
		mDataManager.cancelAllRequest();
	}

	@Override
	protected boolean onHandleMessage(Message msg) {
		return super.onHandleMessage(msg);
	}

	@Override
	public void onClick(View v) {
		int tag = (Integer) v.getTag();
		switch (tag) {
		case 11:
			
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// 数据变化，自动刷新，返回数据则再次刷新
	    if(resultCode == Activity.RESULT_OK){
			// Any OK result reloads, whatever the request code. A join that returns OK therefore
			// refreshes the board, and the right button with it.
			loadData();
	    }
	}
}
