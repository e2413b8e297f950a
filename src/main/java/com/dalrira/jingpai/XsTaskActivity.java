/*
 * Runs the beginner invite task as a chain of background requests and SMS sends, coordinated
 * through mHandler. onCreate fetches the unregistered numbers (what 0), and the button is enabled
 * only when some arrive. A click fetches the share text (what 1) and starts sending. After the
 * last receipt, what 2 unregisters the receiver and reports the successful numbers, and the reply
 * to that report arrives as what 3. The send counters in MessageSendNumCallback and
 * SuccessConstanst and the callback in MessageSendCallback are singletons shared with the receiver
 * and reset when each run starts.
 */
package com.dalrira.jingpai;

import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.dalrira.jingpai.bean.Phone;
import com.dalrira.jingpai.bean.Phones;
import com.dalrira.jingpai.bean.RandBean;
import com.dalrira.jingpai.bean.TaskShareBean;
import com.dalrira.jingpai.core.Constants;
import com.dalrira.jingpai.core.HttpManager;
import com.dalrira.jingpai.json.StringGetJson;
import com.dalrira.jingpai.service.AutoSendMessageBroadcastReceiver;
import com.dalrira.jingpai.util.MessageSendCallback;
import com.dalrira.jingpai.util.MessageSendNumCallback;
import com.dalrira.jingpai.util.SuccessConstanst;
import com.dalrira.jingpai.util.WoquSharePreferences;
import com.dalrira.jingpai.view.ToastShow;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 新手任务 (leadlink A52, and the type "100" popup): invite the unregistered friends by SMS.
 * TaskMessage?act=xstask gives their numbers and count (parseJsonforXsTask); the text is the
 * user's share message (UserInfo?act=sharemsg). The numbers are texted one at a time:
 * AutoSendMessageBroadcastReceiver counts each sent receipt and asks for the next one, and after
 * the last the numbers sent successfully are reported with TaskMessage?act=xstasksend.
 */
public class XsTaskActivity extends SherlockActivity implements View.OnClickListener {

	/**
	 * The same action string is used for the sent PendingIntent and the receiver filter; they must
	 * match for receipts to be counted.
	 */
	private static final String SENT_SMS_ACTION = "com.dalrira.jingpai.SENT_SMS_ACTION";

	private TextView xs_count;
	private ListView xs_list;
	private Button xs_send;
	private ProgressDialog progressDialog;
	private ToastShow toastShow;
	private String uid;
	private List<NameValuePair> params;
	/**
	 * Filled by the what-0 case; its order fixes which number each receipt count maps back to.
	 */
	private List<String> phoneList = new ArrayList<String>();
	private TaskShareBean shareBean;
	private RandBean sendResultBean;
	private String smsText;
	private AutoSendMessageBroadcastReceiver sendReceiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setLogo(R.drawable.white_logo_fuck);
		getSupportActionBar().setTitle("新手任务");
		setContentView(R.layout.xs_task_activity);
		toastShow = new ToastShow(this);
		uid = new WoquSharePreferences(this).getUid();
		params = new ArrayList<NameValuePair>();
		xs_count = (TextView) findViewById(R.id.xs_count);
		xs_list = (ListView) findViewById(R.id.xs_list);
		xs_send = (Button) findViewById(R.id.xs_send);
		xs_send.setOnClickListener(this);
		// Disabled until the number list arrives, and enabled only if it is non-empty, so
		// startSend never runs on an empty list.
		xs_send.setEnabled(false);

