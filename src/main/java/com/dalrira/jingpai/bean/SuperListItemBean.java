/*
 * Holds one list item as four private text fields, image, product_name, price and issue_id, each
 * with a getter and setter that store and return the value unchanged. price stays text, so callers
 * parse it before comparing.
 */
package com.dalrira.jingpai.bean;

public class SuperListItemBean {
	private String image;
	private String product_name;
	private String price;
	private String issue_id;

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getProduct_name() {
		return product_name;
	}

	public void setProduct_name(String product_name) {
		this.product_name = product_name;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getIssue_id() {
		return issue_id;
	}

	public void setIssue_id(String issue_id) {
		this.issue_id = issue_id;
	}
}
