/*
 * Pairs an integral amount with a pid, both public text fields set through setters.
 */
package com.dalrira.jingpai.bean;

public class IntegralBean {
	public String integral;
	public String pid;

	public void setIntegral(String integral) {
		this.integral = integral;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}
}
