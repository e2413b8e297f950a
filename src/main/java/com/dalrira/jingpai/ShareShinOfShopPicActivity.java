/*
 * Shows the points reward for one issue and lets the user claim it, with an optional WeChat share.
 * onCreate reads issue_id from the launching intent and uid from saved preferences, then runs
 * readOneShopTask to fetch the reward amount, or opens network settings when offline. Tapping the
 * reward button sends the claim request on a worker thread. The result is stored in shareBean and
 * code 2 is posted to myhandler, which updates the views on the UI thread. The share checkbox is
 * only read when that response arrives. onDestroy removes the screenshot file that the share path
 * uses.
 */
package com.dalrira.jingpai;

import android.app.ProgressDialog;
import android.content.ComponentName;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.baidu.mobstat.StatService;
import com.dalrira.jingpai.bean.RandBean;
import com.dalrira.jingpai.bean.TaskShareBean;
import com.dalrira.jingpai.core.Constants;
import com.dalrira.jingpai.core.HttpManager;
import com.dalrira.jingpai.json.StringGetJson;
import com.dalrira.jingpai.util.NetHelper;
import com.dalrira.jingpai.util.ShareUtil;
import com.dalrira.jingpai.util.Tools;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class ShareShinOfShopPicActivity extends SherlockActivity implements
		View.OnClickListener {
	/**
	 * Bound to the looper of the thread that builds the activity, so every UI change posted by the
	 * worker threads runs on the UI thread; onClick posts code 2 after the claim request finishes.
	 */
	private Handler myhandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// On success, marks the task as done, disables the reward button, plays the
				// check-mark animation and shows a toast; on failure it only closes the dialog and
				// reports the failure.
				if (is_ok_bean.resultFlag) {
					if (check_share.isChecked()) {
						// 启动一个新线程并开始执行
						new Thread(new Runnable() {
							public void run() {
								if (is_ok_bean.resultMsg.contains("http")) {
									myhandler.sendEmptyMessage(0);
								}
							}
						}).start();
					} else {// 如果不分享,提示对话框消失
						progressDialog.dismiss();
					}

					message_status.setTextColor(getResources().getColor(
							R.color.black));
					message_status.setText("已完成");
					message_jiang_li.setEnabled(false);
					message_jiang_li.setText("成功领取奖励");
					message_jiang_li.setBackgroundResource(R.drawable.account_btn_graye);

					startFavoriteImageAnimation();
					Toast.makeText(ShareShinOfShopPicActivity.this, "恭喜您，成功领取奖励!",
							Toast.LENGTH_SHORT).show();
				} else {
					progressDialog.dismiss();
					Toast.makeText(ShareShinOfShopPicActivity.this, "领取奖励失败",
							Toast.LENGTH_SHORT).show();
				}
				break;
				
			case 1:
				// Builds and registers a new WeChat API handle, then shares the screenshot at the
				// same path that onDestroy deletes.
				api = WXAPIFactory.createWXAPI(ShareShinOfShopPicActivity.this,
						APP_ID, true);
				api.registerApp(APP_ID);
				shin_pic_file = new File("/sdcard/30Buy/jingpai30/shootpic.png");
				shareToTimeLine(shin_pic_file);
				break;
			case 2:
				// Closed before the null check so the dialog also goes away when parsing fails; a
				// null shareBean leaves the button enabled, so the user can tap it again.
				progressDialog.dismiss();
				if (shareBean != null) {
					message_status.setTextColor(getResources().getColor(
							R.color.black));
					message_status.setText("已完成");
					message_jiang_li.setEnabled(false);
					message_jiang_li.setText("成功领取奖励");
					message_jiang_li.setBackgroundResource(R.drawable.account_btn_graye);
					// The checkbox state is taken at the moment the reply arrives, not when the
					// button was tapped.
					if (check_share.isChecked()) {
						ShareUtil.sendTaskReq(ShareShinOfShopPicActivity.this,
								shareBean.getMag(), shareBean.getLink(),
								R.drawable.ic_launcher);
					}
				}
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Created empty in onCreate and never added to here, so both requests send their data only in
	 * the URL query.
	 */
	private List<NameValuePair> params;
	private String show_money;
	private CheckBox check_share;
	private ImageView check_share_img;
	private IWXAPI api;
	private static final String APP_ID = "YOUR_WECHAT_APP_ID";
	private TaskShareBean shareBean;
	private String issue_id;
	private ImageView finish;
	private String uid;
	private SharedPreferences use_info_pre;
	private Bitmap bmp;
	private RandBean is_ok_bean;
	private File shin_pic_file;
	private RelativeLayout loadView;
	private ProgressDialog progressDialog;
	private TextView bonus;
	private TextView message_status;
	private TextView message_jiang_li;

	@Override
	public boolean onOptionsItemSelected(
			com.actionbarsherlock.view.MenuItem item) {

		switch (item.getItemId()) {
		case android.R.id.home:
			this.finish();
			break;
		default:
			break;

		}

		return super.onOptionsItemSelected(item);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setLogo(R.drawable.white_logo_fuck);
		setContentView(R.layout.m_share_shop_activity);
		api = WXAPIFactory.createWXAPI(ShareShinOfShopPicActivity.this,
				APP_ID, true);
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(this);
		// Overwrites the shared base URL with the stored one, or with the default when none is
		// stored; this has to happen before the task below builds its URL.
		Constants.JP_URL = sharedPreferences.getString(Constants.Base_URL,
				"http://shop.example:9080/");
		params = new ArrayList<NameValuePair>();
		issue_id = getIntent().getStringExtra("issue_id");
		use_info_pre = ShareShinOfShopPicActivity.this.getSharedPreferences(
				"user_msg", MODE_PRIVATE);
		// When nobody is logged in this is an empty string and is sent as an empty uid parameter.
		uid = use_info_pre.getString("uid", "");
		check_share = (CheckBox) findViewById(R.id.check_share);
		check_share_img = (ImageView) findViewById(R.id.check_share_img);
		message_jiang_li = (TextView) findViewById(R.id.jiang_li);
		bonus = (TextView) findViewById(R.id.bonus);
		message_status = (TextView) findViewById(R.id.status);
		loadView = (RelativeLayout) findViewById(R.id.load);
		finish  = (ImageView) findViewById(R.id.finish);
		message_jiang_li.setOnClickListener(this);
		check_share_img.setOnClickListener(this);
		// When offline no task starts, so the loading overlay stays visible and no amount is
		// shown.
		if (!NetHelper.IsHaveInternet(ShareShinOfShopPicActivity.this)) {
			// 启动网络设置
			NetHelper.ShowInternet(ShareShinOfShopPicActivity.this);
		} else {
			new readOneShopTask().execute((Object) null);
		}
	}

	@Override
	public void onClick(View v) {
		// The image is a larger tap target for the checkbox; the return stops it from starting a
		// claim.
		if (v == check_share_img) {
			check_share.toggle();
			return;
		}
		// The last argument makes the dialog cancelable, but cancelling does not stop the worker
		// thread, and the handler still runs when the request returns.
		progressDialog = ProgressDialog
				.show(ShareShinOfShopPicActivity.this, null,
						"正在处理，请稍后....", true, true);
		new Thread(new Runnable() {

			@Override
			public void run() {
				// 1.领取奖励
				String url = Constants.JP_URL + "ShowPhotos?act=recive&issue_id="
						+ issue_id + "&uid=" + uid;
				HttpManager httpManager = new HttpManager(url,
						ShareShinOfShopPicActivity.this);
				String delstrResult = httpManager.submitRequest(params);
				// Written on the worker thread and read only in the handler after message 2, so
				// the UI thread sees the finished value.
				shareBean = new StringGetJson().parseJsonforTaskShare(delstrResult);
				myhandler.sendEmptyMessage(2);
			}
		}).start();

	}

	/**
	 * Sends the image file straight to WeChat's timeline share screen through an explicit
	 * component intent. The dialog is closed in both branches, so progressDialog must already
	 * exist before this runs.
	 */
	private void shareToTimeLine(File url) {
		if (Tools.isWXAppInstalledAndSupported(this, api)) {
			Intent intent = new Intent();
			ComponentName comp = new ComponentName("com.tencent.mm",
					"com.tencent.mm.ui.tools.ShareToTimeLineUI");
			intent.setComponent(comp);
			intent.setAction(Intent.ACTION_SEND);
			intent.setType("image/*");
			intent.putExtra(Intent.EXTRA_TEXT, "我是文字");
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(url));
			startActivity(intent);
		} else {
			Toast.makeText(this, "未安装微信", Toast.LENGTH_SHORT).show();
		}
		progressDialog.dismiss();
	}

	/**
	 * Scales the check-mark image from 0 to full size around its centre over 700 ms. The overshoot
	 * tension of 5 makes it bounce past full size first, and fillAfter keeps it at its final size
	 * afterwards.
	 */
	private void startFavoriteImageAnimation() {
		AnimationSet animationset = new AnimationSet(false);
		ScaleAnimation scaleAnimation = new ScaleAnimation(0.0F, 1.0F, 0.0F,
				1.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
		scaleAnimation.setInterpolator(new OvershootInterpolator(5.0F));
		scaleAnimation.setDuration(700L);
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
	 * Fetches the points amount with the prerecive action. doInBackground stores it in show_money,
	 * and onPostExecute reads it on the UI thread.
	 */
	public class readOneShopTask extends AsyncTask<Object, Void, Void> {
		private String strResult;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Object... params) {
			String mystrUrl = Constants.JP_URL + "ShowPhotos?act=prerecive&issue_id="
					+ issue_id + "&uid=" + uid;
			HttpManager httpManager = new HttpManager(mystrUrl,
					ShareShinOfShopPicActivity.this);
			strResult = httpManager.submitRequest(ShareShinOfShopPicActivity.this.params);
			show_money = new StringGetJson()
					.parseJsonforShinOfPaidian(strResult);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// A null amount means the request or its parsing failed, so the screen closes instead
			// of showing an empty reward.
			if (show_money != null) {
				bonus.setText("奖励" + show_money + "拍点");
				loadView.setVisibility(View.GONE);
			} else {
				Toast.makeText(ShareShinOfShopPicActivity.this,
						"没有数据哦,请重试下哈", Toast.LENGTH_SHORT).show();
				ShareShinOfShopPicActivity.this.finish();
			}
		}
	}

	protected void onResume() {
		super.onResume();
		// Pairs with StatService.onPause below so the statistics library can time the visit.
		StatService.onResume(this);
	};

	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Same path as handler code 1, so a leftover screenshot does not outlive the screen.
		File file_true = new File("/sdcard/30Buy/jingpai30/shootpic.png");
		if (file_true.exists()) {
			Tools.deleteFile(file_true);
		}
	}
}
