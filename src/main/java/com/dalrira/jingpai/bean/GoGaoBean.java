/*
 * Holds a title, datatype and leadlink as public text fields, each set through a setter and read
 * directly; none is checked or parsed.
 */
package com.dalrira.jingpai.bean;

public class GoGaoBean {
	public String title;
	public String datatype;
	public String leadlink;

	public void setTitle(String title) {
		this.title = title;
	}

	public void setDatatype(String datatype) {
		this.datatype = datatype;
	}

	public void setLeadlink(String leadlink) {
		this.leadlink = leadlink;
	}
}
