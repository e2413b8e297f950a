/*
 * Serializable bean holding Sid, Sname, SPic, STime, SMoney, Status, market_price and channelid as
 * public strings, plus the boolean iscanexchangeintegral. Each is reached through a getter and
 * setter.
 */
package com.dalrira.jingpai.bean;

import java.io.Serializable;

public class ShopOfgetBean implements Serializable{
	private static final long serialVersionUID = 1L;
	public String getSid() {
		return Sid;
	}
	public boolean isIscanexchangeintegral() {
		return iscanexchangeintegral;
	}
	public void setIscanexchangeintegral(boolean iscanexchangeintegral) {
		this.iscanexchangeintegral = iscanexchangeintegral;
	}
	public void setSid(String sid) {
		// No this. prefix is needed because the parameter sid and the field Sid differ by case;
		// the other capitalised fields follow the same pattern.
		Sid = sid;
	}
	public String Sid;
    public String Sname;
    /**
     * Starts false, so an instance reports no exchange until setIscanexchangeintegral(true) is
     * called.
     */
    public boolean iscanexchangeintegral;
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	public String getSname() {
		return Sname;
	}
	public void setSname(String sname) {
		Sname = sname;
	}
	public String getSPic() {
		return SPic;
	}
	public void setSPic(String sPic) {
		SPic = sPic;
	}
	public String getSTime() {
		return STime;
	}
	public void setSTime(String sTime) {
		STime = sTime;
	}
	public String getSMoney() {
		return SMoney;
	}
	public void setSMoney(String sMoney) {
		SMoney = sMoney;
	}
	public String getStatus() {
		return Status;
	}
	public void setStatus(String status) {
		Status = status;
	}
	public String SPic;
	public String STime;
	public String SMoney;
	public String Status;
	public String getMarket_price() {
		return market_price;
	}
	public void setMarket_price(String market_price) {
		this.market_price = market_price;
	}
	public String market_price;
	public String getChannelid() {
		return channelid;
	}
	public void setChannelid(String channelid) {
		this.channelid = channelid;
	}
	public String channelid;
}
