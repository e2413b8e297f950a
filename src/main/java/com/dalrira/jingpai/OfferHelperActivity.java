/*
 * Shows the current user's assistant entries from the server in a grid, refreshes them every five
 * seconds, and lets the user select entries and delete them on the server. onPostResume runs
 * readOneShopTask for the first load and starts the runnable, which calls update() to run
 * updateShopTask and then schedules itself again on the handler. Selection lives in three places
 * kept in step by position in sellHelpBeans: the isDel array, the count field and the adapter's
 * isSelected map, and init() resets all of them whenever the adapter is rebuilt. A long press
 * floats a copy of the cell in its own window, and releasing it in the bottom-left zone, or
 * tapping the delete icon, sends the selected ids from a worker thread whose result returns
 * through handler message 0. An action bar check box stores a push on/off flag in the FILTER
 * preferences.
 */
package com.dalrira.jingpai;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.baidu.mobstat.StatService;
import com.dalrira.jingpai.bean.AssistantBean;
import com.dalrira.jingpai.core.Constants;
import com.dalrira.jingpai.core.HttpManager;
import com.dalrira.jingpai.json.StringGetJson;
import com.dalrira.jingpai.util.NetHelper;
import com.dalrira.jingpai.view.CustomDigitalClock;
import com.dalrira.jingpai.view.RoundProgressBar;
import com.dalrira.jingpai.view.ToastShow;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;

import org.apache.http.NameValuePair;

public class OfferHelperActivity extends SherlockActivity {

	// 拍卖助手
	public static final String FILTER = "help_filter";
	private OfferHelperAdapter mMyAdapter;

	/**
	 * First reads the uid from the "user_msg" file in onCreate, then is reassigned to the FILTER
	 * file that editor writes to.
	 */
	private SharedPreferences pre;
	private SharedPreferences.Editor editor;
	private GridView listView;
	private View dragItemView;
	private View dragView;
	private WindowManager.LayoutParams windowParams = null;
	private WindowManager windowManager = null;
	private LinearLayout menu;
	private ImageView countImageView;
	private TextView countTextView;
	private ImageView delImageView;
	/**
	 * True while at least one entry is selected; the bottom menu is shown while it holds.
	 */
	private boolean isChoiceMode;
	private int oldX, oldY;
	/**
	 * Number of selected entries shown in countTextView; select-all sets it to isDel.length.
	 */
	private int count;
	/**
	 * One flag per position of sellHelpBeans as it stood at the last init(); updateShopTask
	 * compares its length with a new result to detect a size change.
	 */
	private boolean[] isDel;
	public LinkedList<AssistantBean> Products;
	/**
	 * The list the grid shows; the adapter reads it directly, the tasks replace it and a
	 * successful delete shrinks it.
	 */
	private LinkedList<AssistantBean> sellHelpBeans;
	/**
	 * Empty parameter list reused for every request, since all arguments travel in the URL.
	 */
	private List<NameValuePair> params;
	private Animation showAnim;
	private Animation hideAnim;
	private Vibrator vibrator;
	private String uid;
	private boolean isAll;
	private boolean isDelOK;
	private ToastShow toast;
	private RoundProgressBar bar;
	private RelativeLayout loadLayout;
	private TextView list_footer_tv;
	private ProgressBar myprogress;
	private ImageView nodataimage;
	private FinalBitmap fb;
	private TextView textView;
	/**
	 * Base time for countdowns: a numeric start time is an offset added to it, so with curTime
	 * 1,000,000 and start time "60000" a row counts down to 1,060,000.
	 */
	private long curTime;
	/**
	 * Comma-joined issue ids of the selected entries, built in delItem's worker thread.
	 */
	private StringBuffer keys;

	/**
	 * First load of the list. A null result keeps the previous list and shows the no-data message
	 * when a network is present or the network message when not; an empty list shows the no-data
	 * message; any other result hides the loading layout and builds the adapter.
	 */
	public class readOneShopTask extends AsyncTask<Object, Void, Void> {

