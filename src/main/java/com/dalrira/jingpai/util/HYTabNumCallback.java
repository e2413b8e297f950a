/*
 * Holds one HYTabNumInterface, so code elsewhere can report a count for a tab by calling
 * count(tabId, number) on the registered listener. Both values travel as strings, and getBack is
 * null until setBack runs.
 */
package com.dalrira.jingpai.util;

public class HYTabNumCallback {

	private static HYTabNumCallback INSTANCE;
	
	private HYTabNumInterface back;
	
	private HYTabNumCallback(){}
	
	public static HYTabNumCallback getInstance(){
		if(INSTANCE == null){
			INSTANCE = new HYTabNumCallback();
		}
		return INSTANCE;
	}

	public HYTabNumInterface getBack() {
		return back;
	}

	public void setBack(HYTabNumInterface back) {
		this.back = back;
	}
	
	public interface HYTabNumInterface{
		void count(String tabId,String number);
	}
	
}
