/*
 * Holds an info row: a note, a text, a purl string and an arrow flag. The constructors route every
 * value through the setters, so a subclass that overrides a setter also changes construction.
 */
package com.evlerio.common.data.bean.common;

public class CMInfoBean extends CMBaseBean {
	private boolean arrow;
	private String	note;
	private String	text;
	private String	purl;
	
	/**
	 * The three-argument form gives the same result as calling the four-argument form with arrow
	 * set to false.
	 */
	public CMInfoBean(String note, String text, String purl) {
		setNote(note);
		setText(text);
		setPurl(purl);
		setArrow(false);
	}
	
	public CMInfoBean(String note, String text, String purl, boolean arrow) {
		setNote(note);
		setText(text);
		setPurl(purl);
		setArrow(arrow);
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getPurl() {
		return purl;
	}

	public void setPurl(String purl) {
		this.purl = purl;
	}

	public boolean isArrow() {
		return arrow;
	}

	public void setArrow(boolean arrow) {
		this.arrow = arrow;
	}

}
