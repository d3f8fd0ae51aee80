/*
 * Read-only list entry of two ints and eight strings, available only through getters.
 * YKGameBriefBean extends it, so every field here also appears on a brief.
 */
package com.evlerio.common.data.bean.youki;

import com.evlerio.common.data.bean.common.CMBaseBean;

public class YKGameListBean extends CMBaseBean {
	private int gid;
	private int rank;
	private String cover;
	private String name_chs;
	private String name_en;
	/**
	 * rdate and ctime are text, and no date format is checked here.
	 */
	private String rdate;
	private String genre;
	private String platform;
	private String ctime;
	private String title;

	public int getGid() {
		return gid;
	}

	public int getRank() {
		return rank;
	}

	public String getCover() {
		return cover;
	}

	public String getName_chs() {
		return name_chs;
	}

	public String getName_en() {
		return name_en;
	}

	public String getRdate() {
		return rdate;
	}

	public String getGenre() {
		return genre;
	}

	public String getPlatform() {
		return platform;
	}

	public String getCtime() {
		return ctime;
	}

	public String getTitle() {
		return title;
	}

}
