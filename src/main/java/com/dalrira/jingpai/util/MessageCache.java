/*
 * Lazily created singleton holding one shared NewMessageBean. It starts as an empty bean built in
 * the constructor, so getMessage returns a non-null value until setMessage replaces it.
 */
package com.dalrira.jingpai.util;

import com.dalrira.jingpai.bean.NewMessageBean;

public class MessageCache {
	private static MessageCache INSTANCE = null;

	private NewMessageBean message;

	private MessageCache() {
		message = new NewMessageBean();
	}

	public static MessageCache getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new MessageCache();
		}
		return INSTANCE;
	}

	public NewMessageBean getMessage() {
		return message;
	}

	public void setMessage(NewMessageBean message) {
		this.message = message;
	}

}
