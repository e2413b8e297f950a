/*
 * Pairs a type string with a task log id string, both private and null until set.
 */
package com.dalrira.jingpai.bean;

public class PopTaskId {

	private String type;
	private String tasklogid;

	public String getTasklogid() {
		return tasklogid;
	}

	public void setTasklogid(String tasklogid) {
		this.tasklogid = tasklogid;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

}
