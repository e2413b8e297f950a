/*
 * Supplies six home pages to a ViewPager, with a "超划算" (super bargain) page shown by
 * ShopFragment_Bail at position 1. Titles are built once in the constructor and returned by index
 * from getPageTitle. getItem creates a new fragment for each request, because
 * FragmentStatePagerAdapter may destroy off-screen pages and ask for them again.
 */
package com.dalrira.jingpai.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.dalrira.jingpai.ShopFragment_Bail;
import com.dalrira.jingpai.ShopFragment_Today;
import com.dalrira.jingpai.ShopFragment_cys;
import com.dalrira.jingpai.fragment.ClassFragment;
import com.dalrira.jingpai.fragment.HistoryFragment;
import com.dalrira.jingpai.util.ShopCache;

import java.util.ArrayList;
import java.util.List;

public class HomeViewPagerAdapter extends FragmentStatePagerAdapter {
	/**
	 * Positions 0 through 5 each need a title at the same index and a matching case in getItem.
	 */
	int PAGE_COUNT = 6;
	private Context context;
	private List<String> titles;

	public HomeViewPagerAdapter(FragmentManager fm) {
		super(fm);
		titles = new ArrayList<String>();
		titles.add("今天");
		titles.add("超划算");
		titles.add("明天");
		// The fourth title comes from ShopCache at construction and is not refreshed afterwards.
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
			ShopFragment_Bail fragmenttab01=new ShopFragment_Bail();
			fragment=fragmenttab01;
			break;
		case 2:
			// Positions 2 and 3 share ShopFragment_cys and differ only by the number passed to
			// getInstance.
			fragment = ShopFragment_cys.getInstance(1);
			break;
		case 3:
			fragment = ShopFragment_cys.getInstance(2);
			break;
		case 4:
			HistoryFragment fragmenttab4 = new HistoryFragment();
			fragment = fragmenttab4;
			break;
		case 5:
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
