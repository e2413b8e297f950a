/*
 * Holds one task entry for a dialog as private strings, so every read and write goes through a
 * getter or setter. The class does not implement Serializable, unlike the message beans above, so
 * ObjectOutputStream rejects it with NotSerializableException.
 */
package com.dalrira.jingpai.bean;

public class MessageBeanForDialog {
	private String tasktitle;
	private String logid;
	private String taskcondition;
	/**
	 * Deadline and progress are plain text, and nothing here converts them to a time or a number.
	 */
	private String deadline;
	private String bonus;
	private String leadlink;
	private String taskid;
	private String tasktype;
	private String taskmemo;
	private String taskstatus;
	private String progress;

	
	public String getProgress() {
		return progress;
	}

	public void setProgress(String progress) {
		this.progress = progress;
	}

	public String getTasktype() {
		return tasktype;
	}

	public void setTasktype(String tasktype) {
		this.tasktype = tasktype;
	}

	public String getTaskmemo() {
		return taskmemo;
	}

	public void setTaskmemo(String taskmemo) {
		this.taskmemo = taskmemo;
	}

	public String getTaskid() {
		return taskid;
	}

	public void setTaskid(String taskid) {
		this.taskid = taskid;
	}

	public String getTaskcondition() {
		return taskcondition;
	}

	public void setTaskcondition(String taskcondition) {
		this.taskcondition = taskcondition;
	}

	public String getLeadlink() {
		return leadlink;
	}

	public void setLeadlink(String leadlink) {
		this.leadlink = leadlink;
	}

	public String getLogid() {
		return logid;
	}

	public void setLogid(String logid) {
		this.logid = logid;
	}

	public String getTaskstatus() {
		return taskstatus;
	}

	public void setTaskstatus(String taskstatus) {
		this.taskstatus = taskstatus;
	}

	public String getTasktitle() {
		return tasktitle;
	}

	public void setTasktitle(String tasktitle) {
		this.tasktitle = tasktitle;
	}

	/**
	 * This field is declared after the other accessors, which has no effect on behaviour. Like the
	 * rest, it stays null until setRewardmemo is called.
	 */
	private String rewardmemo;

	public String getRewardmemo() {
		return rewardmemo;
	}

	public void setRewardmemo(String rewardmemo) {
		this.rewardmemo = rewardmemo;
	}

	public String getBonus() {
		return bonus;
	}

	public void setBonus(String bonus) {
		this.bonus = bonus;
	}

	public String getDeadline() {
		return deadline;
	}

	public void setDeadline(String deadline) {
		this.deadline = deadline;
	}
}
