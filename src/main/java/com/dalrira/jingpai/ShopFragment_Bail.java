/*
 * Shows a scrolling list of auction items from the server, keeps their countdowns and prices
 * current, and removes rows whose auctions have ended. readOneShopTask loads the list into
 * Products, builds HotShopAdapter and the day-tab indexes, and on the first load starts runnable.
 * Every 5 seconds runnable polls the ids in keys, merges the answers into Products on a worker
 * thread, and lets myhandler redraw on the main thread. When a poll returns fewer items than it
 * asked for, or a row's countdown ends, runnable2 or runnable3 asks the server whether that item
 * has finished, and myhandler messages 4 or 6 then flag and remove the row. Countdown end times
 * are computed as curTime plus each row's offset, so changing curTime moves every row's end time.
 * onPause cancels all three runnables and onResume restarts polling.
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
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.dalrira.jingpai.DrawerLayoutActivity.TodayRefreshCallBack;
import com.dalrira.jingpai.bean.DetailShopBean;
import com.dalrira.jingpai.bean.Himages;
import com.dalrira.jingpai.bean.RandBean;
import com.dalrira.jingpai.bean.ShopBean;
import com.dalrira.jingpai.bean.TaskShareBean;
import com.dalrira.jingpai.core.Constants;
import com.dalrira.jingpai.core.HttpManager;
import com.dalrira.jingpai.dialog.JDDialog;
import com.dalrira.jingpai.interfaceoffer.InterfaceOffer;
import com.dalrira.jingpai.interfaceoffer.InterfaceOffer.OnListenerForBail;
import com.dalrira.jingpai.json.StringGetJson;
import com.dalrira.jingpai.update.Config;
import com.dalrira.jingpai.util.DrawerContext;
import com.dalrira.jingpai.util.ImageLoader;
import com.dalrira.jingpai.util.IsOverShopUtils;
import com.dalrira.jingpai.util.NetHelper;
import com.dalrira.jingpai.util.ShareUtil;
import com.dalrira.jingpai.util.ShopCache;
import com.dalrira.jingpai.util.WoquBitmapCache;
import com.dalrira.jingpai.view.CustomDigitalClock;
import com.dalrira.jingpai.view.CustomDigitalClock.ClockListener;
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
 * Several fields, context among them, are set in field initialisers when the fragment is
 * constructed, so DrawerContext must already hold an activity at that point.
 */
public class ShopFragment_Bail extends SherlockFragment implements OnClickListener {
	/**
	 * Request code for the detail screen; onActivityResult does not compare against it.
	 */
	private static final int REQUEST_OK = 0;
	protected static final String STATE_PAUSE_ON_FLING = "STATE_PAUSE_ON_FLING";
	protected static final String STATE_PAUSE_ON_SCROLL = "STATE_PAUSE_ON_SCROLL";
	/**
	 * Created in onCreateView and used for every row image, including the five history slots and
	 * their slide animation.
	 */
	private FinalBitmap fb;
	private ImageView addone;
	private long endTime;
	public SwipeDismissListView shop_List;
	public HotShopAdapter mMyAdapter;
	private Bitmap loadBitmap;
	private RoundProgressBar bar;
	/**
	 * Main-thread handler on which runnable, runnable2 and runnable3 are posted, delayed and
	 * cancelled.
	 */
	private Handler handler = new Handler();
	private ProgressDialog progressDialog;
	/**
	 * Written by the like worker thread just before it sends message 1; myhandler reads it to
	 * decide whether to apply the change to the row.
	 */
	private boolean IsAddCollection;
	private boolean IsDellCollection;
	private RelativeLayout m_no_shop;
	private long currentTime;
	protected boolean pauseOnScroll = false;
	protected boolean pauseOnFling = true;
	protected boolean canscoll;
	private ImageLoader mImageLoader;
	private String strUrl = "";
	/**
	 * Shared list behind the adapter, replaced whole by each load and edited by poll threads,
	 * myhandler and the dismiss callback; the synchronized blocks that touch it all lock the
	 * fragment instance.
	 */
	private LinkedList<ShopBean> Products;
	/**
	 * Filled from ShopCache for the current flag after each load; updateShopTask hands it to the
	 * adapter.
	 */
	private LinkedList<ShopBean> currentProducts;
	private TextView list_footer_tv;
	private RelativeLayout loadLayout;
	/**
	 * Set by onPause, so the next onResume knows to restart the poll chain that onPause cancelled.
	 */
	private boolean pause = false;
	/**
	 * True only between a row click and the next onResume, so the over-flag from the detail screen
	 * is applied only by this page.
	 */
	private boolean openedDetail = false;
	private SpeedScrollListener listener;
	private RelativeLayout no_network;
	private Button refresh_btn;
	private RandBean bean;
	private TextView m_today;
	private TextView m_tomorrow;
	private TextView m_next_tomorrow;
	/**
	 * Hold positions in Products of rows belonging to each day tab; onClick reads only the first
	 * entry of each list to scroll there.
	 */
	private List<Integer> today;
	private List<Integer> tomorrow;
	private List<Integer> after_tomorrow;
	/**
	 * A row whose start_datetime text contains this label is filed under the second tab.
	 */
	private String day;
	/**
	 * Name of the weekday after tomorrow; rows whose start text contains it go under the third
	 * tab.
	 */
	private String next_day;
	private String houtian;
	private TextView textView;
	private ProgressBar myprogress;
	private boolean isAddShopData = false;
	/**
	 * Day index sent in updateShopTask's list URL and used as the ShopCache key.
	 */
	private int flag = 0;
	private SharedPreferences use_info_pre;

