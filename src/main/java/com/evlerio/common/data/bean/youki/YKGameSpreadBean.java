/*
 * Bundles a QR code return path with featured games and distributor promotions for one promotion
 * view. Each field is set and read as is, and the lists are not copied.
 */
package com.evlerio.common.data.bean.youki;

import com.evlerio.common.data.bean.common.CMBaseBean;

import java.util.List;

public class YKGameSpreadBean extends CMBaseBean {

	// 推广二维码的回传路径
	private String qrcode;

	/**
	 * 精选推广的玩具
	 */
	private List<YKGameListBean> games;

	// 代理商的促销活动
	private List<YKDistPromoListBean> promos;

	public String getQrcode() {
		return qrcode;
	}

	public void setQrcode(String qrcode) {
		this.qrcode = qrcode;
	}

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

}
