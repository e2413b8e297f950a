/*
 * Shows one auction item's live bidding screen and drives it by polling. onCreate resolves the
 * item id from the launching intent or a push notification and loads the detail once through
 * initData. onResume then starts a loop that calls the target endpoint every five seconds.
 * parseUpdate and parseJson write the shared fields isStart, time, crazyBeans, crazyInfoBean and
 * randBean, which motifyUi draws into the ranking list. The countdown first runs on the digital
 * clock; in the last minute it moves to the two flip fragments, driven by a background thread.
 * Once time runs out, isOver asks the server whether the item is finished and leaves the screen.
 */
package com.dalrira.jingpai;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.dalrira.jingpai.adapter.ShopGalleryAdapter;
import com.dalrira.jingpai.bean.CrazyBean;
import com.dalrira.jingpai.bean.CrazyInfoBean;
import com.dalrira.jingpai.bean.DetailShopBean;
import com.dalrira.jingpai.bean.RandBean;
import com.dalrira.jingpai.core.Constants;
import com.dalrira.jingpai.core.CysHttpRequest;
import com.dalrira.jingpai.fragment.FlipTenDigitFragment;
import com.dalrira.jingpai.fragment.FlipTextViewFragment;
import com.dalrira.jingpai.json.StringGetJson;
import com.dalrira.jingpai.util.IsOverShopUtils;
import com.dalrira.jingpai.util.NetHelper;
import com.dalrira.jingpai.util.WoquSharePreferences;
import com.dalrira.jingpai.view.CustomDigitalClockForDetailShop;
import com.dalrira.jingpai.view.FlowIndicator;
import com.dalrira.jingpai.view.PicGallery;
import com.dalrira.jingpai.view.RoundProgressBar;
import com.dalrira.jingpai.view.ToastShow;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Crazy extends SherlockFragmentActivity implements View.OnClickListener {
	protected DetailShopBean product;
	private WoquSharePreferences pf;
	/**
	 * Item id placed in every request URL; written only in onCreate.
	 */
	private String issue_id = "";
	private String url = "";
	private Runnable runnable;
	private Handler update_handler;
	private FlipTenDigitFragment flipTenDigitFragment;
	private TextView m_title;
	private RoundProgressBar bar;
	private RelativeLayout m_loading;
	/*
	 * 抢拍历史
	 */
	private ListView crazy_history_listview;
	private List<CrazyBean> crazyBeans;
	private CrazyHistroyAdapter adapter;
	private CrazyInfoBean crazyInfoBean;
	/*
	 * 抢拍历史结束
	 */
	private TextView crazy_my_count, crazy_my_rank;
	private TextView paidian;
	private Button crazy_btn;// 抢拍按钮
	private FinalBitmap fb;
	private CustomDigitalClockForDetailShop startTime;// 开始时间
	private FlipTextViewFragment fragment;
	private LinearLayout startTimeLayout;// 开始倒计时
	private TextView startTimeText;
	PicGallery mGallery;
	private ShopGalleryAdapter mGalleryAdapter;
	FlowIndicator mMyView;
	private View view;
	/**
	 * Read by the background loop in startFianlMinute and written on the main thread, so it is
	 * volatile; clearing it stops that loop.
	 */
	private volatile boolean isFlip = false;
	/**
	 * Set when the text flip fragment reaches zero, so exactly one final flip runs; that flip's
	 * end callback calls isOver.
	 */
	private volatile boolean isFinalFilp = false;
	/**
	 * Stays true until the final minute has been entered, so a poll arriving every five seconds
	 * cannot start the flip thread a second time.
	 */
	private boolean isUpadte = true;
	/**
	 * Server flag for bidding being open; onClick sends a bid only while it is true.
	 */
	private boolean isStart = false;

	/**
	 * Seconds left before the start, kept as text; parseUpdate overwrites it on every poll.
	 */
	private String time = "60";
	private boolean isStartFinalMinute = false; //最后一分钟
	private RandBean randBean;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setLogo(R.drawable.white_logo_fuck);
		setContentView(R.layout.ui_crazy);
		fb = FinalBitmap.create(Crazy.this);
		initView();
		pf = new WoquSharePreferences(this);
		update_handler = new Handler();
		runnable = new Runnable() {

			public void run() {
				updateHandler();
			}
		};

		// The push result is checked after the intent extra, so an id from notification custom
		// content replaces the intent's id. A JSON error keeps the intent value.
		issue_id = getIntent().getStringExtra("issue_id");
		XGPushClickedResult result = XGPushManager
				.onActivityStarted(Crazy.this);
		if (result != null) {

			try {
				JSONObject jsonObject = new JSONObject(
						result.getCustomContent());
				issue_id = jsonObject.getString("msgtargetparam");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Built only after issue_id is final, because initData reads this URL once.
		url = Constants.JP_URL + "Auction?act=detailinfo&id=" + issue_id
				+ "&uid=" + pf.getUid();
		// Must follow initView, since the callback uses bar, m_loading and the other views found
		// there.
		initData();
	}

	void initView() {
		m_title = (TextView) findViewById(R.id.m_title);
		mGallery = (PicGallery) findViewById(R.id.home_gallery);
		mMyView = (FlowIndicator) findViewById(R.id.myView);
		// 抢拍历史
		crazy_history_listview = (ListView) findViewById(R.id.crazy_history_listview);
		crazy_my_count = (TextView) findViewById(R.id.crazy_my_count);
		crazy_my_rank = (TextView) findViewById(R.id.crazy_my_rank);
		paidian = (TextView) findViewById(R.id.paidian);
		crazy_btn = (Button) findViewById(R.id.crazy_btn);
		crazy_btn.setOnClickListener(this);
		startTime = (CustomDigitalClockForDetailShop) findViewById(R.id.startTime);
		startTimeLayout = (LinearLayout) findViewById(R.id.startTimeLayout);
		startTimeText = (TextView) findViewById(R.id.startTimeText);
		m_loading = (RelativeLayout) findViewById(R.id.m_loading);
		bar = (RoundProgressBar) findViewById(R.id.roundProgressBar2);

	}

	void initData() {
		// Starts the loading progress; the callback finishes it and hides m_loading whether or not
		// the data parses.
		bar.startFirstProgress();
		CysHttpRequest.doRequest(this, url, new CysHttpRequest.OnNetCallBack() {

			@Override
			public void onRequest(String data) {
				bar.startFinalProgress(m_loading);
				if (data != null && data.trim().length() > 0) {
					product = new StringGetJson().parseJsonforDetailShop(data);
					if (product != null) {
						m_title.setText(product.product_name);
						// The image field is a ';'-separated list, so "a.jpg;b.jpg" gives a
						// two-page gallery and a two-dot indicator.
						String[] array = product.image.split(";");
						mGalleryAdapter = new ShopGalleryAdapter(
								Crazy.this, array, 0);
						mMyView.setCount(mGalleryAdapter.getCount());
						mGallery.setAdapter(mGalleryAdapter);
						// Keeps the dot indicator in step with the gallery page the user selects.
						mGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
							@Override
							public void onItemSelected(AdapterView<?> parent,
									View view, int position, long id) {
								mMyView.setSeletion(position);

							}

							@Override
							public void onNothingSelected(
									AdapterView<?> parent) {

							}
						});
						crazyBeans = product.getCrazyBeans();
						crazyInfoBean = product.getCrazyInfoBean();
						motifyUi();

					}

				}
			}

			@Override
			public void fail(String error) {

			}
		});

	}

	/**
	 * Runs the poll and reposts itself after 5000 ms. Without a connection it only shows a prompt
	 * and does not repost, so polling stops until the next onResume.
	 */
	protected void updateHandler() {
		if (NetHelper.IsHaveInternet(this)) {
			update();
			// Removing before reposting keeps a single pending runnable, even when onResume has
			// already queued one.
			update_handler.removeCallbacks(runnable);
			update_handler.postDelayed(runnable, 5000);
		} else {
			NetHelper.ShowInternet(this);
		}

	}

	void update() {
		String update_url = Constants.JP_URL + "Auction?act=target&id="
				+ issue_id + "&uid=" + pf.getUid();
		// The response goes through parseUpdate first so the fields are fresh when motifyUi
		// redraws.
		CysHttpRequest.doRequest(this, update_url, new CysHttpRequest.OnNetCallBack() {

			@Override
			public void onRequest(String data) {
				parseUpdate(data);
				motifyUi();
			}

			@Override
			public void fail(String error) {

			}
		});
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

	@Override
	protected void onResume() {
		super.onResume();
		if (!NetHelper.IsHaveInternet(Crazy.this)) {
			Toast.makeText(Crazy.this, "当前网络不给力,请检查网络是否连接",
					Toast.LENGTH_LONG).show();
		} else {
			update_handler.removeCallbacks(runnable);
			// A zero delay runs the first poll at once on resume; updateHandler keeps it repeating
			// afterwards.
			update_handler.postDelayed(runnable, 0);
		}
	}

	/**
	 * Reads the counts and history from the initial product rather than from a poll. It creates a
	 * new adapter only when the history has entries.
	 */
	void fillData() {
		crazyInfoBean = product.getCrazyInfoBean();
		if (crazyInfoBean != null) {
			crazy_my_count.setText(crazyInfoBean.getAuctioncount());
			crazy_my_rank.setText(crazyInfoBean.getAuctionrank());
		}
		crazyBeans = product.getCrazyBeans();
		if (crazyBeans != null && crazyBeans.size() > 0) {
			adapter = new CrazyHistroyAdapter();
			crazy_history_listview.setAdapter(adapter);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.crazy_btn:
			// The bid request goes out only after a poll or the start countdown has set isStart.
			if (isStart) {
				String crazy_my_url = Constants.JP_URL + "Bid?act=bidinfo&issue_id="
						+ issue_id + "&uid=" + pf.getUid();
				CysHttpRequest.doRequest(this, crazy_my_url, "正在抢拍...",
						new CysHttpRequest.OnNetCallBack() {

							@Override
							public void onRequest(String data) {
								if (data != null && data.trim().length() > 0) {
									parseJson(data);
									// A failed bid shows the server message, then checks whether
									// the item has finished, since a rejection may mean the
									// auction closed.
									if(randBean != null && !randBean.isResultFlag()){
										new ToastShow(Crazy.this).toastShow(randBean.getResultMsg());
										isOver();
									}
									motifyUi();
								}

							}

							@Override
							public void fail(String error) {

							}
						});
			} else {
				new ToastShow(Crazy.this).toastShow("商品还未正式开拍,不能出价");

			}

			break;

		default:
			break;
		}

	}

	/**
	 * Redraws the ranking from the shared fields. An empty or missing list is filled with five
	 * placeholder rows ("第1名" to "第5名", count "0") and the method calls itself once; the second
	 * pass reaches the adapter branch. The adapter is created on first use and only notified after
	 * that.
	 */
	void motifyUi() {
		if (crazyInfoBean != null) {
			crazy_my_count.setText(crazyInfoBean.getAuctioncount());
			crazy_my_rank.setText(crazyInfoBean.getAuctionrank());
		}

		if (crazyBeans == null || crazyBeans.size() <= 0) {
			crazyBeans = new ArrayList<CrazyBean>();
			for (int i = 0; i < 5; i++) {
				CrazyBean crazyBean = new CrazyBean();
				crazyBean.setCount("0");
				crazyBean.setHimages("");
				crazyBean.setUser_name("第" + (i + 1) + "名");
				crazyBean.setReal(false);
				crazyBeans.add(crazyBean);
			}
			motifyUi();
		} else {
			if (adapter == null) {
				adapter = new CrazyHistroyAdapter();
				crazy_history_listview.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Reads the crazyhistory, integral, result and crazyinfo arrays from a bid or poll response.
	 * Any missing key or bad type ends the parse through the silent catch, leaving fields set up
	 * to that point. The list is cleared once crazyhistory is found, so a later failure can leave
	 * it empty, and motifyUi then shows placeholders.
	 */
	void parseJson(String data) {
		JSONArray jsonArray;
		try {
			jsonArray = new JSONObject(data).getJSONArray("crazyhistory");

			if(crazyBeans != null && crazyBeans.size()>0){
				crazyBeans.clear();
			}else{
				crazyBeans = new ArrayList<CrazyBean>();
			}

			JSONArray integralJsonArray = new JSONObject(data).getJSONArray("integral");
			JSONObject jsonObji = (JSONObject) integralJsonArray.opt(0);
			String paidianStr = jsonObji.getString("integral");
			paidian.setText(paidianStr);

			//结果
			JSONArray resultJasonArray = new JSONObject(data).getJSONArray("result");
			// A fresh RandBean each time; it becomes null if the result entry lacks resultFlag or
			// resultMsg, and keeps its defaults if the result array is empty.
			randBean = new RandBean();
			JSONObject jsonObj = null;
			if(resultJasonArray.length() > 0){
				jsonObj = (JSONObject) resultJasonArray.opt(0);
				if(jsonObj != null){
					try{
						randBean.setResultFlag(jsonObj.getBoolean("resultFlag"));
						randBean.setResultMsg(jsonObj.getString("resultMsg"));
					}catch(Exception e){
						randBean = null;
					}
				}
			}
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonCrazyBean = (JSONObject) jsonArray.opt(i);
				String user_name = jsonCrazyBean.getString("user_name");
				String count = jsonCrazyBean.getString("count");
				String himages = jsonCrazyBean.getString("himages");
				CrazyBean crazyBean = new CrazyBean();
				crazyBean.setCount(count);
				crazyBean.setHimages(himages);
				crazyBean.setUser_name(user_name);
				crazyBean.setReal(true);
				crazyBeans.add(crazyBean);
			}
			// Pads the history to five rows for the podium layout. Two real entries, for example,
			// add rows for i = 2, 3, 4, named "第3名" to "第5名".
			if (crazyBeans != null && crazyBeans.size() < 5) {
				for (int i = crazyBeans.size(); i < 5; i++) {
					CrazyBean crazyBean = new CrazyBean();
					crazyBean.setCount("0");
					crazyBean.setUser_name("第" + (i + 1) + "名");
					crazyBeans.add(crazyBean);
				}
			}

			JSONArray arrays = new JSONObject(data).getJSONArray("crazyinfo");
			JSONObject jsonCrazyInfoBean = (JSONObject) arrays.opt(0);
			String auctionrank = jsonCrazyInfoBean.getString("auctionrank");
			String auctioncount = jsonCrazyInfoBean.getString("auctioncount");
			crazyInfoBean = new CrazyInfoBean();
			crazyInfoBean.setAuctioncount(auctioncount);
			crazyInfoBean.setAuctionrank(auctionrank);
		} catch (Exception e) {
		}
	}

	// 判断是不是整数
	public static boolean isInteger(String value) {
		boolean flag = false;
		try {
			Integer.parseInt(value);
			flag = true;
		} catch (NumberFormatException e) {
			flag = false;
		}
		return flag;
	}

	/**
	 * Reads the start flag and the time left, sets the bid button look, and picks a countdown
	 * stage. Any error in that block, such as missing keys or bad number text, is treated as a
	 * possible end and calls isOver. The rest of the response is then handed to parseJson.
	 */
	void parseUpdate(String data) {
		JSONArray jsonArray;
		try {
			jsonArray = new JSONObject(data).getJSONArray("result");
			try {
				JSONObject jsonObj = (JSONObject) jsonArray.opt(0);
				isStart = jsonObj.getBoolean("isstart");
				time = jsonObj.getString("start_datetime");
				if (isStart) {
					crazy_btn
							.setBackgroundResource(R.drawable.selector_crazy_btn);
				} else {
					crazy_btn.setBackgroundResource(R.drawable.crazy_btn_unpress);
				}
				// start_datetime is taken as milliseconds and turned into whole seconds: "90500"
				// becomes "90".
				Date date = new Date(Long.parseLong(time));
				time = String.valueOf(date.getTime() / 1000);

				FragmentManager manager = getSupportFragmentManager();
				fragment = (FlipTextViewFragment) manager
						.findFragmentById(R.id.flip_text_view_fragment);
				flipTenDigitFragment = (FlipTenDigitFragment) manager
						.findFragmentById(R.id.flip_ten_fragment);
				// 60 seconds or less starts the flip countdown once, guarded by isUpadte. More
				// than 60 runs the clock only up to the last minute: 90 seconds sets a 30-second
				// clock.
				if (isInteger(time)) {
					if (Integer.parseInt(time) <= 60 && isUpadte) {
						isUpadte = false;
						startTime.setClockListener(null);
						startFianlMinute();
					} else if (Integer.parseInt(time) > 60) {
						String strTime = String.valueOf(Integer.parseInt(time) - 60);
						startTimeLayout.setVisibility(View.VISIBLE);
						setTime(strTime);
					}
				} else {
					// 开始时间显示
					startTimeLayout.setVisibility(View.VISIBLE);
					startTime.setVisibility(View.GONE);
					startTimeText.setText(product.getStart_datetime());

				}

			} catch (Exception e) {
				isOver();
			}
			JSONArray object = new JSONObject(data)
					.getJSONArray("integral");
			JSONObject jsonObj = (JSONObject) object.opt(0);
			String paidianStr = jsonObj.getString("integral");
			paidian.setText(paidianStr);

			parseJson(data);
		} catch (Exception e) {
		}
	}

	/**
	 * Loads the seconds into both flip fragments, then runs a thread that posts one main-thread
	 * message about every 1020 ms. Each message flips the text digit, which tells the tens
	 * fragment when to flip. When the text fragment reads 0 the thread sets isFinalFilp, posts one
	 * last flip whose end calls isOver, and exits because isFlip is now false.
	 */
	void startFianlMinute() {
		startTimeLayout.setVisibility(View.GONE);
		isFlip = true;
		fragment.setTime(time);
		flipTenDigitFragment.setTime(time);
		new Thread(new Runnable() {

			@Override
			public void run() {
				while (isFlip) {
					// The zero check comes before the sleep, so the message posted in that same
					// pass runs the final-flip branch.
					if (fragment.getTime() == 0) {
						isFlip = false;
						isFinalFilp = true;
					}
					try {
						Thread.sleep(1020);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					Handler mainHandler = new Handler(getMainLooper()) {

						@Override
						public void handleMessage(Message msg) {
							super.handleMessage(msg);

							if (isFlip) {
								fragment.startFilp(new FlipTextViewFragment.NotifyTenDigitReduce() {

									@Override
									public void notifyTenDigit() {
										if (flipTenDigitFragment.getTime() >= 0) {
											flipTenDigitFragment.startFilp();
										}
									}

									@Override
									public void end() {

									}

								});
							} else if (!isFlip && isFinalFilp) {
								isFinalFilp = false;
								fragment.startFilp(new FlipTextViewFragment.NotifyTenDigitReduce() {

									@Override
									public void notifyTenDigit() {

									}

									@Override
									public void end() {
										isOver();
									}

								});
							}

						}

					};
					mainHandler.sendEmptyMessage(0);
				}
			}
		}).start();
	}

	// 时间是否结束
	private void isOver() {
		String strUrl = Constants.JP_URL + "Auction?act=isfinished&id="
				+ issue_id;
		CysHttpRequest.doRequest(this, strUrl, new CysHttpRequest.OnNetCallBack() {

			@Override
			public void onRequest(String data) {
				if (data != null && !data.isEmpty()) {
					StringGetJson sgj = new StringGetJson();
					RandBean isFnish = sgj.parseJsonforRand(data);
					if (isFnish.isResultFlag()) {
						if(crazyBeans.get(0) == null || crazyBeans.get(0).isReal()){
							Intent intent = new Intent();
							intent.setClass(Crazy.this, CrazyHistroy.class);
							intent.putExtra("issue_id", product.issue_id);
							startActivity(intent);
							finish();
						}else{
							IsOverShopUtils.getIntance().setOVer(true);
							Toast.makeText(Crazy.this, "该商品已结束",Toast.LENGTH_SHORT).show();
							finish();
						}

					}

				}

			}

			@Override
			public void fail(String error) {

			}
		});
	}

	/**
	 * Adds a millisecond offset to the current time, giving an absolute end time for the clock.
	 */
	private long getCurrentTime(String time) {
		return System.currentTimeMillis() + Long.parseLong(time);

	}

	/**
	 * 设置开始倒计时
	 */
	private void setTime(String time) {
		String s = String.valueOf(Long.parseLong(time) * 1000);
		startTime.setClockListener(new CustomDigitalClockForDetailShop.ClockListener() {

			@Override
			public void timeEnd() {
				synchronized (this) {
					isStartFinalMinute = true;
					isStart = true;
					isUpadte = false;
					startTimeLayout.setVisibility(View.GONE);
					startFianlMinute();
					startTime.setClockListener(null);
				}

			}

			@Override
			public void remainTenMinutes() {
			}

		});
		startTime.setEndTime(getCurrentTime(s));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing isFlip ends the flip thread's loop after its current pass; removing the
		// callback stops the five-second polling.
		isFlip = false;
		update_handler.removeCallbacks(runnable);
	}

	/*
	 * 抢拍历史
	 */
	class CrazyHistroyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return crazyBeans.size();
		}

		@Override
		public CrazyBean getItem(int position) {
			return crazyBeans.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CrazyBean item = getItem(position);
			// Recycled views are reused only for the first five rows, which get rank styling
			// below; later rows are always inflated fresh.
			if (convertView == null || position >= 5) {
				convertView = LayoutInflater.from(Crazy.this).inflate(
						R.layout.crazy_history_item, null);
			}

			ImageView crazy_1_pic = (ImageView) convertView
					.findViewById(R.id.crazy_1_pic);
			TextView crazy_1_name = (TextView) convertView
					.findViewById(R.id.crazy_1_name);
			TextView crazy_1_count = (TextView) convertView
					.findViewById(R.id.crazy_1_count);
			LinearLayout crazy_1_shape = (LinearLayout) convertView
					.findViewById(R.id.crazy_1_shape);
			ImageView crazy_1_rank = (ImageView) convertView
					.findViewById(R.id.crazy_1_rank);
			fb.display(crazy_1_pic, item.getHimages());
			crazy_1_name.setText(item.getUser_name());
			crazy_1_count.setText(item.getCount());
			// Each of rows 0 to 4 gets its own rank badge and count color. Rows 3 and 4 share one
			// background shape but have different badges.
			if (position == 0) {
				crazy_1_shape.setBackgroundResource(R.drawable.shape_crazy_1);
				crazy_1_rank.setImageResource(R.drawable.crazy_1);
				crazy_1_count.setTextColor(0xffeba816);
			} else if (position == 1) {
				crazy_1_shape.setBackgroundResource(R.drawable.shape_crazy_2);
				crazy_1_rank.setImageResource(R.drawable.crazy_2);
				crazy_1_count.setTextColor(0xff1d92d4);
			} else if (position == 2) {
				crazy_1_rank.setImageResource(R.drawable.crazy_3);
				crazy_1_shape.setBackgroundResource(R.drawable.shape_crazy_3);
				crazy_1_count.setTextColor(0xff479d13);
			} else if (position == 3) {
				crazy_1_shape.setBackgroundResource(R.drawable.shape_crazy_4);
				crazy_1_rank.setImageResource(R.drawable.crazy_4);
				crazy_1_count.setTextColor(0xff9a9a9a);
			} else if (position == 4) {
				crazy_1_shape.setBackgroundResource(R.drawable.shape_crazy_4);
				crazy_1_rank.setImageResource(R.drawable.crazy_5);
				crazy_1_count.setTextColor(0xff9a9a9a);
			}
			return convertView;
		}

	}
	/*
	 * 抢拍历史结束
	 */
}
