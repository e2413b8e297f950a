/*
 * Six private strings, each with a getter and a setter that only read or assign. Nothing here
 * parses applytime or interprets state, so both stay as received.
 */
package com.dalrira.jingpai.bean;

public class ApplyBean {
	private String applytime;
	private String image;
	private String pid;
	private String remark;
	private String state;
	private String user_name;

	public String getApplytime() {
		return applytime;
	}

	public void setApplytime(String applytime) {
		this.applytime = applytime;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getState() {
		return state;
	}

	/**
	 * Accepts any string, including null.
	 */
	public void setState(String state) {
		this.state = state;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}
}
