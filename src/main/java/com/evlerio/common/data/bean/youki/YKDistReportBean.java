/*
 * Mutable record of six fields with plain getters and setters. The three-argument constructor sets
 * ratid, identifier and timestamp, which leaves ctime and utime null and state 0. The empty
 * constructor leaves every field at its default.
 */
package com.evlerio.common.data.bean.youki;

import com.evlerio.common.data.bean.common.CMBaseBean;

public class YKDistReportBean extends CMBaseBean {
	private int ratid;
	private String identifier;
	/**
	 * Held as text, not as a number; the constructor stores it exactly as passed.
	 */
	private String timestamp;
	private String ctime;
	private String utime;
	/**
	 * 0 from either constructor until setState is called.
	 */
	private int state;

	public YKDistReportBean() {
	}

	public YKDistReportBean(int ratid, String identifier, String timestamp) {
		this.ratid = ratid;
		this.identifier = identifier;
		this.timestamp = timestamp;
	}

	public int getRatid() {
		return ratid;
	}

	public void setRatid(int ratid) {
		this.ratid = ratid;
	}

	public String getIdentifier() {
		return identifier;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public String getCtime() {
		return ctime;
	}

	public void setCtime(String ctime) {
		this.ctime = ctime;
	}

	public String getUtime() {
		return utime;
	}

	public void setUtime(String utime) {
		this.utime = utime;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

}
