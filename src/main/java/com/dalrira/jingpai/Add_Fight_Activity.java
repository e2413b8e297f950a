/*
 * Shows a two-page ViewPager backed by AddFigPagerAdapter and uses two header TextViews as its
 * tabs, with the pager's own tab strip hidden. Tapping a header selects its page. Each page
 * change, whether from a swipe or a tap, calls setColor to highlight the matching header. The
 * "IsFromNewFight" intent extra opens the second page, and the action-bar home button finishes the
 * activity.
 */
package com.dalrira.jingpai;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.dalrira.jingpai.adapter.AddFigPagerAdapter;

public class Add_Fight_Activity extends SherlockFragmentActivity{

	ViewPager mPager;
	PagerTabStrip tabStrip;
	ActionBar mActionBar;
	private TextView friend;
	private TextView myintranduce;
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * 设置顶部按钮的不同的显示效果
	 */
	public void setColor(TextView tv)
	{
		// Resets both headers to black on white first, so only the passed view ends up highlighted
		// with dark text on yellow.
		friend.setTextColor(0xff000000);
		friend.setBackgroundColor(0xffffffff);
		myintranduce.setTextColor(0xff000000);
		myintranduce.setBackgroundColor(0xffffffff);
		tv.setTextColor(0xff754400);
		tv.setBackgroundColor(0xfffde020);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setLogo(R.drawable.white_logo_fuck);
		setContentView(R.layout.add_fight_layout);
		 getSupportActionBar().setStackedBackgroundDrawable(getResources().getDrawable(R.drawable.ab_bg_white));
		 mPager = (ViewPager) findViewById(R.id.viewpager);
		 tabStrip = (PagerTabStrip) findViewById(R.id.pagertab);
		 // The built-in strip is hidden; the friend and myintranduce views stand in as the tab
		 // headers.
		 tabStrip.setVisibility(View.GONE);
		 
		 friend=(TextView)findViewById(R.id.friend);
		 myintranduce=(TextView)findViewById(R.id.myintranduce);
		 
		 
		 FragmentManager fm = getSupportFragmentManager();
		 
		 ViewPager.SimpleOnPageChangeListener ViewPagerListener = new ViewPager.SimpleOnPageChangeListener()
		 {
			@Override
			public void onPageSelected(int position) {
				super.onPageSelected(position);
				// Position 0 highlights friend and position 1 highlights myintranduce; any other
				// position leaves the header colors as they are.
				if(position == 0)
				{
					setColor(friend);
				}
				else if(position == 1)
				{
					setColor(myintranduce);
				}
			}
		 };
		 	// Registered before the adapter and the optional jump to page 1, so that jump is a
		 	// page change the listener sees and it repaints the headers.
		 	mPager.setOnPageChangeListener(ViewPagerListener);
			@SuppressWarnings("deprecation")
			final AddFigPagerAdapter viewpageradapter = new AddFigPagerAdapter(fm);
			mPager.setAdapter(viewpageradapter);
			
			friend.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mPager.setCurrentItem(0);
				}
			});
				
			myintranduce.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mPager.setCurrentItem(1);
				}
			});
			// The extra defaults to false, so the screen opens on the first page unless the caller
			// asks otherwise.
			if (getIntent().getBooleanExtra("IsFromNewFight", false)) {

				mPager.setCurrentItem(1);
			}
	}
}
