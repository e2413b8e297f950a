/*
 * Lazily created singleton holding one shared MessageForDialog. It starts as an empty instance
 * built in the constructor, so getMessage returns non-null until setMessage replaces it.
 */
package com.dalrira.jingpai.util;

import com.dalrira.jingpai.bean.MessageForDialog;

public class RewoidCache {
	private static RewoidCache INSTANCE = null;

	private MessageForDialog message;

	private RewoidCache() {
		message = new MessageForDialog();
	}

	public static RewoidCache getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new RewoidCache();
		}
		return INSTANCE;
	}

	public MessageForDialog getMessage() {
		return message;
	}

	public void setMessage(MessageForDialog message) {
		this.message = message;
	}

}
