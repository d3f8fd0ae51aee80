/*
 * Read-only record with one note string, null until set.
 */
package com.evlerio.common.data.bean.youki;

import com.evlerio.common.data.bean.common.CMBaseBean;

public class YKDistPromoListBean extends CMBaseBean {
	private String note;

	public String getNote() {
		return note;
	}

}
