package com.evlerio.common.data.bean.common;

/**
 * Video URL holder with an id and two URL strings. Unlike the other beans in this package, it does
 * not extend CMBaseBean, so it has none of the base members, such as setTag.
 */
public class CMVideoUrlBean {
	private int		vdoid;
	private String	murl;
	private String	purl;

	public int getVdoid() {
		return vdoid;
	}

	public void setVdoid(int vdoid) {
		this.vdoid = vdoid;
	}

	public String getMurl() {
		return murl;
	}

	public void setMurl(String murl) {
		this.murl = murl;
	}

	public String getPurl() {
		return purl;
	}

	public void setPurl(String purl) {
		this.purl = purl;
	}

}
