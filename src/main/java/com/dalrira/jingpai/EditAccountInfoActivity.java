/*
 * Activity form for adding a bank card to the current user's account. On creation, GetTask fetches
 * the user's name and phone; if they parse into a bean, it fills those fields and locks them.
 * Submitting hides the keyboard and validates in attemptSave. UserSaveTask then sends the
 * URL-encoded card data through HttpManager and judges success from the parsed ok flag. The caller
 * always gets RESULT_OK with an "IsOfAdd" flag, true only after a successful save. Both tasks
 * share the progressDialog field.
 */
package com.dalrira.jingpai;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.dalrira.jingpai.bean.PhoneAndNameBean;
import com.dalrira.jingpai.core.Constants;
import com.dalrira.jingpai.core.HttpManager;
import com.dalrira.jingpai.json.StringGetJson;
import com.dalrira.jingpai.util.Tools;
import com.dalrira.jingpai.view.ToastShow;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

//银行添加
public class EditAccountInfoActivity extends Woqu4Activity implements
		View.OnClickListener {
	private EditText use_name, use_phone, use_num;
	private Spinner bank;
	private ArrayAdapter<String> bank_adapter;

	private UserSaveTask mAuthTask = null;
	private ProgressDialog progressDialog;
	private ToastShow toastShow;

	private String mName, mNum, mPhone;
	private List<NameValuePair> mparams;

	private int CountSize;

	private TextView submit;
	public static final int RESULT_OK = 1;

	/**
	 * Defaults to the first entry of banks, matching the spinner's initial position, so a save
	 * sends a bank even if no selection callback has fired yet.
	 */
	private String mBank = "工行银行";
	private String[] banks = { "工行银行", "招行银行", "建行银行", "中行银行", "农行银行",
			"交行银行", "邮储银行", "光大银行", "浦发银行", "广发银行", "深发银行", "中信银行", "兴业银行",
			"民生银行", "平安银行", "北京银行", "上海银行", "杭州银行", "宁波银行", "温州银行", "富滇银行",
			"北京农村商业银行" };

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The home button reports "IsOfAdd" false. The result code is this class's own constant 1,
		// so the caller must compare against that value.
		case android.R.id.home:
			Bundle bundle = new Bundle(); // 传数据到另外一个Activity 接受
			bundle.putBoolean("IsOfAdd", false);
			Intent intent = new Intent();
			intent.putExtras(bundle);
			setResult(RESULT_OK, intent);
			this.finish();
			break;
		}
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.m_add_account_activity);
		// The base URL comes from default shared preferences, falling back to the built-in host.
		// It is stored in the static Constants.JP_URL, which both tasks read when building request
		// URLs.
		Constants.JP_URL = PreferenceManager.getDefaultSharedPreferences(this).getString(Constants.Base_URL,
				"http://shop.example:9080/");

		mparams = new ArrayList<NameValuePair>();
		toastShow = new ToastShow(this);
		submit = (TextView) this.findViewById(R.id.submit);
		use_name = (EditText) this.findViewById(R.id.use_name);
		use_phone = (EditText) this.findViewById(R.id.use_phone);
		use_num = (EditText) this.findViewById(R.id.use_num);
		bank = (Spinner) this.findViewById(R.id.bank);

		// Attaches the grouping watcher so the card number is shown in blocks of four as it is
		// typed.
		bankCardNumAddSpace(use_num);
		// 将可选内容与ArrayAdapter连接起来
		bank_adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, banks);
		// 设置下拉列表的风格
		bank_adapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// 将adapter 添加到spinner中
		bank.setAdapter(bank_adapter);
		// 添加事件Spinner事件监听
		bank.setOnItemSelectedListener(new SpinnerSelectedListener());
		// 显示下拉列表
		bank.setVisibility(View.VISIBLE);

		submit.setOnClickListener(this);

		// The prefill request starts at once, so name and phone may arrive after the user has
		// begun typing.
		new GetTask().execute((Void) null);
	}

	public void attemptSave() {
		// A non-null mAuthTask means a save is in flight, so repeated taps cannot start a second
		// request. onPostExecute and onCancelled reset it to null.
		if (mAuthTask != null) {
			return;
		}
		// Reset errors
		use_name.setError(null);
		use_phone.setError(null);
		use_num.setError(null);
		// Store values at the time of the save attempt
		mName = use_name.getText().toString();
		mPhone = use_phone.getText().toString();
		mNum = use_num.getText().toString();
		boolean cancel = false;
		View focusView = null;
		// Check for a valid phone.
		if (TextUtils.isEmpty(mPhone)) {
			use_phone.setError(getString(R.string.error_field_required));
			focusView = use_phone;
			cancel = true;
		} else if (!Tools.TelNumMatch(mPhone)) {
			use_phone.setError("手机号格式不对");
			focusView = use_phone;
			cancel = true;
		}
		// Check for a valid card number.
		if (TextUtils.isEmpty(mNum)) {
			use_num.setError(getString(R.string.error_field_required));
			focusView = use_num;
			cancel = true;
		}
		// Check for a valid name.
		if (TextUtils.isEmpty(mName)) {
			use_name.setError(getString(R.string.error_field_required));
			focusView = use_name;
			cancel = true;
		}
		if (cancel) {
			// There was an error; don't attempt saving and focus the
			// field with an error.
			focusView.requestFocus();
		} else {
			mAuthTask = new UserSaveTask();
			mAuthTask.execute((Void) null);
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back also finishes with "IsOfAdd" false, yet the key event still goes on to the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Bundle bundle = new Bundle(); // 传数据到另外一个Activity 接受
			bundle.putBoolean("IsOfAdd", false);
			Intent intent = new Intent();
			intent.putExtras(bundle);
			setResult(RESULT_OK, intent);
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		InputMethodManager imManager = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// 得到InputMethodManager的实例
		IBinder mBinder = v.getWindowToken();
		// Hides the soft keyboard using the clicked view's window token before validation runs.
		imManager.hideSoftInputFromWindow(mBinder,
				InputMethodManager.HIDE_NOT_ALWAYS);
		// 关闭软键盘
		attemptSave();
	}

	/**
	 * 异步提交银行卡信息
	 */
	public class UserSaveTask extends AsyncTask<Void, Void, Boolean> {
		boolean resultFlag;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = ProgressDialog.show(EditAccountInfoActivity.this,
					null, "正在提交，请稍后....", true, true);
		}

		@Override
		protected Boolean doInBackground(Void... params) {

			// Display spaces are stripped from the card number before sending. Each user value is
			// UTF-8 URL-encoded so the Chinese bank and holder names survive the query string; the
			// uid is inserted as is.
			String mystrUrl = Constants.JP_URL + "BankAccount?act=add&uid="
					+ woquSharePreferences.getUid() + "&cardno="
					+ encodeParam(mNum.replace(" ", "")) + "&phone="
					+ encodeParam(mPhone) + "&bank=" + encodeParam(mBank)
					+ "&hoster=" + encodeParam(mName);
			String strResult = new HttpManager(mystrUrl,
					EditAccountInfoActivity.this).submitRequest(mparams);
			resultFlag = new StringGetJson().parseJsonforIsOK(strResult);
			return resultFlag;
		}

		@Override
		protected void onPostExecute(final Boolean success) {
			// Clearing mAuthTask lets attemptSave run again, for example after a failed save.
			mAuthTask = null;
			progressDialog.dismiss();
			if (success) {
				toastShow.toastShow("银行卡添加成功");
				Bundle bundle = new Bundle(); // 传数据到另外一个Activity 接受
				bundle.putBoolean("IsOfAdd", true);
				bundle.putInt("use_id", CountSize);
				bundle.putString("use_name", mName);
				bundle.putString("use_phone", mPhone);
				// The card number returned to the caller keeps the spaces shown on screen, unlike
				// the number sent in the request.
				bundle.putString("use_num", mNum);
				Intent intent = new Intent();
				intent.putExtras(bundle);
				setResult(RESULT_OK, intent);
				EditAccountInfoActivity.this.finish();
			} else {
				toastShow.toastShow("银行卡添加失败");
			}
		}

		@Override
		protected void onCancelled() {
			mAuthTask = null;
			progressDialog.dismiss();
		}
	}

	class SpinnerSelectedListener implements AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// The position indexes banks directly because the adapter was built from that same
			// array.
			mBank = banks[position];
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}
	}


	/**
	 * 
	 * 预填充数据
	 */
	public class GetTask extends AsyncTask<Void, Void, Boolean> {
		boolean resultFlag;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = ProgressDialog.show(EditAccountInfoActivity.this,
					null, "正在获取资料，请稍后....", true, true);
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// The result is always true; onPostExecute instead checks whether phoneAndName was
			// parsed.
			resultFlag = true;
			String mystrUrl = Constants.JP_URL + "BankAccount?act=beforeadd&uid="
					+ woquSharePreferences.getUid();
			String strResult = new HttpManager(mystrUrl, EditAccountInfoActivity.this).submitRequest(mparams);
			phoneAndName = new StringGetJson()
					.parseJsonforPhoneAndNameBean(strResult);
			return resultFlag;
		}

		@Override
		protected void onPostExecute(final Boolean success) {
			progressDialog.dismiss();
			// If nothing was parsed, name and phone stay empty and editable.
			if (phoneAndName != null) {
				use_name.setText(phoneAndName.getName());
				use_phone.setText(phoneAndName.getPhone());
				use_name.setEnabled(false);
				use_phone.setEnabled(false);
			}
		}

		@Override
		protected void onCancelled() {
			progressDialog.dismiss();
		}
	}
	
	private PhoneAndNameBean phoneAndName;

	private static String encodeParam(String value) {
		try {
			// Every Java platform must support UTF-8, so the checked exception is only wrapped in
			// IllegalStateException.
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
	
	/**
	 * 自动根据空格分开
	 */
	protected void bankCardNumAddSpace(EditText mEditText) {
		mEditText.addTextChangedListener(new TextWatcher() {
			       private char[] tempChar;

			       int beforeTextLength = 0;
			       int onTextLength = 0;
			       boolean isChanged = false;
			       int location = 0;// 记录光标的位置
			       private StringBuffer buffer = new StringBuffer();

			       int konggeNumberB = 0;

			       public void beforeTextChanged(CharSequence s, int start,
			           int count, int after) {
			         // Records the length and the number of spaces before the edit;
			         // afterTextChanged uses the space count to move the cursor.
			         beforeTextLength = s.length();
			         if (buffer.length() > 0) {
			           buffer.delete(0, buffer.length());
			         }
			         konggeNumberB = 0;
			         for (int i = 0; i < s.length(); i++) {
			           if (s.charAt(i) == ' ')
			             konggeNumberB++;
			         }
			       }

			       @Override
			       public void onTextChanged(CharSequence s, int start,
			           int before, int count) {

			         onTextLength = s.length();
			         // The buffer now holds the full new text. Regrouping is flagged only when the
			         // length changed and exceeds three characters.
			         buffer.append(s.toString());
			         // The isChanged test also absorbs the nested call caused by setText in
			         // afterTextChanged: it finds the flag still true, resets it and returns.
			         if (onTextLength == beforeTextLength || onTextLength <= 3
			             || isChanged) {
			           isChanged = false;
			           return;
			         }
			         isChanged = true;
			       }

			       @Override
			       public void afterTextChanged(Editable s) {

			         if (isChanged) {
			           location = mEditText.getSelectionEnd();
			           int index = 0;
			           // Removes every space so the digits can be regrouped from scratch.
			           while (index < buffer.length()) {
			             if (buffer.charAt(index) == ' ') {

			               buffer.deleteCharAt(index);
			             } else {
			               index++;
			             }

			           }

			           index = 0;
			           int konggeNumberC = 0;
			           while (index < buffer.length()) {
			             // Positions count in the growing buffer, so spaces land after every four
			             // digits. For example, "123456" becomes "1234 56". At most four spaces
			             // are added, so digits after the sixteenth stay in one block.
			             if ((index == 4 || index == 9 || index == 14 || index == 19)
			                 ) {
			               buffer.insert(index, ' ');
			               konggeNumberC++;
			             }
			             index++;
			           }

			           // Each space added before the cursor pushes it right. Typing the fifth
			           // digit of "1234" goes from zero spaces to one, so the cursor moves from 5
			           // to 6 and stays after that digit.
			           if (konggeNumberC > konggeNumberB) {
			             location += (konggeNumberC - konggeNumberB);
			           }

			           tempChar = new char[buffer.length()];

			           buffer.getChars(0, buffer.length(), tempChar, 0);

			           String str = buffer.toString();
			           // Clamps the cursor to the new text's bounds so setSelection gets a valid
			           // offset.
			           if (location > str.length()) {

			             location = str.length();
			           } else if (location < 0) {

			             location = 0;
			           }

			           // setText re-enters the watcher while isChanged is still true, so that
			           // nested pass ends early and does nothing.
			           mEditText.setText(str);
			           Editable etable = mEditText.getText();
			           Selection.setSelection(etable, location);
			           isChanged = false;
			         }

			       }
			     });
	}

}
