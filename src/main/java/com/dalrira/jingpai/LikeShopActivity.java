/*
 * Shows the user's liked products in a grid, fetched from the Collect endpoint of the server whose
 * base URL is kept in default preferences. onCreate builds a page URL with a PageNum placeholder
 * and starts readLikeShopTask for page 1. Later resumes rerun that fetch through updateShopTask,
 * and scrollTask appends further pages while scrolling. All three tasks write the shared Products
 * list, which the adapter reads. Taps and dislike confirmations run network calls on plain threads
 * and report back through myhandler, where the list is changed and detail screens are started.
 */
package com.dalrira.jingpai;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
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
import com.dalrira.jingpai.bean.DetailShopBean;
import com.dalrira.jingpai.bean.LikeShopBean;
import com.dalrira.jingpai.core.Constants;
import com.dalrira.jingpai.core.HttpManager;
import com.dalrira.jingpai.json.StringGetJson;
import com.dalrira.jingpai.util.NetHelper;
import com.dalrira.jingpai.view.RoundProgressBar;
import com.dalrira.jingpai.view.ToastShow;
import com.tencent.android.tpush.XGPushManager;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

import org.apache.http.NameValuePair;

public class LikeShopActivity extends SherlockActivity {

	private ShopLikeAdapter mMyAdapter;
	private GridView likeListView;
	/**
	 * Replaced as a whole by the background step of each load task and appended to by scrollTask;
	 * the adapter is handed this same list, so a removal in myhandler shows after
	 * notifyDataSetChanged.
	 */
	private LinkedList<LikeShopBean> Products = null;

	private FinalBitmap fb;
	/**
	 * uid is read once in onCreate, is empty when "user_msg" has no entry, and goes into every
	 * request URL; collectid is set on the main thread just before GET_SEND_ID is handled.
	 */
	private String uid, collectid;
	private SharedPreferences pre;

	/**
	 * Request template built in onCreate; each task swaps PageNum for a page index, so page 2
	 * gives "...&pn=2&limit=500".
	 */
	private String strUrl = "";

	private String strResult;
	private List<NameValuePair> params;
	/**
	 * Detail of the most recently tapped item; when it is null, GET_SEND_ID opens the history
	 * detail screen with collectid instead.
	 */
	private DetailShopBean product;

	/**
	 * Message codes handled by myhandler; DEL_ITEM is sent by the delete thread in ShowDialog.
	 */
	private static final int DEL_ITEM = 0;//不喜欢商品
	private static final int GET_SEND_ID = 2;
	private static final int LIKE_DEL_ITEM = 3;

	/**
	 * Written by the delete thread before it sends DEL_ITEM, then read by the handler to choose
	 * between removing the row and showing a failure toast.
	 */
	private boolean is_del_ok = false;

	/**
	 * myposition is the index the handler removes on a successful delete; both click paths set it
	 * together with del_position before opening the dialog.
	 */
	int myposition = 0;
	int del_position = 0;
	/**
	 * Overwritten by getView for each row it binds and only copied into that row's tag.
	 */
	int mposition = 0;
	/**
	 * Counts the first onResume so the load already started in onCreate is not repeated; every
	 * later resume refreshes through updateShopTask.
	 */
	int count = 0;

	private RelativeLayout loadLayout;
	private TextView no_history;
	private RoundProgressBar bar;
	private ImageView nodataimage;
	private TextView textView;

	private SharedPreferences.Editor editor;


	/**
	 * Index of the last visible grid cell, updated in onScroll and compared in
	 * onScrollStateChanged.
	 */
	int lastItem = 0;

	private View loadMoreView, doneView;
	private TextView list_footer_tv;
	/**
	 * Used both as the preferences file name and as the key of the notification switch inside it.
	 */
	public static final String FILTER = "like_filter";
	private ProgressBar myprogress;

