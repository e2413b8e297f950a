/*
 * Shows a server-supplied photo for one issue and lets the user share it or open a suggestion
 * screen for that issue. On creation, readOneShopTask queries the ShowPhotos share action with
 * issue_id and the uid read from the "user_msg" preferences. It displays resultMsg as an image URL
 * only when resultFlag is true. The share button and the "Share" action item each fetch a share
 * message on a worker thread; the button uses UserProducts and the menu item uses ShowPhotos.
 * myhandler case 1 then dismisses the dialog and passes the message to ShareUtil. Case 0 registers
 * the WeChat API and sends the screenshot file at a fixed path to the timeline.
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.baidu.mobstat.StatService;
import com.dalrira.jingpai.bean.RandBean;
import com.dalrira.jingpai.bean.TaskShareBean;
import com.dalrira.jingpai.core.Constants;
import com.dalrira.jingpai.core.HttpManager;
import com.dalrira.jingpai.json.StringGetJson;
import com.dalrira.jingpai.util.ShareUtil;
import com.dalrira.jingpai.util.Tools;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

import org.apache.http.NameValuePair;

public class SharePicAndOkActivity extends SherlockActivity implements
		View.OnClickListener {
	private IWXAPI api;
	private ProgressDialog progressDialog;
	private static final String APP_ID = "YOUR_WECHAT_APP_ID";
	private Bitmap bmp;
	private TextView share_btn, question;
	private ImageView share_pic;
	private TaskShareBean shareBean;
	private FinalBitmap fb;
	private List<NameValuePair> params;
	/**
	 * Written by readOneShopTask on a worker thread and null until it completes; both share paths
	 * check it before sending a request.
	 */
	private RandBean is_ok_bean;
	private File shin_pic_file;
	private String issue_id;
	/**
	 * Empty string when the preference is absent, and appended to URLs as is.
	 */
	private String uid;
	private SharedPreferences use_info_pre;

	private Handler myhandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// The API object is created and registered here, right before shareToTimeLine,
				// which needs a non-null api for its install check.
				api = WXAPIFactory.createWXAPI(SharePicAndOkActivity.this, APP_ID, true);
				api.registerApp(APP_ID);
				shin_pic_file = new File("/sdcard/30Buy/jingpai30/shootpic.png");
				shareToTimeLine(shin_pic_file);
				break;
			case 1:
				// The dialog is dismissed before sharing, so it closes even when shareBean is
				// null.
				progressDialog.dismiss();
				if (shareBean != null) {

					ShareUtil.sendTaskReq(SharePicAndOkActivity.this,
							shareBean.getMag(), shareBean.getLink(),
							R.drawable.ic_launcher);

				}
				break;
			default:
				break;
			}
		};
	};

	@Override
	public boolean onOptionsItemSelected(
			com.actionbarsherlock.view.MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		default:
			break;
		}
		// Matches the title of the single item added in onCreateOptionsMenu. A home selection also
		// reaches this check.
		if (item.getTitle().equals("Share")) {
				progressDialog = ProgressDialog.show(this, null, "正在处理，请稍后....",
					true, true);
			new Thread(new Runnable() {
				@Override
				public void run() {
					if (is_ok_bean != null && is_ok_bean.resultMsg.contains("http")) {
						String urlS = new StringBuilder().append(
								Constants.JP_URL).append(
								"ShowPhotos?act=sharemsg&uid=").append(uid)
								.append("&issue_id=").append(issue_id)
								.toString();
						HttpManager httpManager = new HttpManager(urlS,
								SharePicAndOkActivity.this);
						String strResult = httpManager.submitRequest(params);
						shareBean = new StringGetJson()
								.parseJsonforTaskShare(strResult);
					}
					// Posted even when the request was skipped, so the progress dialog is always
					// dismissed.
					Message mes = new Message();
					mes.what = 1;
					myhandler.sendMessage(mes);
				}
			}).start();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// This is the only menu item, shown in the action bar when there is room.
		menu.add("Share").setIcon(R.drawable.abs__ic_menu_share_holo_light)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setLogo(R.drawable.white_logo_fuck);
		setContentView(R.layout.m_share_pic_shin_activity);
		fb = FinalBitmap.create(SharePicAndOkActivity.this);
		SharedPreferences defaultSharePreference = PreferenceManager
				.getDefaultSharedPreferences(this);
		// JP_URL is static and shared with other screens; it is reset here from the default
		// preferences.
		Constants.JP_URL = defaultSharePreference.getString(
				Constants.Base_URL, "http://shop.example:9080/");
		params = new ArrayList<NameValuePair>();
		issue_id = getIntent().getStringExtra("issue_id");
		use_info_pre = getSharedPreferences("user_msg", MODE_PRIVATE);
		// uid is read once here and reused for every request this screen makes.
		uid = use_info_pre.getString("uid", "");
		share_pic = (ImageView) findViewById(R.id.share_pic);
		share_btn = (TextView) findViewById(R.id.share_btn);
		share_btn.setOnClickListener(this);
		question = (TextView) findViewById(R.id.question);
		question.setOnClickListener(this);
		new readOneShopTask().execute(new Object[]{null});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share_btn:
				progressDialog = ProgressDialog.show(this, null, "正在处理，请稍后....",
					true, true);
			new Thread(new Runnable() {
				@Override
				public void run() {
					if (is_ok_bean != null && is_ok_bean.resultMsg.contains("http")) {
						String urlS = new StringBuilder()
								.append(Constants.JP_URL)
								.append("UserProducts?act=sharemsg&uid=")
								.append(uid).append("&issue_id=")
								.append(issue_id).toString();
						HttpManager httpManager = new HttpManager(urlS,
								SharePicAndOkActivity.this);
						String strResult = httpManager.submitRequest(params);
						shareBean = new StringGetJson()
								.parseJsonforTaskShare(strResult);
					}
					Message mes = new Message();
					mes.what = 1;
					myhandler.sendMessage(mes);
				}
			}).start();
			break;
		// This case has no break, so it falls into default, which only breaks.
		case R.id.question:
			Intent question = new Intent(this,ServiceSuggestActivity.class);
			question.putExtra("issue_id", issue_id);
			startActivity(question);
		default:
			break;

		}
	}

	private void shareToTimeLine(File file) {
		if (Tools.isWXAppInstalledAndSupported(this, api)) {
			Intent intent = new Intent();
			ComponentName comp = new ComponentName("com.tencent.mm",
					"com.tencent.mm.ui.tools.ShareToTimeLineUI");
			intent.setComponent(comp);
			intent.setAction(Intent.ACTION_SEND);
			intent.setType("image/*");
			intent.putExtra(Intent.EXTRA_TEXT, "我是文字");
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
			startActivity(intent);
		} else {
			Toast.makeText(this, "未安装微信", Toast.LENGTH_SHORT).show();
		}
		progressDialog.dismiss();
	}

	public class readOneShopTask extends AsyncTask<Object, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Object... asd) {
			// Here issue_id comes before uid, the reverse of the order used in the sharemsg URLs.
			String strl = new StringBuilder().append(Constants.JP_URL)
					.append("ShowPhotos?act=share&issue_id=")
					.append(issue_id).append("&uid=").append(uid).toString();
			HttpManager httpManager = new HttpManager(strl,
					SharePicAndOkActivity.this);
			String strResult = httpManager.submitRequest(params);
			is_ok_bean = new StringGetJson().parseJsonforRand(strResult);
			return null;
		}

		@Override
		protected void onPostExecute(Void sdd) {
			if (is_ok_bean != null) {
				// A false flag shows nothing and keeps the screen open; only a failed parse closes
				// it.
				if (is_ok_bean.resultFlag) {
					fb.display(share_pic, is_ok_bean.resultMsg);
				}
			} else {
				Toast.makeText(SharePicAndOkActivity.this, "没有数据，请稍后再试",
						Toast.LENGTH_SHORT).show();
				finish();
			}
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Deletes the screenshot that myhandler case 0 shares, so the file does not outlive this
		// screen.
		File headFile = new File("/sdcard/30Buy/jingpai30/shootpic.png");
		if (headFile.exists()) {
			Tools.deleteFile(headFile);
		}
	}
}
