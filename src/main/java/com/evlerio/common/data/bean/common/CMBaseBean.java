/*
 * Base bean holding one nullable Integer tag, which is null until set.
 */
package com.evlerio.common.data.bean.common;

public class CMBaseBean {
	private Integer tag;

	public Integer getTag() {
		return tag;
	}

	public void setTag(Integer tag) {
		this.tag = tag;
	}

}
