/*
 * Shows a pull-to-refresh grid of games for one string id and a type from the starting intent,
 * fetched as step "pick" with form "grid". initData reads the extras, picks the adapter style,
 * builds the list and adapter once and runs a fresh load; pulling down reloads and pulling up
 * requests the next page. Each load gives the data manager a block that sets a reader listener and
 * then calls fetchData, and the reply either replaces or appends the cells. The type extra decides
 * both the category and the key that carries the id.
 */
package com.evlerio.common.scene.activity.youki;

import android.os.Bundle;
import android.os.Message;
import android.widget.GridView;

import com.evlerio.common.R;
import com.evlerio.common.data.bean.common.CMSplitBean;
import com.evlerio.common.data.bean.youki.YKGameGridBean;
import com.evlerio.common.data.helper.CMDataReader;
import com.evlerio.common.data.helper.CMJSONPacker;
import com.evlerio.common.data.manager.base.CMSceneDataManager;
import com.evlerio.common.data.manager.youki.YKGeneral;
import com.evlerio.common.lib.PullToRefresh.PullToRefreshBase;
import com.evlerio.common.lib.PullToRefresh.PullToRefreshGridView;
import com.evlerio.common.scene.activity.common.base.CMStepActivity;
import com.evlerio.common.scene.adapter.youki.YKGameGridAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class YKPickGridActivity extends CMStepActivity {

	private PullToRefreshGridView mGridView;
	
	public final static String TAG = YKPickGridActivity.class.getSimpleName();
	
	public static interface TYPE{
		public int PID = 11;
		/**
		 * SCAN has no case of its own: it and any unknown type, 0 included, use the default
		 * category "game" with key "scan".
		 */
		public int SCAN = 21;
		public int DEVICE = 22;
		public int THEME = 31;
	}
	
	private List<YKGameGridBean> mGameBeanList;
	
	private YKGameGridAdapter mGridAdapter;
	
	public final static String EX_TITLE = "title";
	public final static String EX_VALUE = "id";
	public final static String EX_TYPE = "type";
	/**
	 * Selects the adapter style; a missing or non-positive value falls back to TYPE_SQUARE.
	 */
	public final static String EX_GRID = "grid";
	
	private String title;
	private String value;
	private int type;
	private int grid;
	
	/**
	 * Page last loaded: set to 1 by a fresh reply with data and advanced by one by each load-more
	 * reply with data.
	 */
	private int page = 1;
	
	@Override
	protected void createContent() {
		
		setContentView(R.layout.activity_cm_pull_grid);
		
		setTitle(getString(R.string.title_yk_pick_default));
	}
	
	@Override
	protected void findViews() {

		mGridView = (PullToRefreshGridView)findViewById(R.id.gridview);
		mGridView.getRefreshableView().setNumColumns(getResources().getInteger(R.integer.grid_colume_count));
		mGridView.getRefreshableView().setSelector(R.drawable.trans_pic);
		// Only pull to refresh is set here; load more is switched on or off by the split object of
		// each reply.
		mGridView.setPullRefreshEnabled(true);
	}
	
	@Override
	protected void initData() {
		
		mStepName = "pick";
		
		mDataManager = YKGeneral.getInstance(getActivity(), getActivity());
		
		title = getIntent().getStringExtra(EX_TITLE);
		value = getIntent().getStringExtra(EX_VALUE);
		type = getIntent().getExtras().getInt(EX_TYPE);
		grid = getIntent().getExtras().getInt(EX_GRID);
		
		setTitle(title == null ? getString(R.string.title_yk_pick_default) : title);
		
		// The null checks keep one list and one adapter, so the grid style is fixed by the first
		// initData.
		if(mGameBeanList == null)
			mGameBeanList = new ArrayList<YKGameGridBean>();
		if(mGridAdapter == null){
			// fall back to the default grid style
			if(grid <= 0)
				grid = YKGameGridAdapter.TYPE_SQUARE;
			mGridAdapter = new YKGameGridAdapter(getActivity(), getDefaultHandler(), grid);
			mGridView.getRefreshableView().setAdapter(mGridAdapter);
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
						
						// Ends the gesture also when the response has no data array.
						if(loadmore)
							mGridView.onPullUpRefreshComplete();
						else
							mGridView.onPullDownRefreshComplete();
						
						if(mList != null)
						{
							if(!loadmore)
								mGameBeanList.clear();
							// Example: after three load mores page is 4; the next pull down sends
							// no page and its reply resets it to 1.
							page = loadmore ? page + 1 : 1;
							
							for(int i = 0; i < mList.length(); i++)
							{
								// Entries that cannot be parsed into a bean are skipped rather
								// than added as empty cells.
								YKGameGridBean bean = CMJSONPacker.parse(mList.optJSONObject(i), YKGameGridBean.class);
								if(bean != null)
									mGameBeanList.add(bean);
							}
							
							mGridAdapter.reload(mGameBeanList);
							mGridAdapter.notifyDataSetChanged();
							
							mSplitBean = CMJSONPacker.parse(data.optJSONObject("split"), CMSplitBean.class);
							if(mSplitBean != null){
								// The last page is reached when cur is at or past max, e.g. cur 5
								// and max 5 stops further load more.
								if(mSplitBean.getCur() >= mSplitBean.getMax()){
									mGridView.setPullLoadEnabled(false);
									mGridView.setScrollLoadEnabled(false);
								}
								else{
									mGridView.setPullLoadEnabled(true);
									mGridView.setScrollLoadEnabled(true);
								}
							}
						}
					}

				});

				String category = "game";

				String typename = "scan";
				
				// PID and DEVICE switch the category to "dist"; THEME keeps "game". Example: type
				// 22 with value "abc" sends category=dist and device=abc.
				switch(type){
				case TYPE.PID:
					category = "dist";
					typename = "pid";
					break;
				case TYPE.THEME:
					typename = "theme";
					break;
				case TYPE.DEVICE:
					category = "dist";
					typename = "device";
					break;
				default:
					break;
				
				}
				
				Bundle params = new Bundle();
				params.putString("category", category);
				params.putString(typename, value);
				params.putString("form", "grid");
				// The first load more sends page=2; a fresh load sends no page. The counter
				// changes only when a reply with a data array comes.
				if(loadmore)
					params.putString("page", String.valueOf(page + 1));

				mDataManager.fetchData(getActivity(), "pick", params);
			}

		});
	}
	
	protected void setListener(){
		
		// Pull down maps to a fresh load that replaces the cells, pull up to a load more that
		// appends to them.
		mGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				loadData(false);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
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
