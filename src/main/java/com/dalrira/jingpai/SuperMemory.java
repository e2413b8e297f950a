/*
 * Shows one auction item's live "super" bidding screen, driven by server polling. onCreate
 * resolves the issue id from the intent or a push payload, builds the detail URL and loads the
 * gallery and beans once through initData. While the screen is resumed and online, a runnable
 * calls update every two seconds; parseUpdate sets the start state and countdowns, and parseJson
 * refreshes the leader header, the ranked history list and the remaining bid count, which motifyUi
 * then renders. Bids go through onClick, and whenever a countdown ends or a bid is refused, isOver
 * asks the server whether the auction is finished and leaves the screen if so.
 */
package com.dalrira.jingpai;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.dalrira.jingpai.bean.SuperHistory;
import com.dalrira.jingpai.bean.SuperMemoryBean;
import com.dalrira.jingpai.core.Constants;
import com.dalrira.jingpai.core.CysHttpRequest;
import com.dalrira.jingpai.json.StringGetJson;
import com.dalrira.jingpai.util.NetHelper;
import com.dalrira.jingpai.util.WoquSharePreferences;
import com.dalrira.jingpai.view.CustomDigitalClockForDetailShop;
import com.dalrira.jingpai.view.CustomDigtalClock;
import com.dalrira.jingpai.view.FlowIndicator;
import com.dalrira.jingpai.view.PicGallery80per;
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

/**
 * 超级金手指
 * 
 */
