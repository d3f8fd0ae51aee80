/*
 * Shows a mall screen with four sections of game grids (pay, buy, new, hot), each with its own
 * header, grid, data list and adapter. The constructor inflates the layout and sets up the four
 * grids with a shared column count and selector. Each call to updateContent fills the sections
 * from a YKMallBean, one after another and in the same way. A section whose list is null or empty
 * has its header hidden. Otherwise its adapter is created once and then reused, gets the new list,
 * and the grid is resized to fit the new items.
 */
package com.evlerio.youki.app.scene.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.evlerio.common.data.bean.youki.YKGameGridBean;
import com.evlerio.common.data.bean.youki.YKMallBean;
import com.evlerio.common.scene.adapter.youki.YKGameGridAdapter;
import com.evlerio.common.scene.view.base.CMBaseActivityView;
import com.evlerio.common.util.CMUIUtils;
import com.evlerio.youki.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends CMBaseActivityView, so the activity that owns this view passes in new data through
 * updateContent.
 */
public class YKMallView extends CMBaseActivityView {

	/**
	 * Section headers, shown when their section has items and hidden when it has none.
	 */
	private RelativeLayout mPayHeaderLayout;
	private RelativeLayout mBuyHeaderLayout;
	private RelativeLayout mNewHeaderLayout;
	private RelativeLayout mHotHeaderLayout;
	/**
	 * Grids set up in init and given an adapter in updateContent.
	 */
	private GridView mPayGridView;
	private GridView mBuyGridView;
	private GridView mNewGridView;
	private GridView mHotGridView;
	/**
	 * These start as empty lists but are replaced on each update by the lists the bean returns, so
	 * they may become null.
	 */
	private List<YKGameGridBean> mPayGridBeanList;
	private List<YKGameGridBean> mBuyGridBeanList;
	private List<YKGameGridBean> mNewGridBeanList;
	private List<YKGameGridBean> mHotGridBeanList;
	/**
	 * Null until the first update that gives their section items, then kept, so later updates
	 * reuse the activity and handler from that first call.
	 */
	private YKGameGridAdapter mPayGridAdapter;
	private YKGameGridAdapter mBuyGridAdapter;
	private YKGameGridAdapter mNewGridAdapter;
	private YKGameGridAdapter mHotGridAdapter;

	/** Constructor. */
	public YKMallView(Context context) {
		super(context);
		// Runs after super so the inflated children exist before any field is read.
		init(context);
	}

	/** Layout initialize. */
	private void init(Context context) {
		// Passing this as root with attach true adds the layout's children to this view, so the
		// findViewById calls below look inside it.
		LayoutInflater.from(context).inflate(R.layout.view_yk_mall, this, true);
		mPayHeaderLayout = (RelativeLayout) findViewById(R.id.layout_pay_header);
		mBuyHeaderLayout = (RelativeLayout) findViewById(R.id.layout_buy_header);
		mNewHeaderLayout = (RelativeLayout) findViewById(R.id.layout_new_header);
		mHotHeaderLayout = (RelativeLayout) findViewById(R.id.layout_hot_header);
		mPayGridView = (GridView) findViewById(R.id.grid_pay);
		// All four grids read their column count from the same integer resource.
		mPayGridView.setNumColumns(getResources().getInteger(R.integer.grid_colume_count));
		// Uses the same drawable as each grid's selector.
		mPayGridView.setSelector(R.drawable.trans_pic);
		mBuyGridView = (GridView) findViewById(R.id.grid_buy);
		mBuyGridView.setNumColumns(getResources().getInteger(R.integer.grid_colume_count));
		mBuyGridView.setSelector(R.drawable.trans_pic);
		mNewGridView = (GridView) findViewById(R.id.grid_new);
		mNewGridView.setNumColumns(getResources().getInteger(R.integer.grid_colume_count));
		mNewGridView.setSelector(R.drawable.trans_pic);
		mHotGridView = (GridView) findViewById(R.id.grid_hot);
		mHotGridView.setNumColumns(getResources().getInteger(R.integer.grid_colume_count));
		mHotGridView.setSelector(R.drawable.trans_pic);
		mPayGridBeanList = new ArrayList<YKGameGridBean>();
		mBuyGridBeanList = new ArrayList<YKGameGridBean>();
		mNewGridBeanList = new ArrayList<YKGameGridBean>();
		mHotGridBeanList = new ArrayList<YKGameGridBean>();
	}

