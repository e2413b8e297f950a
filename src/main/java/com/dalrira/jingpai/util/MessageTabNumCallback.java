/*
 * Lazily created singleton holding one MessageTabNumInterface listener, null until setBack.
 * Through it a caller can pass two counts, as strings, to whoever registered.
 */
package com.dalrira.jingpai.util;

public class MessageTabNumCallback {
	private MessageTabNumInterface back;

	private static MessageTabNumCallback INSTANCE;

	private MessageTabNumCallback() {
	}

	public static MessageTabNumCallback getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new MessageTabNumCallback();
		}
		return INSTANCE;
	}

	public MessageTabNumInterface getBack() {
		return back;
	}

	public void setBack(MessageTabNumInterface back) {
		this.back = back;
	}

	public interface MessageTabNumInterface {
		public void count(String messageNum, String rawordNum);

	}
}
