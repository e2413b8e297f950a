/*
 * Bundles an Android ContentValues with a ConstactRegisterBean so the two travel together; both
 * setters store the references they are given, so changes made through either getter reach the
 * stored objects.
 */
package com.dalrira.jingpai.bean;

import android.content.ContentValues;

public class ContentValuesWithInfo {
	private ContentValues values;
	private ConstactRegisterBean constactRegisterBean;

	public ContentValues getValues() {
		return values;
	}

	public void setValues(ContentValues values) {
		this.values = values;
	}

	public ConstactRegisterBean getConstactRegisterBean() {
		return constactRegisterBean;
	}

	public void setConstactRegisterBean(ConstactRegisterBean constactRegisterBean) {
		this.constactRegisterBean = constactRegisterBean;
	}
}
