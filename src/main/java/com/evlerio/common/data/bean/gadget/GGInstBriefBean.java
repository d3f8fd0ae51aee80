/*
 * Holds the detail view of one entity: its ids, price, names, text fields, and the lists of
 * related entities, files, videos, models and offers attached to it. Every field is written and
 * read only through its setter and getter, with no checks. The ints stay 0, the float stays 0.0,
 * and every reference stays null until set. Setters keep the list passed in rather than a copy, so
 * a caller who later changes that list also changes what this bean returns.
 */
package com.evlerio.common.data.bean.gadget;

import com.evlerio.common.data.bean.common.CMFileBean;
import com.evlerio.common.data.bean.common.CMOfferListBean;
import com.evlerio.common.data.bean.common.CMVideoListBean;

import java.util.List;

public class GGInstBriefBean {
	
	/**
	 * 相关玩具
	 */
	private List<GGInstListBean> rivals;
	/**
	 * 实体ID
	 */
	private int iid;
	
	/**
	 * 品牌ID
	 */
	private int bid;
	
	/**
	 * 品类ID
	 */
	private int clsid;
	
	/**
	 * 显示定价
	 */
	private float price;
	
	// 封面
	private String cover;

	// 中文名称
	private String name_chs;

	// 英文名称
	private String name_en;

	// 品牌
	private String brand;
	
	// 分类
	private String cls;
	
	/**
	 * Kept as free text; nothing here parses or checks its form.
	 */
	private String ryear;

	// 详情
	private String summary;

	// 包装型号
	private String packing;
	
	// 资讯
	private List<CMFileBean> files;
	
	/**
	 * Uses the base CMVideoListBean, so entries carry none of the game id and name fields that
	 * YKGameVideoListBean adds.
	 */
	private List<CMVideoListBean> videos;

	/**
	 * 所有型号
	 */
	private List<GGModelListBean> models;

	/**
	 * 所有销售信息
	 */
	private List<CMOfferListBean> offers;
	
	public List<GGInstListBean> getRivals() {
		return rivals;
	}

	public void setRivals(List<GGInstListBean> rivals) {
		this.rivals = rivals;
	}

	public int getIid() {
		return iid;
	}

	public void setIid(int iid) {
		this.iid = iid;
	}

	public int getBid() {
		return bid;
	}

	public void setBid(int bid) {
		this.bid = bid;
	}

	public int getClsid() {
		return clsid;
	}

	public void setClsid(int clsid) {
		this.clsid = clsid;
	}

	/**
	 * A float keeps about seven significant digits, so a price such as 19.99 is held as the
	 * nearest float and can show a tiny error after arithmetic.
	 */
	public float getPrice() {
		return price;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	/**
	 * The underscore is kept in the accessor name, so JavaBeans introspection reports the property
	 * as name_chs, the same as the field.
	 */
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

	public String getBrand() {
		return brand;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public String getCls() {
		return cls;
	}

	public void setCls(String cls) {
		this.cls = cls;
	}

	public String getRyear() {
		return ryear;
	}

	public void setRyear(String ryear) {
		this.ryear = ryear;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getPacking() {
		return packing;
	}

	public void setPacking(String packing) {
		this.packing = packing;
	}

	public List<CMFileBean> getFiles() {
		return files;
	}

	public void setFiles(List<CMFileBean> files) {
		this.files = files;
	}

	public List<CMVideoListBean> getVideos() {
		return videos;
	}

	public void setVideos(List<CMVideoListBean> videos) {
		this.videos = videos;
	}

	public List<GGModelListBean> getModels() {
		return models;
	}

	public void setModels(List<GGModelListBean> models) {
		this.models = models;
	}

	public List<CMOfferListBean> getOffers() {
		return offers;
	}

	public void setOffers(List<CMOfferListBean> offers) {
		this.offers = offers;
	}

}
