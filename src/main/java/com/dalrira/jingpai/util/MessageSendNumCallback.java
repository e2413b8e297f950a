/*
 * Lazily created singleton holding a listener slot and two counters, count and telCount, both
 * starting at zero. Callers can raise count by one with addCount, set either counter directly, or
 * reset both with clear.
 */
package com.dalrira.jingpai.util;

public class MessageSendNumCallback {

	private static MessageSendNumCallback INSTANCE;

	private MessageSendNumInterface sendInterface;

	private int count = 0;
	
	private int telCount = 0;

	public int getTelCount() {
		return telCount;
	}

	/**
	 * Resets both counters together and leaves the registered listener in place.
	 */
	public void clear(){
		count = 0;
		telCount = 0;
	}
	
	public void setTelCount(int telCount) {
		this.telCount = telCount;
	}

	public int getCount() {
		return count;
	}

	public void addCount() {
		count += 1;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public MessageSendNumInterface getSendInterface() {
		return sendInterface;
	}

	public void setSendInterface(MessageSendNumInterface sendInterface) {
		this.sendInterface = sendInterface;
	}

	private MessageSendNumCallback() {

	}

	public static MessageSendNumCallback getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new MessageSendNumCallback();
		}
		return INSTANCE;
	};

	public interface MessageSendNumInterface {
		public int num();
	}
}
