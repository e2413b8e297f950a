/*
 * Holds six public int fields, the issigned flag and a tips string, each set through its own
 * setter and read directly as a field. An unfilled bean reads 0 for every int, false for issigned
 * and null for tips, so callers cannot tell a missing value from a real zero.
 */
package com.dalrira.jingpai.bean;

public class DailyBean {
	public int continuous;
	public int integralbase;
	public int integralincremental;
	public int scratchcontrol;
	public int scratchdays;
	public boolean issigned;
	public String tips;
	public int scratchbase;

	public void setContinuous(int continuous) {
		this.continuous = continuous;
	}

	public void setIntegralbase(int integralbase) {
		this.integralbase = integralbase;
	}

	public void setIntegralincremental(int integralincremental) {
		this.integralincremental = integralincremental;
	}

	public void setScratchcontrol(int scratchcontrol) {
		this.scratchcontrol = scratchcontrol;
	}

	public void setScratchdays(int scratchdays) {
		this.scratchdays = scratchdays;
	}

	public void setIssigned(boolean issigned) {
		this.issigned = issigned;
	}

	public void setTips(String tips) {
		this.tips = tips;
	}

	public void setScratchbase(int scratchbase) {
		this.scratchbase = scratchbase;
	}
}
