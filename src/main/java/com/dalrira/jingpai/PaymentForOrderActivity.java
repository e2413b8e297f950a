/*
 * Shows the order-confirmation screen for one issue and lets the user pay for it, pay it by bail,
 * take it free, or exchange it for points. On creation it reads the uid from the "user_msg"
 * preferences and the issue id and consignee details from the launching intent, then starts
 * readOneShopTask. That task fetches the order summary and, when the order has no complete
 * consignee, the user's saved addresses. The fields name, phone, address and remark are shared
 * state: the intent, the task and returned results write them, and the submit click reads them.
 * onActivityResult turns the result codes of the address and payment screens into this screen's
 * own result before finishing.
 */
package com.dalrira.jingpai;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.baidu.mobstat.StatService;
import com.dalrira.jingpai.bean.AddressBean;
import com.dalrira.jingpai.bean.OrderBean;
import com.dalrira.jingpai.bean.RandBean;
import com.dalrira.jingpai.core.Constants;
import com.dalrira.jingpai.core.CysHttpRequest;
import com.dalrira.jingpai.core.CysHttpRequest.OnNetCallBack;
import com.dalrira.jingpai.core.HttpManager;
import com.dalrira.jingpai.json.StringGetJson;
import com.dalrira.jingpai.view.ToastShow;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;

