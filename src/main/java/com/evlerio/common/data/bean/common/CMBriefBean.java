/*
 * Immutable record of an optional icon, a prompt, a content text and an arrow flag, set only
 * through its constructors.
 */
package com.evlerio.common.data.bean.common;

import android.graphics.drawable.Drawable;

public class CMBriefBean extends CMBaseBean {
	private boolean arrow;
	private Drawable icon;
	private String prompt;
	private String content;

	/**
	 * Delegates to the full constructor with no icon and arrow set to false.
	 */
	public CMBriefBean(String prompt, String content) {
		this(null, prompt, content, false);
	}

	/**
	 * Same as the full constructor with arrow set to false.
	 */
	public CMBriefBean(Drawable icon, String prompt, String content) {
		this(icon, prompt, content, false);
	}

	public CMBriefBean(Drawable icon, String prompt, String content, boolean arrow) {
		this.icon = icon;
		this.prompt = prompt;
		this.content = content;
		this.arrow = arrow;
	}

	public Drawable getIcon() {
		return icon;
	}

	public String getPrompt() {
		return prompt;
	}

	public String getContent() {
		return content;
	}

	public boolean isArrow() {
		return arrow;
	}

}
