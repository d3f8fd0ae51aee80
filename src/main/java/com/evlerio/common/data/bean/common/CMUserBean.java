/*
 * Read-only record of three int and six string fields, exposed only by getters. Unset ints read 0
 * and unset strings read null, so a missing session or username shows up as null rather than an
 * empty string.
 */
package com.evlerio.common.data.bean.common;

public class CMUserBean extends CMBaseBean {
	private int uid;
	private int ust;
	private int ctp;
	private String session;
	private String username;
	private String svrip;
	private String ustate;
	private String uurl;
	private String rid;

	public int getUid() {
		return uid;
	}

	public int getUst() {
		return ust;
	}

	public int getCtp() {
		return ctp;
	}

	public String getSession() {
		return session;
	}

	public String getUsername() {
		return username;
	}

	public String getSvrip() {
		return svrip;
	}

	public String getUstate() {
		return ustate;
	}

	public String getUurl() {
		return uurl;
	}

	public String getRid() {
		return rid;
	}

}
