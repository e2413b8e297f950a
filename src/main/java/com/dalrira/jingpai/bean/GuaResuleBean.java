/*
 * Holds public int id and sid with name and images text; the ints read 0 until set, so 0 cannot be
 * told apart from unset.
 */
package com.dalrira.jingpai.bean;

public class GuaResuleBean {
	public int id;
	public int sid;
	public String name;
	public String images;

	public void setId(int id) {
		this.id = id;
	}

	public void setSid(int sid) {
		this.sid = sid;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setImages(String images) {
		this.images = images;
	}
}
