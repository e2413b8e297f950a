/*
 * Lazily created singleton holding one shared boolean flag, false from the constructor, and one
 * int position, zero by default, that any caller can read or overwrite.
 */
package com.dalrira.jingpai.util;

public class IsOverShopUtils {
	private static IsOverShopUtils Instance;

	private boolean isOVer;

	private int position;

	private IsOverShopUtils() {
		isOVer = false;
	}

	public static IsOverShopUtils getIntance() {
		if (Instance == null) {
			Instance = new IsOverShopUtils();
		}
		return Instance;
	}

	public boolean isOVer() {
		return isOVer;
	}

	public void setOVer(boolean isOVer) {
		this.isOVer = isOVer;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}
}
