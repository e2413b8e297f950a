package com.dalrira.jingpai.bean;

/**
 * One bid in an auction's history. from is the drawable of the client the bid came from.
 */
public class ChujiaHistoryBean {
	public String user_name;
	public String phone;
	public String product_money;
	public String datetime;
	public String image;
	public String level;
	public int from;

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setProduct_money(String product_money) {
		this.product_money = product_money;
	}

	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public void setFrom(int from) {
		this.from = from;
	}
}
