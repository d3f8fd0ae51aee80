/*
 * Carries the tile form of an entity on top of whatever CMBaseBean adds: its id, cover and Chinese
 * name. Values are stored as given, and iid reads 0 until set.
 */
package com.evlerio.common.data.bean.gadget;

import com.evlerio.common.data.bean.common.CMBaseBean;

public class GGInstGridBean extends CMBaseBean {
	
	/**
	 * 实体ID
	 */
	private int iid;
	
	// 背景封面
	private String cover;
	
	// 中文名
	private String name_chs;

	public int getIid() {
		return iid;
	}

	public void setIid(int iid) {
		this.iid = iid;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getName_chs() {
		return name_chs;
	}

	public void setName_chs(String name_chs) {
		this.name_chs = name_chs;
	}

}