public class PaymentForOrderActivity extends SherlockActivity implements
		OnClickListener {
	/**
	 * Parsed order summary, written on the background thread; null makes onPostExecute hide the
	 * whole form.
	 */
	private OrderBean Products;
	/**
	 * Assigned only when the order lacks a name, phone or address; otherwise it stays null.
	 */
	private LinkedList<AddressBean> AddressProducts;
	private AddressBean defauleAddress;
	private List<NameValuePair> params;
	private SharedPreferences use_info_pre;
	/**
	 * Consignee values start as intent extras and are overwritten in order by the fetched order,
	 * the default address, and the values ChooseAddressActivity returns.
	 */
	private String uid, issueId, name, phone, address, remark;
	private ToastShow toastShow;
	private ProgressDialog progressDialog;
	private ScrollView main_form;
	private RelativeLayout myaddress;// 收货地址选择
	private Button submit, get_paidian, submit_buy_bail, free_submit;// 确认支付、兑换拍点
	private TextView title, use_name, use_phone, use_address, use_remark,
			pay_money, my_money, real_money;
	/**
	 * duihuan_isok is written by the exchange thread and read by mHandler on the main thread; flag
	 * comes from the intent and defaults to true.
	 */
	private boolean duihuan_isok, flag;
	public static final int REQUEST_PAY = 0;// 支付
	public static final int REQUEST_ADDRESS = 1;// 收货地址

	/**
	 * Both address-picker launches use this value, but onActivityResult switches on resultCode, so
	 * the request code does not change the outcome.
	 */
	private int requestCode = 1;
	/**
	 * Cleared only when neither the order nor the saved addresses give a consignee; the submit
	 * button then opens the add-address dialog instead of PaymentActivity.
	 */
	private boolean isHaveAddress = true;

	/**
	 * Expected back from PaymentActivity and also returned to this screen's caller after a
	 * successful payment or exchange.
	 */
	public static final int RESULT_PAY_OK = 20;

	private boolean isSuper = false;

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the home/up item is handled; every item still reaches the superclass.
		switch (item.getItemId()) {
		case android.R.id.home:
			this.finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setLogo(R.drawable.white_logo_fuck);

		setContentView(R.layout.m_pay_order_activity);
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(this);
		// Every request URL below is built from the static Constants.JP_URL, so the stored base
		// URL replaces it here and the literal is used only when none is stored.
		Constants.JP_URL = preferences.getString(Constants.Base_URL,
				"http://shop.example:9080/");

		params = new ArrayList<NameValuePair>();
		toastShow = new ToastShow(PaymentForOrderActivity.this);
		main_form = (ScrollView) findViewById(R.id.main_form);

		myaddress = (RelativeLayout) findViewById(R.id.myaddress);

		myaddress.setOnClickListener(this);

		// 初始值
		use_name = (TextView) findViewById(R.id.use_name);
		use_phone = (TextView) findViewById(R.id.use_phone);
		use_address = (TextView) findViewById(R.id.use_address);
		use_remark = (TextView) findViewById(R.id.use_remark);
		submit = (Button) findViewById(R.id.submit);
		get_paidian = (Button) findViewById(R.id.get_paidian);
		submit_buy_bail = (Button) findViewById(R.id.submit_buy_bail);
		free_submit = (Button) findViewById(R.id.free_submit);

		submit.setOnClickListener(this);
		get_paidian.setOnClickListener(this);

		title = (TextView) findViewById(R.id.title);
		pay_money = (TextView) findViewById(R.id.pay_money);
		my_money = (TextView) findViewById(R.id.my_money);
		real_money = (TextView) findViewById(R.id.real_money);

		use_info_pre = getSharedPreferences("user_msg",
				Context.MODE_PRIVATE);

		uid = use_info_pre.getString("uid", "");
		issueId = getIntent().getStringExtra("issueId");

		name = getIntent().getStringExtra("name");
		phone = getIntent().getStringExtra("phone");
		address = getIntent().getStringExtra("address");
		remark = getIntent().getStringExtra("remark");

		// 判断是选择收货地址还是添加地址 true为添加地址 false为选择收货地址
		flag = getIntent().getBooleanExtra("flag", true);
		// onPostExecute sets the submit button's visibility again from the fetched price.
		if (!flag) {
			submit.setVisibility(View.GONE);
			get_paidian.setVisibility(View.GONE);
		}

		new readOneShopTask().execute(new Object[] { null });

		isSuper = getIntent().getBooleanExtra("isSuper", false);

		// With isSuper set, the bail button takes the place of the exchange button.
		if (isSuper) {
			// The URL is fixed here with the uid and issueId known at creation.
			final String url = Constants.JP_URL + "/Pay?act=buycheapbybail&uid="
					+ uid + "&issueId=" + issueId;
			submit_buy_bail.setVisibility(View.VISIBLE);
			get_paidian.setVisibility(View.GONE);
			submit_buy_bail.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					CysHttpRequest.doRequest(PaymentForOrderActivity.this,
							url, "正在支付...", new OnNetCallBack() {
								@Override
								public void onRequest(String data) {
									RandBean rand = new StringGetJson()
											.parseJsonforRand(data);
									// On success it shows a toast, opens ShopOfGetActivity and
									// closes this screen; on failure it shows the server's
									// resultMsg.
									if (rand.resultFlag) {
										new ToastShow(
												PaymentForOrderActivity.this)
												.toastShow("支付成功");
										startActivity(new Intent(
												PaymentForOrderActivity.this,
												ShopOfGetActivity.class));
										PaymentForOrderActivity.this.finish();
									} else {
										new ToastShow(
												PaymentForOrderActivity.this)
												.toastShow("支付失败:"
														+ rand.resultMsg);
									}
								}

								@Override
								public void fail(String error) {

								}

							});
				}
			});
		} else {
			get_paidian.setVisibility(View.VISIBLE);
			submit_buy_bail.setVisibility(View.GONE);
		}
	}

	// 获取商品付款所需信息
	public class readOneShopTask extends AsyncTask<Object, Void, Void> {
		/**
		 * Runs on a worker thread: one request for the order, plus a request for addresses when
		 * the consignee is incomplete; onPostExecute then fills the UI.
		 */
		private String strResult;
		private String strUrl;

		protected void onPreExecute() {
			super.onPreExecute();
			// 执行前显示提示
			progressDialog = ProgressDialog.show(PaymentForOrderActivity.this,
					null, "正在读取，请稍后....", true, true);
		}

		@Override
		protected Void doInBackground(Object... arg0) {

			String mystrUrl = Constants.JP_URL + "Pay?act=list&uid=" + uid
					+ "&issueId=" + issueId;

			HttpManager httpManager = new HttpManager(mystrUrl,
					PaymentForOrderActivity.this);
			strResult = httpManager.submitRequest(params);

			Products = new StringGetJson().parseJsonforOrderInfo(strResult);
			if (Products == null) {
				return null;
			}

			// Server values replace the intent values here, even when they are empty.
			name = Products.getUser_name();
			phone = Products.getPhone();
			address = Products.getAddress();
			remark = Products.getRemark();

			// If any of the three values is empty, it fetches the first page of up to 10 delivery
			// addresses.
			if (TextUtils.isEmpty(name) || TextUtils.isEmpty(phone) || TextUtils.isEmpty(address)) {
				strUrl = Constants.JP_URL + "Delivery?act=list&uid=" + uid
						+ "&pn=1&limit=10";

				httpManager = new HttpManager(strUrl,
						PaymentForOrderActivity.this);
				strResult = httpManager.submitRequest(params);

				AddressProducts = new StringGetJson()
						.parseJsonforAddress(strResult);

				if (!AddressProducts.isEmpty()) {
					// The first saved address becomes the default consignee.
					defauleAddress = AddressProducts.get(0);

					if (flag) {
						// Sets the default address (did = use_id) as the consignee for this issue.
						// The thread is not awaited and its response is discarded, so
						// onPostExecute may run before it finishes.
						new Thread(new Runnable() {
							@Override
							public void run() {
								String mystrUrl = Constants.JP_URL
										+ "UserProducts?act=consignee&issue_id="
										+ issueId
										+ "&did="
										+ defauleAddress.use_id
										+ "&uid=" + uid;
								HttpManager httpManager1 = new HttpManager(
										mystrUrl, PaymentForOrderActivity.this);
								httpManager1.submitRequest(params);
							}
						}).start();
					}
				}
			}

			return null;

		}

		protected void onPostExecute(Void unused) {
			progressDialog.dismiss();

			if (Products == null) {
				main_form.setVisibility(View.GONE);
				toastShow.toastShow("没有数据");
			} else {
				String buy_price = Products.buy_price;
				try {
					// "0.00" or "0" parses to 0 and hides the button. "12.50" shows it. A string
					// that does not parse, such as "abc", throws and also shows it.
					if (Double.parseDouble(buy_price) == 0.00) {
						submit.setVisibility(View.GONE);
					} else {
						submit.setVisibility(View.VISIBLE);
					}
				} catch (Exception e) {
					submit.setVisibility(View.VISIBLE);
				}

				title.setText(Products.product_name);
				pay_money.setText(Products.buy_price);
				real_money.setText(Products.buy_price);
				my_money.setText(Products.money);

				// This is an exact string match, so a price of "0" hides submit but does not show
				// the free button.
				if (Products.buy_price.equals("0.00")) {

					// Requests the free payment with money fixed at 0; the success and failure
					// handling match the bail path in onCreate.
					final String url = Constants.JP_URL + "/Pay?act=payfree"
							+ "&uid=" + uid + "&issueId=" + Products.issue_id
							+ "&money=" + 0;
					free_submit.setVisibility(View.VISIBLE);
					free_submit.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							CysHttpRequest.doRequest(
									PaymentForOrderActivity.this, url,
									"正在支付...", new OnNetCallBack() {
										@Override
										public void onRequest(String data) {
											RandBean rand = new StringGetJson()
													.parseJsonforRand(data);
											if (rand.resultFlag) {
												new ToastShow(
														PaymentForOrderActivity.this)
														.toastShow("支付成功");
												startActivity(new Intent(
														PaymentForOrderActivity.this,
														ShopOfGetActivity.class));
												PaymentForOrderActivity.this
														.finish();
											} else {
												new ToastShow(
														PaymentForOrderActivity.this)
														.toastShow("支付失败:"
																+ rand.resultMsg);
											}
										}

										@Override
										public void fail(String error) {

										}

									});
						}
					});
				} else {
					free_submit.setVisibility(View.GONE);
				}

				// The order's own consignee wins if it is complete, and a remark is shown only
				// when it is non-empty.
				if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(phone) && !TextUtils.isEmpty(address)) {
					use_name.setText(name);
					use_phone.setText(phone);
					use_address.setText(address);

					if (remark != null && !remark.equals("")) {
						use_remark.setVisibility(View.VISIBLE);
						use_remark.setText("(备注:" + remark + ")");
					} else {
						use_remark.setVisibility(View.GONE);
					}
				} else if (!AddressProducts.isEmpty()) {
					// The default address is copied into the shared fields so a later submit
					// forwards it to PaymentActivity.
					name = defauleAddress.use_name;
					phone = defauleAddress.use_phone;
					address = defauleAddress.use_address;
					use_name.setText(defauleAddress.use_name);
					use_phone.setText(defauleAddress.use_phone);
					use_address.setText(defauleAddress.use_address);

				} else {
					isHaveAddress = false;
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.submit:
			// Without any address, the dialog prompts the user to add one instead of opening
			// payment.
			if (isHaveAddress) {
				Intent pay_intent = new Intent(PaymentForOrderActivity.this,
						PaymentActivity.class);

				pay_intent.putExtra("name", name);
				pay_intent.putExtra("phone", phone);
				pay_intent.putExtra("address", address);
				pay_intent.putExtra("issueId", issueId);
				pay_intent.putExtra("remark", remark);
				// PaymentActivity receives the consignee, issue, remark and isSuper flag; its
				// result code comes back through onActivityResult.
				pay_intent.putExtra("isSuper", isSuper);

				startActivityForResult(pay_intent, REQUEST_PAY);
			} else {

				ShowDialog(0);
			}

			break;
		case R.id.myaddress:
			intent = new Intent(this, ChooseAddressActivity.class);
			// flag is passed on so the picker knows whether it is choosing an address or adding
			// one.
			intent.putExtra("isofResult", true);
			intent.putExtra("issueId", issueId);
			intent.putExtra("flag", flag);

			startActivityForResult(intent, requestCode);
			break;

		case R.id.get_paidian:
			// 兑换拍点
			ShowDialog(1);

			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Intent intent;
		// Dispatch is on resultCode only; any code not listed here, such as a cancel, leaves the
		// screen unchanged.
		switch (resultCode) {
		case 1:
			// Result code 1 means an address was picked, and its values come from the returned
			// extras.
			name = data.getExtras().getString("name");
			phone = data.getExtras().getString("phone");
			address = data.getExtras().getString("address");
			remark = data.getExtras().getString("remark");

			use_name.setText(name);
			use_phone.setText(phone);
			use_address.setText(address);

			if (remark != null && !remark.equals("")) {
				use_remark.setVisibility(View.VISIBLE);
				use_remark.setText("(备注:" + remark + ")");
			} else {
				use_remark.setVisibility(View.GONE);
			}

			isHaveAddress = true;

			// In address-choosing mode (flag false) the picked address is the whole purpose, so
			// the screen returns 1 and closes.
			if (!flag) {
				intent = new Intent();
				setResult(1, intent);
				finish();
			}

			break;
		case RESULT_PAY_OK:

			intent = new Intent();
			// A completed payment is passed up to the caller unchanged.
			setResult(RESULT_PAY_OK, intent);
			finish();

			break;
		case 21:

			intent = new Intent();
			// Result 21 closes this screen and returns 1 to the caller.
			setResult(1, intent);
			finish();

			break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	// 弹框
	@SuppressWarnings("deprecation")
	private void ShowDialog(int type) {

		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		// The custom layout is set on the window after show(), replacing the builder's default
		// content.
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.one_alertdialog);

		TextView title = (TextView) window.findViewById(R.id.title);
		TextView message = (TextView) window.findViewById(R.id.message);

		TextView cancel = (TextView) window.findViewById(R.id.positiveButton);
		switch (type) {
		// Type 0 is the add-address prompt; unlike the myaddress click it sends no flag extra.
		case 0:
			cancel.setText("确认");
			title.setText("添加地址");
			message.setText("亲，您还没添加地址，是否现在马上去添加");

			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dlg.dismiss();

					Intent intent = new Intent(PaymentForOrderActivity.this,
							ChooseAddressActivity.class);
					intent.putExtra("isofResult", true);
					intent.putExtra("issueId", issueId);

					startActivityForResult(intent, requestCode);

				}
			});

			break;
		// Type 1 confirms the points exchange.
		case 1:
			cancel.setText("确认");
			title.setText("兑换拍点");
			message.setText("亲，此商品可兑换100倍的拍点，您是否确定兑换?");

			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dlg.dismiss();

					// The network call runs off the main thread, which keeps its result in
					// duihuan_isok and signals mHandler with message 0.
					new Thread(new Runnable() {
						@Override
						public void run() {
							// The uid is read again from preferences rather than from the field.
							String uid = use_info_pre.getString("uid", "");
							String mystrUrl = Constants.JP_URL
									+ "UserProducts?act=exchange&issue_id="
									+ issueId + "&uid=" + uid;

							String strResult;
							HttpManager httpManager = new HttpManager(mystrUrl,
									PaymentForOrderActivity.this);
							strResult = httpManager.submitRequest(params);

							duihuan_isok = new StringGetJson()
									.parseJsonforIsOK(strResult);

							mHandler.sendEmptyMessage(0);
						}
					}).start();
				}
			});

			break;
		}
	}

	/**
	 * Created as the activity is constructed, so its messages are handled on the main thread. On
	 * success it returns RESULT_PAY_OK and finishes; on failure it only shows a toast.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (duihuan_isok) {
					toastShow.toastShow("商品兑换拍点成功");

					Intent intent = new Intent();
					setResult(RESULT_PAY_OK, intent);
					finish();
				} else {
					toastShow.toastShow("商品兑换拍点失败");
				}
				break;

			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// Starts and stops page statistics with the activity's visible lifetime.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
