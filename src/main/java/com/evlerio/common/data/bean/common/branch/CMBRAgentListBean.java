/*
 * Read-only pair of strings, daid and name; daid is held as text rather than as a number.
 */
package com.evlerio.common.data.bean.common.branch;

import com.evlerio.common.data.bean.common.CMBaseBean;

public class CMBRAgentListBean extends CMBaseBean {
	private String daid;
	private String name;

	public String getDaid() {
		return daid;
	}

	public String getName() {
		return name;
	}

}
