/*
 * Two-page fragment pager for commission screens. Position 0 builds a YongJinDetailFragment and
 * position 1 a YongjinUpFragment, with a new instance on each getItem call. Positions outside
 * PAGE_COUNT return null.
 */
package com.dalrira.jingpai.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.actionbarsherlock.app.SherlockFragment;
import com.dalrira.jingpai.fragment.YongJinDetailFragment;
import com.dalrira.jingpai.fragment.YongjinUpFragment;

public class BrokeragePagerAdapter extends FragmentPagerAdapter {
	final int PAGE_COUNT = 2;

	public BrokeragePagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		SherlockFragment fragment = null;
		switch (position) {
		case 0:
			fragment = new YongJinDetailFragment();
			break;
		case 1:
			fragment = new YongjinUpFragment();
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
