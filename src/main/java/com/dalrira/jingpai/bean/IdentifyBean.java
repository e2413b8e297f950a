/*
 * Holds a name, aimages, idno and state as private text, each with a plain setter and getter that
 * store and return the value unchanged; state is compared as a string by whoever reads it.
 */
package com.dalrira.jingpai.bean;

public class IdentifyBean {
	private String name;
	private String aimages;
	private String idno;
	private String state;

	public void setName(String name) {
		this.name = name;
	}

	public void setAimages(String aimages) {
		this.aimages = aimages;
	}

	public void setIdno(String idno) {
		this.idno = idno;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getName() {
		return name;
	}

	public String getAimages() {
		return aimages;
	}

	public String getIdno() {
		return idno;
	}

	public String getState() {
		return state;
	}
}
