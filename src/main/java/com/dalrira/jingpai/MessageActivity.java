/*
 * Shows the user's system messages in a slide-expandable list and turns each message's action
 * buttons into navigation to other screens. onCreate reads the user id from preferences, builds
 * the list URL and starts readShopTask, which downloads all messages and keeps those whose mclass
 * is "0" in task_Beans for the Adapter to render. Expanding a row fetches that message's detail on
 * a worker thread, posts it to mHandler and then marks the message read. The handler fills
 * leadlink, issue_id and the button labels, which the action listener later reads by button index.
 * Every resume after the first reloads through updateShopTask, and an action-bar check box stores
 * the notification switch in its own preference file.
 */
package com.dalrira.jingpai;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.baidu.mobstat.StatService;
import com.dalrira.jingpai.adapter.MessageAdapter;
import com.dalrira.jingpai.bean.MessageAllBean;
import com.dalrira.jingpai.bean.MessageAllDetailBean;
import com.dalrira.jingpai.bean.MessageBean;
import com.dalrira.jingpai.bean.TaskBean;
import com.dalrira.jingpai.core.Constants;
import com.dalrira.jingpai.core.HttpManager;
import com.dalrira.jingpai.json.StringGetJson;
import com.dalrira.jingpai.util.NetHelper;
import com.dalrira.jingpai.util.Tools;
import com.dalrira.jingpai.view.ToastShow;
import com.tjerkw.slideexpandable.library.AbstractSlideExpandableListAdapter;
import com.tjerkw.slideexpandable.library.ActionSlideExpandableListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class MessageActivity extends SherlockActivity {

	private ActionSlideExpandableListView listView;
	private ProgressBar myprogress;
	private MessageAdapter mMyAdapter;
	private SharedPreferences use_info_pre;
	private String uid;
	/**
	 * The row view last passed to the expand callback; mHandler writes detail text and button
	 * state into it, so it must be set before the detail message is handled.
	 */
	private View currentView;
	private String role;
	private int listPostion;
	/**
	 * Passed as the request parameters to every submitRequest call; nothing in this class adds
	 * entries to it.
	 */
	private List<NameValuePair> params = new ArrayList();
	/**
	 * Filled by updateShopTask with one parsed detail per mclass "1" message; nothing here clears
	 * it, so entries accumulate across reloads.
	 */
	private List<TaskBean> TaskBeans = new ArrayList<TaskBean>();
	/**
	 * Built in onCreate from the base URL and uid; both load tasks read it, so it must be set
	 * before either task runs.
	 */
	private String strUrl = "";
	int lastItem = 0;
	/**
	 * Lets onResume skip its reload on the first resume, because onCreate has already started
	 * readShopTask.
	 */
	private boolean isFirst = true;
	/**
	 * Backing list of the Adapter; the expand callback indexes it by row position, so its order
	 * must match the rows shown.
	 */
	List<MessageAllDetailBean> task_Beans = new ArrayList<MessageAllDetailBean>();
	ActionBar mActionBar;
	ViewPager mPager;

	ActionBar.TabListener tabListener;
	/**
	 * Last parsed list response, or null when parsing failed; written on background threads and
	 * read in onPostExecute.
	 */
	private MessageAllBean Products;
	/**
	 * Stays null until the first detail arrives; afterwards it holds one link code per button
	 * index, split from the detail's leadlink.
	 */
	private String[] leadlink = null;
	/**
	 * Set from the last loaded detail and passed as an extra by several link codes; reset to ""
	 * when the detail has no usable numeric id.
	 */
	protected String issue_id;

	private SharedPreferences pre;
	private SharedPreferences.Editor editor;
	/**
	 * Used both as the preference file name and as the boolean key inside that file.
	 */
	public static final String FILTER = "message_filter";

	public final static int REQUEST_CODE = 0;
	public final static int RESULT_OK = 1;

	/**
	 * The home icon closes the screen; every item, home included, is still passed on to the
	 * superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// 点击返回图标事件
		case android.R.id.home:
			this.finish();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * The order matters here: the base URL is loaded before strUrl is built from it, and toast is
	 * created before the switch listener can call it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setLogo(R.drawable.white_logo_fuck);
		setContentView(R.layout.task_message_activity);
		SharedPreferences mSettings = PreferenceManager.getDefaultSharedPreferences(this);
		// Overwrites the shared base URL each time this screen is created, using the stored
		// setting or a default; every request URL below starts with it.
		Constants.JP_URL = mSettings.getString(Constants.Base_URL ,"http://shop.example:9080/");

		toast = new ToastShow(this);
		use_info_pre = getSharedPreferences("user_msg", MODE_PRIVATE);
		// With no stored uid this is "", and the requests are sent with an empty uid parameter.
		uid = use_info_pre.getString("uid", "");
		role = use_info_pre.getString("role", "");
		params = new ArrayList();

		strUrl = Constants.JP_URL+"TaskMessage?act=listall&uid=" + uid;

		myprogress = (ProgressBar) findViewById(R.id.myprogress);
		listView = (ActionSlideExpandableListView) findViewById(R.id.list);
		// The callback runs when a row expands, and isOpen reports every position as open.
		listView.initExpandableCallback(new AbstractSlideExpandableListAdapter.ExpandableCallback() {

			@Override
			public boolean isOpen(int position) {
				return true; // all items always open
			}

			@Override
			public void callback(View target, final int position) {
				currentView = target;
				final MessageAllDetailBean messageAllDetailBean = task_Beans
						.get(position);
				new Thread() {
					@Override
					public void run() {
						String mystrUrl = Constants.JP_URL+"TaskMessage?act=detail&type="
								+ messageAllDetailBean.getType()
								+ "&uid="
								+ uid
								+ "&keys="
								+ messageAllDetailBean.getLogid();
						HttpManager myHttpManager = new HttpManager(mystrUrl,
								MessageActivity.this);

						String strResult = myHttpManager
								.submitRequest(params);
						final MessageBean messageBean = new StringGetJson()
								.parseJsonforSystem_Message_Detail(strResult);
						// what 0 carries the parsed detail, which may be null; the handler shows a
						// retry toast in that case.
						Message msg = new Message();
						msg.what = 0;
						msg.obj = messageBean;
						mHandler.sendMessage(msg);

						// 设置该条消息已读
						String mystrUrlCommit = Constants.JP_URL+"TaskMessage?act=read&type="
								+ 0 + "&uid=" + uid + "&keys="
								+ messageAllDetailBean.Logid;
						HttpManager myHttpCommit = new HttpManager(
								mystrUrlCommit, MessageActivity.this);

						String strResultCommit = myHttpCommit
								.submitRequest(params);
					}
				}.start();

			}
		});
		// Registered for the three button ids given at the end of the call. topay, duihuan and
		// toshare map to indexes 0, 1 and 2 into leadlink; for example, leadlink "A5;A8" makes a
		// topay click open PerfectUserInfoActivity with request code 10.
		listView.setItemActionListener(new ActionSlideExpandableListView.OnActionClickListener() {

			@Override
			public void onClick(View listView, View buttonview, int position) {

				int buttonIndex = -1;
				if (buttonview.getId() == R.id.topay) {
					buttonIndex = 0;
				} else if (buttonview.getId() == R.id.duihuan) {
					buttonIndex = 1;
				} else if (buttonview.getId() == R.id.toshare) {
					buttonIndex = 2;
				}
				// Until an expanded row's detail has loaded there are no link codes, so clicks are
				// ignored.
				if (leadlink == null) {
					return;
				}
				// Each code is compared in turn. Codes with an empty branch, and codes matched by
				// no branch, leave the screen as it is.
				if (leadlink[buttonIndex].equals("A1")) {
					Intent intent = new Intent(MessageActivity.this,
							DrawerLayoutActivity.class);
					intent.putExtra("first_view", true);
					startActivity(intent);
				} else if (leadlink[buttonIndex].equals("A2")) {
					Intent intent = new Intent(MessageActivity.this,
							DrawerLayoutActivity.class);
					startActivity(intent);
					// A2 also closes this screen after opening the drawer screen, so back does not
					// return here.
					finish();
				} else if (leadlink[buttonIndex].equals("A3")
						|| leadlink[buttonIndex].equals("A4")) {
					// 无需跳转
				} else if (leadlink[buttonIndex].equals("A5")) {
					Intent intent = new Intent(MessageActivity.this,
							PerfectUserInfoActivity.class);
					intent.putExtra("flag", true);
					startActivityForResult(intent, 10);
				} else if (leadlink[buttonIndex].equals("A6")
						|| leadlink[buttonIndex].equals("A7")) {
					// 无需跳转
				} else if (leadlink[buttonIndex].equals("A8")) {
					Intent intent = new Intent(MessageActivity.this,
							QuickCZActivity.class);
					startActivity(intent);
				}else if (leadlink[buttonIndex].equals("A9")) {
					Intent intent = new Intent(MessageActivity.this,
							QuickCZActivity.class);
					startActivity(intent);
				}else if (leadlink[buttonIndex].equals("A10")) {
					Intent intent = new Intent(MessageActivity.this,
							QuickCZActivity.class);
					startActivity(intent);
				}else if (leadlink[buttonIndex].equals("A11")) {
					Intent intent = new Intent(MessageActivity.this,
							YongJinQuXianActivity.class);
					startActivity(intent);
				}else if (leadlink[buttonIndex].equals("A12")) {
					Intent intent = new Intent(MessageActivity.this,
							ShopOfGetActivity.class);
					startActivity(intent);
				}else if (leadlink[buttonIndex].equals("A13")) {
					Intent intent = new Intent(MessageActivity.this,
							QZNewVersion.class);
					startActivity(intent);
				}else if (leadlink[buttonIndex].equals("A14")) {
					Intent intent = new Intent(MessageActivity.this,
							ShareActivity.class);
					startActivity(intent);
				} else if (leadlink[buttonIndex].equals("A15")) {
					Intent intent = new Intent(MessageActivity.this,
							HomeContactActivity.class);
					startActivity(intent);
				} else if (leadlink[buttonIndex].equals("A16")) {
					Intent intent = new Intent(MessageActivity.this,
							DetailForShopActivity.class);
					// A16, A17 and most of the later codes pass the issue_id from the detail
					// handled most recently, not from the clicked row's own bean.
					intent.putExtra("issue_id", issue_id);
					startActivity(intent);
				}else if (leadlink[buttonIndex].equals("A17")) {
					Intent intent = new Intent(MessageActivity.this,
							DetailForHistoryShopActivity.class);
					intent.putExtra("issue_id", issue_id);
					startActivity(intent);
				} else if (leadlink[buttonIndex].equals("A18")
						|| leadlink[buttonIndex].equals("A19")) {
					// 无需跳转
				} else if (leadlink[buttonIndex].equals("A20")) {
					Intent intent = new Intent(MessageActivity.this,
							MessageActivity.class);
					// A20 to A23 reopen this same activity with a tab_num extra of 0, 0, 1 or 2.
					intent.putExtra("tab_num", 0);
					startActivity(intent);
				} else if (leadlink[buttonIndex].equals("A21")) {
					Intent intent = new Intent(MessageActivity.this,
							MessageActivity.class);
					intent.putExtra("tab_num", 0);
					startActivity(intent);
				} else if (leadlink[buttonIndex].equals("A22")) {
					Intent intent = new Intent(MessageActivity.this,
							MessageActivity.class);
					intent.putExtra("tab_num", 1);
					startActivity(intent);
				} else if (leadlink[buttonIndex].equals("A23")) {
					Intent intent = new Intent(MessageActivity.this,
							MessageActivity.class);
					intent.putExtra("tab_num", 2);
					startActivity(intent);
				} else if (leadlink[buttonIndex].equals("A24")
						|| leadlink[buttonIndex].equals("A25")
						|| leadlink[buttonIndex].equals("A26")) {
					// 无需跳转
				} else if (leadlink[buttonIndex].equals("A27")) {
					Intent intent = new Intent(MessageActivity.this,
							AboutActivity.class);
					startActivity(intent);
				} else if (leadlink[buttonIndex].equals("A28")) {
					Intent intent = new Intent(MessageActivity.this,
							LikeShopActivity.class);
					startActivity(intent);
				}else if (leadlink[buttonIndex].equals("A29")) {
					// 无需跳转
				}else if (leadlink[buttonIndex].equals("A30")) {
					Intent intent = new Intent(MessageActivity.this,
							NotifiySwitchActivity.class);
					startActivity(intent);
				}else if (leadlink[buttonIndex].equals("A31")) {
					Intent intent = new Intent(MessageActivity.this,
							OfferHelperActivity.class);
					startActivity(intent);
				}else if (leadlink[buttonIndex].equals("A32")) {
					Intent intent = new Intent(MessageActivity.this,
							ToolActivity.class);
					startActivity(intent);
				}else if (leadlink[buttonIndex].equals("A33")) {
					Intent intent = new Intent(MessageActivity.this,
							PaymentForOrderActivity.class);
					intent.putExtra("issueId", issue_id);
					startActivity(intent);
				}else if (leadlink[buttonIndex].equals("A34")) {
					Intent intent = new Intent(MessageActivity.this,
							LogisticsActivity.class);
					intent.putExtra("uid", uid);
					intent.putExtra("issue_id", issue_id);
					startActivity(intent);
				}else if (leadlink[buttonIndex].equals("A35")) {
					Intent intent = new Intent(MessageActivity.this,
							PhotosUpload.class);
					intent.putExtra("uid", uid);
					intent.putExtra("issue_id", issue_id);
					startActivity(intent);
				}else if (leadlink[buttonIndex].equals("A36")) {
					Intent intent = new Intent(MessageActivity.this,
							ModifyShinPicActivity.class);
					intent.putExtra("uid", uid);
					intent.putExtra("issue_id", issue_id);
					startActivity(intent);
				}else if (leadlink[buttonIndex].equals("A37")) {
					Intent intent = new Intent(MessageActivity.this,
							ChooseAddressActivity.class);
					intent.putExtra("issueId", issue_id);
					startActivity(intent);
				}else if (leadlink[buttonIndex].equals("A38")) {
					Intent intent = new Intent(MessageActivity.this,
							PerfectUserInfoActivity.class);
					startActivity(intent);
				}else if (leadlink[buttonIndex].equals("A39")) {
					Intent intent = new Intent(MessageActivity.this,
							SharePicAndOkWaitActivity.class);
					intent.putExtra("issue_id", issue_id);
					startActivity(intent);
				}else if (leadlink[buttonIndex].equals("A40")) {
					Intent intent = new Intent(MessageActivity.this,
							PaymentForOrderActivity.class);
					intent.putExtra("issueId", issue_id);
					intent.putExtra("flag", false);
					startActivity(intent);
				}else if (leadlink[buttonIndex].equals("A41")) {
					Intent intent = new Intent(MessageActivity.this,
							QuanZiDetailActivity.class);
					intent.putExtra("pid", issue_id);
					intent.putExtra("uid", uid);
					startActivity(intent);
				}else if (leadlink[buttonIndex].equals("A42")) {
					Intent intent = new Intent(MessageActivity.this,
							SharePicAndOkActivity.class);
					intent.putExtra("issue_id", issue_id);
					startActivity(intent);
				}else if (leadlink[buttonIndex].equals("A43")) {
					Intent intent = new Intent(MessageActivity.this,
							VipAboutActivity.class);
					startActivity(intent);
				}else if (leadlink[buttonIndex].equals("A44")) {
					Intent intent = new Intent(MessageActivity.this,
							PaiDianRecordActivity.class);
					startActivity(intent);
				}else if (leadlink[buttonIndex].equals("A45")) {
					Intent intent = new Intent(MessageActivity.this,
							YongJinRecordActivity.class);
					startActivity(intent);
				}else if (leadlink[buttonIndex].equals("A46")) {
					Intent intent = new Intent(MessageActivity.this,
							VipForCzMessageActivity.class);
					startActivity(intent);
				}else if (leadlink[buttonIndex].equals("A47")) {
					Intent intent = new Intent(MessageActivity.this,
							SuggestActivity.class);
					startActivity(intent);
				}

			}

		}, R.id.topay, R.id.duihuan, R.id.toshare);

		// Notification switch storage; editor is kept for the listener below.
		pre = this.getSharedPreferences(FILTER, MODE_PRIVATE);
		editor = pre.edit();
		
		LayoutInflater inflater = LayoutInflater.from(this);
		// Inflated without a parent and then attached as the action bar's custom view, aligned
		// right.
		View customNav = inflater.inflate(R.layout.notify_title_layout, null);
		CheckBox switchBtn = (CheckBox) customNav.findViewById(R.id.switchBtn);
		
		getSupportActionBar().setCustomView(customNav,
					new ActionBar.LayoutParams(Gravity.RIGHT));
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		// Defaults to checked when the switch has never been stored.
		switchBtn.setChecked(pre.getBoolean(FILTER, true));
		switchBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							// commit writes synchronously on the UI thread before the toast shows
							// the new state.
							editor.putBoolean(FILTER, isChecked);
							editor.commit();
							if (isChecked) {
								toast.toastShow("打开消息通知");
							} else {
								toast.toastShow("关闭消息通知");
							}
						}

					});

		// Initial load; onResume clears isFirst on the first pass, so this load is not duplicated.
		new readShopTask().execute((Object) null);

	}

	/**
	 * First load: fetches all messages, filters mclass "0" into task_Beans and installs a fresh
	 * Adapter, or clears the list on failure.
	 */
	public class readShopTask extends AsyncTask<Object, Void, Void> {

		private String strResult;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Object... params) {
			// 获取全部消息，筛选出mclass为0的条目
			HttpManager myHttpManager = new HttpManager(strUrl,
					MessageActivity.this);
			strResult = myHttpManager.submitRequest(MessageActivity.this.params);
			// A null result marks a failed request or parse, and onPostExecute checks for it.
			Products = new StringGetJson().parseJsonforMessage(strResult);
			task_Beans.clear();
			if (Products != null) {
				for (MessageAllDetailBean t : Products.getList()) {
					if (t.mclass.equals("0")) {
						task_Beans.add(t);
					}
				}
			}
			return null;
		}

		protected void onPostExecute(Void result) {

			// The list is rebuilt on the UI thread before the adapter is set. An empty response
			// only clears the list, while a null one also runs the connectivity check; the
			// progress bar is hidden only in this else branch.
			if (Products != null && Products.getList().size() != 0) {
				task_Beans.clear();
				for (MessageAllDetailBean t : Products.getList()) {
					if (t.mclass.equals("0")) {
						task_Beans.add(t);
					}
				}
				listView.setAdapter(new Adapter());

			} else {
				listView.setAdapter(null);
				myprogress.setVisibility(View.GONE);
				if (Products == null) {
					NetHelper.IsHaveInternet(MessageActivity.this);
				}
			}
		}
	}

	/**
	 * Reload after returning to the screen. For each mclass "1" message it makes an extra detail
	 * request, so three such messages cost three more requests, then it shows the mclass "0"
	 * messages again.
	 */
	public class updateShopTask extends AsyncTask<Object, Void, Void> {

		private String strResult;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Object... params) {
			// 重新获取全部消息
			HttpManager myHttpManager = new HttpManager(strUrl,
					MessageActivity.this);
			strResult = myHttpManager.submitRequest(MessageActivity.this.params);
			Products = new StringGetJson().parseJsonforMessage(strResult);
			List<MessageAllDetailBean> loaded = new ArrayList<MessageAllDetailBean>();
			if (Products != null) {
				for (MessageAllDetailBean t : Products.getList()) {
					if (t.mclass.equals("1")) {
						String mystrUrl = Constants.JP_URL+"TaskMessage?act=detail&type="
								+ t.getType() + "&uid=" + uid + "&keys="
								+ t.getLogid();
						HttpManager mystrManager = new HttpManager(mystrUrl,
								MessageActivity.this);

						String strResult = mystrManager.submitRequest(MessageActivity.this.params);
						TaskBean TaskBean = new StringGetJson()
								.parseJsonforSystem_Task_Detail(strResult);
						TaskBeans.add(TaskBean);
						loaded.add(t);

					}
				}
			}
			return null;
		}

		protected void onPostExecute(Void result) {

			// Unlike readShopTask, a null or empty reply leaves the current adapter and rows as
			// they are.
			if (Products != null && Products.getList().size() != 0) {
				task_Beans.clear();
				for (MessageAllDetailBean t : Products.getList()) {
					if (t.mclass.equals("0")) {
						task_Beans.add(t);
					}
				}

				// 设置适配器
				listView.setAdapter(new Adapter());
			}
		}
	}

	/**
	 * The first resume follows onCreate and only clears the flag; every later resume starts
	 * updateShopTask.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (isFirst) {
			// 首次进入时数据已由readShopTask加载
			isFirst = false;
		} else {
			// 更新数据
			new updateShopTask().execute((Object) null);
		}
		// Paired with StatService.onPause below so the statistics service can time this screen.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	/**
	 * Reads task_Beans directly, so the count and items follow whatever the list holds when the
	 * ListView asks.
	 */
	private class Adapter extends BaseAdapter {
		TextView textView;
		ImageView imageView;

		@Override
		public int getCount() {

			return task_Beans.size();
		}

		@Override
		public MessageAllDetailBean getItem(int position) {

			return task_Beans.get(position);
		}

		@Override
		public long getItemId(int position) {

			// The id is just the position, so ids are not stable across reloads.
			return position;
		}

		/**
		 * Rows are reused. The holder is built only for a newly inflated view and stored as its
		 * tag, and text, icon and colors are then set again for the current bean on every call.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final MessageAllDetailBean t = getItem(position);
			viewHolder_task holder;

			if (convertView == null) {

				convertView = LayoutInflater.from(MessageActivity.this).inflate(
						R.layout.task_message_item, null);

				holder = new viewHolder_task();
				holder.Rmemo = (TextView) convertView.findViewById(R.id.rmemo);
				holder.mName = (TextView) convertView.findViewById(R.id.mname);
				holder.mMessage = (ImageView) convertView
						.findViewById(R.id.message_pic);
				holder.task_message_content_2 = (TextView) convertView
						.findViewById(R.id.task_message_content_2);
				holder.topay = (Button) convertView.findViewById(R.id.topay);
				holder.expandable = (LinearLayout) convertView
						.findViewById(R.id.expandable);

				convertView.setTag(holder);

			}
			holder = (viewHolder_task) convertView.getTag();

			// 按状态设置图标与文字颜色
			if (t.Status.equals("0")) {
				holder.mMessage.setImageResource(R.drawable.ic_system_news_s);
				holder.Rmemo.setTextColor(getResources().getColor(R.color.red));
				holder.mName.setTextColor(getResources().getColor(R.color.black));
			} else if (t.Status.equals("1")) {
				holder.mName.setTextColor(getResources().getColor(
						android.R.color.darker_gray));
				holder.Rmemo.setTextColor(getResources().getColor(R.color.red));
				holder.mMessage.setImageResource(R.drawable.ic_system_task_nopress);
			} else if (t.Status.equals("2")) {
				holder.mName.setTextColor(getResources().getColor(
						android.R.color.darker_gray));
				holder.Rmemo.setTextColor(getResources().getColor(R.color.red));
				holder.mMessage.setImageResource(R.drawable.ic_system_task_nopress);
			} else if (t.Status.equals("3")) {

			} else if (t.Status.equals("4")) {
				holder.mName.setTextColor(getResources()
						.getColor(R.color.black));
				holder.Rmemo.setTextColor(getResources().getColor(R.color.red));
				holder.mMessage.setImageResource(R.drawable.ic_system_task_nopress);
			} else if (t.Status.equals("5")) {
				holder.mName.setTextColor(getResources().getColor(
						android.R.color.darker_gray));
				holder.Rmemo.setTextColor(getResources().getColor(
						android.R.color.darker_gray));
				holder.mMessage.setImageResource(R.drawable.ic_system_task_press);
			}
			holder.task_message_content_2.setText(t.getMemo());
			// Rmemo shows the start time, while the memo goes into the expandable content area.
			holder.Rmemo.setText(t.getStarttime());
			holder.mName.setText(t.getTitle());
			// The label is reset on every bind; mHandler may replace it later with a label from
			// the message detail.
			holder.topay.setText("走你");
			return convertView;
		}

		private class viewHolder_task {
			public TextView Rmemo;
			public TextView mName;
			public ImageView mMessage, mCheck;
			public TextView task_message_content_2;// 任务内容面板Expandable状态下方的内容
			public Button topay;
			public TextView paidian_title;
			public LinearLayout paidian_bg;
			public LinearLayout expandable;
		}
	}



	/**
	 * Created as a field initializer while the activity is constructed on the main thread, so
	 * handleMessage runs on the UI thread and can update currentView.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 0:
				MessageBean messageBean = (MessageBean) msg.obj;
				if(messageBean==null){
					Toast.makeText(MessageActivity.this, "读取失败，请重试!",
							Toast.LENGTH_SHORT).show();
					return;
				}
				// leadlink is split on ";" into per-button codes, and the memo on ":" into display
				// text (part 0) and an optional button spec (part 1).
				leadlink = messageBean.leadlink.split(";");
				list = new ArrayList<String[]>();
				message = messageBean.Memo.split(":");
				if (currentView != null) {
					((TextView) currentView.findViewById(R.id.task_message_content_2))
							.setText(message[0]);
				}
				issue_id = messageBean.issue_id;
				// With a numeric issue_id and a non-empty target, every button code becomes the
				// target, the text gets a red suffix and all three buttons are hidden. For
				// example, a 13-character memo text is black over 0 to 13 and red from 13 to the
				// end.
				if (issue_id != null && !issue_id.equals("") && !messageBean.target.equals("") && Tools.isNumeric(issue_id)) {
					for (int i = 0; i < leadlink.length; i++) {
						leadlink[i] = messageBean.target;
					}
					//局部字体颜色更改
					String content = message[0].replace(" ", "")+"立即前往.";
					SpannableStringBuilder style=new SpannableStringBuilder(content);
					style.setSpan(new ForegroundColorSpan(Color.RED),message[0].replace(" ", "").length(),content.length(),Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
					style.setSpan(new ForegroundColorSpan(Color.BLACK),0,message[0].replace(" ", "").length(),Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
					
					if (currentView != null) {
						((TextView) currentView.findViewById(R.id.task_message_content_2))
								.setText(style);
					}
					
					((Button) currentView.findViewById(R.id.topay))
							.setVisibility(View.GONE);
					((Button) currentView.findViewById(R.id.duihuan))
							.setVisibility(View.GONE);
					((Button) currentView.findViewById(R.id.toshare))
							.setVisibility(View.GONE);
				}else{
					// Without a usable id the issue is cleared and topay and duihuan are shown
					// again; toshare keeps its current visibility until the block below.
					issue_id = "";
					currentView.findViewById(R.id.topay).setVisibility(View.VISIBLE);
					currentView.findViewById(R.id.duihuan).setVisibility(View.VISIBLE);
				}
				// Labels come only from a second memo part. Example: "text:Pay$x;Swap$y" gives
				// list [["Pay","x"],["Swap","y"]], so topay shows "Pay" and duihuan shows "Swap".
				// With a single entry duihuan is hidden.
				if (message.length >= 2) {
					String[] message1 = message[1].split(";");
					for (int i = 0; i < message1.length; i++) {
						list.add(message1[i].split("\\$"));
					}

					((Button) currentView.findViewById(R.id.topay))
							.setText(list.get(0)[0]);
					if (list.size() >= 2) {
						((Button) currentView.findViewById(R.id.duihuan))
								.setText(list.get(1)[0].replace(" ", ""));
					} else {
						((Button) currentView.findViewById(R.id.duihuan))
								.setVisibility(View.GONE);
					}
					((Button) currentView.findViewById(R.id.toshare))
							.setVisibility(View.GONE);
				} else {
					((Button) currentView.findViewById(R.id.topay))
							.setVisibility(View.GONE);
					((Button) currentView.findViewById(R.id.duihuan))
							.setVisibility(View.GONE);
					((Button) currentView.findViewById(R.id.toshare))
							.setVisibility(View.GONE);
				}

				break;

			default:
				break;
			}
		}
	};

	/**
	 * Both are rebuilt on each detail message: message from the memo split on ":", list from the
	 * button spec.
	 */
	private String[] message;
	private List<String[]> list;

	/**
	 * Created in onCreate and used by the notification switch listener.
	 */
	private ToastShow toast;

}
