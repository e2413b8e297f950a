/*
 * Drives phone activation and password setup for the signed-in user, with all server calls going
 * to the base URL in Constants.JP_URL. Tapping the activate button checks the number with
 * UniqueCheck, then requests an SMS code, starts a countdown and shows the code row. The code is
 * then sent to act=phone, and success unlocks the password row. Submitting the password posts
 * act=quickbasic and opens DrawerLayoutActivity. Worker threads and AsyncTasks store parsed
 * replies in shared RandBean fields and then post a message code to mHandler. That handler reads
 * those fields on the main thread, so each bean must be written before its message is sent.
 */
package com.dalrira.jingpai;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.baidu.mobstat.StatService;
import com.dalrira.jingpai.bean.RandBean;
import com.dalrira.jingpai.core.Constants;
import com.dalrira.jingpai.core.HttpManager;
import com.dalrira.jingpai.json.StringGetJson;
import com.dalrira.jingpai.service.SMSCodeBroadcast;
import com.dalrira.jingpai.util.Tools;
import com.dalrira.jingpai.view.ToastShow;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PerfectUserInfoActivity extends SherlockActivity implements
		View.OnClickListener {

	/**
	 * Set when a submit passes validation, and cleared again in onPostExecute or onCancelled.
	 */
	private UserSaveTask mAuthTask = null;
	private String mPhone;
	private String mPassword;
	private EditText use_phone;
	private EditText use_password;
	private EditText yzsb;
	private LayoutInflater inflater;
	private Button sendrand;
	private TextView send;
	private Button submit;
	private String phone;
	private SharedPreferences use_info_pre;
	private SharedPreferences.Editor editor;
	private RelativeLayout yzlayout;
	private String mphone;
	private ProgressDialog progressDialog;
	private String mlevel;
	/**
	 * Sent as the form body by every request. UniqueCheck and the code requests send whatever list
	 * is current, while yzOperation and the save task replace it with a fresh list on their worker
	 * threads.
	 */
	private List<NameValuePair> mparams;// 这个是公共的集合
	private CheckBox check_mianzhe;
	private TextView check_mianzhe_title;
	private Button goto_jihuo;
	private RelativeLayout yanzhengma_view;
	private TextView time;
	Timer timer;
	static int minute = 0;
	/**
	 * Static, so its value is shared by every instance. It holds the seconds left on the code
	 * countdown, and the code tasks reset it to 10 or 60 before scheduling the timer.
	 */
	static int second = 10;// 这是倒计时请修改时间
	TimerTask timerTask;
	private String uid;
	/**
	 * randbean holds the code-request reply, phoneResultBean the UniqueCheck reply, and
	 * edit_ok_bean is reused for both the activation reply (message 9) and the save reply (message
	 * 0).
	 */
	private RandBean randbean, edit_ok_bean, phoneResultBean;
	private ToastShow toastShow;
	private SMSCodeBroadcast mReceiver;
	private SmoothProgressBar smoothProgressBar;
	private String jihuo_phone;
	private View layout;
	private AlertDialog dialog;
	private TextView phoneNum;

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home arrow goes through onBackPressed, which opens DrawerLayoutActivity instead of
		// simply returning.
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);// 显示返回那个小箭头
		getSupportActionBar().setLogo(R.drawable.white_logo_fuck);
		getSupportActionBar().setTitle("激活手机");
		setContentView(R.layout.m_perfect_userinfo_new_activity);
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(PerfectUserInfoActivity.this);
		// Copies the stored base URL into the static field, so every request URL built below
		// starts with it, with the default as fallback.
		Constants.JP_URL = sharedPreferences.getString(Constants.Base_URL,
				"http://shop.example:9080/");
		mparams = new ArrayList<NameValuePair>();
		toastShow = new ToastShow(PerfectUserInfoActivity.this);
		yzsb = (EditText) findViewById(R.id.yzsb);
		inflater = getLayoutInflater();
		smoothProgressBar = (SmoothProgressBar) findViewById(R.id.smoothProgressBar);
		sendrand = (Button) findViewById(R.id.sendrand);
		sendrand.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.selector_gray_big));
		sendrand.setVisibility(View.GONE);
		phoneNum = (TextView) findViewById(R.id.phoneNum);
		sendrand.setOnClickListener(this);
		// The "user_msg" preferences supply uid, phone, level and jihuo_phone here, and the save
		// methods write back through the single shared editor.
		use_info_pre = getSharedPreferences("user_msg", Context.MODE_PRIVATE);
		editor = use_info_pre.edit();
		uid = use_info_pre.getString("uid", "");// 得到uid
		mphone = use_info_pre.getString("phone", "");
		mlevel = use_info_pre.getString("level", "");
		jihuo_phone = use_info_pre.getString("jihuo_phone", "");
		time = (TextView) findViewById(R.id.time);
		yanzhengma_view = (RelativeLayout) findViewById(R.id.yanzhengma_view);
		submit = (Button) findViewById(R.id.submit);
		submit.setBackgroundResource(R.drawable.selector_gray_big);
		submit.setTextColor(0xFF555555);// 默认灰色
		submit.setOnClickListener(this);
		// Submit stays gray and disabled until the password field receives text; the watcher below
		// reverses this.
		submit.setClickable(false);
		submit.setEnabled(false);
		check_mianzhe = (CheckBox) findViewById(R.id.check_mianzhe);
		check_mianzhe_title = (TextView) findViewById(R.id.check_mianzhe_title);
		check_mianzhe_title.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		check_mianzhe_title.setOnClickListener(this);
		goto_jihuo = (Button) findViewById(R.id.goto_jihuo);
		goto_jihuo.setOnClickListener(this);
		use_phone = (EditText) findViewById(R.id.use_phone);
		use_password = (EditText) findViewById(R.id.use_yanzhengma);
		use_phone.setText(mphone);
		// Focusing clears the field. Leaving it empty restores the stored password. Leaving it
		// with 1 to 5 characters shows the short-password error; for example, "abc" (length 3)
		// gets the error, while "abcdef" (length 6) does not.
		use_password.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					use_password.setText("");
				} else if (!hasFocus
						&& use_password.getText().toString().equals("")) {
					use_password.setText(use_info_pre.getString("password", ""));
				} else if (!hasFocus
						&& !use_password.getText().toString().equals("")
						&& use_password.getText().toString().length() > 0
						&& use_password.getText().toString().length() < 6) {
					use_password.setError("密码小于6位数");
				}
			}
		});

		// Submit is enabled and colored whenever the field is non-empty, and goes gray and
		// disabled again once it is cleared.
		use_password.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				if (arg0.toString().length() != 0) {
					submit.setClickable(true);
					submit.setEnabled(true);
					submit.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.selector_button));
					submit.setTextColor(getResources().getColor(R.color.zhongse));
				} else {
					submit.setClickable(false);
					submit.setEnabled(false);
					submit.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.selector_button_gray));
					submit.setTextColor(0xFF555555);// 默认灰色
				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {

			}
		});
		use_phone.addTextChangedListener(new TextWatcher() {

			private CharSequence temp;

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				temp = s;
			}

			@Override
			public void afterTextChanged(Editable s) {

				// The activate button appears only while the captured text has exactly 11
				// characters, the length of a mainland mobile number.
				if (temp.length() == 11) {
					goto_jihuo.setVisibility(View.VISIBLE);
				} else {
					goto_jihuo.setVisibility(View.GONE);
				}
			}

		});

		// An existing phone with a level other than "-1" means the number is already activated, so
		// the field and button are locked and the password row is shown.
		if (!mphone.equals("") && !mlevel.equals("-1")) {
			use_phone.setEnabled(false);
			goto_jihuo.setVisibility(View.VISIBLE);
			goto_jihuo.setEnabled(false);// 不能点
			goto_jihuo.setBackgroundResource(R.drawable.account_btn_gray);
			goto_jihuo.setText("已激活");
			yanzhengma_view.setVisibility(View.VISIBLE);
			use_phone.setText(mphone);
		} else if (!jihuo_phone.equals("") && !mlevel.equals("-1")) {
			use_phone.setEnabled(false);
			goto_jihuo.setVisibility(View.VISIBLE);
			goto_jihuo.setEnabled(false);// 不能点
			goto_jihuo.setBackgroundResource(R.drawable.account_btn_gray);
			goto_jihuo.setText("已激活");
			yanzhengma_view.setVisibility(View.VISIBLE);
			use_phone.setText(jihuo_phone);
		} else if (mlevel.equals("-1")) {// 临时用户激活
			if (!mphone.equals(""))
				use_phone.setText(mphone);
			goto_jihuo.setVisibility(View.VISIBLE);
			goto_jihuo.setEnabled(true);
		}

		// Submit is only shown when one of the activated branches above made the password row
		// visible.
		if (yanzhengma_view.getVisibility() == View.VISIBLE) {
			submit.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Validates the form and, when every check passes, starts UserSaveTask, which does the real
	 * save.
	 */
	public void attemptSave() {
		use_phone.setError(null);// 取消背景标红
		use_password.setError(null);
		mPhone = use_phone.getText().toString();
		mPassword = use_password.getText().toString();
		boolean cancel = false;
		View focusView = null;

		// A number of 11 characters still fails while the button reads "激活", because that label is
		// only replaced with "已激活" after activation succeeds.
		if (use_phone.getText().length() < 11) {
			use_phone.setError("手机号必须是11位");
			focusView = use_phone;
			cancel = true;
		} else if (use_phone.getText().length() == 11
				&& goto_jihuo.getText().toString().equals("激活")) {
			use_phone.setError("请先激活");
			focusView = use_phone;
			cancel = true;
		}

		// isShown is true only when the row and all its ancestors are visible, so an empty
		// password only blocks the save once the password row is on screen.
		if (yanzhengma_view.isShown() && TextUtils.isEmpty(mPassword)) {
			use_password.setError(getString(R.string.error_field_required));
			focusView = use_password;
			cancel = true;
		}
		// Runs last, so for an empty phone it overwrites the length error and takes focus. For
		// example, empty phone plus empty password ends with focus on the phone field.
		if (TextUtils.isEmpty(mPhone)) {
			use_phone.setError(getString(R.string.error_field_required));
			focusView = use_phone;
			cancel = true;
		}

		// focusView is non-null here, because every branch that sets cancel also sets focusView.
		if (cancel) {
			focusView.requestFocus();
		} else {
			mAuthTask = new UserSaveTask();
			mAuthTask.execute((Void) null);
		}
	}

	/**
	 * Called only after the server accepts the password. It marks the account as complete, copies
	 * the phone into history_phone and stores the password that the focus listener restores;
	 * commit writes synchronously.
	 */
	public void saveUserMsg(String use_phone, String use_password) {
		editor.putBoolean("isok", true);
		editor.putString("phone", use_phone);
		editor.putString("history_phone", use_phone);// 使用过的就全部存储起来
		editor.putString("password", use_password);
		editor.putString("role", "lv");
		editor.commit();
	}

	/**
	 * Writing jihuo_phone lets onCreate show the activated state on the next launch even if
	 * "phone" changes.
	 */
	public void savePhoneMsg(String use_phone) {
		editor.putString("phone", use_phone);
		editor.putString("jihuo_phone", use_phone);
		editor.commit();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit:
			// Hides the soft keyboard for the button's window before validation runs.
			InputMethodManager imManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			IBinder mBinder = v.getWindowToken();
			imManager.hideSoftInputFromWindow(mBinder,
					InputMethodManager.HIDE_NOT_ALWAYS);
			attemptSave();
			break;
		case R.id.check_mianzhe_title:
			// Shows the registration agreement page in a WebView inside a custom dialog, with
			// JavaScript turned off; the single button only dismisses it.
			final AlertDialog dlg = new AlertDialog.Builder(this).create();
			dlg.show();
			Window window = dlg.getWindow();
			window.setContentView(R.layout.xieyi_alertdialog);
			TextView title = (TextView) window.findViewById(R.id.title);
			WebView mWebView = (WebView) window.findViewById(R.id.message);

			TextView cancel = (TextView) window
					.findViewById(R.id.positiveButton);

			mWebView.getSettings().setJavaScriptEnabled(false);
			mWebView.loadUrl("http://w.shop.example/help/protocol.jsp");
			cancel.setText("知道了");
			title.setText("我趣购物注册协议");
			cancel.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dlg.dismiss();
				}
			});
			break;
		case R.id.goto_jihuo:
			// Checks for an empty field first, then the format via Tools.TelNumMatch, and only
			// then contacts the server.
			if (use_phone.getText().toString().equals("")) {
				use_phone.requestFocus();
				use_phone.setError(getString(R.string.error_field_required));
			} else if (!Tools.TelNumMatch(use_phone.getText().toString())) {
				use_phone.requestFocus();
				use_phone.setError("手机号格式不对");
			} else {
				phoneNum.setText(use_phone.getText().toString());
				// Network work runs off the main thread. The reply is parsed into phoneResultBean
				// before message 1 is posted, so the handler sees it.
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						StringBuilder mUrl = new StringBuilder().append(
								Constants.JP_URL).append("UniqueCheck?t=1&value=").append(use_phone.getText().toString());
						HttpManager httpManager = new HttpManager(mUrl.toString(), PerfectUserInfoActivity.this);
						String emailResult = httpManager.submitRequest(mparams);
						phoneResultBean = new StringGetJson().parseJsonforRand(emailResult);
						mHandler.sendEmptyMessage(1);
					}
				}).start();
			}
			break;
		case R.id.sendrand:
			// The progress bar started here is stopped by message 9 or when the countdown reaches
			// zero.
			smoothProgressBar.progressiveStart();
			yzOperation(yzsb.getText().toString());
			break;
		}
	}

	/**
	 * Created during construction on the main thread, so it runs every message there and may touch
	 * views. Message codes: 0 = save result, 1 = uniqueness result, 6 = already-activated check, 7
	 * = show code row, 9 = activation result.
	 */
	private Handler mHandler = new Handler() {
		@SuppressLint("HandlerLeak")
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:// 保存信息//快速注册
				// Dismisses the dialog opened by UserSaveTask.onPreExecute. A null bean means the
				// request or the parse produced nothing, and that is reported as a network
				// problem.
				progressDialog.dismiss();
				if (edit_ok_bean != null) {
					if (edit_ok_bean.resultFlag) {
						saveUserMsg(mPhone, mPassword);
						Intent intent = new Intent(PerfectUserInfoActivity.this,
								DrawerLayoutActivity.class);
						toastShow.toastShow("密码设置成功");
						startActivity(intent);
						PerfectUserInfoActivity.this.finish();
					} else {
						toastShow.toastShow("密码设置不成功,请重试");
					}
				} else {
					Toast.makeText(PerfectUserInfoActivity.this,
							"当前网络不给力，请检查网络是否连接", Toast.LENGTH_LONG).show();
				}
				break;
			case 1: {// 手机号是否注册过
				use_phone.setError(null);
				if (phoneResultBean != null) {
					// A false resultFlag from UniqueCheck means the number is taken, so the user
					// is offered login; true goes on to request an activation code.
					if (!phoneResultBean.resultFlag) {
						LoginDialog();
					}else{
						new GetCodeTaskForJiHuo().execute(new Object[] { null });
					}
				} else {
					Toast.makeText(PerfectUserInfoActivity.this, "当前网络不给力，请检查网络是否连接",
							Toast.LENGTH_LONG).show();
				}
				break;
			}
			// Here a false flag is shown as an inline error on the phone field instead of opening
			// the login dialog.
			case 6: {// 手机号是否已激活
				if (phoneResultBean != null) {
					if (!phoneResultBean.resultFlag) {
						use_phone.setError("此号码已激活");
					}
				} else {
					Toast.makeText(PerfectUserInfoActivity.this, "当前网络不给力，请检查网络是否连接",
							Toast.LENGTH_LONG).show();
				}
				break;
			}
			// Posted by GetCodeTaskForJiHuo after a code is sent. It reveals the code row and send
			// button, and the send button is enabled only while the code field is non-empty.
			case 7:// 验证码激活信息栏
				yzlayout = (RelativeLayout) findViewById(R.id.messageyz);
				yzlayout.setVisibility(View.VISIBLE);
				sendrand.setVisibility(View.VISIBLE);
				yzsb.addTextChangedListener(new TextWatcher() {
					@Override
					public void onTextChanged(CharSequence arg0, int arg1,
							int arg2, int arg3) {
						if (yzsb.getText().toString().length() != 0) {
							sendrand.setClickable(true);
							sendrand.setEnabled(true);
							sendrand.setBackgroundDrawable(getResources()
									.getDrawable(
											R.drawable.account_btn_editinfo));
							sendrand.setTextColor(getResources().getColor(R.color.zhongse));
						} else {
							sendrand.setClickable(false);
							sendrand.setEnabled(false);
							sendrand.setBackgroundDrawable(getResources()
									.getDrawable(
											R.drawable.selector_gray_big));
							sendrand.setTextColor(0xFF555555);// 默认灰色
						}
					}

					@Override
					public void beforeTextChanged(CharSequence arg0,
							int arg1, int arg2, int arg3) {
					}

					@Override
					public void afterTextChanged(Editable s) {
					}
				});
				// Listens for the incoming SMS so the code can be filled in automatically.
				registerSMSReceiver();
				break;
			case 9:// 激活手机
				// Dismisses whichever dialog was last assigned to progressDialog, which in this
				// flow is the code task's dialog.
				progressDialog.dismiss();
				smoothProgressBar.progressiveStop();
				if (edit_ok_bean != null) {
					// On success the number is locked, the button shows the activated state, the
					// phone is saved, and the code row gives way to the password row.
					if (edit_ok_bean.resultFlag) {
						use_phone.setFocusable(false);
						toastShow.toastShow("激活成功");
						goto_jihuo.setEnabled(false);
						goto_jihuo
								.setBackgroundResource(R.drawable.account_btn_gray);
						goto_jihuo.setText("已激活");
						submit.setVisibility(View.VISIBLE);
						savePhoneMsg(use_phone.getText().toString());
						yanzhengma_view.setVisibility(View.VISIBLE);
						yzlayout.setVisibility(View.GONE);
						sendrand.setVisibility(View.GONE);
					} else {
						toastShow.toastShow(edit_ok_bean.resultMsg);
					}
				} else {
					Toast.makeText(PerfectUserInfoActivity.this,
							"当前网络不给力，请检查网络是否连接", Toast.LENGTH_LONG).show();
				}
				break;
			}
		};
	};

	/**
	 * The background step only returns true; the real save happens in onPostExecute, which checks
	 * the agreement box and posts to the server on a new thread.
	 */
	public class UserSaveTask extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = ProgressDialog.show(PerfectUserInfoActivity.this,
					null, "正在修改，请稍后....", true, true);
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			return true;
		}

		@Override
		protected void onPostExecute(final Boolean success) {
			mAuthTask = null;
			// Without the agreement checkbox ticked, nothing is sent and the dialog is closed with
			// a prompt to agree.
			if (check_mianzhe.isChecked()) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						StringBuilder mystrUrl = new StringBuilder().append(
								Constants.JP_URL).append("UserInfo?act=quickbasic");
						// Builds a fresh parameter list with phone, password and uid from the
						// values captured by attemptSave.
						mparams = new ArrayList<NameValuePair>();
						mparams.add(new BasicNameValuePair("phone", mPhone));
						mparams.add(new BasicNameValuePair("pass", mPassword));
						mparams.add(new BasicNameValuePair("uid", uid));
						HttpManager httpManager = new HttpManager(mystrUrl
								.toString(), PerfectUserInfoActivity.this);
						String strResult = httpManager.submitRequest(mparams);
						edit_ok_bean = new StringGetJson()
								.parseJsonforRand(strResult);
						// Message 0 handles the reply on the main thread, saving the credentials
						// and moving on only when resultFlag is true.
						mHandler.sendEmptyMessage(0);
					}
				}).start();

			} else {
				progressDialog.dismiss();
				Toast.makeText(PerfectUserInfoActivity.this, "请先同意我趣购物协议",
						Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		protected void onCancelled() {
			mAuthTask = null;
			progressDialog.dismiss();
		}
	}

	public class GetCodeTask extends AsyncTask<Object, Void, Void> {

		private String strResult;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = ProgressDialog.show(PerfectUserInfoActivity.this,
					null, "正在发送，请稍后....", true, true);
		}

		@Override
		protected Void doInBackground(Object... arg0) {
			phone = use_phone.getText().toString();
			StringBuilder mystrUrl = new StringBuilder()
					.append(Constants.JP_URL).append("UserInfo?act=randcode")
					.append("&phone=").append(phone).append("&rt=2");
			HttpManager httpManager = new HttpManager(
					mystrUrl.toString(), PerfectUserInfoActivity.this);
			strResult = httpManager.submitRequest(mparams);
			randbean = new StringGetJson().parseJsonforRand(strResult);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			progressDialog.dismiss();
			if (randbean == null) {
				Toast.makeText(PerfectUserInfoActivity.this, "当前网络不给力，请检查网络是否连接",
						Toast.LENGTH_LONG).show();
				return;
			}
			// The reply message is toasted whether or not the flag is set; the countdown starts
			// only on success.
			if (randbean.resultFlag) {
				second = 60;
				timerTask = new TimerTask() {
					public void run() {
						Message msg = new Message();
						msg.what = 0;
						handler.sendMessage(msg);
					}
				};
				timer = new Timer();
				timer.schedule(timerTask, 0, 1000);
			}
			Toast.makeText(PerfectUserInfoActivity.this, randbean.resultMsg,
					Toast.LENGTH_SHORT).show();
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

	@Override
	protected void onDestroy() {
		// Stops the countdown timer and the SMS receiver so neither outlives the activity.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		unRegisterSMSReceiver();
		super.onDestroy();
	}

	/**
	 * Runs on the main thread once per timer tick. With second = 10, the first tick shows 9 and
	 * the tenth tick drops second to 0 without updating the text. The eleventh tick sees 0, shows
	 * "0", stops the progress bar and cancels the timer.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (second == 0) {
				yzsb.setVisibility(View.VISIBLE);
				smoothProgressBar.progressiveStop();
				time.setText("0");
				if(send!=null){
					send.setEnabled(true);
					send.setText("重发激活码");
				}
				if (timer != null) {
					timer.cancel();
					timer = null;
				}
				if (timerTask != null) {
					timerTask = null;
				}
			} else {
				second--;
				// The text is refreshed only while the value is above zero; zero is displayed by
				// the branch above on the next tick.
				if (second > 0) {
					 if(time!=null){
						 time.setText(second + "");
					 }

				}
			}
		}
	};

	/**
	 * Offers login for a number that is already registered. The button passes the entered phone to
	 * LoginByCompleteInfoActivity with request code 10, then finishes this screen.
	 */
	private void LoginDialog() {
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.setCancelable(true);
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.one_alertdialog);
		TextView title = (TextView) window.findViewById(R.id.title);
		TextView message = (TextView) window.findViewById(R.id.message);
		title.setText("用户已注册");
		message.setText("该号码已经注册过，是否马上登录呢?");
		TextView cancel = (TextView) window.findViewById(R.id.positiveButton);
		cancel.setText("马上登录");
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dlg.dismiss();
				Intent intent = new Intent(PerfectUserInfoActivity.this,
						LoginByCompleteInfoActivity.class);
				intent.putExtra("phone", use_phone.getText().toString());
				startActivityForResult(intent, 10);
				PerfectUserInfoActivity.this.finish();
			}
		});
	}

	/**
	 * Used by the activation flow. It adds rt=3 and the uid to the code request; for example, uid
	 * 42 produces "...&phone=12345678901&rt=3&uid=42".
	 */
	public class GetCodeTaskForJiHuo extends AsyncTask<Object, Void, Void> {

		private String strResult;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = ProgressDialog.show(PerfectUserInfoActivity.this,
					null, "正在发送，请稍后....", true, true);
		}

		@Override
		protected Void doInBackground(Object... arg0) {
			phone = use_phone.getText().toString();
			StringBuilder mystrUrl = new StringBuilder()
					.append(Constants.JP_URL).append("UserInfo?act=randcode")
					.append("&phone=").append(phone).append("&rt=3")
					.append("&uid=").append(uid);
			HttpManager httpManager = new HttpManager(
					mystrUrl.toString(), PerfectUserInfoActivity.this);
			strResult = httpManager.submitRequest(mparams);
			randbean = new StringGetJson().parseJsonforRand(strResult);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			progressDialog.dismiss();
			if (randbean == null) {
				Toast.makeText(PerfectUserInfoActivity.this, "当前网络不给力，请检查网络是否连接",
						Toast.LENGTH_LONG).show();
				return;
			}
			if (randbean.resultFlag) {
				// The number is stored as soon as the code is sent, before activation succeeds.
				editor.putString("phone", phone).commit();
				second = 10;
				timerTask = new TimerTask() {
					public void run() {
						Message msg = new Message();
						msg.what = 0;
						handler.sendMessage(msg);
					}
				};
				// Cancels any running timer first, so a resend leaves only one task posting ticks.
				if (timer != null) {
					timer.cancel();
				}
				timer = new Timer();
				timer.schedule(timerTask, 0, 1000);
				// Reveals the code entry row and registers the SMS receiver via message 7.
				mHandler.sendEmptyMessage(7);// 另外一个改变视图
			}
			Toast.makeText(PerfectUserInfoActivity.this, randbean.resultMsg,
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// RESULT_CANCELED is 0, which ends handling for both request codes.
		if (resultCode == RESULT_CANCELED) {
			return;
		}
		switch (requestCode) {
		case 10:// 混合登录的activity
			// RESULT_OK here resolves to this class's constant 1, not the framework value, so the
			// caller must return 1 with an "IsOk" extra of true.
			if (resultCode == RESULT_OK) {
				boolean isOk = data.getBooleanExtra("IsOk", false);
				if (isOk) {
					finish();
				}
			}
			break;
		case 23: {
			// For request 23, result 23 reveals the password row, while 24 opens the login dialog.
			if (resultCode == 23) {// 忘记密码了
				yanzhengma_view.setVisibility(View.VISIBLE);
			} else if (resultCode == 24) {// 手机号存在要求登录
				LoginDialog();
			}
			break;
		}
		default:
			break;
		}
	}

	/**
	 * These shadow the Activity constants with the same names everywhere in this class.
	 */
	public final static int REQUEST_CODE = 0;
	public final static int RESULT_OK = 1;

	/**
	 * Removes any earlier receiver first, then listens for incoming SMS at priority 1000. The
	 * callback unregisters again, unlocks submit and writes the extracted code into the code
	 * field.
	 */
	private void registerSMSReceiver() {
		unRegisterSMSReceiver();
		IntentFilter intentFilter = new IntentFilter(
				"android.provider.Telephony.SMS_RECEIVED");
		intentFilter.setPriority(1000);
		mReceiver = new SMSCodeBroadcast(PerfectUserInfoActivity.this,
				new SMSCodeBroadcast.AfterReceive() {

					@Override
					public void autoFill(String code) {
						unRegisterSMSReceiver();
						submit.setClickable(true);
						yzsb.setText(code);
					}

				});
		registerReceiver(mReceiver, intentFilter);
	}

	/**
	 * Sends the entered code with the phone and uid to act=phone. The parsed reply goes into
	 * edit_ok_bean, and message 9 applies it on the main thread.
	 */
	private void yzOperation(final String yzm) {
		new Thread(new Runnable() {
			public void run() {
				StringBuilder mystrUrl = new StringBuilder().append(
						Constants.JP_URL).append("UserInfo?act=phone");
				mparams = new ArrayList<NameValuePair>();
				mparams.add(new BasicNameValuePair("phone", use_phone.getText()
						.toString()));
				mparams.add(new BasicNameValuePair("rand", yzm));
				mparams.add(new BasicNameValuePair("uid", uid));
				HttpManager httpManager = new HttpManager(mystrUrl.toString(),
						PerfectUserInfoActivity.this);
				String strResult = httpManager.submitRequest(mparams);
				edit_ok_bean = new StringGetJson().parseJsonforRand(strResult);
				mHandler.sendEmptyMessage(9);
			}
		}).start();
	}

	/**
	 * Back always leads to DrawerLayoutActivity and closes this screen, whatever activity was
	 * underneath.
	 */
	@Override
	public void onBackPressed() {
		Intent intent = new Intent(PerfectUserInfoActivity.this,
				DrawerLayoutActivity.class);
		startActivity(intent);
		finish();
	}

	private void unRegisterSMSReceiver() {
		// Does nothing until registerSMSReceiver has created a receiver.
		if (mReceiver != null) {
			IntentFilter intentFilter = new IntentFilter(
					"android.provider.Telephony.SMS_RECEIVED");
			intentFilter.setPriority(1000);
			registerReceiver(mReceiver, intentFilter);
			unregisterReceiver(mReceiver);
		}

	}

}
