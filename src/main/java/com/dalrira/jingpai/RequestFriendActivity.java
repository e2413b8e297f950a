package com.dalrira.jingpai;

import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalrira.jingpai.bean.TaskShareBean;
import com.dalrira.jingpai.core.Constants;
import com.dalrira.jingpai.core.HttpManager;
import com.dalrira.jingpai.json.StringGetJson;
import com.dalrira.jingpai.service.AutoSendMessageBroadcastReceiver;
import com.dalrira.jingpai.util.MessageSendCallback;
import com.dalrira.jingpai.util.MessageSendNumCallback;
import com.dalrira.jingpai.util.SuccessConstanst;
import com.dalrira.jingpai.view.ToastShow;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 邀请好友: sends the share text by SMS to the contacts ticked in ConstactFightFriend ("name" and
 * "phone" lists, "userName" for display), one number at a time. Each send receipt reaches
 * AutoSendMessageBroadcastReceiver, which asks for the next number until all are done.
 */
public class RequestFriendActivity extends Woqu4Activity implements
		View.OnClickListener {
	private static final String SENT_SMS_ACTION = "com.dalrira.jingpai.SENT_SMS_ACTION";
	private TextView request_names;
	private EditText request_msg;
	private TextView btn_send;
	private ArrayList<String> phone;
	private String msg;
	private TaskShareBean shareBean;
	private ProgressDialog progressDialog;
	private List<NameValuePair> params;
	private AutoSendMessageBroadcastReceiver receiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.request_friend_layout);
		Constants.JP_URL = PreferenceManager.getDefaultSharedPreferences(this)
				.getString(Constants.Base_URL, "http://shop.example:9080/");
		params = new ArrayList<NameValuePair>();
		phone = getIntent().getStringArrayListExtra("phone");
		request_names = (TextView) findViewById(R.id.request_names);
		request_msg = (EditText) findViewById(R.id.request_msg);
		btn_send = (TextView) findViewById(R.id.btn_send);
		request_names.setText(getIntent().getStringExtra("userName"));
		btn_send.setOnClickListener(this);

		receiver = new AutoSendMessageBroadcastReceiver();
		registerReceiver(receiver, new IntentFilter(SENT_SMS_ACTION));
		MessageSendCallback.getInstance().setSendInterface(
				new MessageSendCallback.MessageSendInterface() {

					@Override
					public void send() {
						// The receiver has counted the receipts so far, so the count is the
						// index of the next number.
						sendMessage(MessageSendNumCallback.getInstance().getCount());
					}

					@Override
					public int end() {
						return phone.size();
					}

					@Override
					public void success() {
						progressDialog.setMessage("已发送"
								+ SuccessConstanst.getInstance().getSuccessPosition().size()
								+ "/" + phone.size());
					}

					@Override
					public void finalMessage() {
						// Posted, so the receiver records the last receipt before the result
						// is read.
						mHandler.sendEmptyMessage(1);
					}
				});

		// The invite text is the user's share message and link, as ShareActivity sends them.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String strUrl = Constants.JP_URL + "UserInfo?act=sharemsg&uid="
						+ woquSharePreferences.getUid();
				String strResult = new HttpManager(strUrl,
						RequestFriendActivity.this).submitRequest(params);
				shareBean = new StringGetJson().parseJsonforTaskShare(strResult);
				mHandler.sendEmptyMessage(0);
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		msg = request_msg.getText().toString();
		if (msg.trim().equals("")) {
			request_msg.setError("不能为空");
			request_msg.requestFocus();
			return;
		}
		MessageSendNumCallback.getInstance().clear();
		MessageSendNumCallback.getInstance().setTelCount(phone.size());
		SuccessConstanst.getInstance().clear();
		progressDialog = ProgressDialog.show(this, null, "正在发送邀请，请稍候....",
				true, false);
		sendMessage(0);
	}

	/**
	 * Sends msg to phone[index]; only the last part of a long text asks for a receipt, so each
	 * number gives one.
	 */
	private void sendMessage(int index) {
		SmsManager smsManager = SmsManager.getDefault();
		PendingIntent sentPI = PendingIntent.getBroadcast(this, 0, new Intent(
				SENT_SMS_ACTION), 0);
		if (msg.length() <= 70) {
			smsManager.sendTextMessage(phone.get(index), null, msg, sentPI, null);
		} else {
			ArrayList<String> parts = smsManager.divideMessage(msg);
			ArrayList<PendingIntent> sentIntents = new ArrayList<PendingIntent>();
			for (int i = 0; i < parts.size(); i++) {
				sentIntents.add(i == parts.size() - 1 ? sentPI : null);
			}
			smsManager.sendMultipartTextMessage(phone.get(index), null, parts,
					sentIntents, null);
		}
	}

	/**
	 * 0: the share text arrived (null leaves the box empty for the user to fill); 1: every number
	 * has a receipt.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (shareBean != null) {
					request_msg.setText(shareBean.getMag() + " " + shareBean.getLink());
				}
				break;
			case 1:
				progressDialog.dismiss();
				new ToastShow(RequestFriendActivity.this).toastShow("已成功邀请"
						+ SuccessConstanst.getInstance().getSuccessPosition().size()
						+ "位好友");
				finish();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
		MessageSendCallback.getInstance().setSendInterface(null);
	}
}
