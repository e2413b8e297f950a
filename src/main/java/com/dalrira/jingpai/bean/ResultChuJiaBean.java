/*
 * Holds one result as public, mutable fields with matching getters and setters: a success flag and
 * message, a LinkedList of ChujiaHistoryBean entries, and string fields for prices, gainer, start
 * time, issue id and state. All values except resultFlag are Strings or references and start as
 * null, and resultFlag starts false. The class is Serializable with a fixed serialVersionUID of 1.
 */
package com.dalrira.jingpai.bean;

import java.io.Serializable;
import java.util.LinkedList;

public class ResultChuJiaBean implements Serializable{
	private static final long serialVersionUID = 1L;

    public LinkedList<ChujiaHistoryBean> getListChujiaHistoryBean() {
		return listChujiaHistoryBean;
	}
	public void setListChujiaHistoryBean(
			LinkedList<ChujiaHistoryBean> listChujiaHistoryBean) {
		this.listChujiaHistoryBean = listChujiaHistoryBean;
	}

	/**
	 * Nothing here creates the list, so it stays null until setListChujiaHistoryBean is called,
	 * and callers must check for null before iterating.
	 */
	public LinkedList<ChujiaHistoryBean> listChujiaHistoryBean;
	
	public String getIntegral() {
		return integral;
	}
	public void setIntegral(String integral) {
		this.integral = integral;
	}

	public String integral;
	
	public boolean isResultFlag() {
		return resultFlag;
	}
	public void setResultFlag(boolean resultFlag) {
		this.resultFlag = resultFlag;
	}
	public String getResultMsg() {
		return resultMsg;
	}
	public void setResultMsg(String resultMsg) {
		this.resultMsg = resultMsg;
	}

	public boolean resultFlag;
	public String resultMsg;
	
	public String getIniegral() {
		return iniegral;
	}
	public void setIniegral(String iniegral) {
		this.iniegral = iniegral;
	}
	public String getBuy_price() {
		return buy_price;
	}
	public void setBuy_price(String buy_price) {
		this.buy_price = buy_price;
	}
	public String getGainer() {
		return gainer;
	}
	public void setGainer(String gainer) {
		this.gainer = gainer;
	}
	public String getStart_datetime() {
		return start_datetime;
	}
	public void setStart_datetime(String start_datetime) {
		this.start_datetime = start_datetime;
	}
	public String getIssue_id() {
		return issue_id;
	}
	public void setIssue_id(String issue_id) {
		this.issue_id = issue_id;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	/**
	 * iniegral is a separate field from integral; each has its own getter and setter, and nothing
	 * here copies one into the other.
	 */
	public String iniegral;
	public String buy_price;
	public String gainer;
	public String start_datetime;
	public String issue_id;
	public String state;
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	@Override
	public String toString() {
		// Joins five fields with no separator, so "10", true, "5", "a" and "b" give "10true5ab"; a
		// null field prints as "null".
		return iniegral + resultFlag + buy_price + gainer + start_datetime;
	}
}
