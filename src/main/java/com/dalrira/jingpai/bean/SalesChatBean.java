package com.dalrira.jingpai.bean;

/**
 * Holds one exchange as eleven public text fields read directly and set through setters; only
 * state also has a getter. Times stay text, and reply and replytime stay null until set, so
 * callers check for null before showing them.
 */
public class SalesChatBean {
	public String aimage;
	/**
	 * Shares reply, replytime, simage, sugtime, uimage and pid with SuggestChatBean, but carries
	 * remark and state where that class has memo and status.
	 */
	public String remark;
	public String reply;
	public String replytime;
	public String simage;
	public String sugtime;
	public String uimage;
	public String state;
	public String id;
	public String issue_id;
	public String pid;

	public void setAimage(String aimage) {
		this.aimage = aimage;
	}

	public void setRemark(String remark) {
		this.remark = remark;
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

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setIssue_id(String issue_id) {
		this.issue_id = issue_id;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}
}
