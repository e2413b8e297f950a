/*
 * Shares an Android Context and an isOpenReword flag through one lazily created instance. Code
 * that has no Context of its own can read the one stored by setContext.
 */
package com.dalrira.jingpai.util;

import android.content.Context;

public class DrawerContext {

	/**
	 * Stays null until setContext is called; the last value set is the one returned.
	 */
	private Context context;
	/**
	 * Defaults to false until setOpenReword changes it.
	 */
	private boolean isOpenReword;
	
	public boolean isOpenReword() {
		return isOpenReword;
	}

	public void setOpenReword(boolean isOpenReword) {
		this.isOpenReword = isOpenReword;
	}

	private DrawerContext(){
		
	}
	
	private static DrawerContext INSTANCE;
	
	public static DrawerContext getInstance(){
		if(INSTANCE == null){
			INSTANCE = new DrawerContext();
		}
		return INSTANCE;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}
	
}
