/*
 * Immutable name and value pair whose toString returns only Value.
 */
package com.dalrira.jingpai.bean;

public class Wuliu_Item {
	private String Name = "";
	private String Value = "";

	/**
	 * Both fields default to empty strings; the two-argument constructor may still store null.
	 */
	public Wuliu_Item() {
		Name = "";
		Value = "";
	}

	public Wuliu_Item(String _Name, String _Value) {
		Name = _Name;
		Value = _Value;
	}

	@Override
	public String toString() {
		return Value;
	}

	public String GetName() {
		return Name;
	}

	public String GetValue() {
		return Value;
	}
}
