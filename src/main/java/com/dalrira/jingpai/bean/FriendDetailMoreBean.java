/*
 * Holds a friend's profile as public text fields plus list_friend, a LinkedList of
 * FriendDetailBean lines; every field is set by a setter and read directly.
 */
package com.dalrira.jingpai.bean;

import java.util.LinkedList;

public class FriendDetailMoreBean {
	public String user_name;
	public String role;
	public String grade;
	public String image;
	public String level;
	public String sphone;
	/**
	 * The list is stored as passed, not copied, and stays null until setList_friend runs, so
	 * callers check for null before iterating.
	 */
	public LinkedList<FriendDetailBean> list_friend;

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public void setSphone(String sphone) {
		this.sphone = sphone;
	}

	public void setList_friend(LinkedList<FriendDetailBean> list_friend) {
		this.list_friend = list_friend;
	}
}
