/*
 * Shows a paged list of games for step "recent" in a pull-to-refresh list view, under a header
 * grid of four platform image buttons. A pull-down calls loadData(false), which resets page to 1
 * and fetches with CACHE.NONE. A pull-up calls loadData(true), which raises page and sends it as
 * the "page" parameter. Each success replaces or extends mBeanList, reloads the adapter with the
 * whole list and uses the "split" object to switch further loading on or off, while timeouts and
 * failures undo the page step. Tapping a header button opens YKPickActivity with a title, TYPE.PID
 * and a fixed numeric id.
 */
package com.evlerio.youki.app.scene.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.evlerio.common.data.bean.common.CMSplitBean;
import com.evlerio.common.data.bean.youki.YKGameListBean;
import com.evlerio.common.data.helper.CMDataReader;
import com.evlerio.common.data.helper.CMJSONPacker;
import com.evlerio.common.data.manager.base.CMSceneDataManager;
import com.evlerio.common.data.manager.common.CMUser;
import com.evlerio.common.data.manager.youki.YKGeneral;
import com.evlerio.common.lib.PullToRefresh.PullToRefreshBase;
import com.evlerio.common.lib.PullToRefresh.PullToRefreshListView;
import com.evlerio.common.scene.activity.common.base.CMStepActivity;
import com.evlerio.common.scene.activity.youki.YKPickActivity;
import com.evlerio.common.scene.adapter.youki.YKGameListAdapter;
import com.evlerio.common.scene.helper.common.CMViewHelper;
import com.evlerio.common.scene.view.base.CMClickImageView;
import com.evlerio.youki.app.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class YKRecentActivity extends CMStepActivity implements View.OnClickListener{
	public static final String TAG = "YKRecentActivity";

	/**
	 * All games shown so far. It is built lazily on the first success, cleared by a refresh and
	 * extended by each appended page.
	 */
	private List<YKGameListBean> mBeanList;
	private PullToRefreshListView mListView;
	/**
	 * Created with TYPE_RANK on the first success and set on the list once; later replies only
	 * reload it.
	 */
	private YKGameListAdapter mListAdapter;
	/**
	 * Number of the last requested page. It is reset to 1 on refresh, incremented before each
	 * append request and taken back when that request fails or times out.
	 */
	private int page = 1;
	
	private View mHeaderView;
	private CMClickImageView mWindowsView;
	private CMClickImageView mConsoleView;
	private CMClickImageView mHandsetView;
	private CMClickImageView mMobileView;
	
	@Override
	protected void createContent() {
		setContentView(R.layout.activity_yk_recent);
		setTitle(getString(R.string.title_yk_recent));
		hideLeftButton();
	}

	@Override
	protected void findViews() {
		mListView = (PullToRefreshListView) findViewById(R.id.listview);
		// The four views are looked up as list_1 to list_4 and named mobile, windows, console and
		// handset, in the same order as the drawables passed here.
		mHeaderView = CMViewHelper.getHeaderGridView(getActivity(), new int[]{R.drawable.gb_mobile_yellow, R.drawable.gb_platform_windows, R.drawable.gb_platform_console, R.drawable.gb_platform_handheld});
		mMobileView = (CMClickImageView) mHeaderView.findViewById(R.id.list_1);
		mWindowsView = (CMClickImageView) mHeaderView.findViewById(R.id.list_2);
		mConsoleView = (CMClickImageView) mHeaderView.findViewById(R.id.list_3);
		mHandsetView = (CMClickImageView) mHeaderView.findViewById(R.id.list_4);
		// The header is added here, before the success handler sets any adapter.
		mListView.getRefreshableView().addHeaderView(mHeaderView);
		mListView.getRefreshableView().setDivider(getResources().getDrawable(R.color.K40));
		mListView.getRefreshableView().setDividerHeight(1);
		// Loading more stays as the list had it until a reply with a split object switches it.
		mListView.setPullRefreshEnabled(true);
	}
	
	@Override
	protected void initData() {
		mStepName = "recent";
		mDataManager = YKGeneral.getInstance(getActivity(), getActivity());
		CMUser.getInstance(getActivity(), getActivity()).login(this);
	}

	@Override
	public void loadData() {
		// The base class's no-argument load is always a refresh.
		loadData(false);
	}
	
	protected void loadData(final boolean more) {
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
							if(mBeanList == null){
								mBeanList = new ArrayList<YKGameListBean>();
							}
							// Example: a 20-game first page followed by a 20-game append leaves 40
							// beans; a refresh after that goes back to the 20 of page 1.
							if(!more){
								mBeanList.clear();
							}
							// A reply without "data" skips the loop, so a refresh then leaves the
							// list empty.
							mList = result.optJSONArray("data");
							for(int i=0;mList != null && i<mList.length(); i++){
								YKGameListBean game = CMJSONPacker.parse(mList.optJSONObject(i), YKGameListBean.class);
								mBeanList.add(game);
							}
							if(mListAdapter==null){
								mListAdapter = new YKGameListAdapter(getActivity(), getDefaultHandler(), YKGameListAdapter.TYPE_RANK);
								mListView.getRefreshableView().setAdapter(mListAdapter);
							}
							mListAdapter.reload(mBeanList);
							// The indicator released matches the gesture that started the load.
							if(more){
								mListView.onPullUpRefreshComplete();
							}else{
								mListView.onPullDownRefreshComplete();
							}
							mListAdapter.notifyDataSetChanged();
							mSplitBean = CMJSONPacker.parse(result.optJSONObject("split"), CMSplitBean.class);
							// A reply without "split" leaves loading more as it was. Example: cur
							// 3 with max 3 turns pull and scroll loading off; cur 2 with max 3
							// turns them on.
							if(mSplitBean!=null){
								// stop loading more once the last page is reached
								if(mSplitBean.getCur()>=mSplitBean.getMax()){
									mListView.setPullLoadEnabled(false);
									mListView.setScrollLoadEnabled(false);
								}else{
									mListView.setPullLoadEnabled(true);
									mListView.setScrollLoadEnabled(true);
								}
							}
						}
					});
					mDataManager.getDataReader().setTimeoutListener(new CMDataReader.TimeoutListener() {
						
						@Override
						public void onTimeout() {
							// A timeout shows a short toast before releasing the indicator that
							// started this load. An append takes page back to the last page shown.
							Toast.makeText(getActivity(), getString(R.string.game_info_request_timeout), Toast.LENGTH_SHORT).show();
							if(more){
								page--;
							}
							if(mListView!=null){
								if(more){
									mListView.onPullUpRefreshComplete();
								}else{
									mListView.onPullDownRefreshComplete();
								}
							}
						}
					});
					mDataManager.getDataReader().setFailedListener(new CMDataReader.FailedListener() {
						
						@Override
						public void onFailed(JSONObject result) {
							// Same as a timeout but without the toast. Example: with page 2 shown,
							// an append raises page to 3; the failure sets it back to 2, so the
							// next pull-up asks for 3 again.
							if(more){
								page--;
							}
							if(mListView!=null){
								if(more){
									mListView.onPullUpRefreshComplete();
								}else{
									mListView.onPullDownRefreshComplete();
								}
							}
						}
						
						@Override
						public void onFailed() {
						}
					});
					Bundle bundle = new Bundle();
					// An append raises page first and sends it as "page", with no cache argument;
					// a refresh sends no page parameter and uses CACHE.NONE. Example: after a
					// refresh page is 1, so the first pull-up sends "2".
					if(more){
						page++;
						bundle.putString("page", String.valueOf(page));
						mDataManager.fetchData(getActivity(), "recent", bundle);
					}else{
						page = 1;
						mDataManager.fetchData(getActivity(), "recent", bundle, CMDataReader.CACHE.NONE);
					}
				}
			});
		}
	}

	@Override
	protected void setListener(){
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadData(false);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadData(true);
			}
		});
		// All four header buttons report to this activity's onClick.
		mMobileView.setOnClickListener(this);
		mWindowsView.setOnClickListener(this);
		mConsoleView.setOnClickListener(this);
		mHandsetView.setOnClickListener(this);
	}
	
	@Override
	public void free() {
	}
	
	@Override
	protected boolean onHandleMessage(Message msg) {
		return super.onHandleMessage(msg);
	}

	@Override
	public void onClick(View view) {
		// Each header id opens YKPickActivity with its own title, TYPE.PID as "type" and a fixed
		// number as "id"; other ids do nothing.
		switch(view.getId()){
		case R.id.list_1:
			// intent is declared in the first case and reused by the later ones, since all cases
			// share one switch scope.
			Intent intent = new Intent(getActivity(), YKPickActivity.class);
			intent.putExtra("title", getString(R.string.title_yk_pick_mobile));
			intent.putExtra("type", YKPickActivity.TYPE.PID);
			intent.putExtra("id", 400);
			startActivity(intent);
			break;
		case R.id.list_2:
			intent = new Intent(getActivity(), YKPickActivity.class);
			intent.putExtra("title", getString(R.string.title_yk_pick_windows));
			intent.putExtra("type", YKPickActivity.TYPE.PID);
			intent.putExtra("id", 101);
			startActivity(intent);
			break;
		case R.id.list_3:
			intent = new Intent(getActivity(), YKPickActivity.class);
			intent.putExtra("title", getString(R.string.title_yk_pick_console));
			intent.putExtra("type", YKPickActivity.TYPE.PID);
			intent.putExtra("id", 200);
			startActivity(intent);
			break;
		case R.id.list_4:
			intent = new Intent(getActivity(), YKPickActivity.class);
			intent.putExtra("title", getString(R.string.title_yk_pick_handset));
			intent.putExtra("type", YKPickActivity.TYPE.PID);
			intent.putExtra("id", 300);
			startActivity(intent);
			break;
		}
	}
	
	
	
}