	private ToastShow toast;
	/**
	 * The action bar home arrow closes this screen; other items go to the superclass.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;			
		}
		return super.onOptionsItemSelected(item);
	}
	
	public void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setLogo(R.drawable.white_logo_fuck);
		setContentView(R.layout.m_likeshop_activity);
		
		// Falls back to the built-in address when no base URL was stored; every request in this
		// class is built on this static value.
		Constants.JP_URL = PreferenceManager.getDefaultSharedPreferences(this).getString(Constants.Base_URL,"http://shop.example:9080/");		
		fb = FinalBitmap.create(this);

		params = new ArrayList<NameValuePair>();
		toast = new ToastShow(this);
		
		// pre is used twice: first to read uid from "user_msg", then reassigned to the FILTER file
		// that the switch and editor work on.
		pre = getSharedPreferences("user_msg", MODE_PRIVATE);
		uid = pre.getString("uid", "");
		
		pre = getSharedPreferences(FILTER, MODE_PRIVATE);
		editor = pre.edit();
		loadLayout = (RelativeLayout) findViewById(R.id.m_loading);
		list_footer_tv=(TextView)findViewById(R.id.list_footer_tv);
	    myprogress=(ProgressBar)findViewById(R.id.myprogress);
		
		
		// PageNum is replaced with the page index before each request
		strUrl = Constants.JP_URL+"Collect?act=list&uid="+uid+"&pn=PageNum&limit=500";
		no_history = (TextView) findViewById(R.id.no_history);
		likeListView = (GridView) findViewById(R.id.history);
		bar = (RoundProgressBar) findViewById(R.id.roundProgressBar2);
		nodataimage = (ImageView) findViewById(R.id.nodataimage);
		textView = (TextView) findViewById(R.id.textmark);
		
		
		LayoutInflater inflater = LayoutInflater.from(this);
		View customnav = inflater.inflate(R.layout.notify_title_layout, null);
		CheckBox switchBtn = (CheckBox)customnav.findViewById(R.id.switchBtn);

		getSupportActionBar().setCustomView(customnav, new ActionBar.LayoutParams(Gravity.RIGHT));
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		
		// Switch starts checked when nothing is stored; each change is committed at once and
		// confirmed with a toast.
		switchBtn.setChecked(pre.getBoolean(FILTER, true));
		switchBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				editor.putBoolean(FILTER, isChecked);
				editor.commit();
				if(isChecked){
					toast.toastShow("打开喜欢通知");
				}else{
					toast.toastShow("关闭喜欢通知");
				}
			}
			
		});
		// The round progress runs until onPostExecute calls one of the startFinal methods.
		bar.startFirstProgress();
		new readLikeShopTask().execute(new Object[] { null });
	
	}
	
	protected void onResume()
	{
		super.onResume();
		 XGPushManager.onActivityStarted(this);
		// First resume follows onCreate's load, so only the counter moves; every later resume
		// refetches page 1.
		if(count == 0)
		{
			count ++;
		}
		else
		{
		   new updateShopTask().execute(new Object[] { null });
		}
		StatService.onResume(this);
	}

	/**
	 * First load: fetches page 1, then either shows the no-data state or builds the adapter and
	 * the click handlers.
	 */
	public class readLikeShopTask extends AsyncTask<Object, Void, Void> {

		private String strResult;
		
		@Override
		protected void onPreExecute() {

			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Object... arg0) {

			// This local page number is always 1 and is separate from the field i used by
			// scrollTask.
			int i=1;
			String mystrUrl = strUrl.replace("PageNum", "" + i);
			HttpManager httpManager = new HttpManager(mystrUrl,
					LikeShopActivity.this);
			strResult = httpManager.submitRequest(params);
			// Products is assigned on the background thread and read in onPostExecute on the main
			// thread.
			Products = new StringGetJson().parseJsonforLikeShop(strResult);

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			// Null and empty are told apart: null with a connection shows the no-data text, null
			// without one shows the weak-network text, and an empty list shows the no-data text.
			if (Products == null || Products.size() == 0) {
				loadLayout.setVisibility(View.VISIBLE);
				myprogress.setVisibility(View.GONE);
				if (Products == null) {
					if (NetHelper.IsHaveInternet(LikeShopActivity.this)) {
						list_footer_tv
								.setText("亲，暂时没有数据哦");
						list_footer_tv.setTextColor(0xff9b9b9b);
						bar.startFinalWithNoDataProgress(loadLayout,
								nodataimage, textView, "亲，暂时没有数据哦");
					} else {
						bar.startFinalWithNoDataProgress(loadLayout,
								nodataimage, textView, "亲，当前网络不给力");
						list_footer_tv.setText("亲，当前网络不给力");
					}
				} else {
						bar.startFinalWithNoDataProgress(loadLayout, nodataimage, textView,"亲，暂时没有数据哦");
						list_footer_tv.setText("亲，暂时没有数据哦");
						list_footer_tv.setTextColor(0xff9b9b9b);
				}
			} else {
			
				bar.startFinalProgress(loadLayout);
				loadMoreView = getLayoutInflater().inflate(R.layout.footer, null);
				doneView = getLayoutInflater().inflate(
						R.layout.done_footer, null);
				mMyAdapter = new ShopLikeAdapter(LikeShopActivity.this, Products);
				// With four items or fewer, no scroll listener is set, so no further pages are
				// ever requested.
				if (Products.size() <= 4) 
				{
			
					likeListView.setAdapter(null);
					likeListView.setAdapter(mMyAdapter);
					likeListView.setOnScrollListener(null);
				} 
				else
				{
	
					likeListView.setAdapter(mMyAdapter);
					likeListView.setOnScrollListener(new scrollListener());
				}
				// A tap fetches the item's detail off the main thread and then opens a detail
				// screen through GET_SEND_ID.
				likeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						final int position = arg2;
						// GET_SEND_ID falls back to collectid when the detail is not of type "1".
						final String tapCollectid = Products.get(position).collectid;
						new Thread(new Runnable() {

							@Override
							public void run() {
								String	url = Constants.JP_URL + "Collect?act=detail&uid="+ uid+ "&keys="
										+ tapCollectid;
								HttpManager httpManager = new HttpManager(url,LikeShopActivity.this);
								String delstrResult = httpManager.submitRequest(params);
								// Kept per tap; product and collectid are set on the UI thread
								// right before this tap's message is handled.
								final DetailShopBean tapProduct = new StringGetJson().parseJsonforDetailLikeShop(delstrResult);

								// dispatchMessage calls handleMessage directly inside this posted
								// runnable, so the fields set just above cannot be replaced by
								// another tap before they are used.
								myhandler.post(new Runnable() {
									public void run() {
										product = tapProduct;
										collectid = tapCollectid;
										myhandler.dispatchMessage(Message.obtain(myhandler, GET_SEND_ID));
									}
								});
							}
						}).start();
					}
				});
				likeListView
						.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

