/*
 * Read-only pair of ints, cur and max, both 0 until set.
 */
package com.evlerio.common.data.bean.common;

public class CMSplitBean extends CMBaseBean {
	private int cur;
	private int max;

	public int getCur() {
		return cur;
	}

	public int getMax() {
		return max;
	}

}
