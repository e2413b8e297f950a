/*
 * Shows the shipping details for one user's item and lets the user confirm receipt. onCreate reads
 * the server base URL from default preferences and takes uid and issue_id from the launching
 * intent. It then starts readOneShopTask, which fetches the logistics records off the UI thread
 * and fills the header texts and the list on the UI thread. Tapping the submit view opens a
 * confirm dialog. Confirming sends a receive request on a plain thread, stores the parsed outcome
 * in reciveshopisok and posts message 0 to mHandler, which shows the result on the UI thread.
 */
package com.dalrira.jingpai;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.dalrira.jingpai.adapter.WuliuAdapter;
import com.dalrira.jingpai.bean.WuLiuBean;
import com.dalrira.jingpai.core.Constants;
import com.dalrira.jingpai.core.HttpManager;
import com.dalrira.jingpai.json.StringGetJson;
import com.dalrira.jingpai.view.ToastShow;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;

public class LogisticsActivity extends SherlockActivity implements
		View.OnClickListener {

	private WuliuAdapter mAdapter;
	private RelativeLayout loadLayout;
	private String uid;
	private String issue_id;
	/**
	 * Written by the receive thread just before it sends message 0, and read only by mHandler when
	 * handling that message.
	 */
	private boolean reciveshopisok;
	private ToastShow toastShow;
	private TextView no_data;
	private TextView day;
	private TextView logistics;
	private TextView logisticsno;
	private TextView submit;
	private ListView list;

	/**
	 * Filled in doInBackground and read in onPostExecute; the first element supplies the carrier,
	 * tracking number and day texts.
	 */
	private LinkedList<WuLiuBean> Products;

	/**
	 * Stays empty; both requests carry their arguments in the query string.
	 */
	private List<NameValuePair> params;

	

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

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setLogo(R.drawable.white_logo_fuck);
		setContentView(R.layout.m_wuliu_info_activity);
		SharedPreferences pre = PreferenceManager
				.getDefaultSharedPreferences(this);
		// JP_URL is a shared static, so it must be set here before either request URL is built
		// from it.
		Constants.JP_URL = pre.getString(Constants.Base_URL,
				"http://shop.example:9080/");
		uid = this.getIntent().getStringExtra("uid");
		issue_id = this.getIntent().getStringExtra("issue_id");
		toastShow = new ToastShow(this);
		loadLayout = (RelativeLayout) findViewById(R.id.m_loading);
		no_data = (TextView) findViewById(R.id.no_data);
		day = (TextView) findViewById(R.id.day);
		logistics = (TextView) findViewById(R.id.logistics);
		logisticsno = (TextView) findViewById(R.id.logisticsno);
		submit = (TextView) findViewById(R.id.submit);
		submit.setOnClickListener(this);
		list = (ListView) findViewById(R.id.list);
		params = new ArrayList<NameValuePair>();

		// Runs last because onPostExecute writes to the views bound above.
		new readOneShopTask().execute((Object[]) null);
	}

	@Override
	public void onClick(View v) {
		// Only submit registers this listener, so v is not checked.
		final AlertDialog dlg = new AlertDialog.Builder(LogisticsActivity.this)
				.create();
		dlg.show();
		Window window = dlg.getWindow();
		// 设置窗口的内容页面,one_alertdialog.xml文件中定义view内容

		window.setContentView(R.layout.one_alertdialog);
		TextView title = (TextView) window.findViewById(R.id.title);
		TextView message = (TextView) window.findViewById(R.id.message);
		final TextView cancel = (TextView) window
				.findViewById(R.id.positiveButton);

		cancel.setText("确定");
		title.setText("确定收货");
		message.setText("您确定收到货了吗?");

		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dlg.dismiss();
				// The network call cannot run on the UI thread, so it runs on its own thread and
				// hands the result back through mHandler.
				new Thread(new Runnable() {
					public void run() {
						String mystrUrl = Constants.JP_URL
								+ "UserProducts?act=recive" + "&uid=" + uid
								+ "&issue_id=" + issue_id;
						HttpManager ht = new HttpManager(mystrUrl,
								LogisticsActivity.this);
						String strResult = ht.submitRequest(params);
						reciveshopisok = new StringGetJson()
								.parseJsonforIsOK(strResult);
						mHandler.sendEmptyMessage(0);
					}
				}).start();

			}
		});

	}

	/**
	 * Built during construction on the UI thread, so handleMessage runs there and may touch views.
	 */
	private Handler mHandler = new Handler() {// handler就是接收子线程消息的来更新UI线程中的控件信息
		@Override
		public void handleMessage(Message msg) { // handle接收到消息后处理
			switch (msg.what) {
			case 0:
				if (reciveshopisok) {
					toastShow.toastShow("确认收货成功");
					submit.setBackgroundColor(Color.GRAY);
					submit.setText("收货成功");
					// Disabling submit keeps a second receive request from being sent after one
					// succeeded.
					submit.setEnabled(false);
					
				} else {
					toastShow.toastShow("确认收货失败，请重试");
				}

				break;
			}

		}
	};

	public class readOneShopTask extends AsyncTask<Object, Void, Void> {
		private String strResult;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected Void doInBackground(Object... args) {

			String mystrUrl = Constants.JP_URL + "UserProducts?act=logistics"
					+ "&uid=" + uid + "&issue_id=" + issue_id;
			HttpManager ht = new HttpManager(mystrUrl, LogisticsActivity.this);
			strResult = ht.submitRequest(params);
			Products = new StringGetJson().parseJsonforWuliu(strResult);

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// A null result (failed fetch or parse) and an empty list both lead to the no-data
			// state, with the detail views hidden.
			if (Products != null && Products.size() != 0) {
				loadLayout.setVisibility(View.GONE);
				logistics.setText(Products.get(0).logistics);
				logisticsno.setText(Products.get(0).logisticsno);
				// The delay gets a day suffix, e.g. a timedelay of 3 shows as "3天".
				day.setText(Products.get(0).timedelay + "天");
				mAdapter = new WuliuAdapter(LogisticsActivity.this, Products);
				list.setAdapter(mAdapter);
				
			} else {
				loadLayout.setVisibility(View.GONE);
				no_data.setVisibility(View.VISIBLE);
				logistics.setVisibility(View.GONE);
				logisticsno.setVisibility(View.GONE);
				list.setVisibility(View.GONE);
				
			}

		}
	}

}
