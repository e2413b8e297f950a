package com.dalrira.jingpai;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.baidu.mobstat.StatService;
import com.dalrira.jingpai.adapter.QZpagerAdapter;

/**
 * 战友 and 朋友圈 in one pager (QZpagerAdapter: the friend list, then QuanZiActivity). The friend
 * list writes "战友[online/total]" into the first tab.
 */
public class QZNewVersion extends SherlockFragmentActivity {
	ViewPager mPager;
	private TextView zhanyou;
	private TextView pengyouquan;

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
		setContentView(R.layout.qz_new_version);
		mPager = (ViewPager) findViewById(R.id.viewpager);
		zhanyou = (TextView) findViewById(R.id.zhanyou);
		pengyouquan = (TextView) findViewById(R.id.pengyouquan);
		mPager.setAdapter(new QZpagerAdapter(getSupportFragmentManager(), zhanyou));
		mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				if (arg0 == 0) {
					setColor(zhanyou);
				} else if (arg0 == 1) {
					setColor(pengyouquan);
				}
			}
		});
		zhanyou.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mPager.setCurrentItem(0);
			}
		});
		pengyouquan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mPager.setCurrentItem(1);
			}
		});
		setColor(zhanyou);
	}

	// Resets both tabs, then highlights the selected one
	public void setColor(TextView view) {
		zhanyou.setTextColor(Color.BLACK);
		zhanyou.setBackgroundColor(Color.WHITE);
		pengyouquan.setTextColor(Color.BLACK);
		pengyouquan.setBackgroundColor(Color.WHITE);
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
