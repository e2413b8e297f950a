package com.dalrira.jingpai.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dalrira.jingpai.TaskRewordFragment;

/**
 * The reward dialog for users without daily tasks (role "n"): the task page alone.
 */
public class TaskPagerAdapter2 extends FragmentPagerAdapter {

	public TaskPagerAdapter2(FragmentManager fm) {
		super(fm);
	}

	@Override
	public int getCount() {
		return 1;
	}

	@Override
	public Fragment getItem(int position) {
		return new TaskRewordFragment();
	}
}
