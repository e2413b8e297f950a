/*
 * Shows a server-supplied image for one issue and handles sharing it and leaving the screen. On
 * creation, readOneShopTask fetches a RandBean whose resultMsg is loaded as an image URL. The
 * share button then asks the server for a share message on a worker thread. The back button asks
 * the server whether a free try remains and either closes the screen or offers a paid exchange.
 * Worker threads only write the fields is_ok_bean, shareBean, isfreeBean and againBean; the two
 * Handlers read them on the main thread. So a share request is sent only after the initial fetch
 * has stored a bean.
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
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.baidu.mobstat.StatService;
import com.dalrira.jingpai.bean.RandBean;
import com.dalrira.jingpai.bean.TaskShareBean;
import com.dalrira.jingpai.core.Constants;
import com.dalrira.jingpai.core.HttpManager;
import com.dalrira.jingpai.dialog.JDDialog;
import com.dalrira.jingpai.interfaceoffer.InterfaceOffer;
import com.dalrira.jingpai.json.StringGetJson;
import com.dalrira.jingpai.util.ShareUtil;
import com.dalrira.jingpai.util.Tools;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

import org.apache.http.NameValuePair;

public class ShareGuaGuaActivity extends Woqu4Activity implements View.OnClickListener {
	private IWXAPI api;
	private ProgressDialog progressDialog;
	private static final String APP_ID = "YOUR_WECHAT_APP_ID";
	private Bitmap bmp;
	private TextView back, share_btn;
	private ImageView share_pic;
	private TaskShareBean shareBean;
	private FinalBitmap fb;
	private List<NameValuePair> params;
	private File shin_pic_file;
	private RelativeLayout loadView;
	private RandBean is_ok_bean, isfreeBean,againBean;
	private String issue_id;

	@Override
	public boolean onOptionsItemSelected(
			com.actionbarsherlock.view.MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			Intent intent = new Intent();
			setResult(1, intent);
			finish();
			break;
		default:
			break;
		}
		// This title check runs separately from the switch, so it is reached for every selected
		// item, including home.
		if (item.getTitle().equals("Share")) {
			progressDialog = ProgressDialog.show(this, null, "正在处理，请稍后....",
					true, true);
			new Thread(new Runnable() {
				@Override
				public void run() {
					if (is_ok_bean.resultMsg.contains("http")) {

						// Built from the static JP_URL, the uid from the inherited preferences
						// helper and issue_id; a null issue_id is appended as the text "null".
						String urlS = new StringBuilder().append(
								Constants.JP_URL).append(
								"UserProducts?act=sharemsg&uid=").append(
								woquSharePreferences.getUid()).append(
								"&issue_id=").append(issue_id).toString();
						HttpManager httpManager = new HttpManager(urlS, ShareGuaGuaActivity.this);
						// The same empty params list is sent with every request on this screen.
						String strResult = httpManager
								.submitRequest(params);
						shareBean = new StringGetJson()
								.parseJsonforTaskShare(strResult);
						// A message with what 0 is handled by myhandler, which sends the share and
						// dismisses the progress dialog.
						Message mes = new Message();
						mes.what = 0;
						myhandler.sendMessage(mes);
					}
				}
			}).start();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setLogo(R.drawable.white_logo_fuck);
		setContentView(R.layout.m_share_pic_guagua_activity);
		fb = FinalBitmap.create(ShareGuaGuaActivity.this);
		SharedPreferences defaultSharePreference = PreferenceManager
				.getDefaultSharedPreferences(this);
		// JP_URL is static and is overwritten on every create from the default preferences,
		// falling back to the built-in host. Every request URL in this class starts with it.
		Constants.JP_URL = defaultSharePreference.getString(
				Constants.Base_URL, "http://shop.example:9080/");
		// Nothing is ever added to this list, so every request is sent with no form parameters.
		params = new ArrayList<NameValuePair>();
		issue_id = getIntent().getStringExtra("issue_id");
		loadView = (RelativeLayout) findViewById(R.id.load);
		share_pic = (ImageView) findViewById(R.id.share_pic);
		share_btn = (TextView) findViewById(R.id.share_btn);
		back = (TextView) findViewById(R.id.back);
		share_btn.setOnClickListener(this);
		back.setOnClickListener(this);
		// Until this task finishes, is_ok_bean stays null, and the share button sends no request.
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
					// The null check covers a share tap made before the initial fetch completes.
					// The message below is sent in every case, so the progress dialog is always
					// dismissed.
					if (is_ok_bean != null && is_ok_bean.resultMsg.contains("http")) {
						String urlS = new StringBuilder().append(
								Constants.JP_URL)
								.append("/Scratch?act=sharemsg&uid=").append(
										woquSharePreferences.getUid()).append("&id=")
								.append(issue_id).toString();
						HttpManager httpManager = new HttpManager(urlS, ShareGuaGuaActivity.this);
						String strResult = httpManager
								.submitRequest(params);
						shareBean = new StringGetJson()
								.parseJsonforTaskShare(strResult);
					}
					Message mes = new Message();
					mes.what = 0;
					myhandler.sendMessage(mes);
				}
			}).start();
			break;
		case R.id.back:
			// Back is disabled while the isfree request runs. The handler re-enables it on every
			// outcome except a true flag, which closes the screen instead.
			back.setEnabled(false);
			back.setBackgroundResource(R.drawable.account_btn_gray);
			new Thread(new Runnable() {
				@Override
				public void run() {
					String urlS = new StringBuilder().append(
							Constants.JP_URL).append(
							"Scratch?act=isfree&uid=").append(woquSharePreferences.getUid())
							.toString();
					HttpManager manager = new HttpManager(urlS, ShareGuaGuaActivity.this);
					String strResult = manager.submitRequest(params);
					isfreeBean = new StringGetJson()
							.parseJsonforRand(strResult);
					// This goes to handler, not myhandler; case 0 there evaluates isfreeBean.
					handler.sendEmptyMessage(0);
				}
			}).start();

			break;
		default:
			break;
		}
	}

	/**
	 * Created during field initialisation on the main thread, so handleMessage runs there and may
	 * touch views. It sends the share only when the server reply parsed into a bean.
	 */
	private Handler myhandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				if (shareBean != null) {
					ShareUtil.sendTaskReq(ShareGuaGuaActivity.this,
							shareBean.getMag(), shareBean.getLink(),
							R.drawable.ic_launcher);
				}
				progressDialog.dismiss();
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Sends the image file to the WeChat timeline screen through an explicit component and
	 * ACTION_SEND. Before that, api must pass the install-and-support check. The progress dialog
	 * is dismissed whether or not the intent is started.
	 */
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

	/**
	 * doInBackground runs the share query on a worker thread. onPostExecute runs on the main
	 * thread, so it can show the image or close the screen.
	 */
	public class readOneShopTask extends AsyncTask<Object, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Object... asd) {
			String strl = new StringBuilder().append(Constants.JP_URL)
					.append("Scratch?act=share&uid=").append(woquSharePreferences.getUid())
					.append("&id=").append(issue_id).toString();
			HttpManager httpManager = new HttpManager(strl, ShareGuaGuaActivity.this);
			String strResult = httpManager.submitRequest(params);
			is_ok_bean = new StringGetJson().parseJsonforRand(strResult);
			return null;
		}

		@Override
		protected void onPostExecute(Void sdd) {
			if (is_ok_bean != null) {
				// resultMsg is used as the image URL without checking resultFlag. The loading
				// overlay is hidden once display is requested.
				fb.display(share_pic, is_ok_bean.resultMsg);
				loadView.setVisibility(View.GONE);
			} else {
				Toast.makeText(ShareGuaGuaActivity.this, "没有数据，请稍后再试",
						Toast.LENGTH_SHORT).show();
				finish();
			}
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Baidu statistics need onResume and onPause called in pairs for each page view.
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
		// Deletes the fixed screenshot path that SharePicAndOkActivity also reads and deletes.
		File headFile = new File("/sdcard/30Buy/jingpai30/shootpic.png");
		if (headFile.exists()) {
			Tools.deleteFile(headFile);
		}
	}
	/**
	 * Back finishes with result code 1 and consumes the event. Any other key returns false, so the
	 * event is reported as not handled.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			setResult(1, intent);
			finish();
		}else {
			result=false;
		}
		return result;
	}
	/**
	 * Case 0 handles the isfree reply from the back button. Case 1 handles the reply to the paid
	 * exchange started from the dialog.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case  0:
				if (isfreeBean!=null) {
					// A true flag closes the screen without setResult. The back key and the
					// dialog's negative button both set result code 1 first.
					if (isfreeBean.isResultFlag()) {
						finish();
					}else {
						// Positive starts the Pay request, whose reply arrives as message 1.
						// Negative closes the screen with result code 1.
						new JDDialog().showTwoAlertDialog(ShareGuaGuaActivity.this, "提示", "抽奖次数已经用完,是否用1000拍点兑换一次?", "退出", "马上兑换", new InterfaceOffer.TwoAlertDialogInterface() {
							@Override
							public void positiveButton() {
								progressDialog = ProgressDialog.show(ShareGuaGuaActivity.this,
										null, "正在发送，请稍后....", true, true);
								new Thread(new Runnable() {
									@Override
									public void run() {
										String urlS = new StringBuilder().append(
											Constants.JP_URL)
											.append("Pay?act=scratch&uid=")
											.append(woquSharePreferences.getUid()).toString();
										HttpManager manager = new HttpManager(urlS, ShareGuaGuaActivity.this);
										String strResult = manager.submitRequest(params);
										againBean = new StringGetJson().parseJsonforRand(strResult);
										handler.sendEmptyMessage(1);
									}
								}).start();
							}
							@Override
							public void negitiveButton() {
								Intent intent = new Intent();
								setResult(1, intent);
								finish();
							}
						});
						// The button is re-enabled as soon as the dialog is shown, before the user
						// chooses.
						back.setEnabled(true);
						back.setBackgroundResource(R.drawable.account_btn_editinfo);
					}
				}else {
					back.setEnabled(true);
					back.setBackgroundResource(R.drawable.account_btn_editinfo);
					Toast.makeText(ShareGuaGuaActivity.this, "请求出错,请重试", Toast.LENGTH_SHORT).show();
				}
				break;
			case  1:
				back.setEnabled(true);
				back.setBackgroundResource(R.drawable.account_btn_editinfo);
				progressDialog.dismiss();
				// A successful exchange closes the screen. A refusal shows the server's message,
				// and a failed parse shows a generic error.
				if (againBean != null) {
					if (againBean.resultFlag) {
						finish();
					}else {
						Toast.makeText(ShareGuaGuaActivity.this, againBean.resultMsg, Toast.LENGTH_SHORT).show();
					}
				}else {
					Toast.makeText(ShareGuaGuaActivity.this, "兑换失败", Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		}
	};
}
