/*
 * Shows the products returned by the UserProducts list request for the stored uid as a paged list,
 * and sends each tap to the screen that matches the row's status text. onCreate builds a list URL
 * holding a PageNum placeholder. Each onResume runs readOneShopTask, which fetches page 1 into
 * Products and builds a new ShopAdapter. scrollListener and scrollTask then append later pages to
 * that same list once scrolling stops at the bottom. Choices made in the new-item dialog run
 * requests on plain threads and report through mHandler, which reloads page 1. The page counter i
 * and the saved scroll position are shared by all of these.
 */
package com.dalrira.jingpai;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.baidu.mobstat.StatService;
import com.dalrira.jingpai.bean.ShopOfgetBean;
import com.dalrira.jingpai.core.Constants;
import com.dalrira.jingpai.core.HttpManager;
import com.dalrira.jingpai.dialog.JDDialog;
import com.dalrira.jingpai.interfaceoffer.InterfaceOffer;
import com.dalrira.jingpai.json.StringGetJson;
import com.dalrira.jingpai.util.NetHelper;
import com.dalrira.jingpai.util.Tools;
import com.dalrira.jingpai.view.RoundProgressBar;
import com.dalrira.jingpai.view.ToastShow;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.mm.sdk.platformtools.Util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

import org.apache.http.NameValuePair;

/**
 * 此页为拍到的商品
 */
