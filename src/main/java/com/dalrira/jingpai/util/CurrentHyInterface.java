/*
 * Keeps one FixHYCurrentItem in a shared instance, so callers can ask the registered component for
 * its current item index. getBack returns null until setBack is called, and each set replaces the
 * previous one.
 */
package com.dalrira.jingpai.util;

public class CurrentHyInterface {

	private FixHYCurrentItem back;
	private static CurrentHyInterface INSTANCE;
	
	private CurrentHyInterface(){
		
	}
	
	public static CurrentHyInterface getInstance(){
		if(INSTANCE == null){
			INSTANCE = new CurrentHyInterface();
		}
		return INSTANCE;
	}
	
	public FixHYCurrentItem getBack() {
		return back;
	}



	public void setBack(FixHYCurrentItem back) {
		this.back = back;
	}



	public interface FixHYCurrentItem{
		
		int currentItem();
		
	}
	
	
}
