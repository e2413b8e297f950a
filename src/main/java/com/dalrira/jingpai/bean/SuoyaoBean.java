/*
 * Holds one row as six private text fields, each with a plain getter and setter; it carries the
 * fields of FightFriendBean except applytime, type and state.
 */
package com.dalrira.jingpai.bean;

public class SuoyaoBean {
	private String image;
	/**
	 * integral is text, so a caller parses it before adding or comparing amounts; an unset value
	 * reads null.
	 */
	private String integral;
	private String integraltime;
	private String pid;
	private String remark;
	private String user_name;

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getIntegral() {
		return integral;
	}

	public void setIntegral(String integral) {
		this.integral = integral;
	}

	public String getIntegraltime() {
		return integraltime;
	}

	public void setIntegraltime(String integraltime) {
		this.integraltime = integraltime;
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

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}
}
