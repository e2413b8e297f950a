/*
 * Holds one product row of a FightFriend entry: fprice, pimage and product_name as public text,
 * each set through a setter.
 */
package com.dalrira.jingpai.bean;

public class ProductForFriendBean {
	public String fprice;
	public String pimage;
	public String product_name;

	public void setFprice(String fprice) {
		this.fprice = fprice;
	}

	public void setPimage(String pimage) {
		this.pimage = pimage;
	}

	public void setProduct_name(String product_name) {
		this.product_name = product_name;
	}
}
