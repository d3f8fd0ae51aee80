package com.evlerio.common.data.bean.common.branch;

import com.evlerio.common.data.bean.common.CMBaseBean;

import java.util.List;

/**
 * Scan statistics: two CMBRStatBean lists, days and months, plus a list of scan rows. Days and
 * scans use the same element types as the matching fields of CMBREquipBean. All three lists are
 * stored by reference and stay null until set.
 */
public class CMBRScanBean extends CMBaseBean {
	private List<CMBRStatBean> days;
	private List<CMBRStatBean> months;
	private List<CMBRScanListBean> scans;

	public List<CMBRStatBean> getDays() {
		return days;
	}

	public void setDays(List<CMBRStatBean> days) {
		this.days = days;
	}

	public List<CMBRStatBean> getMonths() {
		return months;
	}

	public void setMonths(List<CMBRStatBean> months) {
		this.months = months;
	}

	public List<CMBRScanListBean> getScans() {
		return scans;
	}

	public void setScans(List<CMBRScanListBean> scans) {
		this.scans = scans;
	}

}
