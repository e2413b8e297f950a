/*
 * Holds one shown item as twelve public String fields that callers read directly; every field has
 * a setter, and only show_image also has a getter. Prices, the end time and show_money are stored
 * as text with no checks.
 */
package com.dalrira.jingpai.bean;

/**
 * One shown photo of a won item. show_image holds the photo URLs separated by ';'.
 */
public class ClassBean {
	public String buy_price;
	public String gainer;
	public String issue_type;
	public String level;
	public String over_datetime;
	public String product_name;
	public String role;
	public String show_money;
	public String show_remark;
	public String uimage;
	public String issue_id;
	/**
	 * Splitting with String.split(";") turns "a;b;" into two URLs, because split drops trailing
	 * empty strings.
	 */
	public String show_image;

	public void setBuy_price(String buy_price) {
		this.buy_price = buy_price;
	}

	public void setGainer(String gainer) {
		this.gainer = gainer;
	}

	public void setIssue_type(String issue_type) {
		this.issue_type = issue_type;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public void setOver_datetime(String over_datetime) {
		this.over_datetime = over_datetime;
	}

	public void setProduct_name(String product_name) {
		this.product_name = product_name;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public void setShow_money(String show_money) {
		this.show_money = show_money;
	}

	public void setShow_remark(String show_remark) {
		this.show_remark = show_remark;
	}

	public void setUimage(String uimage) {
		this.uimage = uimage;
	}

	public void setIssue_id(String issue_id) {
		this.issue_id = issue_id;
	}

	public String getShow_image() {
		return show_image;
	}

	public void setShow_image(String show_image) {
		this.show_image = show_image;
	}
}
