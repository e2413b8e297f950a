/*
 * Pairs an int id and a phone string with two flags, register and isfriend; the first three are
 * private with getters, while isfriend is public and read directly.
 */
package com.dalrira.jingpai.bean;

public class ConstactRegisterBean {
	private int id;
	private String phone;
	private boolean register;
	public boolean isfriend;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public boolean isRegister() {
		return register;
	}

	public void setRegister(boolean register) {
		this.register = register;
	}

	public void setIsfriend(boolean isfriend) {
		this.isfriend = isfriend;
	}
}
