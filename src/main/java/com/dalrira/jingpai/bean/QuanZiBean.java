/*
 * Holds one row as public fields read directly: eight text fields and three flags, isguest,
 * isnormal and applyed, each with a setter; only update_date also has a getter.
 */
package com.dalrira.jingpai.bean;

public class QuanZiBean {
	public String image;
	public String level;
	public String pid;
	public String role;
	/**
	 * sum_money is text, so callers parse it before adding or comparing amounts.
	 */
	public String sum_money;
	public String time;
	public String user_name;
	/**
	 * The three flags default to false, so a row never filled reads as neither isguest nor
	 * isnormal, and not applyed.
	 */
	public boolean isguest;
	public boolean isnormal;
	public boolean applyed;
	public String update_date;

	public void setImage(String image) {
		this.image = image;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public void setSum_money(String sum_money) {
		this.sum_money = sum_money;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public void setIsguest(boolean isguest) {
		this.isguest = isguest;
	}

	public void setIsnormal(boolean isnormal) {
		this.isnormal = isnormal;
	}

	public void setApplyed(boolean applyed) {
		this.applyed = applyed;
	}

	public String getUpdate_date() {
		return update_date;
	}

	public void setUpdate_date(String update_date) {
		this.update_date = update_date;
	}
}
