/*
 * Serializable bean of seven public strings (bank, pid, use_cardno, isdefault, use_id, use_name
 * and use_phone), each with a getter and setter.
 */
package com.dalrira.jingpai.bean;

import java.io.Serializable;

public class YHAddressBean implements Serializable {
	private static final long serialVersionUID = 1L;

    public String getBank() {
		return bank;
	}
	public void setBank(String bank) {
		this.bank = bank;
	}
	public String getPid() {
		return pid;
	}
	public void setPid(String pid) {
		this.pid = pid;
	}
	public String getUse_cardno() {
		return use_cardno;
	}
	public void setUse_cardno(String use_cardno) {
		this.use_cardno = use_cardno;
	}
	public String getIsdefault() {
		return isdefault;
	}
	public void setIsdefault(String isdefault) {
		this.isdefault = isdefault;
	}
	public String getUse_id() {
		return use_id;
	}
	public void setUse_id(String use_id) {
		this.use_id = use_id;
	}
	public String getUse_name() {
		return use_name;
	}
	public void setUse_name(String use_name) {
		this.use_name = use_name;
	}
	public String getUse_phone() {
		return use_phone;
	}
	public void setUse_phone(String use_phone) {
		this.use_phone = use_phone;
	}
	/**
	 * Static accessor for the constant 1; changing that constant makes previously serialized
	 * instances fail to deserialize.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	public String bank;
    public String pid;
    public String use_cardno;
    /**
     * isdefault is a String, not a boolean, so callers must compare its text; this class does not
     * restrict its value.
     */
    public String isdefault;
    public String use_id;
    public String use_name;
    public String use_phone;
}
