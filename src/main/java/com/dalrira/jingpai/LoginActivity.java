/*
 * Runs a phone-number login screen. The user either types a phone number and password, or asks the
 * server to text a temporary password and types that instead; the form is checked locally, then
 * UserLoginTask posts the credentials to the login endpoint. Two shortcut paths, a device-only
 * login and a quick trial registration, run on plain threads and report back through mhandler with
 * message codes 0 and 101. Every path parses the reply into the shared Products field and, on
 * success, saves it with saveUserMsg before opening the next screen. A Timer posting to handler
 * once a second drives the 60-second resend countdown on the code button.
 */
package com.dalrira.jingpai;

import android.annotation.SuppressLint;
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
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.dalrira.jingpai.bean.AccountBean;
import com.dalrira.jingpai.bean.RandBean;
import com.dalrira.jingpai.bean.ResultBean;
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
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.FinalBitmap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 登录注册界面
 * 
 */
@SuppressLint({ "ShowToast", "HandlerLeak" })
public class LoginActivity extends Woqu4Activity implements View.OnClickListener {
	// 控件
	private TextView use_name;
	private EditText use_password;
	private Button button, submit;
	// Hides Activity.RESULT_OK, which is -1; the setResult calls in this class pass 1, so a caller
	// comparing result codes must use this constant.
	public static final int RESULT_OK = 1;
	// Holds the last parsed login reply. Background threads and tasks write it, and mhandler and
	// UserLoginTask.onPostExecute read it afterwards, so each request overwrites the previous
	// result.
	private AccountBean Products;
	private ResultBean resultBean;
	// ua, pno and wiyima are filled from Tools.getCodeForLogin in onCreate; initWiyima recomputes
	// ua and wiyima before a trial registration.
	private String ua;
	private String wiyima;
	// Non-null while a credential login is running; attemptLogin uses it to refuse a second
	// concurrent attempt, and it is cleared when the task finishes or is cancelled.
	private UserLoginTask mAuthTask = null;
	private ProgressDialog progressDialog;
	private FinalBitmap fb;
	private String name;
	private List<NameValuePair> mparams;

