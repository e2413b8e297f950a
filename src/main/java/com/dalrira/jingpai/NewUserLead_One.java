/*
 * Shows the first page of the new-user guide: a SlowScrollView holding three images that starts
 * scrolled part way into the first image, moves once to a set position on the first vertical
 * swipe, and hands over to NextActivity when either of the first two images is tapped.
 * currentLocation holds which position the view is at and picks both the scroll target and the
 * pair of backgrounds to swap, while flag shuts off swipe handling after the first gesture. Back
 * sends the user to the home screen rather than closing the guide.
 */
package com.dalrira.jingpai;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.actionbarsherlock.app.SherlockActivity;
import com.dalrira.jingpai.view.SlowScrollView;

public class NewUserLead_One extends SherlockActivity {
	
	private ImageView imageView1;
	private ImageView imageView2;
	private ImageView imageView3;
	private SlowScrollView scrollView;
	/**
	 * Y of the last ACTION_DOWN and ACTION_UP seen by the scroll view; their difference gives the
	 * swipe direction.
	 */
	private float touchDownY;
	private float touchUpY;
	/**
	 * Position index: 0 at the top, 1 at the first image's height; it selects the scroll target
	 * and which backgrounds to swap in the touch handler.
	 */
	private int currentLocation = 1;
	/**
	 * Set true after the first ACTION_UP; from then on the touch listener consumes events without
	 * acting on them.
	 */
	private boolean flag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newuserlead_1);
		imageView1 = (ImageView) findViewById(R.id.imageView1);
		imageView2 = (ImageView) findViewById(R.id.imageView2);
		imageView3 = (ImageView) findViewById(R.id.imageView3);
		int mymeart = imageView1.getMeasuredHeight();
		int scrollh = imageView1.getHeight(); //第一张图片的高度
		scrollView = (SlowScrollView) findViewById(R.id.scrollView1);
		// Posted so it runs after the first layout pass, when heights are real. The start offset
		// is three quarters of the first image using integer division, e.g. a height of 800 gives
		// 400 + 200 = 600.
		scrollView.post(new Runnable() {
			 @Override
			 public void run() {
			// 获取宽高等等操作
			 int tp = scrollView.getChildAt(0).getHeight(); //滑动布局的总高度
				int mymeart = imageView1.getMeasuredHeight();
				int scrollh = imageView1.getHeight(); //第一张图片的高度，在这里可测量到实际高度
				int middle1 = scrollh/2+scrollh/4;
				 scrollView.smoothScrollTo(0,middle1);   
			 }
			});
		  
			scrollView.setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View view, MotionEvent event) {
						if(!flag){
							
						
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							touchDownY = event.getY();
						} else if (event.getAction() == MotionEvent.ACTION_UP) {
							touchUpY = event.getY();
							// A negative difference means the finger ended lower than it began, a
							// downward swipe, so the view moves back toward the top; an upward
							// swipe or no vertical movement takes the else branch.
							if ((touchDownY - touchUpY) < 0) {
								if(currentLocation==1){
									scrollView.smoothScrollToSlow(0, 0, 1000);
									imageView1.setBackgroundDrawable(getResources().getDrawable(R.drawable.like));
									imageView2.setBackgroundDrawable(getResources().getDrawable(R.drawable.cp));
									currentLocation = 0;
								}else if(currentLocation==2){
									scrollView.smoothScrollToSlow(0, imageView1.getHeight(), 1000);
									imageView3.setBackgroundDrawable(getResources().getDrawable(R.drawable.cp));
									imageView2.setBackgroundDrawable(getResources().getDrawable(R.drawable.like));
									currentLocation=1;
								}
							} else {
								// An upward swipe from position 0 or 1 lands at the first image's
								// height, position 1, with the like background on image 2.
								if(currentLocation==0){
									scrollView.smoothScrollToSlow(0, imageView1.getHeight(), 1000);
									imageView2.setBackgroundDrawable(getResources().getDrawable(R.drawable.like));
									imageView1.setBackgroundDrawable(getResources().getDrawable(R.drawable.cp));
									currentLocation = 1;
								}else if(currentLocation==1){
									scrollView.smoothScrollToSlow(0, imageView1.getHeight(), 1000);
									imageView2.setBackgroundDrawable(getResources().getDrawable(R.drawable.like));
									imageView3.setBackgroundDrawable(getResources().getDrawable(R.drawable.cp));
									currentLocation=1;
								}
							}
							flag=true;
						}
						}
						// Returning true consumes every event, so the ScrollView never scrolls on
						// its own; all motion comes from the smoothScrollToSlow calls above.
						return true;
					}

			});
		 // Tapping either of the first two images leaves the guide for NextActivity; finish
		 // removes this page from the back stack.
		 imageView1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(NewUserLead_One.this,NextActivity.class));
				finish();
			}
		});
		 imageView2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(NewUserLead_One.this,NextActivity.class));
				finish();
			}
		});
	}
	@Override
	public void onBackPressed() {
		// Launches the home screen in place of the default back action, so this activity is not
		// finished.
		Intent i = new Intent(Intent.ACTION_MAIN);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.addCategory(Intent.CATEGORY_HOME);
		startActivity(i);
	}

}
