/*
 * Holds one order as eight public text fields; buy_price, issue_id, money and product_name have
 * setters only and are read directly, while address, phone, remark and user_name also have
 * getters.
 */
package com.dalrira.jingpai.bean;

public class OrderBean {
	/**
	 * buy_price and money are strings, so any sum or comparison needs parsing, and
	 * Double.parseDouble throws NullPointerException on a field that was never set.
	 */
	public String buy_price;
	public String issue_id;
	public String money;
	public String product_name;
	public String address;
	public String phone;
	public String remark;
	public String user_name;

	public void setBuy_price(String buy_price) {
		this.buy_price = buy_price;
	}

	public void setIssue_id(String issue_id) {
		this.issue_id = issue_id;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public void setProduct_name(String product_name) {
		this.product_name = product_name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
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
