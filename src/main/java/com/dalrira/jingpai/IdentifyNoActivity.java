/*
 * Loads the user's identity record on a worker thread when the screen opens, and lets the user
 * submit name, ID number and one picture while the record is not yet approved. All background
 * results come back through mHandler. Message 0 fills the form from identifyBean, 1 reports the
 * upload held in submitBean, and UpdateAcountInfo.UPDATE_ACCOUNT carries the refreshed account.
 * Picking, decoding and uploading the picture reuse GuessExamine's static helpers.
 */
package com.dalrira.jingpai;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.dalrira.jingpai.bean.AccountBean;
import com.dalrira.jingpai.bean.IdentifyBean;
import com.dalrira.jingpai.bean.RandBean;
import com.dalrira.jingpai.core.Constants;
import com.dalrira.jingpai.core.HttpManager;
import com.dalrira.jingpai.json.StringGetJson;
import com.dalrira.jingpai.view.ToastShow;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

import org.apache.http.NameValuePair;

/**
 * 身份认证 (from JDDialog.showGotoIdentityAuthentication). Shows the stored record
 * (UserInfo?act=identify, parseJsonforIdentify: name, idno, aimages, state) and submits name, ID
 * number and one ID picture (UserInfo?act=identifyadd, multipart "file1"). After an accepted
 * submission the account is fetched again and its isauth is written to "user_msg", where the
 * withdrawal checks read "2" as authenticated.
 */
public class IdentifyNoActivity extends SherlockActivity implements View.OnClickListener {

	private static final String IMAGE_FILE_NAME = "identify.jpg";

	private TextView identify_state;
	private EditText identify_name, identify_idno;
	private ImageView identify_image;
	private Button identify_submit;
	private ProgressDialog progressDialog;
	private ToastShow toastShow;
	private FinalBitmap fb;
	/**
	 * The same "user_msg" preferences that supply uid receive the refreshed isauth.
	 */
	private SharedPreferences use_info_pre;
	private String uid;
	private List<NameValuePair> params;
	private IdentifyBean identifyBean;
	private RandBean submitBean;
	/**
	 * Set only by a picture picked here; the stored picture shown by FinalBitmap does not fill it,
	 * so a resubmission needs a new pick.
	 */
	private byte[] imageBytes;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setLogo(R.drawable.white_logo_fuck);
		getSupportActionBar().setTitle("身份认证");
		setContentView(R.layout.identify_activity);
		fb = FinalBitmap.create(this);
		toastShow = new ToastShow(this);
		params = new ArrayList<NameValuePair>();
		use_info_pre = getSharedPreferences("user_msg", MODE_PRIVATE);
		// uid is read once here and used for the record request, the upload and the account
		// refresh.
		uid = use_info_pre.getString("uid", "");
		identify_state = (TextView) findViewById(R.id.identify_state);
		identify_name = (EditText) findViewById(R.id.identify_name);
		identify_idno = (EditText) findViewById(R.id.identify_idno);
		identify_image = (ImageView) findViewById(R.id.identify_image);
		identify_submit = (Button) findViewById(R.id.identify_submit);
		identify_image.setOnClickListener(this);
		identify_submit.setOnClickListener(this);

		// The request runs off the main thread and hands its parsed result to mHandler through the
		// identifyBean field.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String strUrl = Constants.JP_URL + "UserInfo?act=identify&uid=" + uid;
				String strResult = new HttpManager(strUrl, IdentifyNoActivity.this)
						.submitRequest(params);
				identifyBean = new StringGetJson().parseJsonforIdentify(strResult);
				mHandler.sendEmptyMessage(0);
			}
		}).start();
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// No record (or no network) leaves the empty form.
				if (identifyBean != null) {
					identify_name.setText(identifyBean.getName());
					identify_idno.setText(identifyBean.getIdno());
					fb.display(identify_image, identifyBean.getAimages());
					// State "2" locks every field and hides the submit button; any other state
					// leaves the form editable for a new submission.
					if (identifyBean.getState().equals("2")) {
						identify_state.setText("已认证");
						identify_name.setEnabled(false);
						identify_idno.setEnabled(false);
						identify_image.setEnabled(false);
						identify_submit.setVisibility(View.GONE);
					}
				}
				break;
			case 1:
				progressDialog.dismiss();
				if (submitBean != null) {
					toastShow.toastShow(submitBean.resultMsg);
					if (submitBean.resultFlag) {
						// Only an accepted submission triggers the account refresh; its reply
						// arrives below as UPDATE_ACCOUNT.
						UpdateAcountInfo.getInstance().update(IdentifyNoActivity.this, mHandler, uid);
					}
				} else {
					toastShow.toastShow("当前网络不给力，请检查网络是否连接");
				}
				break;
			case UpdateAcountInfo.UPDATE_ACCOUNT:
				AccountBean account = (AccountBean) msg.obj;
				if (account != null) {
					// commit writes synchronously, so the new isauth is stored before the screen
					// closes.
					use_info_pre.edit().putString("isauth", account.isauth).commit();
				}
				// The screen closes even when the refresh returned no account, leaving the old
				// isauth in place.
				finish();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.identify_image:
			GuessExamine.pickPicture(this);
			break;
		case R.id.identify_submit:
			// Checks stop at the first problem, in the order name, ID number, picture, so only one
			// error shows at a time.
			final String name = identify_name.getText().toString().trim();
			final String idno = identify_idno.getText().toString().trim();
			if (name.length() == 0) {
				identify_name.setError(getString(R.string.error_field_required));
				break;
			}
			if (idno.length() == 0) {
				identify_idno.setError(getString(R.string.error_field_required));
				break;
			}
			if (imageBytes == null) {
				toastShow.toastShow("请选择身份证照片");
				break;
			}
			// Not cancelable; message 1 is what dismisses it.
			progressDialog = ProgressDialog.show(IdentifyNoActivity.this, null,
					"正在提交，请稍后....", true, false);
			new Thread(new Runnable() {
				@Override
				public void run() {
					submitBean = new StringGetJson().parseJsonforRand(uploadFile(name, idno));
					mHandler.sendEmptyMessage(1);
				}
			}).start();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		imageBytes = GuessExamine.readPicture(this, requestCode, resultCode, data, identify_image,
				imageBytes);
	}

	/**
	 * Posts the picture as multipart "file1"; name and idno go in the query. Returns the reply,
	 * or null on failure.
	 */
	private String uploadFile(String name, String idno) {
		try {
			// The name goes through URLEncoder with UTF-8; any exception returns null, which
			// message 1 reports as a network problem.
			return GuessExamine.uploadFile(Constants.JP_URL + "UserInfo?act=identifyadd&uid=" + uid
					+ "&name=" + URLEncoder.encode(name, "UTF-8") + "&idno=" + idno,
					IMAGE_FILE_NAME, imageBytes);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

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
