/*
 * Shows a two-page pager of deposit details, with two text labels acting as tabs, plus an
 * action-bar "更多" icon that toggles a popup menu. Swiping a page and tapping a label both end in
 * setColor, so the highlighted label follows the current page. The popup and its icon share state
 * through popupWindow and bail_more.
 */
package com.dalrira.jingpai;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.dalrira.jingpai.adapter.BailDetailPagerAdapter;
import com.dalrira.jingpai.dialog.JDDialog;

public class BailDetailFragMentActivity extends SherlockFragmentActivity {
	ViewPager mPager;
	PagerTabStrip tabStrip;
	private TextView thisweek, lastweek;
	private ImageView bail_more;
	
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The action-bar home/up arrow closes this screen.
		case android.R.id.home:
			finish();
			break;

		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	protected PopupWindow popupWindow;
	public boolean onCreateOptionsMenu(Menu menu) {
		View c = getLayoutInflater().inflate(R.layout.menu_bail_layout, null);
		
		// The popup is built once per menu creation and reused by each toggle tap below.
		popupWindow = new JDDialog().showBailMoreDialog(this);
	    bail_more = (ImageView)c.findViewById(R.id.bail_more);
	    bail_more.setOnClickListener( new View.OnClickListener(){  
	              
	            public void onClick(View v) {  
	                // A tap toggles the popup: an open popup is dismissed, a closed one drops down
	                // under the icon, and the icon background tracks which state it is in.
	                if (popupWindow.isShowing()) {  
	                    popupWindow.dismiss();  
	                    bail_more.setBackgroundResource(R.drawable.r_bail_more_normal);
	                } else {  
	                    popupWindow.showAsDropDown(v);  
	                    bail_more.setBackgroundResource(R.drawable.r_bail_more_selected);
	                }  
	            }  
	        });  
	    // Resets the icon on any dismissal, not only the one from the toggle tap above.
	    popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
                bail_more.setBackgroundResource(R.drawable.r_bail_more_normal);
			}
		});
		// Item id 10 in group 0 uses the inflated layout as its action view, so the custom icon,
		// not a plain title, appears in the bar.
		menu.add(0, 10,0, "更多").setActionView(c)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setLogo(R.drawable.white_logo_fuck);
		setContentView(R.layout.bail_detail_layout);
		mPager = (ViewPager) findViewById(R.id.viewpager);
		tabStrip = (PagerTabStrip) findViewById(R.id.pagertab);
		thisweek = (TextView) findViewById(R.id.thisweek);
		lastweek = (TextView) findViewById(R.id.lastweek);
		// The stock tab strip is hidden because thisweek and lastweek act as the tabs.
		tabStrip.setVisibility(View.GONE);
		FragmentManager fm = getSupportFragmentManager();
		BailDetailPagerAdapter mAdapter = new BailDetailPagerAdapter(fm);
		mPager.setAdapter(mAdapter);
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int arg0) {
				// Only pages 0 and 1 are mapped, matching the two labels.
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

	}

	/**
	 * Resets both labels to black on white, then marks the given one with dark text on a yellow
	 * fill. Call it with thisweek or lastweek.
	 */
	public void setColor(TextView tv) {
		thisweek.setTextColor(Color.BLACK);
		thisweek.setBackgroundColor(Color.WHITE);
		lastweek.setTextColor(Color.BLACK);
		lastweek.setBackgroundColor(Color.WHITE);
		tv.setTextColor(0xFF754400);
		tv.setBackgroundColor(0xFFFDE020);
	}

}
