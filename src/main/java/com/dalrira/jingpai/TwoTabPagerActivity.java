package com.dalrira.jingpai;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.baidu.mobstat.StatService;

/**
 * Two TextView tabs over a two-page pager (QZNewVersion, YongJinRecordActivity): a tab shows its
 * page, and the tab of the page shown is highlighted.
 */
public abstract class TwoTabPagerActivity extends SherlockFragmentActivity {
	ViewPager mPager;
	private TextView[] tabs;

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
	}

	/**
	 * Called after setContentView: pages R.id.viewpager with adapter, tab0 and tab1 showing pages
	 * 0 and 1.
	 */
	void setTabs(TextView tab0, TextView tab1, PagerAdapter adapter) {
		tabs = new TextView[] { tab0, tab1 };
		mPager = (ViewPager) findViewById(R.id.viewpager);
		mPager.setAdapter(adapter);
		mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				if (arg0 == 0 || arg0 == 1) {
					setColor(tabs[arg0]);
				}
			}
		});
		for (int i = 0; i < tabs.length; i++) {
			final int page = i;
			tabs[i].setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					mPager.setCurrentItem(page);
				}
			});
		}
		setColor(tab0);
	}

	// Resets both tabs, then highlights the selected one
	public void setColor(TextView view) {
		for (TextView tab : tabs) {
			tab.setTextColor(Color.BLACK);
			tab.setBackgroundColor(Color.WHITE);
		}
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
