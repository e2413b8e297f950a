package com.dalrira.jingpai.bean;

/**
 * One logistics step (time, content); logistics, logisticsno and timedelay are set on the first step only.
 */
public class WuLiuBean {
	public String logistics;
	public String logisticsno;
	public String timedelay;
	public String time;
	public String content;

	public void setLogistics(String logistics) {
		this.logistics = logistics;
	}

	public void setLogisticsno(String logisticsno) {
		this.logisticsno = logisticsno;
	}

	public void setTimedelay(String timedelay) {
		this.timedelay = timedelay;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
