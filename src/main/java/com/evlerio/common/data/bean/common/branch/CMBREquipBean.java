package com.evlerio.common.data.bean.common.branch;

import java.util.List;

/**
 * Equipment detail that extends CMBREquipListBean, so it also carries the inherited eqptid and
 * title along with its own name. Its brchid and mscan, mconv and mincm strings have the same names
 * and types as in CMBRBranchBean. Its days and scans lists use the same element types as
 * CMBRScanBean.
 */
public class CMBREquipBean extends CMBREquipListBean {
	private int		brchid;
	private String	branch;
	/**
	 * A separate field from the inherited title, so setting one leaves the other unchanged.
	 */
	private String	name;
	private String	mscan;
	private String	mconv;
	private String	mincm;
	/**
	 * Both lists are stored by reference and stay null until set.
	 */
	private List<CMBRStatBean>	days;
	private List<CMBRScanListBean>	scans;

	public int getBrchid() {
		return brchid;
	}

	public void setBrchid(int brchid) {
		this.brchid = brchid;
	}

	public String getBranch() {
		return branch;
	}

	public void setBranch(String branch) {
		this.branch = branch;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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

	public List<CMBRStatBean> getDays() {
		return days;
	}

	public void setDays(List<CMBRStatBean> days) {
		this.days = days;
	}

	public List<CMBRScanListBean> getScans() {
		return scans;
	}

	public void setScans(List<CMBRScanListBean> scans) {
		this.scans = scans;
	}

}
