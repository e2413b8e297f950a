/*
 * Wraps one phone string behind a plain setter and getter.
 */
package com.dalrira.jingpai.bean;

public class Phone {
	private String phone;

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPhone() {
		return phone;
	}
}
