package com.evlerio.common.data.bean.common;

import android.graphics.drawable.Drawable;

/**
 * Holds a menu row: an icon Drawable, a title and an arrow flag, all stored by reference through
 * the setters. Among the three constructors, only one also passes a tag to the base class.
 */
public class CMMenuBean extends CMBaseBean {
	private boolean arrow;
	private Drawable icon;
	private String title;

	/**
	 * Leaves the arrow flag false and does not call setTag.
	 */
	public CMMenuBean(Drawable icon, String title) {
		setIcon(icon);
		setTitle(title);
		setArrow(false);
	}
	
	public CMMenuBean(Drawable icon, String title, boolean arrow) {
		setIcon(icon);
		setTitle(title);
		setArrow(arrow);
	}
	
	/**
	 * The only constructor that calls setTag; the other two leave the tag as the base class starts
	 * it.
	 */
	public CMMenuBean(Drawable icon, String title, Integer tag, boolean arrow) {
		setIcon(icon);
		setTitle(title);
		setTag(tag);
		setArrow(arrow);
	}
	
	public Drawable getIcon() {
		return icon;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public boolean isArrow() {
		return arrow;
	}

	public void setArrow(boolean arrow) {
		this.arrow = arrow;
	}

}
