/*
 * Supplies five home pages to a ViewPager: today, tomorrow, one titled from ShopCache, auction
 * history and picture sharing. The titles are fixed in the constructor and looked up by position
 * in getPageTitle. getItem builds a new fragment on every call. As a FragmentStatePagerAdapter it
 * can drop off-screen fragments and call getItem again later, so each call must return a fresh
 * instance.
 */
package com.dalrira.jingpai.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.dalrira.jingpai.ShopFragment_Today;
import com.dalrira.jingpai.ShopFragment_cys;
import com.dalrira.jingpai.fragment.ClassFragment;
import com.dalrira.jingpai.fragment.HistoryFragment;
import com.dalrira.jingpai.util.ShopCache;

import java.util.ArrayList;
import java.util.List;

public class HomeViewPageWithOutBail extends FragmentStatePagerAdapter {
	/**
	 * This count must equal both the number of titles and the number of cases in getItem. A
	 * position past the titles would throw in getPageTitle.
	 */
	int PAGE_COUNT = 5;
	private Context context;
	private List<String> titles;

	public HomeViewPageWithOutBail(FragmentManager fm) {
		super(fm);
		titles = new ArrayList<String>();
		titles.add("今天");
		titles.add("明天");
		// The third title is read once here, so it stays the same for as long as this adapter
		// exists.
		titles.add(ShopCache.GetNextData());
		titles.add("历史竞拍");
		titles.add("晒图");
	}

	@Override
	public int getCount() {
		return PAGE_COUNT;
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment = null;
		switch (position) {
		case 0:
			fragment = new ShopFragment_Today();
			break;
		case 1:
			// Positions 1 and 2 use the same fragment class, told apart only by the number passed
			// to getInstance.
			fragment = ShopFragment_cys.getInstance(1);
			break;
		case 2:
			fragment = ShopFragment_cys.getInstance(2);
			break;
		case 3:
			HistoryFragment fragmenttab4 = new HistoryFragment();
			fragment = fragmenttab4;
			break;
		case 4:
			ClassFragment fragmenttab3 = new ClassFragment();
			fragment = fragmenttab3;
			break;
		}
		return fragment;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles.get(position);
	}
}
