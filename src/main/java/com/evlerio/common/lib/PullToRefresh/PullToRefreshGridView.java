/*
 * Puts a GridView in the pull container. The base builds the grid once through
 * createRefreshableView and asks it whether its first or last item is fully shown before a pull
 * may start. The grid's scroll-state changes are passed to the base, which can then start loading
 * more when the bottom is reached.
 */
package com.evlerio.common.lib.PullToRefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.GridView;

/**
 * 可以下拉刷新、上拉或滑动到底部加载更多的GridView
 */
public class PullToRefreshGridView extends PullToRefreshBase<GridView> implements OnScrollListener {

	public PullToRefreshGridView(Context context) {
		super(context);
	}

	public PullToRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullToRefreshGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected GridView createRefreshableView(Context context) {
		GridView gridView = new GridView(context);
		// Registering this object means every scroll-state change of the grid reaches
		// onScrollStateChanged below.
		gridView.setOnScrollListener(this);
		return gridView;
	}

	@Override
	protected boolean isReadyForPullDown() {
		// This works on the grid, which the base created in its constructor before any touch.
		return isFirstItemVisible(getRefreshableView());
	}

	@Override
	protected boolean isReadyForPullUp() {
		return isLastItemVisible(getRefreshableView());
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Both idle and fling states call onScrollStopped, which itself checks that scroll loading
		// is on and the last item is shown; touch scrolling is ignored.
		if (scrollState == SCROLL_STATE_IDLE || scrollState == SCROLL_STATE_FLING) {
			onScrollStopped();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
