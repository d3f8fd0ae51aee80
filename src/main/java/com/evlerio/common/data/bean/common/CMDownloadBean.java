/*
 * Integer codes for download and availability states, grouped by tens digit: 1x waiting, 2x
 * transfer in progress or finished, 3x usable, and 4x no longer usable.
 */
package com.evlerio.common.data.bean.common;

public class CMDownloadBean extends CMBaseBean {
	public static final int STATE_WAITING = 11;			// 待下载
	public static final int STATE_DOWNLOADING = 21;		// 下载中
	public static final int STATE_DOWNLOADED = 22;		// 下载完成
	public static final int STATE_PAUSED = 23;			// 下载暂停
	public static final int STATE_AVAILABLE = 31;		// 可使用
	public static final int STATE_INSTALLED = 32;		// 已安装
	public static final int STATE_EXPIRED = 41;			// 已过期
	public static final int STATE_REMOVED = 42;			// 已删除
}
