/*
 * Pairs a LinkedList of MessageAllDetailBean items with a count string; the list is stored as
 * passed and stays null until setList runs.
 */
package com.dalrira.jingpai.bean;

import java.util.LinkedList;

public class MessageAllBean {
	private LinkedList<MessageAllDetailBean> list;
	private String count;

	public LinkedList<MessageAllDetailBean> getList() {
		return list;
	}

	public void setList(LinkedList<MessageAllDetailBean> list) {
		this.list = list;
	}

	public void setCount(String count) {
		this.count = count;
	}
}
