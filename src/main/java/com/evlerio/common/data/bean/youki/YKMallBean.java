/*
 * Holds four independent lists of game tiles for a mall view on top of CMBaseBean. Each list is
 * kept by reference and is null until its setter runs.
 */
package com.evlerio.common.data.bean.youki;

import com.evlerio.common.data.bean.common.CMBaseBean;

import java.util.List;

public class YKMallBean extends CMBaseBean {

	/**
	 * Has the same element type as buys, news and hots, so a tile can move between these lists
	 * without conversion.
	 */
	private List<YKGameGridBean> pays;

	/**
	 * 抢单
	 */
	private List<YKGameGridBean> buys;
	
	/**
	 * 新品
	 */
	private List<YKGameGridBean> news;
	
	/**
	 * 热门
	 */
	private List<YKGameGridBean> hots;

	public List<YKGameGridBean> getPays() {
		return pays;
	}

	public void setPays(List<YKGameGridBean> pays) {
		this.pays = pays;
	}

	public List<YKGameGridBean> getBuys() {
		return buys;
	}

	public void setBuys(List<YKGameGridBean> buys) {
		this.buys = buys;
	}

	public List<YKGameGridBean> getNews() {
		return news;
	}

	public void setNews(List<YKGameGridBean> news) {
		this.news = news;
	}

	public List<YKGameGridBean> getHots() {
		return hots;
	}

	public void setHots(List<YKGameGridBean> hots) {
		this.hots = hots;
	}

}
