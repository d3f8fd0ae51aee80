/*
 * Read-only record of the logo, brand, model, os and osver strings; each field is null until
 * filled, as there are no setters.
 */
package com.evlerio.common.data.bean.common;

public class CMDeviceListBean extends CMBaseBean {
	private String logo;
	private String brand;
	private String model;
	private String os;
	private String osver;

	public String getLogo() {
		return logo;
	}

	public String getBrand() {
		return brand;
	}

	public String getModel() {
		return model;
	}

	public String getOs() {
		return os;
	}

	public String getOsver() {
		return osver;
	}

}
