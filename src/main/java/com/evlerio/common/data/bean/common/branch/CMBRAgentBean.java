/*
 * Read-only record of seven strings plus a list of role records, each a CMBRRoleListBean that
 * carries one phone.
 */
package com.evlerio.common.data.bean.common.branch;

import com.evlerio.common.data.bean.common.CMBaseBean;

import java.util.List;

public class CMBRAgentBean extends CMBaseBean {
	private String name;
	private String city;
	private String rname;
	private String phone;
	private String mpaid;
	private String msale;
	private String qrcode;
	/**
	 * Null, not empty, until set, so it has to be checked before iterating.
	 */
	private List<CMBRRoleListBean> roles;

	public String getName() {
		return name;
	}

	public String getCity() {
		return city;
	}

	public String getRname() {
		return rname;
	}

	public String getPhone() {
		return phone;
	}

	public String getMpaid() {
		return mpaid;
	}

	public String getMsale() {
		return msale;
	}

	public String getQrcode() {
		return qrcode;
	}

	public List<CMBRRoleListBean> getRoles() {
		return roles;
	}

}