	private EditText use_name_new, use_password_new;
	private Button submit_new;
	private RandBean randbean;
	private RelativeLayout new_login;
	private LinearLayout login_layout_1;
	private LinearLayout login_layout_2;
	private ImageView delet_phone, delet_password, image_head;
	private Button get_code_btn;
	private String pno = "";
	// Becomes true once a temporary password has been sent, and is forwarded as "isRandLogin" to
	// the next screen after a successful login.
	private boolean isRandLogin = false;
	Timer timer;
	TimerTask timerTask;
	// Static, so every instance shares the countdown value; second is the number of seconds left
	// on the resend button.
	static int minute = 0, second = 60;
	private SharedPreferences sharedPreferences;
	// Runs each countdown tick on the main thread. Starting from 60, each tick lowers second by
	// one and shows it, so the label reads 59 down to 1; the tick that lowers it to 0 leaves the
	// label unchanged, and the next tick re-enables the button and stops the timer, about 60
	// seconds after the code was sent.
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				int softInputMode = getWindow().getAttributes().softInputMode;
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
					second = second - 1;
					if (second > 0) {
						get_code_btn.setText(Html.fromHtml("临时密码已发至您的手机"
								+ "<font color=\"red\">(" + second + ")</font>"));
						get_code_btn.setEnabled(false);
					}
				}
			}
		}
	};
	// 登录或注册请求完成后的回调处理
	Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				if (Products != null && Products.loginResult) {
					saveUserMsg(Products);// 将用户信息保存到设置文件中
					// A result type of "6" still counts as a successful login, but it shows the
					// violation dialog for Products.uid instead of leaving this screen.
					if (Products.loginResultType.equals("6")) {
						ShowWeiGuiDialog();
					} else {
						saveUserMsg(Products);// 将用户信息保存到设置文件中
						Bundle bundle = new Bundle();
						bundle.putString("uid", Products.uid);
						bundle.putBoolean("IsOk", true);
						Intent data = new Intent();
						data.setClass(LoginActivity.this,
								DrawerLayoutActivity.class);
						data.putExtras(bundle);
						setResult(RESULT_OK, data);
						startActivity(data);
						finish();
					}
				} else if (Products != null && !Products.loginResult) {
					// loginResultType must be numeric text here, or parseInt throws on the main
					// thread; types 3 and 7 hand this activity to ShowWeiGuiDialog, and any other
					// type shows the server's message.
					switch (Integer.parseInt(Products.loginResultType)) {
					case 3:
						ShowWeiGuiDialog.setActivity(LoginActivity.this);
						break;
					case 7:
						ShowWeiGuiDialog.setActivity(LoginActivity.this);
						break;
					default:
						Toast.makeText(LoginActivity.this,
								Products.loginResultMesg, Toast.LENGTH_SHORT)
								.show();
						break;
					}
				}
				progressDialog.dismiss();
				break;

			// Trial registration result: role "g" sends the new account to the profile-completion
			// screen, and any other role opens the drawer screen with isNew set.
			case 101:
				if (Products != null && Products.loginResult) {
					saveUserMsg(Products);// 将用户信息保存到设置文件中
					if (Products.loginResultType.equals("6")) {
						ShowWeiGuiDialog();
					}else{
						if (Products.role.equals("g")) {
							startActivity(new Intent(LoginActivity.this,
									PerfectUserInfoActivity.class));
							finish();
						}else{
							Intent intent = new Intent();
							intent.putExtra("isNew", true);
							intent.setClass(LoginActivity.this,
									DrawerLayoutActivity.class);
							startActivity(intent);
							finish();
						}
					}
				} else if (Products != null && !Products.loginResult) {
					switch (Integer.parseInt(Products.loginResultType)) {
					case 3:
						ShowWeiGuiDialog.setActivity(LoginActivity.this);
						break;
					case 7:
						ShowWeiGuiDialog.setActivity(LoginActivity.this);
						break;
					default:
						Toast.makeText(LoginActivity.this,
								Products.loginResultMesg, Toast.LENGTH_SHORT)
								.show();
						break;
					}
				}
				progressDialog.dismiss();
				break;

			}
		}
	};

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		View actionView = this.getLayoutInflater().inflate(
				R.layout.menu_button_style, null);
		button = (Button) actionView.findViewById(R.id.button);
		button.setOnClickListener(this);
		button.setText("切换帐号");
		menu.add(0, 10, 0, "系统消息").setActionView(actionView)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getSupportActionBar().setTitle("登陆");
		setContentView(R.layout.m_login_activity_new);

		// 获取配置信息
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(LoginActivity.this);
		// Reloads the server base address from default preferences, under the key
		// Constants.Base_URL, into the static Constants.JP_URL that every request URL below is
		// built from.
		Constants.JP_URL = sharedPreferences
				.getString(Constants.Base_URL, "http://shop.example:9080/");
		mparams = new ArrayList<NameValuePair>();
		// 初始化UA，设备标识
		 String code[] = Tools.getCodeForLogin(this);
		 ua=code[2];
		 pno=code[1];
		 wiyima=code[0];
		 image_head = (ImageView) findViewById(R.id.logo);
		login_layout_1 = (LinearLayout) findViewById(R.id.login_layout_1);
		login_layout_2 = (LinearLayout) findViewById(R.id.login_layout_2);
		use_name = (TextView) findViewById(R.id.user_name);
		use_name_new = (EditText) findViewById(R.id.use_name_new);
		
		use_name.setInputType(InputType.TYPE_CLASS_NUMBER);

		fb = FinalBitmap.create(this);
		use_password = (EditText) findViewById(R.id.use_password);

		use_password_new = (EditText) findViewById(R.id.use_password_new);

		delet_phone = (ImageView) findViewById(R.id.delet_phone_2);
		delet_password = (ImageView) findViewById(R.id.delet_password_2);
		delet_phone.setOnClickListener(this);
		delet_password.setOnClickListener(this);

		submit = (Button) findViewById(R.id.submit);
		submit_new = (Button) findViewById(R.id.submit_new);
		new_login = (RelativeLayout) findViewById(R.id.new_login);
		get_code_btn = (Button) findViewById(R.id.get_code);
		submit.setOnClickListener(this);
		submit_new.setOnClickListener(this);
		new_login.setOnClickListener(this);
		submit.setEnabled(true);
		get_code_btn.setOnClickListener(this);
		/**
		 * 键盘键按下监听
		 */
		use_password.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				attemptLogin();
				return true;
			}
		});
		if (!use_name.getText().toString().equals("")) {
			delet_phone.setVisibility(View.VISIBLE);
		}

		use_name.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				return false;
			}
		});

		use_password.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				return false;
			}
		});

	}

	// Fills the phone field and avatar each time the screen returns. A "phone_num" extra wins and
	// is stored as history_phone; otherwise the saved history phone and image are shown. When a
	// history image exists, the first block's inner check repeats the outer one, so it always
	// takes the history-image branch.
	protected void onResume() {
		super.onResume();
		String image_url = getIntent().getStringExtra("image_url");
		if (woquSharePreferences.getHistory_image().length() != 0) {
			use_name.setText(woquSharePreferences.getUsername());
			if (woquSharePreferences.getHistory_image().length() != 0) {
				fb.display(image_head, woquSharePreferences.getHistory_image());
			} else {
				fb.display(image_head, woquSharePreferences.getImage());
			}
		}
		if (getIntent().getStringExtra("phone_num") != null) {
			use_name.setText(getIntent().getStringExtra("phone_num"));
			fb.display(image_head, image_url);
			getEditor().putString("history_phone",
					use_name.getText().toString()).commit();
		} else {
			use_name.setText(woquSharePreferences.getHistory_phone());
			fb.display(image_head, woquSharePreferences.getHistory_image());
		}
	}

	

	// 快速试用
	public void registerOnclick(View v) {
		 // Clears the remembered phone numbers and image so the trial account does not inherit the
		 // previous user's login details.
		 getEditor().putString("history_phone", "").putString("jihuo_phone", "")
		 		.putString("history_image", "").commit();
		progressDialog = ProgressDialog.show(LoginActivity.this, null,
				"正在注册，请稍后....", true, true);
		// Network work runs on a plain thread and reports to mhandler with code 101. That message
		// is sent even when parsing yields null Products, so the dialog is always dismissed.
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Recomputes ua and wiyima and reloads the base URL before the request; the
				// request sends no loginid or password, only the device identifiers, client type
				// 0, app version and push token.
				initWiyima();
				String mystrUrl = Constants.JP_URL + "UserInfo?act=login";
				ArrayList<NameValuePair> mparams = new ArrayList<NameValuePair>();
				mparams.add(new BasicNameValuePair("phoneid", wiyima));
				mparams.add(new BasicNameValuePair("ua", ua));
				mparams.add(new BasicNameValuePair("clienttype", "0"));
				mparams.add(new BasicNameValuePair("clientversion",
						Config.getVerName(LoginActivity.this)));
				mparams.add(new BasicNameValuePair("token",
						XGPushConfig.getToken(LoginActivity.this)));
				HttpManager mHttpManager = new HttpManager(mystrUrl,
						LoginActivity.this);
				String strResult = mHttpManager.submitRequest(mparams);
				StringGetJson json = new StringGetJson();
				Products = json.parseJsonforAccountFragment(strResult);
				String newUserToOldstrUrl = Constants.JP_URL
						+ "UserProducts?act=firstauction";
				// After a successful parse, a second request to the firstauction action is sent
				// with the new uid; its reply is ignored.
				if (Products != null) {
					mparams.clear();
					mparams.add(new BasicNameValuePair("uid", Products.getUid()));
					new HttpManager(newUserToOldstrUrl, LoginActivity.this)
							.submitRequest(mparams);
				}
				mhandler.sendEmptyMessage(101);
			}
		}).start();
	}

	public String intToIp(int i) {
		return (i >> 24 & 0xFF) + "." + ((i >> 16) & 0xFF) + "." + ((i >> 8) & 0xFF)
				+ "." + (i & 0xFF);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.submit:
			attemptLogin();
			break;
		// Validates the phone number locally before asking the server to send a temporary
		// password; an empty or badly formatted number sets an error on the field and stops here.
		case R.id.get_code:
			if (use_name.getText().toString().equals("")) {
				use_name.requestFocus();
				use_name.setError(getString(R.string.error_field_required));
				return;
			} else if (!Tools.TelNumMatch(use_name.getText().toString())) {
				use_name.requestFocus();
				use_name.setError("手机号格式不对");
				return;
			}
			new GetCodeTask().execute(new Object[] { null });

			break;
		case R.id.delet_phone_2:
			use_name.setText("");
			use_name.requestFocus();
			break;
		case R.id.delet_password_2:
			use_password.setText("");
			use_password.requestFocus();
			break;
		// Device-only login: it posts the same identifier fields as a trial registration, without
		// credentials, and reports to mhandler with code 0.
		case R.id.new_login:
			progressDialog = ProgressDialog.show(LoginActivity.this, null,
					"正在登录，请稍后....", true, true);
			new Thread(new Runnable() {

				@Override
				public void run() {
					String mystrUrl = Constants.JP_URL + "UserInfo?act=login";
					mparams = new ArrayList<NameValuePair>();
					mparams.add(new BasicNameValuePair("phoneid", wiyima));
					mparams.add(new BasicNameValuePair("ua", ua));
					mparams.add(new BasicNameValuePair("clienttype", "0"));
					mparams.add(new BasicNameValuePair("clientversion",
							Config.getVerName(LoginActivity.this)));
					mparams.add(new BasicNameValuePair("token", XGPushConfig
							.getToken(LoginActivity.this)));
					HttpManager mHttpManager = new HttpManager(mystrUrl,
							LoginActivity.this);
					String strResult = mHttpManager.submitRequest(mparams);
					StringGetJson json = new StringGetJson();
					Products = json.parseJsonforAccountFragment(strResult);
					mhandler.sendEmptyMessage(0);
				}
			}).start();
			break;

		case R.id.submit_new:
			attemptLogin();
			break;
		// The action-bar button set up in onCreateOptionsMenu finishes this screen before opening
		// the complete-info login screen.
		case R.id.button:
			finish();
			startActivity(new Intent(this, LoginByCompleteInfoActivity.class));
			break;
		default:
			break;
		}
	}

	// Asks the server to text a temporary password to the number in use_name, then starts the
	// countdown on success. The phone number is appended to the query string, and the parameter
	// list is empty.
	public class GetCodeTask extends AsyncTask<Object, Void, Void> {
		private String strResult;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = ProgressDialog.show(LoginActivity.this, null,
					"正在发送，请稍后....", true, true);
		}

		@Override
		protected Void doInBackground(Object... params) {
			name = use_name.getText().toString();
			String mystrUrl = Constants.JP_URL
					+ "UserInfo?act=randcode" + "&phone=" + name + "&rt=1";
			HttpManager mHttpManager = new HttpManager(mystrUrl,
					LoginActivity.this);
			strResult = mHttpManager.submitRequest(new ArrayList<NameValuePair>());
			// 调用JSON解析类解析JSON
			StringGetJson json = new StringGetJson();
			randbean = json.parseJsonforRand(strResult);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			progressDialog.dismiss();
			// A null randbean means the reply could not be parsed; resultFlag false shows the
			// server's own message instead.
			if (randbean != null) {
				if (randbean.resultFlag) {
					// 开始倒计时
					second = 60;
					timerTask = new TimerTask() {

						@Override
						public void run() {
							Message message = new Message();
							message.what = 0;
							handler.sendMessage(message);
						}
					};
					timer = new Timer();
					timer.schedule(timerTask, 0, 1 * 1000);
					use_password.clearFocus();
					use_password.setHint("请输入临时密码");
					isRandLogin = true;
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					// Forces the soft keyboard up on the password field so the temporary password
					// can be typed right away.
					imm.showSoftInput(use_password, InputMethodManager.SHOW_FORCED);
					imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
							InputMethodManager.HIDE_IMPLICIT_ONLY);
					Toast.makeText(LoginActivity.this, "验证码已发至您的手机",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(LoginActivity.this, randbean.resultMsg,
							Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(LoginActivity.this, "没有获取到数据,请重试",
						Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Represents an asynchronous login/registration task used to authenticate
	 * the user.
	 */
	public class UserLoginTask extends AsyncTask<Void, Void, Boolean> {
		private String strResult;
		private String password;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = ProgressDialog.show(LoginActivity.this, null,
					"正在登录，请稍后....", true, true);
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// currentlayout is initialized to 1 and not reassigned in this class, so the first
			// pair of fields is the one read.
			if (currentlayout == 1) {
				name = use_name.getText().toString();
				password = use_password.getText().toString();
			} else {
				name = use_name_new.getText().toString();
				password = use_password_new.getText().toString();
			}
			String mystrUrl = Constants.JP_URL + "UserInfo?act=login";
			mparams = new ArrayList<NameValuePair>();
			mparams.add(new BasicNameValuePair("loginid", name));
			mparams.add(new BasicNameValuePair("pass", password));
			mparams.add(new BasicNameValuePair("phoneid", wiyima));
			mparams.add(new BasicNameValuePair("ua", ua));
			mparams.add(new BasicNameValuePair("pno", pno));
			mparams.add(new BasicNameValuePair("clienttype", "0"));
			mparams.add(new BasicNameValuePair("clientversion",
					Config.getVerName(LoginActivity.this)));
			mparams.add(new BasicNameValuePair("token", XGPushConfig
					.getToken(LoginActivity.this)));
			HttpManager mHttpManager = new HttpManager(mystrUrl,
					LoginActivity.this);
			strResult = mHttpManager.submitRequest(mparams);
			StringGetJson json = new StringGetJson();
			Products = json.parseJsonforAccountFragment(strResult);
			// Success requires a parsed reply with a non-null pid; a parsed reply without pid
			// falls through to the error handling in onPostExecute.
			return Products != null && Products.pid != null;
		}

		@Override
		protected void onPostExecute(final Boolean success) {
			// Clearing mAuthTask first re-enables attemptLogin for a later try, whatever the
			// outcome.
			mAuthTask = null;
			progressDialog.dismiss();
			if (success) {
				saveUserMsg(Products);// 将用户信息保存到设置文件中
				if (Products.loginResultType.equals("6")) {
					ShowWeiGuiDialog();
				} else {
					Bundle bundle = new Bundle();
					bundle.putString("uid", Products.uid);
					bundle.putBoolean("IsOk", success);
					bundle.putBoolean("isRandLogin", isRandLogin);
					Intent data = new Intent();
					data.setClass(LoginActivity.this,
							DrawerLayoutActivity.class);
					data.putExtras(bundle);
					setResult(RESULT_OK, data);
					Intent intent_show =null;
					// The caller's "intent_num" extra (0 to 5) opens one extra target screen; the
					// drawer screen is still started afterwards, so the extra screen is launched
					// first. A missing extra (-1) or any other value opens only the drawer.
					switch (getIntent().getIntExtra("intent_num", -1)) {
					case 0:
						intent_show =new Intent(LoginActivity.this, MessageFragment.class);
						startActivity(intent_show);
						break;
					case 1:
						intent_show = new Intent(LoginActivity.this, LikeShopActivity.class);
						startActivity(intent_show);
						break;
					case 2:
						intent_show =new Intent(LoginActivity.this, QuickCZActivity.class);
						startActivity(intent_show);
						break;
					case 3:
						intent_show = new Intent(LoginActivity.this, ShopOfGetActivity.class);
						startActivity(intent_show);
						break;
					case 4:
						intent_show =new Intent(LoginActivity.this,
								OfferHelperActivity.class);
						startActivity(intent_show);
						break;
					case 5:
						intent_show = new Intent(LoginActivity.this, SuggestActivity.class);
						startActivity(intent_show);
						break;

					default:
						break;
					}

					InputMethodManager manager = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));
					manager.hideSoftInputFromWindow(use_password.getWindowToken(),
							0);
					startActivity(data);
					finish();
				}
			} else if (Products != null) {
				// Result types 1 and 2 are shown as an error on the password field; types 3 and 7
				// go to ShowWeiGuiDialog; anything else is shown as a toast.
				switch (Integer.parseInt(Products.loginResultType)) {
				case 1:
				case 2:
					use_password.setError(Products.loginResultMesg);
					use_password.requestFocus();
					break;
				case 3:
					ShowWeiGuiDialog.setActivity(LoginActivity.this);
					break;
				case 7:
					ShowWeiGuiDialog.setActivity(LoginActivity.this);
					break;
				default:
					Toast.makeText(LoginActivity.this,
							Products.loginResultMesg, Toast.LENGTH_SHORT)
							.show();
					break;
				}
			}
		}

		@Override
		protected void onCancelled() {
			mAuthTask = null;
			progressDialog.dismiss();
		}
	}

	private String mPhone, mPassword;

	/**
	 * Attempts to sign in or register the account specified by the login form.
	 * If there are form errors (invalid phone number, missing fields, etc.), the
	 * errors are presented and no actual login attempt is made.
	 */
	public void attemptLogin() {
		// Returns at once while a login task is running, so repeated taps or editor actions start
		// only one request.
		if (mAuthTask != null) {
			return;
		}

		// Reset errors.
		use_name.setError(null);
		use_password.setError(null);

		// Store values at the time of the login attempt.
		if (currentlayout == 1) {
			mPhone = use_name.getText().toString();
			mPassword = use_password.getText().toString();
		} else {
			mPhone = use_name_new.getText().toString();
			mPassword = use_password_new.getText().toString();
		}

		boolean cancel = false;
		View focusView = null;

		// Check for a valid password.
		if (TextUtils.isEmpty(mPassword)) {
			use_password.setError(getString(R.string.error_field_required));
			focusView = use_password;
			cancel = true;
		}

		// Check for a valid phone address.
		if (TextUtils.isEmpty(mPhone)) {
			if (currentlayout == 1) {
				use_name.setError(getString(R.string.error_field_required));
			} else {
				use_name_new.setError(getString(R.string.error_field_required));
			}
			focusView = use_name;
			cancel = true;

		} else if (!Tools.TelNumMatch(mPhone)) {
			// 手机格式判断
			if (currentlayout == 1) {
				use_name.setError("手机号格式不对");
				focusView = use_name;
			} else {
				use_name_new.setError("手机号格式不对");
				focusView = use_name_new;
			}
			cancel = true;

		}

		if (cancel) {
			// There was an error; don't attempt login and focus the first
			// form field with an error.
			focusView.requestFocus();
		} else {
			// 检查网络是否打开
			if (!NetHelper.IsHaveInternet(LoginActivity.this)) {
				Toast.makeText(LoginActivity.this, "登录失败,请检查网络是否打开",
						Toast.LENGTH_SHORT).show();
				return;
			}
			// Kick off a background task to perform the user login attempt.
			mAuthTask = new UserLoginTask();
			mAuthTask.execute((Void) null);
		}
	}

	private int currentlayout = 1;

	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return false;
	}

	@Override
	protected void onDestroy() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (timerTask != null) {
			timerTask = null;
		}
		minute = -1;
		second = -1;
		super.onDestroy();
	}

	// Opens the violation dialog for the uid of the last parsed reply, so Products must be
	// non-null here.
	private void ShowWeiGuiDialog() {
		// 违规Dialog
		new JDDialog().ShowWeiGuiDialog(this, Products.uid);
	}

	/**
	 * 初始化UA，设备标识
	 */
	private void initWiyima() {
		sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(LoginActivity.this);
		Constants.JP_URL = sharedPreferences
				.getString(Constants.Base_URL, "http://shop.example:9080/");

		String mystrUrl = Constants.JP_URL + "UserInfo?act=login";
		List<NameValuePair> mparams = new ArrayList<NameValuePair>();
		ua = PreferenceManager.getDefaultSharedPreferences(LoginActivity.this)
				.getString("UA", "");
		TelephonyManager tm = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		if (tm.getLine1Number() != null && !tm.getLine1Number().equals("")) {
			wiyima = tm.getLine1Number();
		} else {
			if (Settings.Secure.getString(getContentResolver(), "android_id") != null
					&& !Settings.Secure.getString(getContentResolver(),
							"android_id").equals("")) {
				wiyima = Settings.Secure.getString(getContentResolver(),
						"android_id");
			} else {
				WifiManager wifi = (WifiManager) getSystemService(DrawerLayoutActivity.WIFI_SERVICE);
				WifiInfo info = wifi.getConnectionInfo();
				int ipAddress = info.getIpAddress();
				String ip = intToIp(ipAddress);
				wiyima = ip + ua;
			}
		}
	}

	@Override
	public void onBackPressed() {
		finish();
		ExitApplication.getInstance().exit();
	}

}
