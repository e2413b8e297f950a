/*
 * Runs the daily sign-in screen. A worker thread fetches the user's sign-in record and posts
 * message 0 to the main-thread handler. The handler fills the point and tip texts, marks the days
 * already signed and the scratch cards, then fetches again and posts message 3 to redraw the
 * marks. Tapping one of the first four sign-in buttons sends the sign-in request on another thread
 * and posts message 1, which either plays a chained reveal animation on the current day or shows a
 * dialog. The fields parseJsonResultBean, dailyBean, randBean and IsSignIn are written by those
 * threads and read by the handler once the message arrives.
 */
package com.dalrira.jingpai;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrira.jingpai.bean.DailyBean;
import com.dalrira.jingpai.bean.RandBean;
import com.dalrira.jingpai.core.Constants;
import com.dalrira.jingpai.core.HttpManager;
import com.dalrira.jingpai.dialog.JDDialog;
import com.dalrira.jingpai.json.StringGetJson;
import com.dalrira.jingpai.update.Config;
import com.dalrira.jingpai.view.SlowScrollView;
import com.dalrira.jingpai.view.ToastShow;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 每日签到
 */

public class Daily_Version2 extends Woqu4Activity implements View.OnClickListener {
	private ProgressDialog progressDialog;
	private SlowScrollView scrollView1;
	private ListView listView;
	protected LinkedList<DailyBean> parseJsonResultBean; ///< 存放签到信息的链表
	protected DailyBean dailyBean;	///< 存放签到信息
	protected boolean IsSignIn;	///< 签到信息签到是否成功
	private RandBean randBean;	///< 签到返回的结果
	private TextView tip1;	///< 提示文本1
	private TextView tip2;	///< 提示文本2
	private TextView tip3;	///< 提示文本3
	private TextView tip4;	///< 提示文本4
	private TextView tip5;	///< 提示文本5
	private TextView tip6;	///< 提示文本6
	private TextView tip7;	///< 提示文本7
	
	private Button item_1_qiandao;	///< 第一天签到按钮
	private Button item_2_qiandao;	///< 第二天签到按钮
	private Button item_3_qiandao;	///< 第三天签到按钮
	private Button item_4_qiandao;	///< 第四天签到按钮
	private Button item_5_qiandao;	///< 第五天签到按钮
	private Button item_6_qiandao;	///< 第六天签到按钮
	private Button item_7_qiandao;	///< 第七天签到按钮
	private Button item_1_button;	///< 第一天弹出按钮
	private Button item_2_button;	///< 第二天弹出按钮
	private Button item_3_button;	///< 第三天弹出按钮
	private Button item_4_button;	///< 第四天弹出按钮
	private Button item_5_button;	///< 第五天弹出按钮
	private Button item_6_button;	///< 第六天弹出按钮
	private Button item_7_button;	///< 第七天弹出按钮
	private TextView item_1_text;	///< 第一天弹出文本
	private TextView item_2_text;	///< 第二天弹出文本
	private TextView item_3_text;	///< 第三天弹出文本
	private TextView item_4_text;	///< 第四天弹出文本
	private TextView item_5_text;	///< 第五天弹出文本
	private TextView item_6_text;	///< 第六天弹出文本
	private TextView item_7_text;	///< 第七天弹出文本
	private RelativeLayout item_1_r_layout;	///< 第一天layout
	private RelativeLayout item_2_l_layout;	///< 第二天layout
	private RelativeLayout item_3_r_layout;	///< 第三天layout
	private RelativeLayout item_4_l_layout;	///< 第四天layout
	private RelativeLayout item_5_r_layout;	///< 第五天layout
	private RelativeLayout item_6_l_layout;	///< 第六天layout
	private RelativeLayout item_7_r_layout;	///< 第七天layout
	
	private RelativeLayout openvip_layout;	///< 开通VIP按钮
	private SharedPreferences.Editor use_editor;
	private int item_button_bg_n;	///< n可点状态下的按钮背景
	private int item_button_bg_y;	///< y已点状态下的按钮背景
	/**
	 * One animation object is shared by all four finger images. setIssigned starts it on the
	 * finger for the current day, and onClick clears it from every finger.
	 */
	private TranslateAnimation anim;	///< 手指动画
	
