/*
 * Shows activity and festival task lists in a dialog-sized window with a two-page ViewPager. Each
 * resume starts a worker thread that requests the task list for the stored uid, parses it, stores
 * it in the HyCache singleton and posts message 0. The handler then picks one or two pages, sets
 * the count badges, attaches the adapter and selects a page. The page being shown is published
 * through CurrentHyInterface, and HYTabNumCallback lets other code refresh the badges; pausing
 * finishes the activity.
 */
package com.dalrira.jingpai;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.dalrira.jingpai.adapter.HyPagerAdapter;
import com.dalrira.jingpai.bean.ActivityTaskListBean;
import com.dalrira.jingpai.core.Constants;
import com.dalrira.jingpai.core.HttpManager;
import com.dalrira.jingpai.json.StringGetJson;
import com.dalrira.jingpai.util.CurrentHyInterface;
import com.dalrira.jingpai.util.HYTabNumCallback;
import com.dalrira.jingpai.util.HyCache;
import com.dalrira.jingpai.view.RoundProgressBar;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 
 * @Description  悬浮框类 显示节日和活动信息
 * @Package      com.dalrira.jingpai
 * @File         HyFragmentActivity.java
 *
 */
public class HyFragmentActivity extends SherlockFragmentActivity {
	private HyPagerAdapter viewpageradapter;
	ViewPager mPager;//页卡内容  
    PagerTabStrip tabStrip;
	private String strUrl;// url
	private SharedPreferences use_info_pre;
	private String uid,role;
	private List<NameValuePair> params;// 参数
	private ImageView close_dialog_btn;
	private ImageView hy,fest,nodataimage;
	private TextView hy_count,textView,fest_count;
	private RelativeLayout loadLayout;
	private RoundProgressBar bar;
	private ActivityTaskListBean Products;/* 活动任务列表 */
	/**
	 * Runs on the main thread once the worker posts 0 and reads only from HyCache, so it relies on
	 * setMessage having run first. Any exception in this block switches the progress view to its
	 * no-data state.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				bar.startFinalProgress(loadLayout);
				try {
					String festCount = HyCache.getInstance().getMessage().getFestivalTaskCount();
					String activityCount =  HyCache.getInstance().getMessage().getActivityRewardCount();
					// With no festival entries the adapter is given one page and the festival tab
					// is hidden; otherwise it is given two pages.
					if(HyCache.getInstance().getMessage().getFestBeans().size()==0){
						viewpageradapter.init(1);
						fest.setVisibility(View.GONE);
					}else{
						viewpageradapter.init(2);
						fest.setVisibility(View.VISIBLE);
					}
					// Counts are compared as strings, so only exactly "0" hides a badge. A null
					// count throws here and the outer catch skips every later step, including
					// setAdapter, and shows the no-data view instead.
					if(festCount.equals("0")){
						fest_count.setVisibility(View.GONE);
					}else{
						fest_count.setVisibility(View.VISIBLE);
						fest_count.setText(festCount);
					}
					if(activityCount.equals("0")){
						hy_count.setVisibility(View.GONE);
					}else{
						hy_count.setVisibility(View.VISIBLE);
						hy_count.setText(activityCount);
					}
					mPager.setAdapter(viewpageradapter);
					// Page choice: a nonzero activity count opens page 0; otherwise a nonzero
					// festival count opens page 1, falling back to page 0 if that throws; when
					// both are "0" page 0 opens. For example, activity "0" and festival "3" open
					// page 1.
					if(!activityCount.equals("0")){
						mPager.setCurrentItem(0);
					}else if(!festCount.equals("0")){
						try{
							mPager.setCurrentItem(1);
						}catch(Exception e){
							mPager.setCurrentItem(0);
						}
					}else{
						mPager.setCurrentItem(0);
					}
				} catch (Exception e) {
					Log.e("HyFragmentActivity", "activity task data could not be shown", e);
					bar.startFinalWithNoDataProgress(loadLayout, nodataimage, textView);
				}
				break;
			}
		}
	};
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.m_hy_layout);
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay();
		android.view.WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值
		// Sizes the window relative to the default display: 1280x720 gives a height of 832 and a
		// width of 648. The y value then shifts the window 100 px from its gravity position.
		p.height = (int) (d.getHeight() * 0.65);   //高度设置为屏幕的0.65
		p.width = (int) (d.getWidth() * 0.9);    //宽度设置为屏幕的0.9
		p.alpha = 1.0f;   //设置本身透明度
		p.dimAmount = 0.7f;      //设置黑暗度
		p.y = 100;
		getWindow().setAttributes(p);     //设置生效 

		mPager = (ViewPager) findViewById(R.id.viewpager);
		//获取界面控件引用  
		tabStrip = (PagerTabStrip) findViewById(R.id.pagertab); 
		//隐藏标签栏  
        tabStrip.setVisibility(View.GONE);
		hy = (ImageView)findViewById(R.id.hy);
		hy_count = (TextView)findViewById(R.id.hy_count);
		fest = (ImageView)findViewById(R.id.fest);
		fest_count = (TextView)findViewById(R.id.fest_count);
		loadLayout = (RelativeLayout) findViewById(R.id.m_loading);
		bar = (RoundProgressBar) findViewById(R.id.roundProgressBar2);
		nodataimage = (ImageView) findViewById(R.id.nodataimage);
		textView = (TextView) findViewById(R.id.textmark);
		FragmentManager fm = getSupportFragmentManager();
		viewpageradapter = new HyPagerAdapter(fm);
		use_info_pre = getSharedPreferences("user_msg", Context.MODE_PRIVATE);
		uid=use_info_pre.getString("uid", "");
		role=use_info_pre.getString("role","");
		// uid falls back to an empty string when none is stored, and is then sent empty in the
		// query.
		strUrl = Constants.JP_URL
				+ "TaskMessage?act=listactivitytask&type=1&uid="+uid;
		params = new ArrayList<NameValuePair>();
		close_dialog_btn = (ImageView)findViewById(R.id.close_dialog_btn);
		close_dialog_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				onBackPressed() ;
			}
		});
		// Publishes the selected page through the CurrentHyInterface singleton and swaps the tab
		// images; any index other than 0 is treated as page 1.
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
				if(arg0==0){
					CurrentHyInterface.getInstance().setBack(new CurrentHyInterface.FixHYCurrentItem() {
						
						@Override
						public int currentItem() {
							return 0;
						}
					});
					hy.setBackgroundResource(R.drawable.hy_reword_press);
					fest.setBackgroundResource(R.drawable.action_reword_un);
				}else{
					CurrentHyInterface.getInstance().setBack(new CurrentHyInterface.FixHYCurrentItem() {
						
						@Override
						public int currentItem() {
							return 1;
						}
					});
					hy.setBackgroundResource(R.drawable.hy_reword_un);
					fest.setBackgroundResource(R.drawable.action_reword_press);
				}
				
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
		hy.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mPager.setCurrentItem(0);
				hy.setBackgroundResource(R.drawable.hy_reword_press);
				fest.setBackgroundResource(R.drawable.action_reword_un);
			}
		});
		fest.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mPager.setCurrentItem(1);
				hy.setBackgroundResource(R.drawable.hy_reword_un);
				fest.setBackgroundResource(R.drawable.action_reword_press);
			}
		});
		// Lets other code push new badge counts. As in the handler, only exactly "0" hides a
		// badge, and a null count throws.
		HYTabNumCallback.getInstance().setBack(new HYTabNumCallback.HYTabNumInterface() {
			
			@Override
			public void count(String hycount,String festcount) {
				if(!hycount.equals("0")){
					hy_count.setVisibility(View.VISIBLE);
					hy_count.setText(hycount);
				}else{
					hy_count.setVisibility(View.GONE);
				}
				if(!festcount.equals("0")){
					fest_count.setText(festcount);
					fest_count.setVisibility(View.VISIBLE);
				}else{
					fest_count.setVisibility(View.GONE);
				}
				
			}
		});
		// Reports page 0 until the first page change, matching the page shown by default.
		CurrentHyInterface.getInstance().setBack(new CurrentHyInterface.FixHYCurrentItem() {
			
			@Override
			public int currentItem() {
				return 0;
			}
		});
	}
	protected void onResume() {
		super.onResume();
		// Every resume starts a fresh load and resets the progress view.
		initMessageData();
	}
	
	private void initMessageData() {
		bar.startFirstProgress();
		// The worker writes Products and HyCache off the main thread and only then posts 0, so the
		// handler never reads the cache before this load has filled it.
		new Thread() {
			public void run() {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				HttpManager httpManager = new HttpManager(strUrl,
						HyFragmentActivity.this);
				String strResult = httpManager.submitRequest(params);
				StringGetJson stringGetJson = new StringGetJson();
				Products = stringGetJson.parseJsonforActivityTask(strResult);
				HyCache.getInstance().setMessage(Products);
				mHandler.sendEmptyMessage(0);

			}
		}.start();
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Finishing on pause closes the window whenever it leaves the foreground instead of
		// keeping it in the back stack.
		finish();
	}
}
