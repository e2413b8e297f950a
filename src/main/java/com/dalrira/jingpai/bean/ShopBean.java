/*
 * Carries one listing's data as a Serializable bean: issue id and type, product name, image,
 * prices, like count, gainer, start time, a list of Himages, and three flags, each with a getter
 * and setter. Most fields are public strings that start as null. isguess and state are private and
 * can be reached only through their accessors. The three booleans start false, and isRemove is
 * also set to false explicitly.
 */
package com.dalrira.jingpai.bean;

import java.io.Serializable;
import java.util.List;

public class ShopBean implements Serializable {
	private static final long serialVersionUID = 1L;

	public boolean isRemove() {
		return isRemove;
	}

	public void setRemove(boolean isRemove) {
		this.isRemove = isRemove;
	}

	/**
	 * The accessors are named isRemove and setRemove rather than isIsRemove, so JavaBeans
	 * introspection sees this property as "remove".
	 */
	public  boolean isRemove=false;

	
	public String getGainer() {
		return gainer;
	}

	public void setGainer(String gainer) {
		this.gainer = gainer;
	}

	public String getMarket_price() {
		return market_price;
	}

	public void setMarket_price(String market_price) {
		this.market_price = market_price;
	}

	public String getLove_num() {
		return love_num;
	}

	public void setLove_num(String love_num) {
		this.love_num = love_num;
	}

	public String getBuy_price() {
		return buy_price;
	}

	public void setBuy_price(String buy_price) {
		this.buy_price = buy_price;
	}

	public String getIssue_type() {
		return issue_type;
	}

	public void setIssue_type(String issue_type) {
		this.issue_type = issue_type;
	}

	public String getProduct_name() {
		return product_name;
	}

	public void setProduct_name(String product_name) {
		this.product_name = product_name;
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

	public String getStart_datetime() {
		return start_datetime;
	}

	public void setStart_datetime(String start_datetime) {
		this.start_datetime = start_datetime;
	}

	public String gainer;
	public String buy_price;
	public String love_num;
	public String issue_id;
	public String product_name;
	public String image;
	public String start_datetime;
	public String issue_type;
	public boolean isassistant;
	public boolean islike;
	
	public List<Himages> getHistoryimages() {
		return historyimages;
	}

	public void setHistoryimages(List<Himages> historyimages) {
		this.historyimages = historyimages;
	}
	
	/**
	 * The getter is named isIslike because the field name already starts with "is"; isIsassistant
	 * below follows the same pattern.
	 */
	public boolean isIslike() {
		return islike;
	}

	public void setIslike(boolean islike) {
		this.islike = islike;
	}

	public boolean isIsassistant() {
		return isassistant;
	}

	public void setIsassistant(boolean isassistant) {
		this.isassistant = isassistant;
	}

    /**
     * Nothing here initialises the list, so it is null until setHistoryimages runs; the setter
     * stores the caller's list reference itself.
     */
    public List<Himages> historyimages;

	public String market_price;

	/**
	 * Unlike the other data fields, isguess is private and is held as a String, not a boolean.
	 */
	private String isguess;
	
	public String getIsguess() {
		return isguess;
	}

	public void setIsguess(String isguess) {
		this.isguess = isguess;
	}
	
	private String state;
	
	

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}
}
