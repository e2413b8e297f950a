/*
 * An Android screen that edits one field of the stored user profile: nickname, email, password,
 * phone number or avatar, chosen by the "flag" intent extra. onCreate reads the uid from the
 * "user_msg" preferences, and goneOtherView shows only the matching section and attaches text
 * watchers that enable or disable the action-bar save button. Each save runs an HTTP request on a
 * worker thread, stores the parsed bean in a field and posts a what-code to mHandler, which
 * dismisses the progress dialog on the UI thread and then toasts or finishes. A phone change needs
 * a verification code: getcode runs a uniqueness check, then GetCodeTask requests the code and
 * starts a one-second countdown on handler. An avatar change goes from gallery or camera through a
 * crop intent to a JPEG on external storage, which uploadFile posts as multipart data.
 */
package com.dalrira.jingpai;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.dalrira.jingpai.Zxing.view.HeadImageView;
import com.dalrira.jingpai.bean.RandBean;
import com.dalrira.jingpai.bean.ResultBean;
import com.dalrira.jingpai.core.Constants;
import com.dalrira.jingpai.core.HttpManager;
import com.dalrira.jingpai.json.StringGetJson;
import com.dalrira.jingpai.util.Tools;
import com.dalrira.jingpai.view.ToastShow;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.tsz.afinal.FinalBitmap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MyInfoEditorActivity extends SherlockActivity implements OnClickListener {

	/**
	 * Filled by uploadFile with the server's reply, one char per byte read.
	 */
	private StringBuffer responseBuffer;
	/**
	 * User id from preferences, sent with every profile, photo and history request.
	 */
	private String uid;
	private FinalBitmap fb;
	/**
	 * The two history views hold earlier avatars, and each one's tag holds the key sent as "keys"
	 * in the switchphoto request.
	 */
	private HeadImageView imageView,historyimage_1,historyimage_2;
	private EditText edmima, edxingming, edyouxiang, edshouji, edshoujirange;
	private LinearLayout layout_mima, layout_xingming, layout_youxiang,
			layout_shouji, layout_touxiang;
	private Button button;
	private String phone, befStr;
	/**
	 * flag picks the edit mode and is read again by the watchers and by onClick. phoneNum is the
	 * current number from the intent, or a single space when the extra is absent.
	 */
	private String flag = "",phoneNum;
	/**
	 * When true, the Up button refuses to leave and asks the user to change the password first.
	 */
	private boolean isRandLogin = false;
	private TextView getcode;
	private ToastShow toastShow;
	private SharedPreferences use_info_pre;
	private File tempFile;
	private SharedPreferences.Editor use_editor;
	private RelativeLayout yz_layout;
	private RelativeLayout history_layout_image;
	/**
	 * Set only inside showInput's timer task, so it stays null until 800 ms after the first
	 * showInput. onOptionsItemSelected checks for null before using it.
	 */
	protected InputMethodManager inputManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setLogo(R.drawable.white_logo_fuck);
		setContentView(R.layout.myinfo_editor);
		// FinalBitmap loads the avatar and history images from their URL strings into the
		// HeadImageViews.
		fb = FinalBitmap.create(this);
		// Runs before goneOtherView because it hides every section, and goneOtherView then reveals
		// one.
		initAllLayout();
		use_info_pre = getSharedPreferences("user_msg", MODE_PRIVATE);
		uid = use_info_pre.getString("uid", "");
		toastShow = new ToastShow(this);
		// Must exist before any request thread adds pairs to it or passes it to HttpManager.
		mparams = new ArrayList<NameValuePair>();

		// With no "flag" extra the screen opens in password mode ("2").
		flag = getIntent().getStringExtra("flag") != null ? getIntent()
				.getStringExtra("flag") : "2";
		isRandLogin = getIntent().getBooleanExtra("isRandLogin", false);
		phoneNum = getIntent().getStringExtra("phone") != null ? getIntent()
				.getStringExtra("phone") : " ";
		goneOtherView(flag);
	}

	/**
	 * Binds every view, then hides all five edit sections, the getcode link and the code-entry
	 * row.
	 */
	private void initAllLayout() {
		imageView = (HeadImageView) this.findViewById(R.id.photoSrc);
		historyimage_1=(HeadImageView) this.findViewById(R.id.historyimage_1);
		historyimage_2=(HeadImageView) this.findViewById(R.id.historyimage_2);
		edxingming = (EditText) this.findViewById(R.id.edxingming);
		edyouxiang = (EditText) this.findViewById(R.id.edyouxiang);
		edmima = (EditText) this.findViewById(R.id.edmima);
		edshouji = (EditText) this.findViewById(R.id.edshouji);
		edshoujirange = (EditText) this.findViewById(R.id.edshoujirange);
		getcode = (TextView) this.findViewById(R.id.getcode);
		getcode.setVisibility(View.GONE);
		layout_xingming = (LinearLayout) this.findViewById(R.id.layout_xingming);
		layout_mima = (LinearLayout) this.findViewById(R.id.layout_mima);
		layout_shouji = (LinearLayout) this.findViewById(R.id.layout_shouji);
		layout_youxiang = (LinearLayout) this.findViewById(R.id.layout_youxiang);
		layout_touxiang = (LinearLayout) this.findViewById(R.id.layout_touxiang);
		yz_layout = (RelativeLayout) this.findViewById(R.id.yz_layout);
		history_layout_image=(RelativeLayout)this.findViewById(R.id.history_layout_image);
		yz_layout.setVisibility(View.GONE);

		layout_youxiang.setVisibility(View.GONE);
		layout_xingming.setVisibility(View.GONE);
		layout_mima.setVisibility(View.GONE);
		layout_shouji.setVisibility(View.GONE);
		layout_touxiang.setVisibility(View.GONE);
	}

	/**
	 * Focuses the field at once but asks for the keyboard from a Timer thread after 800 ms. The
	 * toggle call with SHOW_FORCED follows showSoftInput so the keyboard is forced open.
	 */
	private void showInput(EditText edit) {
		final EditText editText = edit;
		editText.setFocusable(true);
		editText.requestFocus();
		editText.setFocusableInTouchMode(true);
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				inputManager = (InputMethodManager) editText.getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(editText,
						InputMethodManager.SHOW_FORCED);

				inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED,
						InputMethodManager.HIDE_IMPLICIT_ONLY);
			}
		}, 800);
	}

	/**
	 * Flag "0" edits the nickname and "1" the email, both prefilled from preferences. "2" edits
	 * the password with an empty field, "3" the phone and "4" the avatar. Any other value,
	 * including "5" and "6", leaves every section hidden.
	 */
	private void goneOtherView(String flag) {
		if (flag.equals("0")) {
			getSupportActionBar().setTitle("修改昵称");
			showInput(edxingming);
			layout_xingming.setVisibility(View.VISIBLE);
			edxingming.setText(use_info_pre.getString("username", ""));
			// listenerEditorText records the current text as befStr, so it must run after setText
			// for the prefilled value to count as unchanged.
			listenerEditorText(edxingming);
		} else if (flag.equals("1")) {
			getSupportActionBar().setTitle("修改邮箱");
			showInput(edyouxiang);
			layout_youxiang.setVisibility(View.VISIBLE);
			edyouxiang.setText(use_info_pre.getString("email", ""));
			listenerEditorText(edyouxiang);
		} else if (flag.equals("2")) {
			getSupportActionBar().setTitle("修改密码");
			layout_mima.setVisibility(View.VISIBLE);
			showInput(edmima);
			edmima.setText("");
			// The password field only needs to be non-empty for save to be enabled. The
			// six-character minimum is checked on save.
			listenerMimaText(edmima);
		} else if (flag.equals("3")) {
			getSupportActionBar().setTitle("修改手机");
			layout_shouji.setVisibility(View.VISIBLE);
			showInput(edshouji);
			edshouji.setText(phoneNum);
			// The phone field controls the getcode link, and the code field enables save once
			// anything is typed into it.
			listenershoujiText(edshouji);
			// The code field reuses the non-empty rule from the password watcher.
			listenerMimaText(edshoujirange);
			getcode.setOnClickListener(this);
		} else if (flag.equals("4")) {
			getSupportActionBar().setTitle("修改头像");
			layout_touxiang.setVisibility(View.VISIBLE);
			
			// Shows the current avatar URL stored under "image".
			fb.display(imageView,
					use_info_pre.getString("image", ""));
			imageView.setOnClickListener(this);
			// History click handlers are attached only when "historyimages" is non-empty.
			if(use_info_pre.getString("historyimages", "").length()!=0){
				
				// Tapping a history image sends switchphoto with that image's tag as the key. The
				// parsed list lands in parseJsonResultBean, and code 120 closes the screen.
				historyimage_2.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						progressDialog = ProgressDialog
								.show(MyInfoEditorActivity.this, null,
										"正在 保存，请稍后....", true, true);
						new Thread(new Runnable() {
							
							@Override
							public void run() {
								String nameStrUrl = Constants.JP_URL
										+ "UserInfo?act=switchphoto&uid="
										+ uid+"&keys="+historyimage_2.getTag();
							
								HttpManager mansger=new HttpManager(nameStrUrl,
										MyInfoEditorActivity.this);
								String strResult = mansger
										.submitRequest(mparams);
								parseJsonResultBean =new StringGetJson().parseJsonResultBean(strResult, "result");
								mHandler.sendEmptyMessage(120);
							}
						}).start();
						
					}
				});
				// Same request as the handler above, using the other history view's tag.
				historyimage_1.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						progressDialog = ProgressDialog
								.show(MyInfoEditorActivity.this, null,
										"正在 保存，请稍后....", true, true);
						new Thread(new Runnable() {
							
							@Override
							public void run() {
								String nameStrUrl = Constants.JP_URL
										+ "UserInfo?act=switchphoto&uid="
										+ uid+"&keys="+historyimage_1.getTag();
							
								HttpManager mansger=new HttpManager(nameStrUrl,
										MyInfoEditorActivity.this);
								String strResult = mansger
										.submitRequest(mparams);
								parseJsonResultBean =new StringGetJson().parseJsonResultBean(strResult, "result");
								mHandler.sendEmptyMessage(120);
							}
						}).start();
						
					}
				});
			// The stored value is ';'-separated. "a.jpg;" splits to one entry because split drops
			// trailing empty strings, so only historyimage_2 is shown. "a;b" puts a in
			// historyimage_2 and b in historyimage_1.
			String historyimagess=use_info_pre.getString("historyimages", "");
			if(historyimagess.length()!=0&&historyimagess.contains(";")){
				String[] historys=historyimagess.split(";");
				if(historys.length==1){
					historyimage_1.setVisibility(View.GONE);
					fb.display(historyimage_2, historys[0]);
					historyimage_2.setTag(historys[0]);
				}
				else if(historys.length==2){
					fb.display(historyimage_2, historys[0]);
					historyimage_2.setTag(historys[0]);
					fb.display(historyimage_1, historys[1]);
					historyimage_1.setTag(historys[1]);
				}
				}else{
			
					// A non-empty value with no ';' hides both history images but keeps their row
					// visible.
					historyimage_2.setVisibility(View.GONE);
					historyimage_1.setVisibility(View.GONE);
				}
			}
			else{
				// An empty history string hides the whole history row.
				history_layout_image.setVisibility(View.GONE);
			}
		} else if (flag.equals("5")) {

		} else if (flag.equals("6")) {

		}
	}

	/**
	 * Enables save whenever the field holds at least one character, and disables it when the field
	 * is emptied.
	 */
	private void listenerMimaText(final EditText edittext) {

		edittext.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {

				if (edittext.getText().length() != 0) {
					buttonIsEnable(true);
				} else {
					buttonIsEnable(false);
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
	}

	/**
	 * Watches the phone field. The getcode link appears only when the typed number differs from
	 * phoneNum, so retyping the current number hides it again.
	 */
	private void listenershoujiText(final EditText edittext) {

		edittext.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {

				// Any length other than 11 hides the code-entry row. Reaching 11 does not show it;
				// only a getcode click does.
				if (edittext.getText().length() != 11) {
					yz_layout.setVisibility(View.GONE);
				}
				if (edittext.getId() == R.id.edshouji) {
					if(arg0.toString().equals(phoneNum)){
							getcode.setVisibility(View.GONE);
					}else{
						getcode.setVisibility(View.VISIBLE);
					}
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
	}

	/**
	 * Save is enabled only when the text is non-empty and differs from the prefilled befStr.
	 * afterTextChanged also caps the length by flag: 7 for "0", 50 for "1", 0 for "2" and 20 for
	 * any other flag.
	 */
	private void listenerEditorText(EditText edittext) {
		befStr = edittext.getText().toString();
		final EditText editText = edittext;
		editText.addTextChangedListener(new TextWatcher() {

			private CharSequence temp;
			private int selectionStart ;
			private int selectionEnd ;
			


			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				// Compared on every change, so typing a different value and then restoring the
				// original disables save again.
				String temp = arg0.toString();
				if (temp.equals(befStr)) {

					buttonIsEnable(false);

				} else if (temp.equals("")) {

					buttonIsEnable(false);
				} else {

					buttonIsEnable(true);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
				temp = arg0;
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Example with limit 7: the text "abcdefg" has the cursor at 7, and pasting "xyz"
				// makes the length 10 with selection 10–10. Excess is 3, delete(7,10) removes the
				// pasted text and the cursor returns to 7.
				selectionStart = editText.getSelectionStart();
			    selectionEnd = editText.getSelectionEnd();
			    Log.i("gongbiao1", selectionStart+"");
			    int legth=0;
				if(flag.equals("0")){
					legth=7;
				}else if(flag.equals("1")){
					legth=50;
				}else if(flag.equals("2")){
		
				}else{
					legth=20;
				}
				
				if (s.length() > legth) {
					
					toastShow.toastShow("字数限制不能超过"+legth+"个字");
			        int excess = s.length() - legth;
			        s.delete(selectionStart-excess, selectionEnd);
			        int tempSelection = selectionStart - excess;
			        // setText fires the watcher again, but the text is now within the limit, so
			        // the trim does not repeat.
			        editText.setText(s);
			        editText.setSelection(tempSelection);

				}
			}
		});
	}

	/**
	 * Switches the save button between active and gray styles. The button is null until
	 * onCreateOptionsMenu runs, so watcher calls before then do nothing.
	 */
	private void buttonIsEnable(boolean beans) {
		if (beans && button != null) {
			button.setEnabled(true);
			button.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.selector_button));
			button.setTextColor(getResources().getColor(R.color.zhongse));
		} else if (button != null) {
			button.setEnabled(false);
			button.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.selector_button_gray));
			button.setTextColor(0xff555555);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case android.R.id.home:
			if (isRandLogin) {
				new ToastShow(this).toastShow("请立即修改密码");
			} else {
				// Hides the keyboard only if showInput's timer has already set inputManager, then
				// closes the screen with the slide animation.
				if (inputManager != null && inputManager.isActive()) {
					inputManager.hideSoftInputFromWindow(
							getCurrentFocus().getWindowToken(), 0);
					inputManager.hideSoftInputFromInputMethod(
							getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
				finish();
				overridePendingTransition(R.anim.slide_up_in,
						R.anim.slide_down_out);
			}
			break;
		default:

			break;
		}
		// The superclass still receives the item after finish has been requested.
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Uses an inflated layout as an always-shown action view, so the save button, not the menu
	 * title, appears in the bar. Save starts disabled until a watcher or a picture result enables
	 * it.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		LayoutInflater factory = LayoutInflater.from(this);
		final View textEntryView = factory.inflate(R.layout.menu_button_style,
				null);
		button = (Button) textEntryView.findViewById(R.id.button);
		button.setOnClickListener(this);
		buttonIsEnable(false);
		button.setText("保存");

		menu.add(0, 10, 0, "系统消息")
				.setActionView(textEntryView)
				.setShowAsAction(
						com.actionbarsherlock.view.MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	/**
	 * Shared request parameters. onClick clears the list before each save, while the phone save
	 * replaces it with a new list.
	 */
	protected List<NameValuePair> mparams;

	private ProgressDialog progressDialog;

	/**
	 * Created on the main thread, so every case runs on the UI thread. Codes 0 and 1 are
	 * profile-save results, 3 and 8 are the two uniqueness checks, 5 and 6 are upload success and
	 * failure, 10 logs out and 120 ends a history switch. The progress dialog is dismissed before
	 * any case runs.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			
			switch (msg.what) {
			case 0:
				// A null bean means the request or parse produced nothing, which is reported as a
				// network problem.
				if (edit_ok_bean != null) {

					// On success the caller gets RESULT_OK with IsOk and isclose set to true. The
					// server message is toasted whether the save succeeded or not.
					if (edit_ok_bean.resultFlag) {
						 Bundle bundle=new Bundle();
						 bundle.putBoolean("IsOk", true);
						 bundle.putBoolean("isclose",true);
						   Intent intent=new Intent();
						   intent.putExtras(bundle);
						   setResult(RESULT_OK, intent);
						finish();
					}
					toastShow.toastShow(edit_ok_bean.resultMsg);
					
				} else {
					Toast.makeText(MyInfoEditorActivity.this, "当前网络不给力，请检查网络是否连接",
							Toast.LENGTH_LONG).show();
				}
				break;
			case 1:
				if (edit_ok_bean != null) {
					if (edit_ok_bean.resultFlag) {
						 Bundle bundle=new Bundle();
						 bundle.putBoolean("IsOk", true);
						   bundle.putBoolean("isclose",true);
						   Intent intent=new Intent();
						   intent.putExtras(bundle);
						   setResult(RESULT_OK, intent);
						finish();
					}
					toastShow.toastShow(edit_ok_bean.resultMsg);
				} else {
					Toast.makeText(MyInfoEditorActivity.this, "当前网络不给力，请检查网络是否连接",
							Toast.LENGTH_LONG).show();
				}
				break;
			case 3:
				// resultFlag true means the number is free. The same UniqueCheck request then runs
				// again on a new thread, and its result goes to case 8.
				if (phoneResultBean != null) {

					if (phoneResultBean.resultFlag) {

						new Thread(new Runnable() {
							@Override
							public void run() {
								String emailStrUrl = Constants.JP_URL
										+ "UniqueCheck?t=1&value="
										+ edshouji.getText().toString();
								HttpManager mHttpManager = new HttpManager(
										emailStrUrl, MyInfoEditorActivity.this);
								String emailResult = mHttpManager
										.submitRequest(mparams);
								phoneResultBean = new StringGetJson()
										.parseJsonforRand(emailResult);
								mHandler.sendEmptyMessage(8);
							}
						}).start();

					} else {

						// A taken number is marked on the field and a short toast is shown as
						// well.
						edshouji.setError(phoneResultBean.resultMsg);
						Toast.makeText(MyInfoEditorActivity.this, "该手机号已经被占用.", Toast.LENGTH_SHORT)
								.show();
					}
				} else {

					Toast.makeText(MyInfoEditorActivity.this, "当前网络不给力，请检查网络是否连接",
							Toast.LENGTH_LONG).show();
				}
				break;
			case 8:

				if (phoneResultBean != null) {

					if (phoneResultBean.resultFlag) {
						// Only after the second check passes is the verification code requested.
						new GetCodeTask().execute((Object) null);
					} else {

						edshouji.setError(phoneResultBean.resultMsg);
						Toast.makeText(MyInfoEditorActivity.this, "该手机号已经被占用.", Toast.LENGTH_SHORT)
								.show();
					}
				} else {

					Toast.makeText(MyInfoEditorActivity.this, "当前网络不给力，请检查网络是否连接",
							Toast.LENGTH_LONG).show();
				}
				break;

			// After a successful upload, both the camera capture in the storage root and the
			// cropped copy are deleted before the screen closes without setting a result.
			case 5:

				tempFile = new File(Environment.getExternalStorageDirectory(),
						IMAGE_FILE_NAME);
				if (tempFile.exists()) {
					tempFile.delete();
				}
				tempFile = new File(Environment.getExternalStorageDirectory() + "/30Buy/jingpai30/",
						IMAGE_FILE_NAME);
				if (tempFile.exists()) {
					tempFile.delete();
				}
				finish();
				break;
			// After a failed upload the same temporary files are deleted, but the screen stays
			// open so the user can try again.
			case 6:
				toastShow.toastShow("上次失败");
				tempFile = new File(Environment.getExternalStorageDirectory(),
						IMAGE_FILE_NAME);
				if (tempFile.exists()) {
					tempFile.delete();
				}
				tempFile = new File(Environment.getExternalStorageDirectory() + "/30Buy/jingpai30/",
						IMAGE_FILE_NAME);
				if (tempFile.exists()) {
					tempFile.delete();
				}
				break;
			case 10:
				if (edit_ok_bean != null) {
					if (edit_ok_bean.resultFlag) {
						// On success, qiut clears the session and goes to the login screen.
						qiut();
					}
					toastShow.toastShow(edit_ok_bean.resultMsg);
				} else {
					Toast.makeText(MyInfoEditorActivity.this, "当前网络不给力，请检查网络是否连接",
							Toast.LENGTH_LONG).show();
				}
				break;
			case 120:
				
				// Closes the screen without reading parseJsonResultBean.
				finish();
			}
		}
	};

	/**
	 * Returns true only when the nickname contains none of the listed ASCII or full-width
	 * punctuation. find() fails on a single occurrence, so "张三!" gives false, while letters,
	 * digits, spaces, '_' and '-' pass.
	 */
	private boolean isRightWithScode() {
		boolean flag = false;
		try {
			String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]"; // 要验证的字符正则表达式
			Pattern p = Pattern.compile(regEx);
			Matcher m = p.matcher(edxingming.getText().toString());

			if (m.find()) {
				flag = false;
			} else {
				flag = true;
			}
		} catch (Exception ex) {
		}
		return flag;
	}

	/**
	 * Handles the avatar image, the save button and the getcode link, all of which register this
	 * activity as their listener.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.photoSrc:
			
			// Picking an avatar needs external storage because the crop result is written there
			// before upload.
			if (!Tools.hasSdcard()) {
				noHaveSD();
				return;
			}
			showDialog();
			

			break;
		case R.id.button:

			// The dialog is shown before validation, so each failed check below dismisses it
			// before breaking out.
			progressDialog = ProgressDialog.show(MyInfoEditorActivity.this,
					null, "正在 保存，请稍后....", true, true);
			mparams.clear();
			if (flag.equals("0")) {
				if (!isRightWithScode()) {

					new ToastShow(MyInfoEditorActivity.this)
							.toastShow("存在特殊字符,请重新输入");
					progressDialog.dismiss();
					break;
				}
				// Sends the new username with the uid to the property endpoint. The result goes to
				// code 0, which closes the screen on success.
				new Thread(new Runnable() {
					@Override
					public void run() {
						String nameStrUrl = Constants.JP_URL
								+ "UserInfo?act=property";
						mparams.add(new BasicNameValuePair("username",
								edxingming.getText().toString()));

						mparams.add(new BasicNameValuePair("uid", uid));

						String strResult = new HttpManager(nameStrUrl,
								MyInfoEditorActivity.this)
								.submitRequest(mparams);
						edit_ok_bean = new StringGetJson()
								.parseJsonforRand(strResult);
						mHandler.sendEmptyMessage(0);
					}
				}).start();
			} else if (flag.equals("1")) {
				// The email is checked locally with emailFormat before any request is made.
				if (!emailFormat(edyouxiang.getText().toString())) {
					edyouxiang
							.setError(getString(R.string.error_email_incorrect));
					progressDialog.dismiss();
					break;
				}
				new Thread(new Runnable() {
					@Override
					public void run() {

						String nameStrUrl = Constants.JP_URL
								+ "UserInfo?act=property";
						mparams.add(new BasicNameValuePair("email",
								edyouxiang.getText().toString()));

						mparams.add(new BasicNameValuePair("uid", uid));
						String strResult = new HttpManager(nameStrUrl,
								MyInfoEditorActivity.this)
								.submitRequest(mparams);
						edit_ok_bean = new StringGetJson()
								.parseJsonforRand(strResult);
						mHandler.sendEmptyMessage(1);
					}
				}).start();
			} else if (flag.equals("2")) {
				// Passwords shorter than six characters are rejected without a request.
				if (edmima.getText().toString().length() < 6) {
					edmima.setError("请输入至少6位的密码");
					progressDialog.dismiss();
					break;
				}
				new Thread(new Runnable() {
					@Override
					public void run() {
						String nameStrUrl = Constants.JP_URL
								+ "UserInfo?act=property";
						mparams.add(new BasicNameValuePair("pass",
								edmima.getText().toString()));

						mparams.add(new BasicNameValuePair("uid", uid));

						String strResult = new HttpManager(nameStrUrl,
								MyInfoEditorActivity.this)
								.submitRequest(mparams);
						edit_ok_bean = new StringGetJson()
								.parseJsonforRand(strResult);
						mHandler.sendEmptyMessage(1);
					}
				}).start();
			} else if (flag.equals("3")) {

						// The phone save depends on randbean from GetCodeTask. It needs resultFlag
						// true and a non-empty message, otherwise the server message is toasted.
						// With no code requested yet, randbean is null and the user is told to get
						// a code first.
						new Thread(new Runnable() {

							public void run() {
								if (randbean != null) {
									if (randbean.resultFlag
											&& !randbean.resultMsg.equals("")) {
										String mystrUrl = Constants.JP_URL
												+ "UserInfo?act=property";
										// A new list is built here instead of clearing the shared
										// one, so it holds only phone, rand and uid.
										mparams = new ArrayList<NameValuePair>();
										mparams.add(new BasicNameValuePair(
												"phone", edshouji.getText()
														.toString()));
										mparams.add(new BasicNameValuePair(
												"rand", edshoujirange.getText()
														.toString()));
										mparams.add(new BasicNameValuePair(
												"uid", uid));

										String strResult = new HttpManager(
												mystrUrl,
												MyInfoEditorActivity.this)
												.submitRequest(mparams);
										edit_ok_bean = new StringGetJson()
												.parseJsonforRand(strResult);
										mHandler.sendEmptyMessage(0);
									} else {
										progressDialog.dismiss();
			
										// a toast needs a looper thread
										runOnUiThread(new Runnable() {
											@Override
											public void run() {
												Toast.makeText(MyInfoEditorActivity.this,
														randbean.resultMsg, Toast.LENGTH_SHORT).show();
											}
										});
									}
								} else {
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											progressDialog.dismiss();
											Toast.makeText(MyInfoEditorActivity.this,
													"请先获取验证码", Toast.LENGTH_SHORT).show();
										}
									});
								}
							}
						}).start();
						

				
			} else if (flag.equals("4")) {
				// Uploads whatever file is at the cropped-image path, and uploadFile reports the
				// outcome through codes 5 and 6.
				new Thread(new Runnable() {
					@Override
					public void run() {
						uploadFile();
					}

				}).start();
			}
			break;

		case R.id.getcode:
			// An empty number gets the required-field error and a number rejected by
			// Tools.TelNumMatch gets a format error. Either one stops before any request is sent.
			if (edshouji.getText().toString().equals("")) {
				edshouji.requestFocus();
				edshouji.setError(getString(R.string.error_field_required));
				break;
			} else if (!Tools.TelNumMatch(edshouji.getText().toString())) {

				edshouji.requestFocus();
				edshouji.setError("手机号格式不对");
				break;
			}
			// The code-entry row appears as soon as a valid number is submitted, before the
			// uniqueness result arrives.
			yz_layout.setVisibility(View.VISIBLE);
			new Thread(new Runnable() {
				@Override
				public void run() {
					String emailStrUrl = Constants.JP_URL
							+ "UniqueCheck?t=1&value="
							+ edshouji.getText().toString();
					HttpManager mHttpManager = new HttpManager(emailStrUrl,
							MyInfoEditorActivity.this);
					String emailResult = mHttpManager.submitRequest(mparams);
					phoneResultBean = new StringGetJson()
							.parseJsonforRand(emailResult);
					mHandler.sendEmptyMessage(3);
				}
			}).start();
			break;
		default:
			break;
		}
	}

	/**
	 * Written by worker threads and read in mHandler after the matching message arrives.
	 */
	protected RandBean edit_ok_bean;
	/**
	 * Set by GetCodeTask and read when the phone change is saved.
	 */
	private RandBean randbean;
	protected RandBean nameResultBean, phoneResultBean;
	private LinkedList<ResultBean> parseJsonResultBean ;
	/**
	 * Requests an SMS code for the typed number. onPreExecute shows a sending dialog,
	 * doInBackground calls randcode and parses the reply into randbean, and onPostExecute starts
	 * the countdown only when the server reports success.
	 */
	public class GetCodeTask extends AsyncTask<Object, Void, Void> {
		private String strResult;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			progressDialog = ProgressDialog.show(MyInfoEditorActivity.this,
					null, "正在发送，请稍后....", true, true);
		}

		@Override
		protected Void doInBackground(Object... arg0) {
			
			// The number is stored in phone and appended to the randcode URL as typed.
			phone = edshouji.getText().toString();

			String mystrUrl = Constants.JP_URL
					+ "UserInfo?act=randcode" + "&phone=" + phone;
			strResult = new HttpManager(mystrUrl, MyInfoEditorActivity.this)
					.submitRequest(mparams);
			randbean = new StringGetJson().parseJsonforRand(strResult);
			return null;
		}
		

		@Override
		protected void onPostExecute(Void result) {
			progressDialog.dismiss();
			// A null bean means no usable reply, so no countdown starts.
			if (randbean == null) {
				Toast.makeText(MyInfoEditorActivity.this, "当前网络不给力，请检查网络是否连接",
						Toast.LENGTH_LONG).show();
				return;
			}

			if (randbean.resultFlag) {
				// Resets the counter and ticks immediately, then every 1000 ms. Each tick posts
				// what 0 to handler, not mHandler.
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
				timer.schedule(timerTask, 0, 1000);

			}
			// The server message is toasted whether or not the code was sent.
			Toast.makeText(MyInfoEditorActivity.this, randbean.resultMsg, Toast.LENGTH_SHORT)
					.show();

		}
	}

	Timer timer;
	TimerTask timerTask;
	static int minute = 0;
	/**
	 * second is static, so the countdown value is shared by every instance of this activity.
	 */
	static int second = 60;
	/**
	 * Counts down on the UI thread. From 60, the first tick shows (59) and disables getcode, and
	 * the sixtieth tick brings second to 0 without updating the text. The next tick re-enables the
	 * link, shows the retry text and cancels the timer, about 61 seconds in all.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (second == 0) {
				Log.i("55", second + "");
				getcode.setEnabled(true);
				getcode.setText("重新获取");
				if (timer != null) {
					timer.cancel();
					timer = null;
				}
				if (timerTask != null) {
					timerTask = null;
				}
			} else {
				second--;
				if (second > 0) {
					getcode.setText(Html.fromHtml("临时密码已发至您的手机"
							+ "<font color=\"red\">(" + second + ")</font>"));
				
					getcode.setEnabled(false);
				}
			}
		}
	};

	/**
	 * Wipes every saved preference except three values: the phone, copied to both history_phone
	 * and jihuo_phone, and the avatar, copied to history_image. It then opens the login screen and
	 * calls ExitApplication.exit before finishing.
	 */
	private void qiut() {
		use_editor = use_info_pre.edit();
		String history_phone = use_info_pre.getString("phone", "");
		String jihuo_phone = use_info_pre.getString("phone", "");
		String image = use_info_pre.getString("image", "");
		// clear() runs in the same commit as the puts that follow, so only the three copied keys
		// remain afterwards.
		use_editor.clear();
		use_editor.putString("history_phone", history_phone);
		use_editor.putString("jihuo_phone", jihuo_phone);
		use_editor.putString("history_image", image);
		use_editor.commit();
		Intent intent0 = new Intent(MyInfoEditorActivity.this,
				LoginActivity.class);
		startActivity(intent0);
		ExitApplication.getInstance().exit();
		finish();

	}

	/* 头像名称 */
	private static final String IMAGE_FILE_NAME = "faceImage.jpg";
	/* 请求码 */
	private static final int IMAGE_REQUEST_CODE = 10;
	/**
	 * Request codes that tell gallery, camera and crop results apart in onActivityResult.
	 */
	private static final int CAMERA_REQUEST_CODE = 11;
	private static final int RESULT_REQUEST_CODE = 12;

	/**
	 * Index 0 opens the gallery and index 1 the camera, matching the switch in showDialog.
	 */
	private String[] items = new String[] { "从图片库中选择", "拍摄照片" };

	/**
	 * Offers the gallery or the camera. Both results come back through onActivityResult and go on
	 * to the crop step.
	 */
	private void showDialog() {

		new AlertDialog.Builder(this).setTitle("设置头像")
				.setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						/*
						 * 图片库选择 拍摄照片
						 */
						switch (which) {
						case 0:
							Intent intentFromGallery = new Intent();
							// 设置文件类型
							intentFromGallery.setType("image/*");
							intentFromGallery
									.setAction(Intent.ACTION_GET_CONTENT);
							startActivityForResult(intentFromGallery,
									IMAGE_REQUEST_CODE);
							break;
						case 1:
							Intent intentFromCapture = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							// 判断存储卡是否可以用，可用进行存储
							if (Tools.hasSdcard()) {
								// The camera writes its full image to faceImage.jpg in the storage
								// root, which the camera case of onActivityResult reads back.
								// Without external storage no output file is requested.
								intentFromCapture.putExtra(
										MediaStore.EXTRA_OUTPUT,
										Uri.fromFile(new File(Environment
												.getExternalStorageDirectory(),
												IMAGE_FILE_NAME)));
							}

							startActivityForResult(intentFromCapture,
									CAMERA_REQUEST_CODE);
							break;
						}
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * Shows a one-button notice that no SD card is present, using a custom layout set on the
	 * dialog's window after show().
	 */
	public void noHaveSD() {
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.one_alertdialog);
		TextView title = (TextView) window.findViewById(R.id.title);
		TextView message = (TextView) window.findViewById(R.id.message);

		TextView cancel = (TextView) window.findViewById(R.id.positiveButton);
		cancel.setText("知道了");
		title.setText("提示");
		message.setText("亲，您还没有安装SD卡,不能进行头像上传的操作");

		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				dlg.dismiss();
			}
		});
	}

	/**
	 * Launches the system crop action at a 1:1 ratio and 320×320 output, with the result coming
	 * back under RESULT_REQUEST_CODE.
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// crop为true是设置在开启的intent中设置显示的view可以剪裁
		intent.putExtra("crop", "true");

		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);

		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 320);
		intent.putExtra("outputY", 320);
		// return-data asks for the cropped bitmap in the result's "data" extra, which
		// getImageToView reads.
		intent.putExtra("return-data", true);

		startActivityForResult(intent, RESULT_REQUEST_CODE);
	}

	/**
	 * Any result except a cancel is handled: gallery and camera results go on to cropping, and a
	 * crop result is saved and shown. Save is enabled after each of these stages, including before
	 * the crop finishes.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// 结果码不等于取消时候
		if (resultCode != RESULT_CANCELED) {

			switch (requestCode) {
			case IMAGE_REQUEST_CODE:
				// The gallery returns the chosen image's content URI, which is passed straight to
				// the crop intent.
				startPhotoZoom(data.getData());
				break;
			case CAMERA_REQUEST_CODE:
				if (Tools.hasSdcard()) {
					File tempFile = new File(Environment
							.getExternalStorageDirectory(), IMAGE_FILE_NAME);
					startPhotoZoom(Uri.fromFile(tempFile));
				} else {
					Toast.makeText(MyInfoEditorActivity.this, "未找到存储卡，无法存储照片！",
							Toast.LENGTH_LONG).show();
				}

				break;
			case RESULT_REQUEST_CODE:
				if (data != null) {
					getImageToView(data);
				}
				break;
			}
			buttonIsEnable(true);
		}
	}

	/**
	 * Shows the cropped bitmap at once, then saves it as a quality-100 JPEG at
	 * 30Buy/jingpai30/faceImage.jpg, the path uploadFile reads. Without storage the preview still
	 * updates but no file is written.
	 */
	private void getImageToView(Intent data) {
		
		Bundle extras = data.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			Drawable drawable = new BitmapDrawable(photo);
			imageView.setImageDrawable(drawable);
			if (!Tools.hasSdcard()) {
				Log.v("TestFile",
						"SD card is not avaiable/writeable right now.");
				return;
			}
		
				File file = new File(Environment.getExternalStorageDirectory(), "30Buy/jingpai30/");
				// Creates any missing parent folders, and does nothing if they already exist.
				file.mkdirs();
				FileOutputStream out = null;
				try {

					// Opening the stream replaces any earlier cropped image at the same path.
					out = new FileOutputStream(Environment.getExternalStorageDirectory() + "/30Buy/jingpai30/"
							+ IMAGE_FILE_NAME);
				
					photo.compress(Bitmap.CompressFormat.JPEG, 100, out);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} finally {
					if (out != null) {
						try {
							out.flush();
							out.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
			
		}
	

	/**
	 * Filename sent in the multipart header, set to the same value as IMAGE_FILE_NAME.
	 */
	private String newName = "faceImage.jpg";
	private String actionUrl = "";

	/**
	 * 上传服务器
	 */
	private void uploadFile() {
		try {
			// The body is "--*****", a CRLF, the file1 disposition line, a blank line, the raw
			// file bytes and then CRLF "--*****--" CRLF. The boundary string must match the one in
			// the Content-Type header.
			String end = "\r\n";
			String twoHyphens = "--";
			String boundary = "*****";
			String uid = use_info_pre.getString("uid", "");
			actionUrl = Constants.JP_URL + "UserInfo?&act=photo" + "&uid="
					+ uid;

			URL url = new URL(actionUrl);

			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			// The timeout is in milliseconds, so Integer.MAX_VALUE waits about 24.8 days for a
			// connection.
			con.setConnectTimeout(Integer.MAX_VALUE);
			con.setDoInput(true);
			con.setDoOutput(true);
			con.setUseCaches(false);
			con.setRequestMethod("POST");
			con.setRequestProperty("Connection", "Keep-Alive");
			con.setRequestProperty("Charset", "UTF-8");
			con.setRequestProperty("Content-Type",
					"multipart/form-data;boundary=" + boundary);
			DataOutputStream ds = new DataOutputStream(con.getOutputStream());
			try {
				ds.writeBytes(twoHyphens + boundary + end);
				ds.writeBytes("Content-Disposition: form-data; "
						+ "name=\"file1\";filename=\"" + newName + "\"" + end);
				ds.writeBytes(end);

				// Reads the cropped JPEG from the path getImageToView wrote. If it is missing, the
				// exception leads to code 6.
				FileInputStream fStream = new FileInputStream(
						Environment.getExternalStorageDirectory() + "/30Buy/jingpai30/"
								+ IMAGE_FILE_NAME);
				try {
					int bufferSize = 1024;
					byte[] buffer = new byte[bufferSize];

					int length = -1;
					// Copies the file in 1 KB chunks straight into the request body.
					while ((length = fStream.read(buffer)) != -1) {
						ds.write(buffer, 0, length);
					}
				} finally {
					fStream.close();
				}
				ds.writeBytes(end);
				ds.writeBytes(twoHyphens + boundary + twoHyphens + end);
				ds.flush();

				// getInputStream waits for the server's reply. An error status makes it throw,
				// which also ends in code 6.
				InputStream is = con.getInputStream();
				try {
					int ch;
					responseBuffer = new StringBuffer();
					while ((ch = is.read()) != -1) {
						responseBuffer.append((char) ch);

					}
				} finally {
					is.close();
				}
				// Success is reported only after the whole reply has been read without an
				// exception.
				mHandler.sendEmptyMessage(5);
			} finally {
				// The nested finally still disconnects if closing the stream throws.
				try {
					ds.close();
				} finally {
					con.disconnect();
				}
			}
		} catch (Exception e) {
			mHandler.sendEmptyMessage(6);
		}
	}

	public static boolean emailFormat(String email) {
		boolean tag = false;
		try {
			final String pattern1 = "^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
			final Pattern pattern = Pattern.compile(pattern1);
			final Matcher mat = pattern.matcher(email);
			// A null email makes the matcher throw, and the catch then leaves the result false.
			tag = mat.matches();
		} catch (Exception e) {
		}

		return tag;
	}
}
