package com.evlerio.common.data.bean.common.branch;

import com.evlerio.common.data.bean.common.CMBaseBean;
import com.evlerio.common.data.bean.common.CMTipBean;

import java.util.List;

/**
 * Join data pairing a phone string with a list of CMTipBean, both stored as given and null until
 * set.
 */
public class CMBRJoinBean extends CMBaseBean {
	private String phone;
	private List<CMTipBean> tips;

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public List<CMTipBean> getTips() {
		return tips;
	}

	public void setTips(List<CMTipBean> tips) {
		this.tips = tips;
	}

}
