/*
 * Mutable record that extends CMDownloadBean and adds fifteen fields, each with a plain getter and
 * setter that store the value exactly as given. Nothing is validated or derived, so keeping the
 * fields consistent with each other is up to the caller.
 */
package com.evlerio.common.data.bean.youki;

import com.evlerio.common.data.bean.common.CMDownloadBean;

public class YKDistDownloadBean extends CMDownloadBean {
	private int did;
	private int gid;
	private int pid;
	private int marketid;
	private String game;
	private String cover;
	private String surl;
	/**
	 * An int, so values past 2147483647 cannot be stored, and setFilesize accepts negative values
	 * unchanged.
	 */
	private int filesize;
	private String md5;
	private String path;
	/**
	 * Kept as a string, unlike the int ids at the top of the class.
	 */
	private String downloadid;
	private String identifier;
	/**
	 * Both times are free text, and neither their format nor their order against utime is checked.
	 */
	private String ctime;
	private String utime;
	/**
	 * Plain int, 0 until setState is called; no range of valid states is enforced here.
	 */
	private int state;

	public int getDid() {
		return did;
	}

	public void setDid(int did) {
		this.did = did;
	}

	public int getGid() {
		return gid;
	}

	public void setGid(int gid) {
		this.gid = gid;
	}

	public int getPid() {
		return pid;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}

	public int getMarketid() {
		return marketid;
	}

	public void setMarketid(int marketid) {
		this.marketid = marketid;
	}

	public String getGame() {
		return game;
	}

	public void setGame(String game) {
		this.game = game;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getSurl() {
		return surl;
	}

	public void setSurl(String surl) {
		this.surl = surl;
	}

	public int getFilesize() {
		return filesize;
	}

	public void setFilesize(int filesize) {
		this.filesize = filesize;
	}

	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getDownloadid() {
		return downloadid;
	}

	public void setDownloadid(String downloadid) {
		this.downloadid = downloadid;
	}

	public String getIdentifier() {
		return identifier;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	public String getCtime() {
		return ctime;
	}

	public void setCtime(String ctime) {
		this.ctime = ctime;
	}

	public String getUtime() {
		return utime;
	}

	public void setUtime(String utime) {
		this.utime = utime;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

}
