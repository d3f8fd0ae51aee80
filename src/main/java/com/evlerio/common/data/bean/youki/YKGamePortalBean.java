/*
 * Gathers four lists of game tiles and a map of identifier strings for a portal view on top of
 * CMBaseBean. Every field is stored by reference with no checks.
 */
package com.evlerio.common.data.bean.youki;

import com.evlerio.common.data.bean.common.CMBaseBean;

import java.util.List;
import java.util.Map;

public class YKGamePortalBean extends CMBaseBean {
	
	/**
	 * 即时玩具
	 */
	private List<YKGameGridBean> comes;
	
	/**
	 * 推荐玩具
	 */
	private List<YKGameGridBean> rcmds;
	
	/**
	 * 本期玩具
	 */
	private List<YKGameGridBean> insts;
	
	/**
	 * 下期玩具
	 */
	private List<YKGameGridBean> remvs;

	/**
	 * 添加注册信息
	 */
	private Map<String, List<String>> identifiers;

	public List<YKGameGridBean> getComes() {
		return comes;
	}

	public void setComes(List<YKGameGridBean> comes) {
		this.comes = comes;
	}

	public List<YKGameGridBean> getRcmds() {
		return rcmds;
	}

	public void setRcmds(List<YKGameGridBean> rcmds) {
		this.rcmds = rcmds;
	}

	public List<YKGameGridBean> getInsts() {
		return insts;
	}

	public void setInsts(List<YKGameGridBean> insts) {
		this.insts = insts;
	}

	public List<YKGameGridBean> getRemvs() {
		return remvs;
	}

	public void setRemvs(List<YKGameGridBean> remvs) {
		this.remvs = remvs;
	}

	/**
	 * Each key maps to a list of strings, so one key can carry several values. A null map, a
	 * missing key and an empty list are three distinct states that a reader must handle.
	 */
	public Map<String, List<String>> getIdentifiers() {
		return identifiers;
	}

	public void setIdentifiers(Map<String, List<String>> identifiers) {
		this.identifiers = identifiers;
	}
	
}