	private ImageView finger1;	///< 第一天手指
	private ImageView finger2;	///< 第二天手指
	private ImageView finger3;	///< 第三天手指
	private ImageView finger4;	///< 第四天手指
	private ImageView item_2_ggk;	///< 第二天刮刮卡
	private ImageView item_3_ggk;	///< 第三天刮刮卡
	private ImageView item_4_ggk;	///< 第四天刮刮卡
	private ImageView item_5_ggk;	///< 第五天刮刮卡
	private ImageView item_6_ggk;	///< 第六天刮刮卡
	private ImageView item_7_ggk;	///< 第七天刮刮卡
	
	
	/**
	 * This Handler is created with no Looper argument while the activity is being built, so it
	 * binds to the main thread. Every view update therefore runs here, even though the data
	 * arrives from worker threads. It handles three message codes: 0 after the first fetch, 1
	 * after a sign-in attempt, and 3 after the refetch.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// This dismisses the "loading sign-in data" dialog that onCreate opened.
				progressDialog.dismiss();
				
				/**
				 * 获取签到信息构造列表
				 */
				if (parseJsonResultBean != null && parseJsonResultBean.size() != 0) {
					// Only the first record is used. It is kept in dailyBean because message 1
					// later reads its continuous count to choose which day to animate.
					dailyBean = parseJsonResultBean.get(0);
					setText(dailyBean);
					setIssigned(dailyBean);
					
					// This sends the same request a second time and replaces parseJsonResultBean.
					// Message 3 then re-runs only setIssigned, so the point and tip texts from
					// setText keep the values from the first record.
					new Thread() {
						public void run() {

							String requestURL = Constants.JP_URL
									+ "/UserInfo?act=beforedaliyreward&uid="
									+ woquSharePreferences.getUid();

							List<NameValuePair> params = new ArrayList<NameValuePair>();
							String result = new HttpManager(requestURL, Daily_Version2.this)
									.submitRequest(params);

							parseJsonResultBean = new StringGetJson()
									.parseJsonDailyBean(result);

							handler.sendEmptyMessage(3);
						}
					}.start();
				}
				break;
				
			case 1:
				progressDialog.dismiss();
				// IsSignIn and randBean were written by the onClick thread just before it posted
				// this message.
				if (IsSignIn) {
					/**
					 * 签到成功后的动作
					 */
					if(dailyBean.continuous == 1) {
						qiandaoAnimation(item_1_qiandao, item_1_button, 
								item_1_text, item_1_r_layout, 0);
						
					}else if(dailyBean.continuous == 2) {
						qiandaoAnimation(item_2_qiandao, item_2_button, 
								item_2_text, item_2_l_layout, 1);
						
					}else if(dailyBean.continuous == 3) {
						qiandaoAnimation(item_3_qiandao, item_3_button, 
								item_3_text, item_3_r_layout, 0);
						
					}else if(dailyBean.continuous >=3 && dailyBean.continuous%2 != 0) {
						qiandaoAnimation(item_3_qiandao, item_3_button, 
								item_3_text, item_3_r_layout, 0);
						
					}else if(dailyBean.continuous >=3 && dailyBean.continuous%2 ==0) {
						qiandaoAnimation(item_4_qiandao, item_4_button, 
								item_4_text, item_4_l_layout, 1);
						
					}
				}else {
					/**
					 * 签到失败的情况分析
					 */
					if (randBean.resultMsg.contains("14")) {
						JDDialog dialog = new JDDialog();
						dialog.showIntegraloverflowDialog(Daily_Version2.this);
					}
				}
				break;
				
