/*
 * Holds one product row as six public text fields, each set through a setter and read directly;
 * collectid and product_id are separate fields, and market_price stays text that callers parse
 * before any arithmetic.
 */
package com.dalrira.jingpai.bean;

public class LikeShopBean {
	public String collectid;
	public String image;
	public String market_price;
	public String product_name;
	public String product_id;
	public String remark;

	public void setCollectid(String collectid) {
		this.collectid = collectid;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setMarket_price(String market_price) {
		this.market_price = market_price;
	}

	public void setProduct_name(String product_name) {
		this.product_name = product_name;
	}

	public void setProduct_id(String product_id) {
		this.product_id = product_id;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
