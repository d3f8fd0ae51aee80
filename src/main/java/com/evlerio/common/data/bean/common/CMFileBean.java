/*
 * Mutable holder for two file URL strings, both null until set; the setters store the given value
 * with no checks.
 */
package com.evlerio.common.data.bean.common;

public class CMFileBean extends CMBaseBean {

	private String fileurl;
	private String sfileurl;

	public String getFileurl() {
		return fileurl;
	}

	public void setFileurl(String fileurl) {
		this.fileurl = fileurl;
	}

	public String getSfileurl() {
		return sfileurl;
	}

	public void setSfileurl(String sfileurl) {
		this.sfileurl = sfileurl;
	}
}