public class SuperMemory extends SherlockFragmentActivity implements
		View.OnClickListener {
	/**
	 * Issue id from the intent extra or the push payload; every request URL in this class is built
	 * from it, so it must be set before initData or update runs.
	 */
	private String issue_id = "";
	private String url = "";
	private WoquSharePreferences pf;
	private FinalBitmap fb;

	/**
	 * Detail bean from the first request; it stays null until that response parses, and
	 * parseUpdate and isOver read it afterwards.
	 */
	protected DetailShopBean product;

	// 滑动相册
	PicGallery80per mGallery;
	FlowIndicator mMyView;
	private ShopGalleryAdapter mGalleryAdapter;
	private ListView crazy_history_listview;
	private Button crazy_btn;

	private CustomDigitalClockForDetailShop startTime;
	private CustomDigtalClock startFinalTime;
	private LinearLayout startTimeLayout;
	private TextView startTimeText;
	private RelativeLayout m_loading;
	private RoundProgressBar bar;
	private TextView count;
	private ImageView super_1_img;
	private TextView super_1_name;
	private TextView super_1_time;
	private LinearLayout first_layout;
	private View view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setLogo(R.drawable.white_logo_fuck);
		setContentView(R.layout.super_layout_2);
		fb = FinalBitmap.create(this);
		initView();
		pf = new WoquSharePreferences(this);
		// The extra is read first so that a push payload can override it below, and the detail URL
		// is built only after both sources are checked.
		issue_id = getIntent().getStringExtra("issue_id");
		XGPushClickedResult click = XGPushManager
				.onActivityStarted(SuperMemory.this);
		// The push payload's msgtargetparam, when there is one, replaces the extra; malformed JSON
		// is only logged and leaves the extra.
		if (click != null) {
			// 获取自定义key-value
			try {
				String customContent = click.getCustomContent();
				JSONObject object = new JSONObject(customContent);
				issue_id = object.getString("msgtargetparam");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// initView must already have run, because initData starts the round progress bar straight
		// away.
		url = Constants.JP_URL + "Auction?act=detailinfo&id=" + issue_id
				+ "&uid=" + pf.getUid();
		initData();
	}

	void initView() {
		mGallery = (PicGallery80per) findViewById(R.id.home_gallery);
		mMyView = (FlowIndicator) findViewById(R.id.myView);
		crazy_history_listview = (ListView) findViewById(R.id.crazy_history_listview);
		crazy_btn = (Button) findViewById(R.id.crazy_btn);
		crazy_btn.setOnClickListener(this);

		startTime = (CustomDigitalClockForDetailShop) findViewById(R.id.startTime);
		startFinalTime = (CustomDigtalClock) findViewById(R.id.startFinalTime);
		startTimeLayout = (LinearLayout) findViewById(R.id.startTimeLayout);
		startTimeText = (TextView) findViewById(R.id.startTimeText);
		m_loading = (RelativeLayout) findViewById(R.id.m_loading);
		bar = (RoundProgressBar) findViewById(R.id.roundProgressBar2);
		count = (TextView) findViewById(R.id.count);

		super_1_img = (ImageView) findViewById(R.id.super_1_pic);
		super_1_name = (TextView) findViewById(R.id.super_1_name);
		super_1_time = (TextView) findViewById(R.id.super_1_time);
		first_layout = (LinearLayout) findViewById(R.id.first_layout);

	}

	void initData() {
		// The bar shows first-stage progress until the response arrives, and then
		// startFinalProgress receives the loading layout.
		bar.startFirstProgress();
		CysHttpRequest.doRequest(SuperMemory.this, url,
				new CysHttpRequest.OnNetCallBack() {

					@Override
					public void onRequest(String json) {
						bar.startFinalProgress(m_loading);
						if (json != null && json.trim().length() > 0) {
							StringGetJson stringGetJson = new StringGetJson();
							product = stringGetJson
									.parseJsonforDetailShop(json);

							if (product != null) {
								// The image field holds several URLs separated by semicolons; for
								// example "a.jpg;b.jpg" gives a two-page gallery and a two-dot
								// indicator.
								String web_url = product.image;
								String[] img_url = web_url.split(";");
								mGalleryAdapter = new ShopGalleryAdapter(
										SuperMemory.this, img_url, 0);
								mMyView.setCount(mGalleryAdapter.getCount());
								mGallery.setAdapter(mGalleryAdapter);
								mGallery
										.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

											@Override
											public void onItemSelected(
													AdapterView<?> arg0,
													View arg1, int arg2,
													long arg3) {
												// Keeps the indicator dot in step with the gallery
												// page that is shown.
												mMyView.setSeletion(arg2);
											}

											@Override
											public void onNothingSelected(
													AdapterView<?> arg0) {
											}

										});
								// These beans seed the bid state, so the first motifyUi can draw
								// the button and count before the first poll arrives.
								crazyBeans = product.getCrazyBeans();
								crazyInfoBean = product.getCrazyInfoBean();
								superMemoryBean = product.getSuperMemoryBean();
								motifyUi();
							}

						}

					}

					@Override
					public void fail(String msg) {

					}
				});
	}

	/**
	 * Body of the polling loop; updateHandler reposts this same runnable, so removing it from
	 * update_handler stops the loop.
	 */
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			updateHandler();
		}
	};
	private Handler update_handler = new Handler();
	private RandBean randBean;

	/**
	 * Any message delivered to this handler starts a finish check.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			isOver();
		}
	};

	/**
	 * Polls once and schedules the next run in 2000 ms. With no connection it only prompts and
	 * does not repost, so polling stops until onResume starts it again.
	 */
	protected void updateHandler() {
		if (NetHelper.IsHaveInternet(SuperMemory.this)) {
			update();
			// Removing before posting keeps a single pending run even when onResume and the loop
			// overlap.
			update_handler.removeCallbacks(runnable);
			update_handler.postDelayed(runnable, 2000);
		} else {
			NetHelper.ShowInternet(SuperMemory.this);
		}

	}

	/**
	 * Fetches the target state, parses it into isStart, the countdowns and the beans, and redraws;
	 * a failed request is ignored and the next tick tries again.
	 */
	void update() {
		String update_url = Constants.JP_URL + "/Auction?act=target&id="
				+ issue_id + "&uid=" + pf.getUid();
		CysHttpRequest.doRequest(SuperMemory.this, update_url,
				new CysHttpRequest.OnNetCallBack() {

					@Override
					public void onRequest(String json) {
						parseUpdate(json);
						motifyUi();
					}

					@Override
					public void fail(String msg) {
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
		if (!NetHelper.IsHaveInternet(SuperMemory.this)) {
			Toast.makeText(SuperMemory.this, "当前网络不给力,请检查网络是否连接",
					Toast.LENGTH_LONG).show();
		} else {
			update_handler.removeCallbacks(runnable);
			// A zero delay starts the polling loop immediately each time the screen comes back.
			update_handler.postDelayed(runnable, 0);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops polling while the screen is hidden; onResume restarts it.
		update_handler.removeCallbacks(runnable);
	}

	/**
	 * The adapter is set only when crazy beans exist, but the adapter itself shows superHistories.
	 */
	void fillData() {
		crazyInfoBean = product.getCrazyInfoBean();
		crazyBeans = product.getCrazyBeans();
		if (crazyBeans != null && crazyBeans.size() > 0) {
			adapter = new CrazyHistroyAdapter();
			crazy_history_listview.setAdapter(adapter);
		}
	}

	/**
	 * Holds the raw start_datetime from the last poll, which parseUpdate rewrites as whole
	 * seconds.
	 */
	private String time = "60";
	/**
	 * Becomes true when the server reports isstart or when the pre-start countdown ends; bidding
	 * is refused until then.
	 */
	private boolean isStart = false;

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.crazy_btn:
			// A bid is sent only when the auction has started, the bean says valid and the count
			// is non-zero. The invalid case is tested before the zero-count case, so an invalid
			// bean with zero bids left shows the activation prompt.
			if (isStart && superMemoryBean != null
					&& superMemoryBean.isIsvalid()
					&& superMemoryBean.getCount() != 0) {
				String crazy_my_url = Constants.JP_URL
						+ "Bid?act=bidinfo&issue_id=" + issue_id + "&uid="
						+ pf.getUid();
				CysHttpRequest.doRequest(SuperMemory.this, crazy_my_url,
						"正在抢拍...", new CysHttpRequest.OnNetCallBack() {

							@Override
							public void onRequest(String json) {
								if (json != null && json.trim().length() > 0) {
									// parseJson replaces randBean, the histories and the bid count
									// from the bid response.
									parseJson(json);

									// A refused bid shows the server's message and then checks
									// whether the auction has already ended.
									if (randBean != null
											&& !randBean.resultFlag) {
										ToastShow show = new ToastShow(
												SuperMemory.this);
										show.toastShow(randBean
												.getResultMsg());
										isOver();
									}
									// Refreshes the start state right after bidding instead of
									// waiting for the next timer tick.
									update();
									motifyUi();
								}

							}

							@Override
							public void fail(String msg) {

							}
						});

			} else if (isStart && superMemoryBean != null
					&& !superMemoryBean.isIsvalid()) {
				ToastShow show = new ToastShow(SuperMemory.this);
				show.toastShow("请输入激活码或扫描二维码重新进入");
			} else if (isStart && superMemoryBean != null
					&& superMemoryBean.getCount() == 0) {
				ToastShow show = new ToastShow(SuperMemory.this);
				show.toastShow("出价次数已完");
			} else {
				// If the auction has started but superMemoryBean is still null, no message is
				// shown.
				if (!isStart) {
					ToastShow show = new ToastShow(SuperMemory.this);
					show.toastShow("商品暂未开拍，请稍等...");
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Redraws the bid button and count from superMemoryBean. The button uses the pressable
	 * selector only when the auction has started and the bean is valid.
	 */
	void motifyUi() {
		// 右侧刷新
		if (superMemoryBean != null) {
			if (isStart && superMemoryBean.isIsvalid()) {
				crazy_btn.setBackgroundResource(R.drawable.selector_crazy_btn);
			} else {
				crazy_btn.setBackgroundResource(R.drawable.crazy_btn_unpress);
			}
			count.setText(superMemoryBean.getCount() + "");
		}
		// 出价历史记录
		if (superHistories != null && superHistories.size() == 0) {
			for (int i = 0; i < 4; i++) {
				SuperHistory superHistory = new SuperHistory();
				superHistory.setDatetime("");
				superHistory.setHimages("");
				superHistory.setUser_name("第" + (i + 2) + "名");
				superHistories.add(superHistory);
			}
			if (adapter == null) {
				adapter = new CrazyHistroyAdapter();
				crazy_history_listview.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
		}

	}

	private List<CrazyBean> crazyBeans;
	private CrazyInfoBean crazyInfoBean;
	private SuperMemoryBean superMemoryBean;
	private CrazyHistroyAdapter adapter;
	private List<SuperHistory> superHistories = new ArrayList<SuperHistory>();

	@SuppressWarnings("deprecation")
	void parseJson(String json) {
		try {
			JSONArray results = null;
			JSONObject jsonObj = null;
			// Each section is read in turn inside a single try, so a missing key ends parsing
			// there; sections already read keep their new values and later ones keep their old
			// values.
			results = new JSONObject(json).getJSONArray("crazyhistory");
			// The crazy bean list is emptied or created here but not refilled in this method.
			if (crazyBeans != null && crazyBeans.size() > 0) {
				crazyBeans.clear();
			} else {
				crazyBeans = new ArrayList<CrazyBean>();
			}

			JSONArray integrals = new JSONObject(json).getJSONArray("integral");
			JSONObject jsonObji = (JSONObject) integrals.opt(0);
			String integral = jsonObji.getString("integral");

			// 我的出价
			JSONArray obj_results = new JSONObject(json).getJSONArray("result");
			// A new bean is made on each call; if the result entry lacks resultFlag or resultMsg,
			// it becomes null and the caller shows no refusal message.
			randBean = new RandBean();
			if (obj_results.length() > 0) {
				jsonObj = (JSONObject) obj_results.opt(0);
				if (jsonObj != null) {
					try {
						boolean resultFlag = jsonObj.getBoolean("resultFlag");
						String resultMsg = jsonObj.getString("resultMsg");
						randBean.setResultFlag(resultFlag);
						randBean.setResultMsg(resultMsg);
					} catch (Exception e2) {
						randBean = null;
					}
				}
			}

			// 出价历史记录
			JSONArray histories = new JSONObject(json).getJSONArray("history");
			if (histories != null && histories.length() > 0) {
				// The list is rebuilt only when the server sends at least one history entry; an
				// empty array keeps the previous rows.
				superHistories.clear();
				for (int i = 0; i < histories.length(); i++) {
					// 逐条取出
					JSONObject jsonObj2 = (JSONObject) histories.opt(i);
					SuperHistory superHistory = new SuperHistory();
					String user_name = jsonObj2.getString("user_name");
					String datetime = jsonObj2.getString("datetime");
					String himages = jsonObj2.getString("himages");
					superHistory.setDatetime(datetime);
					superHistory.setHimages(himages);
					superHistory.setUser_name(user_name);
					superHistories.add(superHistory);
				}

				// Pads the list to five entries: the loop runs from size-1 up to 3, so 3 entries
				// gain 2 placeholders labelled 4th and 5th place, giving 5. With five or more
				// entries nothing is added.
				if (superHistories != null && superHistories.size() != 5) {
					for (int i = superHistories.size() - 1; i < 4; i++) {
						SuperHistory superHistory = new SuperHistory();
						superHistory.setDatetime("");
						superHistory.setHimages("");
						superHistory.setUser_name("第" + (i + 2) + "名");
						superHistories.add(superHistory);
					}
				}

				// The first entry is the leader: it fills the header views and is removed, so the
				// adapter then holds ranks 2 to 5. The adapter is created on first use and only
				// notified later.
				if (adapter != null) {
					if (superHistories.size() >= 1) {
						fb.display(super_1_img, superHistories.get(0)
								.getHimages());
						super_1_name.setText(superHistories.get(0)
								.getUser_name());
						super_1_time.setText(superHistories.get(0)
								.getDatetime());
						superHistories.remove(0);
						adapter.notifyDataSetChanged();
					}
				} else {
					if (superHistories.size() >= 1) {
						fb.display(super_1_img, superHistories.get(0)
								.getHimages());
						super_1_name.setText(superHistories.get(0)
								.getUser_name());
						super_1_time.setText(superHistories.get(0)
								.getDatetime());
						superHistories.remove(0);
						adapter = new CrazyHistroyAdapter();
						crazy_history_listview.setAdapter(adapter);
					}
				}

			}

			// 我的历史记录
			JSONArray jsonArray = new JSONObject(json)
					.getJSONArray("crazyinfo");
			// Only the first element of each of these arrays is read.
			JSONObject jsonObj2 = (JSONObject) jsonArray.opt(0);
			String auctionrank = jsonObj2.getString("auctionrank");
			String auctioncount = jsonObj2.getString("auctioncount");
			crazyInfoBean = new CrazyInfoBean();
			crazyInfoBean.setAuctioncount(auctioncount);
			crazyInfoBean.setAuctionrank(auctionrank);

			// 金手指使用次数
			JSONArray superArray = new JSONObject(json)
					.getJSONArray("supermemory");
			JSONObject superJson = (JSONObject) superArray.opt(0);
			superMemoryBean = new SuperMemoryBean();
			// The remaining bid count and validity flag drive both the button gating in onClick
			// and the count shown by motifyUi.
			int count = superJson.getInt("count");
			boolean isvalid = superJson.getBoolean("isvalid");
			superMemoryBean.setCount(count);
			superMemoryBean.setIsvalid(isvalid);

		} catch (Exception e) {

		}

	}

	/**
	 * Lists superHistories directly, so every change to that list must be followed by
	 * notifyDataSetChanged.
	 */
	class CrazyHistroyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return superHistories.size();
		}

		@Override
		public SuperHistory getItem(int position) {
			return superHistories.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View contentView, ViewGroup arg2) {

			SuperHistory item = getItem(position);
			// Reuses the recycled row view and inflates one only when none is given.
			if (contentView == null) {
				LayoutInflater inflater = LayoutInflater.from(SuperMemory.this);
				contentView = inflater.inflate(R.layout.crazy_history_item,
						null);
			}
			ImageView pic = (ImageView) contentView
					.findViewById(R.id.crazy_1_pic);
			TextView name = (TextView) contentView
					.findViewById(R.id.crazy_1_name);
			TextView date = (TextView) contentView
					.findViewById(R.id.crazy_1_count);
			LinearLayout shape = (LinearLayout) contentView
					.findViewById(R.id.crazy_1_shape);
			ImageView rank = (ImageView) contentView
					.findViewById(R.id.crazy_1_rank);
			TextView des = (TextView) contentView
					.findViewById(R.id.crazy_1_des);
			// The description text is cleared on each bind so a recycled row does not keep an old
			// value.
			des.setText("");
			fb.display(pic, item.getHimages());
			name.setText(item.getUser_name());
			date.setText(item.getDatetime());
			// Rows 0 to 3 are places 2 to 5: place 2 gets blue date text, place 3 green, and
			// places 4 and 5 share the grey style but use different rank images.
			if (position == 0) {
				shape.setBackgroundResource(R.drawable.shape_crazy_2);
				rank.setImageResource(R.drawable.crazy_2);
				date.setTextColor(Color.rgb(29, 146, 212));
			} else if (position == 1) {
				rank.setImageResource(R.drawable.crazy_3);
				shape.setBackgroundResource(R.drawable.shape_crazy_3);
				date.setTextColor(Color.rgb(71, 157, 19));
			} else if (position == 2) {
				shape.setBackgroundResource(R.drawable.shape_crazy_4);
				rank.setImageResource(R.drawable.crazy_4);
				date.setTextColor(Color.rgb(154, 154, 154));
			} else if (position == 3) {
				shape.setBackgroundResource(R.drawable.shape_crazy_4);
				rank.setImageResource(R.drawable.crazy_5);
				date.setTextColor(Color.rgb(154, 154, 154));
			}

			return contentView;
		}
	}

	/**
	 * Returns false for anything Integer.parseInt rejects, including null, decimals and values
	 * beyond the int range.
	 */
	public static boolean isInteger(String value) {
		boolean isInteger = true;
		try {
			Integer.parseInt(value);
		} catch (NumberFormatException e) {
			isInteger = false;
		}
		return isInteger;
	}

	void parseUpdate(String json) {
		try {
			// A missing result array skips the whole method, including parseJson.
			JSONArray obj_results = new JSONObject(json).getJSONArray("result");
			try {
				JSONObject jsonObj = (JSONObject) obj_results.opt(0);
				isStart = jsonObj.getBoolean("isstart");
				time = jsonObj.getString("start_datetime");
				if (isInteger(time)) {
					// The number is read as milliseconds and divided by 1000 into whole seconds.
					// For example, 90000 gives 90, which is over 60, so the pre-start clock counts
					// 30 s; 45000 gives 45, which hides the start layout and runs the final 45 s
					// clock.
					Date date = new Date(Long.parseLong(time));
					time = date.getTime() / 1000 + "";
					if (Integer.parseInt(time) <= 60) {
						startTimeLayout.setVisibility(View.GONE);
						setFinalTime(time);
					} else if (Integer.parseInt(time) > 60) {
						String strTime = (Integer.parseInt(time) - 60) + "";
						startTimeLayout.setVisibility(View.VISIBLE);
						setTime(strTime);
					} else if (Integer.parseInt(time) > 0
							&& Integer.parseInt(time) <= 15) {
						Math.abs(Integer.parseInt(time) - lastTime);
					}
				} else {
					// A start time that is not a number is shown as the product's formal start
					// date instead of a countdown; this path needs product to be loaded.
					startTimeLayout.setVisibility(View.VISIBLE);
					startTime.setVisibility(View.GONE);
					startTimeText.setText("正式开拍时间:" + product.getStart_datetime());
				}
			} catch (Exception e) {
				// Any failure reading the start state, such as an empty result array, triggers a
				// finish check.
				isOver();
			}

			JSONArray integrals = new JSONObject(json).getJSONArray("integral");
			JSONObject jsonObji = (JSONObject) integrals.opt(0);
			// The same payload also carries the bid, history and count sections.
			parseJson(json);
		} catch (Exception e) {
		}
	}

	/**
	 * Asks the server whether this issue is finished. When it is, an empty leader time means the
	 * item ended with no leader, so the screen closes with a toast; otherwise the history screen
	 * opens for this issue. When it is not finished, the check repeats at once.
	 */
	private void isOver() {
		String strUrl = Constants.JP_URL + "Auction?act=isfinished&id="
				+ issue_id;
		CysHttpRequest.doRequest(SuperMemory.this, strUrl,
				new CysHttpRequest.OnNetCallBack() {

					@Override
					public void onRequest(String json) {
						if (json != null && !json.isEmpty()) {
							StringGetJson getJson = new StringGetJson();
							RandBean bean = getJson.parseJsonforRand(json);
							if (bean != null && bean.isResultFlag()) {
								String time = super_1_time.getText()
										.toString();
								if (time.trim().length() == 0) {
									Toast.makeText(SuperMemory.this, "该商品已结束",
											Toast.LENGTH_SHORT).show();
									finish();
								} else {
									Intent intent = new Intent();
									intent.setClass(SuperMemory.this,
											SuperMemoryHistory.class);
									intent.putExtra("issue_id",
											product != null ? product.issue_id : issue_id);
									startActivity(intent);
									finish();
								}
								
							} else {
								isOver();
							}
						}
					}

					@Override
					public void fail(String msg) {

					}
				});
	}

	/**
	 * Converts a millisecond offset into an absolute end time; for example "30000" gives now plus
	 * 30 seconds.
	 */
	private long getCurrentTime(String i) {
		return System.currentTimeMillis() + Long.parseLong(i);
	}

	/**
	 * Runs the countdown to the real start. When it ends, bidding is enabled, the start layout is
	 * hidden and the listener is cleared so the callback fires only once.
	 */
	private void setTime(final String time) {
		String s = Integer.parseInt(time) * 1000 + "";
		startTime
				.setClockListener(new CustomDigitalClockForDetailShop.ClockListener() {

					@Override
					public void remainTenMinutes() {

					}

					@Override
					public synchronized void timeEnd() {
						isStart = true;
						startTimeLayout.setVisibility(View.GONE);
						startTime.setClockListener(null);
					}
				});
		startTime.setEndTime(getCurrentTime(s));
	}

	/**
	 * Set once the final clock has triggered a finish check, so repeated polls that rearm that
	 * clock do not start further checks.
	 */
	private boolean isCheck = false;

	/**
	 * Arms the final countdown, which every poll inside the last 60 seconds resets; when it ends,
	 * one finish check runs.
	 */
	private void setFinalTime(final String time) {
		String s = Integer.parseInt(time) * 1000 + "";
		startFinalTime
				.setClockListener(new CustomDigtalClock.ClockListenerNos() {

					@Override
					public void remainTenMinutes() {

					}

					@Override
					public synchronized void timeEnd() {
						if (!isCheck) {
							isCheck = true;
							isOver();
						}
						startFinalTime.setClockListener(null);
					}
				});
		startFinalTime.setEndTime(getCurrentTime(s));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops any pending poll so the runnable does not run after the activity is destroyed.
		update_handler.removeCallbacks(runnable);
	}

	private int lastTime;

}
