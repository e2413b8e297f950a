/*
 * Holds six public String fields in a Serializable bean with serialVersionUID 1: state, issue_id,
 * pid, remainder, over_price and start_price. Each field has a getter and setter.
 */
package com.dalrira.jingpai.bean;

import java.io.Serializable;

public class ShopHelpeBean implements Serializable{
	private static final long serialVersionUID = 1L;
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	public String getIssue_id() {
		return issue_id;
	}
	public void setIssue_id(String issue_id) {
		this.issue_id = issue_id;
	}
	public String getPid() {
		return pid;
	}
	public void setPid(String pid) {
		this.pid = pid;
	}
	public String getRemainder() {
		return remainder;
	}
	public void setRemainder(String remainder) {
		this.remainder = remainder;
	}
	public String getOver_price() {
		return over_price;
	}
	public void setOver_price(String over_price) {
		this.over_price = over_price;
	}
	public String getStart_price() {
		return start_price;
	}
	public void setStart_price(String start_price) {
		this.start_price = start_price;
	}
	/**
	 * Prices and the remainder are kept as raw strings, so any arithmetic on them must parse them
	 * first, and parsing can throw on null or non-numeric text.
	 */
	public String  state;
	public String  issue_id;
	public String  pid;
	public String  remainder;
	public String  over_price;
	public String start_price;
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
    
    
}
