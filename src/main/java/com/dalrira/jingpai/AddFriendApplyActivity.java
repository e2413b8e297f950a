/*
 * Lets the user write a remark and send a friend request for the user id passed in the intent's
 * "pid" extra. The action-bar button created in onCreateOptionsMenu starts disabled, and the text
 * watcher enables it only while the remark is non-empty. A tap shows a progress dialog and starts
 * a worker thread. That thread builds the request URL from the stored uid, pid and the encoded
 * remark, sends it through HttpManager and parses the "result" array into parseJsonResultBean. It
 * then posts message 0, and the handler on the main thread dismisses the dialog and either
 * finishes on success or toasts the server's message.
 */
package com.dalrira.jingpai;

import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.dalrira.jingpai.bean.ResultBean;
import com.dalrira.jingpai.core.Constants;
import com.dalrira.jingpai.core.HttpManager;
import com.dalrira.jingpai.json.StringGetJson;
import com.dalrira.jingpai.view.ToastShow;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;

public class AddFriendApplyActivity extends Woqu4Activity implements View.OnClickListener  {

	/**
	 * Passed as the parameter list on every request, but nothing in this class adds to it, so all
	 * request data travels in the URL query.
	 */
	protected List<NameValuePair> mparams = new ArrayList<NameValuePair>();
	/**
	 * Written by the worker thread just before it posts message 0, and read only by the handler
	 * after that message arrives.
	 */
	protected LinkedList<ResultBean> parseJsonResultBean;

	private EditText ed; 
	private ProgressDialog progressDialog;
	private Button button;
	private String pid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		getSupportActionBar().setTitle("个人信息");
		setContentView(R.layout.addfriendapply_layout);
		
		pid = getIntent().getStringExtra("pid");
		ed = (EditText) findViewById(R.id.yz_message_et);
		ed.addTextChangedListener(new TextWatcher(){

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Any non-empty remark enables the button, and clearing the last character
				// disables it again; typing past the first character just re-applies the enabled
				// style.
				if(s.toString().length()!=0)
				{
					buttonIsEnable(true);
				}
				else
				{
					buttonIsEnable(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}

		});

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		View view = getLayoutInflater().inflate(R.layout.menu_button_style, null);

		button = (Button) view.findViewById(R.id.button);
		button.setOnClickListener(this);
		// Starts disabled because the remark field is empty when the menu is first built.
		buttonIsEnable(false);
		button.setText("申请");
		// The item carries the custom button as its action view, so taps arrive through the
		// button's own listener in onClick rather than through an options-item callback.
		menu.add(0, 10, 0, "系统消息").setActionView(view)
		.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

		return true;
	}
	
	private void buttonIsEnable(boolean bl)
	{
		if(bl)
		{
			button.setEnabled(true);
			button.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_button));
			button.setTextColor(getResources().getColor(R.color.zhongse));
		}
		else
		{
			// The disabled style swaps in the gray selector and an opaque dark-gray text color
			// instead of the theme color used when enabled.
			button.setEnabled(false);
			button.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_button_gray));
			button.setTextColor(0xff555555);
		}
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				progressDialog.dismiss();
				// An empty list or a null first bean leads only to dismissing the dialog, with no
				// toast and the screen left open.
				if(parseJsonResultBean.size()!=0&&null!=parseJsonResultBean.get(0)){
					if(parseJsonResultBean.get(0).isResultFlag()){
						new ToastShow(AddFriendApplyActivity.this).toastShow("申请提交成功");
						finish();
					}else{
						new ToastShow(AddFriendApplyActivity.this).toastShow(parseJsonResultBean.get(0).getResultMsg());
					}
				}
				break;
			}
		};
	};

	@Override
	public void onClick(View arg0) {
		switch(arg0.getId()){
		case R.id.button:
			progressDialog = ProgressDialog.show(AddFriendApplyActivity.this, null,
					"正在申请，请稍候....", true, true);
			new Thread() {
				public void run() {
					// Uri.encode percent-escapes the remark so spaces and non-ASCII text survive
					// in the query; uid and pid are appended as they are.
					String strUrl = Constants.JP_URL + "/FriendZone?act=applyfriend&uid=" + woquSharePreferences.getUid()
							+ "&friendId=" + pid + "&remark=" + Uri.encode(ed.getText().toString());
					HttpManager httpManager = new HttpManager(strUrl, AddFriendApplyActivity.this);
					String strResult = httpManager.submitRequest(mparams);
					parseJsonResultBean = new StringGetJson().parseJsonResultBean(
							strResult, "result");
					// UI work is handed to the handler because toasts, dialog dismissal and finish
					// must run on the main thread.
					handler.sendEmptyMessage(0);
				};
			}.start();
			break;
		}
	}
}