	private LayoutInflater inflater;
	private int position;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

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
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.shop_activity, container, false);
		// When context is null the host activity is finished and the inflated layout is returned
		// with nothing bound.
		if (context == null) {
			getActivity().finish();
		} else {
			// Passed to every submitRequest call; this class adds no entries, so all request data
			// travels in the URLs.
			params = new ArrayList<NameValuePair>();
			fb = FinalBitmap.create(context);
			use_info_pre = context.getSharedPreferences("user_msg", Activity.MODE_PRIVATE);
			// Read once here for the list and poll URLs; the like handler reads it again on each
			// click, and the value it gets is kept for later requests.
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
			shop_List = (SwipeDismissListView) view.findViewById(R.id.m_shop_list);
			// Runs after SwipeDismissListView finishes a removal animation. A row is removed only
			// if message 4 or onResume flagged it, and keys is then rebuilt from the rows now at
			// the top. Example: with three rows and row 0 dismissed, keys becomes the ids of the
			// new rows 0 and 1.
			SwipeDismissListView.OnDismissCallback mOnDismissCallback = new SwipeDismissListView.OnDismissCallback() {
				@Override
				public void onDismiss(int dismissPosition) {
					synchronized (ShopFragment_Bail.this) {
						try {
							// Any exception in this block, such as an index that no longer exists
							// after a reload, falls through to a full reload.
							if (Products.get(dismissPosition).isRemove) {
								Products.remove(dismissPosition);
								mMyAdapter.notifyDataSetChanged();
								if (Products.size() == 0) {
									m_no_shop.setVisibility(View.VISIBLE);
								}
								// The poll is cancelled and posted again with no delay, so the
								// next refresh asks for the new top rows at once instead of
								// waiting out the old 5-second delay.
								if (Products.size() >= 2) {
									handler.removeCallbacks(runnable);
									keys = Products.get(shop_List.getFirstVisiblePosition()).getIssue_id() + ","
											+ Products.get(shop_List.getFirstVisiblePosition() + 1).getIssue_id();
									handler.postDelayed(runnable, 0l);
									// infomation was set to GONE when the view was built, so this
									// text is not shown unless that visibility changes.
									infomation.setText(keys + "asdasd");
								} else if (Products.size() > 0 && Products.size() < 2) {
									handler.removeCallbacks(runnable);
									// The trailing comma is harmless: String.split drops trailing
									// empty strings, so keys.split(",") yields one element.
									keys = Products.get(shop_List.getFirstVisiblePosition()).getIssue_id() + ",";
									handler.postDelayed(runnable, 0l);
								} else {
									m_no_shop.setVisibility(View.VISIBLE);
									handler.removeCallbacks(runnable);
								}
							}
						} catch (Exception e) {
							// Any failure while removing the row or rebuilding keys reloads the
							// whole list.
							new readOneShopTask().execute();
						}

					}
				}
				// Called by the list when it cannot complete a dismissal; the adapter is cleared
				// and the list is fetched again.
				@Override
				public void error() {
					shop_List.setAdapter(null);
					new readOneShopTask().execute();
				}

			};
			shop_List.setOnDismissCallback(mOnDismissCallback);
			infomation = (TextView) view.findViewById(R.id.infomation);
			// infomation stays GONE; only its text is changed elsewhere.
			infomation.setVisibility(View.GONE);

			listener = new SpeedScrollListener();
			mImageLoader = new ImageLoader();
			shop_List.setOnScrollListener(listener);

			day = "明天";
			// GetNextData names the weekday after tomorrow in the GMT+8 calendar.
			next_day = ShopFragment_Bail.GetNextData();
			// houtian is the same weekday name with its prefix swapped for a shorter one; it
			// labels the third tab and its empty-list toast.
			houtian = next_day.replace("星期", "周");
			m_today = (TextView) view.findViewById(R.id.m_today);
			m_tomorrow = (TextView) view.findViewById(R.id.m_tomorrow);
			m_next_tomorrow = (TextView) view.findViewById(R.id.m_next_tomorrow);
			m_next_tomorrow.setText(houtian);
			m_today.setOnClickListener(this);
			m_tomorrow.setOnClickListener(this);
			m_next_tomorrow.setOnClickListener(this);

			// Without a network the list and loader are hidden and no request or listener is set
			// up; the refresh button retries.
			if (!NetHelper.IsHaveInternet(context)) {
				shop_List.setVisibility(View.GONE);
				loadLayout.setVisibility(View.GONE);
				no_network.setVisibility(View.VISIBLE);
			} else {
				bar.startFirstProgressSlow();
				SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
				// Constants.JP_URL is static, so this base read from default preferences is used
				// by every request in this class and anywhere else that reads it.
				Constants.JP_URL = sharedPreferences.getString(Constants.Base_URL, "http://api.example:9080/");
				// Initial list URL; readOneShopTask replaces "PageNum" in it, and since this URL
				// does not contain that text, it is sent unchanged.
				strUrl = Constants.JP_URL + "Auction?act=list&it=2" + "&uid=" + uid + "&clientversion=" + Config.getVerName(getActivity());
				new readOneShopTask().execute();
				shop_List.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
						// myposition is also read by myhandler message 0 to reopen the same row.
						myposition = arg2;
						
						Intent dealShop = new Intent(context, DetailForShopActivity.class);
						dealShop.putExtra("issue_id", Products.get(myposition).issue_id);
						// The clicked position is kept so onResume can remove this row if the
						// detail screen reports it finished; only this page then takes the flag.
						IsOverShopUtils.getIntance().setPosition(arg2);
						IsOverShopUtils.getIntance().setOVer(false);
						openedDetail = true;
						startActivityForResult(dealShop, REQUEST_OK);
					}
				});

				// Replaces the SpeedScrollListener set above as the list's scroll listener.
				shop_List.setOnScrollListener(new OnScrollListener() {

					@Override
					public void onScrollStateChanged(AbsListView arg0, int arg1) {
						// The poll starts 500 ms after scrolling stops and is cancelled while the
						// list moves, so keys is read only once the top rows are settled.
						if (arg1 == SCROLL_STATE_IDLE) {
							try {
								handler.postDelayed(runnable, 500l);
							} catch (Exception e) {
								new readOneShopTask().execute();
							}

							infomation.setText(keys);
						} else {
							handler.removeCallbacks(runnable);
						}

					}

					@Override
					public void onScroll(AbsListView arg0, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
						if (Products == null || Products.size() == 0) {

						} else {
							// remember the ids of the first visible items for polling
							if (Products.size() >= firstVisibleItem + 2) {
								// Example: with 5 rows and firstVisibleItem 3, 5 >= 5, so keys
								// holds the ids of rows 3 and 4; with 4 rows it holds only the id
								// of row 3.
								keys = Products.get(firstVisibleItem).getIssue_id() + "," + Products.get(firstVisibleItem + 1).getIssue_id();
							} else if (Products.size() == firstVisibleItem + 1) {
								keys = Products.get(firstVisibleItem).getIssue_id();
							}
						}

					}
				});
			}
		}
		((DrawerLayoutActivity) getActivity()).setCallBack2(new TodayRefreshCallBack() {
			@Override
			public void refresh_tomorrow() {

			}
			@Override
			public void refresh_the_day_after_tomorrow() {

			}
			@Override
			public void refresh() {
				// Of the three drawer callbacks, only refresh has an effect: it reloads the list
				// with the current strUrl.
				new readOneShopTask().execute();

			}
		});
		// Placeholder bitmap shown in each row's main image until its download finishes.
		loadBitmap = WoquBitmapCache.getInstance().getBitmap(R.drawable.loadingview, getActivity());
		return view;
	}

	/**
	 * Created on the main thread, so worker threads use it to get UI changes onto that thread.
	 * Message numbers: 1 and 2 like results, 0 finish check before opening, 3 redraw, 4 and 6
	 * finished-item handling, 5 refresh via runnable2, 23 and 56 guess result, 99 reload.
	 */
	@SuppressLint("HandlerLeak")
	private Handler myhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// arg1 is the adapter position saved when the click started; the count text was
				// already raised in the click handler, and this updates the model to match.
				if (IsAddCollection) {
					int lovsnum = msg.arg1;
					mMyAdapter.mData.get(lovsnum).setLove_num("" + (Integer.parseInt(mMyAdapter.mData.get(lovsnum).love_num) + 1));
					mMyAdapter.mData.get(lovsnum).setIslike(true);
					mMyAdapter.notifyDataSetChanged();
				}
				break;
			case 2:
				if (IsDellCollection) {
					int lovsnum = msg.arg1;
					mMyAdapter.mData.get(lovsnum).setIslike(false);
					mMyAdapter.mData.get(lovsnum).setLove_num("" + (Integer.parseInt(mMyAdapter.mData.get(lovsnum).love_num) - 1));
					mMyAdapter.notifyDataSetChanged();
				}
				break;
			case 0:
				// resultFlag true means the server reports the auction as ended, so the detail
				// screen is not opened; an empty list gives the same toast.
				if (finishBean != null) {
					if (finishBean.resultFlag || Products.isEmpty()) {
						Toast.makeText(context, "当前商品已经竞拍结束了哦", Toast.LENGTH_SHORT).show();
					} else {
						Intent dealShop = new Intent(context, DetailForShopActivity.class);
						dealShop.putExtra("issue_id", Products.get(myposition).issue_id);
						startActivityForResult(dealShop, REQUEST_OK);
					}
				}

				progressDialog.dismiss();
				break;
			case 3:
				mMyAdapter.notifyDataSetChanged();
				break;
			case 4:
				// When the message carries [key, result], those replace the shared fields. The
				// two-key branch of runnable overwrites removeKey and finishBean before the first
				// message is handled, so without this each message would see the second item's
				// result.
				if (msg.obj instanceof Object[]) {
					removeKey = (String) ((Object[]) msg.obj)[0];
					finishBean = (RandBean) ((Object[]) msg.obj)[1];
				}

				if (finishBean != null) {

					// A finished item is flagged and its row is animated out; the dismiss callback
					// then removes it from Products. The child index is relative to the first
					// visible row: position 7 with first visible 5 gives child 2.
					if (finishBean.resultFlag) {
						int arg1 = msg.arg1;
						for (int j = 0; j < Products.size(); j++) {
							if (Products.get(j).issue_id.equals(removeKey)) {
								if (!Products.get(j).isRemove) {
									Products.get(j).setRemove(true);
									shop_List.startRemove(j, shop_List.getChildAt(j - shop_List.getFirstVisiblePosition()));
								}

							}
						}
					} else {
						// Not finished yet, so runnable2 is posted again at once and refreshes
						// currentKey, which repeats until the item reports finished or returns
						// data.
						handler.postDelayed(runnable2, 0l);
					}
				}

				break;
			case 5:
				handler.post(runnable2);
				break;
			case 6:

				// Same finished check as message 4, but the matching row is removed from Products
				// directly with no swipe animation; runnable3 sends this for rows outside the
				// polled keys.
				if (finishBean != null) {

					if (finishBean.resultFlag) {
						int arg1 = msg.arg1;

						// Holds the fragment lock so the poll merge and the dismiss callback
						// cannot change Products during the removal.
						synchronized (ShopFragment_Bail.this) {
						for (int j = 0; j < Products.size(); j++) {
							if (Products.get(j).issue_id.equals(removeKey)) {
								if (!Products.get(j).isRemove) {
									Products.get(j).setRemove(true);
									Products.remove(j);
									mMyAdapter.notifyDataSetChanged();
								}

							}
						}
						}
					} else {
						handler.postDelayed(runnable2, 0l);
					}
				}

				break;
			// Redraws so the guessed row shows its new state, then sends the share text and link
			// fetched after the guess.
			case 23:
				mMyAdapter.notifyDataSetChanged();
				// 竞猜分享
				if (shareBean != null) {
					ShareUtil.sendTaskReq(getActivity(), shareBean.getMag(), shareBean.getLink(), R.drawable.r_isguess);
				}

				break;
			case 56:
				// bean holds the last guess-price response, whose resultMsg explains the
				// rejection.
				if (bean != null) {
					new ToastShow(getActivity()).toastShow(bean.resultMsg);
				}
				break;
			// Sent when the poll thread fails while checking a missing id; the whole list is
			// reloaded.
			case 99:
				new readOneShopTask().execute();
				break;
			default:
				break;
			}
		}
		
		
	};
	/**
	 * Row position of the last clicked item; myhandler message 0 uses it again.
	 */
	private int myposition;
	private ImageView nodataimage;
	private TextView infomation;
	/**
	 * Comma-separated ids of up to two top rows sent to the refresh request. It is written by the
	 * scroll listener, the dismiss callback and the first load, and read by the poll thread and by
	 * each row's timeEnd.
	 */
	private String keys = "";
	/**
	 * Shared empty parameter list for every request.
	 */
	private List<NameValuePair> params;
	/**
	 * Latest isfinished answer. Worker threads write it and myhandler reads it, so messages 4 and
	 * 6 can see a value written after they were sent unless the message carries its own copy.
	 */
	private RandBean finishBean;
	// refreshes the visible items and re-posts itself every 5 seconds
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			if (!NetHelper.IsHaveInternet(context)) {
				shop_List.setVisibility(View.GONE);
				no_network.setVisibility(View.VISIBLE);
			} else {
				new Thread() {
					@Override
					public void run() {

						// The refresh answer is expected to contain one entry per id in keys; a
						// missing entry is treated as a possibly finished item.
						String strUrl1 = Constants.JP_URL + "Auction?act=refresh&keys=" + keys + "&uid=" + uid;
						String strResult1 = new HttpManager(strUrl1, context).submitRequest(params);
						LinkedList<ShopBean> curProducts = new StringGetJson().parseJsonforSomeShop(strResult1);
						Message msg = new Message();
						if (curProducts == null) {
						} else {

							// A non-empty answer that is not exactly two items means a polled id
							// may have dropped out, so before merging, the missing one is checked
							// with isfinished.
							if (curProducts.size() != 0) {
								if (curProducts.size() != 2) {
									
									Message message = new Message();
									String strUrl2;
									try {
										String[] split = keys.split(",");
										String issue_idMiss;
										if(split.length==1){
											 issue_idMiss=split[0];
										}else{
											// Example: keys "11,12" with only item 12 returned:
											// split[0] is "11", which differs from "12", so 11 is
											// the id checked.
											issue_idMiss = split[0].equals(curProducts.get(0).issue_id) ? split[1] : split[0] ;
										}																				
											strUrl2 = Constants.JP_URL + "Auction?act=isfinished&id="+ issue_idMiss;
											removeKey = issue_idMiss;
											String strResult2 = new HttpManager(strUrl2, context).submitRequest(params);
											finishBean = new StringGetJson().parseJsonforRand(strResult2);
											message.what = 4;
											// Sent without obj, so message 4 reads the shared
											// removeKey and finishBean written just above.
											myhandler.sendMessage(message);
									} catch (Exception e) {
										// Any exception while splitting keys or checking the item
										// sends message 99 to reload the list.
										myhandler.sendEmptyMessage(99);
									}
								}

								// Each returned item is matched to its row by issue_id with a
								// linear scan and its live fields are copied in. Returned ids with
								// no row are ignored. The fragment lock keeps this merge apart
								// from removals.
								synchronized (ShopFragment_Bail.this) {
								for (int i = 0; i < curProducts.size(); i++) {
									int j = 0;
									while (j < Products.size()) {
										if (!curProducts.get(i).issue_id.equals(Products.get(j).issue_id)) {
											j++;
										} else {
											msg.arg1 = j;
											Products.get(j).setStart_datetime(curProducts.get(i).getStart_datetime());
											Products.get(j).setBuy_price(curProducts.get(i).getBuy_price());
											Products.get(j).setGainer(curProducts.get(i).getGainer());
											Products.get(j).setIslike(curProducts.get(i).isIslike());
											Products.get(j).setHistoryimages(curProducts.get(i).getHistoryimages());
											Products.get(j).setIsassistant(curProducts.get(i).isIsassistant());
											Products.get(j).setIsguess(curProducts.get(i).getIsguess());
											// Resetting curTime to now moves the end time of every
											// numeric row, since getCurrentTime adds curTime to
											// each stored offset.
											curTime = System.currentTimeMillis();
											break;
										}
									}

								}
								}

								// arg1 holds the last matched index, but message 3 only redraws
								// the whole list.
								msg.what = 3;
								myhandler.sendMessage(msg);
							} else {
								// The server returned nothing for the polled ids. Each id is
								// checked with isfinished, and each result is handed to message 4.
								// removeKey and finishBean are single fields, so with two ids each
								// message also carries its own key and result.
								if (keys == null || keys.length() == 0) {

								} else {
									Message message = new Message();
									String strUrl2;
									// A single key sends message 4 without obj, so the shared
									// fields carry the result.
									if (keys.split(",").length == 1) {
										strUrl2 = Constants.JP_URL + "Auction?act=isfinished&id=" + keys.split(",")[0];
										removeKey = keys.split(",")[0];
										String strResult2 = new HttpManager(strUrl2, context).submitRequest(params);
										finishBean = new StringGetJson().parseJsonforRand(strResult2);
										message.what = 4;
										myhandler.sendMessage(message);
									} else if (keys.split(",").length == 2) {
										// With two keys both ids are checked in turn on this
										// thread. Each message carries its own key and result;
										// e.g. keys "5,9" sends [5, result for 5] and then [9,
										// result for 9].
										strUrl2 = Constants.JP_URL + "Auction?act=isfinished&id=" + keys.split(",")[0];
										removeKey = keys.split(",")[0];
										String strResult2 = new HttpManager(strUrl2, context).submitRequest(params);
										finishBean = new StringGetJson().parseJsonforRand(strResult2);
										message.obj = new Object[] { removeKey, finishBean };
										message.what = 4;
										myhandler.sendMessage(message);

										Message message1 = new Message();
										String strUrl21;
										strUrl21 = Constants.JP_URL + "Auction?act=isfinished&id=" + keys.split(",")[1];
										removeKey = keys.split(",")[1];
										String strResult21 = new HttpManager(strUrl21, context).submitRequest(params);
										finishBean = new StringGetJson().parseJsonforRand(strResult21);
										message1.obj = new Object[] { removeKey, finishBean };
										message1.what = 4;
										myhandler.sendMessage(message1);

									}

								}

							}

						}
					}

				}.start();

				// The next run is scheduled as soon as the worker starts, so the 5 seconds count
				// from the start of this request; a request slower than that can overlap the next
				// one.
				handler.postDelayed(runnable, 5000l);
			}
		}
	};


	/**
	 * Downloads the full list on a background thread and binds it on the main thread; every reload
	 * path in this class runs through this task.
	 */
	public class readOneShopTask extends AsyncTask<Object, Void, Void> {
		private String strResult;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected Void doInBackground(Object... arg0) {
			// Page number is fixed at 1.
			int i=1;
			String mystrUrl = strUrl.replace("PageNum", i + "");
			strResult = new HttpManager(mystrUrl, context).submitRequest(params);
			// Products is replaced whole, so any rows flagged for removal and any merged poll data
			// from the old list are gone.
			Products = new StringGetJson().parseJsonforOneShop(strResult);
			// The cache keeps the latest list so onPostExecute, and updateShopTask, can read it
			// back by day flag.
			ShopCache.getInstance().setProducts(Products);
			return null;
		}

		protected void onPostExecute(Void result) {
			// Read back for the current flag; this method itself goes on to use Products.
			currentProducts = ShopCache.getInstance().getProducts(flag);
			if (Products == null || Products.size() == 0) {
				m_no_shop.setVisibility(View.VISIBLE);
				loadLayout.setVisibility(View.VISIBLE);
				myprogress.setVisibility(View.GONE);
				// A listener registered with InterfaceOffer is told the list is empty, if one is
				// set.
				OnListenerForBail listenerForBail = InterfaceOffer.getInstance().getListenerForBail();
				if (listenerForBail != null) {
					listenerForBail.isNoProduct();
				}

				// Null means the request or parse failed, and the message then depends on the
				// network state; an empty but non-null list always gets the no-data message.
				if (Products == null) {
					if (NetHelper.IsHaveInternet(context)) {
						m_no_shop.setVisibility(View.VISIBLE);
						list_footer_tv.setText("亲，暂时没有数据哦");
						list_footer_tv.setTextColor(0xff9b9b9b);
						bar.startFinalWithNoDataProgress(loadLayout, nodataimage, textView, "亲，暂时没有数据哦");

					} else {
						bar.startFinalWithNoDataProgress(loadLayout, nodataimage, textView, "亲，当前网络不给力");
						list_footer_tv.setText("亲，当前网络不给力");
					}
				} else {
					m_no_shop.setVisibility(View.VISIBLE);
					bar.startFinalWithNoDataProgress(loadLayout, nodataimage, textView, "亲，暂时没有数据哦");
					list_footer_tv.setText("亲，暂时没有数据哦");
					list_footer_tv.setTextColor(0xff9b9b9b);
				}
			} else {

				m_no_shop.setVisibility(View.GONE);
				loadLayout.setVisibility(View.GONE);
				// The new offsets are measured from this moment, so this is the base that
				// getCurrentTime adds them to.
				curTime = System.currentTimeMillis();
				// The first row of each day, for the day tabs.
				today.clear();
				tomorrow.clear();
				after_tomorrow.clear();
				for (int j = 0; j < Products.size(); j++) {
					// A numeric start_datetime is a millisecond offset. It counts as today when
					// its end falls within 24 hours: curTime/1000 >= (curTime + offset)/1000 -
					// 86400. Example: offset 3,600,000 (1 h) passes; 90,000,000 (25 h) fails.
					// Non-numeric text of up to 6 characters also counts as today.
					if (isInteger(Products.get(j).start_datetime)) {
						if (curTime / 1000 >= getCurrentTime(Products.get(j).start_datetime) / 1000 - 60 * 60 * 24) {
							today.add(j);
						}
					} else if (Products.get(j).start_datetime.length() <= 6) {
						today.add(j);
					}
					// These are plain substring tests on the start text, so one row can land in
					// more than one tab list.
					if (Products.get(j).start_datetime.contains(day)) {
						tomorrow.add(j);
					}
					if (Products.get(j).start_datetime.contains(next_day)) {
						after_tomorrow.add(j);
					}
				}
				// A new adapter is built on each load, over the same list object as Products, so
				// removals from Products show up in the adapter after notifyDataSetChanged.
				mMyAdapter = new HotShopAdapter(Products);
				shop_List.setAdapter(mMyAdapter);
				// The poll chain is started here only once, on the first load with at least two
				// rows; later loads rely on scroll-idle, the dismiss callback or onResume to
				// restart it.
				if(isFisrt&&Products.size()>1){
					isFisrt = false;
					keys = Products.get(0).issue_id+","+Products.get(1).issue_id;
					handler.postDelayed(runnable, 500l);
				}
			}
		}
	}

	private boolean isFisrt = true ;
	/**
	 * Loads the list for day flag and swaps it into the existing adapter instead of building a new
	 * one.
	 */
	public class updateShopTask extends AsyncTask<Object, Void, Void> {
		private String strResult;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Object... arg0) {
			// This overwrites strUrl, so a later readOneShopTask fetches this day's list instead
			// of the initial one, until the refresh button sets the initial URL again.
			strUrl = Constants.JP_URL + "Auction?act=list&day=" + flag + "&uid=" + uid;
			strResult = new HttpManager(strUrl, context).submitRequest(params);
			Products = new StringGetJson().parseJsonforOneShop(strResult);
			ShopCache.getInstance().setProducts(Products);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// The adapter is updated from this cached list, not from Products directly.
			currentProducts = ShopCache.getInstance().getProducts(flag);
			loadLayout.setVisibility(View.GONE);
			// Without an adapter there is nothing to swap data into, so the empty-state footer is
			// shown just as for an empty result.
			if (mMyAdapter == null || currentProducts == null || currentProducts.size() == 0) {
				loadLayout.setVisibility(View.VISIBLE);
				myprogress.setVisibility(View.GONE);
				if (currentProducts == null) {
					if (NetHelper.IsHaveInternet(context)) {
						list_footer_tv.setText("亲，暂时没有数据哦");
						list_footer_tv.setTextColor(0xff9b9b9b);
					} else {
						list_footer_tv.setText("亲，当前网络不给力");
					}
				} else {
					list_footer_tv.setText("亲，暂时没有数据哦");
					list_footer_tv.setTextColor(0xff9b9b9b);
				}
			} else {

				loadLayout.setVisibility(View.GONE);
				curTime = System.currentTimeMillis();
				// setData only swaps the list; the notify on the next line makes the rows redraw.
				mMyAdapter.setData(currentProducts);
				mMyAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			// The detail screen opened from this page can mark the item at the stored position as
			// over. That row is then flagged and animated out. Any exception, such as an outdated
			// position, triggers a full reload.
			if (openedDetail && IsOverShopUtils.getIntance().isOVer()) {
				Products.get(IsOverShopUtils.getIntance().getPosition()).setRemove(true);
				shop_List.startRemove(IsOverShopUtils.getIntance().getPosition(), shop_List.getChildAt(IsOverShopUtils.getIntance().getPosition()
						- shop_List.getFirstVisiblePosition()));
				IsOverShopUtils.getIntance().setOVer(false);
			}
			openedDetail = false;
			// pause is true only after onPause, so the first onResume does not start a second poll
			// chain next to the one started by the first load.
			if (pause) {
				pause = false;
				handler.postDelayed(runnable, 0l);
			}
		} catch (Exception e) {
			new readOneShopTask().execute();
		}

	}

	/**
	 * Cancels pending posts only; worker threads already running still finish and send their
	 * messages to myhandler.
	 */
	@Override
	public void onPause() {
		super.onPause();
		pause = true;
		// All three runnables are cancelled; onResume restarts runnable, while runnable2 and
		// runnable3 are posted again by row countdowns or message 4.
		handler.removeCallbacks(runnable);
		handler.removeCallbacks(runnable2);
		handler.removeCallbacks(runnable3);
	}


	/**
	 * Calendar numbers the days 1 = Sunday to 7 = Saturday, and each maps to the name of the
	 * weekday two days later. Example: 6 (Friday) gives the Sunday name.
	 */
	public static String GetNextData() {
		Calendar c = Calendar.getInstance();
		// The zone is fixed to GMT+8, so the day boundary does not follow the device's own time
		// zone.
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
	private Bundle outState = null;
	/**
	 * Set at construction from the DrawerContext singleton and cast to Activity; onCreateView
	 * finishes the host when it is null.
	 */
	private Activity context = (Activity) DrawerContext.getInstance().getContext();
	private String uid;

	/**
	 * Handles the refresh button and the three day tabs, which scroll the list to the first row of
	 * their day.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.refresh_btn:
			if (!NetHelper.IsHaveInternet(context)) {
				shop_List.setVisibility(View.GONE);
				no_network.setVisibility(View.VISIBLE);
				Toast.makeText(context, "亲，您的网络未连接，请检查是否打开", Toast.LENGTH_SHORT).show();
			} else {
				shop_List.setVisibility(View.VISIBLE);
				no_network.setVisibility(View.GONE);
				// Restores the initial list URL, which updateShopTask may have replaced with a day
				// URL, before reloading.
				strUrl = Constants.JP_URL + "Auction?act=list&it=2" + "&uid=" + uid + "&clientversion=" + Config.getVerName(getActivity());
				new readOneShopTask().execute();
			}
			break;
		case R.id.m_today:
			// The tab lists are rebuilt on each load, so an empty list means no row of that day is
			// in the current data.
			if (today.size() == 0) {
				Toast.makeText(context, "亲,今天的商品都竞拍结束了哦", Toast.LENGTH_SHORT).show();
			} else {
				m_today.setBackgroundResource(R.drawable.ic_price_tomorrow);
				m_tomorrow.setBackgroundResource(R.drawable.ic_price_today);
				m_next_tomorrow.setBackgroundResource(R.drawable.ic_price_today);
				// The selected tab gets the highlighted background and the other two get the plain
				// one.
				shop_List.setSelection(today.get(0));
			}
			break;
		case R.id.m_tomorrow:

			if (tomorrow.size() == 0) {
				Toast.makeText(context, "亲，还没有明天的商品哦", Toast.LENGTH_SHORT).show();
			} else {
				m_today.setBackgroundResource(R.drawable.ic_price_today);
				m_tomorrow.setBackgroundResource(R.drawable.ic_price_tomorrow);
				m_next_tomorrow.setBackgroundResource(R.drawable.ic_price_today);
				shop_List.setSelection(tomorrow.get(0));
			}
			break;
		case R.id.m_next_tomorrow:
			if (after_tomorrow.size() == 0) {
				Toast.makeText(context, "亲，还没有" + houtian + "的商品哦", Toast.LENGTH_SHORT).show();
			} else {
				m_today.setBackgroundResource(R.drawable.ic_price_today);
				m_tomorrow.setBackgroundResource(R.drawable.ic_price_today);
				m_next_tomorrow.setBackgroundResource(R.drawable.ic_price_tomorrow);
				shop_List.setSelection(after_tomorrow.get(0));
			}
			break;
		default:
			break;
		}
	}
	private boolean isok;

	/**
	 * Rows are bound from mData, which starts as the list passed in and is swapped by setData;
	 * getCount reads its size live.
	 */
	public class HotShopAdapter extends GPlusListAdapter {
		private Himages currentHimages;
		private Map<String, Bitmap> bitMap = new HashMap<String, Bitmap>();
		private LinkedList<ShopBean> mData;
		public HotShopAdapter(LinkedList<ShopBean> data) {
			super(DrawerContext.getInstance().getContext(), ShopFragment_Bail.this.listener, data);
			mData = data;
		}

		/**
		 * Does not notify; callers call notifyDataSetChanged afterwards.
		 */
		public void setData(LinkedList<ShopBean> data) {
			mData = data;
		}
		@Override
		public int getCount() {
			return mData.size();
		}
		@Override
		public Object getItem(int position) {
			// getItem returns the position itself, not the bean.
			return position;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		protected View getRowView(final int position, View convertView, ViewGroup parent) {

			// Stores the inflater on the fragment; the row itself is inflated from context below.
			ShopFragment_Bail.this.inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			ViewHolder holder;

			// Row views are recycled, so every branch below sets both the shown and hidden states
			// and clears listeners, or a reused row keeps the previous item's look.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.list_shop_view, null);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView.findViewById(R.id.m_pic);
				holder.mToolPic = (ImageView) convertView.findViewById(R.id.h_pic);
				holder.product_name = (TextView) convertView.findViewById(R.id.m_title);
				holder.mTime = (CustomDigitalClock) convertView.findViewById(R.id.m_time);
				holder.m_time_title = (TextView) convertView.findViewById(R.id.m_time_title);
				holder.buy_price = (TextView) convertView.findViewById(R.id.m_money);
				holder.love_bar = (LinearLayout) convertView.findViewById(R.id.love_bar);
				holder.love_num = (TextView) convertView.findViewById(R.id.love_num);
				holder.love_pic = (ImageView) convertView.findViewById(R.id.love_pic);
				holder.m_old_price = (TextView) convertView.findViewById(R.id.m_old_price);
				holder.m_name = (TextView) convertView.findViewById(R.id.m_name);
				holder.m_addone = (TextView) convertView.findViewById(R.id.addone);
				holder.imageView1 = (ImageView) convertView.findViewById(R.id.imageView1);
				holder.imageView2 = (ImageView) convertView.findViewById(R.id.imageView2);
				holder.imageView3 = (ImageView) convertView.findViewById(R.id.imageView3);
				holder.imageView4 = (ImageView) convertView.findViewById(R.id.imageView4);
				holder.imageView5 = (ImageView) convertView.findViewById(R.id.imageView5);
				holder.imageView1_line = (ImageView) convertView.findViewById(R.id.imageview1_line);
				holder.imageView2_line = (ImageView) convertView.findViewById(R.id.imageview2_line);
				holder.imageView3_line = (ImageView) convertView.findViewById(R.id.imageview3_line);
				holder.imageView4_line = (ImageView) convertView.findViewById(R.id.imageview4_line);
				holder.imageView5_line = (ImageView) convertView.findViewById(R.id.imageview5_line);
				holder.imageview1_layout = (LinearLayout) convertView.findViewById(R.id.imageview1_layout);
				holder.isGuess = (ImageView) convertView.findViewById(R.id.isGuess);
				holder.isSuper = (ImageView) convertView.findViewById(R.id.isSuper);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// issue_type "2" shows the badge that opens the help dialog; other types hide it and
			// drop its listener.
			if(mData.get(position).issue_type.equals("2")){
				holder.isSuper.setVisibility(View.VISIBLE);
				holder.isSuper.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						new JDDialog().showHelp4SuperDialog(getActivity());
					}
				});
			}else{
				holder.isSuper.setOnClickListener(null);
				holder.isSuper.setVisibility(View.GONE);
			}
			
			// The +1 label is hidden by default and shown only while the like animation runs.
			holder.m_addone.setVisibility(View.GONE);

			holder.m_name.setText(mData.get(position).gainer);
			holder.m_old_price.setText("￥" + mData.get(position).market_price);
			// setFlags replaces the paint's flags with the strike-through flag alone.
			holder.m_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			holder.product_name.setText(mData.get(position).product_name);
			if (mData.get(position).islike) {
				Log.i("islike", "true");
				holder.love_pic.setBackgroundResource(R.drawable.likeicon);
			} else {
				Log.i("islike", "false");
				holder.love_pic.setBackgroundResource(R.drawable.likeicon_n);
			}
			final ViewHolder holder1 = holder;
			// When logged in, a tap toggles the like: the count text changes at once, then a
			// worker thread fetches the item detail for its product_id and calls the collect add
			// or delete request. Message 1 or 2 then updates the model. When not logged in, a tap
			// opens the login screen.
			holder.love_bar.setOnClickListener(new OnClickListener() {
				private String num;
				@Override
				public void onClick(View v) {

					// Login state and uid are read from preferences on each tap, so a login made
					// after the list loaded takes effect here.
					isok = use_info_pre.getBoolean("isok", false);
					uid = use_info_pre.getString("uid", "");
					if (isok) {
						num = "";
						if (!mData.get(position).islike) {
							// Counts are padded to three digits: 7 gives "007", 42 gives "042",
							// 123 gives "123".
							int hots = Integer.parseInt(mData.get(position).love_num) + 1;
							if (hots < 10) {
								num = "00" + hots;
							} else if (hots >= 10 && hots < 100) {
								num = "0" + hots;
							} else {
								num = "" + hots;
							}
							holder1.love_num.setText(num);

							Animation loadAnimation = AnimationUtils.loadAnimation(getSherlockActivity(), R.anim.alpha_translate_addone);
							holder1.m_addone.startAnimation(loadAnimation);
							loadAnimation.setAnimationListener(new AnimationListener() {
								@Override
								public void onAnimationStart(Animation animation) {
									holder1.m_addone.setVisibility(View.VISIBLE);
								}

								@Override
								public void onAnimationRepeat(Animation animation) {

								}

								@Override
								public void onAnimationEnd(Animation animation) {
									holder1.m_addone.setVisibility(View.GONE);
								}
							});
							new Thread(new Runnable() {
								public void run() {
									String mystrUrl = Constants.JP_URL + "Auction?act=detailinfo&id=" + mData.get(position).issue_id + "&uid=" + uid;
									// The collect request needs the product_id, which is taken
									// from this detail response.
									String strResult = new HttpManager(mystrUrl, getSherlockActivity()).submitRequest(params);
									DetailShopBean product = new StringGetJson().parseJsonforDetailShop(strResult);
									String strUrl = Constants.JP_URL + "Collect?act=add&uid=" + uid + "&product_id=" + product.product_id;
									String result = new HttpManager(strUrl, getSherlockActivity()).submitRequest(params);
									IsAddCollection = new StringGetJson().parseJsonforIsOK(result);
									Message message = new Message();
									message.arg1 = position;
									message.what = 1;
									myhandler.sendMessage(message);
								}
							}).start();

						} else {
							int hots = Integer.parseInt(mData.get(position).love_num) - 1;
							if (hots < 10) {
								num = "00" + hots;
							} else if (hots >= 10 && hots < 100) {
								num = "0" + hots;
							} else {
								num = "" + hots;
							}
							holder1.love_num.setText(num);
							new Thread(new Runnable() {
								public void run() {
									String mystrUrl = Constants.JP_URL + "Auction?act=detailinfo&id=" + mData.get(position).issue_id + "&uid=" + uid;
									String strResult1 = new HttpManager(mystrUrl, getSherlockActivity()).submitRequest(params);
									DetailShopBean product = new StringGetJson().parseJsonforDetailShop(strResult1);
									String strUrl = Constants.JP_URL + "Collect?act=delete&uid=" + uid + "&product_id=" + product.product_id;
									String result = new HttpManager(strUrl, getSherlockActivity()).submitRequest(params);
									IsDellCollection = new StringGetJson().parseJsonforIsOK(result);
									Message message = new Message();
									message.arg1 = position;
									message.what = 2;
									myhandler.sendMessage(message);
								}
							}).start();

						}
					} else {
						// intent_num 1 is passed on to LoginActivity.
						Intent LoginIntent = new Intent(context, LoginActivity.class);
						LoginIntent.putExtra("intent_num", 1);
						startActivity(LoginIntent);
					}

				}
			});
			// A long press opens the liked-items screen and returns true so no click follows.
			holder.love_bar.setOnLongClickListener(new OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					Intent suggestIntent = new Intent(context, LikeShopActivity.class);
					startActivity(suggestIntent);
					return true;
				}
			});
			// Shown with the same three-digit padding as the click handler; love_num must parse as
			// an integer or binding throws.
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
			// The helper icon appears only for assistant items and opens OfferHelperActivity.
			if (mData.get(position).isassistant) {
				holder.mToolPic.setVisibility(View.VISIBLE);
				holder.mToolPic.setBackgroundResource(R.drawable.tool_help);
				holder.mToolPic.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, OfferHelperActivity.class);
						startActivity(intent);
					}
				});
			} else {
				holder.mToolPic.setVisibility(View.GONE);
			}

			holder.buy_price.setText("￥" + mData.get(position).buy_price);

			// A numeric start is a countdown offset and drives the clock; any other text is shown
			// as-is with a red suffix.
			if (isInteger(mData.get(position).start_datetime)) {
				holder.mTime.setVisibility(View.VISIBLE);
				holder.m_time_title.setVisibility(View.GONE);
				// The clock's end time is curTime plus the offset, so it moves whenever curTime is
				// reset.
				holder.mTime.setEndTime(getCurrentTime(mData.get(position).start_datetime));
				holder.mTime.setClockListener(new ClockListener() {
					@Override
					public void timeEnd() {
						holder1.mTime.setTextColor(getResources().getColor(R.color.red));
						try {
							// Both paths refresh the ended item 2250 ms later. When its id is
							// among the polled keys, runnable2 is used and currentPos is stored
							// for message 4; otherwise runnable3 is used, ending in message 6.
							if (Arrays.asList(keys.split(",")).contains(mData.get(position).issue_id + "")) {
								currentKey = mData.get(position).issue_id;
								currentPos = position + "";
								handler.postDelayed(runnable2, 2250l);
							} else {
								currentKey = mData.get(position).issue_id;
								handler.postDelayed(runnable3, 2250l);
							}

						} catch (Exception e) {
							new readOneShopTask().execute();
						}

					}

					// Color thresholds come from CustomDigitalClock; these callbacks only recolor
					// the text, with R.color.huangse first and red later.
					@Override
					public void remainTwoTenMinutes() {
						holder1.mTime.setTextColor(getResources().getColor(R.color.huangse));
					}

					@Override
					public void remainTenMinutes() {
						holder1.mTime.setTextColor(getResources().getColor(R.color.red));
					}

				});
			} else {
				holder.mTime.setVisibility(View.GONE);
				holder.m_time_title.setVisibility(View.VISIBLE);
				holder.m_time_title.setText(Html.fromHtml(mData.get(position).start_datetime + "<font color=\"red\">" + "(开拍)" + "</font>"));
			}

			// "0" shows the grey icon that opens the guess dialog, "1" opens GuessList, "2" and
			// "3" hide the icon. Any other value leaves the icon visible with whatever image the
			// recycled view had.
			final String isguess = mData.get(position).getIsguess();
			holder.isGuess.setVisibility(View.VISIBLE);
			if (isguess.equals("0")) {
				holder.isGuess.setImageResource(R.drawable.guess_item_img_gray);
				holder.isGuess.setClickable(true);
				holder.isGuess.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The content view is set after show. Clearing FLAG_ALT_FOCUSABLE_IM lets
						// the EditText in the AlertDialog bring up the soft keyboard.
						final AlertDialog dlg = new AlertDialog.Builder(getActivity()).create();
						dlg.show();
						Window window = dlg.getWindow();
						window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
						window.setContentView(R.layout.guess_dialog);
						final EditText ed_guess = (EditText) window.findViewById(R.id.ed_guess);
						Button share2wx = (Button) window.findViewById(R.id.share2wx);
						share2wx.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								final String price = ed_guess.getText().toString();

								// A blank or whitespace-only price is rejected before the dialog
								// closes.
								if (price.trim().length() == 0) {
									new ToastShow(getActivity()).toastShow("请填写您的竞猜价");
								} else {
									dlg.dismiss();
									new Thread() {
										@Override
										public void run() {
											// The price is encoded with Uri.encode because it is
											// user text placed in the query string.
											String strSendGuessPriceUrl = Constants.JP_URL + "Guess?act=guessprice" + "&issue_id=" + mData.get(position).issue_id
													+ "&gprice=" + Uri.encode(price) + "&uid=" + uid;
											String strSendGuessPriceResult = new HttpManager(strSendGuessPriceUrl, context).submitRequest(params);
											// bean is a shared field so message 56 can show its
											// resultMsg on the main thread.
											bean = new StringGetJson().parseJsonforRand(strSendGuessPriceResult);

											if (bean != null) {
												if (bean.resultFlag) {
													String strShareUrl = Constants.JP_URL + "Guess?act=sharemsg" + "&issue_id=" + mData.get(position).issue_id + "&uid="
															+ uid;
													String strShareResult = new HttpManager(strShareUrl, getActivity()).submitRequest(params);
													shareBean = new StringGetJson().parseJsonforTaskShare(strShareResult);
													// The row is marked as guessed before message 23
													// redraws, so its icon switches to the state-"1"
													// image.
													Products.get(position).setIsguess("1");
													myhandler.sendEmptyMessage(23);
												} else {
													myhandler.sendEmptyMessage(56);
												}
											}
										}
									}.start();
								}
							}
						});
					}
				});
			} else if (isguess.equals("1")) {// 1参与竞猜
				holder.isGuess.setVisibility(View.VISIBLE);
				holder.isGuess.setImageResource(R.drawable.guess_item_img);
				holder.isGuess.setClickable(true);
				holder.isGuess.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						getActivity().startActivity(new Intent(getActivity(), GuessList.class));

					}
				});
			} else if (isguess.equals("2")) {// 已结果 不显示
				holder.isGuess.setVisibility(View.GONE);
			} else if (isguess.equals("3")) {// 活动结束不显示
				holder.isGuess.setVisibility(View.GONE);
			}

			List<Himages> Himagess = mData.get(position).getHistoryimages();
			// With n history images, the last n of the five slots are filled and the rest are
			// cleared. Example: 3 images put items 0, 1 and 2 into slots 3, 4 and 5. The divider
			// is shown before the leftmost filled slot. More than five images match no branch and
			// leave the slots unchanged.
			if (Himagess.size() == 0) {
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

			} else if (Himagess.size() == 1) {
				holder.imageView1.setImageDrawable(null);
				holder.imageView2.setImageDrawable(null);
				holder.imageView3.setImageDrawable(null);
				holder.imageView4.setImageDrawable(null);
				// A single image goes to the rightmost slot.
				fb.display(holder.imageView5, Himagess.get(0).getHimages());
				
				holder.imageView5_line.setVisibility(View.VISIBLE);
				holder.imageView4_line.setVisibility(View.GONE);
				holder.imageView3_line.setVisibility(View.GONE);
				holder.imageView2_line.setVisibility(View.GONE);
				holder.imageView1_line.setVisibility(View.GONE);
			} else if (Himagess.size() == 2) {
				holder.imageView1.setImageDrawable(null);
				holder.imageView2.setImageDrawable(null);
				holder.imageView3.setImageDrawable(null);
				fb.display(holder.imageView5, Himagess.get(1).getHimages());
				fb.display(holder.imageView4, Himagess.get(0).getHimages());

				holder.imageView5_line.setVisibility(View.GONE);
				holder.imageView4_line.setVisibility(View.VISIBLE);
				holder.imageView3_line.setVisibility(View.GONE);
				holder.imageView2_line.setVisibility(View.GONE);
				holder.imageView1_line.setVisibility(View.GONE);
			} else if (Himagess.size() == 3) {
				holder.imageView1.setImageDrawable(null);
				holder.imageView2.setImageDrawable(null);
				fb.display(holder.imageView5, Himagess.get(2).getHimages());
				fb.display(holder.imageView4,Himagess.get(1).getHimages());
				fb.display(holder.imageView3, Himagess.get(0).getHimages());

				holder.imageView5_line.setVisibility(View.GONE);
				holder.imageView4_line.setVisibility(View.GONE);
				holder.imageView3_line.setVisibility(View.VISIBLE);
				holder.imageView2_line.setVisibility(View.GONE);
				holder.imageView1_line.setVisibility(View.GONE);
			} else if (Himagess.size() == 4) {
				holder.imageView1.setImageDrawable(null);
				fb.display(holder.imageView5, Himagess.get(3).getHimages());
				fb.display(holder.imageView4, Himagess.get(2).getHimages());
				fb.display(holder.imageView3, Himagess.get(1).getHimages());
				fb.display(holder.imageView2, Himagess.get(0).getHimages());

				holder.imageView5_line.setVisibility(View.GONE);
				holder.imageView4_line.setVisibility(View.GONE);
				holder.imageView3_line.setVisibility(View.GONE);
				holder.imageView2_line.setVisibility(View.VISIBLE);
				holder.imageView1_line.setVisibility(View.GONE);
			} else if (Himagess.size() == 5) {
				// Five images go through the animated loader, which slides them in only when the
				// newest image differs from the one recorded for this issue.
				holder.imageView5_line.setVisibility(View.GONE);
				holder.imageView4_line.setVisibility(View.GONE);
				holder.imageView3_line.setVisibility(View.GONE);
				holder.imageView2_line.setVisibility(View.GONE);
				holder.imageView1_line.setVisibility(View.VISIBLE);
				
				startLoadingHeadImageWithAnimation_version2(25, holder.imageview1_layout, holder.imageView1, holder.imageView2, holder.imageView3, holder.imageView4,
						holder.imageView5, Himagess.get(Himagess.size() - 1).getHimages(), Himagess, holder, mData.get(position).issue_id);
				// Recorded after the call, so the next bind compares the new newest image against
				// this one.
				cacheMapHimages.put(mData.get(position).issue_id, Himagess.get(Himagess.size() - 1).getHimages());
			}

			// The main image shows loadBitmap until its download completes.
			fb.display(holder.image, mData.get(position).image, loadBitmap);
			return convertView;
		}
		
		/**
		 * Caches a row's views on the row via setTag so recycled rows skip findViewById.
		 */
		public  class ViewHolder {
			public TextView buy_price;
			public TextView m_name;
			public TextView m_addone;
			public LinearLayout love_bar;
			public ImageView love_pic;
			public TextView love_num;
			public ImageView image;
			public ImageView mToolPic;
			public CustomDigitalClock mTime;
			public TextView m_time_title;
			public TextView product_name;
			public TextView m_old_price;
			public LinearLayout imageview1_layout;
			public ImageView imageView1;
			public ImageView imageView2;
			public ImageView imageView3;
			public ImageView imageView4;
			public ImageView imageView5;
			public ImageView imageView1_line;
			public ImageView imageView2_line;
			public ImageView imageView3_line;
			public ImageView imageView4_line;
			public ImageView imageView5_line;
			public ImageView isGuess;
			public ImageView isSuper;
		}

	}

	/**
	 * True only when the text parses as an int. Null, blanks and values past 2,147,483,647 give
	 * false, so offsets above that many milliseconds are treated as text.
	 */
	public static boolean isInteger(String value) {
		boolean flag = false;
		try {
			Integer.parseInt(value);
			flag = true;
		} catch (NumberFormatException ex) {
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
			// Example: an offset of 60,000 with now - curTime = 10,000 becomes 50,000. With
			// curTime = now, its end is now + 50,000, the same instant as before.
			if (!Products.get(k).issue_id.equals(refreshedId) && isInteger(Products.get(k).start_datetime)) {
				Products.get(k).setStart_datetime(String.valueOf(
						Long.parseLong(Products.get(k).start_datetime) - (now - curTime)));
			}
		}
		// The new base is set only after every other row's offset has been adjusted to it.
		curTime = now;
	}

	// refreshes the single item whose countdown ended in the polled keys
	private Runnable runnable2 = new Runnable() {

		// Refreshes the item in currentKey once, without re-posting. Data back means it is merged,
		// other countdowns are shifted and the list redraws; an empty answer means isfinished is
		// asked and message 4 decides removal, posting this again while the item is unfinished.
		@Override
		public void run() {
			if (!NetHelper.IsHaveInternet(context)) {
				shop_List.setVisibility(View.GONE);
				no_network.setVisibility(View.VISIBLE);
			} else {

				new Thread() {
					@Override
					public void run() {

						// Reads currentKey when the worker runs, so it refreshes whichever row's
						// countdown set it last.
						String strUrl1 = Constants.JP_URL + "Auction?act=refresh&keys=" + currentKey + "&uid=" + uid;
						String strResult1 = new HttpManager(strUrl1, context).submitRequest(params);
						LinkedList<ShopBean> curProducts = new StringGetJson().parseJsonforSomeShop(strResult1);
						Message msg = new Message();
						if (curProducts == null) {

						} else {
							if (curProducts.size() != 0) {

								// Only the first returned item is merged.
								int i = 0;
								if (i < curProducts.size()) {
									for (int j = 0; j < Products.size(); j++) {
										if (curProducts.get(i).issue_id.equals(Products.get(j).issue_id)) {
											msg.arg1 = j;
											Products.get(j).setStart_datetime(curProducts.get(i).getStart_datetime());
											Products.get(j).setBuy_price(curProducts.get(i).getBuy_price());
											Products.get(j).setGainer(curProducts.get(i).getGainer());
											Products.get(j).setIslike(curProducts.get(i).isIslike());
											Products.get(j).setHistoryimages(curProducts.get(i).getHistoryimages());
											Products.get(j).setIsassistant(curProducts.get(i).isIsassistant());
											Products.get(j).setIsguess(curProducts.get(i).getIsguess());
											// Copies the new start onto the adapter's row as well,
											// for the case where mData is a different list from
											// Products.
											mMyAdapter.mData.get(j).setStart_datetime(Products.get(j).start_datetime);
											break;
										}
									}
								}
								// The refreshed row now carries an offset from now, so the other
								// rows are shifted before curTime is reset.
								shiftCountdowns(curProducts.get(0).issue_id);
								msg.what = 3;
								myhandler.sendMessage(msg);
							} else {
								removeKey = currentKey;
								Message message = new Message();
								// currentPos comes from the last timeEnd that used runnable2;
								// message 4 looks rows up by removeKey.
								message.arg1 = Integer.parseInt(currentPos);
								String strUrl2 = Constants.JP_URL + "Auction?act=isfinished&id=" + currentKey;
								String strResult2 = new HttpManager(strUrl2, context).submitRequest(params);
								finishBean = new StringGetJson().parseJsonforRand(strResult2);
								message.what = 4;
								myhandler.sendMessage(message);
							}
						}
					}
				}.start();
			}
		}

	};
	// refreshes an item whose countdown ended outside the polled keys
	private Runnable runnable3 = new Runnable() {

		// Same flow as runnable2 for rows outside the polled keys, except that isguess is not
		// copied and a missing item goes to message 6, which removes it without animation.
		@Override
		public void run() {
			if (!NetHelper.IsHaveInternet(context)) {
				shop_List.setVisibility(View.GONE);
				no_network.setVisibility(View.VISIBLE);
			} else {

				new Thread() {
					@Override
					public void run() {

						String strUrl1 = Constants.JP_URL + "Auction?act=refresh&keys=" + currentKey + "&uid=" + uid;
						String strResult1 = new HttpManager(strUrl1, context).submitRequest(params);
						LinkedList<ShopBean> curProducts = new StringGetJson().parseJsonforSomeShop(strResult1);
						Message msg = new Message();
						if (curProducts == null) {

						} else {
							if (curProducts.size() != 0) {

								int i = 0;
								if (i < curProducts.size()) {
									for (int j = 0; j < Products.size(); j++) {
										if (curProducts.get(i).issue_id.equals(Products.get(j).issue_id)) {
											msg.arg1 = j;
											Products.get(j).setStart_datetime(curProducts.get(i).getStart_datetime());
											Products.get(j).setBuy_price(curProducts.get(i).getBuy_price());
											Products.get(j).setGainer(curProducts.get(i).getGainer());
											Products.get(j).setIslike(curProducts.get(i).isIslike());
											Products.get(j).setHistoryimages(curProducts.get(i).getHistoryimages());
											Products.get(j).setIsassistant(curProducts.get(i).isIsassistant());
											mMyAdapter.mData.get(j).setStart_datetime(Products.get(j).start_datetime);
											break;
										}
									}
								}
								// Shifts the other rows before curTime is reset, as in runnable2.
								shiftCountdowns(curProducts.get(0).issue_id);
								msg.what = 3;
								myhandler.sendMessage(msg);
							} else {
								removeKey = currentKey;
								Message message = new Message();
								message.arg1 = Integer.parseInt(currentPos);
								String strUrl2 = Constants.JP_URL + "Auction?act=isfinished&id=" + currentKey;
								String strResult2 = new HttpManager(strUrl2, context).submitRequest(params);
								finishBean = new StringGetJson().parseJsonforRand(strResult2);
								// Message 6 removes the row straight from Products when the server
								// reports it finished.
								message.what = 6;
								myhandler.sendMessage(message);
							}
						}
					}
				}.start();
			}
		}
	};
	/**
	 * Id of the row whose countdown ended most recently; runnable2 and runnable3 read it when they
	 * run.
	 */
	private String currentKey = "0";
	/**
	 * Stored as text and parsed into message arg1 by runnable2 and runnable3.
	 */
	private String currentPos = "0";
	private String removeKey;
	private TaskShareBean shareBean;
	private int hots;

	/**
	 * Finds this app's process by package name and reports whether its importance is
	 * IMPORTANCE_BACKGROUND; returns false when the process is not listed.
	 */
	public static boolean isBackground(Context context) {
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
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

	/**
	 * Returns an absolute end time in milliseconds. Long.parseLong throws on non-numeric text, so
	 * callers check isInteger first.
	 */
	private long getCurrentTime(String i) {
		return curTime + Long.parseLong(i);
	}

	/**
	 * Base time for all countdown offsets, set when a list loads and when poll results are merged.
	 */
	private long curTime ;

	/**
	 * Slides the head-image layout and four images 60 pixels right over 500 ms, with no action at
	 * the end.
	 */
	private void startLoadingHeadImageWithAnimation(int height, final LinearLayout imageview1_layout,
			final ImageView imageView1, final ImageView imageView2, final ImageView imageView3, final ImageView imageView4, final ImageView imageView5,
			final String imageUrl, final List<Himages> Himagess,final HotShopAdapter.ViewHolder viewHolder) {
		// One animation instance is started on all five views, so they move together.
		TranslateAnimation animation = new TranslateAnimation(0, 60, 0, 0);
		animation.setDuration(500);
		animation.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) {
			}
			@Override
			public void onAnimationRepeat(Animation arg0) {
			}
			@SuppressLint("NewApi")
			@Override
			public void onAnimationEnd(Animation arg0) {
			}
		});
		imageview1_layout.startAnimation(animation);
		imageView2.startAnimation(animation);
		imageView3.startAnimation(animation);
		imageView4.startAnimation(animation);
		imageView5.startAnimation(animation);
	}
	private List<Map<Integer, Boolean>> cacheHimages = new ArrayList<Map<Integer, Boolean>>();
	/**
	 * Maps issue_id to the newest history image URL seen at the last bind, which tells the
	 * animated loader whether a new image arrived.
	 */
	private Map<String, String> cacheMapHimages = new HashMap<String, String>();
	private List<Himages> cacheHimagess = new ArrayList<Himages>();
	// animates the head images only when the newest image of this issue changed
	private void startLoadingHeadImageWithAnimation_version2(int height, final LinearLayout imageview1_layout,
			final ImageView imageView1, final ImageView imageView2, final ImageView imageView3, final ImageView imageView4, final ImageView imageView5,
			final String imageUrl, final List<Himages> Himagess,final HotShopAdapter.ViewHolder viewHolder,final String issiue_id) {
		// Slides the row 60 pixels right over 500 ms, the same movement as the older loader.
		TranslateAnimation animation = new TranslateAnimation(0, 60, 0, 0);
		animation.setDuration(500);
		animation.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) {
			}
			@Override
			public void onAnimationRepeat(Animation arg0) {
			}
			@SuppressLint("NewApi")
			@Override
			public void onAnimationEnd(Animation arg0) {
				// Images are redrawn only when the slide ends, so the change appears after the old
				// images move.
				fb.display(imageView5, Himagess.get(4).getHimages());
				fb.display(imageView4, Himagess.get(3).getHimages());
				fb.display(imageView3, Himagess.get(2).getHimages());
				fb.display(imageView2, Himagess.get(1).getHimages());
				fb.display(imageView1, Himagess.get(0).getHimages());
			}
		});
		String str = cacheMapHimages.get(issiue_id);
		// On the first bind of an issue, or with an unchanged newest image, all five images are
		// drawn at once with no animation.
		if (str == null || str.equals(imageUrl)) {
			fb.display(imageView5, Himagess.get(4).getHimages());
			fb.display(imageView4, Himagess.get(3).getHimages());
			fb.display(imageView3, Himagess.get(2).getHimages());
			fb.display(imageView2, Himagess.get(1).getHimages());
			fb.display(imageView1, Himagess.get(0).getHimages());
			
		} else {
			// The newest image changed, so the row slides first and the listener above redraws all
			// five slots.
			imageview1_layout.startAnimation(animation);
			imageView2.startAnimation(animation);
			imageView3.startAnimation(animation);
			imageView4.startAnimation(animation);
			imageView5.startAnimation(animation);
		}
	}

	/**
	 * Row removal after the detail screen is handled in onResume through IsOverShopUtils, not
	 * here.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 1 carries the issue_id extra; data is read only in that case.
		if (resultCode == 1) {
			String issue_id = data.getStringExtra("issue_id");
		}
	}
}
