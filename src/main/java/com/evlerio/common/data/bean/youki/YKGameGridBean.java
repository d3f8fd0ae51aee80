/*
 * Read-only record of two int ids and four strings. Unlike YKGameListBean it carries did and
 * identifier, and it does not extend that class.
 */
package com.evlerio.common.data.bean.youki;

import com.evlerio.common.data.bean.common.CMBaseBean;

public class YKGameGridBean extends CMBaseBean {
	private int gid;
	private int did;
	private String cover;
	private String identifier;
	private String name_chs;
	private String title;

	public int getGid() {
		return gid;
	}

	public int getDid() {
		return did;
	}

	public String getCover() {
		return cover;
	}

	public String getIdentifier() {
		return identifier;
	}

	public String getName_chs() {
		return name_chs;
	}

	public String getTitle() {
		return title;
	}

}
