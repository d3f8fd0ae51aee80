/*
 * Read-only pair of strings, date and desc; the date is kept as text.
 */
package com.evlerio.common.data.bean.common.branch;

import com.evlerio.common.data.bean.common.CMBaseBean;

public class CMBRStatBean extends CMBaseBean {
	private String date;
	private String desc;

	public String getDate() {
		return date;
	}

	public String getDesc() {
		return desc;
	}

}
