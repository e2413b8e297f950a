/*
 * Runs the checkout for one issued item. It loads the order and a delivery address from the
 * server, lets the user choose a payment method, and carries out that payment. onCreate stores the
 * saved base URL in Constants.JP_URL. It fills the address from intent extras or from a background
 * fetch, then starts readOneShopTask, which loads the order into Products and preselects method 4.
 * On submit, the code branches on pay_way: the commission and free paths report a flag through
 * mHandler, the computer method opens another screen, and method 4 fetches a launch string for
 * Star_Upomp_Pay. The plugin's reply reaches handler, which schedules runnable to confirm the
 * order, and runnable reports 40 or 41 back to mHandler.
 */
package com.dalrira.jingpai;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.baidu.mobstat.StatService;
import com.dalrira.jingpai.alipay.Result;
import com.dalrira.jingpai.bean.AddressBean;
import com.dalrira.jingpai.bean.OrderBean;
import com.dalrira.jingpai.bean.ResultBean;
import com.dalrira.jingpai.core.Constants;
import com.dalrira.jingpai.core.HttpManager;
import com.dalrira.jingpai.json.StringGetJson;
import com.dalrira.jingpai.pay.Pay;
import com.dalrira.jingpai.util.ParserXml;
import com.dalrira.jingpai.util.Star_Upomp_Pay;
import com.dalrira.jingpai.view.ToastShow;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.http.NameValuePair;

/**
 * 支付页面
 */
