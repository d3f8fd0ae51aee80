/*
 * Lists one entity in short form, with its category and brand ids next to the matching display
 * strings cls and brand. Nothing ties an id to its string: setting clsid leaves cls unchanged, so
 * whoever fills the bean must set both to keep them in step. Fields start at 0 or null, and lists
 * and strings are stored exactly as passed.
 */
package com.evlerio.common.data.bean.gadget;

public class GGInstListBean {
	
	/**
	 * 实体ID
	 */
	private int iid;
	
	/**
	 * 品类ID
	 */
	private int clsid;
	
	/**
	 * 品牌ID
	 */
	private int bid;
	
	/*
	 * 实体封面
	 */
	private String cover;
	
	// 中文名称
	private String name_chs;

	// 英文名称
	private String name_en;

	// 分类
	private String cls;
	
	// 品牌
	private String brand;

	public int getIid() {
		return iid;
	}

	public void setIid(int iid) {
		this.iid = iid;
	}

	public int getClsid() {
		return clsid;
	}

	public void setClsid(int clsid) {
		this.clsid = clsid;
	}

	public int getBid() {
		return bid;
	}

	public void setBid(int bid) {
		this.bid = bid;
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

	public String getCls() {
		return cls;
	}

	public void setCls(String cls) {
		this.cls = cls;
	}

	public String getBrand() {
		return brand;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

}
