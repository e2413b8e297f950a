/*
 * Builds a fresh fragment for each position the pager asks for. The page count starts at 2, and
 * init can change it before the adapter is used.
 */
package com.dalrira.jingpai.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dalrira.jingpai.DailyRewordFragment;
import com.dalrira.jingpai.TaskRewordFragment;

/**
 * The reward dialog's pages: 0 the daily tasks, 1 the tasks.
 */
public class TaskPagerAdapter extends FragmentPagerAdapter {
	/**
	 * After init(1), only position 0, the daily page, is shown.
	 */
	private int count = 2;

	public TaskPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	/**
	 * getItem builds only positions 0 and 1.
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
			// FragmentPagerAdapter calls getItem only when it holds no fragment for that position.
			fragment = new DailyRewordFragment();
			break;
		case 1:
			fragment = new TaskRewordFragment();
			break;
		}
		return fragment;
	}
}