public class ShopOfGetActivity extends SherlockActivity {
	/**
	 * Request codes for the screens started from onclick_item. The list itself is refreshed by
	 * onResume, which runs again when any of those screens closes.
	 */
	public static final int REQUEST_PAY = 0;
	public static final int REQUEST_ADDRESS = 1;
	/**
	 * Rows shown by mMyAdapter. readOneShopTask replaces this list, while scrollTask appends to
	 * it, so the adapter and this field must stay the same object between reloads.
	 */
	private LinkedList<ShopOfgetBean> Products;
	private List<NameValuePair> params;
	private FinalBitmap fb;
	private ListView show_List;
	/**
	 * List URL with the literal PageNum, which both tasks replace with the current value of i.
	 * With i = 3 the request ends in pn=3&limit=100.
	 */
	private String strUrl = "";
	private String strResult;
	ShopAdapter mMyAdapter;
	int lastItem = 0;
	private RoundProgressBar bar;
	private RelativeLayout loadLayout;
	private boolean getshopisok;
	private SharedPreferences use_info_pre;
	private String uid;
	private TextView list_footer_tv;
	private ProgressBar myprogress;
	/**
	 * Page number of the last requested page. readOneShopTask resets it to 1, and each scrollTask
	 * run increments it before building its URL.
	 */
	private int i = 1;
	/**
	 * First visible row, saved whenever scrolling goes idle. readOneShopTask restores it after a
	 * reload, so returning from a detail screen keeps the user near the row they tapped.
	 */
	private int position = 0;
	private String issueId;
	/**
	 * Results of the exchange and status requests. Worker threads write them just before posting
	 * to mHandler, which reads them.
	 */
	private boolean duihuan_isok;
	private boolean isSuper = false;
	private ImageView nodataimage;
	private TextView textView;
	private String pid;
	private static final int THUMB_SIZE = 150;
	private static final String APP_ID = "YOUR_WECHAT_APP_ID";
	private IWXAPI api;
	private Bitmap bmp;
	private ToastShow toastShow;
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the action-bar home button is handled; it closes this screen, and every item still
		// reaches the superclass.
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	private LinkedList<ShopOfgetBean> scroll_result;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setLogo(R.drawable.white_logo_fuck);
		setContentView(R.layout.m_shop_of_get_activity);
		// The WeChat API handle is used later by sendReq.
		api = WXAPIFactory.createWXAPI(this, APP_ID, true);
		SharedPreferences userinfo_spf_PreferenceManager = PreferenceManager
				.getDefaultSharedPreferences(this);
		// The stored base URL, or the built-in default, goes into the static Constants.JP_URL,
		// which every request built in this class reads.
		Constants.JP_URL = userinfo_spf_PreferenceManager.getString(
				Constants.Base_URL, "http://shop.example:9080/");
		fb = FinalBitmap.create(ShopOfGetActivity.this);
		toastShow = new ToastShow(this);
		params = new ArrayList<NameValuePair>();
		use_info_pre = getSharedPreferences("user_msg", MODE_PRIVATE);
		uid = use_info_pre.getString("uid", "");
		pid = use_info_pre.getString("pid", "");
		// uid is read once here, so the list URL keeps the uid that was stored when the activity
		// was created.
		strUrl = Constants.JP_URL + "UserProducts?act=list&uid=" + uid
				+ "&pn=PageNum&limit=100";
		loadLayout = (RelativeLayout) findViewById(R.id.m_loading);
		list_footer_tv = (TextView) findViewById(R.id.list_footer_tv);
		myprogress = (ProgressBar) findViewById(R.id.myprogress);
		show_List = (ListView) findViewById(R.id.shop_of_get_list);
		bar = (RoundProgressBar) findViewById(R.id.roundProgressBar2);
		nodataimage = (ImageView) findViewById(R.id.nodataimage);
		textView = (TextView) findViewById(R.id.textmark);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Without a connection nothing is loaded and no click listener is set, so rows left from
		// an earlier load do not respond to taps.
		if (NetHelper.IsHaveInternet(ShopOfGetActivity.this)) {
			bar.startFirstProgress();
			new readOneShopTask().execute((Object) null);
			// The listener passes the current Products field, so a tap always indexes the list the
			// adapter is showing.
			show_List.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					onclick_item(Products, arg2);
				}

			});
		} else {
			NetHelper.ShowInternet(ShopOfGetActivity.this);
		}
		StatService.onResume(this);
	}

	/**
	 * Chooses an action only from the row's Status string. Rows whose status is "31" or matches no
	 * branch do nothing. The branch for completed trades is intentionally empty.
	 */
	public void onclick_item(final List<ShopOfgetBean> products, int i) {
		if (!products.get(i).Status.equals("31")) {
			// isSuper is true only for channel id "1". The payment, address and new-item branches
			// forward it.
			if (products.get(i).getChannelid().equals("1")) {
				isSuper = true;
			} else {
				isSuper = false;
			}
			if (products.get(i).Status.equals("商品未付款")) {
				Intent pay_intent = new Intent(this,
						PaymentForOrderActivity.class);
				pay_intent.putExtra("issueId", products.get(i).Sid);
				pay_intent.putExtra("isSuper", isSuper);
				startActivityForResult(pay_intent, REQUEST_PAY);
			} else if (products.get(i).Status.equals("确认收货地址")) {
				Intent intent1 = new Intent(ShopOfGetActivity.this,
						ChooseAddressActivity.class);
				intent1.putExtra("issueId", products.get(i).Sid);
				intent1.putExtra("isofResult", false);
				intent1.putExtra("isSuper", isSuper);
				startActivityForResult(intent1, REQUEST_ADDRESS);
			} else if (products.get(i).Status.equals("等待发货&分享喜悦")) {
				Intent intent1 = new Intent(ShopOfGetActivity.this,
						SharePicAndOkWaitActivity.class);
				intent1.putExtra("issue_id", Products.get(i).Sid);
				startActivityForResult(intent1, REQUEST_PAY);
			} else if (products.get(i).Status.equals("晒图分享")) {
				Intent intent1 = new Intent(ShopOfGetActivity.this,
						ShareShinOfShopPicActivity.class);
				intent1.putExtra("issue_id", Products.get(i).Sid);
				startActivityForResult(intent1, REQUEST_PAY);
			} else if (products.get(i).Status.equals("交易完成&分享晒图")) {
				Intent intent1 = new Intent(ShopOfGetActivity.this,
						SharePicAndOkActivity.class);
				intent1.putExtra("issue_id", Products.get(i).Sid);
				startActivityForResult(intent1, REQUEST_PAY);
			} else if (products.get(i).Status.equals("查看物流&确认收货")) {
				Intent intent1 = new Intent(ShopOfGetActivity.this,
						LogisticsActivity.class);
				intent1.putExtra("uid", uid);
				intent1.putExtra("issue_id", Products.get(i).Sid);
				startActivityForResult(intent1, REQUEST_PAY);
			} else if (products.get(i).Status.equals("晒图审核")) {
				Intent intent1 = new Intent(ShopOfGetActivity.this,
						ModifyShinPicActivity.class);
				intent1.putExtra("uid", uid);
				intent1.putExtra("flag", 2);
				intent1.putExtra("issue_id", Products.get(i).Sid);
				startActivity(intent1);
			} else if (products.get(i).Status.equals("晒图")) {
				Intent intent1 = new Intent(ShopOfGetActivity.this,
						PhotosUpload.class);
				intent1.putExtra("uid", uid);
				intent1.putExtra("flag", 1);
				intent1.putExtra("issue_id", Products.get(i).Sid);
				startActivityForResult(intent1, REQUEST_PAY);
			} else if (products.get(i).Status.equals("交易完成")) {
				;
			} else if (products.get(i).Status.equals("您拍到新宝贝")) {
				// For channel 1, a new item goes straight to address selection. Other items first
				// ask the user whether to exchange the item or receive it.
				if (isSuper) {
					Intent intent1 = new Intent(ShopOfGetActivity.this,
							ChooseAddressActivity.class);
					intent1.putExtra("issueId", products.get(i).Sid);
					intent1.putExtra("isSuper", true);
					startActivity(intent1);
				} else {
					// The issue id is saved in a field because the handler's case 1 later needs it
					// to open the address screen.
					issueId = products.get(i).Sid;
					final String pricejia = String.valueOf(Float
							.parseFloat(products.get(i).market_price) * 100);
					new JDDialog()
							.showTwoAlertDialog(
									this,
									"新宝贝",
									"您要如何处理新宝贝?",
									"商品兑换拍点",
									"获取商品实物",
									new InterfaceOffer.TwoAlertDialogInterface() {

										@Override
										public void positiveButton() {
											// Asking for the physical item requires the stored
											// isauth to be "2"; any other value, including a
											// missing one, shows the identity-authentication
											// dialog instead.
											if (use_info_pre.getString(
													"isauth", "").equals("2")) {
												new Thread(new Runnable() {

													@Override
													public void run() {
														String uid = use_info_pre
																.getString(
																		"uid",
																		"");
														// Sets the item's status to 11 on the server. The
														// result is parsed into getshopisok, and message 1
														// lets mHandler act on it on the UI thread.
														String mystrUrl = Constants.JP_URL
																+ "UserProducts?act=status&issue_id="
																+ issueId
																+ "&uid="
																+ uid
																+ "&status=11";
														String strResult = new HttpManager(
																mystrUrl,
																ShopOfGetActivity.this)
																.submitRequest(params);
														getshopisok = new StringGetJson()
																.parseJsonforIsOK(strResult);
														mHandler.sendEmptyMessage(1);
													}
												}).start();

											} else {
												new JDDialog()
														.showGotoIdentityAuthentication(ShopOfGetActivity.this);
											}

										}

										@Override
										public void negitiveButton() {
											new Thread(new Runnable() {

												@Override
												public void run() {
													String uid = use_info_pre
															.getString("uid",
																	"");
													// The exchange request works like the status request
													// above, but reports through duihuan_isok and
													// message 0.
													String mystrUrl = Constants.JP_URL
															+ "UserProducts?act=exchange&issue_id="
															+ issueId
															+ "&uid="
															+ uid;
													String strResult = new HttpManager(
															mystrUrl,
															ShopOfGetActivity.this)
															.submitRequest(params);
													duihuan_isok = new StringGetJson()
															.parseJsonforIsOK(strResult);
													mHandler.sendEmptyMessage(0);
												}
											}).start();

										}
									});

				}
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	/**
	 * Loads the first page and decides how the list and the empty or offline state are shown. It
	 * writes Products from the background thread, and onPostExecute reads it only after
	 * doInBackground returns.
	 */
	public class readOneShopTask extends AsyncTask<Object, Void, Void> {
		private String strResult;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected Void doInBackground(Object... arg0) {
			i = 1;
			// The page field starts again, so this task requests page 1 and replaces Products with
			// that page, and the next scroll asks for page 2.
			final String mystrUrl = strUrl.replace("PageNum", "" + i);
			strResult = new HttpManager(mystrUrl, ShopOfGetActivity.this)
					.submitRequest(params);
			// Products can be null here; onPostExecute then chooses between the no-data and
			// weak-network messages by checking connectivity again.
			Products = new StringGetJson().parseJsonforGetShop(strResult);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Any non-empty result ends the loading animation and replaces the adapter.
			if (Products != null && Products.size() != 0) {
				bar.startFinalProgress(loadLayout);
				mMyAdapter = new ShopAdapter(ShopOfGetActivity.this, Products);
				// Lists of 19 rows or fewer are treated as complete. Twenty or more rows suggest
				// another page may exist, so the paging listener is attached.
				if (Products.size() <= 19) {
					show_List.setAdapter(null);
					show_List.setAdapter(mMyAdapter);
					show_List.setOnScrollListener(null);
				} else {
					show_List.setAdapter(mMyAdapter);
					show_List.setOnScrollListener(new scrollListener());
				}
				// Restores the row saved by the scroll listeners. On the first load position is 0.
				show_List.setSelection(position);
			} else {
				show_List.setAdapter(null);
				loadLayout.setVisibility(View.VISIBLE);
				myprogress.setVisibility(View.GONE);
				// A null result and an empty list are told apart: only null can mean a failed
				// request, so only that case can show the network message.
				if (Products == null) {
					if (NetHelper.IsHaveInternet(ShopOfGetActivity.this)) {
						list_footer_tv.setText("亲，暂时没有数据哦");
						list_footer_tv.setTextColor(Color.parseColor("#9b9b9b"));
						bar.startFinalWithNoDataProgress(loadLayout, nodataimage,
								textView, "亲，暂时没有数据哦");
					} else {
						bar.startFinalWithNoDataProgress(loadLayout, nodataimage,
								textView, "亲，当前网络不给力");
						list_footer_tv.setText("亲，当前网络不给力");
					}

				} else {
					bar.startFinalWithNoDataProgress(loadLayout, nodataimage,
							textView, "亲，暂时没有数据哦");
					list_footer_tv.setText("亲，暂时没有数据哦");
					list_footer_tv.setTextColor(Color.parseColor("#9b9b9b"));
				}
			}
			// This listener is set after the branch above and records the first visible row when
			// scrolling stops. Lists of 20 or more rows then get scrollListener back, which also
			// records that row.
			show_List.setOnScrollListener(new OnScrollListener() {

				@Override
				public void onScrollStateChanged(AbsListView arg0, int arg1) {
					if (arg1 == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
						position = arg0.getFirstVisiblePosition();
						Log.i("sds", position + "");
					}
				}

				@Override
				public void onScroll(AbsListView arg0, int arg1, int arg2,
						int arg3) {

				}
			});
			if (Products != null && Products.size() > 19) {
				show_List.setOnScrollListener(new scrollListener());
			}

		}
	}

	/**
	 * Binds the shared Products list to row views. ArrayAdapter uses the given list as its backing
	 * data, so rows appended to Products appear after notifyDataSetChanged.
	 */
	public class ShopAdapter extends ArrayAdapter<ShopOfgetBean> {
		private LayoutInflater inflater;
		private List<ShopOfgetBean> newsList;

		public ShopAdapter(Activity activity, List<ShopOfgetBean> newsList) {
			super(activity, 0, newsList);
			this.newsList = newsList;
			inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			// The bean is read before any view is inflated or recycled, so an out-of-range
			// position fails before any view work.
			ShopOfgetBean myProduct = newsList.get(position);
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.search_view, null);
				holder.mName = (TextView) convertView
						.findViewById(R.id.productName);
				holder.mTime = (TextView) convertView.findViewById(R.id.time);
				holder.mProductMoney = (TextView) convertView
						.findViewById(R.id.productMoney);
				holder.mShop_status = (TextView) convertView
						.findViewById(R.id.shop_status);
				holder.mPhoto = (ImageView) convertView
						.findViewById(R.id.photoSrc);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.mName.setText(myProduct.Sname);
			holder.mTime.setText(myProduct.STime);
			holder.mProductMoney.setText(myProduct.SMoney);
			// Size and white text are set on every bind because a recycled row may still carry the
			// other color used for the address status.
			holder.mShop_status.setTextSize(11);
			holder.mShop_status.setTextColor(Color.WHITE);
			if (myProduct.Status.equals("商品未付款")) {
				holder.mShop_status
						.setBackgroundResource(R.drawable.account_btn_login);
			} else if (newsList.get(position).Status.equals("确认收货地址")) {
				holder.mShop_status
						.setBackgroundResource(R.drawable.account_btn_editinfo);
				holder.mShop_status.setTextColor(getContext().getResources()
						.getColor(R.color.zhongse));
			} else if (newsList.get(position).Status.equals("晒图")) {
				holder.mShop_status
						.setBackgroundResource(R.drawable.account_btn_pink);
			} else if (newsList.get(position).Status.equals("交易完成")) {
				holder.mShop_status
						.setBackgroundResource(R.drawable.account_btn_gray);
			} else if (newsList.get(position).Status.equals("等待发货&分享喜悦")) {
				holder.mShop_status
						.setBackgroundResource(R.drawable.account_btn_gray);
			} else if (newsList.get(position).Status.equals("晒图审核")) {
				holder.mShop_status
						.setBackgroundResource(R.drawable.account_btn_chongzhi);
			} else if (newsList.get(position).Status.equals("您拍到新宝贝")) {
				holder.mShop_status
						.setBackgroundResource(R.drawable.account_btn_black);
			} else if (newsList.get(position).Status.equals("查看物流&确认收货")) {
				holder.mShop_status
						.setBackgroundResource(R.drawable.account_btn_qingse);
			} else if (newsList.get(position).Status.equals("晒图分享")) {
				holder.mShop_status
						.setBackgroundResource(R.drawable.account_btn_qingse);
			} else if (newsList.get(position).Status.equals("交易完成&分享晒图")) {
				holder.mShop_status
						.setBackgroundResource(R.drawable.account_btn_get_shop);
			} else if (newsList.get(position).Status.equals("交易过期")) {
				holder.mShop_status
						.setBackgroundResource(R.drawable.account_btn_gray);
			}
			// The status label shows the raw status string the click routing compares against.
			holder.mShop_status.setText(myProduct.Status);
			// FinalBitmap fills the image view from the picture URL.
			fb.display(holder.mPhoto, myProduct.SPic);
			return convertView;
		}

		public class ViewHolder {
			public TextView mName;
			public TextView mTime;
			public TextView mProductMoney;
			public TextView mShop_status;
			public ImageView mPhoto;
		}
	}

	/**
	 * Requests the next page when a scroll comes to rest with the last row visible, and also saves
	 * the idle position.
	 */
	private class scrollListener implements OnScrollListener {

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// An empty adapter stops paging by removing this listener.
			if (mMyAdapter.getCount() == 0) {
				show_List.setOnScrollListener(null);
			}
			// lastItem is one past the last visible row. With 20 rows, first visible 14 and 6
			// visible, it becomes 20 and equals the count, so the next idle state loads a page.
			lastItem = firstVisibleItem + visibleItemCount;
		}

		@Override
		public void onScrollStateChanged(AbsListView arg0, int arg1) {
			// The position is saved here too, because this listener replaces the one set in
			// readOneShopTask.
			if (arg1 == OnScrollListener.SCROLL_STATE_IDLE) {
				position = arg0.getFirstVisiblePosition();
			}
			// load the next page once the list has stopped at its last item
			if (lastItem == mMyAdapter.getCount()) {
				if (arg1 == OnScrollListener.SCROLL_STATE_IDLE) {
					new scrollTask().execute((Object) null);
				}
			}

		}
	}

	/**
	 * 异步加载任务
	 * 
	 */
	public class scrollTask extends AsyncTask<Object, Void, Void> {
		@Override
		protected Void doInBackground(Object... params) {
			// i is incremented before the URL is built, so the first scroll after a reload asks
			// for page 2.
			i++;
			final String strl = strUrl.replace("PageNum", i + "");
			strResult = new HttpManager(strl, ShopOfGetActivity.this)
					.submitRequest(ShopOfGetActivity.this.params);
			// A null or empty page ends paging in onPostExecute.
			scroll_result = new StringGetJson().parseJsonforGetShop(strResult);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			if (scroll_result != null && !scroll_result.isEmpty()) {
				// New rows are appended to Products, the list the adapter was built on.
				// notifyDataSetChanged below then shows them without creating a new
				// adapter.
				Iterator<ShopOfgetBean> iterator = scroll_result.iterator();
				while (iterator.hasNext()) {
					ShopOfgetBean mymybean = iterator.next();
					Products.add(mymybean);

				}
			} else {
				// Removing the listener stops further page requests until readOneShopTask sets a
				// listener again.
				show_List.setOnScrollListener(null);

			}
			Toast.makeText(ShopOfGetActivity.this,
					mMyAdapter.getCount() + "", Toast.LENGTH_SHORT).show();
			// Called in both branches, so the adapter re-reads Products even when nothing was
			// added.
			mMyAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * The handler is created with the activity on the main thread, so the worker threads' results
	 * are shown and acted on there. Message 0 carries the exchange result, 1 the status change,
	 * and 2 a share.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (duihuan_isok) {
					toastShow.toastShow("商品兑换拍点成功");
					// After a successful exchange the list is reloaded from page 1 to show the
					// item's new status.
					new readOneShopTask().execute((Object) null);
				} else {
					toastShow.toastShow("商品兑换拍点失败");
				}
				break;

			case 1:
				if (getshopisok) {

					// The reload starts before the address screen opens, so the list is already
					// fresh when the user returns.
					new readOneShopTask().execute((Object) null);
					Intent intent1 = new Intent(ShopOfGetActivity.this,
							ChooseAddressActivity.class);
					intent1.putExtra("issueId", issueId);
					intent1.putExtra("isofResult", false);
					startActivity(intent1);
				} else {
					toastShow.toastShow("获取实物失败");
				}
				break;
			case 2:
				// bmp is a field that must already hold a bitmap, because sendReq scales it and
				// then recycles it.
				sendReq(ShopOfGetActivity.this, "哈，我拍到了有趣的商品，亲们来看看吧还有好礼送", bmp,
						1);
			default:
				break;
			}
		}

	};

	/**
	 * Shares a link built from the stored pid as a WeChat webpage message with a square thumbnail.
	 * If WeChat is missing or unsupported, only a toast is shown.
	 */
	public void sendReq(Context mcontext, String Title, Bitmap bmp, int type) {
		boolean flag = Tools.isWXAppInstalledAndSupported(this, api);
		if (flag) {
			String url = "http://w.shop.example/" + pid;
			WXWebpageObject localWXWebpageObject = new WXWebpageObject();
			localWXWebpageObject.webpageUrl = url;
			WXMediaMessage localWXMediaMessage = new WXMediaMessage(
					localWXWebpageObject);
			localWXMediaMessage.title = Title;
			// The thumbnail is scaled to THUMB_SIZE on both sides, 150 by 150, whatever the source
			// shape is.
			Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE,
					THUMB_SIZE, true);
			// The source bitmap is recycled here, so a caller must not use it again after this
			// call.
			bmp.recycle();
			localWXMediaMessage.thumbData = Util.bmpToByteArray(thumbBmp, true);

			SendMessageToWX.Req localReq = new SendMessageToWX.Req();
			// The current time in milliseconds serves as the request's transaction id.
			localReq.transaction = String.valueOf(System.currentTimeMillis());
			localReq.message = localWXMediaMessage;
			localReq.scene = 1;
			api.sendReq(localReq);
		} else {
			Toast.makeText(this, "未安装微信", Toast.LENGTH_SHORT).show();
		}
	}

}
