/*
 * Supplies four SuggestFragment pages, each built with its own position, plus a fixed tab title
 * for each page.
 */
package com.dalrira.jingpai.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dalrira.jingpai.SuggestFragment;
import com.dalrira.jingpai.util.ShopCache;

import java.util.ArrayList;
import java.util.List;

public class SuggestViewPagerAdapter extends FragmentPagerAdapter {
	
	/**
	 * Must match the four titles added in the constructor, since getPageTitle indexes that list
	 * directly.
	 */
	int PAGE_COUNT = 4;
	private List<String> titles = new ArrayList<String>();

	public SuggestViewPagerAdapter(FragmentManager fm) {
		super(fm);
		titles.add("有错误");
		titles.add("明天");
		// The third title comes from ShopCache.GetNextData() once, at construction, and stays the
		// same for the adapter's lifetime.
		titles.add(ShopCache.GetNextData());
		titles.add("晒图");		
	}

	@Override
	public Fragment getItem(int position) {
		SuggestFragment fragmenttab = null;
		switch (position) {
		case 0:
			fragmenttab = new SuggestFragment(position);
			break;

		case 1:
			fragmenttab = new SuggestFragment(position);
			break;
		case 2:
			fragmenttab = new SuggestFragment(position);
			break;
		case 3:
			fragmenttab = new SuggestFragment(position);
			break;
		
		}
		// A position outside 0 to 3 returns null.
		return fragmenttab;
	}

	public int getCount() {

		return PAGE_COUNT;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles.get(position);
	}

}
