/*
 * Shows a paged list of past auctions fetched from the server and lets a signed-in user collect or
 * uncollect each one. readOneShopTask loads the first page into Products, and HotShopAdapter
 * renders it. When the user stops scrolling with the footer in view, scrollListener starts
 * scrollTask, which appends the next page. A tap on a row's love bar updates the count on screen
 * at once. A worker thread then looks up the product id and calls the collect service, and
 * myhandler applies the change to Products only if the server reports success. Products, the page
 * counter i and the two footer views are shared by all these paths.
 */
package com.dalrira.jingpai;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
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

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.dalrira.jingpai.bean.DetailShopBean;
import com.dalrira.jingpai.bean.ShopBean;
import com.dalrira.jingpai.core.Constants;
import com.dalrira.jingpai.core.HttpManager;
import com.dalrira.jingpai.json.StringGetJson;
import com.dalrira.jingpai.util.NetHelper;
import com.dalrira.jingpai.view.CustomDigitalClock;
import com.dalrira.jingpai.view.RoundProgressBar;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

import org.apache.http.NameValuePair;

public class HistoryActivity extends SherlockActivity implements View.OnClickListener {
	/**
	 * Request code for the detail screen; onActivityResult matches it to know the returned love
	 * count belongs to the row stored in myposition.
	 */
	private static final int REQUEST_OK = 0;
	private Activity context;
	private LayoutInflater inflater;
	/**
	 * Rows shown by the adapter. The first-page load replaces the whole list and scrollTask
	 * appends to it, while the handler and onActivityResult edit entries in place by index.
	 */
	private LinkedList<ShopBean> Products;
	/**
	 * Latest page parsed by scrollTask, kept in a field so onPostExecute can read what
	 * doInBackground produced.
	 */
	private LinkedList<ShopBean> scroll_result;
	private String strResult;

	public HotShopAdapter mMyAdapter;

	/**
	 * Footer shown while more pages may exist; it is swapped for doneView once a page comes back
	 * empty.
	 */
	private View loadMoreView;
	private View doneView;
	private FinalBitmap fb;
	/**
	 * Empty parameter list passed to every request; all query values travel in the URL instead.
	 */
	private List<NameValuePair> params;
	private String strUrl = "";
	private TextView textView;

	// 未连接网络
	private RelativeLayout no_network;
	private Button refresh_btn;
	// 是否添加成功
	private boolean IsAddCollection;
	private boolean IsDellCollection;

	/**
	 * Created on the UI thread, so these updates run there. arg1 is the row's index in Products,
	 * and arg2 is 1 when the server confirmed the change.
	 */
	private Handler myhandler = new Handler() {

		// 分发消息
		@Override
		public void handleMessage(Message msg) {
			// 接收生产者线程发送过来的信息
			switch (msg.what) {
			case 1:
				if (msg.arg2 == 1) {
					int lovsnum = msg.arg1;
					Products.get(lovsnum).setLove_num(
							(Integer.parseInt(Products.get(lovsnum).love_num) + 1)
									+ "");
					Products.get(lovsnum).setIslike(true);
					mMyAdapter.notifyDataSetChanged();

				}
				break;
			case 2:
				if (msg.arg2 == 1) {
					int lovsnum = msg.arg1;
					Products.get(lovsnum).setIslike(false);
					Products.get(lovsnum).setLove_num(
							(Integer.parseInt(Products.get(lovsnum).love_num) - 1)
									+ "");
					mMyAdapter.notifyDataSetChanged();
				}
				break;
			default:
				break;
			}
		}

	};

	// 记录此刻点击的item的位置
	private int myposition;
	private boolean isok;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = HistoryActivity.this;
		// 开启Activity的ActionBar的导航返回能力
		this.getSupportActionBar().setTitle("历史竞拍");
		this.getSupportActionBar().setDisplayHomeAsUpEnabled(
				true);
		this.getSupportActionBar().setLogo(
				R.drawable.white_logo_fuck);
		setContentView(R.layout.history_shop_activity);
		fb = FinalBitmap.create(context);
		params = new ArrayList<NameValuePair>();

		use_info_pre = context
				.getSharedPreferences("user_msg", Context.MODE_PRIVATE);
		uid = use_info_pre.getString("uid", "");

