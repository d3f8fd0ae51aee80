/*
 * Shows a lobby screen: a pull-to-refresh scroll view holding a YKLobbyView that is filled from
 * the first object of the "data" array fetched for step "lobby". initData starts a login with this
 * activity as the callback. loadData either logs in again or queues a request block on the
 * YKGeneral manager; that block installs success, timeout and failure listeners on the manager's
 * data reader and then fetches with CACHE.NONE. A success stores "mbrchid" and rebuilds the left
 * navbar button, and onResume rebuilds it too, so the button follows the last reply and the
 * current "ctp" value.
 */
package com.evlerio.youki.app.scene.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evlerio.common.data.depot.CMGeneralDepot;
import com.evlerio.common.data.helper.CMDataReader;
import com.evlerio.common.data.manager.base.CMSceneDataManager;
import com.evlerio.common.data.manager.common.CMUser;
import com.evlerio.common.data.manager.youki.YKGeneral;
import com.evlerio.common.define.CMDefine;
import com.evlerio.common.lib.PullToRefresh.PullToRefreshBase;
import com.evlerio.common.lib.PullToRefresh.PullToRefreshScrollView;
import com.evlerio.common.scene.activity.common.base.CMStepActivity;
import com.evlerio.common.scene.activity.common.branch.CMBRBoardActivity;
import com.evlerio.common.scene.activity.common.branch.CMBRBranchActivity;
import com.evlerio.youki.app.R;
import com.evlerio.youki.app.scene.view.YKLobbyView;

import org.json.JSONArray;
import org.json.JSONObject;

public class YKLobbyActivity extends CMStepActivity implements View.OnClickListener{
	public static final String TAG = "YKLobbyActivity";
	
	/**
	 * Value of "mbrchid" from the last successful reply. It starts at 0, so until a reply arrives
	 * the button is chosen by the "ctp" check alone.
	 */
	private int mbrchid = 0;
	
	private YKLobbyView mLobbyView;
	private TextView mLeftTextView;
	
	private PullToRefreshScrollView mScrollView;
	
	@Override
	protected void createContent() {
		setContentView(R.layout.activity_cm_pull_scroll);
		setTitle(getString(R.string.title_yk_lobby));
	}

	@Override
	protected void findViews() {
		mScrollView = (PullToRefreshScrollView) findViewById(R.id.scrollview);
		mScrollView.setPullLoadEnabled(false);
		mLobbyView = new YKLobbyView(getActivity());
		mScrollView.getRefreshableView().addView(mLobbyView);
	}

	/**
	 * Picks one of three states for the left navbar button: a positive mbrchid opens
	 * CMBRBranchActivity, otherwise a "ctp" other than CMDefine.CMCTP_REVIEW opens
	 * CMBRBoardActivity, otherwise the button is hidden. Example: mbrchid 0 with ctp equal to
	 * CMCTP_REVIEW hides it.
	 */
	private void setNavbarButton(){
		int ctp = CMGeneralDepot.getInstance(getActivity()).getIntValue("ctp");
		if(mbrchid>0){
			mLeftTextView = getLeftButton();
			mLeftTextView.setBackgroundResource(R.drawable.nbn_presentation);
			// setOnClickListener replaces any earlier listener, so repeated calls from onResume
			// and from each success leave exactly one action on the button.
			mLeftTextView.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), CMBRBranchActivity.class);
					startActivity(intent);
				}
			});
			showLeftButton("分店");
		}else if(ctp!=CMDefine.CMCTP_REVIEW){
			mLeftTextView = getLeftButton();
			mLeftTextView.setBackgroundResource(R.drawable.nbn_piggy);
			mLeftTextView.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), CMBRBoardActivity.class);
					startActivity(intent);
				}
			});
			showLeftButton("推广");
		}else{
			hideLeftButton();
		}
		
	}
	
	@Override
	public void onResume(){
		super.onResume();
		setNavbarButton();
	}
	
	@Override
	protected void initData() {
		mStepName = "lobby";
		mDataManager = YKGeneral.getInstance(getActivity(), getActivity());
		CMUser.getInstance(getActivity(), getActivity()).login(this);
	}

	@Override
	public void loadData() {
		CMUser cmUser = CMUser.getInstance(getActivity(), getActivity());
		// When not logged in, this call only starts a login and fetches nothing.
		if(!CMUser.isLogin()){
			cmUser.login(this);
		}else{
			mDataManager.addRequestBlock(new CMSceneDataManager.RequestBlock() {
				
				@Override
				public void onRequestBlock() {
					// The listeners are set inside the block, right before fetchData, so the
					// reader answers this fetch with this screen's handlers.
					mDataManager.getDataReader().setMixedSuccessListener(new CMDataReader.MixedSuccessListener() {
						
						@Override
						public void onSuccess(int flag, JSONObject result) {
							// Every reply ends the pull-down, so the user can pull again even when it
							// carries nothing to show.
							mScrollView.onPullDownRefreshComplete();
							JSONArray array = result.optJSONArray("data");
							mData = array != null ? array.optJSONObject(0) : null;
							// If the array or its first element is absent, the view and the navbar
							// button are left untouched.
							if(mData!=null){
								
								// optInt gives 0 when the key is absent, so such a reply sends the
								// button back to the ctp choice.
								mbrchid = mData.optInt("mbrchid");
								setNavbarButton();
								mLobbyView.updateContent(getActivity(), mData, getDefaultHandler());
							}
						}
					});
					mDataManager.getDataReader().setTimeoutListener(new CMDataReader.TimeoutListener() {
						
						@Override
						public void onTimeout() {
							if(mScrollView!=null){
							}
							// Timeout and failure only end the pull-down; the content already
							// shown stays.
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
					mDataManager.fetchData(getActivity(), "lobby", new Bundle(), CMDataReader.CACHE.NONE);
				}
			});
		}
	}

	@Override
	protected void setListener(){
		// Only pull-down reloads; pulling up was disabled in findViews.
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
		mDataManager.cancelAllRequest();
	}

	@Override
	public void onClick(View view) {
	}
	
	@Override
	protected boolean onHandleMessage(Message msg) {
		return super.onHandleMessage(msg);
	}

}
