package com.evlerio.common.data.bean.common;

import java.util.List;

/**
 * Sale data: an integer credit plus address and tip lists of the same element types that
 * CMOfferBean uses. It extends the base bean directly rather than the offer list class. The lists
 * are kept by reference.
 */
public class CMSaleBean extends CMBaseBean {
	private int	credit;
	private List<CMAddrBean>	addrs;
	private List<CMTipBean>	tips;

	public int getCredit() {
		return credit;
	}

	public void setCredit(int credit) {
		this.credit = credit;
	}

	public List<CMAddrBean> getAddrs() {
		return addrs;
	}

	public void setAddrs(List<CMAddrBean> addrs) {
		this.addrs = addrs;
	}

	public List<CMTipBean> getTips() {
		return tips;
	}

	public void setTips(List<CMTipBean> tips) {
		this.tips = tips;
	}

}
