package com.dalrira.jingpai;

import android.os.Bundle;
import android.widget.TextView;

import com.dalrira.jingpai.adapter.BrokeragePagerAdapter;

/**
 * 佣金记录: the two BrokeragePagerAdapter pages, with two week TextViews as the tabs, the same way
 * PaiDianRecordActivity hosts IntegralPagerAdapter.
 */
public class YongJinRecordActivity extends TwoTabPagerActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yongjin_record_layout);
		setTabs((TextView) findViewById(R.id.thisweek), (TextView) findViewById(R.id.lastweek),
				new BrokeragePagerAdapter(getSupportFragmentManager()));
	}
}
