/*
 * Backs a two-page pager in which both pages are BailDetailFragment instances built through
 * getInstance. Position 0 passes "0" and position 1 passes "1". Positions beyond PAGE_COUNT return
 * null.
 */
package com.dalrira.jingpai.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dalrira.jingpai.fragment.BailDetailFragment;

public class BailDetailPagerAdapter extends FragmentPagerAdapter {
	final int PAGE_COUNT = 2;

	public BailDetailPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		BailDetailFragment fragment = null;
		switch (position) {
		case 0:
			fragment = BailDetailFragment.getInstance("0");
			break;
		case 1:
			fragment = BailDetailFragment.getInstance("1");
			break;
		default:
			break;
		}
		return fragment;
	}

	@Override
	public int getCount() {
		return PAGE_COUNT;
	}
}
