/*
 * Custom view that inflates a two-list layout and fills it from a CMBRSaleBean, with the paids in
 * one list and the waits in the other. Each updateContent call reuses the adapter made on the
 * first call, reloads it with the bean's list, attaches it again and resets the list view's
 * height. The brief-click callback has an empty body.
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

public class CMBRPaidView extends CMBaseActivityView implements
		CMBriefAdapter.BriefListener {
	private ListView mPaidListView;
	private ListView mWaitListView;
	
	private List<CMOfferListBean> mPaidBeanList;
	private List<CMOfferListBean> mWaitBeanList;
	
	private CMOfferListAdapter mWaitAdapter;
	private CMOfferListAdapter mPaidAdapter;

	public CMBRPaidView(Context context) {
		super(context);
		init(context);
	}

	/**
	 * Must run before updateContent, which dereferences both list views found here; the empty
	 * lists only hold a place until a bean arrives.
	 */
	private void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.view_cm_brch_paid, this,
				true);
		
		mPaidListView = (ListView) findViewById(R.id.list_paid);
		mWaitListView = (ListView) findViewById(R.id.list_wait);
		
		mWaitBeanList = new ArrayList<CMOfferListBean>();
		mPaidBeanList = new ArrayList<CMOfferListBean>();
	}

	/**
	 * A null bean leaves both lists as they were. Adapters are built once, with the activity and
	 * handler of the first non-null call; later arguments are not used for them.
	 */
	public void updateContent(Activity activity, CMBRSaleBean bean,
			Handler handler) {
		if (bean != null) {
			mPaidBeanList = bean.getPaids();
			if(mPaidAdapter == null) {
				mPaidAdapter = new CMOfferListAdapter(activity, handler, CMOfferListAdapter.FORM_NONE);
			}
			mPaidAdapter.reload(mPaidBeanList);
			mPaidListView.setAdapter(mPaidAdapter);
			mPaidAdapter.notifyDataSetChanged();
			// Comes after reload and notify, so the height reset sees the new rows.
			CMUIUtils.resetListViewHeight(mPaidListView, mPaidAdapter);
			
			mWaitBeanList = bean.getWaits();
			if(mWaitAdapter == null) {
				mWaitAdapter = new CMOfferListAdapter(activity, handler, CMOfferListAdapter.FORM_NONE);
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
