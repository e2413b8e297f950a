/*
 * Creates a payment order on the server for paying from a computer, shows its order number, lets
 * the user share payment steps, then polls until the server reports the order paid. onCreate
 * stores the base URL in the shared Constants.JP_URL, reads the intent extras and starts
 * readOrderTask, which fills DingDanBean off the UI thread. On success, a delayed message reveals
 * the back and OK buttons. A Timer then runs MyTimerTask, whose check requests hand results to
 * mHandler, which stops polling and shows the success layout once the order is paid. onDestroy
 * cancels the timer.
 */
package com.dalrira.jingpai;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrira.jingpai.bean.RandBean;
import com.dalrira.jingpai.core.Constants;
import com.dalrira.jingpai.core.HttpManager;
import com.dalrira.jingpai.json.StringGetJson;
import com.dalrira.jingpai.util.NetHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;

public class ComputerCZActivity extends Woqu4Activity implements View.OnClickListener {
	private List<NameValuePair> params;
	private RandBean DingDanBean;
	private TextView go_back, my_order_num, my_phone_num, my_send, my_back, my_ok;
	private RelativeLayout loadLayout, m_pay_ok;
	private RandBean isFinishBean;
	private String money, type;
	private boolean isFromCz;
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.m_computer_cz_activity);
		params = new ArrayList<NameValuePair>();
		SharedPreferences prefs=PreferenceManager.getDefaultSharedPreferences(this);
		// Both request builders read this shared static base URL; the default applies only when
		// the preference is unset.
		Constants.JP_URL = prefs.getString(Constants.Base_URL,"http://store.example:9080/" );
		// isFromCz decides whether readOrderTask appends the issueId extra to the order request.
		isFromCz=getIntent().getBooleanExtra("isFromCz",false);
		money=getIntent().getStringExtra("money");
		type=getIntent().getStringExtra("type");
		loadLayout = (RelativeLayout) findViewById(R.id.m_loading);
		m_pay_ok = (RelativeLayout) findViewById(R.id.m_pay_ok);
		go_back = (TextView) findViewById(R.id.go_back);
		my_order_num = (TextView) findViewById(R.id.my_order_num);
		my_phone_num = (TextView) findViewById(R.id.my_phone_num);
		my_send = (TextView) findViewById(R.id.my_send);
		my_back = (TextView) findViewById(R.id.my_back);
		my_ok = (TextView) findViewById(R.id.my_ok);
		go_back.setOnClickListener(this);
		my_send.setOnClickListener(this);
		my_back.setOnClickListener(this);
		my_ok.setOnClickListener(this);
		my_phone_num.setText(woquSharePreferences.getPhone());
		// The order request must finish before sharing or polling can use DingDanBean.
		new readOrderTask().execute((Object) null);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_send:
			// The order number comes from DingDanBean, which readOrderTask fills only after its
			// request returns.
			String content = "电脑端支付，仅需两步:\n1.请用电脑浏览器,打开下面的链接。 \n支付链接地址:http://pay.store.example/\n2.在输入框填入以下订单号。\n订单号:" + DingDanBean.resultMsg
					+ "\n充值帐号:" + woquSharePreferences.getPhone();
			Intent share_intent = new Intent(Intent.ACTION_SEND);
			share_intent.setType("text/plain");//设置分享内容的类型
			share_intent.putExtra(Intent.EXTRA_SUBJECT, "欢迎使用我趣");//添加分享内容标题
			share_intent.putExtra(Intent.EXTRA_TEXT, content);//添加分享内容
			share_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			//创建分享的Dialog
			share_intent = Intent.createChooser(share_intent, "地址分享");
			startActivity(share_intent);
			break;
		case R.id.my_back:
			finish();
			break;
		case R.id.my_ok:
		case R.id.go_back:
			Intent intent = new Intent();
			// Result code 11 goes to the caller before the drawer screen opens with first_view
			// set.
			setResult(11, intent);
			Intent Firstintent = new Intent(ComputerCZActivity.this, DrawerLayoutActivity.class);
			Firstintent.putExtra("first_view", true);
			startActivity(Firstintent);
			finish();
			break;
		}
	}

	protected void onDestroy() {
		super.onDestroy();
		// Both the task and the timer are cancelled so that polling stops once the screen is gone.
		if (myTimerTask != null) {
			myTimerTask.cancel();
		}
		if (mTimer != null) {
			mTimer.cancel();
		}
	}

	public class readOrderTask extends AsyncTask<Object, Void, Void> {

		private String strResult;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Object... params2) {
			String mystrUrl ;
			if (isFromCz) {
				mystrUrl = Constants.JP_URL + "Pay?act=order&uid=" + woquSharePreferences.getUid()+"&money="+encodeParam(money)+"&title="+encodeParam(type);
			}else{
				String issueId = getIntent().getStringExtra("issueId");
				mystrUrl = Constants.JP_URL + "Pay?act=order&uid=" + woquSharePreferences.getUid()+"&money="+encodeParam(money)+"&title="+encodeParam(type)+"&issueId="+encodeParam(issueId);
			}
			HttpManager http = new HttpManager(mystrUrl, ComputerCZActivity.this);
			// params stays an empty list, so every value travels in the query string built above.
			strResult = http.submitRequest(params);
			StringGetJson jBean = new StringGetJson();
			DingDanBean = jBean.parseJsonforRand(strResult);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// If parsing gave no bean, the loading layout stays visible and no polling starts.
			if (DingDanBean == null) {
				return;
			} else {
				if (DingDanBean.resultFlag) {
					my_order_num.setText(DingDanBean.resultMsg);
					loadLayout.setVisibility(View.GONE);
					// A background sleep of 10 s then message 0 reveals the back and OK buttons on
					// the main thread.
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								Thread.sleep(10000);
								mHandler.sendEmptyMessage(0);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}).start();
				} else {
					Toast.makeText(ComputerCZActivity.this, DingDanBean.resultMsg, Toast.LENGTH_SHORT).show();
				}
				// Polling starts even when resultFlag is false; in that case the server message
				// has only been toasted.
				if (mTimer == null) {
					mTimer = new Timer();
				}
				if (myTimerTask == null) {
					myTimerTask = new MyTimerTask();
				}
				if (mTimer != null && myTimerTask != null) {
					// The first check runs after 30 s, then every 3 s until the handler or
					// onDestroy cancels it.
					mTimer.schedule(myTimerTask, 30000, 3000);
				}
			}
		}

	}

	/**
	 * These fields are shared by readOrderTask, mHandler and onDestroy; null means polling was
	 * never set up.
	 */
	private Timer mTimer = null;
	private MyTimerTask myTimerTask = null;

	private static String encodeParam(String value) {
		// String.valueOf turns a null extra into the text "null", so that text is sent. UTF-8 is
		// always supported, so the fallback to raw text is not expected to run.
		String text = String.valueOf(value);
		try {
			return URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return text;
		}
	}

	public class MyTimerTask extends TimerTask {
		@Override
		public void run() {
			// A tick without a connection is skipped; the next one follows 3 s later.
			if (NetHelper.IsHaveInternet(ComputerCZActivity.this)) {
				// Each tick starts its own thread, so the network call does not block the Timer
				// thread.
				new Thread(new Runnable() {
					@Override
					public void run() {
						// payno carries the stored phone number and orderId carries the encoded
						// order number from the order request.
						String strUrl = Constants.JP_URL + "/Pay?act=check&payno=" + woquSharePreferences.getPhone() + "&orderId="
								+ encodeParam(DingDanBean.resultMsg);
						HttpManager http = new HttpManager(strUrl, ComputerCZActivity.this);
						String strResult = http.submitRequest(params);
						StringGetJson jbean = new StringGetJson();
						isFinishBean = jbean.parseJsonforRand(strResult);
						// The parsed result is left in the shared isFinishBean, and message 1
						// tells the main thread to read it.
						mHandler.sendEmptyMessage(1);
					}
				}).start();
			}
		}
	}

	/**
	 * The handler is created with the activity on the main thread, so all view changes from the
	 * worker threads happen here.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				my_back.setVisibility(View.VISIBLE);
				my_ok.setVisibility(View.VISIBLE);
				break;
			case 1:
				// A paid result stops both the task and the timer and shows the success layout;
				// any other result waits for the next tick.
				if (isFinishBean != null && isFinishBean.resultFlag) {
					myTimerTask.cancel();
					mTimer.cancel();
					m_pay_ok.setVisibility(View.VISIBLE);
				}
				break;
			default:
				break;
			}
		}
	};
}
