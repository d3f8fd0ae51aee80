package com.evlerio.common.data.bean.common.branch;

import com.evlerio.common.data.bean.common.CMBaseBean;

/**
 * Minimal equipment row with an int id, 0 until set, and a title string. It is the element type of
 * the branch equipment list and the parent of CMBREquipBean.
 */
public class CMBREquipListBean extends CMBaseBean {
	private int		eqptid;
	private String	title;

	public int getEqptid() {
		return eqptid;
	}

	public void setEqptid(int eqptid) {
		this.eqptid = eqptid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
