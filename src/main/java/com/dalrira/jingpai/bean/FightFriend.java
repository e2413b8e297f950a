/*
 * Holds one friend entry behind private fields with getters and setters: per-friend values are
 * text, while ishave and total are ints and products is a LinkedList of ProductForFriendBean. The
 * list is stored and returned as the same object, so changes made through getProducts() show up in
 * the bean.
 */
package com.dalrira.jingpai.bean;

import java.util.LinkedList;

/**
 * One friend. count, total, ishave and newApply are set on the first friend of a reply only.
 */
public class FightFriend {
	/**
	 * On every friend after the first, count reads null, ishave and total read 0 and newApply
	 * reads false, so callers should take these values from the first friend of the list.
	 */
	private String count;
	private String grade;
	private String image;
	private String integral;
	private String level;
	private String pid;
	private String productcount;
	private String sphone;
	private String totalintegral;
	private String user_name;
	private int ishave;
	private int total;
	/**
	 * products stays null until setProducts is called; getProducts() returns whatever was set,
	 * with no empty-list fallback.
	 */
	private LinkedList<ProductForFriendBean> products;
	private boolean newApply;

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getIntegral() {
		return integral;
	}

	public void setIntegral(String integral) {
		this.integral = integral;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getProductcount() {
		return productcount;
	}

	public void setProductcount(String productcount) {
		this.productcount = productcount;
	}

	public String getSphone() {
		return sphone;
	}

	public void setSphone(String sphone) {
		this.sphone = sphone;
	}

	public String getTotalintegral() {
		return totalintegral;
	}

	public void setTotalintegral(String totalintegral) {
		this.totalintegral = totalintegral;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public int getIshave() {
		return ishave;
	}

	public void setIshave(int ishave) {
		this.ishave = ishave;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public LinkedList<ProductForFriendBean> getProducts() {
		return products;
	}

	public void setProducts(LinkedList<ProductForFriendBean> products) {
		this.products = products;
	}

	public void setNewApply(boolean newApply) {
		this.newApply = newApply;
	}
}
