/*
 * A phone-number login screen for the shop client, offering three ways in: phone plus password,
 * phone plus a one-time code sent by SMS, or an action-bar button that registers the device
 * anonymously. Network calls run on an AsyncTask or a plain Thread, and their results come back
 * through shared fields (Products, randbean) that main-thread callbacks or Handlers then read. A
 * successful login saves the account through saveUserMsg and moves on to the next screen.
 * Requesting a code also starts a Timer whose ticks drive a one-minute countdown on the code
 * button through a Handler.
 */
package com.dalrira.jingpai;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.dalrira.jingpai.bean.AccountBean;
import com.dalrira.jingpai.bean.RandBean;
import com.dalrira.jingpai.core.Constants;
import com.dalrira.jingpai.core.HttpManager;
import com.dalrira.jingpai.dialog.JDDialog;
import com.dalrira.jingpai.json.StringGetJson;
import com.dalrira.jingpai.update.Config;
import com.dalrira.jingpai.util.NetHelper;
import com.dalrira.jingpai.util.ShowWeiGuiDialog;
import com.dalrira.jingpai.util.Tools;
import com.tencent.android.tpush.XGPushConfig;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class LoginByCompleteInfoActivity extends Woqu4Activity implements View.OnClickListener {
	/*
	 * UI references.
	 */
	private EditText use_name_new, use_password_new;
	private Button submit_new, get_code_btn;
	private LinearLayout login_layout_1, login_layout_2;
	private Button button;
	/**
	 * Non-null while a password login is running; attemptLogin returns at once in that case, so
	 * repeated taps start no second request.
	 */
	private UserLoginTask mAuthTask = null;
	public ArrayList<NameValuePair> mparams = new ArrayList<NameValuePair>();
	private String deviceId;
	private String ua;
	private SharedPreferences sharedPreferences;
	/**
	 * Parsed server reply from the latest login or registration; it is written on a background
	 * thread and read later on the main thread in onPostExecute or mHandler.
	 */
	public AccountBean Products;
	private String pno = "";
	public ProgressDialog progressDialog;// 创建progressDialog
	/**
	 * Set to true once an SMS code has been sent, and forwarded in the result bundle so the next
	 * screen can tell a code login from a password login.
	 */
	private boolean isRandLogin = false;
	public String name;
	private RandBean randbean;
	private String mPhone;
	private String mPassword;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The action bar gets a custom view button labelled "注册"; its clicks go to this activity's
		// onClick, which starts device registration.
		View view = getLayoutInflater().inflate(  
                R.layout.menu_button_style, null); 
		button = (Button) view.findViewById(R.id.button);
		button.setOnClickListener(this);
		button.setText("注册");
		menu.add(Menu.NONE, 10, Menu.NONE, "系统消息")
        .setActionView(view) . setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS ); 
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The Up arrow goes back to LoginActivity and closes this screen, so it does not stay on
		// the back stack.
		case android.R.id.home:
			Intent intent = new Intent(LoginByCompleteInfoActivity.this,
					LoginActivity.class);
			startActivity(intent);
			finish();
			break;

		default:
			break;
		}
		return true;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setTitle("登陆");
		setContentView(R.layout.m_loginbycomplete_layout);

		
		use_name_new = (EditText) findViewById(R.id.use_name_new);
		use_password_new = (EditText) findViewById(R.id.use_password_new);
		submit_new = (Button) findViewById(R.id.submit_new);
		get_code_btn = (Button) findViewById(R.id.get_code);
		// Pre-fills the phone field when the caller passed a non-empty "phone" extra.
		if(getIntent().getStringExtra("phone")!=null&&!getIntent().getStringExtra("phone").equals("")&&getIntent().getStringExtra("phone").length()!=0)
		{
			this.use_name_new.setText(getIntent().getStringExtra("phone"));
		}
		get_code_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The phone number is checked (non-empty, then format) before any code request is
				// sent.
				if (use_name_new.getText().toString().equals("")) {
					use_name_new.requestFocus();
					use_name_new
							.setError(LoginByCompleteInfoActivity.this
									.getString(R.string.error_field_required));
				} else if (!Tools.TelNumMatch(use_name_new.getText().toString())) {
					use_name_new.requestFocus();
					use_name_new.setError("手机号格式不对");
				} else {
					new GetCodeTask().execute((Object) null);
				}
			}
		});
		// 初始化数据
		String[] str = Tools.getCodeForLogin(this);
		// Tools.getCodeForLogin returns device id, pno and ua at indexes 0, 1 and 2; these values
		// are sent with every password login.
		ua = str[2];
		pno = str[1];
		deviceId = str[0];
		// 事件添加
		submit_new.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				attemptLogin();
			}
		});

	}

	/**
	 * 获取手机号,Android Id,或模拟的手机id,ua,
	 */
	private void initWiyima() {
		// Sets the shared Constants.JP_URL from preferences, then picks deviceId from the SIM line
		// number, else ANDROID_ID, else the Wi-Fi IP followed by the stored UA. The ua field is
		// also replaced with the stored "UA" preference, or "" if none.
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		Constants.JP_URL = sharedPreferences.getString(Constants.Base_URL,
				"http://shop.example:9080/");
		String str = Constants.JP_URL + "UserInfo?act=login";
		ArrayList<NameValuePair> mparams = new ArrayList<NameValuePair>();

		ua = PreferenceManager.getDefaultSharedPreferences(this).getString(
				"UA", "");
		TelephonyManager tm = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		if (tm.getLine1Number() != null && !tm.getLine1Number().equals("")) {
			deviceId = tm.getLine1Number();
		} else {
			if (Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID) != null
					&& !Settings.Secure.getString(getContentResolver(),
							Settings.Secure.ANDROID_ID).equals("")) {
				deviceId = Settings.Secure.getString(getContentResolver(),
						Settings.Secure.ANDROID_ID);
			} else {
				WifiManager wifiManager = (WifiManager) this
						.getSystemService(Context.WIFI_SERVICE);
				WifiInfo wifiInfo = wifiManager.getConnectionInfo();
				int ipAddress = wifiInfo.getIpAddress();
				String ip = intToIp(ipAddress);
				deviceId = ip.toString() + ua.toString();
			}
		}

	}

	public String intToIp(int i) {
		return (i >> 24 & 0xFF) + "." + ((i >> 16) & 0xFF) + "." + ((i >> 8) & 0xFF)
				+ "." + (i & 0xFF);
	}

	@Override
	public void onClick(View v) {
		// Only the action-bar register button is wired to this listener; both form buttons use
		// their own anonymous listeners.
		registerOnclick();
	}

	/**
	 * 注册
	 */
	public void registerOnclick() {
		// Clears the stored history and activation phone entries and the history image before
		// registering.
		getEditor().putString("history_phone", "").putString("jihuo_phone", "")
				.putString("history_image", "").commit();
		progressDialog = ProgressDialog.show(this, null, "正在注册，请稍后....", true,
				true);// 显示progressDialog

		// The registration requests run on a worker thread; the result reaches the UI only through
		// mHandler message 101.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// 初始化数据
				initWiyima();
				String str = Constants.JP_URL + "UserInfo?act=login";
				ArrayList<NameValuePair> mparams = new ArrayList<NameValuePair>();
				mparams.add(new BasicNameValuePair("phoneid", deviceId));
				mparams.add(new BasicNameValuePair("ua", ua));
				mparams.add(new BasicNameValuePair("clienttype", "0"));
				mparams.add(new BasicNameValuePair("clientversion", Config
						.getVerName(LoginByCompleteInfoActivity.this)));
				mparams.add(new BasicNameValuePair("token", XGPushConfig
						.getToken(LoginByCompleteInfoActivity.this)));
				String strResult = new HttpManager(str,
						LoginByCompleteInfoActivity.this)
						.submitRequest(mparams);
				Products = new StringGetJson()
						.parseJsonforAccountFragment(strResult);
				// Message 101 is still sent when parsing fails, so the progress dialog is always
				// dismissed; with Products null the handler shows nothing else.
				if (Products == null) {
					mHandler.sendEmptyMessage(101);
					return;
				}
				// The returned uid is saved, then sent to UserProducts?act=firstauction; the reply
				// to that call is not read.
				String uid = Products.uid;
				getEditor().putString("uid", uid).commit();
				// 新用户默认助拍
				String newUserToOldstrUrl = Constants.JP_URL
						+ "UserProducts?act=firstauction";
				mparams.clear();
				mparams.add(new BasicNameValuePair("uid", uid));
				String result = new HttpManager(newUserToOldstrUrl,
						LoginByCompleteInfoActivity.this)
						.submitRequest(mparams);
				mHandler.sendEmptyMessage(101);
			}
		}).start();
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 101:
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				// A successful registration saves the user. Result type "6" opens the dialog built
				// by the local ShowWeiGuiDialog(); any other type opens PerfectUserInfoActivity
				// with isNew=true.
				if (Products != null && Products.loginResult) {
					saveUserMsg(Products);
					if (Products.loginResultType.equals("6")) {
						ShowWeiGuiDialog();
					} else {
						Intent intent = new Intent();
						intent.putExtra("isNew", true);
						intent.setClass(LoginByCompleteInfoActivity.this,
								PerfectUserInfoActivity.class);
						startActivity(intent);
						finish();
					}
				} else if (Products != null && Products.loginResult == false) {
					// loginResultType must be numeric text here, since Integer.parseInt throws
					// NumberFormatException otherwise. Types 3 and 7 hand the activity to the
					// ShowWeiGuiDialog utility class; other types show the server message.
					switch (Integer.parseInt(Products.loginResultType)) {
					case 3:
						ShowWeiGuiDialog
								.setActivity(LoginByCompleteInfoActivity.this);
						break;
					case 7:
						ShowWeiGuiDialog
								.setActivity(LoginByCompleteInfoActivity.this);
						break;
					default:
						Toast.makeText(LoginByCompleteInfoActivity.this,
								Products.loginResultMesg, Toast.LENGTH_SHORT)
								.show();
						break;
					}

				}
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Reads Products.uid, so it is only called after a reply has been parsed.
	 */
	private void ShowWeiGuiDialog() {
		final JDDialog JD = new JDDialog();
		JD.ShowWeiGuiDialog(this, Products.uid);

	}

	/**
	 * Attempts to sign in with the phone number and password in the login form.
	 * If there are form errors (invalid phone number, missing fields, etc.),
	 * the errors are presented and no actual login attempt is made.
	 */
	public void attemptLogin() {
		if (mAuthTask != null) {
			return;
		}

		// Reset errors.
		use_name_new.setError(null);
		use_password_new.setError(null);

		// Store values at the time of the login attempt.
		mPhone = this.use_name_new.getText().toString();
		mPassword = use_password_new.getText().toString();

		boolean cancel = false;
		View focusView = null;

		// Check for a valid password.
		if (TextUtils.isEmpty(mPassword)) {
			use_password_new.setError(getString(R.string.error_field_required));
			focusView = use_password_new;
			cancel = true;
		}

		// Check for a valid phone number.
		if (TextUtils.isEmpty(mPhone)) {
			use_name_new.setError(getString(R.string.error_field_required));
			focusView = use_name_new;
			cancel = true;
		} else if (!Tools.TelNumMatch(mPhone)) {
			use_name_new.setError("手机号格式不对");
			focusView = use_name_new;
			cancel = true;
		}

		if (cancel) {
			// There was an error; don't attempt login and focus the first
			// form field with an error.
			focusView.requestFocus();
		} else {
			// Kick off a background task to perform the user login attempt.
			if (!NetHelper.IsHaveInternet(this)) {
				Toast.makeText(this, "登录失败,请检查网络是否打开", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			mAuthTask = new UserLoginTask();
			mAuthTask.execute((Void) null);

		}
	}

	/**
	 * Represents an asynchronous login task used to authenticate
	 * the user.
	 */
	public class UserLoginTask extends AsyncTask<Void, Void, Boolean> {

		private String strResult;
		private String password;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is stored in the shared progressDialog field, which onPostExecute and
			// onCancelled dismiss.
			progressDialog = ProgressDialog.show(
					LoginByCompleteInfoActivity.this, null, "正在登录，请稍后....",
					true, true);// 显示progressDialog
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// The fields are re-read here, so any edits made after validation are what gets sent.
			name = use_name_new.getText().toString();
			password = use_password_new.getText().toString();

			String mystrUrl = Constants.JP_URL + "UserInfo?act=login";

			mparams = new ArrayList<NameValuePair>();
			mparams.add(new BasicNameValuePair("loginid", name));
			mparams.add(new BasicNameValuePair("pass", password));
			// deviceId, ua and pno come from onCreate's Tools.getCodeForLogin values.
			mparams.add(new BasicNameValuePair("phoneid", deviceId));
			mparams.add(new BasicNameValuePair("ua", ua));
			mparams.add(new BasicNameValuePair("pno", pno));
			mparams.add(new BasicNameValuePair("clienttype", "0"));
			mparams.add(new BasicNameValuePair("clientversion", Config
					.getVerName(LoginByCompleteInfoActivity.this)));
			mparams.add(new BasicNameValuePair("token", XGPushConfig
					.getToken(LoginByCompleteInfoActivity.this)));
			strResult = new HttpManager(mystrUrl,
					LoginByCompleteInfoActivity.this).submitRequest(mparams);
			Products = new StringGetJson()
					.parseJsonforAccountFragment(strResult);

			// Success requires both a parsed reply and a non-null pid; a reply without pid takes
			// the failure branch in onPostExecute.
			return Products == null || Products.pid == null ? false : true;
		}

		@Override
		protected void onPostExecute(final Boolean success) {
			// Cleared first so a later tap can start a new attempt whatever the outcome.
			mAuthTask = null;
			progressDialog.dismiss();// 取消progressDialog
			if (success) {
				if (Products.loginResultType.equals("6")) {
					ShowWeiGuiDialog();
				} else {
					saveUserMsg(Products);

					Intent intent = new Intent();
					// Role "g" goes to PerfectUserInfoActivity to complete the profile. Other
					// roles go to DrawerLayoutActivity, and the uid and login flags are also
					// returned to the caller through setResult.
					if (Products.role.equals("g")) {
						intent.setClass(LoginByCompleteInfoActivity.this,
								PerfectUserInfoActivity.class);
					} else {
						Bundle bundle = new Bundle();
						bundle.putString("uid", Products.uid);
						bundle.putBoolean("IsOk", success);
						bundle.putBoolean("isRandLogin", isRandLogin);
						intent.setClass(LoginByCompleteInfoActivity.this,
								DrawerLayoutActivity.class);
						intent.putExtras(bundle);
						setResult(RESULT_OK, intent);
					}
					// The caller's intent_num (default -1) may open one extra screen first; the
					// main intent below is started after it either way.
					switch (getIntent().getIntExtra("intent_num", -1)) {
					// 留言
					case 0:
						Intent message_intent = new Intent(
								LoginByCompleteInfoActivity.this,
								MessageFragment.class);
						startActivity(message_intent);
						break;
					// 喜欢的宝贝
					case 1:
						Intent like_intent = new Intent(
								LoginByCompleteInfoActivity.this,
								LikeShopActivity.class);
						startActivity(like_intent);
						break;
					// vip充值
					case 2:
						Intent vip_chongzhi_intent = new Intent(
								LoginByCompleteInfoActivity.this,
								QuickCZActivity.class);
						startActivity(vip_chongzhi_intent);
						break;
					// 获得宝贝
					case 3:
						Intent getshop_intent = new Intent(
								LoginByCompleteInfoActivity.this,
								ShopOfGetActivity.class);
						startActivity(getshop_intent);
						break;
					// 助拍手
					case 4:
						Intent helper_intent = new Intent(
								LoginByCompleteInfoActivity.this,
								OfferHelperActivity.class);
						startActivity(helper_intent);
						break;
					// 推荐列表
					case 5:
						Intent suggest_intent = new Intent(
								LoginByCompleteInfoActivity.this,
								SuggestActivity.class);
						startActivity(suggest_intent);
						break;
					default:
						break;
					}
					

					// 隐藏软键盘
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(
							use_password_new.getWindowToken(), 0);
					// The target screen is started and this one finished only on the success path
					// that does not show the violation dialog.
					startActivity(intent);
					finish();
				}
			} else {
				// A null reply means no parsable answer arrived, which is reported as a network
				// problem.
				if (Products == null) {
					Toast.makeText(LoginByCompleteInfoActivity.this,
							"登录失败,请检查网络是否打开", Toast.LENGTH_SHORT).show();
					return;
				}
				// Types 1 and 2 show the server message on the password field, types 3 and 7 use
				// the ShowWeiGuiDialog class, and anything else becomes a toast.
				switch (Integer.parseInt(Products.loginResultType)) {
				case 1:
					use_password_new.setError(Products.loginResultMesg);
					use_password_new.requestFocus();
					break;
				case 3:
					ShowWeiGuiDialog.setActivity(LoginByCompleteInfoActivity.this);
					break;
				case 7:
					ShowWeiGuiDialog
							.setActivity(LoginByCompleteInfoActivity.this);
					break;
				case 2:
					use_password_new.setError(Products.loginResultMesg);
					use_password_new.requestFocus();
					break;
				default:
					Toast.makeText(LoginByCompleteInfoActivity.this,
							Products.loginResultMesg, Toast.LENGTH_SHORT)
							.show();
					break;
				}

			}
		}

		@Override
		protected void onCancelled() {
			// Mirrors onPostExecute's cleanup so a cancelled login neither blocks retries nor
			// leaves the dialog open.
			mAuthTask = null;
			progressDialog.dismiss();
		}

	}

	/**
	 * Asks the server to send a one-time code to the phone in the name field. On success it starts
	 * the countdown and turns the password field into a code field.
	 */
	public class GetCodeTask extends AsyncTask<Object, Void, Void> {

		private String strResult;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = ProgressDialog.show(
					LoginByCompleteInfoActivity.this, null, "正在发送，请稍后....",
					true, true);// 显示progressDialog
		}

		@Override
		protected Void doInBackground(Object... arg0) {
			name = use_name_new.getText().toString();
			// The phone number and rt=1 travel in the query string, and the POST body list is
			// empty.
			String mystrUrl = Constants.JP_URL + "UserInfo?act=randcode" + "&phone="
					+ name + "&rt=1";

			strResult = new HttpManager(mystrUrl,
					LoginByCompleteInfoActivity.this)
					.submitRequest(new ArrayList<NameValuePair>());
			// Stored in the activity field so onPostExecute can read it on the main thread.
			randbean = new StringGetJson().parseJsonforRand(strResult);

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			progressDialog.dismiss();
			if (randbean != null) {
				if (randbean.resultFlag == true) {
					// Resets the countdown, then posts message 0 to handler at once and every 1000
					// ms after that.
					second=60;
					timerTask = new TimerTask() {
						@Override
						public void run() {

							Message msg = new Message();
							msg.what = 0;
							handler.sendMessage(msg);

						}
					};
					timer = new Timer();
					timer.schedule(timerTask, 0, 1000);
					use_password_new.clearFocus();
					// The same password field now takes the code, and attemptLogin sends it as
					// "pass".
					use_password_new.setHint("请输入临时密码");
					isRandLogin = true;
					// 显示软键盘
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(use_password_new,
							InputMethodManager.SHOW_FORCED);
					imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
							InputMethodManager.HIDE_IMPLICIT_ONLY);
					Toast.makeText(LoginByCompleteInfoActivity.this, "验证码已发至您的手机",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(LoginByCompleteInfoActivity.this,
							randbean.resultMsg, Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(LoginByCompleteInfoActivity.this, "没有获取到数据,请重试",
						Toast.LENGTH_LONG).show();
			}

		}

	}
	
	
	Timer timer;
	TimerTask timerTask;
	static int minute = 0;
	/**
	 * Static, so the value is shared by every instance of this activity.
	 */
	static int second = 60;
	// 每秒刷新一次获取验证码按钮的倒计时
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				int softInInputMode = getWindow().getAttributes().softInputMode;
			} else {

				if (second == 0) {
					get_code_btn.setEnabled(true);
					get_code_btn.setText("重新获取");
					if (timer != null) {
						timer.cancel();
						timer = null;
					}
					if (timerTask != null) {
						timerTask = null;
					}

				} else {
					--second;
					if (second > 0) {
						get_code_btn
								.setText(Html
										.fromHtml("临时密码已发至您的手机<font color=\"red\">("
												+ second + ")</font>"));
						get_code_btn.setEnabled(false);
					}
				}

			}
		}
	};

	@Override
	protected void onDestroy() {
		// Stops the timer and drops queued ticks so the handler does not update views after the
		// activity is gone.
		super.onDestroy();
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		handler.removeMessages(0);
	}

}
