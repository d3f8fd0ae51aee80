package com.evlerio.common.data.bean.youki;

import com.evlerio.common.data.bean.common.CMOfferBean;

import java.util.List;

/**
 * Extends the shared offer bean with two lists, items and dists, both holding YKGameListBean
 * entries. The accessors are declared dists first, the reverse of the field order, which changes
 * nothing at runtime.
 */
public class YKOfferBean extends CMOfferBean {
	
	/**
	 * 销售的玩具
	 */
	private List<YKGameListBean> items;
	
	/**
	 * 玩具提供商
	 */
	private List<YKGameListBean> dists;

	public List<YKGameListBean> getDists() {
		return dists;
	}

	public void setDists(List<YKGameListBean> dists) {
		this.dists = dists;
	}

	public List<YKGameListBean> getItems() {
		return items;
	}

	public void setItems(List<YKGameListBean> items) {
		this.items = items;
	}

}
