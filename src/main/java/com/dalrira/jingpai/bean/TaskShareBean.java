package com.dalrira.jingpai.bean;

/**
 * Share text and link. mag holds the reply's msg.
 */
public class TaskShareBean {
	private String mag;
	private String link;

	public String getMag() {
		return mag;
	}

	public void setMag(String mag) {
		this.mag = mag;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}
}
