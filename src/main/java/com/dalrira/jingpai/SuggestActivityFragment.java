/*
 * Hosts a ViewPager of four pages supplied by SuggestViewPagerAdapter, with four TextViews serving
 * as a custom tab bar in place of the hidden PagerTabStrip. Tapping a tab moves the pager to its
 * page, and each page change calls setColor to highlight the tab of the selected page. The two
 * paths meet only through the pager's current item.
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
import com.dalrira.jingpai.adapter.SuggestViewPagerAdapter;

public class SuggestActivityFragment extends SherlockFragmentActivity implements View.OnClickListener{
	ViewPager mPager;
	private PagerTabStrip tabStrip;
	private TextView my_sugeest,my_error,buhuiyong,qita;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.m_suggest_new_activity_version_two);
		getSupportActionBar().setDisplayShowTitleEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setLogo(R.drawable.white_logo_fuck);
		mActionBar = getSupportActionBar();
		FragmentManager fm = getSupportFragmentManager();
		SuggestViewPagerAdapter viewpageradapter = new SuggestViewPagerAdapter(
				fm);
		mPager = (ViewPager) findViewById(R.id.viewpager);
		tabStrip = (PagerTabStrip) findViewById(R.id.pagertab);
		// The strip is hidden because the four TextViews below serve as the tabs.
		tabStrip.setVisibility(View.GONE);
		mPager.setAdapter(viewpageradapter);

		
		my_sugeest=(TextView) findViewById(R.id.my_suggest);
		my_error=(TextView) findViewById(R.id.my_error);
		buhuiyong=(TextView) findViewById(R.id.buhuiyong);
		qita=(TextView) findViewById(R.id.qita);
		
		my_sugeest.setOnClickListener(this);
		my_error.setOnClickListener(this);
		buhuiyong.setOnClickListener(this);
		qita.setOnClickListener(this);
		
		
		 // Positions 0 to 3 map to the tabs in the same order onClick uses. Any other position
		 // leaves the colors as they are.
		 ViewPager.SimpleOnPageChangeListener ViewPagerListener = new ViewPager.SimpleOnPageChangeListener(){
		     @Override  
		     public void onPageSelected(int position) {
		      super.onPageSelected(position);
		      if(position==0){
		    	    	  setColor(my_sugeest);
		      }else if(position==1){
		    	  setColor(my_error);
		      }else if(position==2){
		    	  setColor(buhuiyong);
		      }else if(position==3){
		    	  setColor(qita);		    	  
		      }
		     
		    
		   }
		     
		  }; 
		  
	   // setOnPageChangeListener holds a single listener, so installing another one later would
	   // replace this highlighting.
	   mPager.setOnPageChangeListener(ViewPagerListener);
	}

	protected ActionBar mActionBar;
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int position) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

	}
	/**
	 * Resets all four tabs to black text on white before highlighting, so only the tab passed in
	 * stays highlighted. tv is expected to be one of the four tabs.
	 */
	public void setColor(TextView tv){
		my_sugeest.setTextColor(Color.BLACK);
		my_sugeest.setBackgroundColor(Color.WHITE);
		my_error.setTextColor(Color.BLACK);
		my_error.setBackgroundColor(Color.WHITE);
		buhuiyong.setTextColor(Color.BLACK);
		buhuiyong.setBackgroundColor(Color.WHITE);
		qita.setTextColor(Color.BLACK);
		qita.setBackgroundColor(Color.WHITE);		
		// The highlight colors are opaque ARGB values: dark text on a yellow background.
		tv.setTextColor(0xFF754400);
		tv.setBackgroundColor(0xFFFDE020);		 		
	}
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
	public void onClick(View v) {
		switch (v.getId()) {	
		case R.id.my_suggest:
			// Only changes the page. The highlight is applied by the page listener installed in
			// onCreate.
			mPager.setCurrentItem(0);
			break;
		case R.id.my_error:
			mPager.setCurrentItem(1);
			break;
		case R.id.buhuiyong:
			mPager.setCurrentItem(2);
			break;
		case R.id.qita:
			mPager.setCurrentItem(3);
			break;
		}
	}
	
	
}
