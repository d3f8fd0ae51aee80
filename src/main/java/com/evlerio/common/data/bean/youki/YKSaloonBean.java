/*
 * Wraps one list of game video entries on top of CMBaseBean. The list is kept by reference and is
 * null until setVideos runs.
 */
package com.evlerio.common.data.bean.youki;

import com.evlerio.common.data.bean.common.CMBaseBean;

import java.util.List;

public class YKSaloonBean extends CMBaseBean {

	/**
	 * 玩具评测
	 */
	private List<YKGameVideoListBean> videos;

	public List<YKGameVideoListBean> getVideos() {
		return videos;
	}

	public void setVideos(List<YKGameVideoListBean> videos) {
		this.videos = videos;
	}

}