							@Override
							public boolean onItemLongClick(AdapterView<?> arg0,
									View arg1, int arg2, long arg3) {

								// A long press opens the same dislike dialog as the heart icon in
								// each cell.
								myposition = arg2;
								del_position = arg2;
								ShowDialog(del_position);
								return true;

							}
						});
				
			}

		}

	}

	/**
	 * Requests the next page when scrolling stops with the last cell visible.
	 */
	private class scrollListener implements AbsListView.OnScrollListener {

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// An empty adapter removes this listener, so an empty grid never pages.
			if (mMyAdapter.getCount() == 0) {
					likeListView.setOnScrollListener(null);
			}
			// With firstVisibleItem 6 and visibleItemCount 4, lastItem becomes 9.
			lastItem = firstVisibleItem + visibleItemCount - 1;
		}

		@Override
		public void onScrollStateChanged(AbsListView arg0, int scrollState) {
			// With 10 items, lastItem 9 and an idle scroll state, a scrollTask starts for the next
			// page.
			if ((lastItem == mMyAdapter.getCount() - 1)
					&& (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)) {
					new scrollTask().execute(new Object[] { null });
			}
		}

	}

	private LinkedList<LikeShopBean> scroll_result;
	/**
	 * Next page counter; it starts at 1 and is increased before each request, so the first
	 * scrollTask asks for page 2.
	 */
	private int i=1;

	public class scrollTask extends AsyncTask<Object, Void, Void> {

		@Override
		protected Void doInBackground(Object... arg0) {
			
			i=i+1;
			
			// The shared strResult field receives the raw page response.
			String strl = strUrl.replace("PageNum", "" + i);
			HttpManager httpManager = new HttpManager(strl,
					LikeShopActivity.this);
			strResult = httpManager.submitRequest(params);
			scroll_result = new StringGetJson()
					.parseJsonforLikeShop(strResult);

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// A null or empty page removes the scroll listener, ending paging; otherwise its items
			// are appended to Products.
			if (scroll_result == null || scroll_result.isEmpty()) {
				likeListView.setOnScrollListener(null);
			} else {
				for (LikeShopBean myProduct : scroll_result) {
					Products.add(myProduct);
				}
			}
			// Runs in both branches, so the grid is redrawn even when no rows were added.
			mMyAdapter.notifyDataSetChanged();
		}

	}

	private Handler myhandler = new Handler() {

		// Runs on the main thread; the worker threads set fields, or hand a tap's detail over just
		// before its message, and all list and view changes happen here.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// DEL_ITEM and LIKE_DEL_ITEM do the same work: on success they drop the row at
			// myposition and switch to the no_history text once the list is empty.
			switch (msg.what) {
			case DEL_ITEM:
				if (is_del_ok) {
					Toast.makeText(LikeShopActivity.this, "取消喜欢成功", Toast.LENGTH_SHORT).show();
					Products.remove(myposition);

					mMyAdapter.notifyDataSetChanged();
					if (Products.size() == 0) {

						no_history.setVisibility(View.VISIBLE);
						likeListView.setVisibility(View.GONE);

					}

				} else {
					Toast.makeText(LikeShopActivity.this, "取消喜欢失败", Toast.LENGTH_SHORT).show();
				}
				break;

			case GET_SEND_ID:

				Intent intent = null;
				// Only a detail whose datatype is "1" opens DetailForShopActivity with its
				// issue_id; every other case passes collectid to DetailForHistoryShopActivity.
				if (product != null && product.datatype.equals("1")) {
					intent = new Intent(LikeShopActivity.this,
							DetailForShopActivity.class);
					intent.putExtra("issue_id", product.issue_id);

				} else {
					intent = new Intent(LikeShopActivity.this,
							DetailForHistoryShopActivity.class);
					intent.putExtra("issue_id", collectid);
				}
				// Both detail screens get the fromlike flag.
				intent.putExtra("fromlike", true);
				startActivity(intent);

				break;
			case LIKE_DEL_ITEM:
				if (is_del_ok) {
					Toast.makeText(LikeShopActivity.this, "取消喜欢成功", Toast.LENGTH_SHORT).show();
					Products.remove(myposition);
					mMyAdapter.notifyDataSetChanged();
					if (Products.size() == 0) {
						no_history.setVisibility(View.VISIBLE);
						likeListView.setVisibility(View.GONE);
						
					}

				} else {
					Toast.makeText(LikeShopActivity.this, "取消喜欢失败", Toast.LENGTH_SHORT).show();
				}
				break;

			}
		}
	};

	/**
	 * Binds each LikeShopBean to a cell with image, name, price and a heart area that opens the
	 * dislike dialog.
	 */
	class ShopLikeAdapter extends BaseAdapter {

		private List<LikeShopBean> newsList;
		private LayoutInflater inflater;
		/**
		 * Single holder field reassigned on every getView call; it is only valid during that call.
		 */
		private ViewHolder holder;

		public ShopLikeAdapter(Activity context, List<LikeShopBean> list) {
			newsList = list;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		}

		public void setData(List<LikeShopBean> list) {
			this.newsList = list;
		}

		@Override
		public int getCount() {
			return newsList.size();
		}

		@Override
		public LikeShopBean getItem(int position) {
			return newsList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are plain positions, so they shift after a removal.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			mposition = position;
			final LikeShopBean myProduct = newsList.get(position);
			// New cells are inflated once and keep their holder in the view tag; recycled cells
			// reuse it.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.m_list_like_shop_view,
						null);
				holder.mPic = (ImageView) convertView.findViewById(R.id.m_pic);
				holder.mName = (TextView) convertView
						.findViewById(R.id.m_title);
				holder.mPrice = (TextView) convertView
						.findViewById(R.id.m_price);
				holder.mLikePic_layout = (LinearLayout) convertView
						.findViewById(R.id.m_like_pic_layout);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.mName.setText(myProduct.product_name);
			// Price is shown with a yuan sign prefix, e.g. market_price "59" shows as "￥59".
			holder.mPrice.setText("￥" + myProduct.market_price);
			// The position is stored in the tag so a recycled cell's click reads the row it
			// currently shows.
			holder.mLikePic_layout.setTag(mposition);
			holder.mLikePic_layout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					myposition = (Integer) v.getTag();
					del_position = (Integer) v.getTag();
					ShowDialog(del_position);

				}
			});
			// FinalBitmap loads the image URL into the cell's ImageView.
			fb.display(holder.mPic, myProduct.image);
			return convertView;
		}

		public class ViewHolder {
			public ImageView mPic;
			public TextView mName;
			public TextView mPrice;
			public LinearLayout mLikePic_layout;
		}

	}
	
	/**
	 * Asks for confirmation, then sends the delete request for the item at position on a
	 * background thread.
	 */
	private void ShowDialog(final int position) {
	    final AlertDialog dlg = new AlertDialog.Builder(LikeShopActivity.this).create();
	    // The custom layout is set after show() so it replaces the default layout the AlertDialog
	    // installs when shown.
	    dlg.show();
	    Window window = dlg.getWindow();
	    window.setContentView(R.layout.one_alertdialog);
	    TextView title = (TextView) window.findViewById(R.id.title);
	    TextView message = (TextView) window.findViewById(R.id.message);
	    // Only the positive button is wired; it dismisses the dialog and starts the delete.
	    TextView cancel = (TextView) window.findViewById(R.id.positiveButton);
	    cancel.setText("不喜欢");
	    title.setText("不喜欢");
	    message.setText("亲,您不喜欢该商品了?");
	    cancel.setOnClickListener(new View.OnClickListener() {

	        public void onClick(View v) {
	        	dlg.dismiss();
	    		new Thread(new Runnable() {
	    			@Override
	    			public void run() {
	    				// The item's collectid is read from Products by position when the thread
	    				// runs.
	    				String	delete_one_url = Constants.JP_URL
	    						+ "Collect?act=delete&uid="
	    						+ uid
	    						+ "&keys="+Products.get(position).collectid;
	    				HttpManager  httpManager = new HttpManager(delete_one_url,LikeShopActivity.this);
	    				String delstrResult = httpManager.submitRequest(params);
	    				// is_del_ok is set before the message is sent so the handler reads this
	    				// request's result.
	    				is_del_ok = new StringGetJson().parseJsonforIsOK(delstrResult);
	    				myhandler.sendEmptyMessage(DEL_ITEM);

	    			}
	    		}).start();
	        }
	    });
	}
	/**
	 * Pairs with StatService.onResume for the statistics session.
	 */
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
	/**
	 * Refresh on return to this screen: refetches page 1 and replaces Products with the result.
	 */
	public class updateShopTask extends AsyncTask<Object, Void, Void> {

		private String strResult;
		
		@Override
		protected void onPreExecute() {

			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Object... arg0) {

			// Always page 1; the whole list is replaced, not appended to.
			int i=1;
			String mystrUrl = strUrl.replace("PageNum", "" + i);
			HttpManager httpManager = new HttpManager(mystrUrl,
					LikeShopActivity.this);
			strResult = httpManager.submitRequest(params);
			Products = new StringGetJson().parseJsonforLikeShop(strResult);

			return null;

		}

		@Override
		protected void onPostExecute(Void result) {

			if (Products == null || Products.size() ==0) {
				bar.startFinalWithNoDataProgress(loadLayout, nodataimage, textView);
				loadLayout.setVisibility(View.VISIBLE);
				myprogress.setVisibility(View.GONE);
				if (Products == null) {
					if (NetHelper.IsHaveInternet(LikeShopActivity.this)) {
						list_footer_tv
								.setText("亲，暂时没有数据哦");
						list_footer_tv.setTextColor(0xff9b9b9b);
					} else {
						list_footer_tv.setText("亲，当前网络不给力");
					}
				} else {
						list_footer_tv.setText("亲，暂时没有数据哦");
						list_footer_tv.setTextColor(0xff9b9b9b);
						
				}
				
			} else {
				// Hides the placeholders, which a delete that emptied the list may have shown, and
				// shows the grid again.
				loadLayout.setVisibility(View.GONE); 
				no_history.setVisibility(View.GONE);
				likeListView.setVisibility(View.VISIBLE);
				// The adapter is still null when the first load found no items; otherwise it just
				// receives the new list.
				if (mMyAdapter == null) {
					mMyAdapter = new ShopLikeAdapter(LikeShopActivity.this, Products);
					likeListView.setAdapter(mMyAdapter);
				} else {
					mMyAdapter.setData(Products);
				}
				mMyAdapter.notifyDataSetChanged();
				// Click and long-click handlers are set again, with the same behaviour as in
				// readLikeShopTask.
				likeListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
				{

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
							long arg3) {
						final int position = arg2;
						final String tapCollectid = Products.get(position).collectid;
						new Thread(new Runnable() {

							@Override
							public void run() {
								String	url = Constants.JP_URL + "Collect?act=detail&uid="+ uid+ "&keys="
										+ tapCollectid;
								HttpManager httpManager = new HttpManager(url,LikeShopActivity.this);
								String delstrResult = httpManager.submitRequest(params);
								// Kept per tap; product and collectid are set on the UI thread
								// right before this tap's message is handled.
								final DetailShopBean tapProduct = new StringGetJson().parseJsonforDetailLikeShop(delstrResult);

								myhandler.post(new Runnable() {
									public void run() {
										product = tapProduct;
										collectid = tapCollectid;
										myhandler.dispatchMessage(Message.obtain(myhandler, GET_SEND_ID));
									}
								});
							}
						}).start();
					}
				});
				likeListView
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> arg0,
							View arg1, int arg2, long arg3) {

						myposition = arg2;
						del_position = arg2;
						ShowDialog(del_position);
						return true;

					}
				});
			}
			
		}
	
	}
}
