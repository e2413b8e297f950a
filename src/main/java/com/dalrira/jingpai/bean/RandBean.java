package com.dalrira.jingpai.bean;

/**
 * Holds a result flag and message as public fields that are also reached through getters and
 * setters; resultFlag reads false and resultMsg null until set.
 */
public class RandBean {
	public boolean resultFlag;
	public String resultMsg;

	public boolean isResultFlag() {
		return resultFlag;
	}

	public void setResultFlag(boolean resultFlag) {
		this.resultFlag = resultFlag;
	}

	public String getResultMsg() {
		return resultMsg;
	}

	public void setResultMsg(String resultMsg) {
		this.resultMsg = resultMsg;
	}
}
