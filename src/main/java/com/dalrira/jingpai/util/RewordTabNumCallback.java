/*
 * Lazily created singleton holding one RewordTabNumInterface listener, null until setBack. Through
 * it a caller can pass two values as strings to whoever registered.
 */
package com.dalrira.jingpai.util;

public class RewordTabNumCallback {

	private static RewordTabNumCallback INSTANCE;

	private RewordTabNumInterface back;

	private RewordTabNumCallback() {
	}

	public static RewordTabNumCallback getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new RewordTabNumCallback();
		}
		return INSTANCE;
	}

	public RewordTabNumInterface getBack() {
		return back;
	}

	public void setBack(RewordTabNumInterface back) {
		this.back = back;
	}

	public interface RewordTabNumInterface {
		public void count(String reword, String taxes);
	}

}
