/*
 * Shows a pull-to-refresh list of games chosen by one id and a key type from the starting intent,
 * fetched from the data manager as step "pick" with category "game". initData reads the extras,
 * builds the row list and adapter and runs a fresh load; pulling down repeats a fresh load and
 * pulling up asks for the next page. Each load hands the data manager a block that first sets a
 * success listener on its reader and then calls fetchData, so the reply is handled with the same
 * loadmore flag. The page counter is shared: requests read it, replies move it.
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

public class YKPickActivity extends CMStepActivity {

	private PullToRefreshListView mListView;
	
	public final static String TAG = YKPickActivity.class.getSimpleName();
	
	/**
	 * Picks the query key that carries the id: GENREID, DCID and PCID map to their own keys, and
	 * any other value, including 0 when the type extra is missing, falls back to "pid".
	 */
	public static interface TYPE{
		public int PID = 11;
		public int GENREID = 12;
		public int DCID = 13;
		public int PCID = 14;
		
	}
	
	private List<YKGameListBean> mGameBeanList;
	
	private YKGameListAdapter mListAdapter;
	
	public final static String EX_TITLE = "title";
	public final static String EX_VALUE = "id";
	public final static String EX_TYPE = "type";
	
	private String title;
	private int value;
	private int type;
	
	/**
	 * Page last loaded. A fresh load resets it to 1; each load more advances it by one once its
	 * reply carries a data array.
	 */
	private int page = 1;
	
	@Override
	protected void createContent() {
		
		setContentView(R.layout.activity_cm_pull_list);
		
		setTitle(this.getString(R.string.title_yk_pick_default));
	}
	
	@Override
	protected void findViews() {

		mListView = (PullToRefreshListView)findViewById(R.id.listview);
		mListView.getRefreshableView().setDivider(this.getResources().getDrawable(R.color.K40));
		mListView.getRefreshableView().setDividerHeight(1);
        
        // Load more starts on; each reply with a split object then turns it off on the last page
        // or back on otherwise.
        mListView.setPullLoadEnabled(true);
        mListView.setScrollLoadEnabled(true);
        mListView.setPullRefreshEnabled(true);
	}
	
	@Override
	protected void initData() {
		
		mStepName = "pick";
		
		mDataManager = YKGeneral.getInstance(getActivity(), getActivity());
		
		title = getIntent().getStringExtra(EX_TITLE);
		// Read as an int, so a missing id extra yields 0 and the request sends "0".
		value = getIntent().getExtras().getInt(EX_VALUE);
		type = getIntent().getExtras().getInt(EX_TYPE);
		
		setTitle(title == null ? this.getString(R.string.title_yk_pick_default) : title);
		
		// The null checks keep one list and one adapter for the activity, so a repeated initData
		// reuses them and attaches the adapter only once.
		if(mGameBeanList == null)
			mGameBeanList = new ArrayList<YKGameListBean>();
		if(mListAdapter == null){
			mListAdapter = new YKGameListAdapter(getActivity(), this.getDefaultHandler(), YKGameListAdapter.TYPE_RANK);
			mListView.getRefreshableView().setAdapter(mListAdapter);
		}
		
		loadData(false);
	}
	
	@Override
	public void loadData() {
		loadData(false);
	}
	
	protected void loadData(final boolean loadmore){
		mDataManager.addRequestBlock(new CMSceneDataManager.RequestBlock() {

			@Override
			public void onRequestBlock() {

				mDataManager.getDataReader().setMixedSuccessListener(new CMDataReader.MixedSuccessListener() {

					@Override
					public void onSuccess(int flag, JSONObject data) {

						mList = data.optJSONArray("data");
						
						// Completes the gesture that started this load before the null check, so
						// the spinner stops even for a reply without data.
						if(loadmore)
							mListView.onPullUpRefreshComplete();
						else
							mListView.onPullDownRefreshComplete();
						
						// When the response has no data array, nothing below runs: the rows, the
						// page and the load-more flags stay as they were.
						if(mList != null)
						{
							if(!loadmore)
								mGameBeanList.clear();
							// Example: after two load mores page is 3 and the next request asks
							// for page 4; a pull down sends no page and its reply sets page back
							// to 1.
							page = loadmore ? page + 1 : 1;
							
							for(int i = 0; i < mList.length(); i++)
							{
								// Entries that CMJSONPacker cannot turn into a bean are skipped,
								// so fewer rows than array entries can appear.
								YKGameListBean bean = CMJSONPacker.parse(mList.optJSONObject(i), YKGameListBean.class);
								if(bean != null)
									mGameBeanList.add(bean);
							}
							
							mListAdapter.reload(mGameBeanList);
							mListAdapter.notifyDataSetChanged();
							
							mSplitBean = CMJSONPacker.parse(data.optJSONObject("split"), CMSplitBean.class);
							if(mSplitBean != null){
								// With cur 3 and max 3 load more turns off; with cur 2 and max 3
								// it stays on. Without a split object the flags keep their last
								// state.
								if(mSplitBean.getCur() >= mSplitBean.getMax()){
									mListView.setPullLoadEnabled(false);
									mListView.setScrollLoadEnabled(false);
								}
								else{
									mListView.setPullLoadEnabled(true);
									mListView.setScrollLoadEnabled(true);
								}
							}
						}
					}

				});

				String category = "game";

				String typename = "pid";
				
				switch(type){
				case TYPE.GENREID:
					typename = "genreid";
					break;
				case TYPE.DCID:
					typename = "dcid";
					break;
				case TYPE.PCID:
					typename = "pcid";
					break;
				case TYPE.PID:
				default:
					break;
				
				}
				
				Bundle params = new Bundle();
				params.putString("category", category);
				// The id goes out as a decimal string, e.g. type 12 and value 7 give genreid=7.
				params.putString(typename, String.valueOf(value));
				// The page advances when its reply comes, not when the request is made. The first
				// load more sends page=2; a fresh load sends no page.
				if(loadmore)
					params.putString("page", String.valueOf(page + 1));

				mDataManager.fetchData(getActivity(), "pick", params);
			}

		});
	}
	
	/**
	 * Pull down maps to a fresh load that replaces the rows, pull up to a load more that appends
	 * to them.
	 */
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
	}
	
	@Override
	public void free() {

	}
	
	@Override
	protected boolean onHandleMessage(Message message) {

		return super.onHandleMessage(message);
	}
}
