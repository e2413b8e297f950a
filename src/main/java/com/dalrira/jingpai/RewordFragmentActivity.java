/*
 * Shows daily and task reward pages in a two-page pager inside a window sized like a dialog, with
 * count badges on two image tabs. onCreate sizes the window, wires the views, and registers
 * listeners on the shared singletons RewordTabNumCallback and CurrentInterface. It reads the uid
 * and role from preferences, then calls initMessageData. That method fetches a MessageForDialog on
 * a worker thread, stores it in RewoidCache and posts message 0. mHandler then picks an adapter by
 * role, fills the badges and chooses the first page. onDestroy clears the tab-count listener and
 * calls dark(1), undoing the light(1) made at start.
 */
package com.dalrira.jingpai;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.dalrira.jingpai.adapter.TaskPagerAdapter;
import com.dalrira.jingpai.adapter.TaskPagerAdapter2;
import com.dalrira.jingpai.bean.MessageForDialog;
import com.dalrira.jingpai.core.Constants;
import com.dalrira.jingpai.core.HttpManager;
import com.dalrira.jingpai.json.StringGetJson;
import com.dalrira.jingpai.util.CurrentInterface;
import com.dalrira.jingpai.util.DrawerWithMessageCallback;
import com.dalrira.jingpai.util.RewoidCache;
import com.dalrira.jingpai.util.RewordTabNumCallback;
import com.dalrira.jingpai.view.RoundProgressBar;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class RewordFragmentActivity extends SherlockFragmentActivity  {

	private ImageView daily;
	private ImageView task;
	private FrameLayout daily_layout;
	private TextView taskCount;
	private TextView dairyCount;
	
    private String uid;
    private String role;
    private SharedPreferences use_info_pre;
    
    private RelativeLayout loadLayout;
    private RoundProgressBar bar;
    private String strUrl;
    
    private ImageView nodataimage;
    private TextView textView;
    
    ViewPager  mPager;
    PagerTabStrip tabStrip;
   private TaskPagerAdapter viewpageradapter;
   private TaskPagerAdapter2 viewpageradapter2;
   
   private ImageView close_dialog_btn;
   
   
   private DrawerWithMessageCallback.FixMessageIconCallBakc callback;
   
   @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.m_reword_layout);
        
		// Sizes the window from the default display: on a 720x1280 screen the height is 832
		// (1280*0.65) and the width 648 (720*0.9), with a y offset of 100 and the background
		// dimmed to 0.7.
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
		android.view.WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值
		p.height = (int) (d.getHeight() * 0.65); // 高度设置为屏幕的0.65
		p.width = (int) (d.getWidth() * 0.9); // 宽度设置为屏幕的0.9
		p.alpha = 1.0f; // 设置本身透明度
		p.dimAmount = 0.7f; // 设置黑暗度
		p.y  = 100;
		getWindow().setAttributes(p); // 设置生效
		
		
		mPager = (ViewPager) findViewById(R.id.viewpager);
		tabStrip = (PagerTabStrip) findViewById(R.id.pagertab);
		// The strip stays hidden; the daily and task images act as the tabs instead.
		tabStrip.setVisibility(View.GONE);
		
		daily = (ImageView) findViewById(R.id.daily);
		daily.setBackgroundResource(R.drawable.daily_reword_press);
		task = (ImageView) findViewById(R.id.task);
		task.setBackgroundResource(R.drawable.task_reword_un);
		
		daily_layout = (FrameLayout) findViewById(R.id.daily_layout);
		dairyCount = (TextView) findViewById(R.id.daily_count);
		taskCount = (TextView) findViewById(R.id.task_count);
		
		loadLayout = (RelativeLayout) findViewById(R.id.m_loading);
	    bar = (RoundProgressBar) findViewById(R.id.roundProgressBar2);
	    nodataimage = (ImageView) findViewById(R.id.nodataimage);
	    textView = (TextView) findViewById(R.id.textmark);
		
		FragmentManager fm=getSupportFragmentManager();
        viewpageradapter=new TaskPagerAdapter(fm);
        viewpageradapter2 = new TaskPagerAdapter2(fm);
        
        // May be null; the null case is handled right below and again in onDestroy.
        callback=DrawerWithMessageCallback.getInstance().getBakc();
        
        
        
        // Replaces any listener already held by the singleton and is cleared in onDestroy. A badge
        // shows only for a non-null value other than "0": "3" shows 3, while "0" or null hides it.
        RewordTabNumCallback.getInstance().setBack(new RewordTabNumCallback.RewordTabNumInterface() {
			
			@Override
			public void count(String dairy, String task) {
				
				if(dairy !=null ){
					
					if(!dairy.equals("0")){
						dairyCount.setText(dairy);
						dairyCount.setVisibility(View.VISIBLE);
					}else{
						dairyCount.setVisibility(View.GONE);
					}
					
				}else{
					dairyCount.setVisibility(View.GONE);
				}
				
				if(task != null){
					
					if(!task.equals("0")){
						taskCount.setText(task);
						taskCount.setVisibility(View.VISIBLE);
					}else{
						taskCount.setVisibility(View.GONE);
					}
					
				}else{
					taskCount.setVisibility(View.GONE);
				}
				
			}
		});

        
        // With no drawer callback registered, DrawerLayoutActivity is started. Otherwise light(1)
        // is called, which onDestroy pairs with dark(1).
        if(callback==null){
        	Intent intent =new Intent(getApplication(),DrawerLayoutActivity.class);
        	startActivity(intent);
        }else{
        	callback.light(1);
        }
        
        close_dialog_btn = (ImageView) findViewById(R.id.close_dialog_btn);
        close_dialog_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				onBackPressed();
			}
		});

        // On each page change, republishes CurrentInterface with a page count of 2 and the current
        // index (0, or 1 for any other page), and swaps the pressed and unpressed tab images.
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
				
				if(arg0 == 0){
					
					CurrentInterface.getInstance().setBakc(new CurrentInterface.FixCurrentItem() {
						
						@Override
						public int pageNum() {
							return  2;
						}
						
						@Override
						public int currentItem() {
							return 0;
						}
					});
					
					task.setBackgroundResource(R.drawable.task_reword_un);
					daily.setBackgroundResource(R.drawable.daily_reword_press);
				}else{
					
					CurrentInterface.getInstance().setBakc(new CurrentInterface.FixCurrentItem() {
						
						@Override
						public int pageNum() {
							return  2;
						}
						
						@Override
						public int currentItem() {
							return 1;
						}
					});
					
					task.setBackgroundResource(R.drawable.task_reword_press);
					daily.setBackgroundResource(R.drawable.daily_reword_un);
					
				}
				
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
				
			}
		});
        
        // Sets the images directly as well as through onPageSelected, so they also update when the
        // pager is already on that page and no page-change event fires.
        task.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				mPager.setCurrentItem(1);
				task.setBackgroundResource(R.drawable.task_reword_press);
				daily.setBackgroundResource(R.drawable.daily_reword_un);
				
				
			}
		});
        
        daily.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				mPager.setCurrentItem(0);
				task.setBackgroundResource(R.drawable.task_reword_un);
				daily.setBackgroundResource(R.drawable.daily_reword_press);
			}
		});
        
        // Missing keys give an empty string, so the uid in the URL can be empty.
        use_info_pre=getSharedPreferences("user_msg",Context.MODE_PRIVATE);
        uid=use_info_pre.getString("uid", "");
		role = use_info_pre.getString("role", "");
		strUrl = Constants.JP_URL + "TaskMessage?act=listtask&type=" + 1 + "&uid=" + uid;
		
        // Initial state before any page change: item 0, with one page for role "n" and two
        // otherwise, matching the adapter chosen in mHandler.
        CurrentInterface.getInstance().setBakc(new CurrentInterface.FixCurrentItem() {
			
			@Override
			public int pageNum() {
				if(use_info_pre.getString("role", "").equals("n")){
					return 1;
				}else{
					return 2;
				}
				
			}
			
			@Override
			public int currentItem() {
				return 0;
			}
		});
        
        // Runs last, so strUrl and all listeners exist before the result can arrive.
        initMessageData();
        
	}
	

	/**
	 * Created as a field on the main thread, so handleMessage runs on the UI thread. Message 0
	 * arrives only after initMessageData has filled RewoidCache.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			
			case 0:
				 bar.startFinalProgress(loadLayout);
				// Role "n" gets TaskPagerAdapter2 and a hidden daily tab. Any other role gets
				// TaskPagerAdapter initialised with 2, plus the daily tab.
				if(use_info_pre.getString("role", "").equals("n")){
					mPager.setAdapter(viewpageradapter2);
					daily_layout.setVisibility(View.GONE);
				}else{
					viewpageradapter.init(2);
					daily_layout.setVisibility(View.VISIBLE);
					mPager.setAdapter(viewpageradapter);
				}
				// If the cached message or either count is null, the exception is swallowed,
				// leaving the badges hidden or unchanged and the pager on its default page.
				try {
					String task_count = RewoidCache.getInstance().getMessage().getTaskCount();
					String daily_count = RewoidCache.getInstance().getMessage().getDaliyTaskCount();
					
					if(task_count.equals("0")){
						taskCount.setVisibility(View.GONE);
					}else{
						taskCount.setVisibility(View.VISIBLE);
						taskCount.setText(task_count);
					}
					
					
					if(daily_count.equals("0")){
						dairyCount.setVisibility(View.GONE);
					}else{
						dairyCount.setVisibility(View.VISIBLE);
						dairyCount.setText(daily_count);
					}
					
					
					// Opens daily when it has items, else task when it has items, else daily. For
					// example, daily "0" and task "5" selects page 1.
					if(!daily_count.equals("0")){
						mPager.setCurrentItem(0);
					}else if(!task_count.equals("0")){
						mPager.setCurrentItem(1);
					}else{
						mPager.setCurrentItem(0);
					}
					
				} catch (Exception e) {
					
				}
				
				break;

			default:
				break;
			}

		};
	};
	
    /**
     * The blocking request and parsing run off the UI thread. The cache is written before message
     * 0 is sent, so the handler always reads this result.
     */
    private void initMessageData(){
    	bar.startFirstProgress();
   		
		new Thread() {

			@Override
			public void run() {
				
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				String strResult = new HttpManager(strUrl,RewordFragmentActivity.this).submitRequest(params);
				StringGetJson json = new StringGetJson();
				
				MessageForDialog message_d = json.parseJsonforSMessage_Detail_Dialog(strResult);
				RewoidCache.getInstance().setMessage(message_d);
				
				mHandler.sendEmptyMessage(0);
				
				
			}
		}.start();
		
	}
    
    
    /**
     * Clearing the singleton listener stops it from calling into this destroyed activity's views.
     */
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	RewordTabNumCallback.getInstance().setBack(null);
    	if(callback != null){
    		callback.dark(1);
    	}
    }
    
}
