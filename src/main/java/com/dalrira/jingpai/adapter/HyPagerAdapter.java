/*
 * Pager adapter with HyFragment at position 0 and FestFragment at position 1. The count defaults
 * to 2 and can be reset with init.
 */
package com.dalrira.jingpai.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dalrira.jingpai.FestFragment;
import com.dalrira.jingpai.HyFragment;

public class HyPagerAdapter extends FragmentPagerAdapter {
	private int count = 2;

	/**
	 * Using the child fragment manager nests these pages inside the given fragment, so they are
	 * saved and restored along with it.
	 */
	public HyPagerAdapter(Fragment fragment) {
		super(fragment.getChildFragmentManager());
	}

	public HyPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	/**
	 * Changes only what getCount reports. Once the adapter is attached to a ViewPager, a count
	 * change must be followed by notifyDataSetChanged, or the ViewPager throws.
	 */
	public void init(int count) {
		this.count = count;
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment = null;
		switch (position) {
		case 0:
			fragment = new HyFragment();
			break;
		case 1:
			FestFragment fragmenttab1 = new FestFragment();
			fragment = fragmenttab1;
			break;
		}
		return fragment;
	}
}
