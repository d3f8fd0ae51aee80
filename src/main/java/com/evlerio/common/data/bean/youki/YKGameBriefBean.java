/*
 * Read-only game detail record that extends YKGameListBean with four int ids, four strings and
 * four lists of related records (files, videos, dists, rivals). It inherits gid, cover and the
 * other list-entry fields.
 */
package com.evlerio.common.data.bean.youki;

import com.evlerio.common.data.bean.common.CMFileBean;
import com.evlerio.common.data.bean.common.CMVideoListBean;

import java.util.List;

public class YKGameBriefBean extends YKGameListBean {
	private int did;
	private int dcid;
	private int pcid;
	private int genreid;
	private String developer;
	private String publisher;
	private String language;
	private String summary;
	/**
	 * Each of the four lists is null, not empty, until it is set.
	 */
	private List<CMFileBean> files;
	private List<CMVideoListBean> videos;
	private List<YKDistListBean> dists;
	/**
	 * Holds YKGameListBean entries, the same base type that this class extends.
	 */
	private List<YKGameListBean> rivals;

	public int getDid() {
		return did;
	}

	public int getDcid() {
		return dcid;
	}

	public int getPcid() {
		return pcid;
	}

	public int getGenreid() {
		return genreid;
	}

	public String getDeveloper() {
		return developer;
	}

	public String getPublisher() {
		return publisher;
	}

	public String getLanguage() {
		return language;
	}

	public String getSummary() {
		return summary;
	}

	public List<CMFileBean> getFiles() {
		return files;
	}

	public List<CMVideoListBean> getVideos() {
		return videos;
	}

	public List<YKDistListBean> getDists() {
		return dists;
	}

	public List<YKGameListBean> getRivals() {
		return rivals;
	}

}
