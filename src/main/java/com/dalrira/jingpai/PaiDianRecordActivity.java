/*
 * Shows a screen whose pager holds pages from IntegralPagerAdapter, with two clickable labels,
 * "this week" and "last week", acting as tabs for pages 0 and 1. The labels and the pager stay in
 * sync through the page-change listener, which highlights the label for the selected page. Point
 * totals reach the header through a callback registered on the MessageSendCallback singleton in
 * onCreate and removed in onDestroy. StatService is told about each resume and pause.
 */
package com.dalrira.jingpai;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.baidu.mobstat.StatService;
import com.dalrira.jingpai.adapter.IntegralPagerAdapter;
import com.dalrira.jingpai.dialog.JDDialog;
import com.dalrira.jingpai.util.MessageSendCallback;

public class PaiDianRecordActivity extends SherlockFragmentActivity {
	ViewPager mPager;
	PagerTabStrip tabStrip;
	ActionBar mActionBar;
	private TextView thisweek;
	private TextView lastweek;
	private TextView integralallandpercent;
	private TextView integral;
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The up arrow enabled in onCreate arrives here as android.R.id.home and closes the
		// screen; super is still called afterwards.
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
		getSupportActionBar()
				.setLogo(R.drawable.white_logo_fuck);
		// The layout must be set before the findViewById calls below, or they return null.
		setContentView(R.layout.paidian_layout);
		mPager = (ViewPager) findViewById(R.id.viewpager);
		tabStrip = (PagerTabStrip) findViewById(R.id.pagertab);
		thisweek=(TextView) findViewById(R.id.thisweek);
		lastweek=(TextView) findViewById(R.id.lastweek);
		integralallandpercent=(TextView) findViewById(R.id.integralallandpercent);
		integral=(TextView) findViewById(R.id.integral);
		// The built-in tab strip is hidden so that the two week labels serve as the tabs.
		tabStrip.setVisibility(View.GONE);
		FragmentManager fm = getSupportFragmentManager();
		IntegralPagerAdapter viewpageradapter = new IntegralPagerAdapter(fm);
		mPager.setAdapter(viewpageradapter);
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// Only pages 0 and 1 have a label; selecting any other index leaves the highlight
				// unchanged.
				if(arg0==0){
					setColor(thisweek);
				}else if(arg0==1){
					setColor(lastweek);
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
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
		MessageSendCallback.getInstance().setPaidianInterface(new MessageSendCallback.PaidianInterface() {
			
			@Override
			public void setPaidian(String percent, String integralall, String theintegral) {
				// For example, arguments ("12", "500", "60") show "拍点：60" and "/500(12%)".
				integral.setText("拍点："+theintegral);
				integralallandpercent.setText("/"+integralall+"("+percent+"%)");
			}
		});
		findViewById(R.id.paidian_help_img).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				new JDDialog().showKcDialog(PaiDianRecordActivity.this);
			}
		});
	}
	// Resets both week tabs, then highlights the selected one
	public void setColor(TextView view){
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

	@Override
	protected void onDestroy() {
		// Cleared before super so the singleton stops holding a callback that writes into this
		// destroyed activity's views.
		MessageSendCallback.getInstance().setPaidianInterface(null);
		super.onDestroy();
	}
}
