/*
 * Shows how much commission the user may withdraw and lets them pick an amount before moving on to
 * account selection. onCreate copies the saved server base URL into the shared static
 * Constants.JP_URL, reads the user id and auth flag from the "user_msg" preferences, binds the
 * views, then starts readOneShopTask. The task fetches and parses the balance off the main thread.
 * Its onPostExecute then fills money_get_num and month_items and writes the text views, and
 * onClick reads both, so the amount picker and submit depend on that task having finished. Result
 * code 11 for request 10 closes this screen too.
 */
package com.dalrira.jingpai;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.baidu.mobstat.StatService;
import com.dalrira.jingpai.core.Constants;
import com.dalrira.jingpai.core.HttpManager;
import com.dalrira.jingpai.dialog.JDDialog;
import com.dalrira.jingpai.json.StringGetJson;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 提现
 */
public class YongJinQuXianActivity extends SherlockActivity implements
		View.OnClickListener {
	private RelativeLayout loadLayout;
	private TextView money_all, money_get, money;
	private Button submit;
	private List<NameValuePair> params;
	private SharedPreferences use_info_pre;
	private String uid, isauth, yongJin_Num;
	/**
	 * Parsed balance. It stays null until onPostExecute succeeds, which is how onClick refuses the
	 * picker before loading.
	 */
	private Float money_get_num;
	/**
	 * Amounts offered in the picker: the balance rounded down to whole hundreds first, then fixed
	 * tiers. It is left unassigned while the balance is below 100.
	 */
	public CharSequence[] month_items;

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBar mActionBar = getSupportActionBar();
		mActionBar.setDisplayHomeAsUpEnabled(true);
		mActionBar.setLogo(R.drawable.white_logo_fuck);
		setContentView(R.layout.m_quxian_activity);
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(this);
		// Overwrites the shared static base URL, which the background task later uses as the
		// prefix of its request path.
		Constants.JP_URL = sharedPreferences.getString(Constants.Base_URL,
				"http://shop.example:9080/");

		params = new ArrayList<NameValuePair>();
		use_info_pre = getSharedPreferences("user_msg", Context.MODE_PRIVATE);
		uid = use_info_pre.getString("uid", "");
		isauth = use_info_pre.getString("isauth", "");
		loadLayout = (RelativeLayout) findViewById(R.id.m_loading);
		money_all = (TextView) findViewById(R.id.yongjin_num_all);
		money_get = (TextView) findViewById(R.id.yongjin_num_get);
		money = (TextView) findViewById(R.id.money);
		submit = (Button) findViewById(R.id.submit);
		money.setOnClickListener(this);
		submit.setOnClickListener(this);

		// Started last, because onPostExecute writes to the views bound above.
		new readOneShopTask().execute((Object) null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit:
			// Only the flag "2" proceeds. A missing preference reads as "" and so also falls
			// through to the identity-authentication dialog.
			if (isauth.equals("2")) {
				Intent intent = new Intent(YongJinQuXianActivity.this,
						ChooseAccountActivity.class);
				intent.putExtra("money", money.getText().toString());
				// Request code 10 is the one onActivityResult checks.
				startActivityForResult(intent, 10);
			} else {
				JDDialog dialog = new JDDialog();
				dialog.showGotoIdentityAuthentication(YongJinQuXianActivity.this);
			}
			break;
		case R.id.money:
			// the amount is unknown until the task has loaded it
			if (money_get_num == null || money_get_num < 100) {
				Toast.makeText(YongJinQuXianActivity.this, "您的佣金不足100，不能提现", Toast.LENGTH_SHORT)
						.show();
			} else {
				// Opens with the first entry preselected. Choosing one closes the dialog and
				// copies that string into the amount field passed on submit.
				new AlertDialog.Builder(YongJinQuXianActivity.this)
						.setTitle("选择金额")
						.setSingleChoiceItems(month_items, 0,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
										money.setText(month_items[which]);
									}
								}).setNegativeButton("取消", null).show();
			}
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != RESULT_CANCELED) {
			switch (requestCode) {
			case 10:
				// Only result code 11 ends this screen as well; other non-cancel results leave it
				// open.
				if (11 == resultCode) {
					finish();
				}
				break;
			}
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

	public class readOneShopTask extends AsyncTask<Object, Void, Void> {
		private String strResult;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Object... arg0) {
			String mystrUrl = Constants.JP_URL + "Brokerage?act=cash&uid="
					+ uid;

			// Runs on the worker thread. params stays the empty list created in onCreate, and the
			// uid is carried in the URL built above.
			strResult = new HttpManager(mystrUrl, YongJinQuXianActivity.this)
					.submitRequest(params);
			// A null result is treated as a load failure in onPostExecute.
			yongJin_Num = new StringGetJson()
					.parseJsonforYongJin_Num(strResult);

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (yongJin_Num == null) {
				Toast.makeText(YongJinQuXianActivity.this, "数据出错，请重试", Toast.LENGTH_SHORT).show();
			} else {
				// A non-numeric balance string makes parseFloat throw here.
				money_get_num = Float.parseFloat(yongJin_Num);
				// Tiers: [100,200) gives one entry, [200,300) two, [300,500] three, (500,1000]
				// four, and above 1000 five. For example, 250 gives 250 % 100 = 50, so entry 0 is
				// (int)(2.5) * 100 = "200", followed by "100". An exact multiple keeps the float's
				// text, so 300 gives "300.0".
				if (money_get_num >= 100 && money_get_num < 200) {
					month_items = new CharSequence[1];

					if (money_get_num % 100 == 0) {
						month_items[0] = money_get_num + "";
					} else {
						month_items[0] = (((int) (money_get_num / 100)) * 100)
								+ "";
					}

				} else if (money_get_num >= 200 && money_get_num < 300) {
					month_items = new CharSequence[2];

					if (money_get_num % 100 == 0) {
						month_items[0] = money_get_num + "";
					} else {
						month_items[0] = (((int) (money_get_num / 100)) * 100)
								+ "";
					}
					month_items[1] = "100";

				} else if (money_get_num >= 300 && money_get_num <= 500) {
					month_items = new CharSequence[3];

					if (money_get_num % 100 == 0) {
						month_items[0] = money_get_num + "";
					} else {
						month_items[0] = (((int) (money_get_num / 100)) * 100)
								+ "";
					}
					month_items[1] = "100";
					month_items[2] = "200";

				} else if (money_get_num > 500 && money_get_num <= 1000) {
					month_items = new CharSequence[4];

					if (money_get_num % 100 == 0) {
						month_items[0] = money_get_num + "";
					} else {
						month_items[0] = (((int) (money_get_num / 100)) * 100)
								+ "";
					}
					month_items[1] = "100";
					month_items[2] = "200";
					month_items[3] = "500";
				} else if (money_get_num > 1000) {
					month_items = new CharSequence[5];

					if (money_get_num % 100 == 0) {
						month_items[0] = money_get_num + "";
					} else {
						month_items[0] = (((int) (money_get_num / 100)) * 100)
								+ "";
					}
					month_items[1] = "100";
					month_items[2] = "200";
					month_items[3] = "500";
					month_items[4] = "1000";
				}

				// Below 100 no tier matched, so month_items is not indexed. The amount shows 0 and
				// submit is greyed out and disabled.
				if (money_get_num < 100) {
					money_get.setText("0");
					money.setText("0");
					submit.setBackgroundResource(R.drawable.account_btn_graye);
					submit.setEnabled(false);
				} else {
					money_get.setText(month_items[0]);
					money.setText(month_items[0]);
				}
				// The total shows the server's raw string, not the parsed float.
				money_all.setText(yongJin_Num);
			}
			// Runs on both paths, so the loading overlay clears even after an error.
			loadLayout.setVisibility(View.GONE);
		}
	}
}
