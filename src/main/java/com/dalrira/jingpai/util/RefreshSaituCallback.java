/*
 * Lazily created singleton holding one RefreshSaituInterface listener, null until setBack. A
 * caller fetches it with getInstance().getBack() and triggers its single no-argument refresh.
 */
package com.dalrira.jingpai.util;

public class RefreshSaituCallback {

	private RefreshSaituInterface back;

	private static RefreshSaituCallback INSTANCE;

	private RefreshSaituCallback() {

	}

	public static RefreshSaituCallback getInstance() {

		if (INSTANCE == null) {

			INSTANCE = new RefreshSaituCallback();
		}

		return INSTANCE;

	}

	public RefreshSaituInterface getBack() {

		return back;

	}

	public void setBack(RefreshSaituInterface back) {

		this.back = back;

	}

	public interface RefreshSaituInterface {

		public void refreshSaituPage();

	}
}
