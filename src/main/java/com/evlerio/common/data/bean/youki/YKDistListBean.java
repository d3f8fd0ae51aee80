/*
 * Read-only record of an int did, seven strings and a float price, with getters only; rdate is
 * text, not a parsed date.
 */
package com.evlerio.common.data.bean.youki;

import com.evlerio.common.data.bean.common.CMBaseBean;

public class YKDistListBean extends CMBaseBean {
	private int did;
	private String cover;
	private String title;
	private String rdate;
	private String lang;
	private String issue;
	private String platform;
	/**
	 * Float, so a decimal price such as 19.9 is stored only approximately.
	 */
	private float price;
	private String note;

	public int getDid() {
		return did;
	}

	public String getCover() {
		return cover;
	}

	public String getTitle() {
		return title;
	}

	public String getRdate() {
		return rdate;
	}

	public String getLang() {
		return lang;
	}

	public String getIssue() {
		return issue;
	}

	public String getPlatform() {
		return platform;
	}

	public float getPrice() {
		return price;
	}

	public String getNote() {
		return note;
	}

}
