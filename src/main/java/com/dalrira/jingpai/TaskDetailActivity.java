/*
 * Loads one task's details from the server, shows its progress, bonus and status, and lets the
 * user claim the reward or share a downloaded image to the WeChat timeline. onResume runs
 * readOneShopTask on the first resume; on later resumes it refetches after a 3000 ms delay through
 * myhandler message 2. Clicks on the reward button pick the claim or the share request by the
 * button's current text. Each request runs on a background thread, stores its result in is_ok_bean
 * and posts message 0 or 1 to myhandler. On success, an image URL in the result is downloaded,
 * saved to one fixed sdcard path and shared through message 3 and shareToTimeLine; onDestroy
 * deletes that file.
 */
package com.dalrira.jingpai;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.baidu.mobstat.StatService;
import com.dalrira.jingpai.bean.RandBean;
import com.dalrira.jingpai.bean.TaskBean;
import com.dalrira.jingpai.core.Constants;
import com.dalrira.jingpai.core.HttpManager;
import com.dalrira.jingpai.json.StringGetJson;
import com.dalrira.jingpai.util.CtrolDrawer;
import com.dalrira.jingpai.util.DownloadBitmap;
import com.dalrira.jingpai.util.NetHelper;
import com.dalrira.jingpai.util.Tools;
import com.dalrira.jingpai.view.RoundProgressBar;
import com.dalrira.jingpai.view.ScreenShot;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class TaskDetailActivity extends SherlockActivity implements View.OnClickListener  {
	private ImageView finish;
	private Bitmap bmp;
	/**
	 * Result of the latest claim or share request; written on a background thread before the
	 * handler message is sent, then read by handler cases 0 and 1 and by the download thread they
	 * start.
	 */
	private RandBean is_ok_bean;
	
	private String uid;
	private String role;
	private String rdlogid;
	/**
	 * Taken from the intent extra "class" and sent as the type parameter of the detail request.
	 */
	private String m_class;

	private RoundProgressBar bar;
	private TextView message_title;
	private TextView message_detail;
	private TextView message_progress_title;
	private TextView message_progress_name;
	private TextView message_progress;
	private TextView message_bonus;
	private TextView message_status;
	private TextView submit;
	private TextView message_jiang_li;

	private LinearLayout share_bar;
	private ImageView check_share_img;
	private RelativeLayout loadView;
	private ImageView nodataimage;
	private TextView textView;
	private ScrollView main_form;

	/**
	 * Counts first loads: it is 0 only until the first resume with network, so every later resume
	 * takes the delayed-reload branch instead.
	 */
	private int count = 0;
	/**
	 * Passed to every submitRequest call but never filled here, so all request data travels in the
	 * URL query string.
	 */
	private List<NameValuePair> params;
	/**
	 * Parsed task detail; null until readOneShopTask finishes, and null again if a reload fails to
	 * parse. onClick reads its ids and leadlink.
	 */
	private TaskBean bean;

	private SharedPreferences use_info_pre;
	private CheckBox check_share;
	/**
	 * Shown by a reward-button click; each path through handler cases 0, 1 and 3 ends by
	 * dismissing it.
	 */
	private ProgressDialog progressDialog;
	
	private IWXAPI api;
	/**
	 * Used both to create the IWXAPI and to register it in handler case 3.
	 */
	private final static String  APP_ID = "YOUR_WECHAT_APP_ID";
    private File shin_pic_file;
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		// The action bar's up button closes this screen; the item still goes to super afterwards.
		case android.R.id.home:
			finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setLogo(R.drawable.white_logo_fuck);
		setContentView(R.layout.m_task_detail_activity);
		// JP_URL is a shared static, overwritten on every onCreate from the default preferences
		// key Constants.Base_URL, with the literal used when that key is unset; every request URL
		// below starts with it.
		Constants.JP_URL = PreferenceManager.getDefaultSharedPreferences(this)
				.getString(Constants.Base_URL, "http://shop.example:9080/");

		params = new ArrayList<NameValuePair>();
		// uid defaults to an empty string when the user_msg preferences have no saved value, and
		// it is appended to every request.
		use_info_pre = getSharedPreferences("user_msg", Context.MODE_PRIVATE);
		uid = use_info_pre.getString("uid", "");
		role = use_info_pre.getString("role", "");
		// The task key: sent as keys in the detail and share requests.
		rdlogid = getIntent().getStringExtra("rdlogid");
		m_class = getIntent().getStringExtra("class");

		share_bar = (LinearLayout)findViewById(R.id.share_bar);
		check_share = (CheckBox)findViewById(R.id.check_share);
		check_share_img = (ImageView)findViewById(R.id.check_share_img);
		
		main_form = (ScrollView) findViewById(R.id.main_form);
		loadView = (RelativeLayout) findViewById(R.id.m_loading);
		message_jiang_li = (TextView) findViewById(R.id.jiang_li);
		message_title = (TextView) findViewById(R.id.title);
		message_progress_title = (TextView) findViewById(R.id.progress_title);
		message_progress_name = (TextView) findViewById(R.id.progress_name);
		message_progress = (TextView) findViewById(R.id.progress);
		message_bonus = (TextView) findViewById(R.id.bonus);
		message_status = (TextView) findViewById(R.id.status);
		message_detail = (TextView) findViewById(R.id.message_detail);
		finish = (ImageView) findViewById(R.id.finish);
		
		submit = (TextView) findViewById(R.id.m_button);
		bar = (RoundProgressBar) findViewById(R.id.roundProgressBar2);
		nodataimage = (ImageView) findViewById(R.id.nodataimage);
		textView = (TextView) findViewById(R.id.textmark);
		
		// All three clickable views share this activity as listener; onClick tells them apart by
		// view id.
		submit.setOnClickListener(this);
		message_jiang_li.setOnClickListener(this);
		check_share_img.setOnClickListener(this);
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
		if (NetHelper.IsHaveInternet(TaskDetailActivity.this)) {
			// First resume with network: the progress bar starts, the detail loads, and count
			// becomes 1, so no later resume comes back here.
			if (count == 0) {
				bar.startFirstProgress();
				new readOneShopTask().execute((String) null);
				count++;

			} else {
				// The loading overlay shows at once; the thread sleeps 3000 ms, then posts message
				// 2, whose handler starts a new detail load and hides the overlay on the UI
				// thread. If the sleep is interrupted, no reload happens.
				loadView.setVisibility(View.VISIBLE);
				new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							Thread.sleep(3000);
							myhandler.sendEmptyMessage(2);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}

					}
				}).start();

			}

		} else {
			// Without network nothing loads and count stays 0, so the next resume with network
			// still takes the first-load path.
			NetHelper.ShowInternet(TaskDetailActivity.this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.check_share_img:
			Intent share = new Intent(TaskDetailActivity.this,ShareActivity.class);
			startActivity(share);
			break;
			
		case R.id.jiang_li:

			// The button's text is its state: onPostExecute sets the claim text for Status 2 to 4,
			// while Status 5 and a successful claim set the share text. Any other text makes the
			// click do nothing.
			if (message_jiang_li.getText().toString().equals("马上领取奖励")) {
				// The two true arguments make the dialog indeterminate and cancelable, so back can
				// close it while the request runs.
				progressDialog = ProgressDialog.show(this, null, "正在处理，请稍后....", true,true);
				new Thread(new Runnable() {
					@Override
					public void run() {
						// Claim request with the task's Taskid and Rewardid; is_ok_bean is
						// assigned before message 0 is posted, so the handler reads this result.
						String url = Constants.JP_URL
								+ "Reward?act=recive&taskid=" + bean.Taskid
								+ "&rewardid=" + bean.Rewardid + "&uid=" + uid;
						String delstrResult = new HttpManager(url,
								TaskDetailActivity.this).submitRequest(params);
						is_ok_bean = new StringGetJson()
								.parseJsonforRand(delstrResult);
						myhandler.sendEmptyMessage(0);
					}
				}).start();
			} else {
				if (message_jiang_li.getText().toString().equals("分享到朋友圈")) {
					progressDialog = ProgressDialog.show(this, null, "正在处理，请稍后....", true,true);
					new Thread(new Runnable() {
						@Override
						public void run() {
							// Share request keyed by rdlogid with type=1; its result is handled by
							// message 1.
							String url = Constants.JP_URL
									+ "TaskMessage?act=share&keys=" + rdlogid
									+ "&uid=" + uid+"&type=1";
							String delstrResult = new HttpManager(
									url, TaskDetailActivity.this)
									.submitRequest(params);
							is_ok_bean = new StringGetJson()
									.parseJsonforRand(delstrResult);
							myhandler.sendEmptyMessage(1);
						}
					}).start();
				}
			}

			break;
			

		case R.id.m_button:

			// leadlink decides which screen the task button opens. Codes with empty branches, and
			// codes not listed, do nothing. A1 opens the drawer screen with first_view true and
			// keeps this screen open; A2 sets the CtrolDrawer close flag and finishes this
			// activity.
			if (bean.leadlink.equals("A1")) {
				Intent intent = new Intent(TaskDetailActivity.this,
						DrawerLayoutActivity.class);
				intent.putExtra("first_view", true);
				intent.putExtra("isNew", false);
				intent.putExtra("isColse", true);
				startActivity(intent);
				
			} else if (bean.leadlink.equals("A2")) {
				Intent intent = new Intent(TaskDetailActivity.this,
						DrawerLayoutActivity.class);
				intent.putExtra("first_view", false);
				intent.putExtra("isNew", false);
				CtrolDrawer.getInstance().setClose(true);
				startActivity(intent);			
				finish();

			} else if (bean.leadlink.equals("A3")) {
				
			} else if (bean.leadlink.equals("A4")) {
				
			} else if (bean.leadlink.equals("A5")) {
				Intent intent = new Intent(TaskDetailActivity.this,
						PerfectUserInfoActivity.class);
				intent.putExtra("flag", true);
				// Started for a result with request code 10 and flag true, unlike A38, which opens
				// the same screen with a plain startActivity.
				startActivityForResult(intent, 10);
				
			} else if (bean.leadlink.equals("A6")) {
				
			} else if (bean.leadlink.equals("A7")) {
				
			} else if (bean.leadlink.equals("A8")) {
				// A8, A9 and A10 all open the same screen with isFromTask true.
				Intent intent = new Intent(TaskDetailActivity.this,
						QuickCZActivity.class);
				intent.putExtra("isFromTask", true);
				startActivity(intent);
			} else if (bean.leadlink.equals("A9")) {
				Intent intent = new Intent(TaskDetailActivity.this,
						QuickCZActivity.class);
				intent.putExtra("isFromTask", true);
				startActivity(intent);
			} else if (bean.leadlink.equals("A10")) {
				Intent intent = new Intent(TaskDetailActivity.this,
						QuickCZActivity.class);
				intent.putExtra("isFromTask", true);
				startActivity(intent);
			} else if (bean.leadlink.equals("A11")) {
				Intent intent = new Intent(TaskDetailActivity.this,YongJinQuXianActivity.class);
				startActivity(intent);
				
			} else if (bean.leadlink.equals("A12")) {
				
				Intent intent = new Intent(TaskDetailActivity.this,ShopOfGetActivity.class);
				startActivity(intent);
				
			} else if (bean.leadlink.equals("A13")) {
				
				Intent intent = new Intent(TaskDetailActivity.this,QZNewVersion.class);
				startActivity(intent);
				
			} else if (bean.leadlink.equals("A14")) {
				
				Intent intent = new Intent(TaskDetailActivity.this,ShareActivity.class);
				startActivity(intent);
				
			} else if (bean.leadlink.equals("A15")) {
				
				Intent intent = new Intent(TaskDetailActivity.this,HomeContactActivity.class);
				startActivity(intent);
				
			} else if (bean.leadlink.equals("A16")) {

			} else if (bean.leadlink.equals("A17")) {

			} else if (bean.leadlink.equals("A18")) {

			} else if (bean.leadlink.equals("A19")) {

			} else if (bean.leadlink.equals("A20")) {

				// A20 to A23 all open MessageActivity.
				Intent intent = new Intent(TaskDetailActivity.this,MessageActivity.class);
				startActivity(intent);

			} else if (bean.leadlink.equals("A21")) {

				Intent intent = new Intent(TaskDetailActivity.this,MessageActivity.class);
				startActivity(intent);
				
			} else if (bean.leadlink.equals("A22")) {

				Intent intent = new Intent(TaskDetailActivity.this,MessageActivity.class);
				startActivity(intent);

			} else if (bean.leadlink.equals("A23")) {

				Intent intent = new Intent(TaskDetailActivity.this,MessageActivity.class);
				startActivity(intent);

			} else if (bean.leadlink.equals("A24")) {

			} else if (bean.leadlink.equals("A25")) {

			} else if (bean.leadlink.equals("A26")) {

			} else if (bean.leadlink.equals("A27")) {

				Intent intent = new Intent(TaskDetailActivity.this,AboutActivity.class);
				startActivity(intent);
			} else if (bean.leadlink.equals("A28")) {

				Intent intent = new Intent(TaskDetailActivity.this,LikeShopActivity.class);
				startActivity(intent);

			} else if (bean.leadlink.equals("A29")) {

			} else if (bean.leadlink.equals("A30")) {

				Intent intent = new Intent(TaskDetailActivity.this,NotifiySwitchActivity.class);
				startActivity(intent);

			} else if (bean.leadlink.equals("A31")) {

				Intent intent = new Intent(TaskDetailActivity.this,OfferHelperActivity.class);
				startActivity(intent);
			} else if (bean.leadlink.equals("A32")) {

				Intent intent = new Intent(TaskDetailActivity.this,ToolActivity.class);
				startActivity(intent);
			} else if (bean.leadlink.equals("A33")) {

			} else if (bean.leadlink.equals("A34")) {

			} else if (bean.leadlink.equals("A35")) {

			} else if (bean.leadlink.equals("A36")) {

			} else if (bean.leadlink.equals("A37")) {

			} else if (bean.leadlink.equals("A38")) {

				Intent intent = new Intent(TaskDetailActivity.this,PerfectUserInfoActivity.class);
				startActivity(intent);
				
			} else if (bean.leadlink.equals("A39")) {

			} else if (bean.leadlink.equals("A40")) {

			} else if (bean.leadlink.equals("A41")) {

			} else if (bean.leadlink.equals("A42")) {

			} else if (bean.leadlink.equals("A43")) {

				Intent intent = new Intent(TaskDetailActivity.this,
						VipAboutActivity.class);
				startActivity(intent);

			} else if (bean.leadlink.equals("A44")) {
				Intent intent = new Intent(TaskDetailActivity.this,
						PaiDianRecordActivity.class);
				startActivity(intent);

			} else if (bean.leadlink.equals("A45")) {
				Intent intent = new Intent(TaskDetailActivity.this,
						YongJinRecordActivity.class);
				startActivity(intent);

			} else if (bean.leadlink.equals("A46")) {
				Intent intent = new Intent(TaskDetailActivity.this,
						VipForCzMessageActivity.class);
				startActivity(intent);
			} else if (bean.leadlink.equals("A47")) {
				Intent intent = new Intent(TaskDetailActivity.this,
						SuggestActivity.class);
				startActivity(intent);
			}

			break;
		}
	}

	/**
	 * Pops the finish image from zero to full size around its center over 700 ms; overshoot
	 * tension 5 pushes it past full size before it settles, and setFillAfter keeps the final
	 * scale. The listener callbacks do nothing.
	 */
	private void startFavoriteImageAnimation() {
		AnimationSet animationset = new AnimationSet(false);

		ScaleAnimation scaleAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f,
				1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		scaleAnimation.setInterpolator(new OvershootInterpolator(5));
		scaleAnimation.setDuration(700);

		animationset.addAnimation(scaleAnimation);
		animationset.setFillAfter(true);

		animationset.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});

		finish.setVisibility(View.VISIBLE);
		finish.startAnimation(animationset);
	}

	/**
	 * Created on the main thread when the activity is constructed, so every message runs on the UI
	 * thread: 0 handles a claim result, 1 a share result, 2 a delayed reload, 3 a saved image
	 * ready to share.
	 */
	private Handler myhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// After a successful claim the button always switches to the share state; the
				// image share starts right away only when the check_share box is ticked.
				if (is_ok_bean != null && is_ok_bean.resultFlag) {
					if(check_share.isChecked()){
						new Thread(new Runnable() {
							public void run() {
								// resultMsg is treated as an image URL only when it contains
								// "http"; otherwise the dialog closes and nothing is shared.
								if (is_ok_bean.resultMsg.contains("http")) {
									bmp = DownloadBitmap.getBitmapFromUrl(is_ok_bean.resultMsg);
									if (bmp != null) {
										// The same fixed path is used in case 1, case 3 and
										// onDestroy, so all of them must match.
										String path = "/sdcard/30Buy/jingpai30/shootpic.png";
										boolean isSave = ScreenShot.savePic(bmp,path);
										if (isSave) {
											myhandler.sendEmptyMessage(3);
										} else {
											// This code runs on the download thread, so the toast
											// and the dismiss are posted to the UI thread.
											runOnUiThread(new Runnable() {
												public void run() {
													Toast.makeText(TaskDetailActivity.this,"不好意思,SD卡读取不了,暂不能分享到朋友圈!",Toast.LENGTH_SHORT).show();
													progressDialog.dismiss();
												}
											});
										}
									}
								} else {
									progressDialog.dismiss();
								}
							}
						}).start();
					}else{
						progressDialog.dismiss();	
					}
					// With the share text set, the next click on this button takes the share
					// branch of onClick.
					message_jiang_li.setText("分享到朋友圈");
					message_jiang_li.setTextColor(getResources().getColor(R.color.zhongse));
					message_jiang_li.setBackgroundResource(R.drawable.account_btn_editinfo);
					startFavoriteImageAnimation();
					Toast.makeText(TaskDetailActivity.this, "恭喜您，成功领取奖励!",Toast.LENGTH_SHORT).show();
				} else {
					progressDialog.dismiss();
					Toast.makeText(TaskDetailActivity.this, "领取奖励失败", Toast.LENGTH_SHORT).show();
				}
				break;
			
			case 1:
				// The same download, save and share chain as case 0, without the checkbox test; a
				// null result only closes the dialog, with no toast.
				if(is_ok_bean != null){
					if (is_ok_bean.resultFlag) {
						new Thread(new Runnable() {
							public void run() {
								if (is_ok_bean.resultMsg.contains("http")) {
									bmp = DownloadBitmap.getBitmapFromUrl(is_ok_bean.resultMsg);
									if (bmp != null) {
										String path = "/sdcard/30Buy/jingpai30/shootpic.png";
										boolean isSave = ScreenShot.savePic(bmp,path);
										if (isSave) {
											myhandler.sendEmptyMessage(3);
										} else {
											runOnUiThread(new Runnable() {
												public void run() {
													Toast.makeText(TaskDetailActivity.this,"不好意思,SD卡读取不了,暂不能分享到朋友圈!",Toast.LENGTH_SHORT).show();
													progressDialog.dismiss();
												}
											});
										}
									}
								} else {
									progressDialog.dismiss();
								}
							}
						}).start();
					} else {
						progressDialog.dismiss();
						Toast.makeText(TaskDetailActivity.this, "分享失败，请重试",Toast.LENGTH_SHORT).show();
					}
				}else{
					progressDialog.dismiss();
				}
				break;
			case 2:
				// A new AsyncTask is built each time because one instance can execute only once.
				new readOneShopTask().execute((String) null);
				loadView.setVisibility(View.GONE);
				break;
			case 3:				
				// The API is created and registered on every case 3 message; shareToTimeLine needs
				// it for its install check.
				api = WXAPIFactory.createWXAPI(TaskDetailActivity.this, APP_ID,true);  
				api.registerApp(APP_ID);		
                String path = "/sdcard/30Buy/jingpai30/shootpic.png";
                shin_pic_file = new File(path);
                shareToTimeLine(shin_pic_file);
				break;
			}
		}
	};

	
	/**
	 * doInBackground fetches and parses the detail into bean off the UI thread; onPostExecute then
	 * renders it on the UI thread. The execute argument is ignored.
	 */
	public class readOneShopTask extends AsyncTask<Object, Void, Void> {

		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Object... arg0) {

			String mystrUrl = Constants.JP_URL
					+ "TaskMessage?act=detail&type=" + m_class + "&uid=" + uid
					+ "&keys=" + rdlogid;
			String strResult = new HttpManager(mystrUrl, TaskDetailActivity.this).submitRequest(params);
			// Replaces bean on every load, including a reload; the result is null when parsing
			// fails.
			bean = new StringGetJson().parseJsonforSystem_Task_Detail(strResult);
			return null;
		}

		protected void onPostExecute(Void result) {
			if (bean == null){
				// On failure the progress bar finishes with the loading view and a retry toast
				// appears; the form's visibility is left unchanged.
				bar.startFinalProgress(loadView);
				Toast.makeText(TaskDetailActivity.this, "读取失败，请重试!", Toast.LENGTH_SHORT).show();

			}else {

				message_title.setText(bean.Title);
				message_detail.setText("       " + bean.Memo);
				// progress holds "done;total". For example "2;5" shows "(2/5)" in red, "5;5" shows
				// "(5/5)" in the default color, and a total of "0" hides all three progress views.
				String[] progress = bean.progress.split(";");
				if (progress[1].equals("0")) {
					message_progress_title.setVisibility(View.GONE);
					message_progress_name.setVisibility(View.GONE);
					message_progress.setVisibility(View.GONE);
				} else {
					if (!progress[0].equals(progress[1])) {
						message_progress.setTextColor(getResources().getColor(R.color.red));
					}
					message_progress_name.setText(bean.condition);
					message_progress.setText("(" + progress[0] + "/"+ progress[1] + ")");
				}

				// bonus holds "points,commission". For example "10,0" shows "10拍点", "0,3" shows
				// "3佣金" and "10,3" shows both; "0,0" leaves the text unchanged.
				String[] bonus = bean.bonus.split(",");

				if (!bonus[0].equals("0") && bonus[1].equals("0")) {
					message_bonus.setText(bonus[0] + "拍点");
				} else if (bonus[0].equals("0") && !bonus[1].equals("0")) {
					message_bonus.setText(bonus[1] + "佣金");
				} else if (!bonus[0].equals("0") && !bonus[1].equals("0")) {
					message_bonus.setText(bonus[0] + "拍点,"+ bonus[1] + "佣金");
				}

				// Status 0 or 1 hides the reward button and shows the status in red. Status 2 to 4
				// offers the claim, and Status 5 shows the finish badge and the share button; both
				// of those grey out the task button. Any other status leaves the form hidden.
				if (bean.Status.equals("0") || bean.Status.equals("1")) {
					message_jiang_li.setVisibility(View.GONE);
					message_status.setTextColor(getResources().getColor(R.color.red));
					// Status 0 to 4 hide the loading view directly, while Status 5 and the failure
					// path let bar.startFinalProgress handle it.
					loadView.setVisibility(View.GONE);
					main_form.setVisibility(View.VISIBLE);
				} else if (bean.Status.equals("2") || bean.Status.equals("3") || bean.Status.equals("4")) {
					share_bar.setVisibility(View.VISIBLE);
					message_jiang_li.setVisibility(View.VISIBLE);
					message_jiang_li.setEnabled(true);
					message_jiang_li.setText("马上领取奖励");
					message_jiang_li.setBackgroundResource(R.drawable.account_btn_get_shop);
					message_status.setTextColor(getResources().getColor(R.color.black));
					message_status.setText("已完成");
					submit.setText("已完成");
					submit.setTextColor(0xff555555);
					submit.setBackgroundResource(R.drawable.account_btn_gray);
					submit.setEnabled(false);
					loadView.setVisibility(View.GONE);
					main_form.setVisibility(View.VISIBLE);
				} else if (bean.Status.equals("5")) {
					finish.setVisibility(View.VISIBLE);
					share_bar.setVisibility(View.VISIBLE);
					message_jiang_li.setVisibility(View.VISIBLE);
					message_jiang_li.setText("分享到朋友圈");
					message_jiang_li.setTextColor(getResources().getColor(R.color.zhongse));
					message_jiang_li.setBackgroundResource(R.drawable.account_btn_editinfo);
					message_status.setTextColor(getResources().getColor(R.color.black));
					message_status.setText("已完成");
					submit.setText("已完成");
					submit.setTextColor(0xff555555);
					submit.setBackgroundResource(R.drawable.account_btn_gray);
					submit.setEnabled(false);
					bar.startFinalProgress(loadView);
					main_form.setVisibility(View.VISIBLE);
				}
			}
		}
	}

    /**
     * Sends an explicit ACTION_SEND intent to the timeline share screen of the com.tencent.mm
     * package, with the saved image as a file URI stream plus a text extra. The dialog is
     * dismissed whether or not the app is available.
     */
    private void shareToTimeLine(File pic_file) {  
        if(Tools.isWXAppInstalledAndSupported(this, api)) {  
            Intent intent = new Intent();  
            ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");  
            intent.setComponent(comp);  
            intent.setAction(Intent.ACTION_SEND);  
            intent.setType("image/*"); 
            intent.putExtra(Intent.EXTRA_TEXT,"我是文字");
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(pic_file));
            startActivity(intent);  
        } else {  
            Toast.makeText(this, "未安装微信", Toast.LENGTH_SHORT).show();  
        }   
        progressDialog.dismiss();
    }   

	@Override
	public void onPause() {
		super.onPause();
		// Paired with StatService.onResume in onResume.
		StatService.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the shared image saved at the fixed path, only if a share left it there.
		File file = new File("/sdcard/30Buy/jingpai30/shootpic.png");
		if (file.exists()) {
			Tools.deleteFile(file);
		}
	}

}
