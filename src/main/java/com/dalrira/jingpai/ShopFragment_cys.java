/*
 * Shows one day's auction list, chosen by the flag given to getInstance, and keeps its top rows
 * live. readOneShopTask fetches the list into Products, builds HotShopAdapter over that same list,
 * fills the day-tab indexes and, on the first load with more than two rows, seeds keys and starts
 * runnable. runnable then refreshes the ids in keys every 5 seconds on worker threads and hands
 * results to myhandler by message code, which redraws or starts removal of ended rows; the list's
 * dismiss callback then deletes them and reseeds keys. Countdown offsets in start_datetime count
 * from curTime, so each reset of curTime must shift or replace them.
 */
package com.dalrira.jingpai;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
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
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.dalrira.jingpai.bean.DetailShopBean;
import com.dalrira.jingpai.bean.Himages;
import com.dalrira.jingpai.bean.RandBean;
import com.dalrira.jingpai.bean.ShopBean;
import com.dalrira.jingpai.bean.TaskShareBean;
import com.dalrira.jingpai.core.Constants;
import com.dalrira.jingpai.core.HttpManager;
import com.dalrira.jingpai.dialog.JDDialog;
import com.dalrira.jingpai.json.StringGetJson;
import com.dalrira.jingpai.util.DrawerContext;
import com.dalrira.jingpai.util.ImageLoader;
import com.dalrira.jingpai.util.IsOverShopUtils;
import com.dalrira.jingpai.util.NetHelper;
import com.dalrira.jingpai.util.ShareUtil;
import com.dalrira.jingpai.util.ShopCache;
import com.dalrira.jingpai.util.WoquBitmapCache;
import com.dalrira.jingpai.view.CustomDigitalClock;
import com.dalrira.jingpai.view.RoundProgressBar;
import com.dalrira.jingpai.view.SwipeDismissListView;
import com.dalrira.jingpai.view.ToastShow;
import com.velnebex.sugaredlistanimations.GPlusListAdapter;
import com.velnebex.sugaredlistanimations.SpeedScrollListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import net.tsz.afinal.FinalBitmap;

import org.apache.http.NameValuePair;

/**
 * One instance per day tab. onCreateView needs the host to be a DrawerLayoutActivity, since it
 * casts getActivity() to register its refresh callbacks.
 */
