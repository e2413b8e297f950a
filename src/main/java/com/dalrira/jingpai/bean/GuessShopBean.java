/*
 * Holds one item as six private text fields; gprice, image, issue_id, starttime and state have
 * getters and setters. Price and start time stay strings, so sorting them needs parsing first:
 * compared as text, "9" sorts after "10".
 */
package com.dalrira.jingpai.bean;

public class GuessShopBean {
	private String gprice;
	private String image;
	private String issue_id;
	private String starttime;
	private String state;
	private String pid;

	public String getGprice() {
		return gprice;
	}

	public void setGprice(String gprice) {
		this.gprice = gprice;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getIssue_id() {
		return issue_id;
	}

	public void setIssue_id(String issue_id) {
		this.issue_id = issue_id;
	}

	public String getStarttime() {
		return starttime;
	}

	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}
}
