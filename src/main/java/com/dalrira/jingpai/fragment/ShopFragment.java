/*
 * A product list screen for timed auctions. It downloads the listing, shows it in a list of
 * countdown rows, and sorts row indices into three day groups behind three tabs that jump to each
 * group. The first load comes from readOneShopTask. After that, a Runnable on the handler reruns
 * updateShopTask about every five seconds through update(). Both tasks overwrite the shared
 * Products list, and the adapter, the scroll listener and the item-click handler all read from it.
 * Tapping a row first asks the server on a worker thread whether the issue has finished, and only
 * opens the detail screen through myhandler if it has not.
 */
package com.dalrira.jingpai.fragment;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.dalrira.jingpai.DetailForShopActivity;
import com.dalrira.jingpai.LikeShopActivity;
import com.dalrira.jingpai.LoginActivity;
import com.dalrira.jingpai.OfferHelperActivity;
import com.dalrira.jingpai.R;
import com.dalrira.jingpai.bean.RandBean;
import com.dalrira.jingpai.bean.ShopBean;
import com.dalrira.jingpai.core.Constants;
import com.dalrira.jingpai.core.HttpManager;
import com.dalrira.jingpai.json.StringGetJson;
import com.dalrira.jingpai.util.NetHelper;
import com.dalrira.jingpai.view.CustomDigitalClock;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;
import java.util.TimeZone;

import net.tsz.afinal.FinalBitmap;

import org.apache.http.NameValuePair;

/**
 * The fragment handles clicks for the refresh button and the three day tabs, telling them apart by
 * view id.
 */
