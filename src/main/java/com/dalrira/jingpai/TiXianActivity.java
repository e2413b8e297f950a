/*
 * Runs a withdrawal to a bank card. The amount, card details and cardid come from intent extras,
 * and another card can be picked through ChooseAccountActivity. Submit runs readOneShopTask, which
 * calls the Brokerage confirm endpoint under Constants.JP_URL with uid, cardid and cash, then
 * shows a success or failure panel. With the "isSuper" extra, the amount is typed instead: it is
 * capped at the stored "bail" preference, a 1% fee is shown, and its integer part is sent. After a
 * success, isok makes both the action-bar home and go_back return result 11.
 */
package com.dalrira.jingpai;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.baidu.mobstat.StatService;
import com.dalrira.jingpai.core.Constants;
import com.dalrira.jingpai.core.HttpManager;
import com.dalrira.jingpai.json.StringGetJson;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class TiXianActivity extends SherlockActivity implements View.OnClickListener {

	private TextView tv_bank;
	private TextView use_name;
	private TextView use_phone;
	private TextView use_account;
	private Button submit;
	public final static int RESULT_PAY_OK = 20;
	private TextView my_money;
	public String money;
	public String cardid;
	private RelativeLayout myaddress;
	private String phone;
	private String name;
	private String bank;
	private String account;
	private SharedPreferences use_info_pre;
	private String uid;
	private ProgressDialog progressDialog;
	private List<NameValuePair> params;
	/**
	 * Written by the background task and read by onPostExecute and the go_back handler; it stays
	 * false until a submit succeeds.
	 */
	boolean isok;
	private ImageView pay_img;
	private TextView pay_ok_is;
	private TextView pay_phone;
	private TextView pay_money;
	private RelativeLayout m_pay_ok;
	private TextView go_back;
	private LinearLayout pay_ok_view;
	private boolean isSuper;
	private LinearLayout tixian_for_bail_layout;
	private TextView bail_tixian_sxf;
	private TextView bail_tixian_all;
	private EditText bail_tixian_et;
	/**
	 * Integer part of the typed amount, used as the cash value in super mode; it stays "0" until
	 * the user types.
	 */
	private String superMoney = "0";
	/**
	 * The layout's original success image and text are saved at start-up, because a failure
	 * overwrites them and a later success must put them back.
	 */
	private Drawable pay_img_ok;
	private CharSequence pay_ok_is_ok;

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()){
			case android.R.id.home:
				// This title is set only by onPostExecute after a successful withdrawal, so the
				// caller gets result 11 only in that case.
				if (getSupportActionBar().getTitle().equals("返回")) {
					Intent intent = new Intent();
					setResult(11, intent);
				}
				TiXianActivity.this.finish();
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Passed to startActivityForResult, but onActivityResult looks only at the result code.
	 */
	private int requestCode = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setLogo(R.drawable.white_logo_fuck);
		setContentView(R.layout.m_tixian_activity);
		SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(this);
		// The task builds its URL from Constants.JP_URL, so this reload from the stored base URL
		// must happen before any submit.
		Constants.JP_URL = shared.getString(Constants.Base_URL, "http://shop.example:9080/");
		params = new ArrayList<NameValuePair>();
		pay_ok_view = (LinearLayout) findViewById(R.id.pay_ok_view);
		pay_img = (ImageView) findViewById(R.id.pay_img);
		pay_ok_is = (TextView) findViewById(R.id.pay_ok_is);
		pay_img_ok = pay_img.getDrawable();
		pay_ok_is_ok = pay_ok_is.getText();
		pay_phone = (TextView) findViewById(R.id.pay_phone);
		pay_money = (TextView) findViewById(R.id.pay_money);
		m_pay_ok = (RelativeLayout) findViewById(R.id.m_pay_ok);
		go_back = (TextView) findViewById(R.id.go_back);
		myaddress = (RelativeLayout) findViewById(R.id.myaddress);
		myaddress.setOnClickListener(this);
		go_back.setOnClickListener(this);
		tixian_for_bail_layout = (LinearLayout) findViewById(R.id.tixian_for_bail_layout);
		bail_tixian_sxf = (TextView) findViewById(R.id.bail_tixian_sxf);
		bail_tixian_all = (TextView) findViewById(R.id.bail_tixian_all);
		bail_tixian_et = (EditText) findViewById(R.id.bail_tixian_et);
		use_name = (TextView) findViewById(R.id.use_name);
		use_phone = (TextView) findViewById(R.id.use_phone);
		use_account = (TextView) findViewById(R.id.use_account);
		tv_bank = (TextView) findViewById(R.id.bank);
		submit = (Button) findViewById(R.id.submit);
		submit.setOnClickListener(this);

		money = getIntent().getStringExtra("money");
		my_money = (TextView) findViewById(R.id.my_money);
		my_money.setText("￥" + money);

		use_info_pre = getSharedPreferences("user_msg",
				MODE_PRIVATE);
		uid = use_info_pre.getString("uid", "");

		name = getIntent().getStringExtra("name");
		phone = getIntent().getStringExtra("phone");
		account = getIntent().getStringExtra("account");
		bank = getIntent().getStringExtra("bank");
		cardid = getIntent().getStringExtra("cardid");
		isSuper = getIntent().getBooleanExtra("isSuper", false);
		// The card views are filled only when all four extras are present; cardid is not part of
		// this check.
		if ((name != null) && (phone != null) && (account != null)
				&& bank != null) {
			use_name.setText(name);
			use_phone.setText(phone);
			use_account.setText(account);
			tv_bank.setText(bank);

		}
		if (isSuper) {
			tixian_for_bail_layout.setVisibility(View.VISIBLE);
			// In super mode the displayed amount starts at 0 and then follows the entry field.
			my_money.setText("￥0");
			bail_tixian_all.setText("可提现金额：" + use_info_pre.getString("bail", "0"));
			bail_tixian_et.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
					// an emptied field counts as zero
					double amount;
					try {
						// Example with a stored bail of "100": typing 150 gives amount 150, which
						// is capped to 100.0. The fee is 1.0, shown as "1.00", and superMoney
						// becomes "100". Typing 12.7 gives a fee of 0.127, which "#.00" shows as
						// ".13" with no leading zero, and superMoney becomes "12".
						amount = s.length() == 0 ? 0 : Double.parseDouble(s.toString());
					} catch (NumberFormatException e) {
						amount = 0;
					}
					String bailMaxText = use_info_pre.getString("bail", "0");
					double bailMax = Double.parseDouble(bailMaxText);
					if (amount > bailMax) {
						amount = bailMax;
						// This setText fires onTextChanged again; on that second pass the amount
						// equals bailMax, so it does not reset the field again.
						bail_tixian_et.setText(amount + "");
					}
					double fee = amount * 0.01;
					DecimalFormat df = new DecimalFormat("#.00");
					bail_tixian_sxf.setText("手续费：" + df.format(fee));
					my_money.setText(amount + "");
					superMoney = (int) amount + "";
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});
		} else {
			tixian_for_bail_layout.setVisibility(View.GONE);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit:
			// The argument is ignored; the task reads its values from the activity's fields.
			new readOneShopTask().execute((Object) null);

			break;
		case R.id.go_back:

			// After a success, go_back closes the screen with result 11. After a failure, it only
			// hides the panel so the user can submit again.
			if (isok) {
				Intent it = new Intent();
				setResult(11, it);
				finish();
			} else {
				m_pay_ok.setVisibility(View.GONE);
			}

			break;
		case R.id.myaddress:
			Intent intent = new Intent(this, ChooseAccountActivity.class);
			intent.putExtra("isofResult", true);
			startActivityForResult(intent, requestCode);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Result code 1 replaces the card: name, phone, account, bank and the cardid sent.
		if (1 == resultCode) {
			name = data.getExtras().getString("name");
			phone = data.getExtras().getString("phone");
			account = data.getExtras().getString("account");
			bank = data.getExtras().getString("bank");
			cardid = data.getExtras().getString("cardid");

			use_name.setText(name);
			use_phone.setText(phone);
			use_account.setText(account);
			tv_bank.setText(bank);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public class readOneShopTask extends AsyncTask<Object, Void, Void> {

		private String strResult;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// The trailing true, true make the dialog indeterminate and cancelable.
			progressDialog = ProgressDialog.show(TiXianActivity.this, null,
					"正在提现，请稍后....", true, true);

		}

		@Override
		protected Void doInBackground(Object... arg0) {

			// Every value travels in the query string; params is still the empty list created in
			// onCreate.
			String mystrUrl = Constants.JP_URL + "Brokerage?act=confirm&"
					+ "uid=" + uid + "&cardid=" + cardid;
			if (isSuper) {
				mystrUrl = mystrUrl + "&accounttype=1&cash=" + superMoney;
				// money is replaced by the sent integer amount, so the success panel shows what
				// was actually requested.
				money = superMoney;
			} else {
				mystrUrl = mystrUrl + "&cash=" + money;
			}
			HttpManager manager = new HttpManager(mystrUrl, TiXianActivity.this);
			strResult = manager.submitRequest(params);
			isok = new StringGetJson().parseJsonforIsOK(strResult);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			progressDialog.dismiss();
			if (isok) {
				// Changing the title is what lets the home button return result 11.
				getSupportActionBar().setTitle("返回");
				m_pay_ok.setVisibility(View.VISIBLE);
				pay_img.setImageDrawable(pay_img_ok);
				pay_ok_is.setText(pay_ok_is_ok);
				pay_ok_view.setVisibility(View.VISIBLE);
				pay_phone.setText(use_phone.getText().toString());
				pay_money.setText(money + "元");

			} else {
				m_pay_ok.setVisibility(View.VISIBLE);
				// Failure swaps in the error image and text and hides the detail view; a later
				// success restores them from the saved copies.
				pay_img.setImageResource(R.drawable.ic_pic_fail);
				pay_ok_is.setText("提现失败");
				pay_ok_view.setVisibility(View.GONE);

			}

		}
	}

	public void onResume() {

		super.onResume();
		// StatService.onResume pairs with StatService.onPause below so the statistics library can
		// time this page.
		StatService.onResume(this);
	}

	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

}
