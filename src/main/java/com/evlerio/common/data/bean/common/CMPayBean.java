package com.evlerio.common.data.bean.common;

/**
 * Payment record holding a pay id, a float price and three strings, with no checks in any setter.
 * Price is a float, so a value like 19.99 is held only approximately. Unset strings stay null, and
 * an unset payid or price stays 0.
 */
public class CMPayBean extends CMBaseBean {
	private int		payid;
	private float	price;
	private String	tradeno;
	private String	pstring;
	private String	purl;

	public int getPayid() {
		return payid;
	}

	public void setPayid(int payid) {
		this.payid = payid;
	}

	public float getPrice() {
		return price;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	public String getTradeno() {
		return tradeno;
	}

	public void setTradeno(String tradeno) {
		this.tradeno = tradeno;
	}

	public String getPstring() {
		return pstring;
	}

	public void setPstring(String pstring) {
		this.pstring = pstring;
	}

	public String getPurl() {
		return purl;
	}

	public void setPurl(String purl) {
		this.purl = purl;
	}

}
