/*
 * Keeps a process-wide list of open activities so that exit() can finish them all at once, and
 * records on MyApplication whether such an exit happened.
 */
package com.dalrira.jingpai;

import android.app.Activity;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 记录打开的页面，exit() 时全部关闭
 */
public class ExitApplication {

	private static ExitApplication instance;

	private List<Activity> activityList = new LinkedList<Activity>();

	private ExitApplication() {
	}

	public static synchronized ExitApplication getInstance() {
		if (instance == null) {
			instance = new ExitApplication();
		}
		return instance;
	}

	// 页面创建时加入
	public void addActivity(Activity activity) {
		// Entries that are finishing or being recreated for a configuration change are dropped
		// first so the list does not keep stale activities.
		Iterator<Activity> it = activityList.iterator();
		while (it.hasNext()) {
			Activity old = it.next();
			if (old.isFinishing() || old.isChangingConfigurations()) {
				it.remove();
			}
		}
		activityList.add(activity);
		// 又打开了页面，不再需要退出
		if (MyApplication.getInstance() != null) {
			MyApplication.getInstance().setNeed2Exit(false);
		}
	}

	// 关闭所有页面
	public void exit() {
		for (Activity activity : activityList) {
			activity.finish();
		}
		activityList.clear();
		if (MyApplication.getInstance() != null) {
			MyApplication.getInstance().setNeed2Exit(true);
		}
	}
}
