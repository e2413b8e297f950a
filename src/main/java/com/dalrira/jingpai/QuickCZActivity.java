/*
 * Lets a signed-in user pick either a membership renewal (a number of months or a full year) or a
 * points top-up, checks the phone number, and hands the chosen yuan amount and type to
 * PaymentForCZActivity. On creation it reads the server base URL and the stored uid and phone from
 * preferences, then starts readMoneyTask. That task fetches the user's daily and monthly recharge
 * limits and either disables the points option or builds the point amounts offered. Choices are
 * shared through the time and money fields and the text of use_month and use_month_two: dialogs
 * write those labels, and submit parses the number before "元" back out of them. A result code 11
 * coming back from the payment screen is passed up, and this screen closes.
 */
package com.dalrira.jingpai;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.baidu.mobstat.StatService;
import com.dalrira.jingpai.bean.LimitMoneyBean;
import com.dalrira.jingpai.core.Constants;
import com.dalrira.jingpai.core.HttpManager;
import com.dalrira.jingpai.json.StringGetJson;
import com.dalrira.jingpai.util.Tools;
import com.dalrira.jingpai.view.ToastShow;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class QuickCZActivity extends SherlockActivity implements OnClickListener {

	private ProgressDialog progressDialog;
	private String uid;
	private Button submit;
	private String phone;
	private UserLoginTask mAuthTask = null;
	private List<NameValuePair> mparams;
	private ToastShow show;
	private String mPhone;
	private SharedPreferences use_info_pre;
	private RadioButton month_radio;
	private TextView paidian_title;
	private TextView vip_title;
	private RadioButton year_radio;
	private LinearLayout year_line;
	private TextView use_phone;
	private TextView use_month;
	private boolean is_vip_ok;
	String message = null;

	/**
	 * Month options for the renewal dialog, one per radio button radio0 to radio10. The leading
	 * number is the price in yuan, which submit later parses back out of the chosen label.
	 */
	final CharSequence[] month_items = { "10元(1个月)", "20元(2个月)", "30元(3个月)",
			"40元(4个月)", "50元(5个月)", "60元(6个月)", "70元(7个月)", "80元(8个月)",
			"90元(9个月)", "100元(10个月)", "110元(11个月)" };

	/**
	 * Holds different things at different moments: a month count from the month dialog, or the
	 * yuan amount parsed from a label. The start value of 50 matches the default points label
	 * "50元(5000拍点)".
	 */
	private int time = 50;
	/**
	 * Yuan amount put into the payment Intent. attemptLogin recomputes it from time, or sets 120
	 * for the yearly option.
	 */
	private int money = 50;

	// 拍点
	private TextView use_month_two;
	private RadioButton month_paidian;
	/**
	 * Remaining yuan the user may still recharge today, parsed from the server's daylimit. It
	 * picks the option set in readMoneyTask and caps the custom amount in showbyMeDialog.
	 */
	private int money_get_num;
	/**
	 * Set with limitStr when a daily or monthly limit is used up, so that submit shows the limit
	 * message instead of paying.
	 */
	private boolean isLimit = false;
	private String limitStr = "";
	private RelativeLayout paidian_rela;
	private RelativeLayout yue_rela;
	
	/**
	 * Point options built in readMoneyTask from money_get_num. It stays null until that task has
	 * finished successfully.
	 */
	public CharSequence[] month_items_other;

	public CharSequence[] month_items_two = { "50元(5000拍点)",
			"100元(10000拍点)", "500元(50000拍点)", "自己填写" };
	/**
	 * Inside this class, the bare name RESULT_OK means this constant (1), not Activity.RESULT_OK
	 * (-1).
	 */
	public static final int RESULT_OK = 1;
	/**
	 * Written on the background thread in readMoneyTask.doInBackground and read on the UI thread
	 * in onPostExecute.
	 */
	private LimitMoneyBean limitMoneyBean;

	/**
	 * The up/home arrow closes the screen. The event is still passed to super.
	 */
	@Override
	public boolean onOptionsItemSelected(
			com.actionbarsherlock.view.MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			this.finish();
			break;

		default:
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Wires up the three option rows and the two info titles. The intent extra "vip" decides which
	 * option starts checked: the yearly one, or the points one.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setLogo(R.drawable.white_logo_fuck);
		setContentView(R.layout.m_quick_chongzhi_activity);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		SharedPreferences spf = PreferenceManager
				.getDefaultSharedPreferences(this);
		// Sets the shared global base URL that both AsyncTasks build their request URLs from, so
		// it has to be assigned before readMoneyTask starts.
		Constants.JP_URL = spf.getString(Constants.Base_URL,
				"http://auction.example:9080/");
		mparams = new ArrayList<NameValuePair>();
		show = new ToastShow(this);
		paidian_title = (TextView) findViewById(R.id.paidian_title);
		vip_title = (TextView) findViewById(R.id.vip_title);
		year_line = (LinearLayout) findViewById(R.id.year_line);
		year_line.setOnClickListener(this);
		paidian_rela = (RelativeLayout) findViewById(R.id.paidian_rela);
		yue_rela = (RelativeLayout) findViewById(R.id.yue_rela);
		month_radio = (RadioButton) findViewById(R.id.month_radio);
		year_radio = (RadioButton) findViewById(R.id.year_radio);
		month_paidian = (RadioButton) findViewById(R.id.month_paidian);
		boolean vip = getIntent().getBooleanExtra("vip", false);
		if (vip) {
			year_radio.setChecked(true);
		} else {
			month_paidian.setChecked(true);
		}
		month_radio.setOnClickListener(this);
		year_radio.setOnClickListener(this);
		month_paidian.setOnClickListener(this);
		paidian_title.setOnClickListener(this);
		vip_title.setOnClickListener(this);
		use_info_pre = getSharedPreferences("user_msg", MODE_PRIVATE);
		uid = use_info_pre.getString("uid", "");
		phone = use_info_pre.getString("phone", "");
		submit = (Button) findViewById(R.id.submit);
		submit.setOnClickListener(this);
		use_phone = (TextView) findViewById(R.id.use_phone);
		use_phone.setText(phone);
		use_month = (TextView) findViewById(R.id.use_month);
		use_month.setText("10元(1个月)");
		// Month picker: opens a dialog with 11 month choices in the shared radio layout. Picking
		// one updates the use_month label and switches the selection to the month option.
		yue_rela.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				final AlertDialog dlg = new AlertDialog.Builder(
						QuickCZActivity.this).create();
				// show() comes before setContentView so that the custom layout replaces the
				// content AlertDialog installs when it is shown.
				dlg.show();
				final Window window = dlg.getWindow();
				window.setContentView(R.layout.chongzhi_dialog_layout);

				TextView title = (TextView) window.findViewById(R.id.title);
				TextView cancel = (TextView) window
						.findViewById(R.id.positiveButton);
				final RadioGroup group = (RadioGroup) window
						.findViewById(R.id.radioGroup);

				final RadioButton radioButton1 = (RadioButton) window
						.findViewById(R.id.radio0);
				final RadioButton radioButton2 = (RadioButton) window
						.findViewById(R.id.radio1);
				final RadioButton radioButton3 = (RadioButton) window
						.findViewById(R.id.radio2);
				final RadioButton radioButton4 = (RadioButton) window
						.findViewById(R.id.radio3);
				final RadioButton radioButton5 = (RadioButton) window
						.findViewById(R.id.radio4);
				final RadioButton radioButton6 = (RadioButton) window
						.findViewById(R.id.radio5);
				final RadioButton radioButton7 = (RadioButton) window
						.findViewById(R.id.radio6);
				final RadioButton radioButton8 = (RadioButton) window
						.findViewById(R.id.radio7);
				final RadioButton radioButton9 = (RadioButton) window
						.findViewById(R.id.radio8);
				final RadioButton radioButton10 = (RadioButton) window
						.findViewById(R.id.radio9);
				final RadioButton radioButton11 = (RadioButton) window
						.findViewById(R.id.radio10);
				final RadioButton radioButton12 = (RadioButton) window
						.findViewById(R.id.radio11);
				radioButton1.setVisibility(View.VISIBLE);
				radioButton2.setVisibility(View.VISIBLE);
				radioButton3.setVisibility(View.VISIBLE);
				radioButton4.setVisibility(View.VISIBLE);
				radioButton5.setVisibility(View.VISIBLE);
				radioButton6.setVisibility(View.VISIBLE);
				radioButton7.setVisibility(View.VISIBLE);
				radioButton8.setVisibility(View.VISIBLE);
				radioButton9.setVisibility(View.VISIBLE);
				radioButton10.setVisibility(View.VISIBLE);
				radioButton11.setVisibility(View.VISIBLE);
				// The layout has twelve radio slots, but only eleven month items exist, so the
				// last slot is hidden.
				radioButton12.setVisibility(View.GONE);
				radioButton1.setText(month_items[0]);
				radioButton2.setText(month_items[1]);
				radioButton3.setText(month_items[2]);
				radioButton4.setText(month_items[3]);
				radioButton5.setText(month_items[4]);
				radioButton6.setText(month_items[5]);
				radioButton7.setText(month_items[6]);
				radioButton8.setText(month_items[7]);
				radioButton9.setText(month_items[8]);
				radioButton10.setText(month_items[9]);
				radioButton11.setText(month_items[10]);
				cancel.setText("取消");
				title.setText("选择月数");
				group.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkId) {
						// The dialog closes on the first change. Each opening therefore yields at
						// most one pick.
						dlg.dismiss();
						int checkedRadioButtonId = group
								.getCheckedRadioButtonId();
						RadioButton radioButton = (RadioButton) window
								.findViewById(checkedRadioButtonId);
						use_month.setText(radioButton.getText());
						// The month count stored here is provisional: submit and the month_radio
						// click both overwrite time with the price parsed from use_month. For
						// example, "30元(3个月)" gives 30.
						if (checkedRadioButtonId == R.id.radio0) {
							time = 1;
						} else if (checkedRadioButtonId == R.id.radio1) {
							time = 2;
						} else if (checkedRadioButtonId == R.id.radio2) {
							time = 3;
						} else if (checkedRadioButtonId == R.id.radio3) {
							time = 4;
						} else if (checkedRadioButtonId == R.id.radio4) {
							time = 5;
						} else if (checkedRadioButtonId == R.id.radio5) {
							time = 6;
						} else if (checkedRadioButtonId == R.id.radio6) {
							time = 7;
						} else if (checkedRadioButtonId == R.id.radio7) {
							time = 8;
						} else if (checkedRadioButtonId == R.id.radio8) {
							time = 9;
						} else if (checkedRadioButtonId == R.id.radio9) {
							time = 10;
						} else if (checkedRadioButtonId == R.id.radio10) {
							time = 11;
						}
						// Makes the three top-level options behave as one exclusive group. They
						// are separate buttons, so each click handler unchecks the other two by
						// hand.
						month_radio.setChecked(true);
						year_radio.setChecked(false);
						month_paidian.setChecked(false);
					}
				});
				cancel.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						dlg.dismiss();
					}
				});
			}
		});
		use_month_two = (TextView) findViewById(R.id.use_month_two);
		use_month_two.setText("50元(5000拍点)");
		// Started last because its onPostExecute writes to use_month_two, which must already be
		// looked up.
		new readMoneyTask().execute((Object) null);

	}

	/**
	 * Handles submit, the two info titles, and the three option rows. Each row click checks that
	 * option, unchecks the others, and where it applies loads time from the row's label.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit:
			if (month_radio.isChecked() || year_radio.isChecked()
					|| month_paidian.isChecked()) {
				if (month_radio.isChecked()) {
					// money is only provisional here. The month label's price is parsed into time,
					// for example "20元(2个月)" gives 20, and attemptLogin then sets money = time =
					// 20.
					money = time;
					String[] split = use_month.getText().toString().split("元");
					time = Integer.parseInt(split[0]);
				} else if (year_radio.isChecked()) {
					// The yearly option is a fixed 12 months for 120 yuan.
					time = 12;
					money = 120;
				} else if (month_paidian.isChecked()) {
					// When a recharge limit is reached, submit stops here and shows the stored
					// limit message.
					if (isLimit) {
						new ToastShow(this).toastShow(limitStr);
						return;
					}
					// time keeps the points amount in yuan, so that attemptLogin's money = time
					// leaves money unchanged.
					time = money;
				}
				attemptLogin();
			} else {
				Toast.makeText(this, "您还没有选择续费方式", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.paidian_title:
			PaiDianDialog();
			break;
		case R.id.month_paidian:
			month_paidian.setChecked(true);
			month_radio.setChecked(false);
			year_radio.setChecked(false);
			// Takes the yuan amount from the current points label. For example, "50元(5000拍点)"
			// gives 50.
			String[] split = use_month_two.getText().toString().split("元");
			time = Integer.parseInt(split[0]);
			break;
		case R.id.vip_title:
			VipDialog();
			break;
		case R.id.month_radio:
			month_radio.setChecked(true);
			year_radio.setChecked(false);
			month_paidian.setChecked(false);
			String[] split2 = use_month.getText().toString().split("元");
			time = Integer.parseInt(split2[0]);
			break;
		case R.id.year_radio:
			year_radio.setChecked(true);
			month_radio.setChecked(false);
			month_paidian.setChecked(false);
			break;
		case R.id.year_line:
			year_radio.setChecked(true);
			month_radio.setChecked(false);
			month_paidian.setChecked(false);
			break;

		}
	}

	/**
	 * Works out money and the payment type from the checked option: "会员续费" (membership renewal)
	 * for the month and year options, "拍点充值" (points top-up) for points. It then validates the
	 * phone field and, if it is valid, opens the payment screen with isFromTask, phone, money and
	 * type.
	 */
	public void attemptLogin() {
		String type = "会员续费";
		if (mAuthTask != null) {
			return;
		}
		if (month_radio.isChecked() || year_radio.isChecked()
				|| month_paidian.isChecked()) {

			if (year_radio.isChecked()) {
				money = 120;
				type = "会员续费";
			}
			if (month_radio.isChecked()) {
				money = time;
				type = "会员续费";
			}
			if (month_paidian.isChecked()) {
				money = time;
				type = "拍点充值";
			}
		} else {
			Toast.makeText(this, "您还没有选择续费方式", Toast.LENGTH_SHORT).show();
			return;
		}

		// Reset errors.
		use_phone.setError(null);
		mPhone = use_phone.getText().toString();

		boolean cancel = false;
		View focusView = null;

		// An empty phone gets the "required" error, and a phone that fails Tools.TelNumMatch gets
		// a format error. In both cases focus moves to the field and no payment screen opens.
		if (TextUtils.isEmpty(mPhone)) {
			use_phone.setError(getString(R.string.error_field_required));
			focusView = use_phone;
			cancel = true;
		} else if (!Tools.TelNumMatch(mPhone)) {
			use_phone.setError("手机号格式不对");
			focusView = use_phone;
			cancel = true;
		}

		if (cancel) {
			focusView.requestFocus();
		} else {
			Intent intent = new Intent(QuickCZActivity.this,
					PaymentForCZActivity.class);
			// The isFromTask flag this screen was started with is handed on unchanged to the
			// payment screen.
			boolean isFromTask = this.getIntent().getBooleanExtra(
					"isFromTask", false);
			intent.putExtra("isFromTask", isFromTask);
			intent.putExtra("phone", mPhone);
			intent.putExtra("money_title", "");
			intent.putExtra("money", money);
			intent.putExtra("type", type);
			// Request code 10. This screen stays below the payment screen and passes its result 11 on.
			startActivityForResult(intent, 10);
		}
	}

	public class UserLoginTask extends AsyncTask<Void, Void, Boolean> {
		private String strResult;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = ProgressDialog.show(QuickCZActivity.this, null,
					"正在续费，请稍后....", true, true);
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			String mystrUrl = Constants.JP_URL + "Pay?act=vip&uid=" + uid + "&time="
					+ time;
			HttpManager myHttpManager = new HttpManager(mystrUrl,
					QuickCZActivity.this);
			strResult = myHttpManager.submitRequest(mparams);
			StringGetJson json = new StringGetJson();
			is_vip_ok = json.parseJsonforIsOK(strResult);
			return is_vip_ok;
		}

		@Override
		protected void onPostExecute(final Boolean success) {
			mAuthTask = null;
			progressDialog.dismiss();
			if (success) {
				show.toastShow("会员续费成功");
				Intent intent = new Intent();
				setResult(11, intent);
				finish();
			} else {
				show.toastShow("会员续费失败,请重试");
			}
		}

		@Override
		protected void onCancelled() {
			mAuthTask = null;
			progressDialog.dismiss();
		}

	}

	/**
	 * Only result code 11 does anything: it is forwarded to this screen's caller with
	 * setResult(11) and the screen finishes. Cancelled and other codes leave the screen open.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != RESULT_CANCELED) {
			switch (resultCode) {
			case 11:// 充值成功
				Intent intent = new Intent();
				setResult(11, intent);
				finish();
				break;
			default:
				break;
			}
		}

	}

	/**
	 * Reports page resume and pause to StatService for usage statistics, paired across onResume
	 * and onPause.
	 */
	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(QuickCZActivity.this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(QuickCZActivity.this);
	}

	/**
	 * Info dialog that explains points, using the one-button layout. Its button only dismisses the
	 * dialog.
	 */
	private void PaiDianDialog() {

		final AlertDialog dlg = new AlertDialog.Builder(QuickCZActivity.this)
				.create();
		dlg.setCancelable(true);
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.one_alertdialog);
		TextView title = (TextView) window.findViewById(R.id.title);
		TextView message = (TextView) window.findViewById(R.id.message);
		title.setText("什么是拍点");
		// Explains that each bid costs 200 points and that points come from daily rewards, tasks
		// and recharge.
		message.setText("拍点是【我趣】的游戏币，每次出价扣除200拍点。拍点可通过每日奖励，任务以及充值获得");
		TextView cancel = (TextView) window.findViewById(R.id.positiveButton);
		cancel.setText("知道了");
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dlg.dismiss();
			}
		});
	}

	/**
	 * Info dialog that explains membership perks, with the same show-then-set-layout pattern as
	 * PaiDianDialog.
	 */
	private void VipDialog() {
		final AlertDialog dlg = new AlertDialog.Builder(QuickCZActivity.this)
				.create();
		dlg.setCancelable(true);
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.vip_alertdialog);
		TextView title = (TextView) window.findViewById(R.id.title);
		TextView message = (TextView) window.findViewById(R.id.message);
		title.setText("什么是会员续费");
		message
				.setText("会员身份显著并拥有特权：\n1.贴心的竞拍助手随时随地任您使唤，为您服务；\n2.每日打卡将获得比普通用户多100拍点。");
		TextView cancel = (TextView) window.findViewById(R.id.positiveButton);
		cancel.setText("知道了");
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dlg.dismiss();
			}
		});
	}

	// Loads the daily and monthly recharge limits and builds the point recharge options from them
	public class readMoneyTask extends AsyncTask<Object, Void, Void> {
		String history_strUrl;
		private String strResult;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Object... params) {
			String mystrUrl = Constants.JP_URL
					+ "Pay?act=integrallimit&uid=" + uid;
			HttpManager myHttpManager = new HttpManager(mystrUrl,
					QuickCZActivity.this);
			strResult = myHttpManager.submitRequest(mparams);

			StringGetJson jsonGetString = new StringGetJson();
			limitMoneyBean = jsonGetString.parseJsonforLimitMoney(strResult);
			money_get_num = Integer.parseInt(limitMoneyBean.daylimit
					.toString());
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (limitMoneyBean.monthlimit.equals("0")) {
				use_month_two.setText("当月充值金额已满3000");
				month_paidian.setEnabled(false);
				paidian_rela.setEnabled(false);
				isLimit = true;
				limitStr = "当月充值金额已满3000";
			}
			// The daily limit counts only when the monthly one is not used up. It locks the points
			// option the same way, with the daily message.
			if (!limitMoneyBean.monthlimit.equals("0")
					&& limitMoneyBean.daylimit.equals("0")) {
				use_month_two.setText("当日充值金额已满1000");
				month_paidian.setEnabled(false);
				paidian_rela.setEnabled(false);
				isLimit = true;
				limitStr = "当日充值金额已满1000";
			}
			// With both limits still open, the options come from the daily remainder. Labels show
			// points as the yuan number with "00" appended, so 30 becomes "30元(3000拍点)".
			if (!limitMoneyBean.monthlimit.equals("0")
					&& !limitMoneyBean.daylimit.equals("0")) {
				// Up to 10 yuan left: the only fixed option is the remainder itself. It also
				// becomes the label and money, for example 7 gives "7元(700拍点)".
				if (money_get_num > 0 && money_get_num <= 10) {
					use_month_two.setText(money_get_num + "元" + "("
							+ money_get_num + "00" + "拍点)");
					money = money_get_num;
					use_month_two.setText(money_get_num + "元(" + money_get_num
							+ "00拍点)");
					month_items_other = new CharSequence[2];
					month_items_other[0] = money_get_num + "元" + "("
							+ money_get_num + "00" + "拍点)";
					month_items_other[1] = "自己填写";
				} else if (money_get_num > 10 && money_get_num <= 50) {
					use_month_two.setText(money_get_num + "元" + "("
							+ money_get_num + "00" + "拍点)");
					money = money_get_num;
					month_items_other = new CharSequence[3];
					month_items_other[0] = "10元(1000拍点)";
					month_items_other[1] = money_get_num + "元" + "("
							+ money_get_num + "00" + "拍点)";
					month_items_other[2] = "自己填写";

				} else if (money_get_num > 50 && money_get_num <= 100) {
					month_items_other = new CharSequence[3];
					month_items_other[1] = "50元(5000拍点)";
					month_items_other[0] = money_get_num + "元" + "("
							+ money_get_num + "00" + "拍点)";
					month_items_other[2] = "自己填写";

				} else if (money_get_num > 100 && money_get_num <= 500) {
					month_items_other = new CharSequence[4];
					month_items_other[0] = "50元(5000拍点)";
					month_items_other[1] = "100元(10000拍点)";
					month_items_other[2] = money_get_num + "元" + "("
							+ money_get_num + "00" + "拍点)";
					month_items_other[3] = "自己填写";

				} else if (money_get_num > 500 && money_get_num <= 1000) {
					month_items_other = new CharSequence[5];
					month_items_other[0] = "50元(5000拍点)";
					month_items_other[1] = "100元(10000拍点)";
					month_items_other[2] = "500元(50000拍点)";
					month_items_other[3] = money_get_num + "元" + "("
							+ money_get_num + "00" + "拍点)";
					month_items_other[4] = "自己填写";
				}

				// The points picker is attached only in this both-limits-open case, so a locked
				// points row never opens a dialog.
				paidian_rela.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						final AlertDialog dlg = new AlertDialog.Builder(
								QuickCZActivity.this).create();
						dlg.show();
						final Window window = dlg.getWindow();
						window
								.setContentView(R.layout.chongzhi_dialog_layout);

						TextView title = (TextView) window
								.findViewById(R.id.title);
						TextView cancel = (TextView) window
								.findViewById(R.id.positiveButton);
						final RadioGroup group = (RadioGroup) window
								.findViewById(R.id.radioGroup);

						final RadioButton radioButton1 = (RadioButton) window
								.findViewById(R.id.radio0);
						final RadioButton radioButton2 = (RadioButton) window
								.findViewById(R.id.radio1);
						final RadioButton radioButton3 = (RadioButton) window
								.findViewById(R.id.radio2);
						final RadioButton radioButton4 = (RadioButton) window
								.findViewById(R.id.radio3);
						final RadioButton radioButton5 = (RadioButton) window
								.findViewById(R.id.radio4);
						// Shows as many radio slots as there are options (2 to 5) and fills them
						// in order. The other slots keep their visibility from the layout.
						if (month_items_other.length == 2) {
							radioButton1.setVisibility(View.VISIBLE);
							radioButton2.setVisibility(View.VISIBLE);
							radioButton1.setText(month_items_other[0]);
							radioButton2.setText(month_items_other[1]);
						} else if (month_items_other.length == 3) {
							radioButton1.setVisibility(View.VISIBLE);
							radioButton2.setVisibility(View.VISIBLE);
							radioButton3.setVisibility(View.VISIBLE);
							radioButton1.setText(month_items_other[0]);
							radioButton2.setText(month_items_other[1]);
							radioButton3.setText(month_items_other[2]);
						} else if (month_items_other.length == 4) {
							radioButton1.setVisibility(View.VISIBLE);
							radioButton2.setVisibility(View.VISIBLE);
							radioButton3.setVisibility(View.VISIBLE);
							radioButton4.setVisibility(View.VISIBLE);
							radioButton1.setText(month_items_other[0]);
							radioButton2.setText(month_items_other[1]);
							radioButton3.setText(month_items_other[2]);
							radioButton4.setText(month_items_other[3]);
						} else if (month_items_other.length == 5) {
							radioButton1.setVisibility(View.VISIBLE);
							radioButton2.setVisibility(View.VISIBLE);
							radioButton3.setVisibility(View.VISIBLE);
							radioButton4.setVisibility(View.VISIBLE);
							radioButton5.setVisibility(View.VISIBLE);
							radioButton1.setText(month_items_other[0]);
							radioButton2.setText(month_items_other[1]);
							radioButton3.setText(month_items_other[2]);
							radioButton4.setText(month_items_other[3]);
							radioButton5.setText(month_items_other[4]);
						}
						cancel.setText("取消");
						title.setText("拍点充值");
						group.setOnCheckedChangeListener(new OnCheckedChangeListener() {

							@Override
							public void onCheckedChanged(RadioGroup arg0,
									int arg1) {
								// Any pick switches the selection to the points option and closes
								// the picker before the chosen slot is handled.
								month_paidian.setChecked(true);
								month_radio.setChecked(false);
								year_radio.setChecked(false);
								dlg.dismiss();
								int checkedRadioButtonId = group
										.getCheckedRadioButtonId();
								RadioButton radioButton = (RadioButton) window
										.findViewById(checkedRadioButtonId);
								// For a fixed amount, the label shows the option, and money and
								// time are both set to the number before "元". For example,
								// "100元(10000拍点)" gives 100.
								if (checkedRadioButtonId == R.id.radio0) {
									use_month_two
											.setText(month_items_other[0]);
									String[] split = ((String) month_items_other[0])
											.split("元");
									money = Integer.parseInt(split[0]);
									time = money;
								} else if (checkedRadioButtonId == R.id.radio1) {
									// "自己填写" (enter your own) can sit in any slot from the second
									// one on, depending on how many options exist. Each slot
									// checks its text before parsing it, and opens the
									// custom-amount dialog instead.
									if (month_items_other[1].toString()
											.contains("自己填写")) {
										showbyMeDialog();
									} else {
										use_month_two
												.setText(month_items_other[1]);
										String[] split = ((String) month_items_other[1])
												.split("元");
										money = Integer.parseInt(split[0]);
										time = money;
									}
								} else if (checkedRadioButtonId == R.id.radio2) {
									if (month_items_other[2].toString()
											.contains("自己填写")) {
										showbyMeDialog();
									} else {
										use_month_two
												.setText(month_items_other[2]);
										String[] split = ((String) month_items_other[2])
												.split("元");
										money = Integer.parseInt(split[0]);
										time = money;
									}
								} else if (checkedRadioButtonId == R.id.radio3) {
									if (month_items_other[3].toString()
											.contains("自己填写")) {
										showbyMeDialog();
									} else {
										use_month_two
												.setText(month_items_other[3]);
										String[] split = ((String) month_items_other[3])
												.split("元");
										money = Integer.parseInt(split[0]);
										time = money;
									}
								} else if (checkedRadioButtonId == R.id.radio4) {
									// With five options the fifth slot is always "自己填写", so only
									// that case is handled here.
									if (month_items_other[4].toString()
											.contains("自己填写")) {
										showbyMeDialog();
									}
								}
							}

						});
						cancel.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View arg0) {
								dlg.dismiss();
							}
						});
					}
				});

			}

		}
	}

	/**
	 * Dialog for typing a custom yuan amount. The positive button accepts it only if it is
	 * non-empty, not "0", and no more than today's remainder in money_get_num.
	 */
	private void showbyMeDialog() {

		Dialog alertDialog = new Dialog(QuickCZActivity.this,
				android.R.style.Theme_Holo_Dialog_NoActionBar);
		// Like the other dialogs, show() runs before the layout is set on its window.
		alertDialog.show();
		Window window = alertDialog.getWindow();
		window.setContentView(R.layout.chongzhi_by_me_layout);
		final EditText editText = (EditText) window
				.findViewById(R.id.money_by_me);
		final TextView cancel = (TextView) window
				.findViewById(R.id.positiveButton);
		// Keeps a final alias so the click listener can dismiss this dialog after a valid entry.
		// Invalid entries leave it open.
		final Dialog alertDialog2 = alertDialog;
		editText.requestFocus();
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (!editText.getText().toString().equals("")
						&& !editText.getText().toString().equals("0")) {
					int amount = Integer.parseInt(editText.getText().toString());

					// For example, with 200 left today, typing 300 shows the error "当日充值不得超过200元"
					// (a recharge limit of 200 yuan per day).
					if (amount > money_get_num) {
						editText.setError("当日充值不得超过" + money_get_num + "元");
					} else {
						// A valid amount becomes both money and time. The label shows points as
						// money * 100, so 25 gives "25元(2500拍点)".
						money = amount;
						use_month_two.setText(editText.getText().toString()
								+ "元" + "(" + (money) * 100 + "拍点)");
						time = money;
						alertDialog2.dismiss();
					}

				}
			}

		});
	}

}