@SuppressLint("HandlerLeak")
public class PaymentActivity extends SherlockActivity implements
		OnClickListener {

	private TextView shop_name;
	private ImageView pay_img;
	private TextView pay_ok_is;
	private TextView go_back;
	private RadioButton computer_radio;

	private ProgressDialog progressDialog;
	private RelativeLayout m_pay_ok;
	/**
	 * Order data set by readOneShopTask on its worker thread. It stays null if the order response
	 * parses to nothing, and the submit and commission handlers read its price and balance fields
	 * directly.
	 */
	private OrderBean Products;
	/**
	 * User id from the "user_msg" preferences, or an empty string when none is stored. It is
	 * appended unencoded to every request URL.
	 */
	private String uid;
	private SharedPreferences use_info_pre;
	private TextView title;
	private TextView pay_money;
	private TextView my_money;
	private RelativeLayout main_form;
	private Button submit;
	private ToastShow toastShow;
	private RelativeLayout myaddress;
	private String issueId;
	private TextView use_name;
	private TextView use_phone;
	private TextView use_address;
	private TextView use_remark;
	private String name;
	private String phone;
	private String address;
	private String remark;
	private RadioButton yongjin_radio;
	private RadioButton zhifubao_radio;
	private RadioButton sj_zhifubao_radio;

	/**
	 * Result code returned to the caller after a successful payment, from the go-back button or
	 * after a web payment reports success.
	 */
	public static final int RESULT_PAY_OK = 20;
	private RadioButton sj_wyin_radio;
	/**
	 * Written by worker threads and both handlers. mHandler's case 1, the go-back button and the
	 * home button read it to pick the success or failure path.
	 */
	private boolean pay_ok = false;
	/**
	 * 支付方式。0--佣金。1--支付宝。2--上机支付.3.手机支付宝.4.手机银联
	 */
	private int pay_way = 0;
	/**
	 * Stays 0 here and is used only for the address picker, whose reply onActivityResult
	 * recognises by resultCode 1, not by this code.
	 */
	private int requestCode = 0;
	/**
	 * Created empty in onCreate and passed to every submitRequest call in this class, while all
	 * request data travels in the URL query strings.
	 */
	private List<NameValuePair> params;
	/**
	 * Comes from the "isSuper" extra. When true, the commission option is hidden and tapping it is
	 * refused.
	 */
	private boolean isSuper = false;
	/**
	 * Filled by the address fetch in onCreate and shown by message 0.
	 */
	private AddressBean defauleAddress;
	/**
	 * Main-thread receiver for results posted by worker threads. Message 0 shows the fetched
	 * address, 1 shows the commission or free outcome, 8 and 4 show the loading view and then hide
	 * it to launch the plugin, and 40 and 41 show the confirmed result.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RQF_PAY:
				// msg.obj must hold the raw result string for Result to parse.
				Result alipayresult = new Result((String) msg.obj);
				Toast.makeText(PaymentActivity.this, alipayresult.getResult(),
						Toast.LENGTH_SHORT).show();
				break;
			case 0:
				// When the fetch parses to null, the address fields keep whatever the layout
				// shows.
				if (defauleAddress != null) {
					use_name.setText(defauleAddress.use_name);
					use_phone.setText(defauleAddress.use_phone);
					use_address.setText(defauleAddress.use_address);
				}
				break;

			case 1:
				if (pay_ok) {
					getSupportActionBar().setTitle("返回");
					m_pay_ok.setVisibility(View.VISIBLE);
					shop_name.setText("恭喜您，获得" + Products.product_name);
				} else {
					m_pay_ok.setVisibility(View.VISIBLE);
					pay_img.setImageResource(R.drawable.ic_pic_fail);
					pay_ok_is.setText("支付失败,请返回重试");
				}
				// Closes the dialog opened by the submit click, which the worker thread leaves
				// open on these paths.
				progressDialog.dismiss();
				break;
			case 4:
				loadyl.setVisibility(View.GONE);
				// LanchPay is assigned by the submit thread just before it sends this message. The
				// plugin replies through handler, not mHandler.
				star = new Star_Upomp_Pay();
				star.start_upomp_pay(PaymentActivity.this, LanchPay, handler);
				break;
			case 40:
				// Drops any still-queued copy of runnable before the outcome is shown.
				handler.removeCallbacks(runnable);
				load.setVisibility(View.GONE);
				getSupportActionBar().setTitle("返回");
				pay_ok = true;
				m_pay_ok.setVisibility(View.VISIBLE);
				shop_name.setText("恭喜您，获得" + Products.product_name);
				break;
			case 41:
				handler.removeCallbacks(runnable);
				load.setVisibility(View.GONE);
				m_pay_ok.setVisibility(View.VISIBLE);
				pay_img.setImageResource(R.drawable.ic_pic_fail);
				pay_ok_is.setText("支付失败,请返回重试");
				pay_ok = false;
				break;
			case 8:
				loadyl.setVisibility(View.VISIBLE);
				break;
			}
		}
	};
	private RelativeLayout load;
	private RelativeLayout loadyl;

	/**
	 * Order text from UnionPay?act=order, with "&lt;" and "&gt;" turned back into angle brackets,
	 * passed unchanged to the plugin.
	 */
	protected String LanchPay;
	/**
	 * Parsed from the plugin's XML reply by handler. runnable reads merchantOrderId from it, so
	 * the confirmation relies on this parse having succeeded.
	 */
	private Map<String, String> map;
	protected Star_Upomp_Pay star;

	/**
	 * 银联异步过程回调函数
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (progressDialog != null || progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			if (msg.obj != null) {
				byte[] xml = (byte[]) msg.obj;
				try {
					String Sxml = new String(xml, "utf-8");
					ParserXml parserXml = new ParserXml();
					map = parserXml.getLyCode(Sxml);
					if (map.get("respCode") != null) {
						if (map.get("respCode").equals("0000")) { // 返回码为0000才跳转到下个页面
							pay_ok = true;
							load.setVisibility(View.VISIBLE);
							// runnable runs on this handler's thread after 2000 ms and starts its
							// own thread for the network call.
							handler.postDelayed(runnable, 2000);
						} else {
							load.setVisibility(View.GONE);
							// 出错原因
							new ToastShow(PaymentActivity.this).toastShow((String) map.get("respDesc"));
						}
					}
				} catch (Exception e) {
					Log.e("PaymentActivity", "UnionPay result parse failed", e);
					load.setVisibility(View.GONE);
					toastShow.toastShow("支付失败,请返回重试");
				}
			}
		}
	};
	private int ylCount = 0;

	/**
	 * Confirms a UnionPay order with the server through Pay?act=finishorder, using uid and the
	 * merchantOrderId from map. It sends 40 for success or 41 for failure to mHandler, because
	 * views can only change on the main thread.
	 */
	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			new Thread() {
				public void run() {
					String strUrl = Constants.JP_URL
							+ "/Pay?act=finishorder&uid=" + uid + "&orderId="
							+ map.get("merchantOrderId");
					HttpManager httpManager = new HttpManager(strUrl,
							PaymentActivity.this);
					String strResult = httpManager.submitRequest(params);
					StringGetJson stringGetJson = new StringGetJson();
					List<ResultBean> resultBeans = stringGetJson
							.parseJsonResultBean(strResult, "result");
					// Only the first parsed result decides the outcome.
					if (resultBeans.get(0).isResultFlag()) {
						mHandler.sendEmptyMessage(40);
					} else {
						mHandler.sendEmptyMessage(41);
					}
				}
			}.start();

		}
	};

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			if (pay_ok) {
				startActivity(new Intent(PaymentActivity.this,
						ShopOfGetActivity.class));
				finish();
			} else {
				finish();
			}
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
		setContentView(R.layout.m_pay_activity);
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// 获取基础地址
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(PaymentActivity.this);
		// Every URL in this class is built from this shared static, so it must be set before any
		// request starts. A built-in default host is used when no base URL is saved.
		Constants.JP_URL = sharedPreferences.getString(Constants.Base_URL,
				"http://shop.example:9080/");

		// 参数建立
		this.params = new ArrayList<NameValuePair>();
		toastShow = new ToastShow(this);

		m_pay_ok = (RelativeLayout) findViewById(R.id.m_pay_ok);
		load = (RelativeLayout) findViewById(R.id.load);
		loadyl = (RelativeLayout) findViewById(R.id.loadyl);
		go_back = (TextView) findViewById(R.id.go_back);
		go_back.setOnClickListener(this);
		shop_name = (TextView) findViewById(R.id.shop_name);
		pay_img = (ImageView) findViewById(R.id.pay_img);
		pay_ok_is = (TextView) findViewById(R.id.pay_ok_is);
		main_form = (RelativeLayout) findViewById(R.id.main_form);
		myaddress = (RelativeLayout) findViewById(R.id.myaddress);
		myaddress.setOnClickListener(this);
		yongjin_radio = (RadioButton) findViewById(R.id.yongjin_radio);
		zhifubao_radio = (RadioButton) findViewById(R.id.zhifubao_radio);
		sj_zhifubao_radio = (RadioButton) findViewById(R.id.sj_zhifubao_radio);
		computer_radio = (RadioButton) findViewById(R.id.computer_radio);
		sj_wyin_radio = (RadioButton) findViewById(R.id.sj_wyin_radio);
		yongjin_radio.setOnClickListener(this);
		zhifubao_radio.setOnClickListener(this);
		sj_zhifubao_radio.setOnClickListener(this);
		computer_radio.setOnClickListener(this);
		sj_wyin_radio.setOnClickListener(this);
		use_name = (TextView) findViewById(R.id.use_name);
		use_phone = (TextView) findViewById(R.id.use_phone);
		use_address = (TextView) findViewById(R.id.use_address);
		use_remark = (TextView) findViewById(R.id.use_remark);
		submit = (Button) findViewById(R.id.submit);
		submit.setOnClickListener(this);
		title = (TextView) findViewById(R.id.title);
		pay_money = (TextView) findViewById(R.id.pay_money);
		my_money = (TextView) findViewById(R.id.my_money);
		use_info_pre = getSharedPreferences("user_msg",
				Context.MODE_PRIVATE);
		// Read before any request is built, because all URLs embed it.
		uid = use_info_pre.getString("uid", "");
		issueId = getIntent().getStringExtra("issueId");
		name = getIntent().getStringExtra("name");
		phone = getIntent().getStringExtra("phone");
		address = getIntent().getStringExtra("address");
		remark = getIntent().getStringExtra("remark");
		// If name, phone or address is missing from the intent, the default address is fetched in
		// the background and shown through message 0. Otherwise the given values are shown
		// directly.
		if (name == null || phone == null || address == null) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					String mystrUrl = Constants.JP_URL + "Delivery?uid="
							+ PaymentActivity.this.uid;
					HttpManager httpManager = new HttpManager(mystrUrl,
							PaymentActivity.this);
					String strResult = httpManager.submitRequest(params);
					defauleAddress = new StringGetJson()
							.parseJsonforDefauleAddress(strResult);
					mHandler.sendEmptyMessage(0);
				}
			}).start();
		} else {
			use_name.setText(name);
			use_phone.setText(phone);
			use_address.setText(address);
			// The remark row appears only when the remark is non-empty. A remark "x" is shown as
			// "(备注:x)".
			if (remark == null || remark.equals("")) {
				use_remark.setVisibility(View.GONE);
			} else {
				use_remark.setVisibility(View.VISIBLE);
				use_remark.setText("(备注:" + remark + ")");
			}
		}

		isSuper = getIntent().getBooleanExtra("isSuper", false);
		if (isSuper) {
			yongjin_radio.setVisibility(View.GONE);
		} else {
			yongjin_radio.setVisibility(View.VISIBLE);
		}
		// The execute argument is not read. doInBackground uses the activity's params field.
		new readOneShopTask().execute((Object) null);
	}

	/**
	 * Loads the order for uid and issueId off the main thread. It shows a cancelable progress
	 * dialog while loading and then fills the price and balance.
	 */
	public class readOneShopTask extends AsyncTask<Object, Void, Void> {
		private String strResult;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Stored in the shared progressDialog field, which the submit click later replaces
			// with its own dialog.
			progressDialog = ProgressDialog.show(PaymentActivity.this, null,
					"正在读取，请稍后....", true, true);
		}

		@Override
		protected Void doInBackground(Object... params) {
			String mystrUrl = Constants.JP_URL + "Pay?act=list&uid=" + uid
					+ "&issueId=" + issueId;
			HttpManager httpManager = new HttpManager(mystrUrl,
					PaymentActivity.this);
			strResult = httpManager.submitRequest(PaymentActivity.this.params);
			StringGetJson stringGetJson = new StringGetJson();
			// Assigned on the worker thread and read in onPostExecute on the main thread after
			// doInBackground returns.
			Products = stringGetJson.parseJsonforOrderInfo(strResult);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			progressDialog.dismiss();
			if (Products == null) {
				// 如果没有数据,隐藏view
				main_form.setVisibility(View.GONE);
				// 弹出提示
				toastShow.toastShow("没有数据");
			} else {
				if (Float.parseFloat(Products.money) >= Float
						.parseFloat(Products.buy_price)) {
					pay_way = 4;
					sj_wyin_radio.setChecked(true);
				} else {
					pay_way = 4;
					sj_wyin_radio.setChecked(true);
				}
				// Prices are shown as the strings received. A money value of "12.5" shows as
				// "(余额￥:12.5)".
				title.setText(Products.product_name);
				pay_money.setText(Products.buy_price);
				my_money.setText("(余额￥:" + Products.money + ")");
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit:
			// Method 1 builds an AlipayQuick order URL with paytype=2 and hands it to Pay on the
			// main thread, with no dialog.
			if (pay_way == 1) {
				String url = Constants.JP_URL + "AlipayQuick?act=order&uid="
						+ uid + "&money=" + Products.buy_price + "&issueId="
						+ issueId + "&paytype=2";
				new Pay(PaymentActivity.this).pay(url);
			} else {
				// Other methods run on a worker thread. Each branch either dismisses this dialog
				// itself or leaves it for message 1.
				progressDialog = ProgressDialog.show(PaymentActivity.this,
						null, "正在支付，请稍后....", true, true);
				new Thread(new Runnable() {
					@Override
					public void run() {
						// The free path is taken only when the price string is exactly "0",
						// whatever method is selected. A price of "0.00" goes to the paid
						// branches.
						if (Products.buy_price.equals("0")) {
							// 免费申请
							String mystrUrl = Constants.JP_URL
									+ "Pay?act=payfree&uid="
									+ PaymentActivity.this.uid + "&issueId="
									+ issueId + "&money=0";
							HttpManager httpManager = new HttpManager(mystrUrl,
									PaymentActivity.this);
							String strResult = httpManager
									.submitRequest(PaymentActivity.this.params);
							StringGetJson stringGetJson = new StringGetJson();
							pay_ok = stringGetJson
									.parseJsonforIsOK(strResult);
							// 在主线程处理结果
							mHandler.sendEmptyMessage(1);
						} else {
							// Commission payment is charged on the server, and the parsed flag is
							// shown through message 1.
							if (pay_way == 0) {
								String mystrUrl = Constants.JP_URL
										+ "Pay?act=pay&uid="
										+ PaymentActivity.this.uid + "&issueId="
										+ PaymentActivity.this.issueId;
								HttpManager httpManager = new HttpManager(
										mystrUrl, PaymentActivity.this);
								String strResult = httpManager
										.submitRequest(PaymentActivity.this.params);
								StringGetJson stringGetJson = new StringGetJson();
								pay_ok = stringGetJson
										.parseJsonforIsOK(strResult);
								mHandler.sendEmptyMessage(1);
							} else if (pay_way == 1) {
								String mystrUrl = Constants.JP_URL
										+ "alipay/wap/index.jsp?uid="
										+ PaymentActivity.this.uid + "&title="
										+ "商品付款"
										+ "&money="
										+ PaymentActivity.this.Products.buy_price
										+ "&issue_id="
										+ PaymentActivity.this.issueId;
								Intent intent = new Intent(
										PaymentActivity.this,
										WebViewActivity.class);
								intent.putExtra("url", mystrUrl);
								startActivityForResult(intent, 10);
								progressDialog.dismiss();
							} else if (pay_way == 2) {
								// computer
								Intent intent = new Intent(
										PaymentActivity.this,
										ComputerCZActivity.class);
								intent.putExtra("isFromCz", false);
								intent.putExtra("type", "商品付款");
								intent.putExtra("money",
										PaymentActivity.this.Products.buy_price);
								intent.putExtra("issueId",
										PaymentActivity.this.issueId);
								PaymentActivity.this.startActivity(intent);
								progressDialog.dismiss();
							} else if (pay_way == 3) {

							} else if (pay_way == 4) {
								// Shows the UnionPay loading view through message 8, fetches the
								// order text for the plugin, and sends message 4 so the plugin is
								// launched on the main thread.
								progressDialog.dismiss();
								mHandler.sendEmptyMessage(8);
								String mystrUrl = Constants.JP_URL
										+ "UnionPay?act=order&uid="
										+ PaymentActivity.this.uid
										+ "&type=2&money="
										+ PaymentActivity.this.Products.buy_price
										+ "&issue_id="
										+ PaymentActivity.this.issueId;
								HttpManager httpManager = new HttpManager(mystrUrl,
										PaymentActivity.this);
								String strResult = httpManager
										.submitRequest(PaymentActivity.this.params);
								// Unescapes the XML, so for example "&lt;a&gt;" becomes "<a>".
								strResult = strResult.replace("&lt;", "<")
										.replace("&gt;", ">");
								LanchPay = strResult;
								mHandler.sendEmptyMessage(4);
							}
						}
					}
				}).start();
			}
			break;
		case R.id.go_back:
			// After success, it returns RESULT_PAY_OK, closes, and opens ShopOfGetActivity. After
			// failure, it only hides the result panel so the form can be used again.
			if (pay_ok) {
				Intent data = new Intent();
				setResult(RESULT_PAY_OK, data);
				finish();
				Intent Firstintent = new Intent(this, ShopOfGetActivity.class);
				startActivity(Firstintent);
			} else {
				m_pay_ok.setVisibility(View.GONE);
			}
			break;
		case R.id.myaddress:
			// The picker's reply comes back with resultCode 1 and is handled in onActivityResult.
			Intent intent = new Intent(this, ChooseAddressActivity.class);
			intent.putExtra("isofResult", true);
			intent.putExtra("issueId", issueId);
			startActivityForResult(intent, requestCode);
			break;
		case R.id.yongjin_radio:
			// Commission is allowed only when the balance covers the price. With money "50" and
			// buy_price "80", 50 < 80, so a toast is shown and the choice switches to method 1.
			if (!isSuper) {
				if (Float.parseFloat(Products.money) >= Float
						.parseFloat(Products.buy_price)) {
					pay_way = 0;
					yongjin_radio.setChecked(true);
					zhifubao_radio.setChecked(false);
					computer_radio.setChecked(false);
					sj_zhifubao_radio.setChecked(false);
					sj_wyin_radio.setChecked(false);
				} else {
					Toast.makeText(this, "亲，您的佣金不足!", Toast.LENGTH_SHORT).show();
					pay_way = 1;
					sj_zhifubao_radio.setChecked(false);
					computer_radio.setChecked(false);
					yongjin_radio.setChecked(false);
					sj_wyin_radio.setChecked(false);
					zhifubao_radio.setChecked(true);
				}
			} else {
				yongjin_radio.setChecked(false);
				Toast.makeText(this, "亲，低价购的商品暂不支持佣金支付",
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.sj_wyin_radio:
			// Each radio is checked and unchecked by hand in every case, so exactly one of the
			// five stays checked and matches pay_way.
			pay_way = 4;
			sj_zhifubao_radio.setChecked(false);
			zhifubao_radio.setChecked(false);
			computer_radio.setChecked(false);
			yongjin_radio.setChecked(false);
			sj_wyin_radio.setChecked(true);
			break;
		case R.id.zhifubao_radio:
			pay_way = 1;
			sj_zhifubao_radio.setChecked(false);
			computer_radio.setChecked(false);
			yongjin_radio.setChecked(false);
			sj_wyin_radio.setChecked(false);
			zhifubao_radio.setChecked(true);
			break;
		case R.id.sj_zhifubao_radio:
			pay_way = 3;
			sj_zhifubao_radio.setChecked(true);
			zhifubao_radio.setChecked(false);
			sj_wyin_radio.setChecked(false);
			computer_radio.setChecked(false);
			yongjin_radio.setChecked(false);
			break;
		case R.id.computer_radio:
			pay_way = 2;
			computer_radio.setChecked(true);
			yongjin_radio.setChecked(false);
			sj_wyin_radio.setChecked(false);
			zhifubao_radio.setChecked(false);
			sj_zhifubao_radio.setChecked(false);
			break;
		}
	}

	/** 支付宝合作者身份ID **/
	private static final String PARTNER = "YOUR_PARTNER_ID";

	/**
	 * Seller id inserted as seller_id by getNewOrderInfo.
	 */
	private static final String SELLER = "seller@shop.example";

	/**
	 * Message code for an Alipay result in mHandler. Its value 3 differs from the other codes
	 * there.
	 */
	private static final int RQF_PAY = 3;// 支付宝支付结果

	/**
	 * Builds the Alipay order text as key="value" pairs joined by "&". It includes a fresh trade
	 * number, the product name as both subject and body, the price, and a 1m time limit. Only the
	 * two URLs are URL-encoded.
	 */
	private String getNewOrderInfo() {
		StringBuilder sb = new StringBuilder();
		sb.append("partner=\"");
		sb.append(PARTNER);
		sb.append("\"&out_trade_no=\"");
		sb.append(getOutTradeNo());
		sb.append("\"&subject=\"");
		sb.append(Products.product_name);
		sb.append("\"&body=\"");
		sb.append(Products.product_name);
		sb.append("\"&total_fee=\"");
		sb.append(Products.buy_price);
		sb.append("\"&notify_url=\"");
		// 网址需要做URL编码
		sb.append(URLEncoder.encode(Constants.JP_URL
				+ "/alipay/quick/notify_url.jsp"));
		sb.append("\"&service=\"mobile.securitypay.pay");
		sb.append("\"&_input_charset=\"UTF-8");
		sb.append("\"&return_url=\"").append(
				URLEncoder.encode("http://m.alipay.com"));
		sb.append("\"&payment_type=\"1");
		sb.append("\"&seller_id=\"").append(SELLER);
		sb.append("\"&it_b_pay=\"1m");
		sb.append("\"");
		return new String(sb);
	}

	/**
	 * 获取订单id 支付宝
	 */
	private String getOutTradeNo() {
		// The trade number is the 10-digit MMddHHmmss time followed by a signed random int, cut to
		// 15 characters. For example, "0312154530" plus "-1234567890" gives "0312154530-1234".
		SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss");
		Date date = new Date();
		String key = format.format(date);

		Random r = new Random();
		key = key + r.nextInt();
		key = key.substring(0, 15);
		Log.i("4455", "outTradeNo: " + key);
		return key;
	}

	/**
	 * @return the signType
	 */
	private String getSignType() {
		// Quoted in the same key="value" style as the order fields.
		return "sign_type=\"RSA\"";
	}

	/**
	 * 设置返回数据
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Code 1 carries a chosen address from the picker. Code 0xB (11) carries an "ispay_ok"
		// flag from a web payment. Both paths expect data with extras.
		if (1 == resultCode) {
			name = data.getExtras().getString("name");
			phone = data.getExtras().getString("phone");
			address = data.getExtras().getString("address");
			remark = data.getExtras().getString("remark");
			use_name.setText(name);
			use_phone.setText(phone);
			use_address.setText(address);
			if (remark == null || remark.equals("")) {
				use_remark.setVisibility(View.GONE);
			} else {
				use_remark.setVisibility(View.VISIBLE);
				use_remark.setText("(备注:" + remark + ")");
			}
		} else if (0xB == resultCode) {
			boolean ispay_ok = data.getExtras().getBoolean("ispay_ok", false);
			if (ispay_ok) {
				Intent intent = new Intent();
				setResult(RESULT_PAY_OK, intent);
				finish();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Baidu statistics are paired on resume and pause so the time on this page is counted.
		StatService.onResume(this);
	}

	/**
	 * 百度统计
	 */
	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

}
