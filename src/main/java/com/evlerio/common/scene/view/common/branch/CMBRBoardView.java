/*
 * Shows two grids of game items taken from a CMBRBoardBean, one from its pays list and one from
 * its pres list, each with its own header. updateContent treats both halves the same way. A
 * non-empty list gets a lazily built adapter, a reload, a height reset and a visible header, while
 * a null or empty list only hides the header. Both grids take their column count from one integer
 * resource, set once in init.
 */
package com.evlerio.common.scene.view.common.branch;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.evlerio.common.R;
import com.evlerio.common.data.bean.common.branch.CMBRBoardBean;
import com.evlerio.common.data.bean.youki.YKGameGridBean;
import com.evlerio.common.scene.adapter.youki.YKGameGridAdapter;
import com.evlerio.common.scene.view.base.CMBaseActivityView;
import com.evlerio.common.util.CMUIUtils;

import java.util.ArrayList;
import java.util.List;

public class CMBRBoardView extends CMBaseActivityView {

	private RelativeLayout mPayHeaderLayout;

	private RelativeLayout mPreHeaderLayout;

	/**
	 * Reassigned to the list returned by bean.getPays() on each update rather than filled in
	 * place.
	 */
	private List<YKGameGridBean> mPayGridBeanList;

	private YKGameGridAdapter mPayGridAdapter;

	private GridView mPayGridView;

	private List<YKGameGridBean> mPreGridBeanList;

	private YKGameGridAdapter mPreGridAdapter;

	private GridView mPreGridView;

	public CMBRBoardView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.view_cm_brch_board, this,
				true);
		mPayHeaderLayout = (RelativeLayout) findViewById(R.id.layout_pay_header);
		mPreHeaderLayout = (RelativeLayout) findViewById(R.id.layout_pre_header);
		mPayGridView = (GridView) findViewById(R.id.grid_pay);
		mPayGridView.setNumColumns(getResources().getInteger(
				R.integer.grid_colume_count));
		mPayGridView.setSelector(R.drawable.trans_pic);
		mPreGridView = (GridView) findViewById(R.id.grid_pre);
		mPreGridView.setNumColumns(getResources().getInteger(
				R.integer.grid_colume_count));
		mPreGridView.setSelector(R.drawable.trans_pic);
		mPayGridBeanList = new ArrayList<YKGameGridBean>();
		mPreGridBeanList = new ArrayList<YKGameGridBean>();
	}

	public void updateContent(Activity activity, CMBRBoardBean bean,
			Handler handler) {
		// A null bean leaves both grids and both headers as they were.
		if (bean == null)
			return;
		mPayGridBeanList = bean.getPays();
		// For a null or empty list only the header is hidden; the grid keeps any adapter and items
		// from an earlier update.
		if (mPayGridBeanList != null && mPayGridBeanList.size() > 0) {
			// Built once; later updates keep the first call's activity and handler.
			if (mPayGridAdapter == null)
				mPayGridAdapter = new YKGameGridAdapter(
						activity,
						handler,
						YKGameGridAdapter.TYPE_SQUARE_SPREAD);
			mPayGridAdapter.reload(mPayGridBeanList);
			mPayGridView.setAdapter(mPayGridAdapter);
			mPayGridAdapter.notifyDataSetChanged();
			// The height is reset after the data change so the helper measures the reloaded items.
			CMUIUtils.resetGridViewHeight(mPayGridView, mPayGridAdapter, 4);
			mPayHeaderLayout.setVisibility(View.VISIBLE);
		} else
			mPayHeaderLayout.setVisibility(View.GONE);
		mPreGridBeanList = bean.getPres();
		// Same steps as the pays grid, applied to the bean's pres list and its own header.
		if (mPreGridBeanList != null && mPreGridBeanList.size() > 0) {
			if (mPreGridAdapter == null)
				mPreGridAdapter = new YKGameGridAdapter(
						activity,
						handler,
						YKGameGridAdapter.TYPE_SQUARE_SPREAD);
			mPreGridAdapter.reload(mPreGridBeanList);
			mPreGridView.setAdapter(mPreGridAdapter);
			mPreGridAdapter.notifyDataSetChanged();
			CMUIUtils.resetGridViewHeight(mPreGridView, mPreGridAdapter, 4);
			mPreHeaderLayout.setVisibility(View.VISIBLE);
		} else
			mPreHeaderLayout.setVisibility(View.GONE);
	}

}
