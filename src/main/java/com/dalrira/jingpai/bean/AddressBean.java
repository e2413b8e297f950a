/*
 * One address entry held in public strings with getters and setters. isdefault has only a setter,
 * so it is read through the field.
 */
package com.dalrira.jingpai.bean;

public class AddressBean {
	public String use_id;
	public String use_name;
	public String use_phone;
	public String use_address;
	public String isdefault;

	public String getUse_id() {
		return use_id;
	}

	public void setUse_id(String use_id) {
		this.use_id = use_id;
	}

	public String getUse_name() {
		return use_name;
	}

	public void setUse_name(String use_name) {
		this.use_name = use_name;
	}

	public String getUse_phone() {
		return use_phone;
	}

	public void setUse_phone(String use_phone) {
		this.use_phone = use_phone;
	}

	public String getUse_address() {
		return use_address;
	}

	public void setUse_address(String use_address) {
		this.use_address = use_address;
	}

	/**
	 * The value is stored as a string; nothing here checks or interprets it.
	 */
	public void setIsdefault(String isdefault) {
		this.isdefault = isdefault;
	}
}
