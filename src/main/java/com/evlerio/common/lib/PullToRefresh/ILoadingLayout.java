package com.evlerio.common.lib.PullToRefresh;

/**
 * 下拉刷新和底部加载更多的公用接口。仅当定义了自己的刷新或者加载更多header或者footer时，才需要实现此接口。
 * 
 */
public interface ILoadingLayout {

	/**
	 * The states a header or footer moves through while it is pulled; each change arrives through
	 * setState and the current one is reported by getState.
	 */
	public enum State {
		/**
		 * 什么都不做. The view is currently in its default state.
		 */
		NONE,

		/**
		 * 复原至刚开始的状态. 当刷新完成或者reset()被调用时出现状态为RESET，表明此View重新回到默认的状态。 The view is now in its default state and ready to be
		 * used again
		 */
		RESET,

		/**
		 * 下拉到刷新. 状态为PULL_TO_REFRESH表明此View正在被下拉，当然，也就是没有到达改变箭头方向的高度。 The header/footer is currently being pulled by the user, but
		 * has not been pulled high enough to begin the refreshing state. Clicking on the header/footer now will smoothly scroll
		 * back to the RESET state.
		 */
		PULL_TO_REFRESH,

		/**
		 * 释放完成刷新 状态为RELEASE_TO_REFRESH表示此View已经被完全下拉到可以刷新，当向上复原时，箭头会反向。 The header/footer is currently being pulled by the user, and has
		 * been pulled high enough that if they release the event it will begin the refreshing state.
		 */
		RELEASE_TO_REFRESH,

		/**
		 * 正在刷新 状态为REFRESHING表示此时正在加载数据。 The list is currently refreshing. The header/footer is currently visible and locked into
		 * place.
		 */
		REFRESHING,

		/**
		 * 这个标志已经被弃用了，使用{@link #REFRESHING}，替代它吧。
		 */
		@Deprecated
		LOADING,
		
		/**
		 * 没有更多数据 状态为NO_MORE_DATA表示已经没有更多数据可加载。 There is nothing more to load.
		 */
		NO_MORE_DATA,
	}

	/**
	 * 布局View的实际大小。可能是宽度、长度，由它的方向决定
	 * 
	 * @return - 实际尺寸
	 */
	public int getContentSize();

	/**
	 * 获取当前状态
	 * 
	 * @return - 当前状态
	 */
	public State getState();

	/**
	 * 当用户经过一个事件，可以改变显示
	 * 
	 * @param scaleOfLayout
	 *            - 一个浮点数，从0.0f至1.0f
	 */
	public void onPull(float scaleOfLayout);

	/**
	 * 设置View的新状态。当状态为{@link State#REFRESHING} 或者
	 * {@link State#RESET}切换时，设置文本或者显示/隐藏
	 * 
	 * @param state
	 *            - New State
	 */
	public void setState(State state);
}
