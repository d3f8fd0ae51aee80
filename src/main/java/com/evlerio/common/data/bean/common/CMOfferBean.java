package com.evlerio.common.data.bean.common;

import java.util.List;

/**
 * Extends the offer list row with a job id and two lists. The setters keep the caller's list
 * objects, so later changes to those lists show through the getters.
 */
public class CMOfferBean extends CMOfferListBean {
	private int	jobid;
	private List<CMAddrBean>	addrs;
	private List<CMTipBean>	tips;

	public int getJobid() {
		return jobid;
	}

	public void setJobid(int jobid) {
		this.jobid = jobid;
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
