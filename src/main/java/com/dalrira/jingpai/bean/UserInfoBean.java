/*
 * Wraps one AccountBean, passed to the constructor, in a private field.
 */
package com.dalrira.jingpai.bean;

public class UserInfoBean {
	public UserInfoBean(AccountBean products) {
		super();
		Products = products;
	}

	private AccountBean Products;

}
