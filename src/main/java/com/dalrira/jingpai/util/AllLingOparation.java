/*
 * Holds one shared AllLingquInterface for the 一键领取 action: one component registers it with
 * setVisiableAllLingqu, and others fetch it from the same instance and call oparation. Each set
 * replaces the previous callback.
 */
package com.dalrira.jingpai.util;

/**
 * 一键领取的回调
 */
public class AllLingOparation {

	
	private AllLingquInterface visiableAllLingqu;
	private static AllLingOparation INSTANCE;
	
	private AllLingOparation(){}
	
	public static AllLingOparation getInstance(){
		if(INSTANCE == null){
			INSTANCE = new AllLingOparation();
		}
		return INSTANCE;
	}

	/**
	 * Unlike getInstance, this never creates the holder, so it returns null until getInstance or
	 * setINSTANCE has run.
	 */
	public static AllLingOparation getINSTANCE() {
		return INSTANCE;
	}

	public static void setINSTANCE(AllLingOparation iNSTANCE) {
		INSTANCE = iNSTANCE;
	}

	public AllLingquInterface getVisiableAllLingqu() {
		return visiableAllLingqu;
	}

	public void setVisiableAllLingqu(AllLingquInterface visiableAllLingqu) {
		this.visiableAllLingqu = visiableAllLingqu;
	}
	
	/**
	 * 一键领取的回调
	 *
	 */
	public interface AllLingquInterface{
		void oparation();
	}
	
	
}
