/*
 * Shows one piece of equipment: a four-row summary, a per-day list and a scan list, filled from a
 * CMBREquipBean by updateContent. The summary and day lists use CMBriefAdapter in prompt style,
 * while the scan list passes the bean's scan beans straight to CMScanListAdapter. Each adapter is
 * created on the first update and reloaded on later ones, and each list's height is reset after
 * its data changes. Row clicks arrive through BriefListener and lead to no action.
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
import com.evlerio.common.data.bean.common.branch.CMBREquipBean;
import com.evlerio.common.data.bean.common.branch.CMBRScanListBean;
import com.evlerio.common.data.bean.common.branch.CMBRStatBean;
import com.evlerio.common.scene.adapter.common.CMBriefAdapter;
import com.evlerio.common.scene.adapter.common.CMScanListAdapter;
import com.evlerio.common.scene.view.base.CMBaseActivityView;
import com.evlerio.common.util.CMUIUtils;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("rawtypes")
public class CMBREquipView extends CMBaseActivityView implements
		CMBriefAdapter.BriefListener {

	/**
	 * Summary rows: branch name, monthly scan, monthly conversion and monthly income, in that
	 * order.
	 */
	private List<CMBriefBean> mBriefBeanList;

	private CMBriefAdapter mBriefAdapter;

	private ListView mBriefListView;

	/**
	 * One row per day stat, with the date as prompt and the description as content.
	 */
	private List<CMBriefBean> mDayBeanList;

	private CMBriefAdapter mDayAdapter;

	private ListView mDayListView;

	/**
	 * Reassigned to the bean's scan list on each update, instead of being cleared and refilled
	 * like the other two lists.
	 */
	private List<CMBRScanListBean> mScanBeanList;

	private CMScanListAdapter mScanAdapter;

	private ListView mScanListView;

	public CMBREquipView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.view_cm_brch_equip, this,
				true);
		mBriefListView = (ListView) findViewById(R.id.list_brief);
		mDayListView = (ListView) findViewById(R.id.list_day);
		mScanListView = (ListView) findViewById(R.id.list_scan);
		mBriefBeanList = new ArrayList<CMBriefBean>();
		mDayBeanList = new ArrayList<CMBriefBean>();
		mScanBeanList = new ArrayList<CMBRScanListBean>();
	}

	@SuppressWarnings("unchecked")
	public void updateContent(Activity activity, CMBREquipBean bean,
			Handler handler) {
		// A null bean leaves all three lists as they were.
		if (bean == null)
			return;
		// The scan list is not cleared here because it is replaced below.
		mBriefBeanList.clear();
		mDayBeanList.clear();
		Resources res = getResources();
		mBriefBeanList.add(new CMBriefBean(res
				.getDrawable(R.drawable.ti_pencil), activity
				.getString(R.string.prompt_cm_brch_name), bean.getBranch()));
		mBriefBeanList.add(new CMBriefBean(res
				.getDrawable(R.drawable.ti_notepad), activity
				.getString(R.string.prompt_cm_brch_month_scan), bean.getMscan()));
		mBriefBeanList.add(new CMBriefBean(res
				.getDrawable(R.drawable.ti_joystick), activity
				.getString(R.string.prompt_cm_brch_month_conv), bean.getMconv()));
		mBriefBeanList.add(new CMBriefBean(res.getDrawable(R.drawable.ti_yuan),
				activity.getString(R.string.prompt_cm_brch_month_income), bean
						.getMincm()));
		// Built once; later updates reuse the first call's activity and handler.
		if (mBriefAdapter == null)
			mBriefAdapter = new CMBriefAdapter(
					activity,
					handler,
					CMBriefAdapter.TYPE_ICON_PROMPT);
		mBriefAdapter.reload(mBriefBeanList);
		mBriefAdapter.setListener(this);
		mBriefListView.setAdapter(mBriefAdapter);
		mBriefAdapter.notifyDataSetChanged();
		CMUIUtils.resetListViewHeight(mBriefListView, mBriefAdapter);
		List<CMBRStatBean> days = bean.getDays();
		// Day rows keep the order of bean.getDays(); an empty list leaves the day list with no
		// rows.
		for (int i = 0; i < days.size(); i++)
			mDayBeanList.add(new CMBriefBean(res
					.getDrawable(R.drawable.ti_calendar), days.get(i)
					.getDate(), days.get(i).getDesc()));
		if (mDayAdapter == null)
			mDayAdapter = new CMBriefAdapter(activity, handler,
					CMBriefAdapter.TYPE_ICON_PROMPT);
		mDayAdapter.reload(mDayBeanList);
		mDayAdapter.setListener(this);
		mDayListView.setAdapter(mDayAdapter);
		mDayAdapter.notifyDataSetChanged();
		CMUIUtils.resetListViewHeight(mDayListView, mDayAdapter);
		mScanBeanList = bean.getScans();
		if (mScanAdapter == null)
			mScanAdapter = new CMScanListAdapter(activity, handler);
		mScanAdapter.reload(mScanBeanList);
		mScanListView.setAdapter(mScanAdapter);
		mScanAdapter.notifyDataSetChanged();
		// The height is reset after the reload so the helper measures the new scan rows.
		CMUIUtils.resetListViewHeight(mScanListView, mScanAdapter);
	}

	@Override
	public void OnBriefClick(View view) {
	}

}
