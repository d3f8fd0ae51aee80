/*
 * Read-only record of an int mid and four strings. The price is kept as text here, unlike the
 * float prices of the youki beans.
 */
package com.evlerio.common.data.bean.gadget;

import com.evlerio.common.data.bean.common.CMBaseBean;

public class GGModelListBean extends CMBaseBean {
	private int mid;
	private String cover;
	private String title;
	private String type;
	private String price;

	public int getMid() {
		return mid;
	}

	public String getCover() {
		return cover;
	}

	public String getTitle() {
		return title;
	}

	public String getType() {
		return type;
	}

	public String getPrice() {
		return price;
	}

}
