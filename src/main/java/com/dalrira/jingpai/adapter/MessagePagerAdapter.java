/*
 * Supplies the two pages of a fragment pager: position 0 builds a new SystemFragment and position
 * 1 a new FightFriendFragment.
 */
package com.dalrira.jingpai.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.actionbarsherlock.app.SherlockFragment;
import com.dalrira.jingpai.FightFriendFragment;
import com.dalrira.jingpai.SystemFragment;

public class MessagePagerAdapter extends FragmentPagerAdapter {
	final int PAGE_COUNT = 2;

	public MessagePagerAdapter(FragmentManager fm) {
		super(fm);

	}

	@Override
	public Fragment getItem(int position) {
		SherlockFragment fragmenttab = null;
		switch (position) {
		case 0:
			fragmenttab = new SystemFragment();
			break;
		case 1:
			fragmenttab = new FightFriendFragment();
			break;

		}
		// Positions other than 0 and 1 return null; PAGE_COUNT keeps the pager within that range.
		return fragmenttab;
	}

	@Override
	public int getCount() {

		return PAGE_COUNT;
	}

}
