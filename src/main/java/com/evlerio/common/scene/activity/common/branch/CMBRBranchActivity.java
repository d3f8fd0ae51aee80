/*
 * Shows the branch tally screen: a pull-to-refresh scroll view that holds a CMBRBranchView with a
 * four-cell header grid. initData picks the CMBranch data manager and calls loadData. loadData
 * queues a request block that sets success, timeout and failure listeners on the manager's data
 * reader and then fetches "branch". The first element of the reply's "data" array is parsed into
 * mBean and handed to the view, and each pull-down runs loadData again. Header taps open the scan,
 * sale and paid screens. A scan result that comes back under SCAN_RESULT goes to bind or activate,
 * and success there starts a fresh pull-down refresh.
 */
package com.evlerio.common.scene.activity.common.branch;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ScrollView;
import android.widget.Toast;

import com.evlerio.common.R;
import com.evlerio.common.data.bean.common.CMURLBean;
import com.evlerio.common.data.bean.common.branch.CMBRBranchBean;
import com.evlerio.common.data.helper.CMDataReader;
import com.evlerio.common.data.helper.CMJSONPacker;
import com.evlerio.common.data.manager.base.CMSceneDataManager;
import com.evlerio.common.data.manager.common.CMBranch;
import com.evlerio.common.lib.PullToRefresh.PullToRefreshBase;
import com.evlerio.common.lib.PullToRefresh.PullToRefreshScrollView;
import com.evlerio.common.scene.activity.common.base.CMStepActivity;
import com.evlerio.common.scene.helper.common.CMViewHelper;
import com.evlerio.common.scene.view.base.CMClickImageView;
import com.evlerio.common.scene.view.common.branch.CMBRBranchView;
import com.evlerio.common.scene.view.zbar.ZBarScanActivity;
import com.evlerio.common.util.CMURLUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class CMBRBranchActivity extends CMStepActivity implements View.OnClickListener {

	public static final String TAG = "CMBRBranchActivity";

    /**
     * Request code shared by scan() and onActivityResult; this class ignores a result that comes
     * back under any other code.
     */
    private static final int SCAN_RESULT = 1;

	/**
	 * Tags set on the first three header cells so onClick can tell them apart; the fourth cell
	 * gets no tag and no click listener.
	 */
	private static final int TAG_GRID_SCAN = 11;
	private static final int TAG_GRID_SALE = 12;
	private static final int TAG_GRID_PAID = 13;

	private PullToRefreshScrollView mScrollView;

	CMBRBranchView mBranchView;
	private View mHeaderView;
	private CMClickImageView mScanView; 
	private CMClickImageView mSaleView; 
	private CMClickImageView mPaidView; 
	private CMClickImageView mBlankView; 

	/**
	 * Replaced only when a reply has a non-null first data element; a reply without one leaves the
	 * previous bean in place.
	 */
	private CMBRBranchBean mBean;

	@Override
	protected void createContent() {
		setContentView(R.layout.activity_cm_pull_scroll);
		setTitle(getString(R.string.title_cm_brch_tally));
	}

	@Override
	protected void findViews() {

		mScrollView = (PullToRefreshScrollView) findViewById(R.id.scrollview);
		// Only pull-down is used; pull-up loading is turned off, and onPullUpToRefresh is left
		// empty to match.
		mScrollView.setPullLoadEnabled(false);

		mBranchView = new CMBRBranchView(getActivity());
        mScrollView.getRefreshableView().addView(mBranchView);

        // One drawable per header cell, in cell order list_1 to list_4; the last one is for the
        // blank cell.
        int[] resources = {R.drawable.gb_list_blue, R.drawable.gb_line_red, R.drawable.gb_rmb_purple, R.drawable.gb_blank_clear};
        mHeaderView = CMViewHelper.getHeaderGridView(getActivity(), resources);
        mHeaderView.setBackgroundResource(R.drawable.bg_list_sepl_normal);

        mScanView = (CMClickImageView) mHeaderView.findViewById(R.id.list_1);
        mSaleView = (CMClickImageView) mHeaderView.findViewById(R.id.list_2);
        mPaidView = (CMClickImageView) mHeaderView.findViewById(R.id.list_3);
        mBlankView = (CMClickImageView) mHeaderView.findViewById(R.id.list_4);
        mBranchView.addHeaderView(mHeaderView);

        mScanView.setTag(TAG_GRID_SCAN);
        mSaleView.setTag(TAG_GRID_SALE);
        mPaidView.setTag(TAG_GRID_PAID);

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void initData() {

		// mDataManager must be set before loadData runs, because the request block calls it.
		mStepName = "branch";
		mDataManager = CMBranch.getInstance(getActivity(), getActivity());
		loadData();

	}

	@Override
	public void loadData() {

		// Captured so the anonymous listener can pass the activity itself, not the listener, to
		// updateContent.
		final CMBRBranchActivity activity = this;
		mDataManager.addRequestBlock(new CMSceneDataManager.RequestBlock() {
			@Override
			public void onRequestBlock() {

				// The listeners are set inside the block and before fetchData, so they are in
				// place when this fetch's reply arrives.
				mDataManager.getDataReader().setMixedSuccessListener(new CMDataReader.MixedSuccessListener() {
					@Override
					public void onSuccess(int fetchType, JSONObject json) {

						// Every reply ends the pull-down, so the user can pull again even when it
						// carries nothing to show. Only the first element of "data" is read.
						mScrollView.onPullDownRefreshComplete();
						JSONArray array = json.optJSONArray("data");
						mData = array != null ? array.optJSONObject(0) : null;
						// A missing "data" key or an empty array leaves mData null here, and the
						// view keeps what it showed before.
						if (mData != null) {

							mBean = CMJSONPacker.parse(mData, CMBRBranchBean.class);
							if (mBean != null) {

								mBranchView.updateContent(activity, mBean, getDefaultHandler());

							}
						}

					}
				});

				mDataManager.getDataReader().setTimeoutListener(new CMDataReader.TimeoutListener() {
					@Override
					public void onTimeout() {

						if (mScrollView != null) {
						}

						// Timeout and failure only end the refresh indicator; the shown content
						// stays as it is.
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

				mDataManager.fetchData(getActivity(), "10", "branch", params, CMDataReader.CACHE.NONE);

			}
		});
	}

	@Override
	protected void setListener() {
		
		mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {

				// Each pull-down reruns the whole loadData sequence, registering the listeners
				// again before fetching.
				loadData();

			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
			}

		});

        // Only the three tagged cells get this listener, so every view that reaches onClick
        // carries an Integer tag.
        mScanView.setOnClickListener(this);
        mSaleView.setOnClickListener(this);
        mPaidView.setOnClickListener(this);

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

        // Relies on every view registered in setListener carrying an Integer tag.
        int tag = (Integer) v.getTag();
        Intent intent;

        // Each cell starts its screen with the extra "category" set to "branch"; an unknown tag
        // matches no case and starts nothing.
        switch (tag) {

            case TAG_GRID_SCAN:
                intent = new Intent(getActivity(), CMBRScanActivity.class);
                intent.putExtra("category", "branch");
                startActivity(intent);
                break;

            case TAG_GRID_SALE:
                intent = new Intent(getActivity(), CMBRSaleActivity.class);
                intent.putExtra("category", "branch");
                startActivity(intent);
                break;

            case TAG_GRID_PAID:
                intent = new Intent(getActivity(), CMBRSPaidActivity.class);
                intent.putExtra("category", "branch");
                startActivity(intent);
                break;

        }

	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case SCAN_RESULT:
                if (resultCode == RESULT_OK) {

                    // The scanner's result is read from "barcode" and trimmed before parsing, so
                    // surrounding spaces do not affect the 40-character check.
                    String barcode = data.getStringExtra("barcode").trim();

                    // A null result sends the code to the plain-id check below; a non-null one is
                    // routed by its category. For example, a 40-character code goes to activate,
                    // while a 39-character one is dropped.
                    CMURLBean beanUrl = CMURLUtils.parse(barcode);
                    if (beanUrl == null) {
                        // a plain 40-character code is taken as an equipment id
                        if (barcode.length() == 40) {
                            activate(barcode);
                        }
                        return;
                    }
                    String category = beanUrl.getCategory();

                    // Category "agent" binds and "equip" activates, each using the first URL
                    // parameter; any other category is ignored.
                    if (category.equals("agent")) {
                        bind(beanUrl.getParams()[0]);
                    } else if (category.equals("equip")) {
                        activate(beanUrl.getParams()[0]);
                    }
                }

                break;
        }

    }

    /**
     * Opens the ZBar scanner with SCAN_RESULT as the request code, so onActivityResult can route
     * the scanned code to bind or activate.
     */
    public void scan() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), ZBarScanActivity.class);
        startActivityForResult(intent, SCAN_RESULT);
    }

    /**
     * Submits a "bind" request carrying daid. On success it shows a toast and starts a pull-down
     * refresh; the refresh listener from setListener then calls loadData, so the tally reloads. On
     * failure it only shows a toast.
     */
    private void bind(final String daid) {
        mDataManager.addRequestBlock(new CMSceneDataManager.RequestBlock() {
            @Override
            public void onRequestBlock() {

                mDataManager.getDataReader().setMixedSuccessListener(new CMDataReader.MixedSuccessListener() {
                    @Override
                    public void onSuccess(int fetchType, JSONObject json) {
                        Toast.makeText(getActivity(), getString(R.string.hint_cm_agnt_bind_success), Toast.LENGTH_SHORT).show();
                        mScrollView.doPullRefreshing(true, 100);
                    }
                });

                mDataManager.getDataReader().setFailedListener(new CMDataReader.FailedListener() {
                    @Override
                    public void onFailed(JSONObject json) {
                        Toast.makeText(getActivity(), getString(R.string.hint_cm_agnt_bind_failed), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFailed() {
                    }

                });

                Bundle params = new Bundle();
                params.putString("daid", daid);
                mDataManager.submitData(getActivity(), null, "bind", params);

            }
        });
    }

    /**
     * Submits an "activate" request carrying ueid. On success it shows a toast and starts a
     * pull-down refresh, which reloads the tally through loadData. On failure it only shows a
     * toast.
     */
    private void activate(final String ueid) {
        mDataManager.addRequestBlock(new CMSceneDataManager.RequestBlock() {
            @Override
            public void onRequestBlock() {

                mDataManager.getDataReader().setMixedSuccessListener(new CMDataReader.MixedSuccessListener() {
                    @Override
                    public void onSuccess(int fetchType, JSONObject json) {
                        Toast.makeText(getActivity(), getString(R.string.hint_cm_eqpt_activate_success), Toast.LENGTH_SHORT).show();
                        mScrollView.doPullRefreshing(true, 100);
                    }
                });

                mDataManager.getDataReader().setFailedListener(new CMDataReader.FailedListener() {
                    @Override
                    public void onFailed(JSONObject json) {
                        Toast.makeText(getActivity(), getString(R.string.hint_cm_eqpt_activate_failed), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFailed() {
                    }

                });

                Bundle params = new Bundle();
                params.putString("ueid", ueid);
                mDataManager.submitData(getActivity(), null, "activate", params);

            }
        });
    }


}
