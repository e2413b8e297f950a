/*
 * Runs the checkout screen for a top-up, membership renewal or deposit. The phone, amount and type
 * arrive as intent extras, and five radio buttons set pay_way to pick the payment route.
 * Submitting does one of four things: it hands an order URL to Pay, opens ComputerCZActivity,
 * charges the stored balance through the server, or fetches a UnionPay order and starts the
 * Star_Upomp_Pay plugin. Network calls run on plain threads and report back to mHandler by message
 * code. The plugin reports to handler, which on success polls the server's finishorder action
 * every five seconds through runnable until it is confirmed or twelve polls have run. The result
 * panel and the action bar title "返回" then decide whether result code 11 is returned.
 */
package com.dalrira.jingpai;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.baidu.mobstat.StatService;
import com.dalrira.jingpai.alipay.Result;
import com.dalrira.jingpai.bean.ResultBean;
import com.dalrira.jingpai.core.Constants;
import com.dalrira.jingpai.core.HttpManager;
import com.dalrira.jingpai.json.StringGetJson;
import com.dalrira.jingpai.pay.Pay;
import com.dalrira.jingpai.util.NumberCountCallBack;
import com.dalrira.jingpai.util.ParserXml;
import com.dalrira.jingpai.util.Star_Upomp_Pay;
import com.dalrira.jingpai.view.ToastShow;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.http.NameValuePair;

