/*
 * Custom view that shows a CMBRSaleBean in two list views, with the paids in one and the waits in
 * the other, inside its own inflated layout. updateContent builds each list's adapter on first
 * use, then reloads it, sets it on its list view and resizes that view to the new rows. Brief
 * clicks reach an empty handler.
 */
package com.evlerio.common.scene.view.common.branch;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.evlerio.common.R;
import com.evlerio.common.data.bean.common.CMOfferListBean;
import com.evlerio.common.data.bean.common.branch.CMBRSaleBean;
import com.evlerio.common.scene.adapter.common.CMBriefAdapter;
import com.evlerio.common.scene.adapter.common.CMOfferListAdapter;
import com.evlerio.common.scene.view.base.CMBaseActivityView;
import com.evlerio.common.util.CMUIUtils;

import java.util.ArrayList;
import java.util.List;

public class CMBRSaleView extends CMBaseActivityView implements CMBriefAdapter.BriefListener {
	private ListView mPaidListView;

	private ListView mWaitListView;

	private List<CMOfferListBean> mPaidBeanList;

	private List<CMOfferListBean> mWaitBeanList;

	private CMOfferListAdapter mWaitAdapter;

	private CMOfferListAdapter mPaidAdapter;

	public CMBRSaleView(Context context) {
		super(context);
		init(context);
	}

	/**
	 * Called from the constructor; updateContent relies on both list views being found here.
	 */
	private void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.view_cm_brch_sale, this,
				true);

		mPaidListView = (ListView) findViewById(R.id.list_paid);
		mWaitListView = (ListView) findViewById(R.id.list_wait);

		mWaitBeanList = new ArrayList<CMOfferListBean>();
		mPaidBeanList = new ArrayList<CMOfferListBean>();
	}

	/**
	 * Does nothing for a null bean. The activity and handler only matter on the first non-null
	 * call, which creates the two adapters; later calls keep those adapters.
	 */
	public void updateContent(Activity activity, CMBRSaleBean bean,
			Handler handler) {
		if (bean != null) {
			mPaidBeanList = bean.getPaids();
			if (mPaidAdapter == null) {
				mPaidAdapter = new CMOfferListAdapter(activity, handler,
						CMOfferListAdapter.FORM_NONE);
			}
			mPaidAdapter.reload(mPaidBeanList);
			mPaidListView.setAdapter(mPaidAdapter);
			mPaidAdapter.notifyDataSetChanged();
			CMUIUtils.resetListViewHeight(mPaidListView, mPaidAdapter);

			// Follows the same reload, attach, notify and resize order as the paid list above.
			mWaitBeanList = bean.getWaits();
			if (mWaitAdapter == null) {
				mWaitAdapter = new CMOfferListAdapter(activity, handler,
						CMOfferListAdapter.FORM_NONE);
			}
			mWaitAdapter.reload(mWaitBeanList);
			mWaitListView.setAdapter(mWaitAdapter);
			mWaitAdapter.notifyDataSetChanged();
			CMUIUtils.resetListViewHeight(mWaitListView, mWaitAdapter);
		}
	}

	@Override
	public void OnBriefClick(View v) {

	}

}
