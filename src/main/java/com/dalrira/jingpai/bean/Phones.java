/*
 * Pairs a count string with a List of Phone stored as passed; count is set separately and need not
 * match the list's size.
 */
package com.dalrira.jingpai.bean;

import java.util.List;

public class Phones {
	private String count;
	private List<Phone> phones;

	public void setCount(String count) {
		this.count = count;
	}

	public void setPhones(List<Phone> phones) {
		this.phones = phones;
	}

	public String getCount() {
		return count;
	}

	public List<Phone> getPhones() {
		return phones;
	}
}
