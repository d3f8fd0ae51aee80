package com.evlerio.common.data.bean.common.branch;

import com.evlerio.common.data.bean.common.CMBaseBean;
import com.evlerio.common.data.bean.youki.YKGameGridBean;

import java.util.List;

/**
 * Board data holding a daid string and two lists of YKGameGridBean, named pays and pres.
 */
public class CMBRBoardBean extends CMBaseBean {
	/**
	 * This field has no private modifier, so code in the same package can read or write it
	 * directly, bypassing getDaid and setDaid.
	 */
	String daid;
	private List<YKGameGridBean> pays;
	private List<YKGameGridBean> pres;

	public String getDaid() {
		return daid;
	}

	public void setDaid(String daid) {
		this.daid = daid;
	}

	public List<YKGameGridBean> getPays() {
		return pays;
	}

	public void setPays(List<YKGameGridBean> pays) {
		this.pays = pays;
	}

	public List<YKGameGridBean> getPres() {
		return pres;
	}

	public void setPres(List<YKGameGridBean> pres) {
		this.pres = pres;
	}
	
}
