/*
 * Shows a pull-to-refresh list of game play records, fetched page by page through the shared
 * YKGeneral data manager under the step name "record". initData reads the optional cdid and orid
 * extras and loads the first page. Pull-down reloads from scratch and pull-up asks for the next
 * page, both through loadData(boolean). Each request is queued as a request block that first
 * installs a success listener on the data reader and then calls fetchData, so the reply fills
 * mBeanList, the adapter and the page counter. The split object in each reply switches pull-up and
 * scroll loading on or off.
 */
package com.evlerio.common.scene.activity.youki;

import android.os.Bundle;
import android.os.Message;
import android.widget.ListView;

import com.evlerio.common.R;
import com.evlerio.common.data.bean.common.CMSplitBean;
import com.evlerio.common.data.bean.youki.YKGameListBean;
import com.evlerio.common.data.helper.CMDataReader;
import com.evlerio.common.data.helper.CMJSONPacker;
import com.evlerio.common.data.manager.base.CMSceneDataManager;
import com.evlerio.common.data.manager.youki.YKGeneral;
import com.evlerio.common.lib.PullToRefresh.PullToRefreshBase;
import com.evlerio.common.lib.PullToRefresh.PullToRefreshListView;
import com.evlerio.common.scene.activity.common.base.CMStepActivity;
import com.evlerio.common.scene.adapter.youki.YKGameListAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 游戏游玩记录
 * 
 */
public class YKRecordActivity extends CMStepActivity {
	public static final String TAG = "YKRecordActivity";

	/** 环境扩展类型 */
	public static final String EX_CDID = "cdid";
	public static final String EX_ORID = "orid";

	/** 列表UI */
	private PullToRefreshListView mListView;
	private YKGameListAdapter mListAdapter;
	/**
	 * Accumulates every loaded page in reply order; it is cleared only when a fresh (not
	 * next-page) reply arrives.
	 */
	private List<YKGameListBean> mBeanList = new ArrayList<YKGameListBean>();
	/**
	 * Number of the last page loaded: 1 after a fresh load, raised by one on each next-page reply
	 * that carries a data array.
	 */
	private int page = 1;
	private boolean haveMore = true;

	private String cdid;
	private String orid;
	
	@Override
	protected void createContent() {
		setContentView(R.layout.activity_cm_pull_list);
		setTitle(getString(R.string.title_cm_record));
	}

	@Override
	protected void findViews() {
		mListView = (PullToRefreshListView) findViewById(R.id.listview);
		mListView.getRefreshableView().setDivider(getResources().getDrawable(R.color.K40));
		mListView.getRefreshableView().setDividerHeight(1);
		mListView.setPullRefreshEnabled(true);
	}

	@Override
	protected void initData() {
		mStepName = "record";
		mDataManager = YKGeneral.getInstance(getActivity(), getActivity());
		cdid = getIntent().getStringExtra(EX_CDID);
		orid = getIntent().getStringExtra(EX_ORID);
		loadData(false);
	}

	@Override
	public void loadData() {
		loadData(false);
	}
	
	private void loadData(final boolean more) {
		// A next-page request while haveMore is false sends nothing and only closes the pull-up
		// indicator.
		if (more && !haveMore) {
			mListView.onPullUpRefreshComplete();
		} else {
			// A fresh load re-arms haveMore before its request is queued.
			if (!more) {
				haveMore = true;
			}
			mDataManager.addRequestBlock(new CMSceneDataManager.RequestBlock(){
				@Override
				public void onRequestBlock() {
					mDataManager.getDataReader().setMixedSuccessListener(new CMDataReader.MixedSuccessListener(){
						@Override
						public void onSuccess(int flag, JSONObject response) {
							// The list is cleared inside the reply, not before the request, so the
							// old rows stay in place until new data arrives.
							if (!more) {
								mBeanList.clear();
							}
							if (more) {
								mListView.onPullUpRefreshComplete();
							} else {
								mListView.onPullDownRefreshComplete();
							}
							mList = response.optJSONArray("data");
							// The page counts as loaded only when its reply carries a data array.
							if (mList != null) {
								// Example: page is 1, a pull-up sends page "2" and this line sets
								// page to 2, so the next pull-up sends "3"; a pull-down sends no
								// page key and sets page back to 1.
								page = more ? page + 1 : 1;
							}
							if (mList != null && mList.length() >= 1) {
								for (int i = 0; i < mList.length(); i++) {
									YKGameListBean game = CMJSONPacker.parse(mList.optJSONObject(i), YKGameListBean.class);
									mBeanList.add(game);
								}
								
								// The adapter is created and attached on the first non-empty
								// reply, so the list has no adapter until then.
								if (mListAdapter == null) {
									mListAdapter = new YKGameListAdapter(getActivity(), getDefaultHandler(), YKGameListAdapter.TYPE_RECORD);
									mListView.getRefreshableView().setAdapter(mListAdapter);
								}
								mListAdapter.reload(mBeanList);
								mListAdapter.notifyDataSetChanged();
								
								mSplitBean = CMJSONPacker.parse(response.optJSONObject("split"), CMSplitBean.class);
								if (mSplitBean != null) {
									// Example: cur 3 with max 3 turns pull-up and scroll loading
									// off, while cur 2 with max 3 turns them on. A reply without a
									// split object keeps the previous setting.
									if (mSplitBean.getCur() >= mSplitBean.getMax()) {
										mListView.setPullLoadEnabled(false);
										mListView.setScrollLoadEnabled(false);
									} else {
										mListView.setPullLoadEnabled(true);
										mListView.setScrollLoadEnabled(true);
									}
								}
							} else if (mListAdapter != null) {
								// A missing or empty data array adds no rows and only refreshes an
								// adapter that already exists.
								mListAdapter.notifyDataSetChanged();
							}
						}
					});
					
					Bundle bundle = new Bundle();
					// Fresh loads send no page key; a next-page load asks for one past the last
					// loaded page.
					if (more) {
						bundle.putString("page", String.valueOf(page + 1));
					}
					// cdid and orid are sent only when the launching intent supplied them.
					if (cdid != null) {
						bundle.putString(EX_CDID, cdid);
					}
					if (orid != null) {
						bundle.putString(EX_ORID, orid);
					}
					mDataManager.fetchData(getActivity(), "record", bundle);
				}
			});
		}
	}

	@Override
	public void free() {
		
	}

	@Override
	protected void setListener() {
		// Pull-down reloads the first page and pull-up fetches the next one.
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>(){
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadData(false);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadData(true);
			}
		});
	}
	
	@Override
	protected boolean onHandleMessage(Message msg) {
		return super.onHandleMessage(msg);
	}
}
