package com.evlerio.common.data.bean.common;

/**
 * Plain data row for an offer, with numeric ids and values plus text fields. It is also the parent
 * of CMOfferBean, so any list typed with this class may hold either class.
 */
public class CMOfferListBean extends CMBaseBean {
	/**
	 * The int fields default to 0 when never set, so a read of 0 cannot tell an unset value from a
	 * real zero.
	 */
	private int		ofrid;
	private int		sso;
	private int		nodeid;
	private int		point;
	/**
	 * Fee is a float, so decimal amounts such as 0.1 are held only approximately.
	 */
	private float	fee;
	private String	node;
	/**
	 * Both date strings are stored exactly as given, with no parsing or format check.
	 */
	private String	cdate;
	private String	utime;

	public int getOfrid() {
		return ofrid;
	}

	public void setOfrid(int ofrid) {
		this.ofrid = ofrid;
	}

	public int getSso() {
		return sso;
	}

	public void setSso(int sso) {
		this.sso = sso;
	}

	public int getNodeid() {
		return nodeid;
	}

	public void setNodeid(int nodeid) {
		this.nodeid = nodeid;
	}

	public int getPoint() {
		return point;
	}

	public void setPoint(int point) {
		this.point = point;
	}

	public float getFee() {
		return fee;
	}

	public void setFee(float fee) {
		this.fee = fee;
	}

	public String getNode() {
		return node;
	}

	public void setNode(String node) {
		this.node = node;
	}

	public String getCdate() {
		return cdate;
	}

	public void setCdate(String cdate) {
		this.cdate = cdate;
	}

	public String getUtime() {
		return utime;
	}

	public void setUtime(String utime) {
		this.utime = utime;
	}
}
