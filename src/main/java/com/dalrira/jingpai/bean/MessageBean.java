/*
 * Holds one message record as public strings, including a target and an issue id. Its accessor
 * pairs add no logic, and it is serializable with a fixed version number.
 */
package com.dalrira.jingpai.bean;

import java.io.Serializable;

public class MessageBean implements Serializable {

	/**
	 * The pinned version of 1 keeps compatible older serialized forms readable, and fields they
	 * lack stay null.
	 */
	private static final long serialVersionUID = 1L;

	public String Title;
	public String Taskid;
	public String Type;
	public String Memo;
	public String Status;
	public String Logid;
	public String starttime;
	public String leadlink;
	/**
	 * target, leadlink and issue_id are stored as given. Nothing here checks that they are set
	 * together, so a reader must handle any of them being null.
	 */
	public String target;
	public String issue_id;

	public String getIssue_id() {
		return issue_id;
	}

	public void setIssue_id(String issue_id) {
		this.issue_id = issue_id;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public String getLeadlink() {
		return leadlink;
	}

	public void setLeadlink(String leadlink) {
		this.leadlink = leadlink;
	}

	public String getStarttime() {
		return starttime;
	}

	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getMemo() {
		return Memo;
	}

	public void setMemo(String memo) {
		Memo = memo;
	}

	public String getStatus() {
		return Status;
	}

	public void setStatus(String status) {
		Status = status;
	}

	public String getTaskid() {
		return Taskid;
	}

	public void setTaskid(String taskid) {
		Taskid = taskid;
	}

	public String getType() {
		return Type;
	}

	public void setType(String type) {
		Type = type;
	}

	public String getLogid() {
		return Logid;
	}

	public void setLogid(String logid) {
		Logid = logid;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}
}
