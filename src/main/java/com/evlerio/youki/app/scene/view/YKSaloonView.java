/*
 * Shows a video grid for a saloon screen. updateContent takes the video list from a YKSaloonBean,
 * loads it into one adapter that is reused across calls, and resizes the grid to fit. Unlike the
 * mall view, there is no check for an empty list and the header is never shown or hidden.
 */
package com.evlerio.youki.app.scene.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.evlerio.common.data.bean.youki.YKGameVideoListBean;
import com.evlerio.common.data.bean.youki.YKSaloonBean;
import com.evlerio.common.scene.adapter.youki.YKGameVideoGridAdapter;
import com.evlerio.common.util.CMUIUtils;
import com.evlerio.youki.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends LinearLayout directly rather than CMBaseActivityView.
 */
public class YKSaloonView extends LinearLayout {

	private LinearLayout mHeaderLayout;
	private GridView mVideoGridView;
	private List<YKGameVideoListBean> mVideoBeanList;
	private YKGameVideoGridAdapter mVideoAdapter;

	/** Constructor. */
	public YKSaloonView(Context context) {
		super(context);
		init(context);
	}

	/** Layout initialize. */
	private void init(Context context) {
		// Attaches the inflated layout to this view so the lookups below find its children.
		LayoutInflater.from(context).inflate(R.layout.view_yk_saloon, this, true);
		mHeaderLayout = (LinearLayout) findViewById(R.id.layout_header);
		mVideoGridView = (GridView) findViewById(R.id.grid_video);
		mVideoBeanList = new ArrayList<YKGameVideoListBean>();
	}

	/**
	 * Update activity view.
	 * 
	 * @param activity
	 *            Activity
	 * @param ykSaloonBean
	 *            Bean class
	 * @param handler
	 *            Handler
	 */
	public void updateContent(Activity activity, YKSaloonBean ykSaloonBean, Handler handler) {
		if (null != ykSaloonBean) {
			// The bean's list is passed to the adapter as-is, without checking for null or an
			// empty list.
			mVideoBeanList = ykSaloonBean.getVideos();
			if (null == mVideoAdapter) {
				// Created on the first call with a non-null bean, then reused, keeping the
				// activity and handler from that call.
				mVideoAdapter = new YKGameVideoGridAdapter(activity, handler, YKGameVideoGridAdapter.TYPE_VERTAICAL);
			}
			mVideoAdapter.reload(mVideoBeanList);
			mVideoGridView.setAdapter(mVideoAdapter);
			// Refreshed before the height is reset, so the resize uses the item count just loaded.
			mVideoAdapter.notifyDataSetChanged();
			// Resize GridView height.
			CMUIUtils.resetGridViewHeight(mVideoGridView, mVideoAdapter, 4);
		}
	}

}
