/*
 * Read-only record of one phone string, used as the element type of the CMBRAgentBean roles list.
 */
package com.evlerio.common.data.bean.common.branch;

import com.evlerio.common.data.bean.common.CMBaseBean;

public class CMBRRoleListBean extends CMBaseBean {
	private String phone;

	public String getPhone() {
		return phone;
	}

}
