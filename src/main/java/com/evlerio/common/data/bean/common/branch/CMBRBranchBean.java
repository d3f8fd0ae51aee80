package com.evlerio.common.data.bean.common.branch;

import com.evlerio.common.data.bean.common.CMBaseBean;

import java.util.List;

/**
 * Branch detail record: an id, location and contact strings, five m-prefixed figures, a draw
 * string, and three lists of role, agent and equipment rows. Every setter stores its argument as
 * given. The lists are held by reference, so a caller that changes a list after passing it also
 * changes this bean's contents. Unset strings and lists stay null, and brchid stays 0 until set.
 */
public class CMBRBranchBean extends CMBaseBean {
	private int		brchid;
	private String	prov;
	private String	city;
	private String	name;
	private String	addr;
	private String	phone;
	/**
	 * These five values are Strings, not numbers, so any arithmetic or sorting on them needs a
	 * parse by the caller first.
	 */
	private String	mscan;
	private String	mconv;
	private String	mincm;
	private String	msale;
	private String	mpaid;
	private String	draw;
	private List<CMBRRoleListBean>	roles;
	private List<CMBRAgentListBean>	agnts;
	/**
	 * Holds CMBREquipListBean rows. CMBREquipBean extends that class, so full equipment detail
	 * objects also fit in this list.
	 */
	private List<CMBREquipListBean>	eqpts;

	public int getBrchid() {
		return brchid;
	}

	public void setBrchid(int brchid) {
		this.brchid = brchid;
	}

	public String getProv() {
		return prov;
	}

	public void setProv(String prov) {
		this.prov = prov;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getMscan() {
		return mscan;
	}

	public void setMscan(String mscan) {
		this.mscan = mscan;
	}

	public String getMconv() {
		return mconv;
	}

	public void setMconv(String mconv) {
		this.mconv = mconv;
	}

	public String getMincm() {
		return mincm;
	}

	public void setMincm(String mincm) {
		this.mincm = mincm;
	}

	public String getMsale() {
		return msale;
	}

	public void setMsale(String msale) {
		this.msale = msale;
	}

	public String getMpaid() {
		return mpaid;
	}

	public void setMpaid(String mpaid) {
		this.mpaid = mpaid;
	}

	public String getDraw() {
		return draw;
	}

	public void setDraw(String draw) {
		this.draw = draw;
	}

	public List<CMBRRoleListBean> getRoles() {
		return roles;
	}

	public void setRoles(List<CMBRRoleListBean> roles) {
		this.roles = roles;
	}

	public List<CMBRAgentListBean> getAgnts() {
		return agnts;
	}

	public void setAgnts(List<CMBRAgentListBean> agnts) {
		this.agnts = agnts;
	}

	public List<CMBREquipListBean> getEqpts() {
		return eqpts;
	}

	public void setEqpts(List<CMBREquipListBean> eqpts) {
		this.eqpts = eqpts;
	}

}
