/*
 * Read-only record carrying a single note string, null until set.
 */
package com.evlerio.common.data.bean.common;

public class CMTipBean extends CMBaseBean {
	private String note;

	public String getNote() {
		return note;
	}

}
