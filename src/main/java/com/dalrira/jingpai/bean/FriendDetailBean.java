/*
 * Holds one line of a friend's record as four public text fields, each set by its own setter and
 * read directly; so_money stays a string that callers parse before summing.
 */
package com.dalrira.jingpai.bean;

public class FriendDetailBean {
	public String datetime;
	public String remark;
	public String so_money;
	public String type;

	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setSo_money(String so_money) {
		this.so_money = so_money;
	}

	public void setType(String type) {
		this.type = type;
	}
}