		private String strResult;
		private LinkedList<AssistantBean> newBeans;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Object... params1) {
			String strUrl = Constants.JP_URL
					+ "Assistant?act=listassistant&" + "uid=" + uid
					+ "&pn=1&limit=10";
			HttpManager http = new HttpManager(strUrl, OfferHelperActivity.this);
			strResult = http.submitRequest(params);
			StringGetJson myjson = new StringGetJson();
			newBeans = myjson.parseJsonforAssisShop(strResult);

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			if (newBeans != null) {
				sellHelpBeans = newBeans;
			}
			if (newBeans == null || newBeans.size() == 0) {
				loadLayout.setVisibility(View.VISIBLE);
				myprogress.setVisibility(View.GONE);
				if (newBeans == null) {
					if (NetHelper.IsHaveInternet(OfferHelperActivity.this)) {
						list_footer_tv.setText("亲，暂时没有数据哦");
						list_footer_tv.setTextColor(0xFF9B9B9B);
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
					list_footer_tv.setTextColor(0xFF9B9B9B);
				}

			} else {

				bar.startFinalProgress(loadLayout);
				// Stamped before init() so every countdown is measured from the moment this
				// response was handled.
				curTime = System.currentTimeMillis();
				init();
			}
		}
	}

	/**
	 * Periodic refresh. A non-null result replaces sellHelpBeans, except while items are selected
	 * and the size is unchanged, when the shown list is kept. The adapter and isDel are kept while
	 * the list keeps its size. Because the adapter reads sellHelpBeans directly, notifyDataSetChanged shows
	 * the new list.
	 */
	public class updateShopTask extends AsyncTask<Object, Void, Void> {

