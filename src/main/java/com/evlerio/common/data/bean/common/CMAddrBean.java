/*
 * Read-only record of five fields with getters only and no constructor here, so ints start at 0
 * and strings at null.
 */
package com.evlerio.common.data.bean.common;

public class CMAddrBean extends CMBaseBean {
	private int uaid;
	private int brchid;
	private String name;
	private String phone;
	private String addr;

	public int getUaid() {
		return uaid;
	}

	public int getBrchid() {
		return brchid;
	}

	public String getName() {
		return name;
	}

	public String getPhone() {
		return phone;
	}

	public String getAddr() {
		return addr;
	}

}
