/*
 * Shares a single isClose flag through a lazily created instance. The flag starts false and
 * changes only through setClose.
 */
package com.dalrira.jingpai.util;

public class CtrolDrawer {

	private boolean isClose = false;
	
	public boolean isClose() {
		return isClose;
	}

	public void setClose(boolean isClose) {
		this.isClose = isClose;
	}

	private CtrolDrawer(){
		
	}
	
	private static CtrolDrawer INSTANCE;
	
	public static CtrolDrawer getInstance(){
		if(INSTANCE == null){
			INSTANCE = new CtrolDrawer();
		}
		return INSTANCE;
	}
	
}
