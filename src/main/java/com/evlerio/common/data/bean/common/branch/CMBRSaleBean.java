package com.evlerio.common.data.bean.common.branch;

import com.evlerio.common.data.bean.common.CMBaseBean;
import com.evlerio.common.data.bean.common.CMOfferListBean;

import java.util.List;

/**
 * Splits offer rows into two lists, paids and waits. Both are typed as CMOfferListBean, so they
 * can also hold CMOfferBean objects, since that class extends it. The setters keep the caller's
 * list objects.
 */
public class CMBRSaleBean extends CMBaseBean {
	private List<CMOfferListBean> paids;
	private List<CMOfferListBean> waits;

	public List<CMOfferListBean> getPaids() {
		return paids;
	}

	public void setPaids(List<CMOfferListBean> paids) {
		this.paids = paids;
	}

	public List<CMOfferListBean> getWaits() {
		return waits;
	}

	public void setWaits(List<CMOfferListBean> waits) {
		this.waits = waits;
	}

}
