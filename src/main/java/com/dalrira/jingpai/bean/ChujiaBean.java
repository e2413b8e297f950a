/*
 * Holds a live auction snapshot in public fields that callers read directly; every field has a
 * setter, but only isassistant and integral also have getters. Prices, times and remainder stay
 * text, so any arithmetic or countdown needs parsing first.
 */
package com.dalrira.jingpai.bean;

/**
 * Price, gainer and assistant state of a live auction, read from Auction?act=target.
 * isassistant stays null until the reply's isassistant section is read.
 */
public class ChujiaBean {
	public String buy_price;
	public String gainer;
	public String start_datetime;
	public String start_price;
	public String over_price;
	public String remainder;
	public String state;
	public String pid;
	/**
	 * setIsassistant takes a primitive boolean, so once set the field cannot go back to null;
	 * assigning getIsassistant() to a boolean before it is set unboxes null and throws
	 * NullPointerException.
	 */
	public Boolean isassistant;
	public String integral;

	public void setBuy_price(String buy_price) {
		this.buy_price = buy_price;
	}

	public void setGainer(String gainer) {
		this.gainer = gainer;
	}

	public void setStart_datetime(String start_datetime) {
		this.start_datetime = start_datetime;
	}

	public void setStart_price(String start_price) {
		this.start_price = start_price;
	}

	public void setOver_price(String over_price) {
		this.over_price = over_price;
	}

	public void setRemainder(String remainder) {
		this.remainder = remainder;
	}

	public void setState(String state) {
		this.state = state;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public Boolean getIsassistant() {
		return isassistant;
	}

	public void setIsassistant(boolean isassistant) {
		this.isassistant = isassistant;
	}

	public String getIntegral() {
		return integral;
	}

	public void setIntegral(String integral) {
		this.integral = integral;
	}
}
