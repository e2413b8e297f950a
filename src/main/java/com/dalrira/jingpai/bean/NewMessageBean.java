/*
 * Groups a message list, two friend-bean lists and two count strings behind accessors. No method
 * ties a count to the size of any list.
 */
package com.dalrira.jingpai.bean;

import java.util.List;

public class NewMessageBean {
	
	private List<MessageBean> messageBeans;

	public List<MessageBean> getMessageBeans() {
		return messageBeans;
	}

	public void setMessageBeans(List<MessageBean> messageBeans) {
		this.messageBeans = messageBeans;
	}

	public List<FightFriendBean> getFriendBeans() {
		return friendBeans;
	}

	public void setFriendBeans(List<FightFriendBean> friendBeans) {
		this.friendBeans = friendBeans;
	}

	public List<FightFriendBean> getApplyForMessageBeans() {
		return applyForMessageBeans;
	}

	public void setApplyForMessageBeans(
			List<FightFriendBean> applyForMessageBeans) {
		this.applyForMessageBeans = applyForMessageBeans;
	}

	public String getFriendcount() {
		return friendcount;
	}

	public void setFriendcount(String friendcount) {
		this.friendcount = friendcount;
	}

	public String getMsgcount() {
		return msgcount;
	}

	public void setMsgcount(String msgcount) {
		this.msgcount = msgcount;
	}

	/**
	 * These fields are declared after the accessors that use them, which Java allows for instance
	 * fields, and all start out null.
	 */
	private List<FightFriendBean> friendBeans;
	
	/**
	 * This list has the same element type as friendBeans but is a separate list reference.
	 */
	private List<FightFriendBean> applyForMessageBeans;
	
	private String friendcount;
	private String msgcount;

}
