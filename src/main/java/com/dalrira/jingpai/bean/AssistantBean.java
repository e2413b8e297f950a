/*
 * Holds one assistant entry as six public String fields that callers may read directly or set
 * through setters. Nothing is parsed or checked, so market_price and starttime stay text until a
 * caller converts them.
 */
package com.dalrira.jingpai.bean;

public class AssistantBean {
	public String gainer;
	public String image;
	public String market_price;
	public String product_name;
	public String starttime;
	/**
	 * issue_id has a setter but no getter, so it is read through the public field.
	 */
	public String issue_id;

	public String getGainer() {
		return gainer;
	}

	public void setGainer(String gainer) {
		this.gainer = gainer;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getMarket_price() {
		return market_price;
	}

	public void setMarket_price(String market_price) {
		this.market_price = market_price;
	}

	public String getProduct_name() {
		return product_name;
	}

	public void setProduct_name(String product_name) {
		this.product_name = product_name;
	}

	public String getStarttime() {
		return starttime;
	}

	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}

	public void setIssue_id(String issue_id) {
		this.issue_id = issue_id;
	}
}
