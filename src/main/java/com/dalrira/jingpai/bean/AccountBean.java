/*
 * Holds one account in plain fields: mostly strings, four booleans and three GoGaoBean lists, all
 * public. Each field has a setter, and uid alone also has a getter. The setters only assign, with
 * no checks.
 */
package com.dalrira.jingpai.bean;

import java.util.List;

/**
 * Account of the signed-in user, filled from the UserInfo login and account replies.
 * userid is read when the account is saved but no reply fills it.
 */
public class AccountBean {
	/**
	 * uid is the only field with a getter as well as public access.
	 */
	public String uid;
	public String continuous;
	public String qrcode;
	public String pid;
	public String username;
	public String phone;
	public String email;
	/**
	 * Counts and amounts such as integral, money, days and count are kept as the strings received,
	 * so a reader must parse them and allow for null.
	 */
	public String integral;
	public String money;
	public String level;
	public String days;
	public String grade;
	public String role;
	public String password;
	public String vipendtime;
	public String isauth;
	public String image;
	public String count;
	public String msgcount;
	public String friendCount;
	public String historyimages;
	public String integraloverflow;
	public String bail;
	public String baillock;
	public String daliyrewardMsg;
	public String loginResultType;
	public String loginResultMesg;
	public String userid;
	/**
	 * These stay false when a reply does not set them.
	 */
	public boolean daliyrewardResult;
	public boolean ishelp;
	public boolean isloginresultFlag;
	public boolean loginResult;
	/**
	 * The lists stay null until set. The setters keep the caller's list itself, so later changes
	 * to that list show here.
	 */
	public List<GoGaoBean> msg;
	public List<GoGaoBean> task;
	public List<GoGaoBean> sysmsg;

	public String getUid() {
		return uid;
	}

	/**
	 * Each setter assigns its value as given; null is accepted and stored.
	 */
	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setContinuous(String continuous) {
		this.continuous = continuous;
	}

	public void setQrcode(String qrcode) {
		this.qrcode = qrcode;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setIntegral(String integral) {
		this.integral = integral;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public void setDays(String days) {
		this.days = days;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setVipendtime(String vipendtime) {
		this.vipendtime = vipendtime;
	}

	public void setIsauth(String isauth) {
		this.isauth = isauth;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public void setMsgcount(String msgcount) {
		this.msgcount = msgcount;
	}

	public void setFriendCount(String friendCount) {
		this.friendCount = friendCount;
	}

	public void setHistoryimages(String historyimages) {
		this.historyimages = historyimages;
	}

	public void setIntegraloverflow(String integraloverflow) {
		this.integraloverflow = integraloverflow;
	}

	public void setBail(String bail) {
		this.bail = bail;
	}

	public void setBaillock(String baillock) {
		this.baillock = baillock;
	}

	public void setDaliyrewardMsg(String daliyrewardMsg) {
		this.daliyrewardMsg = daliyrewardMsg;
	}

	public void setLoginResultType(String loginResultType) {
		this.loginResultType = loginResultType;
	}

	public void setLoginResultMesg(String loginResultMesg) {
		this.loginResultMesg = loginResultMesg;
	}

	public void setDaliyrewardResult(boolean daliyrewardResult) {
		this.daliyrewardResult = daliyrewardResult;
	}

	public void setIshelp(boolean ishelp) {
		this.ishelp = ishelp;
	}

	public void setIsloginresultFlag(boolean isloginresultFlag) {
		this.isloginresultFlag = isloginresultFlag;
	}

	public void setLoginResult(boolean loginResult) {
		this.loginResult = loginResult;
	}

	public void setMsg(List<GoGaoBean> msg) {
		this.msg = msg;
	}

	public void setTask(List<GoGaoBean> task) {
		this.task = task;
	}

	public void setSysmsg(List<GoGaoBean> sysmsg) {
		this.sysmsg = sysmsg;
	}
}
