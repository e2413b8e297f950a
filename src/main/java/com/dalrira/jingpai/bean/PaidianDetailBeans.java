/*
 * Holds two integral strings, a percent string and a LinkedList of detail beans. All are private,
 * behind accessors that store and return the references as they are.
 */
package com.dalrira.jingpai.bean;

import java.util.LinkedList;

public class PaidianDetailBeans {

	private String integralall;
	private String integral;
	/**
	 * The field is typed as LinkedList rather than List, so setDetailBeans accepts only that
	 * implementation.
	 */
	private LinkedList<PaiDianDetailBean> detailBeans;

	public LinkedList<PaiDianDetailBean> getDetailBeans() {
		return detailBeans;
	}

	public void setDetailBeans(LinkedList<PaiDianDetailBean> detailBeans) {
		this.detailBeans = detailBeans;
	}

	public String getPercent() {
		return percent;
	}

	public void setPercent(String percent) {
		this.percent = percent;
	}

	private String percent;

	public String getIntegralall() {
		return integralall;
	}

	public void setIntegralall(String integralall) {
		this.integralall = integralall;
	}

	public String getIntegral() {
		return integral;
	}

	public void setIntegral(String integral) {
		this.integral = integral;
	}

}
