package com.dalrira.jingpai;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.dalrira.jingpai.adapter.MessagePagerAdapter;
import com.dalrira.jingpai.bean.Count;
import com.dalrira.jingpai.bean.NewMessageBean;
import com.dalrira.jingpai.core.Constants;
import com.dalrira.jingpai.core.HttpManager;
import com.dalrira.jingpai.update.Config;
import com.dalrira.jingpai.util.AllLingOparation;
import com.dalrira.jingpai.util.AllLingquCall;
import com.dalrira.jingpai.util.AllLingquCall.VisiableAllLingqu;
import com.dalrira.jingpai.util.CurrentInterface;
import com.dalrira.jingpai.util.CurrentInterface.FixCurrentItem;
import com.dalrira.jingpai.util.DrawerWithMessageCallback;
import com.dalrira.jingpai.util.MessageCache;
import com.dalrira.jingpai.util.MessageTabNumCallback;
import com.dalrira.jingpai.util.MessageTabNumCallback.MessageTabNumInterface;
import com.dalrira.jingpai.util.NumberCountCallBack;
import com.dalrira.jingpai.view.RoundProgressBar;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

//消息界面（双tab）
public class MessageFragment extends SherlockFragmentActivity {
	ViewPager mPager;
	PagerTabStrip tabStrip;
	private TextView taskCount, dairyCount;
	private ImageView daily, task, close_dialog_btn, alllingqu;;
	private MessagePagerAdapter viewpageradapter;
	private DrawerWithMessageCallback.FixMessageIconCallBakc callback;// 抽屉栏消息标志图标回调
	private SharedPreferences use_info_pre;
	private String role, uid;
	private String strUrl;
	protected Count count2;
	private RelativeLayout loadLayout;
	private RoundProgressBar bar;
	private ImageView nodataimage;// 没有数据时图片
	private TextView textView;// 没有数据时文字

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.m_message_layout);

		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
		LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值
		p.height = (int) (d.getHeight() * 0.65); // 高度设置为屏幕的0.65
		p.width = (int) (d.getWidth() * 0.9); // 宽度设置为屏幕的0.9
		p.alpha = 1.0f; // 设置本身透明度
		p.dimAmount = 0.7f; // 设置黑暗度
		p.y = 100;// 提示框y坐标
		getWindow().setAttributes(p); // 设置生效
		mPager = (ViewPager) findViewById(R.id.viewpager);
		tabStrip = (PagerTabStrip) findViewById(R.id.pagertab);
		tabStrip.setVisibility(View.GONE);

		daily = (ImageView) findViewById(R.id.daily);
		daily.setBackgroundResource(R.drawable.daily_reword_press);
		task = (ImageView) findViewById(R.id.task);
		task.setBackgroundResource(R.drawable.task_reword_un);
		dairyCount = (TextView) findViewById(R.id.daily_count);
		taskCount = (TextView) findViewById(R.id.task_count);
		loadLayout = (RelativeLayout) findViewById(R.id.m_loading);
		bar = (RoundProgressBar) findViewById(R.id.roundProgressBar2);
		nodataimage = (ImageView) findViewById(R.id.nodataimage);
		textView = (TextView) findViewById(R.id.textmark);

		alllingqu = (ImageView) findViewById(R.id.alllingqu);
		alllingqu.setVisibility(View.GONE);

		FragmentManager fm = getSupportFragmentManager();
		viewpageradapter = new MessagePagerAdapter(fm);
		task.setBackgroundResource(R.drawable.fightfriend_un);
		daily.setBackgroundResource(R.drawable.message_press);
		callback = DrawerWithMessageCallback.getInstance().getBakc();
		// 更新两个tab上的未读数
		MessageTabNumCallback.getInstance().setBack(
				new MessageTabNumInterface() {
					@Override
					public void count(String daliryCount, String taskCount2) {
						if (daliryCount != null) {
							if (!daliryCount.equals("0")) {
								dairyCount.setText(daliryCount);
								dairyCount.setVisibility(View.VISIBLE);
							} else {
								dairyCount.setVisibility(View.GONE);
							}
						} else {
							dairyCount.setVisibility(View.GONE);
						}
						if (taskCount2 != null) {
							if (!taskCount2.equals("0")) {
								taskCount.setText(taskCount2);
								taskCount.setVisibility(View.VISIBLE);
							} else {
								taskCount.setVisibility(View.GONE);
							}
						} else {
							taskCount.setVisibility(View.GONE);
						}

					}
				});

		if (callback == null) {
			startActivity(new Intent(getApplication(),
					DrawerLayoutActivity.class));
		} else {
			callback.light(0);
		}
		close_dialog_btn = (ImageView) findViewById(R.id.close_dialog_btn);
		close_dialog_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MessageFragment.this.onBackPressed();
			}
		});
		alllingqu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				AllLingOparation.getInstance().getVisiableAllLingqu()
						.oparation();
			}
		});
		AllLingquCall.getInstance().setVisiableAllLingqu(
				new VisiableAllLingqu() {

					@Override
					public void setVisiable(boolean visiable) {
						if (visiable && mPager.getCurrentItem() != 0) {
							alllingqu.setVisibility(View.VISIBLE);
						} else {
							alllingqu.setVisibility(View.GONE);
						}
					}
				});

		mPager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				if (position == 0) {
					alllingqu.setVisibility(View.GONE);
					AllLingquCall.getInstance().getVisiableAllLingqu()
							.setVisiable(false);
					CurrentInterface.getInstance()
							.setBakc(new FixCurrentItem() {
								@Override
								public int currentItem() {
									return 0;
								}

								@Override
								public int pageNum() {
									return 0;

								}
							});
					task.setBackgroundResource(R.drawable.fightfriend_un);
					daily.setBackgroundResource(R.drawable.message_press);
				} else {
					if (MessageCache.getInstance().getMessage().getFriendBeans() != null
							&& MessageCache.getInstance().getMessage()
									.getFriendBeans().size() != 0) {
						AllLingquCall.getInstance().getVisiableAllLingqu()
								.setVisiable(true);
					} else {// 没有好友战时不需要一键领取
						AllLingquCall.getInstance().getVisiableAllLingqu()
								.setVisiable(false);
					}
					CurrentInterface.getInstance()
							.setBakc(new FixCurrentItem() {
								@Override
								public int currentItem() {
									return 1;
								}

								@Override
								public int pageNum() {
									return 0;
								}
							});
					task.setBackgroundResource(R.drawable.fightfriend_press);
					daily.setBackgroundResource(R.drawable.message_un);
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		task.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mPager.setCurrentItem(1);
				task.setBackgroundResource(R.drawable.fightfriend_press);
				daily.setBackgroundResource(R.drawable.message_un);
			}
		});
		daily.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mPager.setCurrentItem(0);
				task.setBackgroundResource(R.drawable.fightfriend_un);
				daily.setBackgroundResource(R.drawable.message_press);
			}
		});
		use_info_pre = getSharedPreferences("user_msg", Context.MODE_PRIVATE);
		uid = use_info_pre.getString("uid", "");
		role = use_info_pre.getString("role", "");
		Constants.JP_URL = PreferenceManager.getDefaultSharedPreferences(this)
				.getString(Constants.Base_URL, "http://shop.example:9080/");
		strUrl = Constants.JP_URL
				+ "TaskMessage?act=listmixmessage&type=2&uid=" + uid;
		CurrentInterface.getInstance().setBakc(new FixCurrentItem() {
			@Override
			public int currentItem() {
				return 0;
			}

			@Override
			public int pageNum() {
				return 0;

			}
		});
		initMessageData();
	}

	/**
	 * 获取消息数据
	 */
	private void initMessageData() {

		bar.startFirstProgress();
		new Thread() {
			public void run() {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				HttpManager manager = new HttpManager(strUrl,
						MessageFragment.this);
				String strResult = manager.submitRequest(params);
				com.dalrira.jingpai.json.StringGetJson jsonUtil = new com.dalrira.jingpai.json.StringGetJson();
				NewMessageBean Products = jsonUtil
						.parseJsonforSystem_MessageAndFightInfo(strResult);
				MessageCache.getInstance().setMessage(Products);
				mHandler.sendEmptyMessage(0);
			};
		}.start();
	}

	// 获取消息个数
	private void getCount() {
		new Thread() {
			@Override
			public void run() {
				super.run();
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				String strUrl2 = Constants.JP_URL
						+ "TaskMessage?act=countreward&uid=" + uid
						+ "&clientversion=" + Config.getVerName(MessageFragment.this);
				HttpManager manager2 = new HttpManager(strUrl2, MessageFragment.this);
				String strResult2 = manager2.submitRequest(params);
				com.dalrira.jingpai.json.StringGetJson jsonUtil2 = new com.dalrira.jingpai.json.StringGetJson();
				count2 = jsonUtil2.parseJsonCount(strResult2);
				mHandler.sendEmptyMessage(1);
			};
		}.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		getCount();
		if (callback != null) {
			callback.dark(0);
		}
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				bar.startFinalProgress(loadLayout);
				mPager.setAdapter(viewpageradapter);
				try {
					String count2 = MessageCache.getInstance().getMessage()
							.getFriendcount();// 好友战
					String count1 = MessageCache.getInstance().getMessage()
							.getMsgcount();// 消息
					if (count2.equals("0")) {
						taskCount.setVisibility(View.GONE);
					} else {
						taskCount.setVisibility(View.VISIBLE);
						taskCount.setText(count2);
					}
					if (count1.equals("0")) {
						if (!count2.equals("0")) {
							mPager.setCurrentItem(1);
						}
						dairyCount.setVisibility(View.GONE);
					} else {
						dairyCount.setVisibility(View.VISIBLE);
						dairyCount.setText(count1);
					}
					if (!count1.equals("0")) {
						mPager.setCurrentItem(0);
					} else {
						if (!count2.equals("0")) {
							mPager.setCurrentItem(2);
						} else {
							mPager.setCurrentItem(0);
						}
					}
				} catch (Exception e) {
				}
				break;
			case 1:

				if (count2 != null && NumberCountCallBack.getInstance().getBakc() != null) {
					NumberCountCallBack.getInstance().getBakc()
							.setCount(count2.getTaskcount(), count2.getMsgcount(), count2
									.getActivitycount());
				}
				break;
			default:
				break;
			}
		}
	};
}
