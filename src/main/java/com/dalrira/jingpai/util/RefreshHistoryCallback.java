/*
 * Lazily created singleton holding one RefreshHistoryInterface listener, null until setBack. A
 * caller fetches it with getInstance().getBack() and invokes its single no-argument refresh
 * method.
 */
package com.dalrira.jingpai.util;

public class RefreshHistoryCallback {

	private RefreshHistoryInterface back;

	private static RefreshHistoryCallback INSTANCE;

	private RefreshHistoryCallback() {

	}

	public static RefreshHistoryCallback getInstance() {

		if (INSTANCE == null) {

			INSTANCE = new RefreshHistoryCallback();
		}

		return INSTANCE;

	}

	public RefreshHistoryInterface getBack() {

		return back;

	}

	public void setBack(RefreshHistoryInterface back) {

		this.back = back;

	}

	public interface RefreshHistoryInterface {

		public void refreshHistroyPage();

	}
}