public class ShopFragment extends SherlockFragment implements
		android.view.View.OnClickListener {
	private Activity context;
	public ListView shop_List;
	private int myposition;
	/**
	 * The latest parsed listing. Each background task replaces it, and the scroll listener and
	 * myhandler read it by position.
	 */
	private LinkedList<ShopBean> Products;
	private FinalBitmap fb;
	private RelativeLayout loadLayout;
	/**
	 * Runs the periodic refresh Runnable on the thread that created the fragment.
	 */
	private Handler handler = new Handler();
	protected static final String STATE_PAUSE_ON_SCROLL = "STATE_PAUSE_ON_SCROLL";
	protected static final String STATE_PAUSE_ON_FLING = "STATE_PAUSE_ON_FLING";
	protected boolean pauseOnScroll = false;
	protected boolean pauseOnFling = true;
	private String strUrl = "";
	/**
	 * Written by the item-click worker thread just before it messages myhandler, which reads it on
	 * the handler's thread.
	 */
	private RandBean finishBean;
	private static final int REQUEST_OK = 0;
	private ProgressDialog progressDialog;
	private boolean isok;
	private SharedPreferences use_info_pre;
	private String uid;
	/**
	 * The text searched for in start_datetime to find tomorrow's items; next_day holds the weekday
	 * label for the day after tomorrow.
	 */
	private String day;
	private String next_day;
	private String houtian;
	private int position;
	/**
	 * Set when an adapter receives data, and used as the base for every row's countdown end time.
	 */
	private long curTime; // 当前系统时间
	private long currentTime;
	private long endTime;
	/**
	 * Row indices whose start falls within a day of now. Each tab click scrolls to the first index
	 * in its list.
	 */
	private List<Integer> today;
	// 明天
	private List<Integer> tomorrow;
	// 后天
	private List<Integer> after_tomorrow;
	private TextView m_tomorrow;
	private TextView m_today;
	private TextView m_next_tomorrow;
	private TextView list_footer_tv;
	private ProgressBar myprogress;
	private List<NameValuePair> params;
	/**
	 * Set in onPause so that onResume refreshes only after a real pause, not on the first resume
	 * after the view is built.
	 */
	private boolean pause = false;
	private RelativeLayout no_network;
	private Button refresh_btn;
	private LayoutInflater inflater;
	/**
	 * Created by whichever task first delivers a non-empty list. Later updates swap its data in
	 * place.
	 */
	public HotShopAdapter mMyAdapter;

	@Override
	public SherlockFragmentActivity getSherlockActivity() {
		return super.getSherlockActivity();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.shop_activity, container, false);
		context = getActivity();
		params = new ArrayList<NameValuePair>();
		fb = FinalBitmap.create(context); // 初始化FinalBitmap模块
		// The stored uid is appended to each list request; an empty string is used when no user
		// has been saved.
		use_info_pre = context.getSharedPreferences("user_msg",
				Context.MODE_PRIVATE);
		uid = use_info_pre.getString("uid", "");
		today = new ArrayList<Integer>();
		tomorrow = new ArrayList<Integer>();
		after_tomorrow = new ArrayList<Integer>();
		loadLayout = (RelativeLayout) view.findViewById(R.id.m_loading);
		list_footer_tv = (TextView) view.findViewById(R.id.list_footer_tv);
		myprogress = (ProgressBar) view.findViewById(R.id.myprogress);
		no_network = (RelativeLayout) view.findViewById(R.id.no_network);
		refresh_btn = (Button) view.findViewById(R.id.refresh_btn);
		refresh_btn.setOnClickListener(this);
		shop_List = (ListView) view.findViewById(R.id.m_shop_list);
		day = "明天";
		next_day = GetNextData();
		// Shortens the weekday prefix for the third tab's label and for its empty-group toast.
		houtian = next_day.replace("星期", "周");
		m_today = (TextView) view.findViewById(R.id.m_today);
		m_tomorrow = (TextView) view.findViewById(R.id.m_tomorrow);
		m_next_tomorrow = (TextView) view.findViewById(R.id.m_next_tomorrow);
		m_next_tomorrow.setText(houtian);
		m_today.setOnClickListener(this);
		m_tomorrow.setOnClickListener(this);
		m_next_tomorrow.setOnClickListener(this);
		// With no network, only the no-network panel is shown. No loading, listeners or refresh
		// timer are set up until the refresh button succeeds.
		if (!NetHelper.IsHaveInternet(context)) {
			shop_List.setVisibility(View.GONE);
			loadLayout.setVisibility(View.GONE);
			no_network.setVisibility(View.VISIBLE);
		} else {
			SharedPreferences sharedPreferences = PreferenceManager
					.getDefaultSharedPreferences(context);
			// Overwrites the shared base URL with the user's saved setting, falling back to the
			// built-in default, before any request URL is built.
			Constants.JP_URL = sharedPreferences.getString(Constants.Base_URL,
					"http://auction.example:9080/");
			// PageNum is a placeholder that readOneShopTask swaps for the page number.
			strUrl = Constants.JP_URL
					+ "Auction?act=list&pn=PageNum&limit=100" + "&uid=" + uid;
			readOneShopTask mMyTaskOne = new readOneShopTask();
			mMyTaskOne.execute(new Object[] { null });
			// Removing before posting keeps a single pending refresh, so a timer from an earlier
			// run is not doubled.
			handler.removeCallbacks(runnable);
			handler.postDelayed(runnable, 5000);
			shop_List.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@SuppressWarnings("deprecation")
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					myposition = position;
					if (NetHelper.IsHaveInternet(context)) {
						progressDialog = ProgressDialog.show(context, null,
								"正在打开，请稍后....", true, true);
						// Captures the adapter's current list on the UI thread, so the worker
						// looks up the id in the rows the user actually saw.
						final LinkedList<ShopBean> shown = mMyAdapter.mData;
						new Thread(new Runnable() {

							@Override
							public void run() {
								// This local URL shadows the strUrl field, which the refresh task
								// keeps rewriting.
								String strUrl = Constants.JP_URL
										+ "Auction?act=isfinished&id="
										+ shown.get(myposition).issue_id;
								HttpManager mg = new HttpManager(strUrl,
										context);
								String strResult = mg.submitRequest(params);
								finishBean = new StringGetJson()
										.parseJsonforRand(strResult);
								// The network call runs off the UI thread, so the result is handed
								// back to myhandler, which may open an activity and dismiss the
								// dialog.
								myhandler.sendEmptyMessage(REQUEST_OK);
								// 将结果给myhandler并通知它去更新UI

							}
						}).start();
					}
				}
			});

			shop_List
					.setOnScrollListener(new AbsListView.OnScrollListener() {

						@Override
						public void onScrollStateChanged(AbsListView view,
								int scrollState) {
							switch (scrollState) {
							case SCROLL_STATE_IDLE:
								// On idle, the tab for the first visible row is highlighted.
								// ic_price_tomorrow is the highlighted background and
								// ic_price_today the plain one, as onClick shows.
								position = view.getFirstVisiblePosition();
								if (Products != null && Products.size() > 0) {
									// Rows matching the tomorrow label light the middle tab, and
									// rows matching the weekday label light the third. Anything
									// else, including numeric countdowns, lights the today tab.
									if (Products.get(position).start_datetime
											.contains(day)) {
										m_today.setBackgroundResource(R.drawable.ic_price_today);
										m_tomorrow
												.setBackgroundResource(R.drawable.ic_price_tomorrow);
										m_next_tomorrow
												.setBackgroundResource(R.drawable.ic_price_today);
									} else if (Products.get(position).start_datetime
											.contains(next_day)) {
										m_today.setBackgroundResource(R.drawable.ic_price_today);
										m_tomorrow
												.setBackgroundResource(R.drawable.ic_price_today);
										m_next_tomorrow
												.setBackgroundResource(R.drawable.ic_price_tomorrow);
									} else {
										m_today.setBackgroundResource(R.drawable.ic_price_tomorrow);
										m_tomorrow
												.setBackgroundResource(R.drawable.ic_price_today);
										m_next_tomorrow
												.setBackgroundResource(R.drawable.ic_price_today);
									}
								}

								break;
							}
						}

						@Override
						public void onScroll(AbsListView view,
								int firstVisibleItem, int visibleItemCount,
								int totalItemCount) {
						}
					});
		}

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (pause) {
			pause = false;
			updateShopTask mUpdate = new updateShopTask();
			mUpdate.execute(new Object[] { null });
			// Refreshes at once on return, since onPause cancelled the pending Runnable.
			handler.postDelayed(runnable, 0);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		pause = true;
		handler.removeCallbacks(runnable);
	}

	/**
	 * Each refresh reschedules the next one five seconds later. The Runnable calls this, so the
	 * loop continues until onPause removes the callback.
	 */
	protected void update() {
		updateShopTask mUpdate = new updateShopTask();
		mUpdate.execute(new Object[] { null });
		handler.removeCallbacks(runnable);
		handler.postDelayed(runnable, 5000);

	}

	/**
	 * Handles the isfinished result on the looper this Handler was created on.
	 */
	private Handler myhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case REQUEST_OK:
				if (finishBean != null) {
					// A true resultFlag, or no current listing, means the item is shown as
					// finished instead of opening details.
					if (finishBean.resultFlag || Products == null || Products.isEmpty()) {
						Toast.makeText(context, "当前商品已经竞拍结束了哦", Toast.LENGTH_SHORT).show();
					} else {
						Intent dealShop = new Intent(context,
								DetailForShopActivity.class);
						// Reads the id from Products at the clicked position, which the refresh
						// task may have replaced since the click.
						dealShop.putExtra("issue_id",
								Products.get(myposition).issue_id);
						startActivityForResult(dealShop, REQUEST_OK);
					}
				}

				// Dismissed in every REQUEST_OK case, including when finishBean is null, so the
				// dialog opened on click always closes.
				progressDialog.dismiss();

				break;
			default:
				break;
			}

		}
	};

	/**
	 * One tick of the refresh loop. Losing the network hides the list and stops the loop, because
	 * nothing is posted again.
	 */
	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			if (!NetHelper.IsHaveInternet(context)) {
				shop_List.setVisibility(View.GONE);
				no_network.setVisibility(View.VISIBLE);
			} else {
				if (!isBackground(context)) {
					update();
				} else {
					// While the app's process is in the background, the check is reposted with no
					// delay instead of refreshing.
					handler.removeCallbacks(runnable);
					handler.postDelayed(runnable, 0);
				}
			}
		}
	};

	/**
	 * Binds the current listing to rows, reading every field straight from mData by position.
	 */
	public class HotShopAdapter extends BaseAdapter {
		private LinkedList<ShopBean> mData;

		public HotShopAdapter(LinkedList<ShopBean> data) {
			mData = data;
		}

		/**
		 * Callers must call notifyDataSetChanged after this, as updateShopTask does.
		 */
		public void setData(LinkedList<ShopBean> data) {
			mData = data;
		}

		public int getCount() {
			return mData.size();
		}

		/**
		 * Returns the position itself rather than the bean.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View view = convertView;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			ViewHolder holder;
			// Views are inflated once per recycled row, and their children are cached in a
			// ViewHolder stored as the tag.
			if (convertView == null) {
				view = inflater.inflate(R.layout.list_shop_view, parent, false);
				holder = new ViewHolder();
				holder.image = (ImageView) view.findViewById(R.id.m_pic);
				holder.mToolPic = (ImageView) view.findViewById(R.id.h_pic);
				holder.product_name = (TextView) view.findViewById(R.id.m_title);
				holder.mTime = (CustomDigitalClock) view
						.findViewById(R.id.m_time);
				holder.m_time_title = (TextView) view
						.findViewById(R.id.m_time_title);
				holder.buy_price = (TextView) view.findViewById(R.id.m_money);
				holder.love_bar = (LinearLayout) view
						.findViewById(R.id.love_bar);
				holder.love_num = (TextView) view.findViewById(R.id.love_num);
				holder.love_pic = (ImageView) view.findViewById(R.id.love_pic);
				holder.m_old_price = (TextView) view
						.findViewById(R.id.m_old_price); // 原价
				holder.m_name = (TextView) view.findViewById(R.id.m_name); // 中奖者姓名

				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			holder.m_name.setText(mData.get(position).gainer);
			holder.m_old_price.setText("￥" + mData.get(position).market_price);
			// Strikes through the market price so it reads as the old price next to buy_price.
			holder.m_old_price.getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG);
			holder.product_name.setText(mData.get(position).product_name);
			holder.love_bar.setOnClickListener(new android.view.View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// The login flag is read at click time, so a login made after the row was
					// drawn still counts.
					isok = use_info_pre.getBoolean("isok", false);
					if (isok) {
						Intent suggestIntent = new Intent(context,
								LikeShopActivity.class);
						startActivity(suggestIntent);
					} else {
						Intent LoginIntent = new Intent(context,
								LoginActivity.class);
						LoginIntent.putExtra("intent_num", 1);
						startActivity(LoginIntent);
					}
				}
			});
			String s = "";
			// love_num must parse as an int. It is zero-padded to three digits, so 7 becomes
			// "007", 42 becomes "042" and 150 stays "150".
			int love_num = Integer.parseInt(mData.get(position).love_num);
			if (love_num < 10) {
				s = "00" + love_num;
			} else if (love_num >= 10 && love_num < 100) {
				s = "0" + love_num;
			} else {
				s = love_num + "";
			}
			holder.love_num.setText(s);
			if (mData.get(position).islike) {
				Log.i("islike", "true");
				holder.love_num.setBackgroundResource(R.drawable.ic_love_s);
			} else {
				Log.i("islike", "false");
				holder.love_num.setBackgroundResource(R.drawable.ic_love_n);
			}
			// Recycled rows can carry the helper icon from an earlier item, so it is hidden again
			// explicitly when the flag is false.
			if (mData.get(position).isassistant) { // 是否显示小助手人物图标
				holder.mToolPic.setVisibility(View.VISIBLE);
				holder.mToolPic
						.setBackgroundResource(R.drawable.tool_help);
				holder.mToolPic.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,
								OfferHelperActivity.class);
						startActivity(intent);
					}
				});
			} else {
				holder.mToolPic.setVisibility(View.GONE);
			}
			holder.buy_price.setText("￥" + mData.get(position).buy_price);
			// A numeric start_datetime is treated as a millisecond offset and drives the countdown
			// clock. Any other text is shown as a label followed by a red suffix.
			if (isInteger(mData.get(position).start_datetime)) {
				holder.mTime.setVisibility(View.VISIBLE);
				holder.m_time_title.setVisibility(View.GONE);
				// The end is curTime plus the offset: with curTime 1,000,000 and "60000", the
				// clock ends at 1,060,000.
				holder.mTime
						.setEndTime(getCurrentTime(mData.get(position).start_datetime));
				// A final copy so the anonymous listener can reach this row's clock.
				final ViewHolder holder1 = holder;
				holder.mTime
						.setClockListener(new CustomDigitalClock.ClockListener() {

							@Override
							public void timeEnd() {
								holder1.mTime.setTextColor(getResources()
										.getColor(R.color.red));
							}

							@Override
							public void remainTenMinutes() {
								holder1.mTime.setTextColor(getResources()
										.getColor(R.color.red));

							}

							@Override
							public void remainTwoTenMinutes() {
								holder1.mTime.setTextColor(getResources()
										.getColor(R.color.huangse));
							}
						});
			} else {
				holder.mTime.setVisibility(View.GONE);
				holder.m_time_title.setVisibility(View.VISIBLE);
				holder.m_time_title.setText(Html
						.fromHtml(mData.get(position).start_datetime
								+ "<font color=\"red\">" + "(开拍)" + "</font>"));
			}
			// Loads the image asynchronously into the possibly recycled ImageView.
			fb.display(holder.image, mData.get(position).image); // 异步加载图片
			return view;
		}

		public class ViewHolder {
			public ImageView image;
			public ImageView mToolPic; // 工具栏图片的标识
			public TextView product_name; // 奖品
			public CustomDigitalClock mTime; // 倒计时
			public TextView m_time_title;
			public TextView buy_price;
			public LinearLayout love_bar;
			public TextView love_num;
			public ImageView love_pic;
			public TextView m_old_price; // 原价
			public TextView m_name; // 中奖者姓名
		}
	}

	/**
	 * First load of page 1. It parses the listing into Products and appends day-group indices to
	 * the fragment's shared lists.
	 */
	public class readOneShopTask extends AsyncTask<Object, Void, Void> {
		private String strResult;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Object... arg0) {
			int i = 1;
			// Only page 1 is requested; "PageNum" becomes "1".
			String mystrUrl = strUrl.replace("PageNum", i + "");
			HttpManager mg = new HttpManager(mystrUrl, context);
			strResult = mg.submitRequest(params);
			Products = new StringGetJson().parseJsonforOneShop(strResult);
			if (Products == null || Products.size() == 0) {
				return null;
			} else {
				for (int j = 0; j < Products.size(); j++) {
					if (isInteger(Products.get(j).start_datetime)) {
						// 若是整形即包含了日期类型，拿到的是距离开拍的时间
						currentTime = System.currentTimeMillis();
						endTime = currentTime + Long.parseLong(Products.get(j).start_datetime);
						// Numeric offsets put an item in today when its start is at most 86,400
						// seconds away. A one-hour offset, for example, gives an end 3,600 s out,
						// which passes the check.
						if (currentTime / 1000 >= endTime / 1000 - 60
								* 60 * 24) {
							today.add(j);
						}
					} else {
						// Non-numeric start text of six characters or fewer also counts as today.
						if (Products.get(j).start_datetime.length() <= 6) {
							today.add(j);
						}
					}
					// One item can land in more than one group, because each check is separate.
					if (Products.get(j).start_datetime.contains(day)) {
						tomorrow.add(j);
					}
					if (Products.get(j).start_datetime.contains(next_day)) {
						after_tomorrow.add(j);
					}
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void unused) {
			// A null result shows the network message if the connection is down and the no-data
			// message otherwise. An empty list always shows the no-data message.
			if (Products == null || Products.size() == 0) {
				loadLayout.setVisibility(View.VISIBLE);
				myprogress.setVisibility(View.GONE);
				if (Products == null) {
					if (!NetHelper.IsHaveInternet(context)) {
						list_footer_tv.setText("亲，当前网络不给力");
					} else {
						list_footer_tv.setText("亲，暂时没有数据哦");
						list_footer_tv.setTextColor(0xff9b9b9b);
					}
				} else {
					list_footer_tv.setText("亲，暂时没有数据哦");
					list_footer_tv.setTextColor(0xff9b9b9b);
				}
			} else {
				loadLayout.setVisibility(View.GONE);
				// Sets the countdown base just before the adapter is made, so every row measures
				// its offset from the time the data arrived.
				curTime = System.currentTimeMillis();
				mMyAdapter = new HotShopAdapter(Products);
				shop_List.setAdapter(mMyAdapter);
			}
		}
	}

	/**
	 * Periodic refresh. It fills fresh group lists off the UI thread and swaps them in
	 * onPostExecute, so tab clicks never see partly built lists.
	 */
	public class updateShopTask extends AsyncTask<Object, Void, Void> {
		private String strResult;
		private List<Integer> newToday = new ArrayList<Integer>();
		private List<Integer> newTomorrow = new ArrayList<Integer>();
		private List<Integer> newAfterTomorrow = new ArrayList<Integer>();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Object... arg0) {
			// Rewrites the shared strUrl without a page parameter, and reads the uid again from
			// preferences on every run.
			strUrl = Constants.JP_URL + "Auction?act=list&limit=100" + "&uid="
					+ use_info_pre.getString("uid", "");
			HttpManager mg = new HttpManager(strUrl, context);
			strResult = mg.submitRequest(params);
			Products = new StringGetJson().parseJsonforOneShop(strResult);
			if (Products == null || Products.size() == 0) {
				return null;
			} else {
				for (int j = 0; j < Products.size(); j++) {
					if (isInteger(Products.get(j).start_datetime)) {
						currentTime = System.currentTimeMillis();
						endTime = currentTime + Long.parseLong(Products.get(j).start_datetime);
						if (currentTime / 1000 >= endTime / 1000 - 60
								* 60 * 24) {
							newToday.add(j);
						}
					} else {
						if (Products.get(j).start_datetime.length() <= 6) {
							newToday.add(j);
						}
					}
					if (Products.get(j).start_datetime.contains(day)) {
						newTomorrow.add(j);
					}
					if (Products.get(j).start_datetime.contains(next_day)) {
						newAfterTomorrow.add(j);
					}
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void unused) {
			loadLayout.setVisibility(View.GONE);
			// Runs on the UI thread, so the swap happens between click events.
			today = newToday;
			tomorrow = newTomorrow;
			after_tomorrow = newAfterTomorrow;
			// If no adapter exists yet, the first update that brings data creates it.
			if (Products == null
					|| Products.size() == 0) {
				loadLayout.setVisibility(View.VISIBLE);
				myprogress.setVisibility(View.GONE);

				if (Products == null) {
					if (!NetHelper.IsHaveInternet(context)) {
						list_footer_tv.setText("亲，当前网络不给力");
					} else {
						list_footer_tv.setText("亲，暂时没有数据哦");
						list_footer_tv.setTextColor(0xff9b9b9b);
					}
				} else {
					list_footer_tv.setText("亲，暂时没有数据哦");
					list_footer_tv.setTextColor(0xff9b9b9b);
				}

			} else {
				loadLayout.setVisibility(View.GONE);
				curTime = System.currentTimeMillis();
				// Covers the case where the first load returned nothing and no adapter was ever
				// set.
				if (mMyAdapter == null) {
					mMyAdapter = new HotShopAdapter(Products);
					shop_List.setAdapter(mMyAdapter);
				} else {
					mMyAdapter.setData(Products);
					mMyAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	// 返回后天是星期几
	public static String GetNextData() {
		// Finds the weekday two days after today in the UTC+8 zone. Calendar numbers Sunday as 1,
		// so a Sunday maps to the Tuesday character and a Saturday, 7, to the Monday character.
		Calendar cal = Calendar.getInstance();
		cal.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
		String mWay = String.valueOf(cal.get(Calendar.DAY_OF_WEEK));
		if ("1".equals(mWay)) {
			mWay = "二";
		} else if ("2".equals(mWay)) {
			mWay = "三";
		} else if ("3".equals(mWay)) {
			mWay = "四";
		} else if ("4".equals(mWay)) {
			mWay = "五";
		} else if ("5".equals(mWay)) {
			mWay = "六";
		} else if ("6".equals(mWay)) {
			mWay = "日";
		} else if ("7".equals(mWay)) {
			mWay = "一";
		}
		return "星期" + mWay;
	}

	@Override
	public void onClick(View v) {
		// Every tab click highlights its own tab and scrolls to the first index of its group. An
		// empty group shows a toast and leaves the highlight unchanged.
		switch (v.getId()) {
		case R.id.refresh_btn:
			if (!NetHelper.IsHaveInternet(context)) {
				// 若网络不能用
				shop_List.setVisibility(View.GONE);
				no_network.setVisibility(View.VISIBLE);
				Toast.makeText(context, "亲，您的网络未连接，请检查是否打开", Toast.LENGTH_SHORT)
						.show();
			} else { // 如果网络恢复正常
				shop_List.setVisibility(View.VISIBLE);
				no_network.setVisibility(View.GONE);
				// After the network comes back, the full first load runs again and the refresh
				// timer restarts.
				readOneShopTask mMyTaskOne = new readOneShopTask();
				mMyTaskOne.execute(new Object[] { null });
				handler.removeCallbacks(runnable);
				handler.postDelayed(runnable, 5000);
			}
			break;
		case R.id.m_today:
			if (today.size() == 0) {
				Toast.makeText(context, "亲,今天的商品都竞拍结束了哦", Toast.LENGTH_SHORT)
						.show();
			} else {
				m_today.setBackgroundResource(R.drawable.ic_price_tomorrow);
				m_tomorrow.setBackgroundResource(R.drawable.ic_price_today);
				m_next_tomorrow.setBackgroundResource(R.drawable.ic_price_today);
				shop_List.setSelection(today.get(0));
			}
			break;
		case R.id.m_tomorrow:
			if (tomorrow.size() == 0) {
				Toast.makeText(context, "亲，还没有明天的商品哦", Toast.LENGTH_SHORT)
						.show();
			} else {
				m_today.setBackgroundResource(R.drawable.ic_price_today);
				m_tomorrow.setBackgroundResource(R.drawable.ic_price_tomorrow);
				m_next_tomorrow.setBackgroundResource(R.drawable.ic_price_today);
				shop_List.setSelection(tomorrow.get(0));
			}
			break;
		case R.id.m_next_tomorrow:
			if (after_tomorrow.size() == 0) {
				Toast.makeText(context, "亲，还没有" + houtian + "的商品哦", Toast.LENGTH_SHORT)
						.show();
			} else {
				m_today.setBackgroundResource(R.drawable.ic_price_today);
				m_tomorrow.setBackgroundResource(R.drawable.ic_price_today);
				m_next_tomorrow
						.setBackgroundResource(R.drawable.ic_price_tomorrow);
				shop_List.setSelection(after_tomorrow.get(0));
			}
			break;
		default:
			break;
		}
	}

	// 判断倒计时字段能否转成整形，若成功则说明此倒计时是离开拍的时间
	public static boolean isInteger(String str) {
		// Returns true only when the text parses as an int. Null, non-digit text and numbers
		// beyond int range all give false, so "3600000" passes but a date label does not.
		boolean result = false;
		try {
			Integer.parseInt(str);
			result = true;
		} catch (NumberFormatException numberFormatException) {
		}

		return result;
	}

	private long getCurrentTime(String time) {
		// The end time is the data-arrival time plus the offset in milliseconds, as parsed with
		// Long.
		return curTime + Long.parseLong(time);
	}

	/**
	 * Returns true only when this app's own process entry reports background importance. If the
	 * process is not listed at all, it returns false.
	 */
	public static boolean isBackground(Context context) {
		boolean flag = false;
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			if (appProcess.processName.equals(context.getPackageName())) {
				if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
					flag = true;
				}
				break;
			}
		}
		return flag;
	}
}
