package com.dalrira.jingpai.bean;

/**
 * An activity task or reward of TaskMessage?act=listactivitytask: the task fields of
 * MessageBeanForDialog plus the activity it belongs to.
 */
public class ActivityTaskBean extends MessageBeanForDialog {
	private String activity;

	public void setActivity(String activity) {
		this.activity = activity;
	}
}
