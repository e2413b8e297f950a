/*
 * Keeps one shared VisiableAllLingqu listener, so code elsewhere can show or hide the 一键领取 button
 * by calling setVisiable on the listener registered last. The getter returns null until a listener
 * has been set.
 */
package com.dalrira.jingpai.util;

/**
 * 用于回调操作,现实一键领取按钮
 */
public class AllLingquCall {
	
	private static AllLingquCall INSTANCE;
	
	private AllLingquCall(){
		
	}
	
	public static AllLingquCall getInstance(){
		if(INSTANCE == null){
			INSTANCE = new AllLingquCall();
		}
		return INSTANCE;
	}

	/**
	 * Unlike getInstance, this does not create the holder, so it returns null until getInstance or
	 * setINSTANCE has run.
	 */
	public static AllLingquCall getINSTANCE() {
		return INSTANCE;
	}

	public static void setINSTANCE(AllLingquCall iNSTANCE) {
		INSTANCE = iNSTANCE;
	}

	public VisiableAllLingqu getVisiableAllLingqu() {
		return visiableAllLingqu;
	}

	public void setVisiableAllLingqu(VisiableAllLingqu visiableAllLingqu) {
		this.visiableAllLingqu = visiableAllLingqu;
	}

	private VisiableAllLingqu  visiableAllLingqu;
	
	/**
	 * 操作创建一键领取按钮的显示和隐藏
	 *
	 */
	public interface VisiableAllLingqu{
		void setVisiable(boolean visiable);
	}
	
	
}
