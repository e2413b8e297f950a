/*
 * Holds an Android Bitmap with sid, id, name and images text; bitmap and sid have getters and
 * setters, the rest setters only. The Bitmap is kept by reference, not copied.
 */
package com.dalrira.jingpai.bean;

import android.graphics.Bitmap;

public class ScratchBean {
	private Bitmap bitmap;
	private String sid;
	private String id;
	private String name;
	private String images;

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setImages(String images) {
		this.images = images;
	}
}
