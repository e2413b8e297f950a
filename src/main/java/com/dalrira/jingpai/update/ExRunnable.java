package com.dalrira.jingpai.update;

/**
 * A Rebuild of {@link java.lang.Runnable} interface to provide cancel function for this Thread.
 *
 */
public interface ExRunnable extends Runnable {


	 /***
	   * 允许线程停止自己. 
	   * */ 
	void callback();
	
	
	
}