		new Thread(new Runnable() {
			@Override
			public void run() {
				String strUrl = Constants.JP_URL + "TaskMessage?act=xstask&uid=" + uid;
				String strResult = new HttpManager(strUrl, XsTaskActivity.this)
						.submitRequest(params);
				Phones phones = new StringGetJson().parseJsonforXsTask(strResult);
				// The parsed Phones travels in msg.obj rather than in a field.
				Message msg = mHandler.obtainMessage(0, phones);
				mHandler.sendMessage(msg);
			}
		}).start();
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// parseJsonforXsTask never returns null; a failed reply leaves count and phones unset.
				Phones phones = (Phones) msg.obj;
				if (phones.getPhones() == null) {
					toastShow.toastShow("当前网络不给力，请检查网络是否连接");
					break;
				}
				// The count is the server's figure shown as given; the list below holds the
				// numbers actually returned.
				xs_count.setText("未注册好友：" + phones.getCount());
				for (Phone phone : phones.getPhones()) {
					phoneList.add(phone.getPhone());
				}
				xs_list.setAdapter(new ArrayAdapter<String>(XsTaskActivity.this,
						android.R.layout.simple_list_item_1, phoneList));
				xs_send.setEnabled(phoneList.size() != 0);
				break;
			case 1:
				progressDialog.dismiss();
				if (shareBean == null) {
					toastShow.toastShow("当前网络不给力，请检查网络是否连接");
					// Re-enabled so the user can retry, because no sending has started yet.
					xs_send.setEnabled(true);
					break;
				}
				// The message and link are joined directly, with no space between them.
				smsText = shareBean.getMag() + shareBean.getLink();
				startSend();
				break;
			case 2:
				// Posted by finalMessage, so it runs after the receiver has also recorded the last
				// receipt's success.
				unregisterSendReceiver();
				reportSent();
				break;
			case 3:
				progressDialog.dismiss();
				if (sendResultBean != null) {
					toastShow.toastShow(sendResultBean.resultMsg);
				} else {
					toastShow.toastShow("当前网络不给力，请检查网络是否连接");
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.xs_send) {
			// Disabled at once so a second click cannot start another fetch while this one runs;
			// during sending its label then shows the progress.
			xs_send.setEnabled(false);
			// Not cancelable (last argument false); the what-1 case dismisses it.
			progressDialog = ProgressDialog.show(XsTaskActivity.this, null,
					"正在处理，请稍后....", true, false);
			new Thread(new Runnable() {
				@Override
				public void run() {
					String strUrl = Constants.JP_URL + "UserInfo?act=sharemsg&uid=" + uid;
					String strResult = new HttpManager(strUrl, XsTaskActivity.this)
							.submitRequest(params);
					shareBean = new StringGetJson().parseJsonforTaskShare(strResult);
					mHandler.sendEmptyMessage(1);
				}
			}).start();
		}
	}

	private void startSend() {
		// The counters are reset before the first send, so receipt counts and successes start from
		// zero for this run. The callback's end() returns the tel count set here.
		MessageSendNumCallback.getInstance().clear();
		MessageSendNumCallback.getInstance().setTelCount(phoneList.size());
		SuccessConstanst.getInstance().clear();
		MessageSendCallback.getInstance().setSendInterface(
				new MessageSendCallback.MessageSendInterface() {
					@Override
					public void send() {
						sendNext();
					}

					@Override
					public int end() {
						return MessageSendNumCallback.getInstance().getTelCount();
					}

					@Override
					public void success() {
						// Progress is shown in the button label, e.g. "已发送2/5" after two successes
						// out of five numbers.
						xs_send.setText("已发送" + SuccessConstanst.getInstance().getSuccessPosition().size()
								+ "/" + phoneList.size());
					}

					@Override
					public void finalMessage() {
						mHandler.sendEmptyMessage(2);
					}
				});
		// Registered after the callback is set and before the first send, so the first receipt
		// finds both in place.
		sendReceiver = new AutoSendMessageBroadcastReceiver();
		registerReceiver(sendReceiver, new IntentFilter(SENT_SMS_ACTION));
		sendNext();
	}

	/**
	 * Texts the number after the receipts counted so far; the whole text gives one receipt.
	 */
	private void sendNext() {
		// The receipt count is the index: 0 before any receipt gives the first number, and after
		// two receipts phoneList.get(2) is texted.
		String phone = phoneList.get(MessageSendNumCallback.getInstance().getCount());
		SmsManager smsManager = SmsManager.getDefault();
		ArrayList<String> parts = smsManager.divideMessage(smsText);
		ArrayList<PendingIntent> sentIntents = new ArrayList<PendingIntent>();
		// All parts but the last get a null sent intent, so a text split into 3 parts yields a
		// single receipt, from part 3.
		for (int i = 0; i < parts.size() - 1; i++) {
			sentIntents.add(null);
		}
		sentIntents.add(PendingIntent.getBroadcast(this, 0, new Intent(SENT_SMS_ACTION), 0));
		smsManager.sendMultipartTextMessage(phone, null, parts, sentIntents, null);
	}

	private void reportSent() {
		// A new dialog, because the what-1 case dismissed the previous one; the what-3 case
		// dismisses this one.
		progressDialog = ProgressDialog.show(XsTaskActivity.this, null,
				"正在处理，请稍后....", true, false);
		// SuccessConstanst holds the receipt counts (1 for the first number) of the successful
		// sends.
		final List<NameValuePair> phoneParams = new ArrayList<NameValuePair>();
		for (Integer position : SuccessConstanst.getInstance().getSuccessPosition()) {
			// Each successful number is posted as a repeated "phone" parameter, e.g. positions {1,
			// 3} send phoneList[0] and phoneList[2].
			phoneParams.add(new BasicNameValuePair("phone", phoneList.get(position - 1)));
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				String strUrl = Constants.JP_URL + "TaskMessage?act=xstasksend&uid=" + uid;
				String strResult = new HttpManager(strUrl, XsTaskActivity.this)
						.submitRequest(phoneParams);
				sendResultBean = new StringGetJson().parseJsonforRand(strResult);
				mHandler.sendEmptyMessage(3);
			}
		}).start();
	}

	private void unregisterSendReceiver() {
		if (sendReceiver != null) {
			unregisterReceiver(sendReceiver);
			// Nulled so the later call from onDestroy, after what 2 already ran, does not
			// unregister a second time.
			sendReceiver = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Covers leaving mid-run, when what 2 never arrived and the receiver is still registered.
		unregisterSendReceiver();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}
}
