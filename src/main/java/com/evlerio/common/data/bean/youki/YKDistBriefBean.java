/*
 * Extends YKDistListBean, so it carries whatever that list form holds plus a list of games and a
 * list of offers. Both lists stay null until their setters run and are kept by reference, not
 * copied.
 */
package com.evlerio.common.data.bean.youki;

import com.evlerio.common.data.bean.common.CMOfferListBean;

import java.util.List;

public class YKDistBriefBean extends YKDistListBean {
	
	/**
	 * 代理的玩具
	 */
	private List<YKGameListBean> games;
	
	/**
	 * 代理的品牌
	 */
	private List<CMOfferListBean> offers;
	

	public List<YKGameListBean> getGames() {
		return games;
	}

	public void setGames(List<YKGameListBean> games) {
		this.games = games;
	}

	public List<CMOfferListBean> getOffers() {
		return offers;
	}

	public void setOffers(List<CMOfferListBean> offers) {
		this.offers = offers;
	}
	

}
