/*
 * Read-only record of three ints (vdoid, min, sec) and two strings (subject, cover), exposed only
 * through getters.
 */
package com.evlerio.common.data.bean.common;

public class CMVideoListBean extends CMBaseBean {
	private int vdoid;
	private int min;
	private int sec;
	private String subject;
	private String cover;

	public int getVdoid() {
		return vdoid;
	}

	public int getMin() {
		return min;
	}

	public int getSec() {
		return sec;
	}

	public String getSubject() {
		return subject;
	}

	public String getCover() {
		return cover;
	}

}
