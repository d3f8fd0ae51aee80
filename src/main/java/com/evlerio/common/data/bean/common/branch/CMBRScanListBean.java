/*
 * Read-only record of an int cdid and four strings (cover, logo, brand, model), exposed only by
 * getters, with no setters.
 */
package com.evlerio.common.data.bean.common.branch;

import com.evlerio.common.data.bean.common.CMBaseBean;

public class CMBRScanListBean extends CMBaseBean {
	private int cdid;
	private String cover;
	private String logo;
	private String brand;
	private String model;

	public int getCdid() {
		return cdid;
	}

	public String getCover() {
		return cover;
	}

	public String getLogo() {
		return logo;
	}

	public String getBrand() {
		return brand;
	}

	public String getModel() {
		return model;
	}

}
