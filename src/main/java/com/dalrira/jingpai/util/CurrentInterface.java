/*
 * Holds one shared FixCurrentItem, set with setBakc and read with getBakc, which reports a current
 * item and a page number. The getter returns null before any set, and a later set replaces the
 * earlier provider.
 */
package com.dalrira.jingpai.util;

public class CurrentInterface {

	private FixCurrentItem bakc;
	private static CurrentInterface INSTANCE;
	
	private CurrentInterface(){
		
	}
	
	public static CurrentInterface getInstance(){
		if(INSTANCE == null){
			INSTANCE = new CurrentInterface();
		}
		return INSTANCE;
	}
	
	public FixCurrentItem getBakc() {
		return bakc;
	}

	public void setBakc(FixCurrentItem bakc) {
		this.bakc = bakc;
	}

	public interface FixCurrentItem{
		
		int currentItem();
		
		int pageNum();
		
	}
	
	
}
