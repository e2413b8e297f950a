/*
 * Collects a consignee name, phone number and address, checks them on the device, and adds them as
 * a new delivery address for the signed-in user through an AsyncTask. attemptSave validates the
 * fields and starts UserSaveTask. The task shows a progress dialog and sends the three values
 * URL-encoded in the query of Delivery?act=add. On success it finishes with IsOfAdd in the result
 * extras. mAuthTask is non-null only while a save is running, which keeps a second tap from
 * starting another request.
 */
package com.dalrira.jingpai;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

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

//收货地址添加
public class EditAddressInfoActivity extends Woqu4Activity implements
		View.OnClickListener {
	private EditText use_name, use_phone, use_address;
	private TextView submit;
	private ProgressDialog progressDialog;
	private ToastShow toastShow;
	private UserSaveTask mAuthTask = null;
	private String mName, mPhone, mAddress;
	/**
	 * Stays empty: every value travels in the query string, and the list is only handed to
	 * HttpManager.submitRequest.
	 */
	private List<NameValuePair> mparams;

	/**
	 * As in EditAccountInfoActivity the result is sent as 1; ChooseAddressActivity reloads its list
	 * when the extras hold IsOfAdd true. Leaving by back or home returns RESULT_CANCELED.
	 */
	public static final int RESULT_OK = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.m_add_address_activity);
		// Writes the shared static base URL from the default preferences, falling back to the
		// built-in server, so this screen's request and any later screen reading Constants.JP_URL
		// use the same base.
		Constants.JP_URL = PreferenceManager.getDefaultSharedPreferences(this).getString(Constants.Base_URL,
				"http://shop.example:9080/");

		mparams = new ArrayList<NameValuePair>();
		toastShow = new ToastShow(this);
		use_name = (EditText) findViewById(R.id.use_name);
		use_phone = (EditText) findViewById(R.id.use_phone);
		use_address = (EditText) findViewById(R.id.use_address);
		submit = (TextView) findViewById(R.id.submit);
		submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		attemptSave();
	}

	public void attemptSave() {
		if (mAuthTask != null) {
			return;
		}
		// Errors from an earlier attempt are cleared first so only this attempt's problems show.
		use_name.setError(null);
		use_phone.setError(null);
		use_address.setError(null);
		mName = use_name.getText().toString();
		mPhone = use_phone.getText().toString();
		mAddress = use_address.getText().toString();
		View focusView = null;
		// Checks run bottom-up and each failure overwrites focusView, so focus lands on the
		// topmost bad field: with name and address both empty, both get errors and the name field
		// takes focus.
		if (TextUtils.isEmpty(mAddress)) {
			use_address.setError(getString(R.string.error_field_required));
			focusView = use_address;
		}
		if (TextUtils.isEmpty(mPhone)) {
			use_phone.setError(getString(R.string.error_field_required));
			focusView = use_phone;
		} else if (!Tools.TelNumMatch(mPhone)) {
			use_phone.setError("手机号格式不对");
			focusView = use_phone;
		}
		if (TextUtils.isEmpty(mName)) {
			use_name.setError(getString(R.string.error_field_required));
			focusView = use_name;
		}
		if (focusView != null) {
			focusView.requestFocus();
		} else {
			mAuthTask = new UserSaveTask();
			mAuthTask.execute((Void) null);
		}
	}

	/**
	 * 异步提交收货地址
	 */
	public class UserSaveTask extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = ProgressDialog.show(EditAddressInfoActivity.this,
					null, "正在提交，请稍后....", true, true);
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// The keys match the fields Delivery?act=list returns.
			String mystrUrl = Constants.JP_URL + "Delivery?act=add&uid="
					+ woquSharePreferences.getUid() + "&consignee="
					+ encodeParam(mName) + "&tel=" + encodeParam(mPhone)
					+ "&address=" + encodeParam(mAddress);
			// Whatever parseJsonforIsOK decides about the reply becomes the success flag passed to
			// onPostExecute.
			String strResult = new HttpManager(mystrUrl,
					EditAddressInfoActivity.this).submitRequest(mparams);
			return new StringGetJson().parseJsonforIsOK(strResult);
		}

		@Override
		protected void onPostExecute(final Boolean success) {
			// Cleared before anything else so a failed save can be retried with another tap.
			mAuthTask = null;
			progressDialog.dismiss();
			if (success) {
				toastShow.toastShow("地址添加成功");
				Bundle bundle = new Bundle();
				bundle.putBoolean("IsOfAdd", true);
				Intent intent = new Intent();
				intent.putExtras(bundle);
				setResult(RESULT_OK, intent);
				EditAddressInfoActivity.this.finish();
			} else {
				toastShow.toastShow("地址添加失败");
			}
		}

		@Override
		protected void onCancelled() {
			mAuthTask = null;
			progressDialog.dismiss();
		}
	}

	/**
	 * UTF-8 is a charset every Java platform must support, so the checked exception should not
	 * occur; it is rethrown unchecked rather than swallowed. Spaces become '+', so "12 Main St" is
	 * sent as 12+Main+St.
	 */
	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
