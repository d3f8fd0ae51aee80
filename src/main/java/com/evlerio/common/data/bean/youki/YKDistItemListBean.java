/*
 * Read-only record of a title, a price held as a float, so decimals such as 0.1 are not exact, and
 * a note.
 */
package com.evlerio.common.data.bean.youki;

import com.evlerio.common.data.bean.common.CMBaseBean;

public class YKDistItemListBean extends CMBaseBean {
	private String title;
	private float price;
	private String note;

	public String getTitle() {
		return title;
	}

	public float getPrice() {
		return price;
	}

	public String getNote() {
		return note;
	}

}
