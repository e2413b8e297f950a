/*
 * Supplies a two-page fragment pager. The first page is a FightFriendFragment that reports friend
 * counts back into a caller-supplied TextView, and the second is a QuanZiActivity fragment.
 */
package com.dalrira.jingpai.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.dalrira.jingpai.QuanZiActivity;
import com.dalrira.jingpai.fragment.FightFriendFragment;

public class QZpagerAdapter extends FragmentPagerAdapter {
	private TextView textView;

	public QZpagerAdapter(FragmentManager fm) {
		super(fm);

	}

	/**
	 * Use this constructor when page 0 can call back, since the callback writes to textView and
	 * would throw NullPointerException if it were null.
	 */
	public QZpagerAdapter(FragmentManager fm, TextView textView) {
		super(fm);
		this.textView = textView;
	}

	@Override
	public Fragment getItem(int position) {
		SherlockFragment fragmenttab = null;
		switch (position) {
		case 0:
			FightFriendFragment win = new FightFriendFragment();
			win.initFriendCouncall(new FightFriendFragment.FriendCountCallBack() {
				
				@Override
				public void getCount(int nums, int zaixianCount) {
					// Example: nums 12 and zaixianCount 5 give the label 战友[5/12].
					textView.setText("战友["+zaixianCount+"/"+nums+"]");
				}
			});
			fragmenttab = win;
			break;

		case 1:
			QuanZiActivity fragmenttab1 = new QuanZiActivity();
			fragmenttab = fragmenttab1;
			break;

		}
		return fragmenttab;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Defers to the base class, so no page gets a custom title.
		return super.getPageTitle(position);
	}

	@Override
	public int getCount() {

		return 2;
	}

}
