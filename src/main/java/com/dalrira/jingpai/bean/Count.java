/*
 * Holds four badge counts as text, each a public field with a matching getter and setter, plus a
 * PopTaskId reference that is stored and returned as the same object. Counts stay strings, so a
 * caller parses them before comparing with zero, and an unset count reads null.
 */
package com.dalrira.jingpai.bean;

/**
 * Badge counts from TaskMessage?act=countreward. count is read by the home badge but no reply fills it.
 */
public class Count {
	public String taskcount;
	public String msgcount;
	public String activitycount;
	public String popcount;
	public PopTaskId popTaskId;
	public String count;

	public String getTaskcount() {
		return taskcount;
	}

	public void setTaskcount(String taskcount) {
		this.taskcount = taskcount;
	}

	public String getMsgcount() {
		return msgcount;
	}

	public void setMsgcount(String msgcount) {
		this.msgcount = msgcount;
	}

	public String getActivitycount() {
		return activitycount;
	}

	public void setActivitycount(String activitycount) {
		this.activitycount = activitycount;
	}

	public String getPopcount() {
		return popcount;
	}

	public void setPopcount(String popcount) {
		this.popcount = popcount;
	}

	public PopTaskId getPopTaskId() {
		return popTaskId;
	}

	public void setPopTaskId(PopTaskId popTaskId) {
		this.popTaskId = popTaskId;
	}
}