		private String strResult;
		private LinkedList<AssistantBean> newBeans;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Object... params1) {
			String strUrl = Constants.JP_URL
					+ "Assistant?act=listassistant&" + "uid=" + uid
					+ "&pn=1&limit=10";
			HttpManager http = new HttpManager(strUrl, OfferHelperActivity.this);
			strResult = http.submitRequest(params);
			StringGetJson myjson = new StringGetJson();
			newBeans = myjson.parseJsonforAssisShop(strResult);

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			// Unlike the first load, this path only updates the footer text and leaves the
			// progress bar alone.
			if (newBeans == null || newBeans.size() == 0) {
				if (newBeans != null) {
					sellHelpBeans = newBeans;
				}

				loadLayout.setVisibility(View.VISIBLE);
				myprogress.setVisibility(View.GONE);
				if (newBeans == null) {
					if (NetHelper.IsHaveInternet(OfferHelperActivity.this)) {
						list_footer_tv.setText("亲，暂时没有数据哦");
						list_footer_tv.setTextColor(0xFF9B9B9B);
					} else {
						list_footer_tv.setText("亲，当前网络不给力");
					}

				} else {
					list_footer_tv.setText("亲，暂时没有数据哦");
					list_footer_tv.setTextColor(0xFF9B9B9B);
				}

			} else if (mMyAdapter == null || isDel.length != newBeans.size()) {
				// The list was empty before or changed in size: rebuild the adapter and isDel.
				sellHelpBeans = newBeans;
				bar.startFinalProgress(loadLayout);
				curTime = System.currentTimeMillis();
				init();
			} else if (count > 0) {
				// Items are selected: keep the shown list so the selection flags still match it.
			} else {
				sellHelpBeans = newBeans;
				curTime = System.currentTimeMillis();

				// setCurTime writes the activity's curTime, so redrawn rows restart their
				// countdowns from now.
				mMyAdapter.setCurTime(System.currentTimeMillis());
				mMyAdapter.notifyDataSetChanged();
			}
		}

	}

	@Override
	protected void onDestroy() {
		// Stops the five-second refresh loop and removes any floating drag window still attached
		// to the window manager.
		handler.removeCallbacks(runnable);
		stopDrag();
		super.onDestroy();
	}

	/**
	 * Rebuilds the adapter from the current sellHelpBeans and clears every selection;
	 * sellHelpBeans must already hold the list, because the adapter constructor sizes isSelected
	 * from it and isDel is sized from getCount().
	 */
	private void init() {

		isChoiceMode = false;
		isAll = false;
		count = 0;
		mMyAdapter = new OfferHelperAdapter();
		mMyAdapter.setCurTime(System.currentTimeMillis());
		listView.setAdapter(mMyAdapter);
		isDel = new boolean[mMyAdapter.getCount()];
		for (int i = 0; i < isDel.length; i++) {
			isDel[i] = false;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The action bar home arrow closes this screen.
		case android.R.id.home:
			finish();
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setLogo(R.drawable.white_logo_fuck);
		setContentView(R.layout.m_helper_activity);
		
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(this);
		// The server base URL is read from the default preferences into the static
		// Constants.JP_URL, which every request URL in this class starts with.
		Constants.JP_URL  = sharedPreferences.getString(Constants.Base_URL, "http://shop.example:9080/");

		params = new ArrayList<NameValuePair>();
		fb = FinalBitmap.create(this);
		pre = getSharedPreferences("user_msg", Context.MODE_PRIVATE);
		// An empty string is used when no uid has been stored.
		uid = pre.getString("uid", "");
		pre = getSharedPreferences(OfferHelperActivity.FILTER, Context.MODE_PRIVATE);
		editor = pre.edit();
		toast = new ToastShow(this);
		bar = (RoundProgressBar) this.findViewById(R.id.roundProgressBar2);

		nodataimage = (ImageView) this.findViewById(R.id.nodataimage);
		textView = (TextView) this.findViewById(R.id.textmark);
		LayoutInflater factory = LayoutInflater.from(this);
		View myNotify = factory.inflate(R.layout.notify_title_layout, null);
		CheckBox switchBtn = (CheckBox) myNotify.findViewById(R.id.switchBtn);
		this.getSupportActionBar().setCustomView(myNotify,
				new ActionBar.LayoutParams(Gravity.RIGHT));
		this.getSupportActionBar().setDisplayShowCustomEnabled(true);
		// Defaults to checked when the flag has never been written.
		switchBtn
				.setChecked(pre.getBoolean(OfferHelperActivity.FILTER, true));
		switchBtn
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						editor.putBoolean(OfferHelperActivity.FILTER,
								isChecked);
						// commit() writes the flag synchronously before the toast is shown.
						editor.commit();
						if (isChecked) {
							toast.toastShow("打开推送");
						} else {
							toast.toastShow("关闭推送");
						}
					}
				});

		loadLayout = (RelativeLayout) this.findViewById(R.id.m_loading);
		list_footer_tv = (TextView) this.findViewById(R.id.list_footer_tv);
		myprogress = (ProgressBar) this.findViewById(R.id.myprogress);

		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		listView = (GridView) this.findViewById(R.id.helper_listView);
		menu = (LinearLayout) this.findViewById(R.id.helper_menu);
		menu.setVisibility(View.GONE);
		delImageView = (ImageView) menu.findViewById(R.id.helper_delimg);
		countImageView = (ImageView) menu.findViewById(R.id.helper_countimg);
		countTextView = (TextView) menu.findViewById(R.id.helper_count);
        // Slides the menu up from one of its own heights below into place over 300 ms; hideAnim
        // reverses this in 200 ms.
        showAnim = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        showAnim.setDuration(300);
        hideAnim = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f);
        hideAnim.setDuration(200);

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The original cell is hidden while a floating copy is dragged, and it is shown
				// again on ACTION_UP or ACTION_CANCEL.
				dragItemView = view;
				dragItemView.setVisibility(View.INVISIBLE);

				// The floating copy is inflated from its own layout and shows only the entry's
				// title and picture.
				dragView = getLayoutInflater().inflate(
						R.layout.list_helper_view, null);
				dragView.setBackgroundResource(R.drawable.list_yellow_single);

				TextView m_title = (TextView) dragView
						.findViewById(R.id.m_title);
				TextView jieruView = (TextView) dragView
						.findViewById(R.id.m_jieru);
				TextView fangqiView = (TextView) dragView
						.findViewById(R.id.m_fangqi);
				TextView chujianumView = (TextView) dragView
						.findViewById(R.id.m_chujianum);
				ImageView m_pic = (ImageView) dragView.findViewById(R.id.m_pic);

				m_title.setText(sellHelpBeans.get(position).product_name);
				fb.display(m_pic, sellHelpBeans.get(position).image);
				// startDrag needs dragItemView and dragView set first, since it reads the cell's
				// position and adds dragView to the window.
				startDrag();

				vibrator.vibrate(20);

				// The menu is animated in only on the first selection, not on later long presses.
				if (!isChoiceMode) {
					menu.setVisibility(View.VISIBLE);
					menu.startAnimation(showAnim);
				}
				isChoiceMode = true;
				// count grows only for an entry that was not selected yet, so long-pressing a
				// selected entry again does not count it twice.
				if (!isDel[position]) {
					count++;
					countTextView.setText(String.valueOf(count));
				}
				isDel[position] = true;
				// isSelected is kept in step with isDel so getView draws the highlight after a
				// redraw.
				mMyAdapter.isSelected.put(position, true);
				return true;
			}

		});

		listView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Move, up and cancel events are acted on only while a floating copy exists, that
				// is after a long press.
				if (dragView != null) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						break;
					case MotionEvent.ACTION_MOVE:
						// Offsets are measured from the ACTION_DOWN point stored in oldX and oldY;
						// drag() adds them to the cell's own position.
						drag((int) event.getX() - oldX,
								(int) event.getY() - oldY);

						// The delete zone is x between 0 and 320 exclusive with y above 760, in
						// the grid's pixel coordinates: a move to (100, 800) turns the icon and
						// copy red, (100, 700) turns them back.
						if ((int) event.getX() > 0 && (int) event.getX() < 320
								&& (int) event.getY() > 760) {

							delImageView
									.setBackgroundResource(R.color.rred);
							dragView.setBackgroundResource(R.drawable.list_red_single);
						} else {
							delImageView.setBackgroundResource(R.drawable.menu);
							dragView.setBackgroundResource(R.drawable.list_yellow_single);
						}
						break;
					case MotionEvent.ACTION_UP:
						stopDrag();
						dragItemView.setVisibility(View.VISIBLE);
						dragItemView
								.setBackgroundResource(R.drawable.list_yellow_single);

						if ((int) event.getX() > 0 && (int) event.getX() < 320
								&& (int) event.getY() > 760) {
							// delItem sends every selected entry, including the dragged one, which
							// the long press has already marked.
							delItem();
						}
						break;
					case MotionEvent.ACTION_CANCEL:
						stopDrag();
						dragItemView.setVisibility(View.VISIBLE);
						break;
					}
				}

				// The origin is recorded after the switch, so every ACTION_DOWN stores it whether
				// or not a drag is running.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					oldX = (int) event.getX();
					oldY = (int) event.getY();

				}
				// Returning false lets the GridView keep handling the events, so item clicks and
				// long presses still fire.
				return false;
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// A selected entry is deselected; otherwise, in choice mode, a tap selects, and
				// outside it a tap opens the detail screen for the entry's issue_id.
				if (isDel[position]) {
					view.setBackgroundResource(R.drawable.select);
					isDel[position] = false;
					mMyAdapter.isSelected.put(position, false);
					count--;
					countTextView.setText(String.valueOf(count));

				} else if (isChoiceMode) {
					view.setBackgroundResource(R.drawable.list_yellow_single);
					isDel[position] = true;
					mMyAdapter.isSelected.put(position, true);
					count++;
					countTextView.setText(String.valueOf(count));
				} else {
					Intent dealShop = new Intent(OfferHelperActivity.this,
							DetailForShopActivity.class);
					dealShop.putExtra("issue_id",
							sellHelpBeans.get(position).issue_id);
					startActivity(dealShop);
				}

				// Ends at the first selected flag with choice mode on, leaving the menu shown; if
				// no flag is set, choice mode turns off and the menu hides.
				for (int i = 0; i < isDel.length; i++) {
					if (isDel[i]) {
						isChoiceMode = true;
						return;
					}
					isChoiceMode = false;
				}

				if (!isChoiceMode && menu.getVisibility() == View.VISIBLE) {
					menu.startAnimation(hideAnim);
					menu.setVisibility(View.GONE);
				}

			}
		});

		countImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The icon toggles between select all and clear all. Clearing restyles the
				// existing child views directly, while select all relies on isSelected and
				// notifyDataSetChanged to redraw.
				if (isAll) {
					for (int i = 0; i < isDel.length; i++) {
						isDel[i] = false;
						mMyAdapter.isSelected.put(i, false);
						if (listView.getChildAt(i) != null) {
							listView.getChildAt(i).setBackgroundResource(
									R.drawable.select);
						}
						countTextView.setText(String.valueOf(0));
						count = 0;
						isAll = false;
						isChoiceMode = false;
						menu.startAnimation(hideAnim);
						menu.setVisibility(View.GONE);
					}
					return;
				}

				// 全选
				for (int i = 0; i < isDel.length; i++) {
					isDel[i] = true;
					mMyAdapter.isSelected.put(i, true);
					listView.getChildAt(i);
					// Shows the text "ALL" instead of a number when everything is selected.
					countTextView.setText("ALL");
					count = isDel.length;
					isAll = true;
				}
				mMyAdapter.notifyDataSetChanged();
			}
		});

		delImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				delItem();
			}
		});

	}

	@Override
	protected void onPostResume() {

		super.onPostResume();

		// Each resume reloads the full list and restarts the timer; removing callbacks before
		// posting leaves one pending refresh. Without a network only the NetHelper prompt is shown
		// and no refresh is scheduled.
		if (NetHelper.IsHaveInternet(OfferHelperActivity.this)) {
			bar.startFirstProgress();
			new readOneShopTask().execute((Object) null);
			handler.removeCallbacks(runnable);
			handler.postDelayed(runnable, 5000);
		} else {

			NetHelper.ShowInternet(OfferHelperActivity.this);
		}

	}

	/**
	 * The request runs off the main thread; its result is stored in isDelOK and handed back
	 * through handler message 0.
	 */
	private void delItem() {

		// 删除操作
		new Thread(new Runnable() {

			@Override
			public void run() {
				keys = new StringBuffer();
				
				for(int i = 0; i <isDel.length; i++){
					if(isDel[i]){
						// Each id is followed by a comma, so ids 7 and 9 give "7,9,".
						keys.append(sellHelpBeans.get(i).issue_id+",");
					}
				}
				String strUrl = Constants.JP_URL
						+ "Assistant?act=delete&" + "uid=" + uid
						+ "&keys="+keys.toString();
				HttpManager http = new HttpManager(strUrl, OfferHelperActivity.this);
				String strResult = http.submitRequest(params);
				StringGetJson myjson = new StringGetJson();
				isDelOK = myjson.parseJsonforIsOK(strResult);
				handler.sendEmptyMessage(0);

			}
		}).start();

	}

	/**
	 * Handles the delete result and also runs the periodic refresh runnable; both run on the
	 * thread that created it.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 0:
				// On success the selected beans are collected first and removed by object, which
				// avoids the index shifts that removing by position inside the loop would cause;
				// on failure the selection is kept and a toast is shown.
				if (isDelOK) {
					Collection<AssistantBean> delWhich = new ArrayList<AssistantBean>();
					for (int i = 0; i < isDel.length; i++) {
						if (isDel[i]) {
							delWhich.add(sellHelpBeans.get(i));
							keys.append(sellHelpBeans.get(i).issue_id+",");
						}
					}
					mMyAdapter.delItem(delWhich);

					// Must follow the removal so isDel, count and isSelected are rebuilt for the
					// shorter list.
					init();
					menu.startAnimation(hideAnim);
					menu.setVisibility(View.GONE);

				} else {
					Toast.makeText(
							OfferHelperActivity.this,
							"助手停用失败", Toast.LENGTH_SHORT)
							.show();
				}

				break;

			default:
				break;
			}

		}
	};
	
	/**
	 * The copy is placed 10 px right of and 100 px below the cell's top-left corner at 0.8
	 * opacity; FLAG_NOT_TOUCHABLE lets touches pass through to the grid so its touch listener
	 * keeps receiving moves.
	 */
	private void startDrag() {
		windowParams = new WindowManager.LayoutParams();
		windowParams.gravity = Gravity.TOP | Gravity.LEFT;
		windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;

		windowParams.x = dragItemView.getLeft() + 10;
		windowParams.y = dragItemView.getTop() + 100;
		windowParams.alpha = 0.8f;

		windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
				| WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;

		// "window" is the value of Context.WINDOW_SERVICE.
		windowManager = (WindowManager) getSystemService("window");
		windowManager.addView(dragView, windowParams);
	}

	/**
	 * x and y are finger offsets: with the cell at left 0, top 200 and a move of (30, -50), the
	 * window goes to (40, 250).
	 */
	private void drag(int x, int y) {
		windowParams.x = dragItemView.getLeft() + x + 10;
		windowParams.y = dragItemView.getTop() + y + 100;
		windowManager.updateViewLayout(dragView, windowParams);
	}

	private void stopDrag() {
		// Does nothing when no drag is running; clearing dragView also ends the touch listener's
		// drag handling.
		if (dragView != null) {
			windowManager.removeView(dragView);
			dragView = null;
		}
	}

	// 自动刷新
	private Runnable runnable = new Runnable() {

		@Override
		public void run() {

			if (NetHelper.IsHaveInternet(OfferHelperActivity.this)) {
				if (!isBackground(OfferHelperActivity.this)) {
					update();
				} else {
					handler.removeCallbacks(runnable);
					handler.postDelayed(runnable, 5000);
				}
			} else {
				handler.removeCallbacks(runnable);
				handler.postDelayed(runnable, 5000);
			}
		}
	};

	// 判断程序是否后台运行

	public static boolean isBackground(Context context) {
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			if (appProcess.processName.equals(context.getPackageName())) {
				return appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
			}
		}
		return false;
	}

	/**
	 * Starts a refresh and schedules the next tick of the runnable five seconds later.
	 */
	protected void update() {

		new updateShopTask().execute((Object) null);
		handler.removeCallbacks(runnable);
		handler.postDelayed(runnable, 5000);

	}

	@Override
	public void onResume() {
		super.onResume();
		// The Baidu statistics calls are paired in onResume and onPause to track this page.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	// 当前时间加上偏移量
	private long getCurrentTime(String starttime) {

		// Long.parseLong throws on non-numeric text; getView calls this only after isInteger,
		// which accepts int-range values, so a larger offset is shown as text instead.
		return curTime + Long.parseLong(starttime);
	}

	// 判断是否是数字
	public static boolean isInteger(String value) {
		// Accepts only text that Integer.parseInt parses, e.g. "60000" or "-5", but not "1.5" or
		// an empty string.
		try {
			Integer.parseInt(value);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * Reads the activity's sellHelpBeans directly, so replacing that field followed by
	 * notifyDataSetChanged shows the new list.
	 */
	private class OfferHelperAdapter extends BaseAdapter {

		private FinalBitmap fb;
		private LayoutInflater inflater;
		/**
		 * Filled with false for every position at construction; getView unboxes the value, so each
		 * shown position needs an entry, which init() provides by making a new adapter.
		 */
		public Map<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();

		public OfferHelperAdapter() {
			fb = FinalBitmap.create(OfferHelperActivity.this);
			for (int i = 0; i < sellHelpBeans.size(); i++) {
				isSelected.put(i, false);
			}
		}

		/**
		 * Removes the beans from the shared list the grid reads.
		 */
		public void delItem(Collection<AssistantBean> items) {
			sellHelpBeans.removeAll(items);
		}

		public int getCount() {
			return sellHelpBeans.size();
		}

		public AssistantBean getItem(int position) {
			return sellHelpBeans.get(position);
		}

		public long getItemId(int position) {
			// Positions double as ids, so ids shift when entries are removed.
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			AssistantBean myProduct = getItem(position);

			// Cell views are inflated once and reused with their holder from the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.m_list_get_shop_view, null);
				holder.mPhoto = (ImageView) convertView.findViewById(R.id.m_pic);
				holder.mToolPic = (ImageView) convertView
						.findViewById(R.id.h_pic);
				holder.mTitle = (TextView) convertView.findViewById(R.id.m_title);
				holder.m_price = (TextView) convertView.findViewById(R.id.m_price);
				holder.m_person = (TextView) convertView.findViewById(R.id.m_person);
				holder.h_time_title = (TextView) convertView
						.findViewById(R.id.h_time_title);
				holder.mtime = (CustomDigitalClock) convertView
						.findViewById(R.id.h_time);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// An empty gainer shows a placeholder text instead.
			if (myProduct.getGainer().length() == 0) {
				holder.m_person.setText("暂无数据");

			} else {
				holder.m_person.setText(myProduct.getGainer());
			}
			holder.mTitle.setText(myProduct.getProduct_name());
			holder.m_price.setText(myProduct.getMarket_price() + "元");
			// A numeric start time becomes a countdown clock ending at curTime plus the offset;
			// any other text is shown as-is followed by a red label.
			if (isInteger(myProduct.getStarttime())) {

				holder.h_time_title.setVisibility(View.GONE);
				holder.mtime.setVisibility(View.VISIBLE);
				holder.mtime.setEndTime(getCurrentTime(myProduct
						.getStarttime()));
				holder.mtime
						.setClockListener(new CustomDigitalClock.ClockListener() {
							@Override
							public void timeEnd() {

							}

							@Override
							public void remainTenMinutes() {

							}

							@Override
							public void remainTwoTenMinutes() {

							}
						});
			} else {
				holder.h_time_title.setVisibility(View.VISIBLE);
				holder.mtime.setVisibility(View.GONE);
				holder.h_time_title.setText(Html.fromHtml(myProduct
						.getStarttime() + "<font color=\"red\">"
						+ "(" + "开拍" + ")" + "</font>"));
			}

			fb.display(holder.mPhoto, myProduct.getImage());
			// The background follows isSelected, so redraws keep the highlight of selected
			// entries.
			if (isSelected.get(position)) {
				convertView.setBackgroundResource(R.drawable.list_yellow_single);

			} else {
				convertView.setBackgroundResource(R.drawable.select);
			}
			return convertView;
		}

		public class ViewHolder {
			public ImageView mPhoto;
			public ImageView mToolPic;
			public TextView mTitle;
			public TextView m_person;
			public TextView m_price;
			public TextView h_time_title;
			public CustomDigitalClock mtime;

		}

		/**
		 * Writes the activity's curTime, which all rows share.
		 */
		public void setCurTime(long currentTimeMillis) {

			curTime = currentTimeMillis;
		}

	}

}
