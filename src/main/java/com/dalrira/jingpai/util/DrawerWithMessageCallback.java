package com.dalrira.jingpai.util;

public class DrawerWithMessageCallback {

	private FixMessageIconCallBakc bakc;
	private static DrawerWithMessageCallback INSTANCE;
	
	private DrawerWithMessageCallback(){}
	
	public static DrawerWithMessageCallback getInstance(){
		if(INSTANCE == null){
			INSTANCE = new DrawerWithMessageCallback();
		}
		return INSTANCE;
	}
	
	public FixMessageIconCallBakc getBakc() {
		return bakc;
	}

	public void setBakc(FixMessageIconCallBakc bakc) {
		this.bakc = bakc;
	}

	/**
	 * Holds one listener at a time; setBakc replaces any earlier one, and the slot starts null.
	 */
	public interface FixMessageIconCallBakc{
		void dark(int index);
		void light(int index);
		void setMessageCount(int index,int count);
		void isClose(int index);
	}
	
}
