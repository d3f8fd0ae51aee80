/*
 * Extends the shared sale bean with the sold entity's id, cover, names, a tip string and its model
 * list. Each accessor is a bare read or write with no checks, so iid is 0 and the rest are null
 * until set.
 */
package com.evlerio.common.data.bean.gadget;

import com.evlerio.common.data.bean.common.CMSaleBean;

import java.util.List;

public class GGSaleBean extends CMSaleBean {
	
	/**
	 * 实体ID
	 */
	private int iid;
	
	private String cover;
	
	// 中文名称
	private String name_chs;

	// 英文名称
	private String name_en;
	
	// 性Tip
	private String tip;
	
	// 所属型号清单
	private List<GGModelListBean> models;

	public int getIid() {
		return iid;
	}

	public void setIid(int iid) {
		this.iid = iid;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getName_chs() {
		return name_chs;
	}

	public void setName_chs(String name_chs) {
		this.name_chs = name_chs;
	}

	public String getName_en() {
		return name_en;
	}

	public void setName_en(String name_en) {
		this.name_en = name_en;
	}

	public String getTip() {
		return tip;
	}

	public void setTip(String tip) {
		this.tip = tip;
	}

	/**
	 * Returns the very list given to setModels, so changes the caller makes to that list
	 * afterwards show through here.
	 */
	public List<GGModelListBean> getModels() {
		return models;
	}

	public void setModels(List<GGModelListBean> models) {
		this.models = models;
	}

}
