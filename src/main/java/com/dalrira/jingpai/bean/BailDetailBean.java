/*
 * Holds one record as six private String fields and an int state, each reached through a plain
 * getter and setter that store and return the value unchanged, with no parsing or checks.
 */
package com.dalrira.jingpai.bean;

public class BailDetailBean {
	/**
	 * endtime, starttime and paytime are kept as text, so any date comparison needs the caller to
	 * parse them first.
	 */
	private String endtime;
	private String starttime;
	private String issue_id;
	private String image;
	private String paytime;
	private String product_name;
	/**
	 * state is a primitive int, so a record that was never set reads 0 and cannot be told apart
	 * from an explicit 0.
	 */
	private int state;

	public String getEndtime() {
		return endtime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	public String getStarttime() {
		return starttime;
	}

	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}

	public String getIssue_id() {
		return issue_id;
	}

	public void setIssue_id(String issue_id) {
		this.issue_id = issue_id;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getPaytime() {
		return paytime;
	}

	public void setPaytime(String paytime) {
		this.paytime = paytime;
	}

	public String getProduct_name() {
		return product_name;
	}

	public void setProduct_name(String product_name) {
		this.product_name = product_name;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}
}
