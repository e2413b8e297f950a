package com.dalrira.jingpai.bean;

/**
 * Holds the isfresh flag with an image and phone, all private behind getters and setters; isfresh
 * reads false until set.
 */
public class ResultForIsNewUserBean {
	private boolean isfresh;
	private String image;
	private String phone;

	public boolean isIsfresh() {
		return isfresh;
	}

	public void setIsfresh(boolean isfresh) {
		this.isfresh = isfresh;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
}
