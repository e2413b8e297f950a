/*
 * Shows one friend's profile and the list that comes with its detail reply. onCreate reads the
 * viewer and friend ids from the intent, shows a progress dialog and requests
 * FriendZone?act=detail on a background thread. The parsed FriendDetailMoreBean is stored in the
 * detail field. mHandler then fills the views from it on the main thread, or toasts a failure when
 * it is null. The base address is reloaded from default shared preferences before the request is
 * built.
 */
package com.dalrira.jingpai;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.baidu.mobstat.StatService;
import com.dalrira.jingpai.adapter.FriendDetailAdapter;
import com.dalrira.jingpai.bean.FriendDetailMoreBean;
import com.dalrira.jingpai.core.Constants;
import com.dalrira.jingpai.core.HttpManager;
import com.dalrira.jingpai.json.StringGetJson;
import com.dalrira.jingpai.view.ToastShow;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

import org.apache.http.NameValuePair;

/**
 * 好友详情: the friend "pid" from the friend circle, its profile and the log of what it brought
 * ("uid" is the viewer).
 */
public class QuanZiDetailActivity extends SherlockActivity {
	private ImageView m_pic;
	private TextView m_name, m_newpeople, m_phone, m_grade;
	private ListView m_list;
	private ProgressDialog progressDialog;
	private FinalBitmap fb;
	private List<NameValuePair> params;
	private String uid;
	private String pid;
	private FriendDetailMoreBean detail;

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setLogo(R.drawable.white_logo_fuck);
		setContentView(R.layout.quanzi_detail_layout);
		// The shared base address is reloaded each time, so the request below uses the value
		// currently stored, or the built-in default when none is stored.
		Constants.JP_URL = PreferenceManager.getDefaultSharedPreferences(this)
				.getString(Constants.Base_URL, "http://shop.example:9080/");
		uid = getIntent().getStringExtra("uid");
		pid = getIntent().getStringExtra("pid");
		params = new ArrayList<NameValuePair>();
		fb = FinalBitmap.create(this);
		m_pic = (ImageView) findViewById(R.id.m_pic);
		m_name = (TextView) findViewById(R.id.m_name);
		m_newpeople = (TextView) findViewById(R.id.m_newpeople);
		m_phone = (TextView) findViewById(R.id.m_phone);
		m_grade = (TextView) findViewById(R.id.m_grade);
		m_list = (ListView) findViewById(R.id.m_list);
		// Cancelable (last argument true), so the user may close it early; the handler checks
		// isShowing before dismissing it.
		progressDialog = ProgressDialog.show(this, null, "正在加载，请稍后....",
				true, true);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// uid and pid go into the query as taken from the intent, with no encoding.
				String strUrl = Constants.JP_URL + "FriendZone?act=detail&uid="
						+ uid + "&friendId=" + pid;
				String strResult = new HttpManager(strUrl,
						QuanZiDetailActivity.this).submitRequest(params);
				detail = new StringGetJson().parseJsonforFriendMoreDetail(strResult);
				// The worker only writes detail and then posts. The handler reads it on the main
				// thread after the message arrives, so the views are only touched from the main
				// thread.
				mHandler.sendEmptyMessage(0);
			}
		}).start();
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// The dialog was created before the thread started, so it is set here; isShowing skips
			// the dismiss when the user already cancelled it.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			if (detail == null) {
				new ToastShow(QuanZiDetailActivity.this).toastShow("加载失败");
				return;
			}
			m_name.setText(detail.user_name);
			// Role "n" and "g" have their own names, as in the friend circle list.
			if ("n".equals(detail.role)) {
				m_newpeople.setText("普通用户");
			} else if ("g".equals(detail.role)) {
				m_newpeople.setText("新手用户");
			} else {
				m_newpeople.setText("等级：" + detail.level);
			}
			m_phone.setText(detail.sphone);
			m_grade.setText(detail.grade);
			fb.display(m_pic, detail.image);
			// With no friend list the list view gets no adapter and stays empty, while the profile
			// fields above are still filled.
			if (detail.list_friend != null) {
				m_list.setAdapter(new FriendDetailAdapter(
						QuanZiDetailActivity.this, detail.list_friend));
			}
		}
	};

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
}
