/*
 * Extends the shared video list entry with the game id gid and the game's Chinese and English
 * names. gid reads 0 and the names read null until set.
 */
package com.evlerio.common.data.bean.youki;

import com.evlerio.common.data.bean.common.CMVideoListBean;

public class YKGameVideoListBean extends CMVideoListBean {
	
	/**
	 * 玩具ID
	 */
	private int gid;

	// 中文名称
	private String name_chs;

	// 英文名称
	private String name_en;

	public int getGid() {
		return gid;
	}

	public void setGid(int gid) {
		this.gid = gid;
	}

	public String getName_chs() {
		return name_chs;
	}

	public void setName_chs(String name_chs) {
		this.name_chs = name_chs;
	}

	public String getName_en() {
		return name_en;
	}

	public void setName_en(String name_en) {
		this.name_en = name_en;
	}

}
