/*
 * Holds a user name, count and himages as text plus a boolean real flag, all private behind plain
 * getters and setters; real reads false until set, and count stays a string a caller must parse.
 */
package com.dalrira.jingpai.bean;

public class CrazyBean {
	private String user_name;
	private String count;
	private String himages;
	private boolean real;

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getHimages() {
		return himages;
	}

	public void setHimages(String himages) {
		this.himages = himages;
	}

	public boolean isReal() {
		return real;
	}

	public void setReal(boolean real) {
		this.real = real;
	}
}
