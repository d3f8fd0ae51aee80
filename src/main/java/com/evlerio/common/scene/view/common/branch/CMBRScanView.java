/*
 * Custom view that fills three list views from a CMBRScanBean: daily stats, monthly stats and scan
 * entries. The day and month stats are turned into calendar-icon brief rows held in lists this
 * view owns, while the scan entries are passed to their adapter as the bean's own list. Each
 * adapter is made on first use and reused on later updates, and every list view is resized after
 * its adapter is reloaded.
 */
package com.evlerio.common.scene.view.common.branch;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.evlerio.common.R;
import com.evlerio.common.data.bean.common.CMBriefBean;
import com.evlerio.common.data.bean.common.branch.CMBRScanBean;
import com.evlerio.common.data.bean.common.branch.CMBRScanListBean;
import com.evlerio.common.data.bean.common.branch.CMBRStatBean;
import com.evlerio.common.scene.adapter.common.CMBriefAdapter;
import com.evlerio.common.scene.adapter.common.CMScanListAdapter;
import com.evlerio.common.scene.view.base.CMBaseActivityView;
import com.evlerio.common.util.CMUIUtils;

import java.util.ArrayList;
import java.util.List;

public class CMBRScanView extends CMBaseActivityView implements CMBriefAdapter.BriefListener {

	private ListView mMonthListView;
	private ListView mDayListView;
	private ListView mScanListView;

	private List<CMBriefBean> mMonthBeanList;
	private List<CMBriefBean> mDayBeanList;
	private List<CMBRScanListBean> mScanBeanList;

	private CMBriefAdapter mDayAdapter;
	private CMBriefAdapter mMonthAdapter;
	private CMScanListAdapter mScanAdapter;

	public CMBRScanView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.view_cm_brch_scan, this,
				true);

		mDayListView = (ListView) findViewById(R.id.list_day);
		mMonthListView = (ListView) findViewById(R.id.list_month);
		mScanListView = (ListView) findViewById(R.id.list_scan);

		mMonthBeanList = new ArrayList<CMBriefBean>();
		mDayBeanList = new ArrayList<CMBriefBean>();
		mScanBeanList = new ArrayList<CMBRScanListBean>();
	}

	/**
	 * A null bean leaves all three lists untouched. The activity and handler are only used when
	 * the adapters are first created.
	 */
	public void updateContent(Activity activity, CMBRScanBean bean,
			Handler handler) {
		if (bean != null) {
			// Clearing first stops repeated updates from appending duplicate rows to the same
			// lists.
			mDayBeanList.clear();
			mMonthBeanList.clear();
			List<CMBRStatBean> days;
			List<CMBRStatBean> months;
			Resources res = getResources();

			days = bean.getDays();
			// Each stat becomes one row with the calendar icon, its date and its description, so
			// three days give three rows.
			for (int i = 0; i < days.size(); i++) {
				mDayBeanList.add(new CMBriefBean(res
						.getDrawable(R.drawable.ti_calendar), days.get(i)
						.getDate(), days.get(i).getDesc()));
			}

			if (mDayAdapter == null) {
				mDayAdapter = new CMBriefAdapter(activity, handler, CMBriefAdapter.TYPE_ICON_PROMPT);
			}

			mDayAdapter.reload(mDayBeanList);
			// Row clicks from the day list go to OnBriefClick on this view.
			mDayAdapter.setListener(this);
			mDayListView.setAdapter(mDayAdapter);
			mDayAdapter.notifyDataSetChanged();
			CMUIUtils.resetListViewHeight(mDayListView, mDayAdapter);

			months = bean.getMonths();
			for (int i = 0; i < months.size(); i++) {
				mMonthBeanList.add(new CMBriefBean(res
						.getDrawable(R.drawable.ti_calendar), months.get(i)
						.getDate(), months.get(i).getDesc()));
			}

			if (mMonthAdapter == null) {
				mMonthAdapter = new CMBriefAdapter(activity, handler, CMBriefAdapter.TYPE_ICON_PROMPT);
			}
			mMonthAdapter.reload(mMonthBeanList);
			mMonthAdapter.setListener(this);
			mMonthListView.setAdapter(mMonthAdapter);
			mMonthAdapter.notifyDataSetChanged();
			CMUIUtils.resetListViewHeight(mMonthListView, mMonthAdapter);

			// Unlike the day and month rows, the scan list is taken from the bean as is and not
			// copied.
			mScanBeanList = bean.getScans();
			if (mScanAdapter == null) {
				mScanAdapter = new CMScanListAdapter(activity, handler);
			}
			mScanAdapter.reload(mScanBeanList);
			mScanListView.setAdapter(mScanAdapter);
			mScanAdapter.notifyDataSetChanged();
			CMUIUtils.resetListViewHeight(mScanListView, mScanAdapter);
		}

	}

	@Override
	public void OnBriefClick(View v) {

	}
}
