/*
 * Lists the stored user's task messages and keeps them fresh. onCreate reads the base URL and uid
 * from preferences and builds one listall URL. It then runs readShopTask, which fetches every
 * message, keeps only those whose mclass is "1" in task_Beans, and shows either the list or a
 * no-data or no-network state. Each later onResume runs updateShopTask, which refetches with the
 * same URL and refreshes the same list. Tapping a row opens TaskDetailActivity with the message's
 * Logid and sends a read-mark request in the background. A checkbox in the action bar saves a
 * notification on/off flag in its own preferences file.
 */
package com.dalrira.jingpai;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.baidu.mobstat.StatService;
import com.dalrira.jingpai.adapter.MessageAdapter_system;
import com.dalrira.jingpai.bean.MessageAllBean;
import com.dalrira.jingpai.bean.MessageAllDetailBean;
import com.dalrira.jingpai.core.Constants;
import com.dalrira.jingpai.core.HttpManager;
import com.dalrira.jingpai.json.StringGetJson;
import com.dalrira.jingpai.util.NetHelper;
import com.dalrira.jingpai.view.RoundProgressBar;
import com.dalrira.jingpai.view.ToastShow;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class MessageActivity_system extends SherlockActivity {
	/**
	 * Backs Adapter. readShopTask clears and fills it on the background thread, while
	 * updateShopTask replaces its contents only in onPostExecute on the UI thread.
	 */
	List<MessageAllDetailBean> task_Beans = new ArrayList<MessageAllDetailBean>();
	private ListView listView;
	private RoundProgressBar bar;
	private Adapter adapter;
	private TextView list_footer_tv;
	private ProgressBar myprogress;
	/**
	 * Sent empty with every request; all arguments travel in the URL.
	 */
	private List<NameValuePair> params = new ArrayList<NameValuePair>();

	private RelativeLayout loadLayout;
	private String uid;
	/**
	 * Built once in onCreate, so both tasks keep using the uid read at creation.
	 */
	private String strUrl = "";

	private MessageAdapter_system mMyAdapter;
	private TextView textView;
	private ImageView nodataimage;

	private ToastShow toast;
	private SharedPreferences pre;// 存储消息过滤选项
	private SharedPreferences use_info_pre;// 用户信息
	private SharedPreferences.Editor editor;

	private MessageAllBean Products;
	/**
	 * The first onResume follows onCreate, which already started readShopTask, so only later
	 * resumes trigger a refresh.
	 */
	private boolean isFirst = true;
	int lastItem = 0;
	public static final String FILTER = "message_filter";

	public final static int REQUEST_CODE = 0;
	public final static int RESULT_OK = 1;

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
		setContentView(R.layout.m_message_activity);

		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(this);
		Constants.JP_URL = pref.getString(Constants.Base_URL,
				"http://shop.example:9080/");
		toast = new ToastShow(this);
		use_info_pre = getSharedPreferences("user_msg", MODE_PRIVATE);
		// If user_msg holds no uid, the empty default is placed into every request URL.
		uid = use_info_pre.getString("uid", "");
		params = new ArrayList<NameValuePair>();
		bar = (RoundProgressBar) findViewById(R.id.roundProgressBar2);
		nodataimage = (ImageView) findViewById(R.id.nodataimage);
		textView = (TextView) findViewById(R.id.textmark);
		// Built only after JP_URL is set above, because it is concatenated from it.
		strUrl = Constants.JP_URL + "TaskMessage?act=listall&uid=" + uid;
		loadLayout = (RelativeLayout) findViewById(R.id.m_loading);
		list_footer_tv = (TextView) findViewById(R.id.list_footer_tv);
		myprogress = (ProgressBar) findViewById(R.id.myprogress);
		listView = (ListView) findViewById(R.id.message_listView);

		adapter = new Adapter();

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (NetHelper.IsHaveInternet(MessageActivity_system.this)) {
					Intent loginIntent = new Intent(
							MessageActivity_system.this,
							TaskDetailActivity.class);

					// Positions map straight onto task_Beans, since Adapter's getItem uses the
					// same index.
					loginIntent.putExtra("rdlogid",
							task_Beans.get(position).Logid);
					loginIntent.putExtra("class", "1");
					startActivity(loginIntent);
					// The Logid is read here, before the Runnable starts. It marks the message
					// read with type=1 and ignores the response.
					final String readLogid = task_Beans.get(position).Logid;
					// 在后台把该消息标记为已读
					new Thread(new Runnable() {
						@Override
						public void run() {
							String mystrUrl = Constants.JP_URL
									+ "TaskMessage?act=read&type=1&uid=" + uid
									+ "&keys="
									+ readLogid;
							HttpManager ht = new HttpManager(mystrUrl,
									MessageActivity_system.this);
							ht.submitRequest(params);
						}
					}).start();
				} else {
					Toast.makeText(MessageActivity_system.this,
							"请检查您的网络是否连接!", Toast.LENGTH_SHORT).show();
				}
			}
		});

		// FILTER names both the preferences file and the boolean key inside it.
		pre = getSharedPreferences(FILTER, MODE_PRIVATE);
		editor = pre.edit();

		LayoutInflater factory = LayoutInflater.from(this);
		View customNav = factory.inflate(R.layout.notify_title_layout, null);
		final CheckBox switchBtn = (CheckBox) customNav
				.findViewById(R.id.switchBtn);

		ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
				Gravity.RIGHT);
		getSupportActionBar().setCustomView(customNav, layoutParams);
		getSupportActionBar().setDisplayShowCustomEnabled(true);

		// The default is true, so notifications count as on until the user turns them off.
		switchBtn.setChecked(pre.getBoolean(FILTER, true));
		switchBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				editor.putBoolean(FILTER, isChecked);
				// commit writes synchronously, so the flag is stored before the toast shows.
				editor.commit();
				if (isChecked) {
					toast.toastShow("打开消息通知");
				} else {
					toast.toastShow("关闭消息通知");
				}
			}
		});
		// The progress animation runs while the fetch is in flight; either startFinalProgress or
		// startFinalWithNoDataProgress in onPostExecute finishes it.
		bar.startFirstProgress();
		new readShopTask().execute((Object[]) null);

	}

	ViewPager mPager;
	ActionBar.TabListener tabListener;
	ActionBar mActionBar;

	@Override
	public void onResume() {
		super.onResume();
		if (isFirst) {
			isFirst = false;
		} else {
			// Refetches on each return to this screen, so changes made in TaskDetailActivity (such
			// as read state) show up.
			new updateShopTask().execute((Object[]) null);
		}
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);

	}

	private class Adapter extends BaseAdapter {
		@Override
		public int getCount() {
			return task_Beans.size();
		}

		@Override
		public MessageAllDetailBean getItem(final int position) {
			return task_Beans.get(position);
		}

		@Override
		public long getItemId(final int position) {
			// The row id is simply the position.
			return position;
		}

		@Override
		public View getView(final int position, View view, final ViewGroup parent) {
			viewHolder_task holder = null;
			// A recycled row already carries its holder in its tag, so only a new row is inflated
			// and bound.
			if (view == null) {
				view = LayoutInflater.from(MessageActivity_system.this)
						.inflate(R.layout.m_task_view, null);

				holder = new viewHolder_task();

				holder.mMessage = (ImageView) view
						.findViewById(R.id.message_pic);
				holder.Rmemo = (TextView) view.findViewById(R.id.rmemo);
				holder.mName = (TextView) view.findViewById(R.id.item);

				// 将ViewHolder对象塞进了TAG
				view.setTag(holder);
			}

			holder = (viewHolder_task) view.getTag();

			final MessageAllDetailBean myProduct1 = getItem(position);
			// Status must be a numeric string, or parseInt throws. Any value other than 0, 1, 2, 4
			// or 5 sets only the texts and clears the icon.
			switch (Integer.parseInt(myProduct1.Status)) {
			// Status picks the icon and colours. 0 gives a black title with the news icon. 1 and 2
			// give a gray title with the unpressed task icon, and 4 the same icon with a black
			// title. 5 greys both texts and uses the pressed icon.
			case 0:
				holder.mMessage.setImageResource(R.drawable.ic_system_news_s);
				holder.mName.setTextColor(getResources().getColor(R.color.black));
				holder.Rmemo.setTextColor(getResources().getColor(R.color.red));
				holder.mName.setText(myProduct1.Title);
				holder.Rmemo.setText(myProduct1.Rmemo);

				break;
			case 1:
				holder.mName.setTextColor(getResources().getColor(android.R.color.darker_gray));
				holder.Rmemo.setTextColor(getResources().getColor(R.color.red));
				holder.mMessage
						.setImageResource(R.drawable.ic_system_task_nopress);
				holder.mName.setText(myProduct1.Title);
				holder.Rmemo.setText(myProduct1.Rmemo);
				break;
			case 2:
				holder.mName.setTextColor(getResources().getColor(android.R.color.darker_gray));
				holder.Rmemo.setTextColor(getResources().getColor(R.color.red));
				holder.mMessage
						.setImageResource(R.drawable.ic_system_task_nopress);
				holder.mName.setText(myProduct1.Title);
				holder.Rmemo.setText(myProduct1.Rmemo);
				break;
			case 4:
				holder.mName.setTextColor(getResources().getColor(R.color.black));
				holder.Rmemo.setTextColor(getResources().getColor(R.color.red));
				holder.mMessage
						.setImageResource(R.drawable.ic_system_task_nopress);
				holder.mName.setText(myProduct1.Title);
				holder.Rmemo.setText(myProduct1.Rmemo);
				break;
			case 5:
				holder.mName.setTextColor(getResources().getColor(android.R.color.darker_gray));
				holder.Rmemo.setTextColor(getResources().getColor(android.R.color.darker_gray));
				holder.mMessage.setImageResource(R.drawable.ic_system_task_press);
				holder.mName.setText(myProduct1.Title);
				holder.Rmemo.setText(myProduct1.Rmemo);
				break;
			default:
				holder.mMessage.setImageDrawable(null);
				holder.mName.setText(myProduct1.Title);
				holder.Rmemo.setText(myProduct1.Rmemo);
				break;
			}

			return view;

		}

		public class viewHolder_task {
			public ImageView mMessage;
			public TextView Rmemo;
			public TextView mName;
			public TextView paidian_title;
			public ImageView mCheck;
			public LinearLayout paidian_bg;
		}

	}

	public class readShopTask extends AsyncTask<Object, Void, Void> {
		private String strResult;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Object... args) {
			HttpManager ht = new HttpManager(strUrl, MessageActivity_system.this);
			strResult = ht.submitRequest(params);

			Products = new StringGetJson().parseJsonforMessage(strResult);
			// Cleared before the result is checked, so a failed fetch leaves an empty list and
			// leads to the empty state below.
			task_Beans.clear();
			if (Products != null) {
				for (MessageAllDetailBean message : Products.getList()) {
					// Keeps only class "1" messages; mclass must not be null or equals throws.
					if (message.mclass.equals("1"))
						task_Beans.add(message);
				}
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (task_Beans != null && task_Beans.size() != 0) {
				// Hands loadLayout to the bar, which finishes the animation with it, and the rows
				// appear once the adapter is set.
				bar.startFinalProgress(loadLayout);
				listView.setAdapter(adapter);
			} else {

				// Detaching the adapter keeps stale rows from showing behind the empty state.
				listView.setAdapter(null);
				loadLayout.setVisibility(View.VISIBLE);
				myprogress.setVisibility(View.GONE);
				// A null Products means the fetch or parse failed, so the network check picks the
				// message. A non-null result with no class "1" messages is treated as no data.
				if (Products == null) {
					if (NetHelper.IsHaveInternet(MessageActivity_system.this)) {
						list_footer_tv.setText("亲，暂时没有数据哦");
						// 0xff9b9b9b is an opaque gray in ARGB.
						list_footer_tv.setTextColor(0xff9b9b9b);
						bar.startFinalWithNoDataProgress(loadLayout,
								nodataimage, textView, "亲，暂时没有数据哦");

					} else {

						bar.startFinalWithNoDataProgress(loadLayout,
								nodataimage, textView, "亲，当前网络不给力");
						list_footer_tv.setText("亲，当前网络不给力");
					}
				} else {
					bar.startFinalWithNoDataProgress(loadLayout, nodataimage,
							textView, "亲，暂时没有数据哦");
					list_footer_tv.setText("亲，暂时没有数据哦");
					list_footer_tv.setTextColor(0xff9b9b9b);
				}
			}
		}

	}

	public class updateShopTask extends AsyncTask<Object, Void, Void> {
		private String strResult;
		/**
		 * A new task instance is created for every refresh, so this list always starts empty.
		 */
		private List<MessageAllDetailBean> newBeans = new ArrayList<MessageAllDetailBean>();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Object... args) {

			HttpManager ht = new HttpManager(strUrl, MessageActivity_system.this);
			strResult = ht.submitRequest(params);
			Products = new StringGetJson().parseJsonforMessage(strResult);
			if (Products != null) {
				for (MessageAllDetailBean message : Products.getList()) {
					if (message.mclass.equals("1"))
						newBeans.add(message);
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// The list is refilled here on the UI thread and the adapter is always notified.
			task_Beans.clear();
			task_Beans.addAll(newBeans);
			// If the first load found nothing, the adapter was detached; it is reattached here
			// once a refresh brings rows back.
			if (listView.getAdapter() != adapter && task_Beans.size() != 0) {
				listView.setAdapter(adapter);
			}
			// Also needed when the list becomes empty, so the attached ListView drops its old
			// rows.
			adapter.notifyDataSetChanged();

		}

	}

}