		shop_List = (ListView) findViewById(R.id.m_shop_list);
		loadLayout = (RelativeLayout) findViewById(R.id.m_loading);
		list_footer_tv = (TextView) findViewById(R.id.list_footer_tv);
		myprogress = (ProgressBar) findViewById(R.id.myprogress);
		bar = (RoundProgressBar) findViewById(R.id.roundProgressBar2);
		nodataimage = (ImageView) findViewById(R.id.nodataimage);
		textView = (TextView) findViewById(R.id.textmark);
		no_network = (RelativeLayout) findViewById(R.id.no_network);
		refresh_btn = (Button) findViewById(R.id.refresh_btn);
		refresh_btn.setOnClickListener(this);
		// PageNum is a placeholder replaced with the page number before each request, and limit=5
		// sets the page size that the four-item check in readOneShopTask relies on.
		strUrl = Constants.JP_URL + "History?act=list&pn=PageNum&limit=5";
		// Without a connection no task is started, and the refresh button is the way to retry.
		if (!NetHelper.IsHaveInternet(context)) {
			shop_List.setVisibility(View.GONE);
			loadLayout.setVisibility(View.GONE);
			no_network.setVisibility(View.VISIBLE);
		} else {
			bar.startFirstProgress();
			// Page counter starts at 1 so the first scroll load asks for page 2.
			i=1;
			new readOneShopTask().execute((Object[]) null);
		}

	}

	/**
	 * Page number last requested; only scrollTask advances it.
	 */
	private int i = 1;
	/**
	 * Adapter position of the last visible row, footer included, updated on every scroll callback.
	 */
	int lastItem = 0;
	private SharedPreferences use_info_pre;
	public ListView shop_List;
	private String uid;
	private ProgressBar myprogress;
	private RelativeLayout loadLayout;
	private RoundProgressBar bar;
	private ImageView nodataimage;
	private TextView list_footer_tv;

	/**
	 * Binds one ShopBean per row. getItem returns the position itself, so callers index Products
	 * directly.
	 */
	public class HotShopAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return Products.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View view = convertView;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final ViewHolder holder;
			// Child views are looked up only for a freshly inflated row; recycled rows reuse the
			// holder stored in the tag.
			if (convertView == null) {
				view = inflater.inflate(R.layout.list_shop_view, parent, false);
				holder = new ViewHolder();
				holder.image = (ImageView) view.findViewById(R.id.m_pic);
				holder.mToolPic = (ImageView) view.findViewById(R.id.h_pic);
				holder.product_name = (TextView) view.findViewById(R.id.m_title);
				holder.m_time = (TextView) view.findViewById(R.id.time_pic);
				holder.mTime = (CustomDigitalClock) view.findViewById(R.id.m_time);
				holder.m_addone = (TextView) view.findViewById(R.id.addone);
				holder.m_time_title = (TextView) view.findViewById(R.id.m_time_title);
				holder.buy_price = (TextView) view.findViewById(R.id.m_money);
				holder.love_bar = (LinearLayout) view.findViewById(R.id.love_bar);
				holder.love_num = (TextView) view.findViewById(R.id.love_num);
				holder.love_pic = (ImageView) view.findViewById(R.id.love_pic);
				holder.m_old_price = (TextView) view.findViewById(R.id.m_old_price);
				holder.m_name = (TextView) view.findViewById(R.id.m_name);
				holder.now_price = (TextView) view.findViewById(R.id.now_price);
				holder.final_price = (TextView) view.findViewById(R.id.final_price);
				holder.m_addone = (TextView) view.findViewById(R.id.addone);
				holder.imageView1 = (ImageView) view.findViewById(R.id.imageView1);
				holder.imageView2 = (ImageView) view.findViewById(R.id.imageView2);
				holder.imageView3 = (ImageView) view.findViewById(R.id.imageView3);
				holder.imageView4 = (ImageView) view.findViewById(R.id.imageView4);
				holder.imageView5 = (ImageView) view.findViewById(R.id.imageView5);
				holder.imageview1_layout = (LinearLayout) view
						.findViewById(R.id.imageview1_layout);
				holder.mark_price = (TextView) view.findViewById(R.id.mark_price);
				holder.sc_now_price = (TextView) view
						.findViewById(R.id.sc_now_price);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			// Every visibility is reset on each bind because a recycled row may carry state from
			// another position.
			holder.mark_price.setVisibility(view.VISIBLE);
			holder.sc_now_price.setVisibility(view.VISIBLE);
			holder.imageView1.setVisibility(View.GONE);
			holder.imageView2.setVisibility(View.GONE);
			holder.imageView3.setVisibility(View.GONE);
			holder.imageView4.setVisibility(View.GONE);
			holder.imageView5.setVisibility(View.GONE);
			holder.imageview1_layout.setVisibility(View.GONE);
			holder.m_addone.setVisibility(View.GONE);

			holder.m_time.setText("结束时间:");
			holder.now_price.setText("最后价格:");
			holder.final_price.setText("最后出价:");
			holder.m_name.setText(Products.get(position).gainer);
			holder.mark_price.setText("￥" + Products.get(position).market_price);
			holder.m_old_price.setText("￥"
					+ Products.get(position).market_price);
			// Strike-through marks the market price as the crossed-out original price.
			holder.m_old_price.getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG);
			holder.product_name.setText(Products.get(position).product_name);

			// Final copy so the click and animation callbacks below can reach this row's views.
			final ViewHolder holder1 = holder;
			holder.love_bar.setOnClickListener(new View.OnClickListener() {
				private String num;

				@Override
				public void onClick(View arg0) {
					// The isok flag is read from preferences at click time, so a change made
					// elsewhere takes effect without a rebind. When it is false, the user is sent
					// to LoginActivity instead.
					isok = use_info_pre.getBoolean("isok", false);
					if (isok) {
						num = "";
						// The displayed count changes at once, before the server answers. Products
						// itself changes only in myhandler after a confirmed add or delete, and
						// the next rebind shows the model's value.
						if (!Products.get(position).islike) {
							int hots = Integer
									.parseInt(Products.get(position).love_num) + 1;

							// Counts are zero-padded to three digits: 7 becomes 007, 42 becomes
							// 042, and 123 stays 123.
							if (hots < 10) {
								num = "00" + hots;
							} else if (hots >= 10 && hots < 100) {
								num = "0" + hots;
							} else {
								num = hots + "";
							}
							holder1.love_num.setText(num);
							Animation mAnim = AnimationUtils.loadAnimation(
									HistoryActivity.this,
									R.anim.alpha_translate_addone);

							holder1.m_addone.startAnimation(mAnim);
							mAnim.setAnimationListener(new Animation.AnimationListener() {

								@Override
								public void onAnimationStart(Animation arg0) {
									holder1.m_addone.setVisibility(View.VISIBLE);
								}

								@Override
								public void onAnimationRepeat(Animation arg0) {
								}

								@Override
								public void onAnimationEnd(Animation arg0) {
									holder1.m_addone.setVisibility(View.GONE);
								}
							});

							// The network work runs off the UI thread. The detail call supplies
							// product_id, which the collect call needs because the row only
							// carries issue_id. The outcome goes back through myhandler with what
							// 1 and the row position.
							new Thread(new Runnable() {
								@Override
								public void run() {
									String mystrUrl = Constants.JP_URL
											+ "History?act=detail&issueId="
											+ Products.get(position).issue_id
											+ "&uid=" + uid;
									HttpManager mymanager1 = new HttpManager(
											mystrUrl, context);
									String strResult1 = mymanager1
											.submitRequest(params);
									DetailShopBean product = new StringGetJson()
											.parseJsonforDetailHistoryShop(strResult1);
									String strUrl = Constants.JP_URL
											+ "Collect?act=add&uid=" + uid
											+ "&product_id="
											+ product.product_id;
									// 发送请求与执行请求
									HttpManager mymanager2 = new HttpManager(
											strUrl, context);
									String strResult = mymanager2
											.submitRequest(params);
									// 解析json数据
									boolean added = new StringGetJson()
											.parseJsonforIsOK(strResult);
									IsAddCollection = added;
									Message message = new Message();
									message.arg2 = added ? 1 : 0;
									message.arg1 = position;
									message.what = 1;
									myhandler.sendMessage(message);

								}
							}).start();

						} else {
							// Mirrors the add branch: the count drops by one on screen, no +1
							// animation plays, and a delete request is sent with what 2.
							int hots = Integer
									.parseInt(Products.get(position).love_num) - 1;

							if (hots < 10) {
								num = "00" + hots;
							} else if (hots >= 10 && hots < 100) {
								num = "0" + hots;
							} else {
								num = hots + "";
							}
							holder1.love_num.setText(num);

							new Thread(new Runnable() {
								@Override
								public void run() {
									String mystrUrl = Constants.JP_URL
											+ "History?act=detail&issueId="
											+ Products.get(position).issue_id
											+ "&uid=" + uid;
									HttpManager mymanager1 = new HttpManager(
											mystrUrl, context);
									String strResult1 = mymanager1
											.submitRequest(params);
									DetailShopBean product = new StringGetJson()
											.parseJsonforDetailHistoryShop(strResult1);
									String strUrl = Constants.JP_URL
											+ "Collect?act=delete&uid=" + uid
											+ "&product_id="
											+ product.product_id;
									// 发送请求与执行请求
									HttpManager mymanager2 = new HttpManager(
											strUrl, context);
									String strResult = mymanager2
											.submitRequest(params);
									// 解析json数据
									boolean deleted = new StringGetJson()
											.parseJsonforIsOK(strResult);
									IsDellCollection = deleted;
									Message message = new Message();
									message.arg2 = deleted ? 1 : 0;
									message.arg1 = position;
									message.what = 2;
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

			// A long press opens LikeShopActivity and returns true, so the click listener does not
			// also fire.
			holder.love_bar.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View arg0) {
					// 在这里跳转界面
					Intent suggestIntent = new Intent(context,
							LikeShopActivity.class);
					startActivity(suggestIntent);
					return true;
				}
			});
			// love_num is a numeric string, padded the same way as in the click handler.
			int love_num = Integer.parseInt(Products.get(position).love_num);
			String num;
			if (love_num < 10) {
				num = "00" + love_num;
			} else if (love_num >= 10 && love_num < 100) {
				num = "0" + love_num;
			} else {
				num = love_num + "";
			}
			holder.love_num.setText(num);
			// The heart icon follows islike from the model, which myhandler flips after a
			// successful request.
			if (Products.get(position).islike) {
				Log.i("islike", "true");
				holder.love_pic
						.setBackgroundResource(R.drawable.likeicon);
			} else {
				Log.i("islike", "false");
				holder.love_pic
						.setBackgroundResource(R.drawable.likeicon_n);
			}
			holder.buy_price.setText("￥" + Products.get(position).buy_price);
			// History rows show a fixed date in m_time_title instead of the countdown clock.
			holder.mTime.setVisibility(View.GONE);
			holder.m_time_title.setVisibility(View.VISIBLE);
			holder.m_time_title.setText(Products.get(position).start_datetime);

			// FinalBitmap loads the image URL into the row's ImageView.
			fb.display(holder.image, Products.get(position).image);
			return view;
		}

		public class ViewHolder {
			public ImageView image;
			public ImageView mToolPic;
			public TextView product_name; // 产品名称
			public TextView m_time; // 结束时间
			public CustomDigitalClock mTime; // 计时器
			public TextView m_addone;// 加一动画
			public TextView m_time_title;
			public TextView buy_price; // 客户购买价格
			public LinearLayout love_bar; // 点赞数
			public TextView love_num;
			public ImageView love_pic;
			public TextView m_old_price;
			public TextView m_name;
			public TextView now_price;
			public TextView final_price;
			public ImageView imageView1;
			public ImageView imageView2;
			public ImageView imageView3;
			public ImageView imageView4;
			public ImageView imageView5;
			public LinearLayout imageview1_layout;
			public TextView mark_price;
			public TextView sc_now_price;
		}

	}

	/**
	 * Loads page one and builds the list; the refresh button also runs it again.
	 */
	public class readOneShopTask extends AsyncTask<Object, Void, Void> {
		private String strResult;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Object... arg0) {
			// The page is pinned to 1 here, independent of the activity's counter.
			int i = 1;
			String mystrUrl = strUrl.replace("PageNum", "" + i);
			HttpManager mymanager = new HttpManager(mystrUrl, context);
			strResult = mymanager.submitRequest(params);
			// Assigns the shared list from the background thread; onPostExecute reads it after the
			// task completes.
			Products = new StringGetJson().parseJsonforHistoryShop(strResult);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (Products != null && Products.size() != 0) {
				loadMoreView = getLayoutInflater().inflate(R.layout.footer, null);
				doneView = getLayoutInflater().inflate(R.layout.done_footer, null);
				mMyAdapter = new HotShopAdapter();
				// With limit=5, a first page of four items or fewer means there are no further
				// pages, so the done footer is attached and no scroll listener is set. A full page
				// of five gets the load-more footer and paging.
				if (Products.size() <= 4) {
					shop_List.setAdapter(null);
					shop_List.addFooterView(doneView, null, false);
					shop_List.setAdapter(mMyAdapter);
					shop_List.setOnScrollListener(null);
				} else {
					shop_List.addFooterView(loadMoreView, null, false);
					shop_List.setAdapter(mMyAdapter);
					shop_List.setOnScrollListener(new scrollListener());
				}
				shop_List
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(final AdapterView<?> arg0,
									final View arg1, int arg2, long arg3) {
								Intent dealShop = new Intent(context,
										DetailForHistoryShopActivity.class);
								// arg2 indexes Products directly because the list has no header
								// views and the footer sits after the last row.
								dealShop.putExtra("issue_id",
										Products.get(arg2).issue_id);
								// Remembered so onActivityResult knows which row to update.
								myposition = arg2;
								startActivityForResult(dealShop, REQUEST_OK);
							}
						});
				bar.startFinalProgress(loadLayout);// 停止动画
			} else {
				// With no rows, a null list is treated as a network problem when there is no
				// connection and as no data otherwise. An empty list always shows the no-data
				// message.
				loadLayout.setVisibility(View.VISIBLE);
				myprogress.setVisibility(View.GONE);
				if (Products == null) {
					if (NetHelper.IsHaveInternet(context)) {
						list_footer_tv.setText("亲，暂时没有数据哦");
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

	private class scrollListener implements AbsListView.OnScrollListener {

		@Override
		public void onScroll(AbsListView listView, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// An empty adapter ends paging: the load-more footer becomes the done footer and the
			// listener is removed.
			if ((mMyAdapter.getCount()) == 0) {
				shop_List.removeFooterView(loadMoreView);
				shop_List.addFooterView(doneView, null, false);
				shop_List.setOnScrollListener(null);
			}
			// Because the footer is counted among visible items, lastItem equals getCount()
			// exactly when the footer is on screen. Example: with 5 rows, first visible 2 and 4
			// visible gives 2+4-1 = 5, the footer's position.
			lastItem = firstVisibleItem + visibleItemCount - 1;
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// A page is requested only when the footer is visible and scrolling has stopped, so
			// each idle state with the footer shown starts one load.
			if (lastItem == mMyAdapter.getCount()
					&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				new scrollTask().execute((Object[]) null);
			}
		}
	}

	public class scrollTask extends AsyncTask<Object, Void, Void> {

		@Override
		protected Void doInBackground(Object... arg0) {
			// Advances the shared page counter before building the URL, so successive loads ask
			// for pages 2, 3 and so on.
			i++;
			String strl = strUrl.replace("PageNum", "" + i);

			HttpManager mymanager = new HttpManager(strl, context);
			strResult = mymanager.submitRequest(params);

			scroll_result = new StringGetJson()
					.parseJsonforHistoryShop(strResult);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// An empty or failed page ends paging by swapping the footers and dropping the scroll
			// listener.
			if (scroll_result == null || scroll_result.isEmpty()) {
				shop_List.removeFooterView(loadMoreView);
				shop_List.addFooterView(doneView, null, false);
				shop_List.setOnScrollListener(null);
			}
			// New rows are appended in order after the existing ones, so positions already stored
			// in myposition or in pending messages keep pointing at the same rows.
			if (scroll_result != null && !scroll_result.isEmpty()) {
				Iterator<ShopBean> localIterator = scroll_result.iterator();
				while (localIterator.hasNext()) {
					ShopBean myProduct = localIterator.next();
					Products.add(myProduct);
				}
			}
			mMyAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The action bar's up button closes the screen with a slide animation.
		case android.R.id.home:
			this.finish();
			overridePendingTransition(R.anim.slide_up_in,
					R.anim.slide_down_out);
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		// Retries the first-page load when a connection is now available; otherwise it keeps the
		// no-network panel and shows a toast.
		case R.id.refresh_btn:
			if (!NetHelper.IsHaveInternet(context)) {
				shop_List.setVisibility(View.GONE);
				no_network.setVisibility(View.VISIBLE);
				Toast.makeText(context, "亲，您的网络未连接，请检查是否打开",
						Toast.LENGTH_SHORT).show();
			} else {
				shop_List.setVisibility(View.VISIBLE);
				no_network.setVisibility(View.GONE);
				new readOneShopTask().execute((Object[]) null);
			}
			break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_OK: {
			// The detail screen returns love_num as a string, which replaces the stored count for
			// the row in myposition. The guard skips the update when no rows are loaded.
			if (resultCode == 0) {
				Bundle extras = data.getExtras();
				if (extras != null) {
					if (Products!=null&&Products.size()!=0) {
						String love_num = extras.getString("love_num");
						Products.get(myposition).setLove_num(love_num);
						mMyAdapter.notifyDataSetChanged();
					}
				}
			}
			break;
		}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
