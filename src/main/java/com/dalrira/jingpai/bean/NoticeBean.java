/*
 * Holds one entry with private text fields and a havenext flag; id, link, buttontext and havenext
 * have getters and setters, while title, starttime and target have setters only.
 */
package com.dalrira.jingpai.bean;

public class NoticeBean {
	private String id;
	private String link;
	private String buttontext;
	/**
	 * havenext defaults to false, so an entry whose reply never set it reads as having no next
	 * entry.
	 */
	private boolean havenext;
	private String title;
	private String starttime;
	private String target;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getButtontext() {
		return buttontext;
	}

	public void setButtontext(String buttontext) {
		this.buttontext = buttontext;
	}

	public boolean isHavenext() {
		return havenext;
	}

	public void setHavenext(boolean havenext) {
		this.havenext = havenext;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}

	public void setTarget(String target) {
		this.target = target;
	}
}
