/*
 * Holds one exchange as nine public text fields set through setters and read directly; only status
 * also has a getter.
 */
package com.dalrira.jingpai.bean;

public class SuggestChatBean {
	public String memo;
	/**
	 * reply and replytime stay null until set, so a caller showing them must handle null; sugtime
	 * and replytime stay text.
	 */
	public String reply;
	public String replytime;
	public String simage;
	public String sugtime;
	public String uimage;
	public String status;
	public String sugid;
	public String pid;

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public void setReply(String reply) {
		this.reply = reply;
	}

	public void setReplytime(String replytime) {
		this.replytime = replytime;
	}

	public void setSimage(String simage) {
		this.simage = simage;
	}

	public void setSugtime(String sugtime) {
		this.sugtime = sugtime;
	}

	public void setUimage(String uimage) {
		this.uimage = uimage;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setSugid(String sugid) {
		this.sugid = sugid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}
}
