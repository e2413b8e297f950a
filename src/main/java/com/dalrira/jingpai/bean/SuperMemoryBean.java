/*
 * Holds an int count and an isvalid flag, both private with getters and setters; an unset bean
 * reads 0 and false.
 */
package com.dalrira.jingpai.bean;

public class SuperMemoryBean {
	private int count;
	private boolean isvalid;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public boolean isIsvalid() {
		return isvalid;
	}

	public void setIsvalid(boolean isvalid) {
		this.isvalid = isvalid;
	}
}