public class ShopFragment_cys extends SherlockFragment implements
		View.OnClickListener {
	/**
	 * The loaded rows, replaced wholesale by each list task on its background thread and null
	 * until the first one finishes. After readOneShopTask it is the very list the adapter holds,
	 * so edits here show on the next notifyDataSetChanged.
	 */
	private LinkedList<ShopBean> Products;
	public SwipeDismissListView shop_List;
	private FinalBitmap fb;
	private RelativeLayout loadLayout;

	/**
	 * Rebuilt by each readOneShopTask that loads rows and null before that, so the handler cases
	 * that touch it assume a load has completed.
	 */
	public HotShopAdapter mMyAdapter;
	private int hots;
	private TextView m_today, m_next_tomorrow;
	private TextView m_tomorrow;
	private long currentTime;
	/**
	 * Created empty in onCreateView and passed unchanged as the request parameters of every
	 * HttpManager call in this class; all query data travels in the URLs.
	 */
	private List<NameValuePair> params;
	private TextView list_footer_tv;
	private ProgressBar myprogress;
	private RoundProgressBar bar;
	private SharedPreferences use_info_pre;
	private String uid;
	/**
	 * Base instant for every numeric countdown: a numeric start_datetime is a millisecond offset
	 * from this value, so a row ends at curTime plus its offset, as getCurrentTime computes. Set
	 * when a list loads and moved forward by each refresh.
	 */
	private long curTime;
	/**
	 * Comma-joined issue ids of the row at the top of the list and the one below it, such as
	 * "12,13", or a single id when only one row remains; runnable polls exactly these ids.
	 */
	private String keys = "";
	private SpeedScrollListener listener;
	protected boolean pauseOnScroll = false;
	protected boolean pauseOnFling = true;
	/**
	 * Day index given to getInstance: sent as day= in the list URL, passed to
	 * ShopCache.getProducts, and compared with 1 and 2 by the drawer refresh callbacks.
	 */
	private int flag = 0;
	private RelativeLayout m_no_shop;
	/**
	 * Row positions that fall in each day tab, rebuilt when readOneShopTask loads rows. onClick
	 * reads only element 0, the first row of that day.
	 */
	private List<Integer> today, tomorrow, after_tomorrow;

	/**
	 * Results of the add and delete collection requests, written on worker threads just before
	 * messages 1 and 2 are sent and read by myhandler when it handles them.
	 */
	private boolean IsAddCollection;
	private boolean IsDellCollection;
	private ImageLoader mImageLoader;
	private ImageView addone;
	/**
	 * day is the tomorrow label and next_day the full weekday name two days on; both are matched
	 * as substrings of text start_datetime values. houtian is next_day with the short weekday
	 * prefix, shown on the third tab.
	 */
	private String day;
	private String next_day;
	private String houtian;
	private int position;
	private int myposition;
	private ProgressDialog progressDialog;
	private RandBean bean;
	private TaskShareBean shareBean;
	private boolean isok;
	protected static final String STATE_PAUSE_ON_SCROLL = "STATE_PAUSE_ON_SCROLL";
	protected static final String STATE_PAUSE_ON_FLING = "STATE_PAUSE_ON_FLING";
	/**
	 * Taken from DrawerContext when the fragment is constructed, not from getActivity();
	 * onCreateView finishes the host when it is null.
	 */
	private Activity context = (Activity) DrawerContext.getInstance().getContext();
	private ImageView nodataimage;
	private TextView textView;
	private TextView infomation;
	private RelativeLayout no_network;
	private Button refresh_btn;
	/**
	 * Uses the looper of the thread that constructs the fragment. runnable, runnable2 and
	 * runnable3 run on it and touch views directly, so the fragment has to be constructed on the
	 * main thread.
	 */
	private Handler handler = new Handler();
	private Bitmap loadBitmap;
	protected boolean canscoll;
	private LayoutInflater inflater;

	/**
	 * The day index goes into the field rather than into fragment arguments, so only instances
	 * built here carry it; an instance made any other way has flag 0.
	 */
	public static ShopFragment_cys getInstance(int flag) {
		ShopFragment_cys pan = new ShopFragment_cys();
		pan.flag = flag;
		return pan;
	}

	// 根据 product.id来返回对应的Products里的位置
	private int getPositonFromProductByid(String id) {
		// Linear search that returns the first row whose issue_id equals id, or -1 when none does,
		// which includes an empty list.
		for (int i = 0; i < Products.size(); i++) {
			if (Products.get(i).issue_id.equals(id)) {
				return i;
			} else {
				continue;
			}
		}
		return -1;
	}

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
		// Without the drawer context no view is looked up and no listener is set, and the host
		// activity is asked to finish; the refresh callbacks and placeholder bitmap below are
		// still set up.
		if (context == null) {
			getActivity().finish();
		} else {
			params = new ArrayList<NameValuePair>();
			fb = FinalBitmap.create(context);
			use_info_pre = context.getSharedPreferences("user_msg",
					Activity.MODE_PRIVATE);
			uid = use_info_pre.getString("uid", "");
			today = new ArrayList<Integer>();
			tomorrow = new ArrayList<Integer>();
			after_tomorrow = new ArrayList<Integer>();
			loadLayout = (RelativeLayout) view.findViewById(R.id.m_loading);
			m_no_shop = (RelativeLayout) view.findViewById(R.id.m_no_shop);
			list_footer_tv = (TextView) view.findViewById(R.id.list_footer_tv);
			myprogress = (ProgressBar) view.findViewById(R.id.myprogress);
			bar = (RoundProgressBar) view.findViewById(R.id.roundProgressBar2);
			nodataimage = (ImageView) view.findViewById(R.id.nodataimage);
			textView = (TextView) view.findViewById(R.id.textmark);
			no_network = (RelativeLayout) view.findViewById(R.id.no_network);
			refresh_btn = (Button) view.findViewById(R.id.refresh_btn);
			refresh_btn.setOnClickListener(this);
			shop_List = (SwipeDismissListView) view
					.findViewById(R.id.m_shop_list);
			// Called when the list finishes a swipe removal started through startRemove. Only rows
			// marked isRemove are deleted, after which keys is rebuilt from the rows now on top
			// and polling restarts at once; any exception, such as reading one row past the end,
			// falls back to reloading the whole list.
			shop_List
					.setOnDismissCallback(new SwipeDismissListView.OnDismissCallback() {

						@Override
						public void onDismiss(int dismissPosition) {
							synchronized (this) {
								try {
									if (Products.get(dismissPosition).isRemove) {

										Products.remove(dismissPosition);
										mMyAdapter.notifyDataSetChanged();
										if (Products.size() == 0) {

											m_no_shop.setVisibility(View.VISIBLE);
										} else {
											m_no_shop
													.setVisibility(View.GONE);
										}
										if (Products.size() >= 2) {
											handler.removeCallbacks(runnable);
											// Example: with first visible position 3, keys becomes
											// the ids of rows 3 and 4. If the first visible row is
											// the last one, the get for the next row throws and
											// the catch reloads the list.
											keys = Products.get(
													shop_List
															.getFirstVisiblePosition())
													.getIssue_id()
													+ ","
													+ Products
															.get(shop_List
																	.getFirstVisiblePosition() + 1)
															.getIssue_id();
											handler.postDelayed(runnable, 0);
											infomation.setText(keys
													+ "asdasd");

										} else if (Products.size() > 0
												&& Products.size() < 2) {

											handler.removeCallbacks(runnable);
											keys = Products.get(
													shop_List
															.getFirstVisiblePosition())
													.getIssue_id();
											handler.postDelayed(runnable, 0);

										} else {

											// Reached only when the list became empty; polling
											// stops because there is nothing to refresh.
											m_no_shop.setVisibility(View.VISIBLE);
											handler.removeCallbacks(runnable);
										}
									}

								} catch (Exception e) {
									new readOneShopTask().execute((Object) null);

								}
							}
						}

						@Override
						public void error() {
							// A failed dismissal reloads the whole list instead of trying to
							// repair the rows.
							new readOneShopTask().execute((Object) null);

						}
					});
			infomation = (TextView) view.findViewById(R.id.infomation);
			infomation.setVisibility(View.GONE);
			// The adapter receives this SpeedScrollListener. The list's own scroll listener set on
			// the next lines is replaced by the one set further down when the network is up.
			listener = new SpeedScrollListener();
			mImageLoader = new ImageLoader();

			shop_List.setOnScrollListener(listener);

			day = "明天";
			// Example: on a Sunday GetNextData gives "星期二", so houtian is "周二" on the third tab
			// and next_day is what after_tomorrow rows must contain.
			next_day = GetNextData();
			houtian = next_day.replace("星期", "周");
			m_today = (TextView) view.findViewById(R.id.m_today);
			m_tomorrow = (TextView) view.findViewById(R.id.m_tomorrow);
			m_next_tomorrow = (TextView) view
					.findViewById(R.id.m_next_tomorrow);
			m_next_tomorrow.setText(houtian);
			m_today.setOnClickListener(this);
			m_tomorrow.setOnClickListener(this);
			m_next_tomorrow.setOnClickListener(this);
			// Offline at creation: only the offline panel is shown, no load is started and none of
			// the click or scroll listeners below is set; refresh_btn retries.
			if (!NetHelper.IsHaveInternet(context)) {
				shop_List.setVisibility(View.GONE);
				loadLayout.setVisibility(View.GONE);
				no_network.setVisibility(View.VISIBLE);
			} else {
				bar.startFirstProgressSlow();
				SharedPreferences sharedPreferences = PreferenceManager
						.getDefaultSharedPreferences(context);
				// JP_URL is a static field, so this value read from default preferences also holds
				// for any other reader; every request URL built in this class later starts with
				// it.
				Constants.JP_URL = sharedPreferences.getString(
						Constants.Base_URL, "http://shop.example:9080/");
				// Example: flag 1 and uid "42" give JP_URL followed by
				// "Auction?act=list&day=1&uid=42"; a missing uid leaves "uid=" with nothing after
				// it.
				strUrl = Constants.JP_URL + "Auction?act=list&day=" + flag
						+ "&uid=" + uid;
				new readOneShopTask().execute((Object) null);

				shop_List
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {

								// Kept in a field because myhandler case 0 reads it later. Type
								// "3" opens Crazy, and every other type opens the detail screen
								// with request code 0. Either flags the row over through
								// IsOverShopUtils when its auction ends; only this page then
								// takes the flag on resume.
								myposition = position;
								IsOverShopUtils.getIntance().setPosition(myposition);
								IsOverShopUtils.getIntance().setOVer(false);
								openedDetail = true;
								if (Products.get(myposition).issue_type.equals("3")) {
									Intent intent = new Intent(context,
											Crazy.class);
									intent.putExtra(
											"issue_id",
											Products.get(myposition).issue_id);
									startActivity(intent);
								} else {
									Intent dealShop = new Intent(context,
											DetailForShopActivity.class);
									dealShop.putExtra("issue_id",
											Products.get(myposition).issue_id);
									startActivityForResult(dealShop, REQUEST_OK);
								}
							}
						});
				// Scrolling removes every pending post of runnable, which ends its 5-second chain.
				// When scrolling settles it is posted again after 500 ms, by which time onScroll
				// has set keys to the rows now on top.
				shop_List
						.setOnScrollListener(new AbsListView.OnScrollListener() {

							@Override
							public void onScrollStateChanged(AbsListView view,
									int scrollState) {

								switch (scrollState) {
								case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
									try {

										handler.postDelayed(runnable, 500);
									} catch (Exception e) {
										new readOneShopTask()
												.execute((Object) null);

									}

									infomation.setText(keys);

									break;
								default:
									handler.removeCallbacks(runnable);
									break;
								}
							}

							@Override
							public void onScroll(AbsListView view,
									int firstVisibleItem,
									int visibleItemCount, int totalItemCount) {

								if (Products == null || Products.size() == 0) {
								} else {
									// Example: with 10 rows and first visible item 4, keys becomes
									// the ids of rows 4 and 5; with first visible item 9, only row
									// 9's id. A larger index matches no row and leaves keys
									// unchanged.
									if (Products.size() >= firstVisibleItem + 2) {
										keys = Products.get(
												firstVisibleItem)
												.getIssue_id()
												+ ","
												+ Products.get(
														firstVisibleItem + 1)
														.getIssue_id();
									} else if (Products.size() == firstVisibleItem + 1) {
										keys = Products.get(
												firstVisibleItem)
												.getIssue_id();
									}
								}

							}
						});

			}
		}
		((DrawerLayoutActivity) getActivity())
				.setCallBack2(new DrawerLayoutActivity.TodayRefreshCallBack() {

					@Override
					public void refresh() {

					}

					@Override
					public void refresh_tomorrow() {
						if (flag == 1) {
							new readOneShopTask().execute((Object) null);
						}

					}

					@Override
					public void refresh_the_day_after_tomorrow() {
						if (flag == 2) {
							new readOneShopTask().execute((Object) null);
						}

					}

				});
		// Placeholder shown in each product image while FinalBitmap loads the real one.
		loadBitmap = WoquBitmapCache.getInstance().getBitmap(
				R.drawable.loadingview, getActivity());
		return view;
	}

	@Override
	public void onResume() {

		super.onResume();

		// Any exception in this block, such as a saved position past the end of a reloaded list,
		// falls back to reloading the whole list.
		try {

			// IsOverShopUtils carries a position flagged as ended while a screen opened from this
			// page was in front. The row is marked isRemove before startRemove, because the
			// dismiss callback deletes only rows with that mark. getChildAt takes an index among
			// visible children, hence the subtraction of the first visible position.
			if (openedDetail && IsOverShopUtils.getIntance().isOVer()) {

				Products.get(
						IsOverShopUtils.getIntance().getPosition())
						.setRemove(true);

				shop_List.startRemove(IsOverShopUtils.getIntance()
						.getPosition(), shop_List
						.getChildAt(IsOverShopUtils.getIntance()
								.getPosition()
								- shop_List.getFirstVisiblePosition()));

				IsOverShopUtils.getIntance().setOVer(false);
			}
			openedDetail = false;

			// Polling restarts only if onPause stopped it. On the first resume pause is still
			// false; the first load starts it.
			if (pause) {

				pause = false;
				handler.postDelayed(runnable, 0);
			}
		} catch (Exception e) {

			new readOneShopTask().execute((Object) null);
		}

	}

	@Override
	public void onPause() {
		// pause tells onResume to restart polling. Only runnable is cancelled; runnable2 and
		// runnable3 posts already queued still run.
		super.onPause();

		pause = true;
		handler.removeCallbacks(runnable);
	}

	/**
	 * List URL for readOneShopTask, built in onCreateView when online and again by refresh_btn;
	 * the task fetches it as it stands when it runs.
	 */
	private String strUrl = "";
	private boolean pause = false;
	/**
	 * Set when a row is tapped and cleared on resume, so the ended-row flag in IsOverShopUtils is
	 * acted on only when this fragment opened the screen.
	 */
	private boolean openedDetail = false;

	// 获取后天是星期几
	public static String GetNextData() {

		// Calendar numbers Sunday as 1, so each weekday maps to the one two days later, in GMT+8:
		// 1 gives "二" and 6 (Friday) gives "日". The result names the weekday of the day after
		// tomorrow.
		Calendar c = Calendar.getInstance();
		c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
		String mWay = String.valueOf(c.get(Calendar.DAY_OF_WEEK));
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

		// The refresh button rebuilds the list URL and reloads when online. Each day tab
		// highlights itself by swapping backgrounds with the other two and jumps to the first row
		// of its day, or shows a toast when that day has no rows.
		switch (v.getId()) {
		case R.id.refresh_btn: {
			if (!NetHelper.IsHaveInternet(context)) {
				shop_List.setVisibility(View.GONE);
				no_network.setVisibility(View.VISIBLE);
				Toast.makeText(context, "亲，您的网络未连接，请检查是否打开",
						Toast.LENGTH_SHORT).show();
			} else {
				shop_List.setVisibility(View.VISIBLE);
				no_network.setVisibility(View.GONE);
				strUrl = Constants.JP_URL + "Auction?act=list&day=" + flag
						+ "&uid=" + uid;
				new readOneShopTask().execute((Object) null);
			}
			break;
		}
		case R.id.m_today:
			if (today.size() == 0) {
				Toast.makeText(context, "亲,今天的商品都竞拍结束了哦",
						Toast.LENGTH_SHORT).show();
			} else {
				m_today.setBackgroundResource(R.drawable.ic_price_tomorrow);
				m_tomorrow.setBackgroundResource(R.drawable.ic_price_today);
				m_next_tomorrow
						.setBackgroundResource(R.drawable.ic_price_today);
				shop_List.setSelection(today.get(0));
			}
			break;
		case R.id.m_tomorrow:
			if (tomorrow.size() == 0) {
				Toast.makeText(context, "亲，还没有明天的商品哦",
						Toast.LENGTH_SHORT).show();
			} else {
				m_today.setBackgroundResource(R.drawable.ic_price_today);
				m_tomorrow.setBackgroundResource(R.drawable.ic_price_tomorrow);
				m_next_tomorrow
						.setBackgroundResource(R.drawable.ic_price_today);
				shop_List.setSelection(tomorrow.get(0));
			}

			break;
		case R.id.m_next_tomorrow:
			if (after_tomorrow.size() == 0) {
				Toast.makeText(context, "亲，还没有" + houtian + "的商品哦",
						Toast.LENGTH_SHORT).show();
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

	/**
	 * Integer.parseInt decides: "-5000" is true, while "12:00", null and any value beyond int
	 * range such as "3000000000" are false. A millisecond offset over 2147483647, about 24.8 days,
	 * is therefore shown as text.
	 */
	public static boolean isInteger(String value) {
		boolean flag = false;
		try {
			Integer.parseInt(value);
			flag = true;
		} catch (NumberFormatException e) {
			;
		}
		return flag;
	}

	/**
	 * Moves every row's countdown but the refreshed one's on by the time since curTime, then makes
	 * now the new base, so resetting curTime leaves the other rows' end times where they were.
	 */
	private void shiftCountdowns(String refreshedId) {
		long now = System.currentTimeMillis();
		for (int k = 0; k < Products.size(); k++) {
			// Example: 1000 ms after curTime, an offset of "60000" becomes "59000", so
			// getCurrentTime gives the same end instant from the new base. Text values are
			// skipped.
			if (!Products.get(k).issue_id.equals(refreshedId) && isInteger(Products.get(k).start_datetime)) {
				Products.get(k).setStart_datetime(String.valueOf(
						Long.parseLong(Products.get(k).start_datetime) - (now - curTime)));
			}
		}
		curTime = now;
	}

	/**
	 * Turns a millisecond offset into an absolute end time: with curTime T, "90000" gives T plus
	 * 90 seconds. Callers check isInteger first, since parseLong throws on text.
	 */
	private long getCurrentTime(String date) {

		return curTime + Long.parseLong(date);

	}

	/**
	 * Looks up this app's process among the running ones and returns true only when its importance
	 * is IMPORTANCE_BACKGROUND; any other importance, or no matching process, gives false.
	 */
	public static boolean isBackground(Context context) {
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			if (appProcess.processName.equals(context.getPackageName())) {
				if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
					return true;
				} else {
					return false;
				}
			}
		}
		return false;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 1) {
			data.getStringExtra("issue_id");
		}
	}

	/**
	 * Binds rows from the list given at construction, which it keeps by reference, so edits to
	 * Products show after notifyDataSetChanged. getItem returns the position, not the row.
	 */
	public class HotShopAdapter extends GPlusListAdapter {

		private LinkedList<ShopBean> mData;

		public void setData(LinkedList<ShopBean> mData) {
			this.mData = mData;
		}

		private Map<String, Bitmap> bitMap = new HashMap<String, Bitmap>();

		public HotShopAdapter(LinkedList<ShopBean> data) {
			super(getActivity(), listener, data);
			mData = data;
		}

		public class ViewHolder {

			public TextView product_name;
			public ImageView image;
			public CustomDigitalClock mTime;
			public TextView m_time_title, buy_price, love_num, m_name,
					m_old_price, m_addone;
			public LinearLayout love_bar, imageview1_layout;
			public ImageView love_pic, mToolPic;
			public ImageView imageView1, imageView2, imageView3, imageView4,
					imageView5, imageView1_line, imageView2_line,
					imageView3_line, imageView4_line, imageView5_line, isGuess,
					isSuper, isCrazy;
		}

		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		private Himages currentHimages;

		/**
		 * Rows are recycled through ViewHolder, so most badges, texts and listeners below are set
		 * on both sides of each condition, to keep a reused view from showing the previous row's
		 * state.
		 */
		@Override
		protected View getRowView(final int position, View convertView,
				ViewGroup parent) {
			inflater = (LayoutInflater) parent.getContext().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			final ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.list_shop_view, null);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView.findViewById(R.id.m_pic);
				holder.mToolPic = (ImageView) convertView
						.findViewById(R.id.h_pic);
				holder.product_name = (TextView) convertView
						.findViewById(R.id.m_title);
				holder.mTime = (CustomDigitalClock) convertView
						.findViewById(R.id.m_time);
				holder.m_time_title = (TextView) convertView
						.findViewById(R.id.m_time_title);
				holder.buy_price = (TextView) convertView
						.findViewById(R.id.m_money);

				holder.love_bar = (LinearLayout) convertView
						.findViewById(R.id.love_bar);
				holder.love_num = (TextView) convertView
						.findViewById(R.id.love_num);
				holder.love_pic = (ImageView) convertView
						.findViewById(R.id.love_pic);
				holder.m_old_price = (TextView) convertView
						.findViewById(R.id.m_old_price);
				holder.m_name = (TextView) convertView
						.findViewById(R.id.m_name);
				holder.m_addone = (TextView) convertView
						.findViewById(R.id.addone);

				holder.imageView1 = (ImageView) convertView
						.findViewById(R.id.imageView1);
				holder.imageView2 = (ImageView) convertView
						.findViewById(R.id.imageView2);
				holder.imageView3 = (ImageView) convertView
						.findViewById(R.id.imageView3);
				holder.imageView4 = (ImageView) convertView
						.findViewById(R.id.imageView4);
				holder.imageView5 = (ImageView) convertView
						.findViewById(R.id.imageView5);

				holder.imageView1_line = (ImageView) convertView
						.findViewById(R.id.imageview1_line);
				holder.imageView2_line = (ImageView) convertView
						.findViewById(R.id.imageview2_line);
				holder.imageView3_line = (ImageView) convertView
						.findViewById(R.id.imageview3_line);
				holder.imageView4_line = (ImageView) convertView
						.findViewById(R.id.imageview4_line);
				holder.imageView5_line = (ImageView) convertView
						.findViewById(R.id.imageview5_line);
				holder.imageview1_layout = (LinearLayout) convertView
						.findViewById(R.id.imageview1_layout);

				holder.isGuess = (ImageView) convertView
						.findViewById(R.id.isGuess);
				holder.isSuper = (ImageView) convertView
						.findViewById(R.id.isSuper);
				holder.isCrazy = (ImageView) convertView
						.findViewById(R.id.isCrazy);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Hidden on each bind; it is shown only for the span of the +1 animation started by a
			// like.
			holder.m_addone.setVisibility(View.GONE);
			holder.m_name.setText(mData.get(position).gainer);
			holder.m_old_price.setText("￥" + mData.get(position).market_price);
			holder.m_old_price.getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG);
			holder.product_name.setText(mData.get(position).product_name);

			// Type "2" shows the super badge with a help dialog and type "3" the crazy badge; the
			// else branch clears the listener so a recycled row loses it.
			if (mData.get(position).issue_type.equals("2")) {
				holder.isSuper.setVisibility(View.VISIBLE);
				holder.isSuper.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {

						JDDialog dialog = new JDDialog();
						dialog.showHelp4SuperDialog(getActivity());

					}
				});
			} else {
				holder.isSuper.setOnClickListener(null);
				holder.isSuper.setVisibility(View.GONE);
			}
			if (mData.get(position).issue_type.equals("3")) {
				holder.isCrazy.setVisibility(View.VISIBLE);
			} else {
				holder.isCrazy.setVisibility(View.GONE);
			}

			if (mData.get(position).islike) {
				Log.i("islike", "true");
				holder.love_pic.setBackgroundResource(R.drawable.likeicon);

			} else {
				Log.i("islike", "false");
				holder.love_pic.setBackgroundResource(R.drawable.likeicon_n);
			}
			final ViewHolder holder1 = holder;
			// Liking needs the "isok" preference true, otherwise the login screen opens with
			// intent_num 1. The count label changes at once; a worker thread then fetches the
			// detail to learn product_id, sends the collection add or delete, and posts message 1
			// or 2 so myhandler updates the row's data if the server agreed.
			holder.love_bar.setOnClickListener(new View.OnClickListener() {
				String num;

				@Override
				public void onClick(View v) {
					isok = use_info_pre.getBoolean("isok", false);
					uid = use_info_pre.getString("uid", "");
					if (isok) {
						num = "";
						if (mData.get(position).islike) {
							int hots = Integer
									.parseInt(mData.get(position).love_num) - 1;
							// Pads to three digits: 7 shows "007", 42 shows "042", 128 stays
							// "128".
							if (hots < 10) {
								num = "00" + hots;
							} else if (hots >= 10 && hots < 100) {
								num = "0" + hots;
							} else {
								num = "" + hots;
							}
							holder1.love_num.setText(num);
							// Two requests in sequence: the detail call supplies product_id, which
							// the collection delete needs. The row's data is left as is here;
							// message 2 changes it.
							new Thread(new Runnable() {
								public void run() {
									String mystrUrl = Constants.JP_URL
											+ "Auction?act=detailinfo&id="
											+ mData.get(
															position).issue_id
											+ "&uid=" + uid;
									String strResult1 = new HttpManager(
											mystrUrl, getSherlockActivity())
											.submitRequest(params);
									DetailShopBean product = new StringGetJson()
											.parseJsonforDetailShop(strResult1);
									String strUrl = Constants.JP_URL
											+ "Collect?act=delete&uid="
											+ uid
											+ "&product_id="
											+ product.product_id;
									String strResult = new HttpManager(strUrl,
											getSherlockActivity())
											.submitRequest(params);
									IsDellCollection = new StringGetJson()
											.parseJsonforIsOK(strResult);
									Message message = new Message();
									message.arg1 = position;
									message.what = 2;
									myhandler.sendMessage(message);
								}
							}).start();
						} else {
							int hots = Integer
									.parseInt(mData.get(position).love_num) + 1;
							if (hots < 10) {
								num = "00" + hots;
							} else if (hots >= 10 && hots < 100) {
								num = "0" + hots;
							} else {
								num = "" + hots;
							}
							holder1.love_num.setText(num);
							// The +1 label is visible only between the animation's start and end
							// callbacks.
							Animation animation = AnimationUtils.loadAnimation(
									getSherlockActivity(),
									R.anim.alpha_translate_addone);
							holder1.m_addone.startAnimation(animation);
							animation
									.setAnimationListener(new Animation.AnimationListener() {
										@Override
										public void onAnimationStart(
												Animation animation) {
											holder1.m_addone
													.setVisibility(View.VISIBLE);
										}

										@Override
										public void onAnimationRepeat(
												Animation animation) {

										}

										@Override
										public void onAnimationEnd(
												Animation animation) {
											holder1.m_addone
													.setVisibility(View.GONE);
										}
									});

							new Thread(new Runnable() {
								public void run() {
									String mystrUrl = Constants.JP_URL
											+ "Auction?act=detailinfo&id="
											+ mData.get(
															position).issue_id
											+ "&uid=" + uid;
									String strResult1 = new HttpManager(
											mystrUrl, getSherlockActivity())
											.submitRequest(params);
									DetailShopBean product = new StringGetJson()
											.parseJsonforDetailShop(strResult1);
									String strUrl = Constants.JP_URL
											+ "Collect?act=add&uid=" + uid
											+ "&product_id="
											+ product.product_id;
									String strResult = new HttpManager(strUrl,
											getSherlockActivity())
											.submitRequest(params);
									IsAddCollection = new StringGetJson()
											.parseJsonforIsOK(strResult);
									Message message = new Message();
									message.arg1 = position;
									message.what = 1;
									myhandler.sendMessage(message);
								}
							}).start();
						}
					} else {
						Intent LoginIntent = new Intent(context,
								LoginActivity.class);
						LoginIntent.putExtra("intent_num", 1);
						startActivity(LoginIntent);
					}
				}
			});

			holder.love_bar.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					Intent suggestIntent = new Intent(context,
							LikeShopActivity.class);
					startActivity(suggestIntent);
					return true;
				}
			});

			// Same three-digit padding as in the click handler; love_num has to be numeric, as
			// parseInt throws otherwise.
			int love_num = Integer.parseInt(mData.get(position).love_num);
			String num;
			if (love_num < 10) {
				num = "00" + love_num;
			} else if (love_num >= 10 && love_num < 100) {
				num = "0" + love_num;
			} else {
				num = "" + love_num;
			}
			holder.love_num.setText(num);

			if (mData.get(position).isassistant) {
				holder.mToolPic.setVisibility(View.VISIBLE);
				holder.mToolPic.setBackgroundResource(R.drawable.tool_help);
				holder.mToolPic
						.setOnClickListener(new View.OnClickListener() {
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
			// A numeric start_datetime is a running countdown ending at curTime plus the offset;
			// any other value is a start-time text shown with a red "(开拍)" suffix.
			if (isInteger(mData.get(position).start_datetime)) {
				holder.mTime.setVisibility(View.VISIBLE);
				holder.m_time_title.setVisibility(View.GONE);
				holder.mTime.setEndTime(getCurrentTime(mData
						.get(position).start_datetime));
				// remainTwoTenMinutes turns the clock yellow and remainTenMinutes red. At timeEnd
				// the row is re-checked 2250 ms later, through runnable2 when polling already
				// covers it or runnable3 otherwise.
				holder.mTime
						.setClockListener(new CustomDigitalClock.ClockListener() {

							@Override
							public void remainTenMinutes() {

								holder.mTime
										.setTextColor(getResources()
												.getColor(R.color.red));
							}

							@Override
							public void timeEnd() {

								holder.mTime.setTextColor(getResources()
										.getColor(R.color.red));
								try {

									// Example: keys "12,13" splits into 12 and 13, so row 13 goes
									// to runnable2 with curentPos set, while row 20 goes to
									// runnable3. Both read the single curentKey field when they
									// run.
									if (Arrays.asList(keys.split(",")).contains(mData.get(
											position).issue_id
											+ "")) {
										curentKey = mData.get(
												position).issue_id;
										curentPos = position + "";
										handler.postDelayed(runnable2,
												2250);
									} else {
										curentKey = mData.get(
												position).issue_id;
										handler.postDelayed(runnable3,
												2250);
									}

								} catch (Exception e) {
									new readOneShopTask()
											.execute((Object) null);

								}

							}

							@Override
							public void remainTwoTenMinutes() {
								holder.mTime
										.setTextColor(getResources()
												.getColor(R.color.huangse));

							}

						});
			} else {
				holder.mTime.setVisibility(View.GONE);
				holder.m_time_title.setVisibility(View.VISIBLE);
				holder.m_time_title
						.setText(Html
								.fromHtml(mData
										.get(position).start_datetime
										+ "<font color=\"red\">"
										+ "(开拍)" + "</font>"));
			}
			// isguess "0" shows a gray icon that opens the guess dialog, "1" a coloured icon that
			// opens GuessList, and "2" or "3" hide it.
			final String isguess = mData.get(position).getIsguess();
			holder.isGuess.setVisibility(View.VISIBLE);
			if (isguess.equals("0")) {

				holder.isGuess
						.setImageResource(R.drawable.guess_item_img_gray);

				holder.isGuess.setClickable(true);
				holder.isGuess.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						final AlertDialog dlg = new AlertDialog.Builder(
								getActivity()).create();
						dlg.show();
						Window window = dlg.getWindow();
						// 允许对话框中的输入框弹出软键盘
						window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
						window.setContentView(R.layout.guess_dialog);
						final EditText ed_guess = (EditText) window
								.findViewById(R.id.ed_guess);
						Button share2wx = (Button) window
								.findViewById(R.id.share2wx);
						ImageView closeBtn = (ImageView) window
								.findViewById(R.id.closeBtn);
						closeBtn.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								dlg.dismiss();
							}
						});
						share2wx.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// A blank entry only shows a toast. Otherwise the dialog closes
								// and a worker thread submits the guess; on success it fetches the
								// share message, marks the row isguess "1" and sends 23, on
								// failure it sends 56, and a null parse result sends nothing.
								final String price = ed_guess.getText()
										.toString();
								if (price.trim().length() == 0) {
									new ToastShow(getActivity()).toastShow("请填写您的竞猜价");
								} else {
									dlg.dismiss();
									new Thread() {
										public void run() {
											String strSendGuessPriceUrl = Constants.JP_URL
													+ "Guess?act=guessprice&issue_id="
													+ mData.get(
																	position).issue_id
													+ "&gprice="
													+ price
													+ "&uid=" + uid;
											String strSendGuessPriceResult = new HttpManager(
													strSendGuessPriceUrl,
													context)
													.submitRequest(params);
											bean = new StringGetJson()
													.parseJsonforRand(strSendGuessPriceResult);
											// 判断ResultFlag是否为TRUE

											if (bean != null) {
												if (bean.resultFlag) {
													String strShareUrl = Constants.JP_URL
															+ "Guess?act=sharemsg&issue_id="
															+ mData.get(
																			position).issue_id
															+ "&uid=" + uid;
													String strShareResult = new HttpManager(
															strShareUrl,
															getActivity())
															.submitRequest(params);
													shareBean = new StringGetJson()
															.parseJsonforTaskShare(strShareResult);
													Products.get(
															position)
															.setIsguess("1");
													myhandler
															.sendEmptyMessage(23);

												} else {
													myhandler
															.sendEmptyMessage(56);
												}
											}
										};
									}.start();

								}
							}
						});

					}

				});
			} else if (isguess.equals("1")) {
				holder.isGuess.setVisibility(View.VISIBLE);
				holder.isGuess.setImageResource(R.drawable.guess_item_img);
				holder.isGuess.setClickable(true);
				holder.isGuess.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						getActivity()
								.startActivity(
										new Intent(getActivity(),
												GuessList.class));
					}
				});

			} else if (isguess.equals("2")) {
				holder.isGuess.setVisibility(View.GONE);

			} else if (isguess.equals("3")) {
				holder.isGuess.setVisibility(View.GONE);

			}
			// History images are right-aligned: with n images, slots 5 back to 6-n are filled, the
			// last list entry in slot 5, and the marker line goes under the leftmost filled slot.
			// Example: three images put get(2), get(1), get(0) in slots 5, 4, 3, clear slots 1 and
			// 2, and show imageView3_line.
			List<Himages> Himagess = mData.get(position).getHistoryimages();
			if (Himagess.size() != 0) {
				if (Himagess.size() == 1) {
					holder.imageView1.setImageDrawable(null);
					holder.imageView2.setImageDrawable(null);
					holder.imageView3.setImageDrawable(null);
					holder.imageView4.setImageDrawable(null);

					fb.display(
							holder.imageView5,
							Himagess
									.get(0).getHimages());

					holder.imageView5_line.setVisibility(View.VISIBLE);

					holder.imageView4_line.setVisibility(View.GONE);
					holder.imageView3_line.setVisibility(View.GONE);
					holder.imageView2_line.setVisibility(View.GONE);
					holder.imageView1_line.setVisibility(View.GONE);

				} else if (Himagess.size() == 2) {
					holder.imageView1.setImageDrawable(null);
					holder.imageView2.setImageDrawable(null);

					holder.imageView3.setImageDrawable(null);

					fb.display(
							holder.imageView5,
							Himagess
									.get(1).getHimages());
					fb.display(
							holder.imageView4,
							Himagess
									.get(0).getHimages());

					holder.imageView5_line.setVisibility(View.GONE);
					holder.imageView4_line.setVisibility(View.VISIBLE);
					holder.imageView3_line.setVisibility(View.GONE);
					holder.imageView2_line.setVisibility(View.GONE);
					holder.imageView1_line.setVisibility(View.GONE);

				} else if (Himagess.size() == 3) {
					holder.imageView1.setImageDrawable(null);
					holder.imageView2.setImageDrawable(null);

					fb.display(
							holder.imageView5,
							Himagess
									.get(2).getHimages());
					fb.display(
							holder.imageView4,
							Himagess
									.get(1).getHimages());
					fb.display(
							holder.imageView3,
							Himagess
									.get(0).getHimages());

					holder.imageView5_line.setVisibility(View.GONE);
					holder.imageView4_line.setVisibility(View.GONE);
					holder.imageView3_line.setVisibility(View.VISIBLE);
					holder.imageView2_line.setVisibility(View.GONE);
					holder.imageView1_line.setVisibility(View.GONE);

				} else if (Himagess.size() == 4) {
					holder.imageView1.setImageDrawable(null);
					fb.display(
							holder.imageView5,
							Himagess
									.get(3).getHimages());
					fb.display(
							holder.imageView4,
							Himagess
									.get(2).getHimages());
					fb.display(
							holder.imageView3,
							Himagess
									.get(1).getHimages());
					fb.display(
							holder.imageView2,
							Himagess
									.get(0).getHimages());

					holder.imageView5_line.setVisibility(View.GONE);
					holder.imageView4_line.setVisibility(View.GONE);
					holder.imageView3_line.setVisibility(View.GONE);
					holder.imageView2_line.setVisibility(View.VISIBLE);
					holder.imageView1_line.setVisibility(View.GONE);

				} else if (Himagess.size() == 5) {
					holder.imageView5_line.setVisibility(View.GONE);
					holder.imageView4_line.setVisibility(View.GONE);
					holder.imageView3_line.setVisibility(View.GONE);
					holder.imageView2_line.setVisibility(View.GONE);
					holder.imageView1_line.setVisibility(View.VISIBLE);
					// With five images the row may slide before updating; the last image's URL is
					// what version2 compares with the one stored for this issue.
					startLoadingHeadImageWithAnimation_version2(25,
							holder.imageview1_layout, holder.imageView1,
							holder.imageView2, holder.imageView3,
							holder.imageView4, holder.imageView5, Himagess
									.get(Himagess.size() - 1).getHimages(),
							Himagess, holder, mData.get(position).issue_id);

					// Stored after the call, so the next bind of this issue compares against the
					// URL seen on this one.
					cacheMapHimages.put(mData.get(position).issue_id, Himagess
							.get(Himagess.size() - 1).getHimages());
				}
			} else {
				holder.imageView1_line.setVisibility(View.GONE);
				holder.imageView2_line.setVisibility(View.GONE);
				holder.imageView3_line.setVisibility(View.GONE);
				holder.imageView4_line.setVisibility(View.GONE);
				holder.imageView5_line.setVisibility(View.GONE);
				holder.imageView1.setImageDrawable(null);
				holder.imageView2.setImageDrawable(null);
				holder.imageView3.setImageDrawable(null);
				holder.imageView4.setImageDrawable(null);
				holder.imageView5.setImageDrawable(null);
			}

			fb.display(
					holder.image,
					mData.get(position).image,
					loadBitmap);
			return convertView;
		}

	}

	private List<Map<Integer, Boolean>> cacheHimages = new ArrayList<Map<Integer, Boolean>>();
	/**
	 * Issue id to the last history image URL seen when that row was bound with five images;
	 * version2 reads it to detect a change.
	 */
	private Map<String, String> cacheMapHimages = new HashMap<String, String>();
	private List<Himages> cacheHimagess = new ArrayList<Himages>();
	/**
	 * Stays true until a load with more than two rows seeds keys and starts polling, so later
	 * loads do not start a second chain.
	 */
	private boolean isFisrt = true;

	/**
	 * Slides the first slot's layout and image views 2 to 5 right by 60 pixels over 500 ms; its
	 * listener is empty, so no image changes.
	 */
	@SuppressLint("NewApi")
	private void startLoadingHeadImageWithAnimation(int i,
			final LinearLayout imageview1_layout, final ImageView imageView1,
			final ImageView imageView2, final ImageView imageView3,
			final ImageView imageView4, final ImageView imageView5,
			String imageUrl, final List<Himages> Himagess,
			final HotShopAdapter.ViewHolder holder)

	{

		TranslateAnimation mAnimation2 = new TranslateAnimation(0, 60, 0, 0);
		mAnimation2.setDuration(500);
		mAnimation2.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@SuppressLint("NewApi")
			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});

		// 开启动画
		imageview1_layout.startAnimation(mAnimation2);
		imageView2.startAnimation(mAnimation2);
		imageView3.startAnimation(mAnimation2);
		imageView4.startAnimation(mAnimation2);
		imageView5.startAnimation(mAnimation2);
	}

	/**
	 * When this issue has a stored URL that differs from imageUrl, the slots slide 60 pixels right
	 * over 500 ms and reload from Himagess when the animation ends; on the first bind or an
	 * unchanged URL they reload at once. Himagess must hold at least five entries.
	 */
	@SuppressLint("NewApi")
	private void startLoadingHeadImageWithAnimation_version2(int i,
			final LinearLayout imageview1_layout, final ImageView imageView1,
			final ImageView imageView2, final ImageView imageView3,
			final ImageView imageView4, final ImageView imageView5,
			final String imageUrl, final List<Himages> Himagess,
			final HotShopAdapter.ViewHolder holder, final String issiue_id)

	{

		TranslateAnimation mAnimation2 = new TranslateAnimation(0, 60, 0, 0);
		mAnimation2.setDuration(500);
		mAnimation2.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@SuppressLint("NewApi")
			@Override
			public void onAnimationEnd(Animation animation) {

				// 在animation结束后改变Imageview的值
				fb.display(imageView5, Himagess.get(4).getHimages());
				fb.display(imageView4, Himagess.get(3).getHimages());
				fb.display(imageView3, Himagess.get(2).getHimages());
				fb.display(imageView2, Himagess.get(1).getHimages());
				fb.display(imageView1, Himagess.get(0).getHimages());

			}
		});

		String cachedUrl = cacheMapHimages.get(issiue_id);
		if (cachedUrl != null && !cachedUrl.equals(imageUrl)) {
			// 开启动画
			imageview1_layout.startAnimation(mAnimation2);
			imageView2.startAnimation(mAnimation2);
			imageView3.startAnimation(mAnimation2);
			imageView4.startAnimation(mAnimation2);
			imageView5.startAnimation(mAnimation2);
		} else {
			fb.display(imageView5, Himagess.get(4).getHimages());
			fb.display(imageView4, Himagess.get(3).getHimages());
			fb.display(imageView3, Himagess.get(2).getHimages());
			fb.display(imageView2, Himagess.get(1).getHimages());
			fb.display(imageView1, Himagess.get(0).getHimages());
		}

	}

	/**
	 * Reloads the list like readOneShopTask but hands the cached list to the existing adapter
	 * instead of building a new one; it needs mMyAdapter set, and rebuilds neither the day tabs
	 * nor keys.
	 */
	public class updateShopTask extends AsyncTask<Object, Void, Void> {
		private String strResult;

		@Override
		protected void onPreExecute() {
			// 开了异步线程 以后 会先走这个 做准备
			super.onPreExecute();

		}

		@Override
		protected Void doInBackground(Object... params) {
			// 在这里做得事情
			strUrl = Constants.JP_URL + "Auction?act=list&day=" + flag
					+ "&uid=" + uid;
			strResult = new HttpManager(strUrl, context)
					.submitRequest(ShopFragment_cys.this.params);
			Products = new StringGetJson().parseJsonforOneShop(strResult);
			ShopCache.getInstance().setProducts(Products);

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// 已开的异步线程 最后会执行这个 更新UI
			currentProducts = ShopCache.getInstance().getProducts(flag);
			loadLayout.setVisibility(View.GONE);

			if (mMyAdapter != null && currentProducts != null
					&& currentProducts.size() != 0) {
				loadLayout.setVisibility(View.GONE);
				// Offsets in the new data count from now.
				curTime = System.currentTimeMillis();

				mMyAdapter.setData(currentProducts);
				mMyAdapter.notifyDataSetChanged();

			} else {
				loadLayout.setVisibility(View.VISIBLE);
				myprogress.setVisibility(View.GONE);
				if (currentProducts == null) {

					if (NetHelper.IsHaveInternet(context)) {
						list_footer_tv.setText("亲，暂时没有数据哦");
						list_footer_tv.setTextColor(0xFF9B9B9B);
					} else {
						list_footer_tv.setText("亲，当前网络不给力");

					}
				} else {
					list_footer_tv.setText("亲，暂时没有数据哦");
					list_footer_tv.setTextColor(0xFF9B9B9B);
				}
			}
		}
	}

	private LinkedList<ShopBean> currentProducts;

	/**
	 * Main loader: fetches strUrl in the background and replaces Products, then on the main thread
	 * either shows the no-data state or rebuilds the day tabs and the adapter.
	 */
	public class readOneShopTask extends AsyncTask<Object, Void, Void> {
		private String strResult;

		@Override
		protected void onPreExecute() {
			// 开了异步线程 以后 会先走这个 做准备
			super.onPreExecute();

		}

		@Override
		protected Void doInBackground(Object... params) {
			// 在这里做得事情
			int i = 1;
			// strUrl as built in this class has no "PageNum", so this leaves it unchanged.
			String mystrUrl = strUrl.replace("PageNum", i + "");
			strResult = new HttpManager(mystrUrl, context)
					.submitRequest(ShopFragment_cys.this.params);
			Products = new StringGetJson().parseJsonforOneShop(strResult);
			ShopCache.getInstance().setProducts(Products);

			return null;

		}

		@Override
		protected void onPostExecute(Void result) {
			// 已开的异步线程 最后会执行这个 更新UI
			currentProducts = ShopCache.getInstance().getProducts(flag);
			// Null means the fetch or parse failed, so the message depends on whether the network
			// is up; an empty list gets the no-data message.
			if (Products == null || Products.size() == 0) {
				loadLayout.setVisibility(View.VISIBLE);
				myprogress.setVisibility(View.GONE);
				if (Products == null) {

					if (NetHelper.IsHaveInternet(context)) {
						m_no_shop.setVisibility(View.VISIBLE);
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
					m_no_shop.setVisibility(View.VISIBLE);
					bar.startFinalWithNoDataProgress(loadLayout, nodataimage,
							textView, "亲，暂时没有数据哦");
					list_footer_tv.setText("亲，暂时没有数据哦");
					list_footer_tv.setTextColor(0xFF9B9B9B);
				}

			} else {
				m_no_shop.setVisibility(View.GONE);
				loadLayout.setVisibility(View.GONE);

				// Each numeric start_datetime in this response is an offset from now, so curTime
				// is reset before the tabs are worked out.
				curTime = System.currentTimeMillis();
				// The first row of each day, for the day tabs.
				today.clear();
				tomorrow.clear();
				after_tomorrow.clear();
				for (int j = 0; j < Products.size(); j++) {
					if (isInteger(Products.get(j).start_datetime)) {
						// A numeric row counts as today when it ends within 86400 seconds of
						// curTime, or already has: an offset of 3600000 (one hour) qualifies,
						// 90000000 (25 hours) does not. Text of up to six characters also counts
						// as today, and a row can land in more than one list.
						if (curTime / 1000 >= getCurrentTime(Products.get(j).start_datetime) / 1000 - 60 * 60 * 24) {
							today.add(j);
						}
					} else if (Products.get(j).start_datetime.length() <= 6) {
						today.add(j);
					}
					// Text rows are matched on labels: containing day puts them in tomorrow,
					// containing next_day in after_tomorrow.
					if (Products.get(j).start_datetime.contains(day)) {
						tomorrow.add(j);
					}
					if (Products.get(j).start_datetime.contains(next_day)) {
						after_tomorrow.add(j);
					}
				}
				try {
					// A new adapter is built on every load, and setAdapter sends the list back to
					// its top. Any exception here is swallowed.
					mMyAdapter = new HotShopAdapter(Products);
					shop_List.setAdapter(mMyAdapter);

					// keys is seeded, and the 5 s poll started, only on the first load with more
					// than two items. With exactly two, it waits for the first scroll or dismiss.
					if (isFisrt) {
						if (Products.size() > 2) {
							isFisrt = false;
							keys = Products.get(0).issue_id + ","
									+ Products.get(1).issue_id;
							handler.postDelayed(runnable, 500);
						}
					}

				} catch (Exception e) {

				}

			}
		}
	}

	/**
	 * Main-thread switch for results posted by worker threads, keyed by what: 0 opens the detail
	 * screen, 1 and 2 apply like results, 3 redraws, 4 and 6 remove an ended row with or without
	 * the swipe, 5 re-checks one row, 23 and 56 finish a guess, 99 reloads.
	 */
	private Handler myhandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:

				// Opens the detail screen for myposition when finishBean's resultFlag is false;
				// when it is true a toast says the auction has ended.
				if (finishBean != null) {
					if (!finishBean.resultFlag
							&& !Products.isEmpty()) {
						Intent dealShop = new Intent(context,
								DetailForShopActivity.class);
						dealShop.putExtra("issue_id",
								Products.get(myposition).issue_id);
						startActivityForResult(dealShop, REQUEST_OK);
					} else {
						Toast.makeText(context, "当前商品已经竞拍结束了哦",
								Toast.LENGTH_SHORT).show();
					}
				}

				progressDialog.dismiss();
				break;

			case 1:
				// Applied only if the server confirmed; the label already showed the new count,
				// and this makes the data match it, for example "41" becomes "42".
				if (IsAddCollection) {
					int lovsnum = msg.arg1;
					mMyAdapter.mData
							.get(lovsnum)
							.setLove_num(
									Integer.parseInt(mMyAdapter.mData.get(
											lovsnum).love_num)
											+ 1
											+ "");
					mMyAdapter.mData.get(lovsnum)
							.setIslike(true);
					mMyAdapter.notifyDataSetChanged();

				}

				break;

			case 2:
				if (IsDellCollection) {
					int lovsnum = msg.arg1;
					mMyAdapter.mData.get(lovsnum)
							.setIslike(false);
					mMyAdapter.mData
							.get(lovsnum)
							.setLove_num(
									Integer.parseInt(mMyAdapter.mData.get(
											lovsnum).love_num)
											- 1
											+ "");
					mMyAdapter.notifyDataSetChanged();
				}
				break;
			case 3:
				mMyAdapter.notifyDataSetChanged();
				break;
			case 4:
				// A message may carry its own id and result in obj. The two-id branch of runnable
				// writes removeKey and finishBean twice before this runs, so without obj both
				// messages would see the second id; messages without obj use the fields as last
				// written.
				if (msg.obj instanceof Object[]) {
					removeKey = (String) ((Object[]) msg.obj)[0];
					finishBean = (RandBean) ((Object[]) msg.obj)[1];
				}
				if (finishBean != null) {
					// An ended auction marks each matching row not yet marked and starts its swipe
					// removal, which the dismiss callback completes. Otherwise curentKey is
					// re-checked through runnable2 at once.
					if (finishBean.resultFlag) {

						int lovsnum = msg.arg1;

						for (int i = 0; i < Products.size(); i++) {
							if (Products.get(i).issue_id
									.equals(removeKey)
									&& !Products.get(i).isRemove) {

								Products.get(i)
										.setRemove(true);
								shop_List.startRemove(
										i,
										shop_List.getChildAt(i
												- shop_List
														.getFirstVisiblePosition()));
							}

						}

					} else {
						handler.postDelayed(runnable2, 0);

					}

				}
				break;
			case 56:
				if (bean != null) {
					new ToastShow(getActivity()).toastShow(bean.resultMsg);
				}
				break;
			case 23:
				mMyAdapter.notifyDataSetChanged();
				if (shareBean != null) {
					ShareUtil.sendTaskReq(getActivity(), shareBean.getMag(),
							shareBean.getLink(), R.drawable.r_isguess);
				}

				break;
			case 5:
				handler.post(runnable2);
				break;
			case 6:
				if (finishBean != null) {
					if (finishBean.resultFlag) {

						int lovsnum = msg.arg1;

						// Removes the ended row directly, without the swipe; after readOneShopTask
						// Products is the adapter's own list, so the redraw drops it.
						for (int i = 0; i < Products.size(); i++) {
							if (Products.get(i).issue_id
									.equals(removeKey)
									&& !Products.get(i).isRemove) {

								Products.get(i)
										.setRemove(true);
								Products.remove(i);
								mMyAdapter.notifyDataSetChanged();

							}

						}

					} else {
						handler.postDelayed(runnable2, 0);

					}

				}
				break;
			case 99:
				new readOneShopTask().execute((Object) null);
				break;
			default:
				break;
			}
		}
	};

	private Bundle outState = null;

	/**
	 * Request code for the detail screen; onActivityResult does not check it.
	 */
	private static final int REQUEST_OK = 0;

	/**
	 * Polls the ids in keys: checks the network on the handler's thread, runs the request on a new
	 * thread and re-posts itself every 5 s. When offline it shows the offline panel and does not
	 * re-post, so polling stays stopped until something posts it again, such as a scroll settling
	 * or a dismissal.
	 */
	private Runnable runnable = new Runnable() {

		@Override
		public void run() {

			// 判断网络情况
			if (!NetHelper.IsHaveInternet(context)) {
				shop_List.setVisibility(View.GONE);
				no_network.setVisibility(View.VISIBLE);

			} else {
				final Thread thread = new Thread() {
					public void run() {
						String strUrl1 = Constants.JP_URL
								+ "Auction?act=refresh&keys=" + keys + "&uid="
								+ uid;
						String strResult1 = new HttpManager(strUrl1, context)
								.submitRequest(params);
						final LinkedList<ShopBean> curProducts = new StringGetJson()
								.parseJsonforSomeShop(strResult1);
						final Message msg = new Message();
						// A null parse result does nothing this round; the next poll tries again.
						if (curProducts != null) {
							if (curProducts.size() != 0) {
								// An answer shorter than keys means the server left one id out.
								// The missing id is the key that does not match the returned item,
								// and isfinished is asked about that one only. Any exception sends
								// 99, which reloads the whole list.
								if (curProducts.size() != keys.split(",").length) {
									// 服务端没有返回其中一个商品时，查询该商品是否已结束
									Message message = new Message();
									try {
										String[] split = keys.split(",");
										String issue_idMiss;
										if (split[0].equals(curProducts.get(0).issue_id)) {
											issue_idMiss = split[1];
										} else {
											issue_idMiss = split[0];
										}
										String strUrl2 = Constants.JP_URL
												+ "Auction?act=isfinished&id="
												+ issue_idMiss;

										removeKey = issue_idMiss;
										String strResult2 = new HttpManager(
												strUrl2, getActivity())
												.submitRequest(params);
										finishBean = new StringGetJson()
												.parseJsonforRand(strResult2);
										message.what = 4;
										myhandler.sendMessage(message);
									} catch (Exception e) {
										myhandler.sendEmptyMessage(99);
									}
								}

								myhandler.post(new Runnable() {
								public void run() {
								if (Products != null) {
									// Every row's countdown counts from curTime, which is reset
									// below, so the rows this answer does not carry have their
									// offsets moved on by the time passed since then.
									long now = System.currentTimeMillis();
									for (int j = 0; j < Products.size(); j++) {
										if (isInteger(Products.get(j).start_datetime)) {
											Products.get(j).setStart_datetime(String.valueOf(
													Long.parseLong(Products.get(j).start_datetime) - (now - curTime)));
										}
									}
									curTime = now;

									// Each returned item overwrites the matching row's live
									// fields; its start_datetime is a fresh offset from the
									// curTime set just before, so it needs no shift. msg.arg1 ends
									// as the last matched row.
									for (int i = 0; i < curProducts.size(); i++) {
										for (int j = 0; j < Products.size(); j++) {
											if (curProducts.get(i).issue_id
													.equals(Products.get(j).issue_id)) {
												msg.arg1 = j;
												Products
														.get(j)
														.setStart_datetime(
																curProducts.get(i)
																		.getStart_datetime());

												Products
														.get(j)
														.setBuy_price(
																curProducts.get(i)
																		.getBuy_price());
												Products
														.get(j)
														.setGainer(
																curProducts.get(i)
																		.getGainer());
												Products
														.get(j)
														.setIslike(
																curProducts.get(i)
																		.isIslike());

												Products
														.get(j)
														.setHistoryimages(
																curProducts.get(i)
																		.getHistoryimages());
												Products
														.get(j)
														.setIsassistant(
																curProducts.get(i)
																		.isIsassistant());
												Products
														.get(j)
														.setIsguess(
																curProducts.get(i)
																		.getIsguess());

												curTime = System.currentTimeMillis();
												break;
											}
										}
									}
									// send message
									msg.what = 3;
									myhandler.sendMessage(msg);

								}
								}
								});
							} else if (keys != null && keys.length() != 0) {
								if (keys.split(",").length == 1) {

									Message message = new Message();

									String strUrl2 = Constants.JP_URL
											+ "Auction?act=isfinished&id="
											+ keys.split(",")[0];

									// This message has no obj, so case 4 reads removeKey and
									// finishBean as left here.
									removeKey = keys.split(",")[0];
									String strResult2 = new HttpManager(
											strUrl2, getActivity())
											.submitRequest(params);
									finishBean = new StringGetJson()
											.parseJsonforRand(strResult2);
									message.what = 4;
									myhandler.sendMessage(message);

								} else {

									Message message = new Message();

									String strUrl3 = Constants.JP_URL
											+ "Auction?act=isfinished&id="
											+ keys.split(",")[0];
									removeKey = keys.split(",")[0];
									String strResult3 = new HttpManager(
											strUrl3, getActivity())
											.submitRequest(params);
									finishBean = new StringGetJson()
											.parseJsonforRand(strResult3);
									message.obj = new Object[] { removeKey, finishBean };
									message.what = 4;
									myhandler.sendMessage(message);

									Message message2 = new Message();

									String strUrl2 = Constants.JP_URL
											+ "Auction?act=isfinished&id="
											+ keys.split(",")[1];
									removeKey = keys.split(",")[1];
									String strResult2 = new HttpManager(
											strUrl2, getActivity())
											.submitRequest(params);
									finishBean = new StringGetJson()
											.parseJsonforRand(strResult2);
									message2.obj = new Object[] { removeKey, finishBean };
									message2.what = 4;
									myhandler.sendMessage(message2);

								}
							}
						}

					}
				};
				thread.start();

				// Re-posted right after the thread starts, so polls are 5 s apart however long
				// each request takes.
				handler.postDelayed(this, 5000);// 间隔5秒
			}

		}
	};

	/**
	 * Set by a row's timeEnd just before runnable2 or runnable3 is posted; curentPos only on the
	 * runnable2 path.
	 */
	private String curentKey = "0";
	private String curentPos = "0";
	/**
	 * Written on worker threads and read by myhandler when it handles 0, 4 or 6; message 4 may
	 * override both from its obj.
	 */
	private String removeKey;
	private RandBean finishBean;

	/**
	 * One-shot re-check of curentKey for a row whose countdown ended while in keys. If the server
	 * still returns it, its fields and the adapter's start_datetime are updated, the other rows'
	 * offsets shifted, and message 3 redraws; an empty answer asks isfinished and sends message 4
	 * for a swipe removal.
	 */
	private Runnable runnable2 = new Runnable() {

		@Override
		public void run() {

			if (!NetHelper.IsHaveInternet(context)) {
				shop_List.setVisibility(View.GONE);
				no_network.setVisibility(View.VISIBLE);

			} else {
				final Thread thread = new Thread() {
					public void run() {

						String strUrl1 = Constants.JP_URL
								+ "Auction?act=refresh&keys=" + curentKey
								+ "&uid=" + uid;
						String strResult1 = new HttpManager(strUrl1, context)
								.submitRequest(params);

						LinkedList<ShopBean> curProducts = new StringGetJson()
								.parseJsonforSomeShop(strResult1);
						Message msg = new Message();
						if (curProducts != null) {
							if (curProducts.size() != 0) {

								// Only one id was asked for, so only the first returned item is
								// matched.
								int i = 0;
								for (int j = 0; j < Products.size(); j++) {
									if (curProducts.get(i).issue_id
											.equals(Products.get(j).issue_id)) {
										msg.arg1 = j;
										Products
												.get(j)
												.setStart_datetime(
														curProducts.get(i)
																.getStart_datetime());

										Products
												.get(j)
												.setBuy_price(
														curProducts.get(i)
																.getBuy_price());
										Products
												.get(j)
												.setGainer(
														curProducts.get(i)
																.getGainer());
										Products
												.get(j)
												.setIslike(
														curProducts.get(i)
																.isIslike());

										Products
												.get(j)
												.setHistoryimages(
														curProducts.get(i)
																.getHistoryimages());
										Products
												.get(j)
												.setIsguess(
														curProducts.get(i)
																.getIsguess());
										mMyAdapter.mData
												.get(j)
												.setStart_datetime(
														Products
																.get(j)
																.getStart_datetime());
										break;
									}
								}
								// send message
								shiftCountdowns(curProducts.get(0).issue_id);
								msg.what = 3;
								myhandler.sendMessage(msg);

							} else {

								removeKey = curentKey;

								Message message = new Message();
								message.arg1 = Integer.parseInt(curentPos);

								String strUrl2 = Constants.JP_URL
										+ "Auction?act=isfinished&id=" + curentKey;
								String strResult2 = new HttpManager(strUrl2,
										getActivity()).submitRequest(params);
								finishBean = new StringGetJson()
										.parseJsonforRand(strResult2);

								message.what = 4;
								myhandler.sendMessage(message);
							}
						}

					};
				};
				thread.start();
			}

		}
	};

	/**
	 * Same as runnable2 for a row outside keys, with two differences: isguess is not copied, and
	 * an ended auction sends message 6, which removes the row without the swipe.
	 */
	private Runnable runnable3 = new Runnable() {

		@Override
		public void run() {

			if (!NetHelper.IsHaveInternet(context)) {
				shop_List.setVisibility(View.GONE);
				no_network.setVisibility(View.VISIBLE);

			} else {
				final Thread thread = new Thread() {
					public void run() {

						String strUrl1 = Constants.JP_URL
								+ "Auction?act=refresh&keys=" + curentKey
								+ "&uid=" + uid;
						String strResult1 = new HttpManager(strUrl1, context)
								.submitRequest(params);

						LinkedList<ShopBean> curProducts = new StringGetJson()
								.parseJsonforSomeShop(strResult1);
						Message msg = new Message();
						if (curProducts != null) {
							if (curProducts.size() != 0) {

								int i = 0;
								for (int j = 0; j < Products.size(); j++) {
									if (curProducts.get(i).issue_id
											.equals(Products.get(j).issue_id)) {
										msg.arg1 = j;
										Products
												.get(j)
												.setStart_datetime(
														curProducts.get(i)
																.getStart_datetime());

										Products
												.get(j)
												.setBuy_price(
														curProducts.get(i)
																.getBuy_price());
										Products
												.get(j)
												.setGainer(
														curProducts.get(i)
																.getGainer());
										Products
												.get(j)
												.setIslike(
														curProducts.get(i)
																.isIslike());

										Products
												.get(j)
												.setHistoryimages(
														curProducts.get(i)
																.getHistoryimages());
										mMyAdapter.mData
												.get(j)
												.setStart_datetime(
														Products
																.get(j)
																.getStart_datetime());
										break;
									}
								}
								// send message
								shiftCountdowns(curProducts.get(0).issue_id);
								msg.what = 3;
								myhandler.sendMessage(msg);

							} else {

								removeKey = curentKey;

								Message message = new Message();
								message.arg1 = Integer.parseInt(curentPos);

								String strUrl2 = Constants.JP_URL
										+ "Auction?act=isfinished&id=" + curentKey;
								String strResult2 = new HttpManager(strUrl2,
										getActivity()).submitRequest(params);
								finishBean = new StringGetJson()
										.parseJsonforRand(strResult2);
								message.what = 6;
								myhandler.sendMessage(message);
							}
						}

					};
				};
				thread.start();
			}

		}
	};

}
