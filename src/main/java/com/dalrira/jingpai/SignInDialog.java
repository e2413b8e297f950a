/*
 * Shows a daily sign-in screen that reads the user's id, role, streak count and pending state from
 * the "user_msg" preferences, draws the streak as highlighted slots, and lets one button either
 * sign in or claim a reward. A tap starts a background thread that sends a request to the server
 * and parses whether it succeeded. That thread then posts message 0 or 1 to a handler running on
 * the thread that created the activity, where the button, the slots and the stored state are
 * updated. The stored flags decide which action the button offers the next time the screen opens.
 */
package com.dalrira.jingpai;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.dalrira.jingpai.core.Constants;
import com.dalrira.jingpai.core.HttpManager;
import com.dalrira.jingpai.json.StringGetJson;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class SignInDialog extends SherlockActivity implements View.OnClickListener {
	private ImageButton close_button;
	private TextView submit;
	private ProgressDialog progressDialog;

	private ScrollView logindialog_space;
	private SharedPreferences use_info_pre;
	private SharedPreferences.Editor use_editor;
	private ImageView image_one, image_two, image_three, image_four,
			image_five, jl_image_one, jl_image_two, jl_image_three,
			jl_image_four, jl_image_five;

	private ImageView hyimage_one, hyimage_two, hyimage_three, hyimage_four,
			hyimage_five, hyjl_image_one, hyjl_image_two, hyjl_image_three,
			hyjl_image_four, hyjl_image_five;

	private ImageView openCZ;
	private String m_uid, m_role, m_continuous, daliyrewardMsg;
	private int day;
	private boolean IsGetReward = false, IsSignIn = false, daliyrewardResult;

	private List<NameValuePair> params = new ArrayList<NameValuePair>();
	/**
	 * Created along with the activity, so it runs on the main thread's looper and may touch views.
	 * Each worker thread sets its result flag before sending its message, so the handler reads the
	 * result of the request that posted it.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Message 0 ends a sign-in request. On success the button is disabled and the streak
			// advances by one. The stored message becomes "11", which onCreate maps to the claim
			// label whenever the result flag is false.
			case 0:
				if (IsSignIn == true) {

					use_editor.putBoolean("daliyrewardResult", true);
					use_editor.commit();
					submit.setText("已签到");
					submit.setBackgroundResource(R.drawable.account_btn_gray);
					submit.setEnabled(false);

					// Example: a stored continuous of "3" with message "10" makes onCreate lower
					// day to 2, so mday is 3 and the full streak including today is drawn and
					// saved. setDay only adds highlights, so slots already marked stay marked.
					int mday = day + 1;
					setDay(mday);

					use_editor.putString("continuous", mday + "");
					use_editor.putString("daliyrewardMsg", "11");
					use_editor.commit();
				} else {
					Toast.makeText(SignInDialog.this, "签到失败",
							Toast.LENGTH_SHORT).show();
				}
				// Reached on both branches, so the progress dialog closes whether or not the
				// request succeeded.
				progressDialog.dismiss();
				break;
			// Message 1 ends a reward claim. Success only disables the button and persists the
			// result flag, leaving the streak and the stored message unchanged.
			case 1:
				if (IsGetReward == true) {
					use_editor.putBoolean("daliyrewardResult", true);
					use_editor.commit();
					submit.setText("奖励已领取");
					submit.setBackgroundResource(R.drawable.account_btn_gray);
					submit.setEnabled(false);
					Toast.makeText(SignInDialog.this, "领取成功",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(SignInDialog.this, "领取失败",
							Toast.LENGTH_SHORT).show();
				}
				progressDialog.dismiss();
				break;
			}
		}
	};

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The action-bar up arrow closes the screen in the same way as the close button.
		case android.R.id.home:
			finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setLogo(R.drawable.white_logo_fuck);
		setContentView(R.layout.signin_dialog);
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(this);
		// Writes the server base URL into a static field shared with other code. It must be set
		// before the worker threads build their request URLs from it.
		Constants.JP_URL = sharedPreferences.getString(Constants.Base_URL,
				"http://shop.example:9080/");
		use_info_pre = getSharedPreferences("user_msg", MODE_PRIVATE);
		use_editor = use_info_pre.edit();
		// Missing keys fall back to "", so the equals and contains checks below never see null.
		m_uid = use_info_pre.getString("uid", "");
		m_role = use_info_pre.getString("role", "");
		m_continuous = use_info_pre.getString("continuous", "");
		daliyrewardResult = use_info_pre.getBoolean("daliyrewardResult",
				false);
		daliyrewardMsg = use_info_pre.getString("daliyrewardMsg", "");
		// An empty streak counts as zero days. Any other value must be a decimal integer, or
		// parseInt throws NumberFormatException and onCreate fails.
		if (m_continuous.equals("")) {
			day = 0;
		} else {
			day = Integer.parseInt(m_continuous);
		}
		logindialog_space = (ScrollView) findViewById(R.id.logindialog_space);
		submit = (TextView) findViewById(R.id.submit);
		submit.setOnClickListener(this);
		close_button = (ImageButton) findViewById(R.id.close_button);
		close_button.setOnClickListener(this);
		openCZ = (ImageView) findViewById(R.id.openCZ);
		openCZ.setOnClickListener(this);
		jl_image_one = (ImageView) findViewById(R.id.jl_image_one);
		image_one = (ImageView) findViewById(R.id.image_one);
		jl_image_two = (ImageView) findViewById(R.id.jl_image_two);
		image_two = (ImageView) findViewById(R.id.image_two);
		jl_image_three = (ImageView) findViewById(R.id.jl_image_three);
		image_three = (ImageView) findViewById(R.id.image_three);
		jl_image_four = (ImageView) findViewById(R.id.jl_image_four);
		image_four = (ImageView) findViewById(R.id.image_four);
		jl_image_five = (ImageView) findViewById(R.id.jl_image_five);
		image_five = (ImageView) findViewById(R.id.image_five);

		hyjl_image_one = (ImageView) findViewById(R.id.hyjl_image_one);
		hyimage_one = (ImageView) findViewById(R.id.hyimage_one);
		hyjl_image_two = (ImageView) findViewById(R.id.hyjl_image_two);
		hyimage_two = (ImageView) findViewById(R.id.hyimage_two);
		hyjl_image_three = (ImageView) findViewById(R.id.hyjl_image_three);
		hyimage_three = (ImageView) findViewById(R.id.hyimage_three);
		hyjl_image_four = (ImageView) findViewById(R.id.hyjl_image_four);
		hyimage_four = (ImageView) findViewById(R.id.hyimage_four);
		hyjl_image_five = (ImageView) findViewById(R.id.hyjl_image_five);
		hyimage_five = (ImageView) findViewById(R.id.hyimage_five);
		// Picks the button's starting state. A true result flag means today is done, so the button
		// is grayed and disabled. Otherwise the stored message chooses between sign-in and claim,
		// and with neither code the button keeps its layout text.
		if (daliyrewardResult) {
			submit.setText("已签到");
			submit.setBackgroundResource(R.drawable.account_btn_gray);
			submit.setEnabled(false);
		} else if (daliyrewardResult == false
				&& daliyrewardMsg.contains("10")) {
			submit.setText("签到");
			// The stored streak already counts today's pending sign-in, so one is taken off until
			// the sign-in succeeds and the handler adds it back.
			day--;
		} else if (daliyrewardResult == false
				&& daliyrewardMsg.contains("11")) {
			submit.setText("领取奖励");
		}
		// Runs once the role and day are known. With day 0, or with a role other than "lv" or
		// "vip", no slot is highlighted.
		setDay(day);
		logindialog_space.setVisibility(View.VISIBLE);

	}

	/**
	 * Back finishes the activity and still passes the key on to the superclass, which also handles
	 * back.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit:
			// A pending sign-in ("10") signs in, and a pending reward ("11") claims it. Taps in any
			// other state do nothing.
			if (daliyrewardResult == false && daliyrewardMsg.contains("10")) {
				// The progress dialog is indeterminate and cancelable. The handler dismisses it
				// when the request ends.
				progressDialog = ProgressDialog.show(SignInDialog.this, null,
						"正在签到，请稍候....", true, true);
				submit.setText("签到");
				new Thread(new Runnable() {

					@Override
					public void run() {
						// The HTTP call runs off the main thread. The type parameter is 0 for a
						// sign-in and 1 for a claim, and the act and uid are the same in both.
						String strUrl = Constants.JP_URL
								+ "Reward?act=logon&type=0&uid=" + m_uid;
						HttpManager httpmanager = new HttpManager(strUrl,
								SignInDialog.this);
						// params is never filled in this activity, so the request carries no form
						// fields and the uid travels only in the query string.
						String strResult = httpmanager.submitRequest(params);
						StringGetJson stringgetjson = new StringGetJson();
						IsSignIn = stringgetjson.parseJsonforIsOK(strResult);

						// Posting instead of touching views here keeps all UI work on the
						// handler's thread.
						handler.sendEmptyMessage(0);
					}
				}).start();
			} else if (daliyrewardResult == false && daliyrewardMsg.contains("11")) {
				progressDialog = ProgressDialog.show(SignInDialog.this, null,
						"正在领取，请稍候....", true, true);
				new Thread(new Runnable() {

					@Override
					public void run() {
						String strUrl = Constants.JP_URL
								+ "Reward?act=logon&type=1&uid=" + m_uid;
						HttpManager httpmanager = new HttpManager(strUrl,
								SignInDialog.this);
						String strResult = httpmanager.submitRequest(params);
						IsGetReward = new StringGetJson().parseJsonforIsOK(strResult);

						handler.sendEmptyMessage(1);
					}
				}).start();
			}

			break;
		case R.id.close_button:
			finish();
			break;
		case R.id.openCZ:
			// Opens QuickCZActivity with the boolean extra "vip" set to true.
			Intent it_openCZ = new Intent(SignInDialog.this,
					QuickCZActivity.class);
			it_openCZ.putExtra("vip", true);
			startActivity(it_openCZ);
			break;

		}
	}

	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Marks the first day slots of the row that matches m_role, switching each reward icon to its
	 * highlighted drawable and each check image to yes_large. The cases build up, so day 3 marks
	 * slots one to three. Values outside 1 to 5 change nothing, and earlier marks are never
	 * cleared.
	 */
	public void setDay(int day) {
		if (m_role.equals("lv")) {
			switch (day) {
			case 1:
				jl_image_one.setBackgroundResource(R.drawable.jl_1_s);
				image_one.setBackgroundResource(R.drawable.yes_large);
				break;
			case 2:
				jl_image_one.setBackgroundResource(R.drawable.jl_1_s);
				image_one.setBackgroundResource(R.drawable.yes_large);
				jl_image_two.setBackgroundResource(R.drawable.jl_2_s);
				image_two.setBackgroundResource(R.drawable.yes_large);
				break;
			case 3:
				jl_image_one.setBackgroundResource(R.drawable.jl_1_s);
				image_one.setBackgroundResource(R.drawable.yes_large);
				jl_image_two.setBackgroundResource(R.drawable.jl_2_s);
				image_two.setBackgroundResource(R.drawable.yes_large);
				jl_image_three.setBackgroundResource(R.drawable.jl_3_s);
				image_three.setBackgroundResource(R.drawable.yes_large);
				break;
			case 4:
				jl_image_one.setBackgroundResource(R.drawable.jl_1_s);
				image_one.setBackgroundResource(R.drawable.yes_large);
				jl_image_two.setBackgroundResource(R.drawable.jl_2_s);
				image_two.setBackgroundResource(R.drawable.yes_large);
				jl_image_three.setBackgroundResource(R.drawable.jl_3_s);
				image_three.setBackgroundResource(R.drawable.yes_large);
				jl_image_four.setBackgroundResource(R.drawable.jl_4_s);
				image_four.setBackgroundResource(R.drawable.yes_large);
				break;
			case 5:
				jl_image_one.setBackgroundResource(R.drawable.jl_1_s);
				image_one.setBackgroundResource(R.drawable.yes_large);
				jl_image_two.setBackgroundResource(R.drawable.jl_2_s);
				image_two.setBackgroundResource(R.drawable.yes_large);
				jl_image_three.setBackgroundResource(R.drawable.jl_3_s);
				image_three.setBackgroundResource(R.drawable.yes_large);
				jl_image_four.setBackgroundResource(R.drawable.jl_4_s);
				image_four.setBackgroundResource(R.drawable.yes_large);
				jl_image_five.setBackgroundResource(R.drawable.jl_5_s);
				image_five.setBackgroundResource(R.drawable.yes_large);
				break;

			}

		} else if (m_role.equals("vip")) {
			switch (day) {
			case 1:
				hyjl_image_one.setBackgroundResource(R.drawable.jl_2_s);
				hyimage_one.setBackgroundResource(R.drawable.yes_large);
				break;
			case 2:
				hyjl_image_one.setBackgroundResource(R.drawable.jl_2_s);
				hyimage_one.setBackgroundResource(R.drawable.yes_large);
				hyjl_image_two.setBackgroundResource(R.drawable.jl_3_s);
				hyimage_two.setBackgroundResource(R.drawable.yes_large);
				break;
			case 3:
				hyjl_image_one.setBackgroundResource(R.drawable.jl_2_s);
				hyimage_one.setBackgroundResource(R.drawable.yes_large);
				hyjl_image_two.setBackgroundResource(R.drawable.jl_3_s);
				hyimage_two.setBackgroundResource(R.drawable.yes_large);
				hyjl_image_three.setBackgroundResource(R.drawable.jl_4_s);
				hyimage_three.setBackgroundResource(R.drawable.yes_large);
				break;
			case 4:
				hyjl_image_one.setBackgroundResource(R.drawable.jl_2_s);
				hyimage_one.setBackgroundResource(R.drawable.yes_large);
				hyjl_image_two.setBackgroundResource(R.drawable.jl_3_s);
				hyimage_two.setBackgroundResource(R.drawable.yes_large);
				hyjl_image_three.setBackgroundResource(R.drawable.jl_4_s);
				hyimage_three.setBackgroundResource(R.drawable.yes_large);
				hyjl_image_four.setBackgroundResource(R.drawable.jl_5_s);
				hyimage_four.setBackgroundResource(R.drawable.yes_large);
				break;
			case 5:
				hyjl_image_one.setBackgroundResource(R.drawable.jl_2_s);
				hyimage_one.setBackgroundResource(R.drawable.yes_large);
				hyjl_image_two.setBackgroundResource(R.drawable.jl_3_s);
				hyimage_two.setBackgroundResource(R.drawable.yes_large);
				hyjl_image_three.setBackgroundResource(R.drawable.jl_4_s);
				hyimage_three.setBackgroundResource(R.drawable.yes_large);
				hyjl_image_four.setBackgroundResource(R.drawable.jl_5_s);
				hyimage_four.setBackgroundResource(R.drawable.yes_large);
				hyjl_image_five.setBackgroundResource(R.drawable.jl_6_s);
				hyimage_five.setBackgroundResource(R.drawable.yes_large);
				break;

			}
		}

	}

}
