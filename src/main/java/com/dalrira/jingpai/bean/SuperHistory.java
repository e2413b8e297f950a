/*
 * Plain holder of four private strings (user_name, datetime, pid and himages), exposed only
 * through getters and setters. Unlike most beans in this package, it is not Serializable.
 */
package com.dalrira.jingpai.bean;

public class SuperHistory {
	private String user_name;
	private String datetime;
	private String pid;

	/**
	 * Here himages is a single String, not a list.
	 */
	public String getHimages() {
		return himages;
	}

	public void setHimages(String himages) {
		this.himages = himages;
	}

	private String himages;

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getDatetime() {
		return datetime;
	}

	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}


	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}
}
