/*
 * Supplies a two-page fragment pager. Position 0 builds an AddFriendFragment and position 1 a
 * NewApplyFragment, with a fresh instance on each getItem call. Any other position returns null,
 * and the fixed count of 2 keeps the pager from asking for one.
 */
package com.dalrira.jingpai.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.actionbarsherlock.app.SherlockFragment;
import com.dalrira.jingpai.fragment.AddFriendFragment;
import com.dalrira.jingpai.fragment.NewApplyFragment;

public class AddFigPagerAdapter extends FragmentPagerAdapter {

	public AddFigPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		SherlockFragment fragment = null;
		switch (position) {
		case 0:
			fragment = new AddFriendFragment();
			break;
		case 1:
			fragment = new NewApplyFragment();
			break;
		default:
			break;
		}
		return fragment;
	}

	@Override
	public int getCount() {
		return 2;
	}
}
