/*
 * Lists and posts after-sales messages for one order. onCreate reads uid from the "user_msg"
 * preferences and issue_id from the intent, then read() fetches the messages on a worker thread.
 * send() posts the trimmed text with ServiceSuggest?act=add. Both workers store their parsed
 * result in a field and post to mHandler. The handler dismisses the current progress dialog, then
 * fills the list (what 0) or reports the send (what 1), reading the list again after a successful
 * send.
 */
package com.dalrira.jingpai;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.baidu.mobstat.StatService;
import com.dalrira.jingpai.adapter.ChatMsgViewAdapter;
import com.dalrira.jingpai.bean.RandBean;
import com.dalrira.jingpai.bean.SalesChatBean;
import com.dalrira.jingpai.core.Constants;
import com.dalrira.jingpai.core.HttpManager;
import com.dalrira.jingpai.json.StringGetJson;
import com.dalrira.jingpai.view.ToastShow;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

import org.apache.http.NameValuePair;

/**
 * 售后咨询: the questions about one order ("issue_id") and the service's replies, with a box to ask
 * another.
 */
public class ServiceSuggestActivity extends SherlockActivity implements
		View.OnClickListener {
	private ListView mListView;
	private TextView mBtnSend;
	private EditText mEditTextContent;
	private ProgressDialog progressDialog;
	private FinalBitmap fb;
	private ToastShow toast;
	private List<NameValuePair> params;
	private String uid;
	private String issue_id;
	private String remark;
	private LinkedList<SalesChatBean> Products;
	private RandBean sendBean;

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setLogo(R.drawable.white_logo_fuck);
		setContentView(R.layout.m_suggest_new_activity);
		Constants.JP_URL = PreferenceManager.getDefaultSharedPreferences(this)
				.getString(Constants.Base_URL, "http://shop.example:9080/");
		SharedPreferences use_info_pre = getSharedPreferences("user_msg",
				Context.MODE_PRIVATE);
		// Empty when nothing is stored; it is still sent as "uid=" in both requests.
		uid = use_info_pre.getString("uid", "");
		issue_id = getIntent().getStringExtra("issue_id");
		params = new ArrayList<NameValuePair>();
		fb = FinalBitmap.create(this);
		toast = new ToastShow(this);
		mListView = (ListView) findViewById(R.id.listview);
		mBtnSend = (TextView) findViewById(R.id.btn_send);
		mEditTextContent = (EditText) findViewById(R.id.et_sendmessage);
		mEditTextContent.setHint("请描述您的问题，我们尽快回复!");
		mBtnSend.setOnClickListener(this);
		// Shown before read(), so the handler's what-0 case has a dialog to dismiss.
		progressDialog = ProgressDialog.show(this, null, "正在加载，请稍后....",
				true, true);
		read();
	}

	private void read() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// One page (pn=1) of at most 500 entries; anything beyond that is not fetched.
				String strUrl = Constants.JP_URL
						+ "ServiceSuggest?act=list&uid=" + uid + "&issue_id="
						+ issue_id + "&pn=1&limit=500";
				String strResult = new HttpManager(strUrl,
						ServiceSuggestActivity.this).submitRequest(params);
				Products = new StringGetJson().parseJsonforChatMsgEntity(strResult);
				mHandler.sendEmptyMessage(0);
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_send:
			// Trimmed before the empty check, so whitespace-only input is rejected and the text is
			// sent without surrounding spaces.
			remark = mEditTextContent.getText().toString().trim();
			if (remark.equals("")) {
				mEditTextContent.setError("不能为空");
				mEditTextContent.requestFocus();
			} else {
				send();
			}
			break;
		default:
			break;
		}
	}

	private void send() {
		// Replaces the progressDialog field; the handler dismisses whichever dialog the field
		// holds when the reply arrives.
		progressDialog = ProgressDialog.show(this, null, "正在提交，请稍后....",
				true, true);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Only remark is URL-encoded because it is free user text: "a b&c" becomes
				// "a+b%26c", so it cannot break the query. uid and issue_id go in as they are.
				String baseUrl = Constants.JP_URL
						+ "ServiceSuggest?act=add&uid=" + uid + "&issue_id="
						+ issue_id + "&remark=" + encodeParam(remark);
				String strResult = new HttpManager(baseUrl,
						ServiceSuggestActivity.this).submitRequest(params);
				sendBean = new StringGetJson().parseJsonforRand(strResult);
				mHandler.sendEmptyMessage(1);
			}
		}).start();
	}

	/**
	 * 0: the list is loaded (null or empty shows nothing); 1: the question was sent, and on success
	 * the box is cleared and the list read again.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			switch (msg.what) {
			case 0:
				if (Products == null || Products.size() == 0) {
					mListView.setAdapter(null);
				} else {
					mListView.setAdapter(new ChatMsgViewAdapter(
							ServiceSuggestActivity.this, Products, fb));
					// Scrolls to the last entry, e.g. index 4 of 5 messages, so the newest is in
					// view.
					mListView.setSelection(Products.size() - 1);
				}
				break;
			case 1:
				if (sendBean != null) {
					if (sendBean.resultFlag) {
						mEditTextContent.setText("");
						// This reload shows no new dialog, because the dialog was dismissed at the
						// top of this call; the what-0 case then finds it not showing.
						read();
					}
					// The server's message is toasted whether resultFlag is true or false.
					toast.toastShow(sendBean.resultMsg);
				} else {
					toast.toastShow("提交失败");
				}
				break;
			default:
				break;
			}
		}
	};

	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 support is required on every Java platform, so this path is not expected; it
			// is rethrown unchecked rather than returning a bad value.
			throw new IllegalStateException(e);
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
}
