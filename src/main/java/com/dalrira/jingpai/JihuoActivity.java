/*
 * Waits for an SMS verification code and sends it to the server to confirm the stored phone
 * number. onCreate registers an SMS receiver and starts a one-second countdown from 60 shown in
 * the time view. When the receiver delivers a code, it is unregistered and a worker thread posts
 * phone, code and uid to the UserInfo phone endpoint. The parsed reply sets result code 23 on
 * success or 24 on failure before the activity finishes.
 */
package com.dalrira.jingpai;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.dalrira.jingpai.bean.RandBean;
import com.dalrira.jingpai.core.Constants;
import com.dalrira.jingpai.core.HttpManager;
import com.dalrira.jingpai.json.StringGetJson;
import com.dalrira.jingpai.service.SMSCodeBroadcast;
import com.dalrira.jingpai.view.ToastShow;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class JihuoActivity extends SherlockActivity {
	private String yzmstr;
	private SharedPreferences use_info_pre;
	private String uid;
	private SharedPreferences.Editor editor;
	private ProgressDialog progressDialog;
	protected ArrayList<NameValuePair> mparams;// 携带参数
	protected RandBean edit_ok_bean;/* 用户反馈类 */
	private SMSCodeBroadcast mReceiver;
	private TextView time,phoneNum;
	Timer timer;// 计时器
	TimerTask timerTask;// 计时器
	// 计时器时间
	int second = 60;
	/**
	 * Handles each timer tick on the main thread. Starting from 60, the first tick shows 59; the
	 * 60th tick brings second to 0 without updating the text, so 1 stays on screen; the next tick
	 * cancels the timer.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (second == 0) {
				if (timer != null) {
					timer.cancel();
					timer = null;
				}
				if (timerTask != null) {
					timerTask = null;
				}
			} else {
				second--;
				if(second>0){
					if(time != null){
						time.setText(String.valueOf(second));
					}
				}
			}
		}
	};

	/**
	 * Receives message 9 from the worker without checking what. A null bean gets only a network
	 * toast and leaves the activity open, while a parsed reply always ends the activity with a
	 * result code.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (edit_ok_bean != null) {
				if (edit_ok_bean.resultFlag) {
					setResult(23);
					finish();
				} else {
					new ToastShow(JihuoActivity.this)
							.toastShow(edit_ok_bean.resultMsg);
					setResult(24);
					finish();
				}
			} else {
				Toast.makeText(JihuoActivity.this, "当前网络不给力，请检查网络是否连接", Toast.LENGTH_LONG).show();
			}

		}
	};
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setTitle("短信验证");
		setContentView(R.layout.jihuo_layout);
		registerSMSReceiver();
		time = (TextView)findViewById(R.id.time);
		phoneNum = (TextView)findViewById(R.id.phoneNum);
		timerTask = new TimerTask() {
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = 0;
				handler.sendMessage(msg);
			}
		};
		timer = new Timer();
		// The first tick fires at once, then every 1000 ms on the timer's own thread, which is why
		// each tick is passed through handler before touching the view.
		timer.schedule(timerTask, 0, 1000);
	}
	@Override
	protected void onDestroy() {
		unRegisterSMSReceiver();
		super.onDestroy();
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			overridePendingTransition(R.anim.slide_up_in,R.anim.slide_down_out);
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	// 注册一个短信监听器
	private void registerSMSReceiver() {
		IntentFilter filter = new IntentFilter(
				"android.provider.Telephony.SMS_RECEIVED");
		// The receiver is registered with the highest priority used in this file, so it is ordered
		// ahead of lower-priority receivers for the same broadcast.
		filter.setPriority(1000);
		mReceiver = new SMSCodeBroadcast(this, new SMSCodeBroadcast.AfterReceive() {

			@Override
			public void autoFill(String code) {
				// Stores the code in a field that the worker thread started by inityzm reads.
				yzmstr = code;
				unRegisterSMSReceiver();
				inityzm();
			}
		});
		registerReceiver(mReceiver, filter);
	}
	// 注销短信监听器
	private void unRegisterSMSReceiver() {
		if (mReceiver != null) {
			IntentFilter filter = new IntentFilter(
					"android.provider.Telephony.SMS_RECEIVED");
			filter.setPriority(1000);
			// mReceiver is never cleared, and this method runs both after a code arrives and again
			// in onDestroy; registering first means unregisterReceiver always finds the receiver
			// registered and does not throw on the second call.
			registerReceiver(mReceiver, filter);
			unregisterReceiver(mReceiver);
		}
	}
	private void inityzm() {
		use_info_pre = getSharedPreferences("user_msg", Context.MODE_PRIVATE);
		editor = use_info_pre.edit();
		uid = use_info_pre.getString("uid", "");
		new Thread(new Runnable() {

			@Override
			public void run() {
				String mystrUrl = Constants.JP_URL
						+ "UserInfo?act=phone";
				mparams = new ArrayList<NameValuePair>();
				mparams.add(new BasicNameValuePair("phone",use_info_pre.getString("phone", "")));
				// yzmstr is set by the receiver callback just before inityzm starts this thread.
				mparams.add(new BasicNameValuePair("rand",yzmstr));
				mparams.add(new BasicNameValuePair("uid", uid));
				HttpManager httpManager = new HttpManager(mystrUrl,
						JihuoActivity.this);
				String strResult = httpManager.submitRequest(mparams);
				StringGetJson stringGetJson = new StringGetJson();
				edit_ok_bean = stringGetJson.parseJsonforRand(strResult);
				mHandler.sendEmptyMessage(9);
			}
		}).start();
	}
}
