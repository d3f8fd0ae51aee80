/*
 * Groups four lists about a distributor on top of CMBaseBean: its games, its promotions, its items
 * and its offers. The lists are independent. Nothing here checks that an item or promotion belongs
 * to a listed game, and each list stays null until its setter runs.
 */
package com.evlerio.common.data.bean.youki;

import com.evlerio.common.data.bean.common.CMBaseBean;
import com.evlerio.common.data.bean.common.CMOfferListBean;

import java.util.List;

public class YKDistPromoBean extends CMBaseBean {
	
	/**
	 * 代理商提供的玩具
	 */
	private List<YKGameListBean> games;
	
	/**
	 * 代理商发布的促销
	 */
	private List<YKDistPromoListBean> promos;
	/**
	 * 代理商的商品
	 */
	private List<YKDistItemListBean> items;
	
	/**
	 * 代理商的品牌线
	 */
	private List<CMOfferListBean> offers;

	public List<YKGameListBean> getGames() {
		return games;
	}

	public void setGames(List<YKGameListBean> games) {
		this.games = games;
	}

	public List<YKDistPromoListBean> getPromos() {
		return promos;
	}

	public void setPromos(List<YKDistPromoListBean> promos) {
		this.promos = promos;
	}

	public List<YKDistItemListBean> getItems() {
		return items;
	}

	public void setItems(List<YKDistItemListBean> items) {
		this.items = items;
	}

	public List<CMOfferListBean> getOffers() {
		return offers;
	}

	public void setOffers(List<CMOfferListBean> offers) {
		this.offers = offers;
	}

}
