/*
 * Serializable holder of an integer version code, a version name and an apkUrl string, each with a
 * getter and setter.
 */
package com.dalrira.jingpai.bean;

import java.io.Serializable;

public class VersionBean implements Serializable {
	private static final long serialVersionUID = 1L;

    public int getNewVerCode() {
		return newVerCode;
	}

	public void setNewVerCode(int newVerCode) {
		this.newVerCode = newVerCode;
	}
	public String getApkUrl() {
		return apkUrl;
	}

	public void setApkUrl(String apkUrl) {
		this.apkUrl = apkUrl;
	}


	public String getNewVerName() {
		return newVerName;
	}

	public void setNewVerName(String newVerName) {
		this.newVerName = newVerName;
	}

	/**
	 * Because this is an int, an unset code reads as 0 rather than null.
	 */
	public int newVerCode;
	public String apkUrl;
	public String newVerName;

	public static long getSerialversionuid() {
		return serialVersionUID;
	}
}
