/*
 * Groups two task lists with two count strings. The counts are set separately from the lists, so
 * nothing keeps a count equal to its list's size.
 */
package com.dalrira.jingpai.bean;

import java.util.List;

public class MessageForDialog {
	private String taskCount;
	/**
	 * The counts are strings and may be null, so parse them before doing arithmetic.
	 */
	private String daliyTaskCount;
	/**
	 * The setters keep the caller's list objects, so later changes to those lists show through the
	 * getters.
	 */
	private List<MessageBeanForDialog> messageBeanForDialogs;
	
	private List<DailyTaskBeanForDialog> taskBeanForDialogs;

	public String getTaskCount() {
		return taskCount;
	}

	public void setTaskCount(String taskCount) {
		this.taskCount = taskCount;
	}

	public String getDaliyTaskCount() {
		return daliyTaskCount;
	}

	public void setDaliyTaskCount(String daliyTaskCount) {
		this.daliyTaskCount = daliyTaskCount;
	}

	public List<MessageBeanForDialog> getMessageBeanForDialogs() {
		return messageBeanForDialogs;
	}

	public void setMessageBeanForDialogs(List<MessageBeanForDialog> messageBeanForDialogs) {
		this.messageBeanForDialogs = messageBeanForDialogs;
	}


	public List<DailyTaskBeanForDialog> getTaskBeanForDialogs() {
		return taskBeanForDialogs;
	}

	public void setTaskBeanForDialogs(List<DailyTaskBeanForDialog> taskBeanForDialogs) {
		this.taskBeanForDialogs = taskBeanForDialogs;
	}

	
}
