/*
 * Shows one agent record in a pull-to-refresh scroll view, with a grid header of four image
 * buttons above it. initData sets the step name and the branch data manager, reads the branch ID
 * from the launching intent, then calls loadData. loadData queues a request block on the manager.
 * The block sets success, timeout and failure listeners on the manager's data reader, then fetches
 * "agent", so the listeners are set again for every fetch. The first three grid buttons open the
 * scan, sale and paid screens with category "agent". A scan result with a non-empty barcode is
 * submitted as an activation, and a successful activation starts a pull-down refresh.
 */
package com.evlerio.common.scene.activity.common.branch;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ScrollView;
import android.widget.Toast;

import com.evlerio.common.R;
import com.evlerio.common.data.bean.common.branch.CMBRAgentBean;
import com.evlerio.common.data.helper.CMDataReader;
import com.evlerio.common.data.helper.CMJSONPacker;
import com.evlerio.common.data.manager.base.CMSceneDataManager;
import com.evlerio.common.data.manager.common.CMBranch;
import com.evlerio.common.lib.PullToRefresh.PullToRefreshBase;
import com.evlerio.common.lib.PullToRefresh.PullToRefreshScrollView;
import com.evlerio.common.scene.activity.common.base.CMStepActivity;
import com.evlerio.common.scene.helper.common.CMViewHelper;
import com.evlerio.common.scene.view.base.CMClickImageView;
import com.evlerio.common.scene.view.common.branch.CMBRAgentView;
import com.evlerio.common.scene.view.zbar.ZBarScanActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public class CMBRAgentActivity extends CMStepActivity implements View.OnClickListener {
	/**
	 * LOG 标识
	 */
	public static final String TAG = "CMBRAgentActivity";
	
	/**
	 * 扫描返回结果
	 */
	private final static int SCAN_RESULT = 1;
	
	/**
	 * Intent extra key read in initData. When present, its value is forwarded unchanged in
	 * loadData as a request parameter of the same name.
	 */
	public static final String EX_DAID = "daid";// 支行ID
	
	/**
	 * Integer view tags set on the first three grid buttons in findViews; onClick switches on them
	 * to pick which screen to open.
	 */
	private static final int TAG_GRID_SCAN = 11;// 标签-扫描
	private static final int TAG_GRID_SALE  = 12;// 标签-销售
	private static final int TAG_GRID_PAID  = 13;// 标签-返利
	/**
	 * 默认布局控件
	 */
	private PullToRefreshScrollView mScrollView;// 拉动刷新控件
	private CMBRAgentView mAgentView;// 支行展示
	/*
	 * Scroll 动态部分
	 */
	private View mHeaderView;//头部
	private CMClickImageView mScanView;//按钮-扫描
	private CMClickImageView mSaleView;//按钮-销售
	private CMClickImageView mPaidView;//按钮-返利
	private CMClickImageView mBlankView;//按钮-空白
	
	/**
	 * Last agent record parsed successfully. It stays as it was when a reply has no usable data.
	 */
	private CMBRAgentBean mBean;
	/**
	 * Branch ID from the launching intent. It is null when the extra is absent, and the fetch is
	 * then sent without it.
	 */
	private String daid;
	
	@Override
	protected void createContent() {
		// Init Views
		setContentView(R.layout.activity_cm_pull_scroll);
		
		setTitle(getString(R.string.title_cm_agnt_tally));
	}

	@Override
	protected void findViews() {
		// Default
		mScrollView = (PullToRefreshScrollView) findViewById(R.id.scrollview);
		// Only pull-down refresh is used, so pull-up loading is turned off.
		mScrollView.setPullLoadEnabled(false);
		mAgentView = new CMBRAgentView(getActivity());
		// The agent view is the scroll view's content, and the grid header below is added inside
		// it rather than to the scroll view.
		mScrollView.getRefreshableView().addView(mAgentView);

		// Scroll
		int icons[] = new int[] {R.drawable.gb_list_blue, R.drawable.gb_line_red, R.drawable.gb_rmb_purple, R.drawable.gb_blank_clear};
		// Builds the header grid from the four icons; its cells are then looked up by the IDs
		// list_1 to list_4.
		mHeaderView = CMViewHelper.getHeaderGridView(getActivity(), icons);
		mHeaderView.setBackgroundResource(R.drawable.bg_list_sepl_normal);
		
		mScanView = (CMClickImageView) mHeaderView.findViewById(R.id.list_1);// 扫描
		mSaleView  = (CMClickImageView) mHeaderView.findViewById(R.id.list_2);// 销售
		mPaidView  = (CMClickImageView) mHeaderView.findViewById(R.id.list_3);// 返利
		mBlankView  = (CMClickImageView) mHeaderView.findViewById(R.id.list_4);// 空白
		
		mAgentView.addHeaderView(mHeaderView);
		
		// Set Tags
		mScanView.setTag(TAG_GRID_SCAN);
		mSaleView.setTag(TAG_GRID_SALE);
		mPaidView.setTag(TAG_GRID_PAID);
	}

	
	@Override
	public void onResume(){
		super.onResume();
		
	}
	
	@Override
	protected void initData() {
		// mStepName, mDataManager and mData are inherited from CMStepActivity. The manager must be
		// set here, before loadData uses it.
		mStepName = "agent";
		mDataManager = CMBranch.getInstance(getActivity(), getActivity());
		
		// 获取INTENT信息
		daid = getIntent().getStringExtra(EX_DAID);
		
		loadData();
	}

	@Override
	public void loadData() {
		// Keeps the activity reference because inside the anonymous listeners "this" means the
		// listener.
		final CMBRAgentActivity _this = this;
		// The listeners are set inside the block just before fetchData, so they are in place ahead
		// of the reply.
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
						// Only the first element of the "data" array is used. If the array, it or
						// the parsed bean is null, the view keeps its previous content.
						JSONArray array = response.optJSONArray("data");
						mData = array != null ? array.optJSONObject(0) : null;
						if(mData != null){
							// Parse 
							mBean = CMJSONPacker.parse(mData, CMBRAgentBean.class);
							
							if(mBean != null){
								// Update View
								mAgentView.updateContent(_this, mBean, getDefaultHandler());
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
				
				if(daid != null){
					bundle.putString(EX_DAID, daid);
				}
				
				// Requests "agent" with the bundle as parameters in PAIR cache mode; the reply
				// arrives through the listeners set above.
				mDataManager.fetchData(getActivity(), null, "agent", bundle, CMDataReader.CACHE.PAIR);
			}			
		});
	}

	@Override
	protected void setListener() {
		mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>(){
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// A pull-down reruns the whole loadData sequence, listeners included.
				loadData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				
			}
		});
		
		mScanView.setOnClickListener(this);
		mSaleView.setOnClickListener(this);
		mPaidView.setOnClickListener(this);
	}
	
	@Override
	public void free() {
		// Cancels this screen's pending requests on the manager.
		mDataManager.cancelAllRequest();
	}

	@Override
	protected boolean onHandleMessage(Message msg) {
		return super.onHandleMessage(msg);
	}

	@Override
	public void onClick(View v) {
		// The clicked view must carry an Integer tag.
		int tag = (Integer) v.getTag();
		switch (tag) {
		case TAG_GRID_SCAN:
			Intent intnetScan = new Intent(getActivity(), CMBRScanActivity.class);
			intnetScan.putExtra("category", "agent");
			startActivity(intnetScan);
			break;
		case TAG_GRID_SALE:
			Intent intnetSale = new Intent(getActivity(), CMBRSaleActivity.class);
			intnetSale.putExtra("category", "agent");
			startActivity(intnetSale);
			break;
		case TAG_GRID_PAID:
			Intent intnetPaid = new Intent(getActivity(), CMBRSPaidActivity.class);
			intnetPaid.putExtra("category", "agent");
			startActivity(intnetPaid);
			
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		switch (requestCode) {
		case SCAN_RESULT:
			if (resultCode == Activity.RESULT_OK) {
				// The barcode is trimmed first. For example, "  AB12 " becomes "AB12" and is
				// activated, while a code of only spaces becomes empty and is skipped.
				String qrcode = data.getStringExtra("barcode").trim();
				if (qrcode.length() > 0) {
					activate(qrcode);
				}
			}
			break;

		default:
			break;
		}
	}
	
	public void scan() {
		Intent intent = new Intent();
		intent.setClass(getActivity(), ZBarScanActivity.class);
		// The result returns to onActivityResult under request code SCAN_RESULT.
		startActivityForResult(intent, SCAN_RESULT);
	}
	
	/**
	 * Sends the scanned code to the server as the ueid parameter, using the same request-block
	 * pattern as loadData.
	 */
	private void activate(String ueid) {
		// Add Request Block
		mDataManager.addRequestBlock(new CMSceneDataManager.RequestBlock() {
			@Override
			public void onRequestBlock() {
				// Add Success Listener
				mDataManager.getDataReader().setMixedSuccessListener(new CMDataReader.MixedSuccessListener() {
					@Override
					public void onSuccess(int flag, JSONObject response) {
						Toast.makeText(getActivity(), getString(R.string.hint_cm_eqpt_activate_success), Toast.LENGTH_SHORT).show();
						// After the success hint, starts a pull-down refresh of the scroll view.
						mScrollView.doPullRefreshing(true, 100);
					}
				});

				// Add Failed Listener
				mDataManager.getDataReader().setFailedListener(new CMDataReader.FailedListener() {
					@Override
					public void onFailed() {
						
					}
					
					@Override
					public void onFailed(JSONObject json) {
						Toast.makeText(getActivity(), getString(R.string.hint_cm_eqpt_activate_failed), Toast.LENGTH_SHORT).show();
					}
				});
				Bundle parameters = new Bundle();
				parameters.putString("ueid", ueid);
				// Submits the activation with "10" and "activate". Replies go to the listeners set
				// just above, not to those from loadData.
				mDataManager.submitData(getActivity(), "10", "activate", parameters);
			}
		});
	}
	
}
