/*
 * Read-only record that extends CMSaleBean with an int did, two strings, a float price and an int
 * point; none of these has a setter.
 */
package com.evlerio.common.data.bean.youki;

import com.evlerio.common.data.bean.common.CMSaleBean;

public class YKSaleBean extends CMSaleBean {
	private int did;
	private String name_chs;
	private String type;
	private float price;
	private int point;

	public int getDid() {
		return did;
	}

	public String getName_chs() {
		return name_chs;
	}

	public String getType() {
		return type;
	}

	public float getPrice() {
		return price;
	}

	public int getPoint() {
		return point;
	}

}
