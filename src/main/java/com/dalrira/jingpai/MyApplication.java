/*
 * Holds the running Application as a static reference, plus a one-shot exit flag that
 * ExitApplication sets and any caller of need2Exit consumes.
 */
package com.dalrira.jingpai;

import android.app.Application;

/**
 * 应用对象。ExitApplication.exit() 关闭所有页面后 need2Exit() 返回 true（读取一次后复位），
 * 之后再打开页面（ExitApplication.addActivity）也会复位。
 */
public class MyApplication extends Application {

	/**
	 * Null until onCreate runs, hence callers' null checks.
	 */
	private static MyApplication instance;

	private boolean need2Exit = false;

	public static MyApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	// 是否需要退出，读取后复位
	public synchronized boolean need2Exit() {
		boolean exit = need2Exit;
		need2Exit = false;
		return exit;
	}

	synchronized void setNeed2Exit(boolean need2Exit) {
		this.need2Exit = need2Exit;
	}
}
