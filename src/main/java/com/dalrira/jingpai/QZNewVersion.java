package com.dalrira.jingpai;

import android.os.Bundle;
import android.widget.TextView;

import com.dalrira.jingpai.adapter.QZpagerAdapter;

/**
 * 战友 and 朋友圈 in one pager (QZpagerAdapter: the friend list, then QuanZiActivity). The friend
 * list writes "战友[online/total]" into the first tab.
 */
public class QZNewVersion extends TwoTabPagerActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qz_new_version);
		TextView zhanyou = (TextView) findViewById(R.id.zhanyou);
		setTabs(zhanyou, (TextView) findViewById(R.id.pengyouquan),
				new QZpagerAdapter(getSupportFragmentManager(), zhanyou));
	}
}
