/*
 * Serializable bean for one task entry, with twelve public String fields covering a link,
 * condition, memos, progress, bonus, title, status, type and several ids, each with a getter and
 * setter. Every field starts null and nothing is validated or converted, so values such as
 * progress and bonus stay exactly as given.
 */
package com.dalrira.jingpai.bean;

import java.io.Serializable;

public class TaskBean implements Serializable {
	private static final long serialVersionUID = 1L;
	public String getLeadlink() {
		return leadlink;
	}
	public void setLeadlink(String leadlink) {
		this.leadlink = leadlink;
	}
	public String getCondition() {
		return condition;
	}
	public void setCondition(String condition) {
		this.condition = condition;
	}
	public String getRmemo() {
		return Rmemo;
	}
	/**
	 * Capitalised fields like Rmemo are assigned without this. because the lowercase parameter
	 * name differs from the field only by case.
	 */
	public void setRmemo(String rmemo) {
		Rmemo = rmemo;
	}
	public String getProgress() {
		return progress;
	}
	public void setProgress(String progress) {
		this.progress = progress;
	}
	public String getBonus() {
		return bonus;
	}
	public void setBonus(String bonus) {
		this.bonus = bonus;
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
	public String getRewardid() {
		return Rewardid;
	}
	public void setRewardid(String rewardid) {
		Rewardid = rewardid;
	}
	/**
	 * The method is static, so it returns the class constant serialVersionUID rather than any
	 * instance state.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	/**
	 * The field names mix cases (leadlink versus Title), but JavaBeans tools take property names
	 * from these getters and setters, not from the fields.
	 */
	public String leadlink;
    public String condition;
    public String Rmemo;
    public String progress;
    public String bonus;
    public String Title;
    public String Memo;
    public String Status;
    public String Taskid;
    public String Type;
    public String Logid;
    public String Rewardid;
}
