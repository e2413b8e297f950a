/*
 * Displays the cached profile from WoquSharePreferences and turns each row tap into a
 * MyInfoEditorActivity request. Every return from the editor triggers UpdateAcountInfo, whose
 * reply reaches mHandler as UPDATE_ACCOUNT. The handler stores the account fields through
 * use_editor, redraws the rows and sets this screen's result. isclose carries an editor's close
 * request from onActivityResult to that handler, which finishes only after the refresh has come
 * back.
 */
package com.dalrira.jingpai;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.dalrira.jingpai.bean.AccountBean;
import com.dalrira.jingpai.util.WoquSharePreferences;

import net.tsz.afinal.FinalBitmap;

/**
 * 个人资料: shows the "user_msg" profile. Each row opens MyInfoEditorActivity with its flag ("0"
 * 昵称, "1" 邮箱, "2" 密码, "3" 手机, "4" 头像). Whenever the editor returns, the account is fetched
 * again through UpdateAcountInfo and written back to "user_msg"; this screen then replies
 * RESULT_OK with extras, which makes the drawer reload from "user_msg". An editor result with
 * "isclose" closes this screen too.
 */
public class MyInfoActivity extends SherlockActivity implements View.OnClickListener {

	private static final int REQUEST_EDIT = 0;

	private ImageView myinfo_image;
	private TextView myinfo_name, myinfo_phone, myinfo_email;
	private LinearLayout myinfo_touxiang, myinfo_nicheng, myinfo_shouji, myinfo_youxiang, myinfo_mima;
	private WoquSharePreferences woquSharePreferences;
	/**
	 * Created once and reused; each refresh puts six fields and commits them together.
	 */
	private SharedPreferences.Editor use_editor;
	private FinalBitmap fb;
	private String uid;
	/**
	 * Set by an editor result carrying isclose and checked only when the account refresh answers.
	 */
	private boolean isclose = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setLogo(R.drawable.white_logo_fuck);
		getSupportActionBar().setTitle("个人资料");
		setContentView(R.layout.myinfo_activity);
		fb = FinalBitmap.create(this);
		woquSharePreferences = new WoquSharePreferences(this);
		use_editor = woquSharePreferences.getUserInfoPreferences().edit();
		uid = woquSharePreferences.getUid();
		myinfo_image = (ImageView) findViewById(R.id.myinfo_image);
		myinfo_name = (TextView) findViewById(R.id.myinfo_name);
		myinfo_phone = (TextView) findViewById(R.id.myinfo_phone);
		myinfo_email = (TextView) findViewById(R.id.myinfo_email);
		myinfo_touxiang = (LinearLayout) findViewById(R.id.myinfo_touxiang);
		myinfo_nicheng = (LinearLayout) findViewById(R.id.myinfo_nicheng);
		myinfo_shouji = (LinearLayout) findViewById(R.id.myinfo_shouji);
		myinfo_youxiang = (LinearLayout) findViewById(R.id.myinfo_youxiang);
		myinfo_mima = (LinearLayout) findViewById(R.id.myinfo_mima);
		myinfo_touxiang.setOnClickListener(this);
		myinfo_nicheng.setOnClickListener(this);
		myinfo_shouji.setOnClickListener(this);
		myinfo_youxiang.setOnClickListener(this);
		myinfo_mima.setOnClickListener(this);
		setUserInfo();
	}

	/**
	 * Reads the preferences again each time, so calling it after a commit shows the new values.
	 */
	private void setUserInfo() {
		fb.display(myinfo_image, woquSharePreferences.getImage());
		myinfo_name.setText(woquSharePreferences.getUsername());
		myinfo_phone.setText(woquSharePreferences.getPhone());
		myinfo_email.setText(woquSharePreferences.getEmail());
	}

	@Override
	public void onClick(View v) {
		String flag;
		switch (v.getId()) {
		case R.id.myinfo_nicheng:
			flag = "0";
			break;
		case R.id.myinfo_youxiang:
			flag = "1";
			break;
		case R.id.myinfo_mima:
			flag = "2";
			break;
		case R.id.myinfo_shouji:
			flag = "3";
			break;
		default:
			// Only the avatar row reaches this branch, since the five rows are the only views
			// wired to this listener.
			flag = "4";
			break;
		}
		Intent intent = new Intent(MyInfoActivity.this, MyInfoEditorActivity.class);
		intent.putExtra("flag", flag);
		// The current phone goes along with every flag, not just the phone row.
		intent.putExtra("phone", woquSharePreferences.getPhone());
		startActivityForResult(intent, REQUEST_EDIT);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The avatar upload finishes the editor without a result, so the account is fetched
		// again whatever came back.
		if (data != null && data.getBooleanExtra("isclose", false)) {
			isclose = true;
		}
		// No requestCode or resultCode check: any return, including back, refreshes the account.
		UpdateAcountInfo.getInstance().update(this, mHandler, uid);
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case UpdateAcountInfo.UPDATE_ACCOUNT:
				AccountBean account = (AccountBean) msg.obj;
				if (account != null) {
					use_editor.putString("username", account.username);
					use_editor.putString("phone", account.phone);
					use_editor.putString("email", account.email);
					use_editor.putString("password", account.password);
					use_editor.putString("image", account.image);
					use_editor.putString("historyimages", account.historyimages);
					use_editor.commit();
					setUserInfo();
					Bundle bundle = new Bundle();
					bundle.putBoolean("IsOk", true);
					Intent intent = new Intent();
					intent.putExtras(bundle);
					// RESULT_OK here is the platform value inherited from Activity; the result is
					// only set when the refresh returned an account.
					setResult(RESULT_OK, intent);
				}
				// Runs whether or not an account came back, so a close request is honoured even
				// when the refresh fails.
				if (isclose) {
					finish();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * The up arrow simply finishes; a result set by an earlier refresh is still delivered.
	 */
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