	/**
	 * Update activity view.
	 * 
	 * @param activity
	 *            Activity
	 * @param ykMallBean
	 *            Bean class
	 * @param handler
	 *            Handler
	 */
	public void updateContent(Activity activity, YKMallBean ykMallBean, Handler handler) {
		// A null bean leaves every section as it was.
		if (null != ykMallBean) {
			mPayGridBeanList = ykMallBean.getPays();
			// A null or empty list only reaches the else branch, which hides the header.
			if (null != mPayGridBeanList && mPayGridBeanList.size() > 0) {
				if (null == mPayGridAdapter) {
					// The pay section is the only one built with TYPE_SQUARE_PROMO; the other
					// three use TYPE_VERT_DIST.
					mPayGridAdapter = new YKGameGridAdapter(activity, handler, YKGameGridAdapter.TYPE_SQUARE_PROMO);
				}
				mPayGridAdapter.reload(mPayGridBeanList);
				// The adapter is set again on every update, even when the grid already holds this
				// same instance.
				mPayGridView.setAdapter(mPayGridAdapter);
				mPayGridAdapter.notifyDataSetChanged();
				// Resize GridView height.
				CMUIUtils.resetGridViewHeight(mPayGridView, mPayGridAdapter, 4);
				mPayHeaderLayout.setVisibility(View.VISIBLE);
			} else {
				mPayHeaderLayout.setVisibility(View.GONE);
			}
			// The buy section follows the same steps as the pay section.
			mBuyGridBeanList = ykMallBean.getBuys();
			if (null != mBuyGridBeanList && mBuyGridBeanList.size() > 0) {
				if (null == mBuyGridAdapter) {
					mBuyGridAdapter = new YKGameGridAdapter(activity, handler, YKGameGridAdapter.TYPE_VERT_DIST);
				}
				mBuyGridAdapter.reload(mBuyGridBeanList);
				mBuyGridView.setAdapter(mBuyGridAdapter);
				mBuyGridAdapter.notifyDataSetChanged();
				// Resize GridView height.
				CMUIUtils.resetGridViewHeight(mBuyGridView, mBuyGridAdapter, 4);
				mBuyHeaderLayout.setVisibility(View.VISIBLE);
			} else {
				mBuyHeaderLayout.setVisibility(View.GONE);
			}
			// The new section follows the same steps, again with TYPE_VERT_DIST.
			mNewGridBeanList = ykMallBean.getNews();
			if (null != mNewGridBeanList && mNewGridBeanList.size() > 0) {
				if (null == mNewGridAdapter) {
					mNewGridAdapter = new YKGameGridAdapter(activity, handler, YKGameGridAdapter.TYPE_VERT_DIST);
				}
				mNewGridAdapter.reload(mNewGridBeanList);
				mNewGridView.setAdapter(mNewGridAdapter);
				mNewGridAdapter.notifyDataSetChanged();
				// Resize GridView height.
				CMUIUtils.resetGridViewHeight(mNewGridView, mNewGridAdapter, 4);
				mNewHeaderLayout.setVisibility(View.VISIBLE);
			} else {
				mNewHeaderLayout.setVisibility(View.GONE);
			}
			// The hot section follows the same steps; it is filled last.
			mHotGridBeanList = ykMallBean.getHots();
			if (null != mHotGridBeanList && mHotGridBeanList.size() > 0) {
				if (null == mHotGridAdapter) {
					mHotGridAdapter = new YKGameGridAdapter(activity, handler, YKGameGridAdapter.TYPE_VERT_DIST);
				}
				mHotGridAdapter.reload(mHotGridBeanList);
				mHotGridView.setAdapter(mHotGridAdapter);
				mHotGridAdapter.notifyDataSetChanged();
				// Resize GridView height.
				CMUIUtils.resetGridViewHeight(mHotGridView, mHotGridAdapter, 4);
				mHotHeaderLayout.setVisibility(View.VISIBLE);
			} else {
				mHotHeaderLayout.setVisibility(View.GONE);
			}
		}
	}

}