public class PaymentForCZActivity extends SherlockActivity implements
		View.OnClickListener {
	private TextView title, my_money;

	// 充值，续费类型显示
	private TextView pay_class, pay_final, pay_type;
	// 确定充值类型
	private TextView m_type;
	private TextView pay_mmoney, pay_phone;

	private TextView pay_money;
	/**
	 * type must be one of the exact strings "拍点充值", "会员续费" or "保证金充值", because every server branch
	 * below compares against them.
	 */
	private String phone, type;
	private ImageView pay_img;
	private TextView pay_ok_is;
	private LinearLayout pay_ok_view;
	private RelativeLayout m_pay_ok, load, loadyl;
	private ProgressDialog progressDialog;
	private Button submit;
	private TextView go_back;

	private LinearLayout yongjin_layout;
	private RadioButton yongjin_radio, zhifubao_radio, computer_radio,
			sj_wyin_radio, sj_zhifubao_radio;
	private SharedPreferences use_info_pre;
	/**
	 * yongjin is the account balance kept as text under the preference key "money". It is parsed
	 * as a float wherever it is compared with the amount.
	 */
	private String uid, yongjin;
	private boolean pay_ok = false;
	/**
	 * Route codes: 0 pays from the balance, 1 is the Alipay order through Pay, 2 is the computer
	 * client, 3 is the mobile Alipay button and 4 is mobile online banking through a UnionPay
	 * order.
	 */
	private int pay_way = 0;
	/**
	 * LanchPay holds the unescaped order XML from the UnionPay order request; message 4 passes it
	 * to the plugin.
	 */
	private String LanchPay;
	private int money;
	private static final int RQF_PAY = 3;
	/**
	 * params is created empty in onCreate and never filled here, so every request carries its
	 * arguments in the URL query.
	 */
	private List<NameValuePair> params;
	/**
	 * mHandler runs on the main thread and applies UI changes for the worker threads, keyed by
	 * message code.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:// 积分充值
				progressDialog.dismiss();
				// pay_ok was set by the worker thread from the server reply just before it sent
				// message 1.
				if (pay_ok) {
					getSupportActionBar().setTitle("返回");
					m_pay_ok.setVisibility(View.VISIBLE);

					pay_phone.setText(phone);
					pay_mmoney.setText(money + "元");
				} else {
					m_pay_ok.setVisibility(View.VISIBLE);
					pay_img.setImageResource(R.drawable.ic_pic_fail);
					pay_ok_is.setText("充值失败");
					pay_ok_view.setVisibility(View.GONE);
				}
				break;
			case 2:// 会员续费
				progressDialog.dismiss();
				if (pay_ok) {
					getSupportActionBar().setTitle("返回");
					m_pay_ok.setVisibility(View.VISIBLE);
					pay_ok_is.setText("续费成功");
					pay_phone.setText(phone);
					// The renewal amount is shown as months at ten per month with integer
					// division, so money 30 shows 3 and money 35 also shows 3, matching
					// time=money/10 in the request.
					pay_mmoney.setText(money / 10 + "");
					pay_type.setText("续费");
					pay_class.setText("个月,");
					pay_final.setText("续费成功.");
				} else {
					m_pay_ok.setVisibility(View.VISIBLE);
					pay_img.setImageResource(R.drawable.ic_pic_fail);
					pay_ok_is.setText("续费失败！");
					pay_ok_view.setVisibility(View.GONE);
				}
				break;

			case RQF_PAY:
				Result result = new Result((String) msg.obj);
				Toast.makeText(PaymentForCZActivity.this, result.getResult(),
						Toast.LENGTH_SHORT).show();

				break;
			// Message 4 is sent only after LanchPay has been assigned. handler is given to the
			// plugin as the target for its result.
			case 4:
				loadyl.setVisibility(View.GONE);
				Star_Upomp_Pay star = new Star_Upomp_Pay();
				star.start_upomp_pay(PaymentForCZActivity.this, LanchPay,
						handler);
				break;
			case 8:
				loadyl.setVisibility(View.VISIBLE);
				break;
			// Message 40 means the server confirmed the order: polling stops, and pay_ok becomes
			// true so go_back leaves the screen instead of just hiding the panel.
			case 40:
				handler.removeCallbacks(runnable);
				load.setVisibility(View.GONE);
				getSupportActionBar().setTitle("返回");
				pay_phone.setText(phone);
				pay_mmoney.setText(money + "元");
				m_pay_ok.setVisibility(View.VISIBLE);
				pay_ok = true;
				break;
			case 41:
				// ylCount counts every poll, so with five-second spacing the twelfth unconfirmed
				// poll, about a minute after the first, ends polling and shows failure; earlier
				// unconfirmed polls change nothing.
				if (ylCount >= 12) {
					handler.removeCallbacks(runnable);
					load.setVisibility(View.GONE);
					m_pay_ok.setVisibility(View.VISIBLE);
					pay_img.setImageResource(R.drawable.ic_pic_fail);
					pay_ok_is.setText("支付失败,请返回重试");
					pay_ok = false;
				}
				break;
			default:
				break;
			}
		}
	};
	/**
	 * handler receives the plugin's result as UTF-8 XML bytes in msg.obj; a null payload is
	 * ignored after the dialog is dismissed.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			byte[] data = (byte[]) msg.obj;
			if (data != null) {
				byte[] xml = (byte[]) msg.obj;
				String Sxml;
				try {
					Sxml = new String(xml, "utf-8");
					Log.e("yl", Sxml);
					ParserXml parserXml = new ParserXml();
					// The parsed map is kept in a field because runnable later reads
					// merchantOrderId from it.
					map = parserXml.getLyCode(Sxml);
					if (map.get("respCode") != null) {
						// Only "0000" starts polling. Any other code shows respDesc, and a reply
						// with no respCode leaves the screen unchanged.
						if (map.get("respCode").equals("0000")) {// 支付成功
							pay_ok = true;
							// 定时请求服务器，确认订单完成
							load.setVisibility(View.VISIBLE);
							handler.postDelayed(runnable, 5000);
						} else {// 支付失败
							load.setVisibility(View.GONE);
							new ToastShow(PaymentForCZActivity.this)
									.toastShow(map.get("respDesc"));
						}
					}
				} catch (Exception e) {
					Log.e("yl", "pay result parse error", e);
					load.setVisibility(View.GONE);
					new ToastShow(PaymentForCZActivity.this)
							.toastShow("支付结果解析失败");
				}
			}
		}
	};
	private Map<String, String> map;
	private int ylCount = 0;
	/**
	 * Each run starts one finishorder request on a new thread, then reschedules itself on handler.
	 */
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			new Thread() {
				@Override
				public void run() {

					String strUrl1 = Constants.JP_URL + "/Pay?act=finishorder"
							+ "&uid=" + uid + "&orderId="
							+ map.get("merchantOrderId");
					String strResult1 = new HttpManager(strUrl1,
							PaymentForCZActivity.this).submitRequest(params);
					LinkedList<ResultBean> parseJsonResultBean = new StringGetJson()
							.parseJsonResultBean(strResult1, "result");

					// The counter is incremented before the result is reported, so message 41 sees
					// a count that includes this poll.
					ylCount++;
					// Only the flag of the first ResultBean parsed from the "result" field decides
					// the outcome.
					if (parseJsonResultBean.get(0).isResultFlag()) {
						mHandler.sendEmptyMessage(40);
					} else {
						mHandler.sendEmptyMessage(41);
					}
				}
			}.start();
			// The repost happens immediately, not after the request returns, so polls stay five
			// seconds apart however slow the server is. Only removeCallbacks on handler breaks the
			// chain.
			handler.postDelayed(this, 5000);
		}
	};

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// The title reads "返回" only after a success panel was shown (messages 1, 2 or 40), so
			// result 11 is returned only then.
			if (getSupportActionBar().getTitle().equals("返回")) {
				Intent intent = new Intent();
				setResult(11, intent);
			}
			finish();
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
		setContentView(R.layout.m_pay_cz_activity);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(this);
		// Constants.JP_URL is static, so this preference value, or the fallback, becomes the base
		// address for every request built afterwards.
		Constants.JP_URL = sharedPreferences
				.getString(Constants.Base_URL, "http://jingpai.example:9080/");
		params = new ArrayList<NameValuePair>();

		phone = getIntent().getStringExtra("phone");
		money = getIntent().getIntExtra("money", 0);
		type = getIntent().getStringExtra("type");
		use_info_pre = getSharedPreferences("user_msg", MODE_PRIVATE);
		uid = use_info_pre.getString("uid", "");
		yongjin = use_info_pre.getString("money", "");

		pay_ok_view = (LinearLayout) findViewById(R.id.pay_ok_mview);
		pay_img = (ImageView) findViewById(R.id.pay_img);
		pay_ok_is = (TextView) findViewById(R.id.pay_ok_is);
		pay_phone = (TextView) findViewById(R.id.pay_phone);
		pay_type = (TextView) findViewById(R.id.pay_type);
		pay_mmoney = (TextView) findViewById(R.id.pay_mmoney);
		pay_class = (TextView) findViewById(R.id.pay_class);
		pay_final = (TextView) findViewById(R.id.pay_final);

		m_pay_ok = (RelativeLayout) findViewById(R.id.m_pay_ok);
		load = (RelativeLayout) findViewById(R.id.load);
		loadyl = (RelativeLayout) findViewById(R.id.loadyl);
		go_back = (TextView) findViewById(R.id.go_back);

		yongjin_layout = (LinearLayout) findViewById(R.id.yongjin_layout);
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
		go_back.setOnClickListener(this);

		submit = (Button) findViewById(R.id.submit);
		submit.setOnClickListener(this);
		title = (TextView) findViewById(R.id.title);
		pay_money = (TextView) findViewById(R.id.pay_money);
		m_type = (TextView) findViewById(R.id.type);
		my_money = (TextView) findViewById(R.id.my_money);
		title.setText(phone);
		pay_money.setText(String.valueOf(money));
		m_type.setText(type);
		my_money.setText("(余额￥:" + yongjin + ")");
		// Both branches preselect route 4, so mobile online banking is the initial route whatever
		// the balance.
		if (yongjin.length() > 0 && Float.parseFloat(yongjin) >= money) {
			pay_way = 4;
			sj_wyin_radio.setChecked(true);
		} else {
			pay_way = 4;
			sj_wyin_radio.setChecked(true);
		}
		// For a deposit the balance-payment row is hidden, so route 0 cannot be chosen there.
		if (type.equals("保证金充值")) {
			yongjin_layout.setVisibility(View.GONE);
		} else {
			yongjin_layout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit:
			// The Alipay route runs on the main thread without the progress dialog; Pay receives
			// the server order URL with the amount and type.
			if (pay_way == 1) {// 支付宝接口
				String url = Constants.JP_URL + "AlipayQuick?act=order"
						+ "&uid=" + uid + "&money=" + money + "&paytype=" + type;
				Pay pay = new Pay(PaymentForCZActivity.this);
				pay.pay(url);
			} else {
				// The dialog is cancelable. It is dismissed by mHandler for messages 1 and 2, by
				// handler, or inside the route 2 and route 4 branches.
				progressDialog = ProgressDialog.show(
						PaymentForCZActivity.this, null, "正在处理，请稍后....", true,
						true);
				new Thread(new Runnable() {
					@Override
					public void run() {
						if (pay_way == 0) {// 如果是佣金支付
							if (type.equals("拍点充值")) {
								String mystrUrl = Constants.JP_URL
										+ "Pay?act=integral" + "&uid=" + uid
										+ "&money=" + money;
								String strResult = new HttpManager(mystrUrl,
										PaymentForCZActivity.this)
										.submitRequest(params);
								pay_ok = new StringGetJson()
										.parseJsonforIsOK(strResult);
								mHandler.sendEmptyMessage(1);
							} else if (type.equals("会员续费")) {
								String mystrUrl = Constants.JP_URL
										+ "Pay?act=vip&time=" + money / 10
										+ "&uid=" + uid;
								String strResult = new HttpManager(mystrUrl,
										PaymentForCZActivity.this)
										.submitRequest(params);
								pay_ok = new StringGetJson()
										.parseJsonforIsOK(strResult);
								mHandler.sendEmptyMessage(2);
							} else if (type.equals("保证金充值")) {

							}
						} else if (pay_way == 2) {// 电脑客户端网银支付
							Intent intent = new Intent(
									PaymentForCZActivity.this,
									ComputerCZActivity.class);
							intent.putExtra("isFromCz", true);
							intent.putExtra("type", type);
							// ComputerCZActivity receives the amount as a string extra, together
							// with isFromCz and the type.
							intent.putExtra("money", money + "");
							startActivity(intent);
							progressDialog.dismiss();
						} else if (pay_way == 3) {// 手机客户端接口支付

						} else if (pay_way == 4) {// 手机网银支付
							// Route 4 replaces the progress dialog with the loadyl overlay via
							// message 8, because views must not be touched from this thread.
							progressDialog.dismiss();
							mHandler.sendEmptyMessage(8);
							if (type.equals("拍点充值")) {
								// The UnionPay order type parameter is 0 for points top-up, 1 for
								// renewal and 3 for deposit; the rest of the URL is identical.
								String mystrUrl = Constants.JP_URL
										+ "UnionPay?act=order" + "&uid=" + uid
										+ "&type=0" + "&money=" + money;
								String strResult = new HttpManager(mystrUrl,
										PaymentForCZActivity.this)
										.submitRequest(params);
								// The reply arrives with its angle brackets escaped, and they are
								// restored so the plugin gets raw XML.
								strResult = strResult.replace("&lt;", "<");
								strResult = strResult.replace("&gt;", ">");
								LanchPay = strResult;
								mHandler.sendEmptyMessage(4);
							} else if (type.equals("会员续费")) {
								String mystrUrl = Constants.JP_URL
										+ "UnionPay?act=order" + "&uid=" + uid
										+ "&type=1" + "&money=" + money;
								String strResult = new HttpManager(mystrUrl,
										PaymentForCZActivity.this)
										.submitRequest(params);
								strResult = strResult.replace("&lt;", "<");
								strResult = strResult.replace("&gt;", ">");
								LanchPay = strResult;
								mHandler.sendEmptyMessage(4);
							} else if (type.equals("保证金充值")) {
								String mystrUrl = Constants.JP_URL
										+ "UnionPay?act=order" + "&uid=" + uid
										+ "&type=3" + "&money=" + money;
								String strResult = new HttpManager(mystrUrl,
										PaymentForCZActivity.this)
										.submitRequest(params);
								strResult = strResult.replace("&lt;", "<");
								strResult = strResult.replace("&gt;", ">");
								LanchPay = strResult;
								mHandler.sendEmptyMessage(4);
							}
						}
					}
				}).start();
			}
			break;
		case R.id.go_back:
			// After a success, the close button restarts the shared counter callback, returns
			// result 11 and finishes. It opens DrawerLayoutActivity on its first view unless the
			// caller set isFromTask.
			if (pay_ok) {
				NumberCountCallBack.getInstance().getBakc().restart();
				Intent intent = new Intent();
				setResult(11, intent);
				finish();
				if (!getIntent().getBooleanExtra("isFromTask", false)) {
					Intent Firstintent = new Intent(this,
							DrawerLayoutActivity.class);
					Firstintent.putExtra("first_view", true);
					startActivity(Firstintent);
				}
			} else {
				// Without a success, the close button only hides the result panel so the user can
				// pick another route and retry.
				m_pay_ok.setVisibility(View.GONE);
			}
			break;
		case R.id.yongjin_radio:
			// Example: balance "50.5" and money 60 fail the check, so the user is told the balance
			// is short and route 1 (Alipay) is selected instead.
			if (Float.parseFloat(yongjin) >= money) {
				pay_way = 0;
				yongjin_radio.setChecked(true);
				zhifubao_radio.setChecked(false);
				computer_radio.setChecked(false);
				sj_zhifubao_radio.setChecked(false);
				sj_wyin_radio.setChecked(false);
			} else {
				Toast.makeText(PaymentForCZActivity.this, "亲，您的佣金不足!",
						Toast.LENGTH_SHORT).show();
				pay_way = 1;
				computer_radio.setChecked(false);
				yongjin_radio.setChecked(false);
				sj_zhifubao_radio.setChecked(false);
				sj_wyin_radio.setChecked(false);
				zhifubao_radio.setChecked(true);
			}

			break;
		case R.id.sj_wyin_radio:
			// Exclusivity among the five radio buttons is kept by hand: each case checks its own
			// button and clears the other four.
			pay_way = 4;
			sj_zhifubao_radio.setChecked(false);
			zhifubao_radio.setChecked(false);
			computer_radio.setChecked(false);
			yongjin_radio.setChecked(false);
			sj_wyin_radio.setChecked(true);
			break;

		case R.id.zhifubao_radio:
			pay_way = 1;
			zhifubao_radio.setChecked(true);
			computer_radio.setChecked(false);
			yongjin_radio.setChecked(false);
			sj_zhifubao_radio.setChecked(false);
			sj_wyin_radio.setChecked(false);
			break;
		case R.id.sj_zhifubao_radio:
			pay_way = 3;
			sj_zhifubao_radio.setChecked(true);
			zhifubao_radio.setChecked(false);
			computer_radio.setChecked(false);
			yongjin_radio.setChecked(false);
			sj_wyin_radio.setChecked(false);
			break;
		case R.id.computer_radio:
			pay_way = 2;
			computer_radio.setChecked(true);
			yongjin_radio.setChecked(false);
			zhifubao_radio.setChecked(false);
			sj_zhifubao_radio.setChecked(false);
			sj_wyin_radio.setChecked(false);
			break;
		default:
			break;
		}
	}

	// 支付宝快捷接口参数
	private static final String PARTNER = "YOUR_ALIPAY_PARTNER_ID";
	// 自己的支付宝账号，用来接收money
	private static final String SELLER = "seller@shop.example";

	/**
	 * create the order info. 创建订单信息
	 */
	private String getNewOrderInfo() {
		// Builds the Alipay quick-pay order string as key="value" pairs joined by &, in a fixed
		// order, from the partner, a fresh trade number, the type as subject and body, and the
		// amount.
		StringBuilder sb = new StringBuilder();
		sb.append("partner=\"");
		sb.append(PARTNER);
		sb.append("\"&out_trade_no=\"");
		sb.append(getOutTradeNo());
		sb.append("\"&subject=\"");
		sb.append(type);
		sb.append("\"&body=\"");
		sb.append(type);
		sb.append("\"&total_fee=\"");
		sb.append(money);
		sb.append("\"&notify_url=\"");

		// 通知地址需要做URL编码
		sb.append(URLEncoder.encode(Constants.JP_URL
				+ "/alipay/quick/notify_url.jsp"));

		sb.append("\"&service=\"mobile.securitypay.pay");
		sb.append("\"&_input_charset=\"UTF-8");

		sb.append("\"&return_url=\"");
		sb.append(URLEncoder.encode("http://m.alipay.com"));

		sb.append("\"&payment_type=\"1");
		sb.append("\"&seller_id=\"");
		sb.append(SELLER);

		sb.append("\"&it_b_pay=\"1m");
		sb.append("\"");

		return new String(sb);
	}

	/**
	 * get the out_trade_no for an order. 获取外部订单号
	 * 
	 */
	private String getOutTradeNo() {
		// Ten timestamp digits are followed by a random int and the result is cut to 15
		// characters. Example: "0312143005" plus "123456789" gives "031214300512345".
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
	 * get the sign type we use. 获取签名方式
	 * 
	 */
	private String getSignType() {
		// Returns the sign-type pair in the same quoted key="value" form as the order string, so
		// it can be appended with &.
		return "sign_type=\"RSA\"";
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reports the page to Baidu mobile statistics; it is paired with the StatService.onPause
		// call below.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Cancels any pending finishorder poll so runnable stops rescheduling itself once the
		// screen is gone.
		handler.removeCallbacks(runnable);
		super.onDestroy();
	}
}
