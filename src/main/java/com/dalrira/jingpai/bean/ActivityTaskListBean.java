/*
 * Groups one activity's data: its activity value, two counts kept as strings, and three lists.
 * Tasks and rewards are ActivityTaskBean, and festival tasks are MessageBeanForDialog. Getters
 * return the stored lists themselves and setters store the caller's list without copying, so the
 * holder and the caller share one list.
 */
package com.dalrira.jingpai.bean;

import java.util.List;

public class ActivityTaskListBean {
	private String activity;
	private String activityRewardCount;
	private String festivalTaskCount;
	private List<ActivityTaskBean> activityTaskBeans;
	/**
	 * Has the same element type as the task list, so only the list an item sits in tells a reward
	 * from a task here.
	 */
	private List<ActivityTaskBean> activityRewardBeans;
	private List<MessageBeanForDialog> festBeans;

	public String getActivity() {
		return activity;
	}

	public void setActivity(String activity) {
		this.activity = activity;
	}

	public String getActivityRewardCount() {
		return activityRewardCount;
	}

	public void setActivityRewardCount(String activityRewardCount) {
		this.activityRewardCount = activityRewardCount;
	}

	public String getFestivalTaskCount() {
		return festivalTaskCount;
	}

	public void setFestivalTaskCount(String festivalTaskCount) {
		this.festivalTaskCount = festivalTaskCount;
	}

	public List<ActivityTaskBean> getActivityTaskBeans() {
		return activityTaskBeans;
	}

	public void setActivityTaskBeans(List<ActivityTaskBean> activityTaskBeans) {
		this.activityTaskBeans = activityTaskBeans;
	}

	public List<ActivityTaskBean> getActivityRewardBeans() {
		return activityRewardBeans;
	}

	public void setActivityRewardBeans(List<ActivityTaskBean> activityRewardBeans) {
		this.activityRewardBeans = activityRewardBeans;
	}

	public List<MessageBeanForDialog> getFestBeans() {
		return festBeans;
	}

	public void setFestBeans(List<MessageBeanForDialog> festBeans) {
		this.festBeans = festBeans;
	}
}
