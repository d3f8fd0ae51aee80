/*
 * Adds to the shared offer bean the list of models the offer covers. The list is stored by
 * reference and is null until set.
 */
package com.evlerio.common.data.bean.gadget;

import com.evlerio.common.data.bean.common.CMOfferBean;

import java.util.List;

public class GGOfferBean extends CMOfferBean {
	
	/**
	 * 销售所属的型号
	 */
	private List<GGModelListBean> models;

	public List<GGModelListBean> getModels() {
		return models;
	}

	public void setModels(List<GGModelListBean> models) {
		this.models = models;
	}
	

}
