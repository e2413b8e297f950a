/*
 * Lazily created singleton holding one FixNumbeCount listener, null until setBakc. The listener
 * takes three counts as strings, offers restart, and reports an int from currentItem.
 */
package com.dalrira.jingpai.util;

public class NumberCountCallBack {

	private FixNumbeCount bakc;

	private static NumberCountCallBack INSTANCE;

	private NumberCountCallBack() {

	}

	public static NumberCountCallBack getInstance() {

		if (INSTANCE == null) {

			INSTANCE = new NumberCountCallBack();
		}

		return INSTANCE;

	}

	public FixNumbeCount getBakc() {

		return bakc;

	}

	public void setBakc(FixNumbeCount bakc) {

		this.bakc = bakc;

	}

	public interface FixNumbeCount {

		public void setCount(String taskCount, String messageCount, String activityCount);

		public void restart();

		public int currentItem();

	}
}
