/*
 * Keeps a string value, an id string and a shown flag. All three are private, and the flag
 * defaults to false until setShowed changes it.
 */
package com.dalrira.jingpai.bean;

public class Himages {
	private boolean isShowed;
	private String himages;
	private String issus_id;

	public String getIssus_id() {
		return issus_id;
	}

	public void setIssus_id(String issus_id) {
		this.issus_id = issus_id;
	}

	public boolean isShowed() {
		return isShowed;
	}

	public void setShowed(boolean isShowed) {
		this.isShowed = isShowed;
	}

	public String getHimages() {
		return himages;
	}

	public void setHimages(String himages) {
		this.himages = himages;
	}

}
