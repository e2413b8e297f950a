/*
 * Holds one request row as nine private text fields, each with a setter and all but state with a
 * getter; nothing is parsed, so the integral amount, applytime and integraltime stay strings.
 */
package com.dalrira.jingpai.bean;

/**
 * A points request (type "0") or a friend request (type "1") shown among the messages.
 */
public class FightFriendBean {
	private String applytime;
	private String image;
	private String integral;
	private String integraltime;
	private String pid;
	private String remark;
	/**
	 * Because type is a String, telling the two kinds apart needs a text test such as
	 * "1".equals(getType()), which also stays false when type is null; a value like " 1" would not
	 * match.
	 */
	private String type;
	private String user_name;
	private String state;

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

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public void setState(String state) {
		this.state = state;
	}
}