			case 3:
				/**
				 * 重新获取签到信息后刷新UI
				 */
				if (parseJsonResultBean != null && parseJsonResultBean.size() != 0) {
					setIssigned(parseJsonResultBean.get(0));
				}
				break;
			}
		}
	};
	/**
	 * This holds a comma-separated list of day numbers. setIssigned builds it and hasScratchDay
	 * reads it to decide which scratch cards to show. It is not cleared between calls, so a call
	 * that assigns nothing keeps the earlier list.
	 */
	private String dayScratch = "";
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.daily_version2);
		
		
		SharedPreferences shared_preference = PreferenceManager
				.getDefaultSharedPreferences(Daily_Version2.this);
		// This overwrites the shared static base URL with the one saved in preferences, or the
		// default if none is saved. It must run before getDailiyThread, because every request URL
		// in this class starts from Constants.JP_URL.
		Constants.JP_URL = shared_preference.getString(
				Constants.Base_URL, "http://shop.example:9080/");
		
		/** 初始化控件 */
		item_1_qiandao = (Button) findViewById(R.id.item_1_qiandao);
		item_2_qiandao = (Button) findViewById(R.id.item_2_qiandao);
		item_3_qiandao = (Button) findViewById(R.id.item_3_qiandao);
		item_4_qiandao = (Button) findViewById(R.id.item_4_qiandao);
		item_5_qiandao = (Button) findViewById(R.id.item_5_qiandao);
		item_6_qiandao = (Button) findViewById(R.id.item_6_qiandao);
		item_7_qiandao = (Button) findViewById(R.id.item_7_qiandao);
		item_1_button = (Button) findViewById(R.id.item_1_button);
		item_2_button = (Button) findViewById(R.id.item_2_button);
		item_3_button = (Button) findViewById(R.id.item_3_button);
		item_4_button = (Button) findViewById(R.id.item_4_button);
		item_5_button = (Button) findViewById(R.id.item_5_button);
		item_6_button = (Button) findViewById(R.id.item_6_button);
		item_7_button = (Button) findViewById(R.id.item_7_button);
		item_1_text = (TextView) findViewById(R.id.item_1_text);
		item_2_text = (TextView) findViewById(R.id.item_2_text);
		item_3_text = (TextView) findViewById(R.id.item_3_text);
		item_4_text = (TextView) findViewById(R.id.item_4_text);
		item_5_text = (TextView) findViewById(R.id.item_5_text);
		item_6_text = (TextView) findViewById(R.id.item_6_text);
		item_7_text = (TextView) findViewById(R.id.item_7_text);
		item_1_r_layout = (RelativeLayout) findViewById(R.id.item_1_r_layout);
		item_2_l_layout = (RelativeLayout) findViewById(R.id.item_2_l_layout);
		item_3_r_layout = (RelativeLayout) findViewById(R.id.item_3_r_layout);
		item_4_l_layout = (RelativeLayout) findViewById(R.id.item_4_l_layout);
		item_5_r_layout = (RelativeLayout) findViewById(R.id.item_5_r_layout);
		item_6_l_layout = (RelativeLayout) findViewById(R.id.item_6_l_layout);
		item_7_r_layout = (RelativeLayout) findViewById(R.id.item_7_r_layout);
		openvip_layout = (RelativeLayout) findViewById(R.id.openvip_layout);
		item_2_ggk = (ImageView) findViewById(R.id.item_2_ggk);
		item_3_ggk = (ImageView) findViewById(R.id.item_3_ggk);
		item_4_ggk = (ImageView) findViewById(R.id.item_4_ggk);
		item_5_ggk = (ImageView) findViewById(R.id.item_5_ggk);
		item_6_ggk = (ImageView) findViewById(R.id.item_6_ggk);
		item_7_ggk = (ImageView) findViewById(R.id.item_7_ggk);
		
		/* 获取手指 */
		finger1 = (ImageView) findViewById(R.id.finger1);
		finger2 = (ImageView) findViewById(R.id.finger2);
		finger3 = (ImageView) findViewById(R.id.finger3);
		finger4 = (ImageView) findViewById(R.id.finger4);
	
		/* 手指跳动动画 */
		anim = new TranslateAnimation(0.0f, 0.0f, -20.0f, 0f);
		anim.setRepeatCount(Integer.MAX_VALUE);
		anim.setRepeatMode(Animation.REVERSE);
		anim.setInterpolator(new BounceInterpolator());
		anim.setDuration(700);
		
		/** 缓慢下滑scrollview */
		scrollView1 = (SlowScrollView) findViewById(R.id.scrollView1);
		
		// The dialog has an indeterminate spinner and can be cancelled. It stays up until message
		// 0 dismisses it.
		progressDialog = ProgressDialog.show(this, null,
				"正在获取签到数据，请稍候....", true, true);
		
		// The tip views are bound before the fetch starts because the handler's setText writes to
		// them.
		tip1 = (TextView) findViewById(R.id.tip1);
		tip2 = (TextView) findViewById(R.id.tip2);
		tip3 = (TextView) findViewById(R.id.tip3);
		tip4 = (TextView) findViewById(R.id.tip4);
		tip5 = (TextView) findViewById(R.id.tip5);
		tip6 = (TextView) findViewById(R.id.tip6);
		tip7 = (TextView) findViewById(R.id.tip7);
		
		/** 获取签到信息  */
		getDailiyThread();
		// Posting to the view defers the scroll until the view is attached and laid out. The
		// target is 0.7 of the screen height: on a 1920-pixel display that is 960 + 384 = 1344
		// pixels. The value 2000 is passed as the third argument.
		scrollView1.post(new Runnable() {

			@Override
			public void run() {
				WindowManager wm = getWindowManager();
				int height = wm.getDefaultDisplay().getHeight();
				scrollView1.smoothScrollToSlow(0, height/2 + height/5, 2000);
			}
		});
		
		/* 根据角色设置按钮背景 */
		if(woquSharePreferences.getRole().equals("vip")) {
			item_button_bg_n = R.drawable.huiyhuanqiandao_n;
			item_button_bg_y = R.drawable.huiyhuanqiandao_y;
			openvip_layout.setVisibility(View.GONE);
			
		}else {
			item_button_bg_n = R.drawable.yonghuqiandao_n;
			item_button_bg_y = R.drawable.yonghuqiandao_y;
			openvip_layout.setVisibility(View.VISIBLE);
			
		}
		
		/* 设置初始按钮背景 */
		setItem_Button_BG();
		
		// Only the first four sign-in buttons are wired to onClick. This matches the four
		// positions that message 1 can animate.
		item_1_qiandao.setOnClickListener(this);
		item_2_qiandao.setOnClickListener(this);
		item_3_qiandao.setOnClickListener(this);
		item_4_qiandao.setOnClickListener(this);
	}
	
	
	private class DailyItemAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return 0;
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View view, ViewGroup arg2) {
			View item_view = getLayoutInflater().inflate(R.layout.daily_item, null);
			LinearLayout rlayout = (LinearLayout) item_view.findViewById(R.id.item_3_layout);
			LinearLayout llayout = (LinearLayout) item_view.findViewById(R.id.item_2_layout);
			
			if(position/2 == 0) {
				rlayout.setVisibility(View.VISIBLE);
				llayout.setVisibility(View.GONE);
			}else {
				rlayout.setVisibility(View.GONE);
				llayout.setVisibility(View.VISIBLE);
			}
			
			return item_view;
		}
		
	}
	
	
	/**
	 * This runs the blocking HTTP call off the main thread. The uid goes in the query string and
	 * the form parameter list is empty. The parsed list is stored in the shared field before
	 * message 0 is posted, so the handler reads the new value.
	 */
	private void getDailiyThread() {
		new Thread() {
			public void run() {

				String requestURL = Constants.JP_URL
						+ "/UserInfo?act=beforedaliyreward&uid="
						+ woquSharePreferences.getUid();

				List<NameValuePair> params = new ArrayList<NameValuePair>();
				String result = new HttpManager(requestURL, Daily_Version2.this)
						.submitRequest(params);

				parseJsonResultBean = new StringGetJson()
						.parseJsonDailyBean(result);

				handler.sendEmptyMessage(0);
			}
		}.start();
	}
	

	/**
	 * 设置按钮初始背景
	 */
	private void setItem_Button_BG() {
		item_1_button.setBackgroundResource(item_button_bg_n);
		item_2_button.setBackgroundResource(item_button_bg_n);
		item_3_button.setBackgroundResource(item_button_bg_n);
		item_4_button.setBackgroundResource(item_button_bg_n);
		item_5_button.setBackgroundResource(item_button_bg_n);
		item_6_button.setBackgroundResource(item_button_bg_n);
		item_7_button.setBackgroundResource(item_button_bg_n);
	}
	
	
	/**
	 * canvas: 签到按钮消失,弹出按钮出现;
	 */
	private void qiandaoAnimation(final Button qiandao, final Button button, 
			final TextView textView, final RelativeLayout layout, final int flag) {
		AlphaAnimation disappear = new AlphaAnimation(1f, 0f);
		disappear.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation arg0) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation arg0) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation arg0) {
				// An AlphaAnimation without fill-after snaps the view back to full opacity when it
				// ends, so the button is hidden explicitly at that moment.
				qiandao.setVisibility(View.GONE);
				buttonAnimation( button, textView, layout, flag);
			}
		});
		disappear.setDuration(500);
		qiandao.startAnimation(disappear);
	}
	
	
	/**
	 * canvas: 弹出按钮出现;
	 */
	private void buttonAnimation( final Button button, 
			final TextView textView, final RelativeLayout layout, final int flag) {
		AlphaAnimation show = new AlphaAnimation(0f, 1f);
		show.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation arg0) {
				// The signed drawable is set when the fade-in starts, so the button appears
				// already showing the signed state.
				button.setBackgroundResource(item_button_bg_y);
			}
			
			@Override
			public void onAnimationRepeat(Animation arg0) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation arg0) {
				textAnimation(textView, layout, flag);
			}
		});
		show.setDuration(500);
		button.startAnimation(show);
	}
	
	
	/**
	 * 
	 * canvas: 弹出文字出现，layout变色;
	 */
	private void textAnimation(final TextView textView,
			final RelativeLayout layout, final int flag) {
		AlphaAnimation show = new AlphaAnimation(0.5f, 1f);
		show.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation arg0) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation arg0) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation arg0) {
				//设置弹出文字颜色
				textView.setTextColor(0xff70441f);
				layoutAnimation(layout, flag);
			}
		});
		show.setDuration(500);
		textView.startAnimation(show);
	}
	
	
	/**
	 * 
	 * canvas: layout变色;
	 */
	private void layoutAnimation(final RelativeLayout layout, final int flag) {
		AlphaAnimation show = new AlphaAnimation(0.5f, 1f);
		show.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation arg0) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation arg0) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation arg0) {
				//设置layout背景
				if(flag == 0) {
					layout.setBackgroundResource(R.drawable.light_daily_r);
				}else {
					layout.setBackgroundResource(R.drawable.light_daily_l);
				}
			}
		});
		show.setDuration(500);
		layout.startAnimation(show);
	}
	
	
	/**
	 * 
	 * canvas: 签到闪动;
	 */
	private void qiandaoFlash(Button button) {
		// The animation loops forever from half to full opacity every 300 ms. The repeat mode is
		// left at its default, so each cycle restarts from half opacity. onClick stops it with
		// clearAnimation.
		AlphaAnimation show = new AlphaAnimation(0.5f, 1f);
		show.setRepeatCount(AlphaAnimation.INFINITE);
		show.setDuration(300);
		button.startAnimation(show);
	}
	
	
	/**
	 * canvas: 签到的按钮，提示明天才能再次签到
	 */
	private void showTomorrowMarkQiandao(Button button) {
		// This replaces any listener already on the button, so the next day's pop-up button only
		// shows a "come back tomorrow" toast.
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				new ToastShow(Daily_Version2.this).toastShow("明天才能再次签到哟");
			}
		});
	}
	
	
	/**
	 * canvas: 提示刮刮卡明天才能刮哟
	 */
	private void showTomorrowMarkGg(ImageView imageView) {
		// This also replaces the card's existing listener. It is applied to the card of the day
		// after the current one, so that card shows a toast instead of opening anything.
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				new ToastShow(Daily_Version2.this).toastShow("现在还不能刮哟，明天才能刮我。");
			}
		});
	}
	
	
	/**
	 * 设置已签到和未签到时按钮与刮刮卡的状态
	 */
	private void setIssigned(DailyBean dailyBean) {
		
		// Each branch marks all earlier days as signed and the current day as signed or waiting.
		// It builds dayScratch, sets the scratch card for the current day, and puts "tomorrow"
		// toasts on the next day. All branches compute continuous % scratchdays, so scratchdays
		// must be non-zero, because integer % by zero throws ArithmeticException.
		if(dailyBean.continuous == 1) {
			if(dailyBean.issigned) {
				item_1_qiandao.setVisibility(View.GONE);
				item_1_button.setBackgroundResource(item_button_bg_y);
				item_1_r_layout.setBackgroundResource(R.drawable.light_daily_r);
			}else {
				// When the day is not signed yet, its sign-in button is shown flashing, with the
				// bouncing finger pointing at it.
				item_1_qiandao.setVisibility(View.VISIBLE);
				finger1.setVisibility(View.VISIBLE);
				finger1.startAnimation(anim);
				qiandaoFlash(item_1_qiandao);
			}
			
			// For example, with scratchdays 1, 1 % 1 is 0, so every day from 1 to 7 is listed.
			// With scratchdays 2, 1 % 2 is 1, so the list becomes "2,4,6".
			if (dailyBean.continuous % dailyBean.scratchdays == 0) {
				dayScratch = "1,2,3,4,5,6,7";
			} else {
				dayScratch = dailyBean.scratchdays + "," + dailyBean.scratchdays * 2 + "," + dailyBean.scratchdays * 3;
			}
			
			showTomorrowMarkQiandao(item_2_button);
			showTomorrowMarkGg(item_2_ggk);
			
		} else if (dailyBean.continuous == 2) {
			
			if (dailyBean.issigned) {
				item_1_button.setBackgroundResource(item_button_bg_y);
				item_2_button.setBackgroundResource(item_button_bg_y);
				item_1_r_layout.setBackgroundResource(R.drawable.light_daily_r);
				item_2_l_layout.setBackgroundResource(R.drawable.light_daily_l);
				item_2_qiandao.setVisibility(View.GONE);
			} else {
				// Day 1 is always drawn as signed here, because a count of 2 implies it.
				item_1_button.setBackgroundResource(item_button_bg_y);
				item_1_r_layout.setBackgroundResource(R.drawable.light_daily_r);
				item_2_qiandao.setVisibility(View.VISIBLE);
				qiandaoFlash(item_2_qiandao);
				finger2.setVisibility(View.VISIBLE);
				finger2.startAnimation(anim);
			}
			
			// The list is "2,4,6" when 2 divides evenly by scratchdays, that is for scratchdays 1
			// or 2. For any other value it is just "6".
			if (dailyBean.continuous % dailyBean.scratchdays == 0) {
				dayScratch = "2,4,6";
			} else {
				dayScratch = "6";
			}
			
			//是否有刮金币
			if (dailyBean.scratchcontrol == 0) {
				item_2_ggk.setVisibility(View.GONE);
			} else if (dailyBean.scratchcontrol == 1) {
				// Cards 4 and 6 become visible too, but only card 2 gets the active drawable and
				// the click handler.
				item_2_ggk.setVisibility(View.VISIBLE);
				item_4_ggk.setVisibility(View.VISIBLE);
				item_6_ggk.setVisibility(View.VISIBLE);
				item_2_ggk.setBackgroundResource(R.drawable.ggk_1);
				item_2_ggk.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent guagua_intent = new Intent(Daily_Version2.this, GuaGuaActivity.class);
						startActivity(guagua_intent);
					}
				});
			} else if (dailyBean.scratchcontrol == 2) {
				item_2_ggk.setVisibility(View.VISIBLE);
				item_2_ggk.setBackgroundResource(R.drawable.ggk_2);
				item_2_ggk.setEnabled(false);
				item_2_ggk.setClickable(false);
			}
			
			showTomorrowMarkQiandao(item_3_button);
			showTomorrowMarkGg(item_3_ggk);
			
		} else if (dailyBean.continuous >= 3 && dailyBean.continuous % 2 != 0) {
			
			if (dailyBean.issigned) {
				item_1_button.setBackgroundResource(item_button_bg_y);
				item_2_button.setBackgroundResource(item_button_bg_y);
				item_3_button.setBackgroundResource(item_button_bg_y);
				item_1_r_layout.setBackgroundResource(R.drawable.light_daily_r);
				item_2_l_layout.setBackgroundResource(R.drawable.light_daily_l);
				item_3_r_layout.setBackgroundResource(R.drawable.light_daily_r);
				item_3_qiandao.setVisibility(View.GONE);
			} else {
				// Days 1 and 2 are drawn as signed. Day 3's button in the shared position waits to
				// be tapped.
				item_1_button.setBackgroundResource(item_button_bg_y);
				item_2_button.setBackgroundResource(item_button_bg_y);
				item_1_r_layout.setBackgroundResource(R.drawable.light_daily_r);
				item_2_l_layout.setBackgroundResource(R.drawable.light_daily_l);
				item_3_qiandao.setVisibility(View.VISIBLE);
				qiandaoFlash(item_3_qiandao);
				finger3.setVisibility(View.VISIBLE);
				finger3.startAnimation(anim);
			}
			
			// For example, continuous 3 with scratchdays 3 gives 3 % 3 = 0, and since 3 is not
			// above 3 the list is "3,6". Continuous 9 with scratchdays 3 gives "6". Continuous 5
			// with scratchdays 3 leaves remainder 2, so the list is 2+3, 2+3+3, 2+6+3, which is
			// "5,8,11". Only day 5 of those has a card.
			if (dailyBean.continuous % dailyBean.scratchdays == 0) {
				if (dailyBean.continuous > 3) {
					dayScratch = dailyBean.scratchdays + 3 + "";
				} else {
					dayScratch = "3," + (dailyBean.scratchdays + 3);
				}

			} else {
				dayScratch = (dailyBean.continuous % dailyBean.scratchdays + 3) + 
						"," + (dailyBean.continuous % dailyBean.scratchdays + 3 + dailyBean.scratchdays) + 
						"," + (dailyBean.continuous % dailyBean.scratchdays + 6 + dailyBean.scratchdays);
			}
			
			//是否有刮金币
			if (dailyBean.scratchcontrol == 0) {
				item_3_ggk.setVisibility(View.GONE);
			} else if (dailyBean.scratchcontrol == 1) {
				// Cards 5 and 7 are shown as well, but only card 3 is made active.
				item_3_ggk.setVisibility(View.VISIBLE);
				item_5_ggk.setVisibility(View.VISIBLE);
				item_7_ggk.setVisibility(View.VISIBLE);
				item_3_ggk.setBackgroundResource(R.drawable.ggk_1);
				item_3_ggk.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent guagua_intent = new Intent(Daily_Version2.this, GuaGuaActivity.class);
						startActivity(guagua_intent);
					}
				});
			} else if(dailyBean.scratchcontrol == 2) {
				item_3_ggk.setVisibility(View.VISIBLE);
				item_3_ggk.setBackgroundResource(R.drawable.ggk_2);
				item_3_ggk.setEnabled(false);
				item_3_ggk.setClickable(false);
			}
			
			showTomorrowMarkQiandao(item_4_button);
			showTomorrowMarkGg(item_4_ggk);
			
		}else if(dailyBean.continuous >= 3 && dailyBean.continuous % 2 == 0) {
			
			if(dailyBean.issigned) {
				item_1_button.setBackgroundResource(item_button_bg_y);
				item_2_button.setBackgroundResource(item_button_bg_y);
				item_3_button.setBackgroundResource(item_button_bg_y);
				item_4_button.setBackgroundResource(item_button_bg_y);
				item_1_r_layout.setBackgroundResource(R.drawable.light_daily_r);
				item_2_l_layout.setBackgroundResource(R.drawable.light_daily_l);
				item_3_r_layout.setBackgroundResource(R.drawable.light_daily_r);
				item_4_l_layout.setBackgroundResource(R.drawable.light_daily_l);
				item_4_qiandao.setVisibility(View.GONE);
			}else {
				// Days 1 to 3 are drawn as signed. Day 4's position is the one waiting for today's
				// sign-in.
				item_1_button.setBackgroundResource(item_button_bg_y);
				item_2_button.setBackgroundResource(item_button_bg_y);
				item_3_button.setBackgroundResource(item_button_bg_y);
				item_1_r_layout.setBackgroundResource(R.drawable.light_daily_r);
				item_2_l_layout.setBackgroundResource(R.drawable.light_daily_l);
				item_3_r_layout.setBackgroundResource(R.drawable.light_daily_r);
				item_4_qiandao.setVisibility(View.VISIBLE);
				qiandaoFlash(item_4_qiandao);
				finger4.setVisibility(View.VISIBLE);
				finger4.startAnimation(anim);
			}
			
			// For example, continuous 6 with scratchdays 3 gives remainder 0, so the list is 4,
			// 3+4, 6+4, which is "4,7,10".
			if (dailyBean.continuous % dailyBean.scratchdays == 0) {
				dayScratch = "4," + (dailyBean.scratchdays + 4) + "," + (dailyBean.scratchdays * 2 + 4) ;
			} else {
				// With continuous = 4 and scratchdays = 3, 4 % 3 = 1, which gives "6,9,11".
				// The checks below match whole entries, so "11" does not match "1".
				dayScratch = (3 - dailyBean.continuous % dailyBean.scratchdays + 4) + 
						"," + (3 - dailyBean.continuous % dailyBean.scratchdays + 4 + dailyBean.scratchdays) + 
						"," + (3 - dailyBean.continuous % dailyBean.scratchdays + 6 + dailyBean.scratchdays) ;
			}
			
			//是否有刮金币
			if (dailyBean.scratchcontrol == 0) {
				item_4_ggk.setVisibility(View.GONE);
			} else if(dailyBean.scratchcontrol == 1) {
				item_4_ggk.setVisibility(View.VISIBLE);
				item_4_ggk.setBackgroundResource(R.drawable.ggk_1);
				item_4_ggk.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent guagua_intent = new Intent(Daily_Version2.this, GuaGuaActivity.class);
						startActivity(guagua_intent);
					}
				});
			} 
			
			// Day 5 is the next position after the shared day-4 slot, so it gets the "tomorrow"
			// toasts.
			showTomorrowMarkGg(item_5_ggk);
			showTomorrowMarkQiandao(item_5_button);
		}
		
		if (dayScratch.contains("1")) {
		}
		// Each test matches a whole entry of the list, so for example "13" does not turn on
		// card 3. Cards are only ever made visible here, never hidden.
		if (hasScratchDay(2)) {
			item_2_ggk.setVisibility(View.VISIBLE);
		}
		if (hasScratchDay(3)) {
			item_3_ggk.setVisibility(View.VISIBLE);
		}
		if (hasScratchDay(4)) {
			item_4_ggk.setVisibility(View.VISIBLE);
		}
		if (hasScratchDay(5)) {
			item_5_ggk.setVisibility(View.VISIBLE);
		}
		if (hasScratchDay(6)) {
			item_6_ggk.setVisibility(View.VISIBLE);
		}
		if (hasScratchDay(7)) {
			item_7_ggk.setVisibility(View.VISIBLE);
		}
	}
	
	
	/**
	 * Whether the given day is a whole entry of dayScratch.
	 */
	private boolean hasScratchDay(int day) {
		// Wrapping the list in commas lets one search match a whole entry. For example, "2,4,6"
		// becomes ",2,4,6,", and day 4 matches ",4,", while day 1 cannot match inside "11".
		return ("," + dayScratch + ",").contains("," + day + ",");
	}
	
	
	/**
	 * 根据连续签到的持续天数确定信息
	 */
	private void setText(DailyBean dailyBean) {
		
		/**
		 * 拍点信息判断
		 */
		int continueSign = dailyBean.continuous;
		// tips must not be null, because split is called on it. The five blank strings are
		// discarded when split replaces the array, so the loop runs once per ";"-separated piece.
		// Pieces past the fifth are ignored, and tip views with no piece keep their text.
		String tips = dailyBean.tips;
		String[] tipss = new String[5];
		for(int i = 0; i < tipss.length; i++) {
			tipss[i] = "";
		}
		tipss = tips.split(";");
		// The five tips slide along the seven tip views as the streak grows. A count of 3 or less,
		// which includes 0 and negatives, fills tip1 to tip5. Counts 4 to 6 fill tip2 to tip6, and
		// 7 or more fill tip3 to tip7.
		if(continueSign <= 3) {
			for(int i = 0 ; i< tipss.length; i++) {
				if(i == 0) {
					tip1.setText(tipss[0]);
				}else if (i == 1) {
					tip2.setText(tipss[1]);
				}else if (i == 2) {
					tip3.setText(tipss[2]);
				}else if (i == 3) {
					tip4.setText(tipss[3]);
				}else if (i == 4) {
					tip5.setText(tipss[4]);
				}
			}
			// Each day's points are base + incremental × k, with k capped at 4. With base 10 and
			// incremental 5, this branch shows 10, 15, 20, 25, 30, 30, 30. Counts 4, 5 and 6 shift
			// k up by 1, 2 and 3, so count 4 shows 15, 20, 25, 30, 30, 30, 30. Count 7 and above
			// shows 30 on every day.
			item_1_text.setText((dailyBean.integralincremental * 0 + dailyBean.integralbase) + "拍点");
			item_2_text.setText((dailyBean.integralincremental * 1 + dailyBean.integralbase) + "拍点");
			item_3_text.setText((dailyBean.integralincremental * 2 + dailyBean.integralbase) + "拍点");
			item_4_text.setText((dailyBean.integralincremental * 3 + dailyBean.integralbase) + "拍点");
			item_5_text.setText((dailyBean.integralincremental * 4 + dailyBean.integralbase) + "拍点");
			item_6_text.setText((dailyBean.integralincremental * 4 + dailyBean.integralbase) + "拍点");
			item_7_text.setText((dailyBean.integralincremental * 4 + dailyBean.integralbase) + "拍点");
			
		}else if (continueSign == 4) {
			for(int i = 0 ; i<tipss.length; i++) {
				if(i == 0) {
					tip2.setText(tipss[0]);
				}else if (i == 1) {
					tip3.setText(tipss[1]);
				}else if (i == 2) {
					tip4.setText(tipss[2]);
				}else if (i == 3) {
					tip5.setText(tipss[3]);
				}else if (i == 4) {
					tip6.setText(tipss[4]);
				}
			}
			item_1_text.setText((dailyBean.integralincremental * 1 + dailyBean.integralbase) + "拍点");
			item_2_text.setText((dailyBean.integralincremental * 2 + dailyBean.integralbase) + "拍点");
			item_3_text.setText((dailyBean.integralincremental * 3 + dailyBean.integralbase) + "拍点");
			item_4_text.setText((dailyBean.integralincremental * 4 + dailyBean.integralbase) + "拍点");
			item_5_text.setText((dailyBean.integralincremental * 4 + dailyBean.integralbase) + "拍点");
			item_6_text.setText((dailyBean.integralincremental * 4 + dailyBean.integralbase) + "拍点");
			item_7_text.setText((dailyBean.integralincremental * 4 + dailyBean.integralbase) + "拍点");
		
		} else if(continueSign == 5) {
			for(int i = 0 ; i<tipss.length; i++) {
				if(i == 0) {
					tip2.setText(tipss[0]);
				}else if (i == 1) {
					tip3.setText(tipss[1]);
				}else if (i == 2) {
					tip4.setText(tipss[2]);
				}else if (i == 3) {
					tip5.setText(tipss[3]);
				}else if (i == 4) {
					tip6.setText(tipss[4]);
				}
			}
			item_1_text.setText((dailyBean.integralincremental * 2 + dailyBean.integralbase) + "拍点");
			item_2_text.setText((dailyBean.integralincremental * 3 + dailyBean.integralbase) + "拍点");
			item_3_text.setText((dailyBean.integralincremental * 4 + dailyBean.integralbase) + "拍点");
			item_4_text.setText((dailyBean.integralincremental * 4 + dailyBean.integralbase) + "拍点");
			item_5_text.setText((dailyBean.integralincremental * 4 + dailyBean.integralbase) + "拍点");
			item_6_text.setText((dailyBean.integralincremental * 4 + dailyBean.integralbase) + "拍点");
			item_7_text.setText((dailyBean.integralincremental * 4 + dailyBean.integralbase) + "拍点");
			
		}else if(continueSign == 6) {
			for(int i = 0 ; i<tipss.length; i++) {
				if(i == 0) {
					tip2.setText(tipss[0]);
				}else if (i == 1) {
					tip3.setText(tipss[1]);
				}else if (i == 2) {
					tip4.setText(tipss[2]);
				}else if (i == 3) {
					tip5.setText(tipss[3]);
				}else if (i == 4) {
					tip6.setText(tipss[4]);
				}
			}
			item_1_text.setText((dailyBean.integralincremental * 3 + dailyBean.integralbase) + "拍点");
			item_2_text.setText((dailyBean.integralincremental * 4 + dailyBean.integralbase) + "拍点");
			item_3_text.setText((dailyBean.integralincremental * 4 + dailyBean.integralbase) + "拍点");
			item_4_text.setText((dailyBean.integralincremental * 4 + dailyBean.integralbase) + "拍点");
			item_5_text.setText((dailyBean.integralincremental * 4 + dailyBean.integralbase) + "拍点");
			item_6_text.setText((dailyBean.integralincremental * 4 + dailyBean.integralbase) + "拍点");
			item_7_text.setText((dailyBean.integralincremental * 4 + dailyBean.integralbase) + "拍点");
		
		}else if(continueSign >= 7) {
			for(int i = 0 ; i<tipss.length; i++) {
				if(i == 0) {
					tip3.setText(tipss[0]);
				}else if (i == 1) {
					tip4.setText(tipss[1]);
				}else if (i == 2) {
					tip5.setText(tipss[2]);
				}else if (i == 3) {
					tip6.setText(tipss[3]);
				}else if (i == 4) {
					tip7.setText(tipss[4]);
				}
			}
			item_1_text.setText((dailyBean.integralincremental * 4 + dailyBean.integralbase) + "拍点");
			item_2_text.setText((dailyBean.integralincremental * 4 + dailyBean.integralbase) + "拍点");
			item_3_text.setText((dailyBean.integralincremental * 4 + dailyBean.integralbase) + "拍点");
			item_4_text.setText((dailyBean.integralincremental * 4 + dailyBean.integralbase) + "拍点");
			item_5_text.setText((dailyBean.integralincremental * 4 + dailyBean.integralbase) + "拍点");
			item_6_text.setText((dailyBean.integralincremental * 4 + dailyBean.integralbase) + "拍点");
			item_7_text.setText((dailyBean.integralincremental * 4 + dailyBean.integralbase) + "拍点");
		}
	}


	/**
	 * 签到按钮监听
	 */
	@Override
	public void onClick(View arg0) {
		// Every flashing button and finger is stopped, not just the tapped one, because the View
		// argument is never inspected.
		item_1_qiandao.clearAnimation();
		item_2_qiandao.clearAnimation();
		item_3_qiandao.clearAnimation();
		item_4_qiandao.clearAnimation();
		finger1.clearAnimation();finger1.setVisibility(View.GONE);
		finger2.clearAnimation();finger2.setVisibility(View.GONE);
		finger3.clearAnimation();finger3.setVisibility(View.GONE);
		finger4.clearAnimation();finger4.setVisibility(View.GONE);
		// The new dialog replaces the field's reference, and message 1 dismisses it.
		progressDialog = ProgressDialog.show(this, null,
				"正在签到，请稍候....", true, true);
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// The sign-in request adds two form fields: client type 0 and the version name
				// from Config.
				String requestURL = Constants.JP_URL
						+ "Reward?act=logon&type=0&uid=" + woquSharePreferences.getUid();

				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("clienttype", "0"));
				params.add(new BasicNameValuePair("clientversion", Config
						.getVerName(Daily_Version2.this)));
				HttpManager httpManager = new HttpManager(requestURL, Daily_Version2.this);
				String result = httpManager.submitRequest(params);
				StringGetJson json = new StringGetJson();
				// randBean and IsSignIn are assigned before the message is posted, so the handler
				// sees both values.
				randBean = json.parseJsonforRand(result);
				IsSignIn = randBean.resultFlag;
				handler.sendEmptyMessage(1);
			}
		}).start();
	}
	
	
	/**
	 * 进入开通vip页面
	 * @param view
	 */
	public void gotoVip(View view) {
		// The public method takes a View argument, which is the signature a layout's
		// android:onClick attribute calls. It opens QuickCZActivity with the boolean extra "vip"
		// set to true.
		Intent intent = new Intent(Daily_Version2.this,QuickCZActivity.class);
		intent.putExtra("vip", true);
		startActivity(intent);
	}
}
