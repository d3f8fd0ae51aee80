/*
 * Mutable record of a scheme, a category and a params array. setParams keeps the given array
 * itself, so later changes to that array show through getParams.
 */
package com.evlerio.common.data.bean.common;

public class CMURLBean extends CMBaseBean {
	private String scheme;
	private String category;
	private String[] params;

	public String getScheme() {
		return scheme;
	}

	public void setScheme(String scheme) {
		this.scheme = scheme;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String[] getParams() {
		return params;
	}

	public void setParams(String[] params) {
		this.params = params;
	}

}
