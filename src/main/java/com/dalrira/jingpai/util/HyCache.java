/*
 * Caches one ActivityTaskListBean in a lazily created shared instance, so any caller can read it
 * through getMessage.
 */
package com.dalrira.jingpai.util;

import com.dalrira.jingpai.bean.ActivityTaskListBean;

public class HyCache {

	private static HyCache INSTANCE = null;
	
	private HyCache(){}
	
	public static HyCache getInstance(){
		if(INSTANCE == null){
			INSTANCE = new HyCache();
		}
		return INSTANCE;
	}
	
	/**
	 * Starts as an empty bean, so getMessage never returns null unless null is passed to
	 * setMessage.
	 */
	private ActivityTaskListBean message = new ActivityTaskListBean();

	public ActivityTaskListBean getMessage() {
		return message;
	}

	public void setMessage(ActivityTaskListBean message) {
		this.message = message;
	}
	
	
	
}
