/*
 * Two pager pages: PaiDianDetailFragment at position 0 and PaiDianGainFragment at position 1. As a
 * FragmentPagerAdapter, the manager keeps each fragment once it is created, and getItem runs only
 * for a position that has no fragment yet.
 */
package com.dalrira.jingpai.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dalrira.jingpai.fragment.PaiDianDetailFragment;
import com.dalrira.jingpai.fragment.PaiDianGainFragment;

public class IntegralPagerAdapter extends FragmentPagerAdapter {
	/**
	 * Must equal the number of cases in getItem, or the pager would receive null for an extra
	 * position.
	 */
	final int PAGE_COUNT = 2;

	public IntegralPagerAdapter(FragmentManager fm) {
		super(fm);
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
			fragment = new PaiDianDetailFragment();
			break;
		case 1:
			PaiDianGainFragment fragmenttab1 = new PaiDianGainFragment();
			fragment = fragmenttab1;
			break;
		}
		return fragment;
	}
}
