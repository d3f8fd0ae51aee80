/*
 * Stacks a header, the refreshable view and a footer in a vertical LinearLayout; the header and
 * footer start at height 0. onInterceptTouchEvent and onTouchEvent track the finger. Once
 * startPulling picks the header or the footer as mPullingLayout, each move sets that layout's
 * height to half the finger's travel. On release, a pull past the layout's content size calls
 * startRefreshing, which holds the layout open and tells the listener; a shorter pull calls
 * resetLayout. The layout stays open in REFRESHING until the matching complete method is called.
 * Subclasses supply the view and say when it is at its top or bottom.
 */
package com.evlerio.common.lib.PullToRefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.evlerio.common.lib.PullToRefresh.ILoadingLayout.State;

/**
 * 下拉刷新和上拉加载更多的基类：竖直排列header、可刷新的View和footer。拉动时改变header或footer的高度，
 * 拉过其内容高度后松开即开始刷新，并通知OnRefreshListener。
 *
 * @param <T> 可刷新的View
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/**
	 * The listener is called on the same thread as the touch, from startRefreshing, once per
	 * refresh that starts.
	 */
	public interface OnRefreshListener<V extends View> {

		/**
		 * 下拉松手后会被调用
		 */
		void onPullDownToRefresh(final PullToRefreshBase<V> refreshView);

		/**
		 * 上拉加载或者滑动到底部时会被调用
		 */
		void onPullUpToRefresh(final PullToRefreshBase<V> refreshView);
	}

	/** 拉动的阻尼系数 */
	private static final float OFFSET_RADIO = 2.0f;

	/**
	 * The header and footer are created once in init and are compared by identity to tell which
	 * one is being pulled.
	 */
	private LoadingLayout mHeaderLayout;
	private LoadingLayout mFooterLayout;
	private T mRefreshableView;
	private OnRefreshListener<T> mRefreshListener;
	/**
	 * Pulling down is on by default; pulling up and loading on scroll are off until their setters
	 * are called.
	 */
	private boolean mPullRefreshEnabled = true;
	private boolean mPullLoadEnabled = false;
	private boolean mScrollLoadEnabled = false;
	private int mTouchSlop;
	/**
	 * The last finger Y used for deltas. It is reset when a pull starts, so the touch-slop
	 * distance never adds to the pull height.
	 */
	private float mLastMotionY;
	/** 正在拉动的layout，没有拉动时为null */
	private LoadingLayout mPullingLayout;
	/**
	 * The pull height in pixels, never negative, before the int cast in setLayoutHeight.
	 */
	private float mPullOffset;

	public PullToRefreshBase(Context context) {
		super(context);
		init(context);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * All three constructors end here, so the children exist before any touch.
	 */
	private void init(Context context) {
		setOrientation(LinearLayout.VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mHeaderLayout = new LoadingLayout(context, true);
		mFooterLayout = new LoadingLayout(context, false);
		mRefreshableView = createRefreshableView(context);
		addView(mHeaderLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		// A weight of 1 with height 0 makes the refreshable view fill whatever the header and
		// footer leave.
		addView(mRefreshableView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
		addView(mFooterLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
	}

	/**
	 * 创建可以刷新的View
	 */
	protected abstract T createRefreshableView(Context context);

	/**
	 * 是否已经到了顶部，可以下拉刷新
	 */
	protected abstract boolean isReadyForPullDown();

	/**
	 * 是否已经到了底部，可以上拉加载
	 */
	protected abstract boolean isReadyForPullUp();

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener<T> refreshListener) {
		mRefreshListener = refreshListener;
	}

	public void setPullRefreshEnabled(boolean pullRefreshEnabled) {
		mPullRefreshEnabled = pullRefreshEnabled;
	}

	public void setPullLoadEnabled(boolean pullLoadEnabled) {
		mPullLoadEnabled = pullLoadEnabled;
	}

	public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
		mScrollLoadEnabled = scrollLoadEnabled;
	}

	public boolean isPullLoadEnabled() {
		return mPullLoadEnabled;
	}

	/**
	 * 下拉刷新完成，收起header
	 */
	public void onPullDownRefreshComplete() {
		// Only a refreshing header is closed, so calling this twice, or before a refresh starts,
		// does nothing.
		if (mHeaderLayout.getState() == State.REFRESHING) {
			resetLayout(mHeaderLayout);
		}
	}

	/**
	 * 上拉加载完成，收起footer
	 */
	public void onPullUpRefreshComplete() {
		if (mFooterLayout.getState() == State.REFRESHING) {
			resetLayout(mFooterLayout);
		}
	}

	/**
	 * 显示header并开始刷新
	 *
	 * @param smoothScroll 未使用，header直接展开
	 * @param delayMillis 延迟的时间
	 */
	public void doPullRefreshing(final boolean smoothScroll, final long delayMillis) {
		// The check runs when the post fires, so a pull refresh that started during the delay is
		// not started again.
		postDelayed(new Runnable() {
			@Override
			public void run() {
				if (mHeaderLayout.getState() != State.REFRESHING) {
					startRefreshing(mHeaderLayout);
				}
			}
		}, delayMillis);
	}

	/**
	 * 列表停止滚动时由子类调用：滑动到底部时自动加载更多
	 */
	protected void onScrollStopped() {
		// Called by subclasses when scrolling stops. It starts a footer load only if scroll
		// loading is enabled, no load is already running and the view is at its bottom.
		if (mScrollLoadEnabled && mFooterLayout.getState() != State.REFRESHING && isReadyForPullUp()) {
			startRefreshing(mFooterLayout);
		}
	}

	/**
	 * 列表为空或第一项完全显示
	 */
	protected static boolean isFirstItemVisible(AbsListView view) {
		// An empty list counts as at the top, so an empty list can still be pulled.
		if (view.getCount() == 0) {
			return true;
		}
		// The first child's top must be at or below the top padding, so a first row that is partly
		// scrolled off does not count.
		return view.getFirstVisiblePosition() == 0 && view.getChildCount() > 0
				&& view.getChildAt(0).getTop() >= view.getPaddingTop();
	}

	/**
	 * 列表为空或最后一项完全显示
	 */
	protected static boolean isLastItemVisible(AbsListView view) {
		int count = view.getCount();
		if (count == 0) {
			return true;
		}
		// Same test as for the top, using the last child's bottom against the height minus the
		// bottom padding.
		return view.getLastVisiblePosition() == count - 1 && view.getChildCount() > 0
				&& view.getChildAt(view.getChildCount() - 1).getBottom() <= view.getHeight() - view.getPaddingBottom();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Interception decides who gets the touch: DOWN clears any earlier pull, and each MOVE
		// tries to start one. Once a pull starts, this returns true and the following events go to
		// onTouchEvent.
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = ev.getY();
			mPullingLayout = null;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mPullingLayout == null) {
				startPulling(ev.getY());
			}
			break;
		default:
			break;
		}
		return mPullingLayout != null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// 子View没有处理按下时，由这里接着判断拉动
			mLastMotionY = ev.getY();
			// Returning true keeps the following MOVE events coming here only while some kind of
			// pull is enabled.
			return mPullRefreshEnabled || mPullLoadEnabled;
		case MotionEvent.ACTION_MOVE:
			if (mPullingLayout == null) {
				return startPulling(ev.getY());
			}
			// mLastMotionY is advanced on every move, so deltaY is the movement since the last
			// event, not since DOWN.
			float deltaY = ev.getY() - mLastMotionY;
			mLastMotionY = ev.getY();
			if (mPullingLayout == mFooterLayout) {
				// The sign is flipped for the footer, so an upward finger grows it just as a
				// downward one grows the header.
				deltaY = -deltaY;
			}
			// Damped and clamped. Example: a 120 px downward move adds 60 px; moving back past the
			// start stops the height at 0.
			mPullOffset = Math.max(0, mPullOffset + deltaY / OFFSET_RADIO);
			int size = mPullingLayout.getContentSize();
			setLayoutHeight(mPullingLayout, (int) mPullOffset);
			mPullingLayout.onPull(Math.min(1.0f, mPullOffset / size));
			// Release is armed only beyond the content size. With a 120 px content size, an offset
			// of 120 is still PULL_TO_REFRESH and 121 is RELEASE_TO_REFRESH.
			mPullingLayout.setState(mPullOffset > size ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mPullingLayout == null) {
				return false;
			}
			// ACTION_CANCEL is treated like a lift, so an armed pull still starts refreshing when
			// the gesture is cancelled.
			if (mPullingLayout.getState() == State.RELEASE_TO_REFRESH) {
				startRefreshing(mPullingLayout);
			} else {
				resetLayout(mPullingLayout);
			}
			// Clearing mPullingLayout ends this pull, so the next gesture has to pass startPulling
			// again.
			mPullingLayout = null;
			return true;
		default:
			return false;
		}
	}

	/**
	 * 手指移动过了touch slop，并且View在顶部（底部）时，开始下拉（上拉）
	 */
	private boolean startPulling(float y) {
		// The movement is measured from the last recorded Y, which is the DOWN position until a
		// pull starts.
		float deltaY = y - mLastMotionY;
		if (Math.abs(deltaY) <= mTouchSlop) {
			return false;
		}
		// A downward move picks the header and an upward move picks the footer. Each needs its
		// kind of pull enabled, its layout not already refreshing, and the view at the matching
		// end.
		if (deltaY > 0 && mPullRefreshEnabled && mHeaderLayout.getState() != State.REFRESHING && isReadyForPullDown()) {
			mPullingLayout = mHeaderLayout;
		} else if (deltaY < 0 && mPullLoadEnabled && mFooterLayout.getState() != State.REFRESHING
				&& isReadyForPullUp()) {
			mPullingLayout = mFooterLayout;
		} else {
			return false;
		}
		// Starts the pull from here, so the slop distance already moved is not counted in the
		// height.
		mLastMotionY = y;
		mPullOffset = 0;
		return true;
	}

	private void startRefreshing(LoadingLayout layout) {
		// The layout is opened to exactly its content size before the listener runs, so the whole
		// loading row shows while the work is done.
		setLayoutHeight(layout, layout.getContentSize());
		layout.setState(State.REFRESHING);
		if (mRefreshListener != null) {
			if (layout == mHeaderLayout) {
				mRefreshListener.onPullDownToRefresh(this);
			} else {
				mRefreshListener.onPullUpToRefresh(this);
			}
		}
	}

	private void resetLayout(LoadingLayout layout) {
		// Closing the layout sets RESET, which is what lets the next pull or doPullRefreshing
		// start it again.
		setLayoutHeight(layout, 0);
		layout.setState(State.RESET);
	}

	private void setLayoutHeight(LoadingLayout layout, int height) {
		ViewGroup.LayoutParams params = layout.getLayoutParams();
		// Calling setLayoutParams again is what makes the new height take effect in layout.
		params.height = height;
		layout.setLayoutParams(params);
	}
}
