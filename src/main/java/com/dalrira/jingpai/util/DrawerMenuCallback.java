/*
 * Holds two separately registered drawer callbacks in one shared instance. MenuCallBack answers
 * whether the today view is shown, and ChangeDrawerLayoutMode receives an int lock mode. Each
 * setter replaces only its own callback, and both getters return null before registration.
 */
package com.dalrira.jingpai.util;

/**
 * 操作抽屉菜单的回调
 *
 */
public class DrawerMenuCallback {

	private static DrawerMenuCallback INSTANCE;
	private MenuCallBack back;
	private ChangeDrawerLayoutMode changeBack;
	
	private DrawerMenuCallback(){}
	
	public static DrawerMenuCallback getInstance(){
		if(INSTANCE == null){
			INSTANCE = new DrawerMenuCallback();
		}
		return INSTANCE;
	}
	
	public MenuCallBack getBack() {
		return back;
	}

	public void setBack(MenuCallBack back) {
		this.back = back;
	}

	public ChangeDrawerLayoutMode getChangeBack() {
		return changeBack;
	}

	public void setChangeBack(ChangeDrawerLayoutMode changeBack) {
		this.changeBack = changeBack;
	}

	public interface MenuCallBack{
		boolean isTodayView();
	}
	
	public interface ChangeDrawerLayoutMode{
	
		void changeMode(int lockMode);
	}
	
}
