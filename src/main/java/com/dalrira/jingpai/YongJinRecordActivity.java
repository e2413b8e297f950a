package com.dalrira.jingpai;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.baidu.mobstat.StatService;
import com.dalrira.jingpai.adapter.BrokeragePagerAdapter;

/**
 * 佣金记录: the two BrokeragePagerAdapter pages, with two week TextViews as the tabs, the same way
 * PaiDianRecordActivity hosts IntegralPagerAdapter.
 */
public class YongJinRecordActivity extends SherlockFragmentActivity {
	ViewPager mPager;
	private TextView thisweek;
	private TextView lastweek;

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setLogo(R.drawable.white_logo_fuck);
		setContentView(R.layout.yongjin_record_layout);
		mPager = (ViewPager) findViewById(R.id.viewpager);
		thisweek = (TextView) findViewById(R.id.thisweek);
		lastweek = (TextView) findViewById(R.id.lastweek);
		mPager.setAdapter(new BrokeragePagerAdapter(getSupportFragmentManager()));
		mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				if (arg0 == 0) {
					setColor(thisweek);
				} else if (arg0 == 1) {
					setColor(lastweek);
				}
			}
		});
		thisweek.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mPager.setCurrentItem(0);
			}
		});
		lastweek.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mPager.setCurrentItem(1);
			}
		});
		setColor(thisweek);
	}

	// Resets both week tabs, then highlights the selected one
	public void setColor(TextView view) {
		thisweek.setTextColor(Color.BLACK);
		thisweek.setBackgroundColor(Color.WHITE);
		lastweek.setTextColor(Color.BLACK);
		lastweek.setBackgroundColor(Color.WHITE);
		view.setTextColor(0xFF754400);
		view.setBackgroundColor(0xFFFDE020);
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
