/*
 * Builds one centred row, a spinner and a hint text, inside a frame whose outer height
 * PullToRefreshBase changes. setState is the only place that changes what the row shows: it picks
 * the hint by state and shows the spinner only while refreshing or loading. PullToRefreshBase
 * compares the pull distance with getContentSize to decide when a pull is far enough.
 */
package com.evlerio.common.lib.PullToRefresh;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 刷新的header或者加载更多的footer：一个进度圈和一行提示，内容高度固定，由PullToRefreshBase改变外层高度。
 */
public class LoadingLayout extends FrameLayout implements ILoadingLayout {

	/**
	 * The hints are read by index: 0 while pulling, 1 when release would refresh, 2 while loading,
	 * 3 when there is no more data. setState depends on this order.
	 */
	private static final String[] HEADER_HINTS = { "下拉可以刷新", "松开后刷新", "正在加载...", "" };
	private static final String[] FOOTER_HINTS = { "上拉可以加载更多", "松开后加载", "正在加载...", "没有更多数据了" };

	private final String[] mHints;
	private final int mContentSize;
	private final ProgressBar mProgressBar;
	private final TextView mHintView;
	private State mState = State.NONE;

	public LoadingLayout(Context context, boolean header) {
		super(context);
		mHints = header ? HEADER_HINTS : FOOTER_HINTS;
		// This is 60 dp in pixels. At density 2.0 it is 120 px, and the hint's left padding below,
		// a sixth of it, is 20 px.
		mContentSize = (int) (60 * getResources().getDisplayMetrics().density);

		LinearLayout content = new LinearLayout(context);
		content.setGravity(Gravity.CENTER);
		mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		mProgressBar.setVisibility(View.GONE);
		mHintView = new TextView(context);
		mHintView.setPadding(mContentSize / 6, 0, 0, 0);
		content.addView(mProgressBar);
		content.addView(mHintView);
		// 露出一部分时，header显示内容的下边，footer显示内容的上边
		addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mContentSize,
				header ? Gravity.BOTTOM : Gravity.TOP));
		// Starts in RESET, so hint 0 shows with no spinner before any pull.
		setState(State.RESET);
	}

	@Override
	public int getContentSize() {
		return mContentSize;
	}

	@Override
	public State getState() {
		return mState;
	}

	@Override
	public void onPull(float scaleOfLayout) {
	}

	@Override
	public void setState(State state) {
		mState = state;
		// The spinner shows for both REFRESHING and LOADING, and both use the loading hint.
		boolean refreshing = state == State.REFRESHING || state == State.LOADING;
		mProgressBar.setVisibility(refreshing ? View.VISIBLE : View.GONE);
		if (refreshing) {
			mHintView.setText(mHints[2]);
		} else if (state == State.RELEASE_TO_REFRESH) {
			mHintView.setText(mHints[1]);
		} else if (state == State.NO_MORE_DATA) {
			mHintView.setText(mHints[3]);
		} else {
			// Any other state, such as RESET or PULL_TO_REFRESH, falls back to hint 0.
			mHintView.setText(mHints[0]);
		}
	}
}
