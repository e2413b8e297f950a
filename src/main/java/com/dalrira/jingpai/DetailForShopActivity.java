/*
 * Shows one auction issue and keeps it live. onCreate asks the server whether the issue has
 * finished and fetches the user's points. myhandler case 10 then either leaves the screen or runs
 * readOneShopTask, which fills the inflated header view. onResume starts update(), which reruns
 * updateShopTask every 5 seconds to refresh price, winner, points, timer and bid history, and
 * bail() redraws the bid, sign-up and buy buttons after each load. Worker threads only store
 * parsed beans in fields and post a what-code to handler or myhandler, whose cases change the
 * views on the main thread.
 */
package com.dalrira.jingpai;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.ShareActionProvider;
import com.dalrira.jingpai.adapter.ShopDetailGalleryAdapter;
import com.dalrira.jingpai.adapter.ShopGalleryAdapter;
import com.dalrira.jingpai.bean.ChujiaBean;
import com.dalrira.jingpai.bean.ChujiaHistoryBean;
import com.dalrira.jingpai.bean.DetailShopBean;
import com.dalrira.jingpai.bean.IntegralBean;
import com.dalrira.jingpai.bean.RandBean;
import com.dalrira.jingpai.bean.ResultChuJiaBean;
import com.dalrira.jingpai.bean.ShopHelpeBean;
import com.dalrira.jingpai.bean.TaskBean;
import com.dalrira.jingpai.bean.TaskShareBean;
import com.dalrira.jingpai.core.Constants;
import com.dalrira.jingpai.core.CysHttpRequest;
import com.dalrira.jingpai.core.CysHttpRequest.OnNetCallBack;
import com.dalrira.jingpai.core.HttpManager;
import com.dalrira.jingpai.dialog.JDDialog;
import com.dalrira.jingpai.interfaceoffer.InterfaceOffer.OneAlertDialogInterface;
import com.dalrira.jingpai.interfaceoffer.InterfaceOffer.TwoAlertDialogInterface;
import com.dalrira.jingpai.json.StringGetJson;
import com.dalrira.jingpai.util.GotoBuyShopDialog;
import com.dalrira.jingpai.util.IsOverShopUtils;
import com.dalrira.jingpai.util.NetHelper;
import com.dalrira.jingpai.util.NumberCountCallBack;
import com.dalrira.jingpai.util.ShareUtil;
import com.dalrira.jingpai.util.Utility;
import com.dalrira.jingpai.util.getMessageUtils;
import com.dalrira.jingpai.view.CustomDigitalClockForDetailShop;
import com.dalrira.jingpai.view.CustomDigitalClockForDetailShop.ClockListener;
import com.dalrira.jingpai.view.FlowIndicator;
import com.dalrira.jingpai.view.PicGallery;
import com.dalrira.jingpai.view.RoundProgressBar;
import com.dalrira.jingpai.view.ToastShow;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import net.tsz.afinal.FinalBitmap;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品详情的activity
 */
public class DetailForShopActivity extends Woqu4Activity implements OnClickListener {

	static final int REQUEST_OK = 0;
	static final int DIALOG_DISS = 1;
	static final int SCROLL_ACTION = 0;

	protected static final String STATE_PAUSE_ON_FLING = "STATE_PAUSE_ON_FLING";
	protected static final String STATE_PAUSE_ON_SCROLL = "STATE_PAUSE_ON_SCROLL";

	// 方寸详情Bitmap用的 （自定义）
	private ShopGalleryAdapter mGalleryAdapter;
	// 详情图片用
	ShopDetailGalleryAdapter mmGalleryAdapter;
	PicGallery mGallery;
	FlowIndicator mMyView;
	// 商品标题
	private TextView m_product_name;
	// 点赞的个數
	private TextView m_hots;
	// 商品剩余时间
	private CustomDigitalClockForDetailShop timeView;
	private TextView m_time_title;
	// 商品现价
	private TextView priceView;
	// 商品由谁获得
	private TextView nameView;
	private ListView list_history;
	private LinearLayout chujia_history;
	private LinearLayout chujia_history_title;
	private SimpleAdapter adapter = null;

	/**
	 * Main-thread handler that only carries the refresh runnable. update() and onResume both
	 * remove the runnable before posting it again, so at most one refresh is queued at a time.
	 */
	private Handler update_handler = new Handler();

	private RelativeLayout loadLayout;
	private RoundProgressBar bar;

	/**
	 * Assistant form values (trigger price, give-up price, bid count) that attemptSave reads from
	 * the three EditTexts and sends as startprice, overprice and remainder.
	 */
	private String chujia_num;
	private String jieru_price;
	private String fangqi_price;
	/**
	 * User's point balance as a number. offerAPrice compares it with 200 and 1000. It is rewritten
	 * by the integral reply (handler case 9), by each live refresh and by each bid result.
	 */
	private int integral_num;
	private ProgressDialog progressDialog;
	public ListView shop_List;
	private boolean IsCollection = false;
	// 网络请求参数
	private List<NameValuePair> params;
	// 商品信息
	private DetailShopBean product;

	/**
	 * Live state from the last "target" refresh. parseJsonforDetailShop_message sets it to null
	 * when the reply cannot be parsed, and updateShopTask treats null as a reason to ask whether
	 * the auction has finished.
	 */
	ChujiaBean myChujiaBean = null;
	/**
	 * Bid history rows shown under the item. It becomes null after a parse failure, and both null
	 * and empty hide the history block.
	 */
	LinkedList<ChujiaHistoryBean> myChujiaHistoryBean = null;
	private ResultChuJiaBean chujiaBean;// 出价
	private RandBean signUpRand;// 超级拍卖报名
	private RandBean buyUpRand;// 超级拍卖直接购买
	private RandBean openBean;
	private RandBean closeBean;
	/**
	 * Reply of the latest isfinished request; resultFlag true means the auction is over. myhandler
	 * cases 0 and 10 read it.
	 */
	private RandBean finishBean;
	private SharedPreferences.Editor editor;
	private TextView paidianView;
	private String integral;

	// 抬头view
	private View view;
	private TextView list_footer_tv;
	private ImageView love_pic;
	private String issue_id;
	/**
	 * Counter taken from NumberCountCallBack in onCreate; restart() is called after each
	 * successful bid when it is non-null.
	 */
	private NumberCountCallBack.FixNumbeCount back;
	/**
	 * Like count as a number, parsed from the zero-padded text, so "007" becomes 7. Handler cases
	 * 1 and 2 add or subtract one, and onKeyDown returns it as love_num.
	 */
	private int hots;
	private RelativeLayout title_paidian;
	private LinearLayout love_bar;
	private boolean fromlike;
	private RelativeLayout shopinfo_layout;
	/**
	 * One-shot guard. The first finished result in myhandler case 0 clears it before leaving the
	 * screen, so later checks that arrive before the activity is gone show no second toast and
	 * start no second history screen.
	 */
	private boolean flag = true;
	private boolean isFirst = true;
	private LinearLayout shop_head;

	private TextView pic_from;
	private RelativeLayout about_zs;
	private TextView jr_about_zs;// 介入价
	private TextView fq_about_zs;// 放弃价
	private TextView cj_about_zs;// 出价次数
	private TextView mark;
	private RelativeLayout progressmarklayout;
	private ScrollView scroll_top_view;
	private int progress = 0;
	private boolean IsAddCollection;
	private boolean IsDellCollection;

	// 任务标记
	private boolean task_10 = false;
	private boolean task_50 = false;
	private boolean task_200 = false;
	/**
	 * 是否是超级拍卖
	 */
	private boolean isSuper = false;

	// 报名判断条件
	private int okFlag = -1;

	private LinearLayout super_mark;
	private RelativeLayout super_buy_layout;

	private LinearLayout ok_by_super;
	private TextView super_baoming_btn;
	private TextView super_buy_btn;
	private Button price_on_off;
	private ShopHelpeBean shopHelpBean;
	private ImageView super_help_btn;
	private TextView valid_join_no;
	private RelativeLayout finalNamelayout;
	private FrameLayout m_zs_content;
	private ImageView m_zs_close;
	private TextView productcomefrom;
	private TextView shichangjiage;
	private RelativeLayout gotoshop;

	protected TaskShareBean shareBean;
	protected Intent shareIntent;
	private ShareActionProvider actionProvider;
	private EditText jr_price;
	private EditText fq_price;
	private EditText cj_num;

	private ImageView m_zs_open;
	private TextView old_price;
	/**
	 * Image loaded on a worker thread after the gallery adapter is built. While it is null, the
	 * share listener in onCreateOptionsMenu returns false for the timeline target.
	 */
	private Bitmap shareBitmap;
	// 更多图片
	private LinearLayout more_shop_img;
	Timer mTimer;
	/**
	 * Screen-dim wake lock acquired in onResume and released in onPause, which keeps the acquire
	 * and release calls paired over the visible lifetime.
	 */
	private PowerManager.WakeLock mWakeLock;// 屏幕常量的控制
	private FinalBitmap fb;
	private ToastShow toastShow;

	/**
	 * Inflates the share action, names a history file for it and calls createShareIntent. The
	 * intent itself is attached later, through myhandler case 3, once the share text is known.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.share_action_provider, menu);
		MenuItem actionItem = menu
				.findItem(R.id.menu_item_share_action_provider_action_bar);
		actionItem.setIcon(R.drawable.abs__ic_menu_share_holo_dark);
		actionProvider = (ShareActionProvider) actionItem.getActionProvider();
		actionProvider.setShareHistoryFileName("share_history.xml");
		createShareIntent(menu);
		actionProvider
				.setOnShareTargetSelectedListener(new ShareActionProvider.OnShareTargetSelectedListener() {
					@Override
					public boolean onShareTargetSelected(
							ShareActionProvider source, Intent intent) {
						// When the chosen target is the timeline share activity and the share
						// image has loaded, the message, link and bitmap go through ShareUtil and
						// true is returned; every other case returns false.
						if (intent
								.getComponent()
								.getClassName()
								.equals("com.tencent.mm.ui.tools.ShareToTimeLineUI")) {
							if (shareBitmap != null) {
								ShareUtil.sendTaskReq(
										DetailForShopActivity.this,
										shareBean.getMag(), shareBean.getLink(),
										shareBitmap);
								return true;
							}
						}
						return false;
					}
				});
		return true;
	}

	/**
	 * 刷新当前详情页信息
	 */
	protected void update() {
		// Starts one refresh and schedules the next one 5000 ms later through runnable, so the
		// loop repeats every 5 seconds while a connection exists. When offline it shows
		// NetHelper's notice and schedules nothing, which ends the loop until onResume restarts
		// it.
		if (NetHelper.IsHaveInternet(this)) {
			new updateShopTask().execute();
			update_handler.removeCallbacks(runnable);
			update_handler.postDelayed(runnable, 5000);
		} else {
			NetHelper.ShowInternet(this);
		}
	}

	/**
	 * Posted on update_handler; calling update() from here is what makes the refresh repeat.
	 */
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			update();
		}
	};

	/**
	 * Handles, on the main thread, the end-of-auction check from refreshes (0), the share intent
	 * (3) and the first finished check from onCreate (10).
	 */
	@SuppressLint("HandlerLeak")
	private Handler myhandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				synchronized (this) {
					// A missing reply or a running auction starts another updateShopTask from a
					// new thread and leaves the screen open.
					if (null == finishBean || !finishBean.resultFlag) {
						new Thread(new Runnable() {

							@Override
							public void run() {
								try {
									new updateShopTask().execute();
									Thread.sleep(1000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						}).start();
						return;
					}
					// 判断是否停止了
					if (myChujiaHistoryBean == null
							|| myChujiaHistoryBean.size() == 0) {
						// An ended auction with no bids closes the screen and marks the item as
						// over. With bids, it opens the history detail for the same issue_id and
						// asks it to go back to the list.
						if (flag) {
							flag = false;
							IsOverShopUtils.getIntance().setOVer(true);
							Toast.makeText(DetailForShopActivity.this,
									"该商品已结束", Toast.LENGTH_SHORT).show();
							finish();
						}
					} else {
						if (flag) {
							flag = false;
							Intent intent = new Intent(
									DetailForShopActivity.this,
									DetailForHistoryShopActivity.class);
							intent.putExtra("issue_id", issue_id);
							intent.putExtra("isGobackToList", true);
							startActivity(intent);
							finish();
						}
					}
				}

				break;
			case 3:
				if (shareBean != null) {
					// Logged-in users share the fetched message and link; anyone else shares a
					// fixed invitation text.
					shareIntent = new Intent(Intent.ACTION_SEND);
					shareIntent.setType("text/plain");
					if (!woquSharePreferences.getUid().equals("")) {
						shareIntent.putExtra(Intent.EXTRA_TEXT,
								shareBean.getMag() + " "
										+ shareBean.getLink());
					} else {
						shareIntent
								.putExtra(
										Intent.EXTRA_TEXT,
										"我在【我趣购物】发现很多很有趣的商品，推荐你也来看一下，查看地址  http://w.shop.example/down.jsp ,你进来后我们都能获得好礼，快快进来吧。");
					}
					// This second setType replaces "text/plain", so the intent is sent typed
					// image/png.
					shareIntent.setType("image/png");
					actionProvider.setShareIntent(shareIntent);
				}
				break;
			case 10:
				// Nothing happens when the finished check failed to parse. A running auction loads
				// its detail. An ended one shows a notice, returns issue_id with result code 1,
				// opens DrawerLayoutActivity and closes.
				if (null != finishBean) {
					// 判断是否停止
					if (!finishBean.resultFlag) {
						new readOneShopTask().execute();
					} else {
						// 如果该商品已竞拍结束
						new ToastShow(DetailForShopActivity.this)
								.toastShow("当前商品已经竞拍结束了哦");
						Intent intent = new Intent(
								DetailForShopActivity.this,
								DrawerLayoutActivity.class);
						intent.putExtra("issue_id", issue_id);
						setResult(1, intent);
						IsOverShopUtils.getIntance().setOVer(true);
						startActivity(intent);
						finish();
					}
				}
				break;
			}
		}
	};

	/**
	 * 获取商品详情
	 */
	public class readOneShopTask extends AsyncTask<Object, Void, Void> {
		private String strResult;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Object... arg0) {
			// Detail request for issue_id with the user's uid. The same reply feeds both the
			// product bean and the bid history.
			final String mystrUrl = Constants.JP_URL
					+ "Auction?act=detailinfo&id="
					+ issue_id
					+ "&uid="
					+ woquSharePreferences.getUid();
			strResult = new HttpManager(mystrUrl, DetailForShopActivity.this)
					.submitRequest(params);
			product = new StringGetJson().parseJsonforDetailShop(strResult);
			parseJsonforDetailShop_messageForListHistroy(strResult);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// With a product: stops the loading ring, scrolls the header to half its height, fills
			// text, likes, gallery and timer, then calls bail(). The history block and assistant
			// panel follow. Without a product, it shows the loading layout with a no-data or
			// no-network message.
			if (product != null) {
				// 关闭加载Dialog
				bar.startFinalProgress(loadLayout);
				// 设置滑动
				view.post(new Runnable() {
					public void run() {
						scroll_top_view.smoothScrollTo(0, view.getHeight() / 2);
					}
				});
				// The server-side like state seeds IsCollection, which decides whether a love_bar
				// click adds or deletes the like.
				IsCollection = product.islikeresultFlag;
				help_imag = (ImageView) view.findViewById(R.id.h_pic);
				help_imag.setVisibility(View.GONE);
				help_imag.setOnClickListener(DetailForShopActivity.this);

				// 标题
				m_product_name.setText(product.product_name);
				// 价格
				priceView.setText("￥" + product.buy_price);
				old_price.setText("￥" + product.market_price);
				old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
				if (product.shopname.length() == 0) {
					shopinfo_layout.setVisibility(View.GONE);
				} else {
					shopinfo_layout.setVisibility(View.VISIBLE);
					productcomefrom.setText(product.shopname + "(" + product.website + ")");
				}

				if (product.link.length() == 0) {
					gotoshop.setEnabled(false);
				}
				shichangjiage.setText("￥" + product.market_price);
				// 是否喜欢
				if (product.islikeresultFlag) {
					love_pic.setBackgroundResource(R.drawable.likeicon);
				} else {
					love_pic.setBackgroundResource(R.drawable.likeicon_n);
				}
				// 喜欢数量
				String love_num;
				// Zero-pads the like count to three digits: 7 gives "007", 42 gives "042", 123
				// stays "123".
				int hhhh = Integer.parseInt(product.hots);
				if (hhhh < 10) {
					love_num = "00" + hhhh;
				} else if (hhhh >= 10 && hhhh < 100) {
					love_num = "0" + hhhh;
				} else {
					love_num = "" + hhhh;
				}
				// Parsing the padded text back gives the plain number again, so hots equals hhhh.
				hots = Integer.parseInt(love_num);
				m_hots.setText(love_num);
				nameView.setText(product.gainer);
				paidianView.setText(integral);
				// image is a semicolon-separated list of URLs. Each entry becomes one gallery
				// page, and the indicator gets the same count.
				String[] image = product.image.split(";");

				final int issueId = Integer.parseInt(product.issue_id);

				mGalleryAdapter = new ShopGalleryAdapter(
						DetailForShopActivity.this, image, issueId);
				mMyView.setCount(mGalleryAdapter.getCount());
				mGallery.setAdapter(mGalleryAdapter);

				// getShareBitmap runs off the main thread, and its result lands in shareBitmap for
				// the share listener.
				new Thread() {
					@Override
					public void run() {
						super.run();
						shareBitmap = mGalleryAdapter.getShareBitmap();
					}
				}.start();

				mGallery.setOnItemSelectedListener(new OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int position, long arg3) {
						mMyView.setSeletion(position);
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});

				// A start_datetime that parses as an int is a countdown offset and drives the
				// clock, whose text turns red at ten minutes left and at the end. Any other value
				// is shown as plain text instead.
				if (isInteger(product.start_datetime)) {// 判断剩余时间是时间戳还是实际时间
					timeView.setVisibility(View.VISIBLE);
					m_time_title.setVisibility(View.GONE);
					timeView.setEndTime(getCurrentTime(product.start_datetime));
					timeView.setClockListener(new ClockListener() {

						@Override
						public void timeEnd() {
							timeView.setTextColor(getResources().getColor(
									R.color.red));
						}

						@Override
						public void remainTenMinutes() {
							timeView.setTextColor(getResources().getColor(
									R.color.red));
						}

					});
				} else {
					timeView.setVisibility(View.GONE);
					m_time_title.setVisibility(View.VISIBLE);
					m_time_title.setText(product.start_datetime);
				}

				bail();
			}

			// The history block is shown only when at least one bid row was parsed.
			if (myChujiaHistoryBean != null
					&& myChujiaHistoryBean.size() != 0) {
				chujia_history.setVisibility(View.VISIBLE);
				chujiaHistorySetAdapter();
			} else {
				chujia_history.setVisibility(View.GONE);
			}

			if(product != null){
				// When the server reports the assistant as active, its saved values are shown
				// read-only in gray and the toggle shows ic_turn_off, the same state that handler
				// case 7 sets after enabling it.
				if (product.isassistant) {
					help_imag.setVisibility(View.VISIBLE);
					m_zs_open.setVisibility(View.GONE);
					m_zs_content.setVisibility(View.VISIBLE);
					jr_price.setText(product.start_price);// 介入价
					fq_price.setText(product.over_price);// 放弃价
					cj_num.setText(product.remainder);// 出价次数

					jr_price.setEnabled(false);
					fq_price.setEnabled(false);
					cj_num.setEnabled(false);

					jr_price.setTextColor(Color.GRAY);
					fq_price.setTextColor(Color.GRAY);
					cj_num.setTextColor(Color.GRAY);
					// 智能助手开关
					price_on_off.setBackgroundResource(R.drawable.ic_turn_off);
				}

				// 设置商品图片
				final String[] shopImgUrls = product.longimage.split(";");
				// longimage is also semicolon-separated. An empty value or the text "null" hides
				// the image header and clears the list adapter.
				if (!product.longimage.equals("")
						&& !product.longimage.equals("null")) {
					mmGalleryAdapter = new ShopDetailGalleryAdapter(
							DetailForShopActivity.this, shopImgUrls);
					shop_List.setAdapter(mmGalleryAdapter);
				} else {
					shop_head.setVisibility(View.GONE);
					shop_List.setAdapter(null);
				}

			}else{
				loadLayout.setVisibility(View.VISIBLE);
				if (NetHelper.IsHaveInternet(DetailForShopActivity.this)) {
					list_footer_tv.setText("亲，暂时没有数据哦");
					list_footer_tv.setTextColor(0xff9b9b9b);
				} else {
					list_footer_tv.setText("亲，当前网络不给力");
				}
			}
		}
	}

	/**
	 * Main-thread side of the like, bid, assistant, points, task and sign-up requests. Each case
	 * reads the bean that its worker thread stored just before sending that what-code.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// The like was added on the server: the count rises by one and is zero-padded as
				// in readOneShopTask, so 9 becomes "010".
				if (IsAddCollection) {
					hots = hots + 1;
					String love_num;
					if (hots < 10) {
						love_num = "00" + hots;
					} else if (hots >= 10 && hots < 100) {
						love_num = "0" + hots;
					} else {
						love_num = "" + hots;
					}
					love_pic.setBackgroundResource(R.drawable.likeicon);
					toastShow.toastShow("喜欢成功");
					m_hots.setText(love_num);
					IsCollection = true;
				} else {
					toastShow.toastShow("喜欢成功失败,请重试");
				}
				break;
			case 2:
				// 喜欢修改成功 否则失败
				if (IsDellCollection) {
					// The like was removed: the count drops by one, so 100 becomes "099".
					hots = hots - 1;
					String love_num;
					if (hots < 10) {
						love_num = "00" + hots;
					} else if (hots >= 10 && hots < 100) {
						love_num = "0" + hots;
					} else {
						love_num = "" + hots;
					}
					love_pic.setBackgroundResource(R.drawable.likeicon_n);
					toastShow.toastShow("喜欢取消");
					m_hots.setText(love_num);
					IsCollection = false;
				} else {
					toastShow.toastShow("喜欢取消失败");
				}
				break;
			case 3:
				// A successful bid restarts the counter, shows the new price and winner, stores
				// the returned points under "integral" in preferences and replaces the history. A
				// failure shows the server message, or a default text when nothing parsed. In both
				// cases the progress dialog from offerAPrice is closed.
				if (null != chujiaBean && chujiaBean.resultFlag) {
					toastShow.toastShow("出价成功");

					if (back != null) {
						back.restart();
					}
					priceView.setText("￥" + chujiaBean.buy_price);
					nameView.setText(chujiaBean.gainer);
					integral_num = Integer.parseInt(chujiaBean.integral);
					editor.putString("integral", "" + integral_num);
					editor.commit();
					paidianView.setText("" + integral_num);
					myChujiaHistoryBean = chujiaBean.getListChujiaHistoryBean();
					if (myChujiaHistoryBean == null
							|| myChujiaHistoryBean.size() == 0) {
						chujia_history.setVisibility(View.GONE);
					} else {
						chujia_history.setVisibility(View.VISIBLE);
						chujiaHistorySetAdapter();
					}
				} else {
					toastShow.toastShow(null != chujiaBean ? chujiaBean.resultMsg : "出价失败");
				}
				progressDialog.dismiss();
				break;
			case 4:
				// Posted one second after each refresh. When the last refresh reported the
				// assistant as active, its three values are copied into the fields and the fields
				// are locked.
				if (myChujiaBean != null
						&& myChujiaBean.isassistant != null
						&& myChujiaBean.getIsassistant()) {
					// 切换为智能助手出价界面

					jr_price.setText(myChujiaBean.start_price);// 介入价
					fq_price.setText(myChujiaBean.over_price);// 放弃价
					cj_num.setText(myChujiaBean.remainder);// 出价次数

					jr_price.setEnabled(false);
					fq_price.setEnabled(false);
					cj_num.setEnabled(false);

					jr_price.setTextColor(Color.GRAY);
					fq_price.setTextColor(Color.GRAY);
					cj_num.setTextColor(Color.GRAY);

				}
				break;
			case 5:
				// Reply of the assistant state query. No state, or state "s", goes to attemptSave
				// to enable the assistant with the form values. State "o" sends a delete request
				// and reports through case 6.
				if (null == shopHelpBean) {
					attemptSave();
				} else if (null != shopHelpBean
						&& shopHelpBean.state.equals("o")) {
					new Thread(new Runnable() {

						@Override
						public void run() {
							final String strUrl = Constants.JP_URL
									+ "Assistant?act=delete&uid="
									+ woquSharePreferences.getUid()
									+ "&keys=" + product.issue_id;
							String strResult = new HttpManager(strUrl,
									DetailForShopActivity.this)
									.submitRequest(params);
							closeBean = new StringGetJson()
									.parseJsonforRand(strResult);
							handler.sendEmptyMessage(6);
						}
					}).start();
				} else if (null != shopHelpBean
						&& shopHelpBean.state.equals("s")) {
					attemptSave();
				}
				break;
			case 6:
				// Disabling succeeded: the fields become editable again in black, the toggle shows
				// ic_turn_on and the help image hides. Either way the server message is shown and
				// the dialog is closed.
				if (closeBean.resultFlag) {
					jr_price.setEnabled(true);
					fq_price.setEnabled(true);
					cj_num.setEnabled(true);

					jr_price.setTextColor(Color.BLACK);
					fq_price.setTextColor(Color.BLACK);
					cj_num.setTextColor(Color.BLACK);
					price_on_off.setBackgroundResource(R.drawable.ic_turn_on);
					help_imag.setVisibility(View.GONE);
					Toast.makeText(DetailForShopActivity.this,
							closeBean.resultMsg, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(DetailForShopActivity.this,
							closeBean.resultMsg, Toast.LENGTH_SHORT).show();
				}
				progressDialog.dismiss();
				break;
			case 7:
				// Enabling succeeded: the fields are locked in gray, the toggle shows ic_turn_off
				// and the help image appears. A reminder says the assistant must be turned off
				// before its values can change.
				if (openBean.resultFlag) {
					jr_price.setEnabled(false);
					fq_price.setEnabled(false);
					cj_num.setEnabled(false);

					jr_price.setTextColor(Color.GRAY);
					fq_price.setTextColor(Color.GRAY);
					cj_num.setTextColor(Color.GRAY);
					price_on_off
							.setBackgroundResource(R.drawable.ic_turn_off);
					help_imag.setVisibility(View.VISIBLE);
					Toast.makeText(DetailForShopActivity.this,
							openBean.resultMsg + "," + "下次修改数据，需要先关闭助手哦",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(DetailForShopActivity.this,
							openBean.resultMsg, Toast.LENGTH_SHORT).show();
				}
				progressDialog.dismiss();
				break;
			case 9:
				// Points from onCreate's integral request; an empty value counts as 0.
				if (null != integralBean) {
					integral = integralBean.integral;
					if (integral.equals("")) {
						integral_num = 0;
					} else {
						integral_num = Integer.parseInt(integral);
					}
					paidianView.setText("" + integral_num);
				}
				break;
			case 10:
				// With state "o" the assistant panel opens already locked, matching the active
				// look from case 7.
				if (null != shopHelpBean && shopHelpBean.state.equals("o")) {
					help_imag.setVisibility(View.VISIBLE);
					m_zs_open.setVisibility(View.GONE);
					m_zs_content.setVisibility(View.VISIBLE);

					jr_price.setEnabled(false);
					fq_price.setEnabled(false);
					cj_num.setEnabled(false);

					jr_price.setTextColor(Color.GRAY);
					fq_price.setTextColor(Color.GRAY);
					cj_num.setTextColor(Color.GRAY);
					price_on_off.setBackgroundResource(R.drawable.ic_turn_off);
				}
				break;
			case 11:
				// progress has the form "done;total". For "3;10" countView reports the 4th bid;
				// for "10;10" this case does nothing.
				String xx_10 = bean.progress.split(";")[0];
				if (!xx_10.equals("10")) {
					countView(xx_10, bean.progress.split(";")[1],
							getMessageUtils.getInstance().getValueFromCacheMap(
									"10Task"));
				}

				break;
			case 50:
				String xx_50 = bean.progress.split(";")[0];
				if (!xx_50.equals("50")) {
					countView(xx_50, bean.progress.split(";")[1],
							getMessageUtils.getInstance().getValueFromCacheMap(
									"50Task"));
				}
				break;
			case 200:
				String xx_200 = bean.progress.split(";")[0];
				if (!xx_200.equals("500")) {
					countView(xx_200, bean.progress.split(";")[1],
							getMessageUtils.getInstance().getValueFromCacheMap(
									"200Task"));
				}
				break;
			case 12:
				// Same outcome handling as signUp's callback, except that buycheapStatus is left
				// unchanged before bail() runs.
				if (signUpRand != null) {
					if (signUpRand.resultFlag) {
						new ToastShow(DetailForShopActivity.this)
								.toastShow("报名成功");
						product.issuper.resultFlag = true;
						bail();
					} else {
						if (signUpRand.resultMsg.contains("16;")) {// 未完善资料
							String contentText = signUpRand.resultMsg
									.split("16;")[1];
							new JDDialog().showOneAlertDialog(DetailForShopActivity.this,
									"报名失败", contentText, "马上去完善",
									new OneAlertDialogInterface() {

										@Override
										public void positiveButton() {
											Intent intent = new Intent(
													DetailForShopActivity.this,
													EditAccountInfoActivity.class);
											startActivity(intent);
										}
									});
						} else if (signUpRand.resultMsg.contains("15")) {
							String contentText = signUpRand.resultMsg
									.split("15;")[1];
							new JDDialog().showOneAlertDialog(DetailForShopActivity.this,
									"报名失败", contentText, "马上去充值",
									new OneAlertDialogInterface() {

										@Override
										public void positiveButton() {
											Intent paidian_intent = new Intent(
													DetailForShopActivity.this,
													BailChongzhiActivity.class);
											startActivityForResult(
													paidian_intent, 10);
										}
									});
						}
					}

				} else {
					new ToastShow(DetailForShopActivity.this).toastShow("报名失败");
				}

				break;
			}
		}
	};

	/**
	 * 报名
	 */
	private void signUp() {
		// Joins the super auction for the current issue through CysHttpRequest, which shows the
		// waiting text while the request runs.
		String strUrl = Constants.JP_URL
				+ "SuperAuction?act=join&uid="
				+ woquSharePreferences.getUid() + "&issue_id="
				+ product.issue_id;
		CysHttpRequest.doRequest(DetailForShopActivity.this, strUrl,
				"正在报名，请稍后....", new OnNetCallBack() {

					@Override
					public void onRequest(String dataStr) {
						signUpRand = new StringGetJson()
								.parseJsonforRand(dataStr);
						// Success marks the user as joined and sets buycheapStatus to 0, so bail()
						// switches the paired buttons to bid and buy.
						if (null != signUpRand) {
							if (signUpRand.resultFlag) {
								new ToastShow(DetailForShopActivity.this)
										.toastShow("报名成功");
								product.issuper.resultFlag = true;
								product.setBuycheapStatus(0);
								bail();
							} else {
								// The error code sits before the semicolon. "16;abc" shows "abc"
								// and offers the profile editor; "15;abc" shows "abc" and offers a
								// bail recharge with request code 10. A message with neither code
								// shows nothing.
								if (signUpRand.resultMsg.contains("16;")) {
									String contentText = signUpRand.resultMsg
											.split("16;")[1];
									new JDDialog().showOneAlertDialog(
											DetailForShopActivity.this,
											"报名失败", contentText, "马上去完善",
											new OneAlertDialogInterface() {

												@Override
												public void positiveButton() {
													Intent intent = new Intent(
															DetailForShopActivity.this,
															EditAccountInfoActivity.class);
													startActivity(intent);
												}
											});
								} else if (signUpRand.resultMsg
										.contains("15")) {
									String contentText = signUpRand.resultMsg
											.split("15;")[1];
									new JDDialog().showOneAlertDialog(
											DetailForShopActivity.this,
											"报名失败", contentText, "马上去充值",
											new OneAlertDialogInterface() {

												@Override
												public void positiveButton() {
													Intent paidian_intent = new Intent(
															DetailForShopActivity.this,
															BailChongzhiActivity.class);
													startActivityForResult(
															paidian_intent, 10);
												}
											});
								}
							}

						} else {
							new ToastShow(DetailForShopActivity.this)
									.toastShow("报名失败");
						}

					}

					@Override
					public void fail(String failStr) {

					}
				});
	}

	/**
	 * Redraws the action area for issue_type "2" only; any other type just hides super_mark. For
	 * "2": buycheapStatus -2 uses the single OK button, with okFlag 0 to bid, 1 to sign up, or a
	 * disabled joined label. -1 shows sign-up and buy buttons that both lead to signUp. 0, 1 and 2
	 * show bid and buy buttons. A higher status brings back the OK button.
	 */
	private void bail() {
		if (product.issue_type.equals("2")) {
			goneView();
			super_mark.setVisibility(View.VISIBLE);
		} else {
			super_mark.setVisibility(View.GONE);
		}
		if (product.issue_type.equals("2")
				&& product.getBuycheapStatus() == -2) {
			OK.setVisibility(View.VISIBLE);
			ok_by_super.setVisibility(View.GONE);
			isSuper = true;
			// The last branch below leaves okFlag unchanged and makes the button unclickable
			// instead.
			if (product.isstart && product.issuper.resultFlag) {
				okFlag = 0;
				OK.setText("立即出价");
				OK.setBackgroundResource(R.drawable.account_btn_editinfo);
				OK.setClickable(true);
			} else if (!product.issuper.resultFlag) {
				okFlag = 1;
				OK.setText("我要报名");
				OK.setBackgroundResource(R.drawable.account_btn_editinfo);
				OK.setTextColor(0xff754401);
				OK.setClickable(true);
			} else {
				OK.setText("已报名");
				OK.setBackgroundResource(R.drawable.bg_bail_ok);
				OK.setTextColor(0xff575757);
				OK.setClickable(false);
			}
		} else if (product.issue_type.equals("2")
				&& product.getBuycheapStatus() > -2) {
			OK.setVisibility(View.GONE);
			ok_by_super.setVisibility(View.VISIBLE);
			// -1 means not yet joined. Both buttons explain the bail rule in a dialog whose
			// positive button calls signUp.
			if (product.getBuycheapStatus() == -1) {
				super_baoming_btn.setText("我要\n报名");
				super_buy_btn.setText("直接\n购买");
				super_buy_btn.setClickable(true);
				super_baoming_btn.setClickable(true);
				super_buy_layout.setBackgroundResource(R.drawable.super_not_buy);
				super_buy_btn.setTextColor(0xff555555);
				super_baoming_btn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						new JDDialog().showOneAlertDialog(DetailForShopActivity.this,
								"超划算", "亲，超划算专区不需要出价费用，" + "为防止恶意竞拍，报名后将会冻结您"
										+ "目前所参与商品市场价值的"
										+ "60%资金作为保证金，竞拍结束将会在"
										+ "3个小时内解冻。", "马上去报名",
								new OneAlertDialogInterface() {

									@Override
									public void positiveButton() {
										signUp();
									}
								});
					}
				});
				super_buy_btn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						new JDDialog().showOneAlertDialog(DetailForShopActivity.this,
								"未报名", "请先报名,再进行购买", "马上去报名",
								new OneAlertDialogInterface() {

									@Override
									public void positiveButton() {
										signUp();
									}
								});
					}
				});
			} else if (product.getBuycheapStatus() == 0) {
				super_baoming_btn.setText("我要\n出价");
				super_buy_btn.setText("直接\n购买");
				super_buy_btn.setClickable(true);
				super_baoming_btn.setClickable(true);
				super_buy_layout.setBackgroundResource(R.drawable.super_have_buy);
				super_buy_btn.setTextColor(0xff754401);
				super_baoming_btn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						offerAPrice();
					}
				});
				super_buy_btn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						buyWithLowPrice();
					}
				});
				dealIsstart(super_baoming_btn);
			} else if (product.getBuycheapStatus() == 1) {
				super_baoming_btn.setText("我要\n出价");
				super_buy_btn.setText("直接\n购买");
				super_buy_btn.setClickable(true);
				super_baoming_btn.setClickable(true);
				super_buy_layout.setBackgroundResource(R.drawable.super_have_buy);
				super_buy_btn.setTextColor(0xff754401);
				super_baoming_btn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						offerAPrice();
					}
				});
				super_buy_btn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						buyWithLowPrice();
					}
				});
				dealIsstart(super_baoming_btn);
			} else if (product.getBuycheapStatus() == 2) {
				super_baoming_btn.setText("我要\n出价");
				super_buy_btn.setText("直接\n购买");
				super_buy_btn.setClickable(true);
				super_baoming_btn.setClickable(true);
				super_buy_layout.setBackgroundResource(R.drawable.super_have_buy);
				super_buy_btn.setTextColor(0xff754401);
				super_baoming_btn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						offerAPrice();
					}
				});
				super_buy_btn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						buyWithLowPrice();
					}
				});
				dealIsstart(super_baoming_btn);
			} else {
				// Any other status above -2 keeps the paired layout hidden and shows the plain OK
				// button.
				OK.setVisibility(View.VISIBLE);
				ok_by_super.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * An issue that has not started shows "已报名" on the button and disables it, overriding the bid
	 * text set just before.
	 */
	private void dealIsstart(TextView btn) {
		if (!product.isstart) {
			btn.setText("已报名");
			btn.setClickable(false);
		}
	}

	/**
	 * 直接购买
	 */
	private void buyWithLowPrice() {
		// Buys the item at the fixed price. Success opens address selection with the returned
		// resultMsg as issueId. A message mentioning the won-items list offers ShopOfGetActivity,
		// and any other message is toasted.
		String strUrl = Constants.JP_URL
				+ "UserProducts?act=buycheap&issue_id="
				+ product.issue_id + "&productid="
				+ product.product_id + "&uid="
				+ woquSharePreferences.getUid();
		CysHttpRequest.doRequest(DetailForShopActivity.this, strUrl,
				"正在购买中...", new OnNetCallBack() {

					@Override
					public void onRequest(String dataStr) {
						buyUpRand = new StringGetJson()
								.parseJsonforRand(dataStr);
						if (buyUpRand.resultFlag) {
							Intent intent = new Intent(
									DetailForShopActivity.this,
									ChooseAddressActivity.class);
							intent.putExtra("issueId", buyUpRand.resultMsg);
							intent.putExtra("isSuper", true);
							startActivity(intent);
						} else {
							if(buyUpRand.resultMsg.contains("我拍到的")){
								new JDDialog().showOneAlertDialog(DetailForShopActivity.this,
										"购买失败", buyUpRand.resultMsg, "马上去",
										new OneAlertDialogInterface() {

											@Override
											public void positiveButton() {
												Intent intent = new Intent(
														DetailForShopActivity.this,
														ShopOfGetActivity.class);
												startActivity(intent);
											}
										});
							}else{
								new ToastShow(DetailForShopActivity.this).toastShow(buyUpRand.resultMsg);
							}
						}
					}

					@Override
					public void fail(String failStr) {

					}
				});
	}

	/**
	 * Hides the regular-auction parts (points header, shop info, assistant opener, winner row) in
	 * a posted runnable, shows the super-auction help button and sets the remaining sign-up text.
	 */
	private void goneView() {
		title_paidian.post(new Runnable() {

			@Override
			public void run() {
				title_paidian.setVisibility(View.GONE);
				shopinfo_layout.setVisibility(View.GONE);
				m_zs_open.setVisibility(View.GONE);
				finalNamelayout.setVisibility(View.GONE);
			}
		});
		super_help_btn.setVisibility(View.VISIBLE);
		super_help_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				new JDDialog().showHelp4SuperDialog(DetailForShopActivity.this);
			}
		});
		// Remaining places are validno minus joinno, shown only when positive: 50 and 30 give 20,
		// while 50 and 50 leave the text empty.
		int validno = product.getValidno();
		int joinno = product.getJoinno();
		String no = "";
		int noo = validno - joinno;
		if (noo > 0) {
			no = no + " 剩余报名人数：" + noo;
		}
		valid_join_no.setText(no);

	}

	/**
	 * Single click listener for the header's buttons. Most cases start a network thread or a
	 * dialog, and results come back through handler.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ok:
			if (NetHelper.IsHaveInternet(this)) {
				// In a super auction okFlag decides: 0 bids, 1 signs up, any other value does
				// nothing. Outside a super auction every click bids.
				if (isSuper) {
					if (okFlag == 0) {
						offerAPrice();
					} else if (okFlag == 1) {
						signUp();
					}
				} else {
					offerAPrice();
				}
			} else {
				NetHelper.ShowInternet(this);
			}
			break;
		case R.id.gotoshop:
			GotoBuyShopDialog.showIsGotoBuy(DetailForShopActivity.this,
					product.shopname+"("+product.website+")",product.link);
			break;
		case R.id.refresh_btn:
			// A manual refresh runs both the full detail load and the live refresh.
			if (!NetHelper.IsHaveInternet(this)) {
				Toast.makeText(this, "亲，您的网络未连接，请检查是否打开", Toast.LENGTH_SHORT)
						.show();
				break;
			}
			new readOneShopTask().execute();
			new updateShopTask().execute();
			break;
		case R.id.h_pic:
			Intent intent = new Intent(DetailForShopActivity.this,
					OfferHelperActivity.class);
			startActivity(intent);
			break;
		case R.id.love_bar:
			// Only for a logged-in user. The current IsCollection picks delete or add, and the
			// reply comes back as case 2 or case 1.
			if (woquSharePreferences.isOk()) {
				if (IsCollection) {
					new Thread(new Runnable() {
						@Override
						public void run() {
							final String strUrl = Constants.JP_URL
									+ "Collect?act=delete&uid="
									+ woquSharePreferences.getUid()
									+ "&product_id="
									+ product.product_id;
							String strResult = new HttpManager(strUrl,
									DetailForShopActivity.this)
									.submitRequest(params);
							IsDellCollection = new StringGetJson()
									.parseJsonforIsOK(strResult);
							handler.sendEmptyMessage(2);
						}
					}).start();
				} else {
					new Thread(new Runnable() {
						@Override
						public void run() {
							final String strUrl = Constants.JP_URL
									+ "Collect?act=add&uid="
									+ woquSharePreferences.getUid()
									+ "&product_id="
									+ product.product_id;
							String strResult = new HttpManager(strUrl,
									DetailForShopActivity.this)
									.submitRequest(params);
							IsAddCollection = new StringGetJson()
									.parseJsonforIsOK(strResult);
							handler.sendEmptyMessage(1);
						}
					}).start();
				}
			} else {
				ShowDialog(0);

			}
			break;
		case R.id.title_paidian:
			PaiDianDialog();
			break;
		case R.id.more_shop_img:
			// Both info dialogs change their button to a membership offer for role "lv", which
			// opens VipAboutActivity. For other roles the button only closes the dialog.
			final AlertDialog m_dlg = new AlertDialog.Builder(this).create();
			m_dlg.show();
			Window m_window = m_dlg.getWindow();
			m_window.setContentView(R.layout.three_messagealertdialog);
			TextView m_cancel = (TextView) m_window
					.findViewById(R.id.positiveButton);
			if (woquSharePreferences.getRole().equals("lv")) {
				m_cancel.setText("开通会员");
			}

			m_cancel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					m_dlg.dismiss();
					if (woquSharePreferences.getRole().equals("lv")) {
						Intent intent = new Intent(DetailForShopActivity.this,
								VipAboutActivity.class);
						startActivity(intent);
					}
				}
			});
			break;
		case R.id.pic_from:
			final AlertDialog dlg1 = new AlertDialog.Builder(this).create();
			dlg1.show();
			Window window1 = dlg1.getWindow();
			window1.setContentView(R.layout.two_messagealertdialog);
			TextView cancel1 = (TextView) window1
					.findViewById(R.id.positiveButton);
			if (woquSharePreferences.getRole().equals("lv")) {
				cancel1.setText("马上开通会员");
			}

			cancel1.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (woquSharePreferences.getRole().equals("lv")) {
						Intent intent = new Intent(DetailForShopActivity.this,
								VipAboutActivity.class);
						startActivity(intent);
					}
					dlg1.dismiss();
				}
			});
			break;
		case R.id.price_on_off:
			// The non-cancelable progress dialog stays up until handler case 6 or 7 closes it, or
			// until attemptSave finds a form error.
			progressDialog = ProgressDialog.show(this, null, "正在设置，请稍后....",
					true, false);
			new Thread(new Runnable() {
				@Override
				public void run() {
					final String strUrl = Constants.JP_URL
							+ "Assistant?act=assistant" + "&uid="
							+ woquSharePreferences.getUid() + "&issueId="
							+ product.issue_id;

					String strResult = new HttpManager(strUrl,
							DetailForShopActivity.this).submitRequest(params);
					shopHelpBean = new StringGetJson()
							.parseJsonShopHelp(strResult);
					handler.sendEmptyMessage(5);
				}
			}).start();
			break;
		case R.id.jr_about_zs:
		case R.id.fq_about_zs:
		case R.id.cj_about_zs:
			final AlertDialog dlg = new AlertDialog.Builder(this).create();
			dlg.show();
			Window window = dlg.getWindow();
			window.setContentView(R.layout.zs_messagealertdialog);
			TextView cancel = (TextView) window.findViewById(R.id.positiveButton);
			cancel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dlg.dismiss();
				}
			});
			break;
		case R.id.m_zs_close:
			m_zs_open.setVisibility(View.VISIBLE);
			m_zs_content.setVisibility(View.GONE);
			break;
		case R.id.m_zs_open:
			// Opening the assistant panel needs a login and role "vip". Role "g" gets the
			// complete-profile dialog, and other roles get the membership dialog.
			if (woquSharePreferences.isOk()) {
				if (woquSharePreferences.getRole().equals("vip")) {
					m_zs_open.setVisibility(View.GONE);
					m_zs_content.setVisibility(View.VISIBLE);
				} else if (woquSharePreferences.getRole().equals("g")) {
					ShowDialog(5);
				} else {
					ShowDialog(6);
				}
			} else {
				ShowDialog(0);

			}
			break;

		default:
			break;
		}

	}

	/**
	 * 出价
	 */
	private void offerAPrice() {
		// Role "" gets the login dialog, "g" the complete-profile dialog, and "n" opens LiwuDialog
		// instead of bidding. Other roles need at least 200 points: 150 opens the low-points
		// dialog, 800 bids with the points shown large in red, and 5000 bids normally.
		if (woquSharePreferences.getRole().equals("")) {
			ShowDialog(0);
		} else if (woquSharePreferences.getRole().equals("g")) {
			ShowDialog(5);
		} else if (woquSharePreferences.getRole().equals("n")) {
			Intent intent = new Intent(DetailForShopActivity.this,
					LiwuDialog.class);
			startActivity(intent);
		} else {
			if (integral_num < 200) {
				NoPaiDianDialog();
				return;
			} else if (integral_num <= 1000) {
				// 如果拍点的值少于一千，拍点字体变为红色放大显示
				paidianView.setTextColor(Color.RED);
				paidianView.setTextSize(18);
				progressDialog = ProgressDialog.show(
						DetailForShopActivity.this, null, "正在出价，请稍后....",
						true, true);
				new Thread(new Runnable() {
					@Override
					public void run() {
						String strUrl = Constants.JP_URL
								+ "Bid?act=bidinfo&issue_id="
								+ product.issue_id + "&uid="
								+ woquSharePreferences.getUid();
						String strResult = new HttpManager(strUrl,
								DetailForShopActivity.this)
								.submitRequest(params);
						chujiaBean = new StringGetJson()
								.parseJsonChuJia(strResult);
						handler.sendEmptyMessage(3);
					}
				}).start();
			} else {
				progressDialog = ProgressDialog.show(
						DetailForShopActivity.this, null, "正在出价，请稍后....",
						true, true);
				new Thread(new Runnable() {
					@Override
					public void run() {
						String strUrl = Constants.JP_URL
								+ "Bid?act=bidinfo&issue_id="
								+ product.issue_id + "&uid="
								+ woquSharePreferences.getUid();
						String strResult = new HttpManager(strUrl,
								DetailForShopActivity.this)
								.submitRequest(params);
						chujiaBean = new StringGetJson()
								.parseJsonChuJia(strResult);
						handler.sendEmptyMessage(3);
					}
				}).start();
			}

		}
	}

	/**
	 * 智能助手数据获取保存
	 */
	public void attemptSave() {
		// Reset errors.
		jr_price.setError(null);
		fq_price.setError(null);
		cj_num.setError(null);

		// Validation runs in the order count, give-up price, trigger price. When several fields
		// are empty, the last error set (the trigger price) gets the focus.
		jieru_price = jr_price.getText().toString();
		fangqi_price = fq_price.getText().toString();
		chujia_num = cj_num.getText().toString();

		boolean cancel = false;
		View focusView = null;

		if (TextUtils.isEmpty(chujia_num)) {
			cj_num.setError(getString(R.string.error_field_required));
			focusView = cj_num;
			cancel = true;
		}
		if (TextUtils.isEmpty(fangqi_price)) {
			fq_price.setError(getString(R.string.error_field_required));
			focusView = fq_price;
			cancel = true;
		}

		if (TextUtils.isEmpty(jieru_price)) {
			jr_price.setError(getString(R.string.error_field_required));
			focusView = jr_price;
			cancel = true;
		}

		// Both prices are compared as floats: a trigger of 120 with a give-up of 100 fails, while
		// equal values pass.
		if (!jieru_price.equals("") && !fangqi_price.equals("")) {
			if (Float.parseFloat(jieru_price) > Float
					.parseFloat(fangqi_price)) {
				fq_price.setError("放弃价必须大于介入价");
				focusView = fq_price;
				cancel = true;
			}
		}
		// On a validation error, the progress dialog from the toggle click is closed and nothing
		// is sent. Valid values are sent on a worker thread, and the reply is handled in case 7.
		if (cancel) {
			// There was an error; don't attempt saving and focus the
			// form field with an error.
			focusView.requestFocus();
			progressDialog.dismiss();
		} else {
			new Thread(new Runnable() {
				@Override
				public void run() {
					final String strUrl = Constants.JP_URL
							+ "Assistant?act=add&uid="
							+ woquSharePreferences.getUid()
							+ "&issueId="
							+ product.issue_id
							+ "&startprice="
							+ jieru_price + "&overprice="
							+ fangqi_price + "&remainder="
							+ chujia_num;
					String strResult = new HttpManager(strUrl,
							DetailForShopActivity.this).submitRequest(params);
					openBean = new StringGetJson().parseJsonforRand(strResult);
					handler.sendEmptyMessage(7);

				}
			}).start();

			// 隐藏键盘
			((InputMethodManager) DetailForShopActivity.this
					.getSystemService(INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(getCurrentFocus()
							.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * Task progress bean filled by getTaskLogId and read by handler cases 11, 50 and 200.
	 */
	private TaskBean bean;

	/**
	 * Runs the task-detail request on the calling thread and stores the parsed bean, so it has to
	 * be called from a worker thread before one of those cases is sent.
	 */
	private void getTaskLogId(final String key) {
		String chujiaCountUrl = Constants.JP_URL + "TaskMessage?act=detail&type=1"
				+ "&uid=" + woquSharePreferences.getUid() + "&keys=" + key;
		String chujiaResult = new HttpManager(chujiaCountUrl,
				DetailForShopActivity.this).submitRequest(params);
		bean = new StringGetJson().parseJsonforSystem_Task_Detail(chujiaResult);

	}

	/**
	 * Shows the task hint. When done equals total it shows the reward text; otherwise it shows
	 * done plus one, so "4" and "10" read as the 5th bid. Tapping opens TaskDetailActivity with
	 * logid, and a 5-second fade from 1 to 0 hides the layout at the end.
	 */
	private void countView(String xx, String xxx, final String logid) {
		progressmarklayout.setVisibility(View.VISIBLE);
		progressmarklayout.setVisibility(View.GONE);
		if (xx.equals(xxx)) {
			mark.setText("您已经完成了每日出价任务,点击领取奖励");
		} else {
			mark.setText("您已经出价了" + (Integer.parseInt(xx) + 1) + "次了");
		}
		progressmarklayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent loginIntent = new Intent(DetailForShopActivity.this,
						TaskDetailActivity.class);
				loginIntent.putExtra("rdlogid", logid);
				loginIntent.putExtra("class", "1");
				startActivity(loginIntent);
			}
		});

		// Change alpha from fully visible to invisible
		AlphaAnimation animation = new AlphaAnimation(1, 0);
		animation.setDuration(5000);
		animation.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {

			}

			@Override
			public void onAnimationRepeat(Animation arg0) {

			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				progressmarklayout.setVisibility(View.GONE);
			}
		});
		progressmarklayout.startAnimation(animation);
	}

	/**
	 * Only logged-in users fetch share text. The bean is fetched once and then reused, and either
	 * way myhandler case 3 builds the intent.
	 */
	private void createShareIntent(Menu menu) {
		if (!woquSharePreferences.getUid().equals("")) {
			if (shareBean == null) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						String url = Constants.JP_URL
								+ "Auction?act=sharemsg&uid="
								+ woquSharePreferences.getUid() + "&id="
								+ issue_id;
						String delstrResult = new HttpManager(url,
								DetailForShopActivity.this)
								.submitRequest(params);
						shareBean = new StringGetJson()
								.parseJsonforTaskShare(delstrResult);
						myhandler.sendEmptyMessage(3);
					}
				}).start();
			} else {
				myhandler.sendEmptyMessage(3);
			}
		}
	}

	// 判断是否是整数
	public static boolean isInteger(String value) {
		// True when Integer.parseInt accepts the text. Empty text, null, decimals and values
		// beyond the int range all give false.
		boolean result;
		try {
			Integer.parseInt(value);
			result = true;
		} catch (NumberFormatException e) {
			result = false;
		}
		return result;
	}

	/**
	 * Treats i as milliseconds remaining and adds it to System.currentTimeMillis, so "60000" gives
	 * an instant one minute from now. Callers pass only values that isInteger accepted.
	 */
	private long getCurrentTime(String i) {
		return System.currentTimeMillis() + Long.parseLong(i);
	}

	/**
	 * Row adapter for super-auction bidders, built once from getData(). The first row uses the
	 * highlighted backgrounds and the rest use gray, and avatars load through FinalBitmap.
	 */
	private class CjHistoryAdapter extends BaseAdapter {
		private List<Map<String, Object>> data;

		public CjHistoryAdapter() {
			super();
			data = getData();
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Map<String, Object> getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Map<String, Object> item = getItem(position);
			if (null == convertView) {
				convertView = LayoutInflater.from(DetailForShopActivity.this)
						.inflate(R.layout.bail_for_shop_item, null);
			}

			RelativeLayout bail_item_bg = (RelativeLayout) convertView
					.findViewById(R.id.bail_item_bg);
			RelativeLayout bail_btn_layout = (RelativeLayout) convertView
					.findViewById(R.id.bail_btn_layout);
			ImageView bail_user_img = (ImageView) convertView
					.findViewById(R.id.bail_user_img);
			TextView bail_user_name = (TextView) convertView
					.findViewById(R.id.bail_user_name);
			TextView bail_user_phone = (TextView) convertView
					.findViewById(R.id.bail_user_phone);
			TextView bail_user_level = (TextView) convertView
					.findViewById(R.id.bail_user_level);
			TextView bail_user_vip = (TextView) convertView
					.findViewById(R.id.bail_user_vip);
			TextView finaltext = (TextView) convertView
					.findViewById(R.id.finaltext);
			bail_user_name.setText("昵称:" + item.get("name").toString());
			bail_user_phone.setText("手机:" + item.get("phone").toString());
			bail_user_level.setText("等级" + item.get("level").toString());
			bail_user_vip.setText("VIP:" + item.get("level").toString());
			finaltext.setText(item.get("price").toString());
			fb.display(bail_user_img, item.get("image").toString());
			if (position == 0) {
				bail_item_bg
						.setBackgroundResource(R.drawable.message_shape_item_style);
				bail_btn_layout
						.setBackgroundResource(R.drawable.bail_shape_item_for_shop);
			} else {
				bail_item_bg.setBackgroundResource(R.drawable.bail_stype_bg_gray);
				bail_btn_layout
						.setBackgroundResource(R.drawable.bail_shape_item_for_shop_gray);
			}
			return convertView;
		}
	}

	/**
	 * 获取商品详情信息
	 * 
	 */
	public class updateShopTask extends AsyncTask<Object, Void, Void> {
		private String strResult;
		String history_strUrl;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Object... arg0) {
			// Skips the request until readOneShopTask has set product, so myChujiaBean keeps its
			// previous value.
			if (product != null) {
				final String mystrUrl = Constants.JP_URL
						+ "Auction?act=target&id="
						+ product.issue_id + "&uid="
						+ woquSharePreferences.getUid();
				strResult = new HttpManager(mystrUrl, DetailForShopActivity.this)
						.submitRequest(params);
				parseJsonforDetailShop_message(strResult);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (NetHelper.IsHaveInternet(DetailForShopActivity.this)) {
				// With no usable live data, it runs an isfinished check with the current time
				// added to the URL. myhandler case 0 then either refreshes again or leaves the
				// screen.
				if (null == myChujiaBean) {
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								final String strUrl = Constants.JP_URL
										+ "Auction?act=isfinished&id="
										+ product.issue_id
										+ "&_t="
										+ System.currentTimeMillis();
								String strResult = new HttpManager(strUrl,
										DetailForShopActivity.this)
										.submitRequest(params);
								finishBean = new StringGetJson()
										.parseJsonforRand(strResult);
								myhandler.sendEmptyMessage(0);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}).start();
					return;
				}
				// 设置当前出价
				priceView.setText("￥" + myChujiaBean.buy_price);
				// 设置当前出价人
				nameView.setText(myChujiaBean.gainer);
				// 设置拍点
				if (myChujiaBean.getIntegral().equals("")) {
					integral_num = 0;
					paidianView.setTextColor(Color.RED);
				} else {
					// Points up to 1000 are shown in red and higher values in black; empty text
					// counts as 0 and is shown in red.
					integral_num = Integer.parseInt(myChujiaBean.getIntegral());
					if (integral_num <= 1000) {
						// 当拍点小于1000时，字体红色
						paidianView.setTextColor(Color.RED);
					} else {
						// 当拍点大于1000时，字体黑色
						paidianView.setTextColor(Color.BLACK);
					}
				}
				paidianView.setText(myChujiaBean.getIntegral());

				// Same countdown-or-text choice as readOneShopTask, but here the clock's end also
				// starts an isfinished check. That check is how a screen that stays open notices
				// the auction has ended.
				if (myChujiaBean != null
						&& !isInteger(myChujiaBean.start_datetime)) {
					timeView.setVisibility(View.GONE);
					m_time_title.setVisibility(View.VISIBLE);
					m_time_title.setText(product.start_datetime);
				} else if (myChujiaBean != null) {
					timeView.setVisibility(View.VISIBLE);
					m_time_title.setVisibility(View.GONE);
					timeView.setEndTime(getCurrentTime(myChujiaBean.start_datetime));
					timeView.setClockListener(new ClockListener() {

						@Override
						public void timeEnd() {
							timeView.setTextColor(getResources().getColor(
									R.color.red));
							new Thread(new Runnable() {
								@Override
								public void run() {
									try {
										final String strUrl = Constants.JP_URL
												+ "Auction?act=isfinished&id="
												+ product.issue_id
												+ "&_t="
												+ System.currentTimeMillis();
										String strResult = new HttpManager(
												strUrl,
												DetailForShopActivity.this)
												.submitRequest(params);
										finishBean = new StringGetJson()
												.parseJsonforRand(strResult);
										myhandler.sendEmptyMessage(0);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}).start();
						}

						@Override
						public void remainTenMinutes() {
							timeView.setTextColor(getResources().getColor(
									R.color.red));
						}

					});
				}

				if (myChujiaHistoryBean == null
						|| myChujiaHistoryBean.size() == 0) {
					chujia_history.setVisibility(View.GONE);
				} else {
					chujia_history.setVisibility(View.VISIBLE);
					chujiaHistorySetAdapter();
				}

				// bail() runs on each refresh since each reply rewrites isstart and the join
				// counts.
				if (null != product) {
					bail();
				}

				// Case 4 is posted one second later from a separate thread.
				new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							Thread.sleep(1000);
							handler.sendEmptyMessage(4);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}).start();

			} else {
				Toast.makeText(DetailForShopActivity.this, "亲，您当前的网络未连接，请检查网络",
						Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Super auctions (issue_type "2") use CjHistoryAdapter without the column title. Others bind
	 * price, phone, people, time and from into chujia_list_view rows. The history must be
	 * non-null, since getData walks it.
	 */
	private void chujiaHistorySetAdapter() {
		if (product.issue_type.equals("2")) {
			chujia_history_title.setVisibility(View.GONE);
			CjHistoryAdapter cjadapter = new CjHistoryAdapter();
			list_history.setAdapter(cjadapter);
		} else {
			chujia_history_title.setVisibility(View.VISIBLE);
			adapter = new SimpleAdapter(DetailForShopActivity.this, getData(),
					R.layout.chujia_list_view, new String[] { "price", "phone",
							"people", "time", "from" }, new int[] {
							R.id.price, R.id.phone, R.id.people, R.id.time,
							R.id.from });
			list_history.setAdapter(adapter);
		}
		Utility.setListViewHeightBasedOnChildren(list_history);
	}

	/**
	 * Flattens each history bean into one map holding every key that either adapter reads; price
	 * gets the ￥ prefix.
	 */
	private List<Map<String, Object>> getData() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < myChujiaHistoryBean.size(); i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("price", "￥" + myChujiaHistoryBean.get(i).product_money);
			map.put("phone", myChujiaHistoryBean.get(i).phone);
			map.put("people", myChujiaHistoryBean.get(i).user_name);
			map.put("time", myChujiaHistoryBean.get(i).datetime);
			map.put("from", myChujiaHistoryBean.get(i).from);
			map.put("name", myChujiaHistoryBean.get(i).user_name);
			map.put("level", myChujiaHistoryBean.get(i).level);
			map.put("image", myChujiaHistoryBean.get(i).image);
			list.add(map);
		}
		return list;
	}

	/**
	 * 解析第一次获取出价后的json数据
	 * 
	 * @param strResult
	 */
	public void parseJsonforDetailShop_message(String strResult) {
		// Parses the "target" reply in two stages. Any failure in the first stage (result,
		// integral, isassistant and assistant arrays) sets myChujiaBean to null and skips the
		// rest. A failure in the second stage (history and jion) sets only the history to null.
		try {
			/**
			 * 将json数据分离放入缓存里面
			 */
			JSONArray jsonObjs = new JSONObject(strResult).getJSONArray("result");
			JSONObject jsonObj = (JSONObject) jsonObjs.opt(0);
			myChujiaBean = new ChujiaBean();
			myChujiaBean.setBuy_price(jsonObj.getString("buy_price"));
			myChujiaBean.setGainer(jsonObj.getString("gainer"));
			myChujiaBean.setStart_datetime(jsonObj.getString("start_datetime"));
			// Writes isstart into product, which bail() and dealIsstart read.
			product.setIsstart(jsonObj.getBoolean("isstart"));
			myChujiaBean.setIntegral("0");
			if (myChujiaBean == null) {
				myChujiaBean = new ChujiaBean();
			}

			JSONArray integralArray = new JSONObject(strResult)
					.getJSONArray("integral");
			jsonObj = (JSONObject) integralArray.opt(0);
			// An integral entry without a usable value falls back to "0" instead of failing the
			// whole parse.
			try {
				myChujiaBean.setIntegral(jsonObj.getString("integral"));
			} catch (Exception e) {
				myChujiaBean.setIntegral("0");
				Log.i("77", myChujiaBean.getIntegral());
			}
			if (myChujiaBean == null) {
				myChujiaBean = new ChujiaBean();
			}

			JSONArray assistantArray = new JSONObject(strResult)
					.getJSONArray("isassistant");
			JSONObject assistantObj = (JSONObject) assistantArray.opt(0);
			// 是否开启了助手服务
			boolean isassistant = assistantObj.getBoolean("resultFlag");
			// Assistant values are read only when resultFlag is true; otherwise the bean keeps
			// none.
			myChujiaBean.setIsassistant(isassistant);
			// 获取开启价格助手填写的数据
			if (isassistant) {
				JSONArray jsonArray = new JSONObject(strResult)
						.getJSONArray("assistant");
				JSONObject assistantChujiaBean = (JSONObject) jsonArray.opt(0);
				myChujiaBean.setState(assistantChujiaBean.getString("state"));
				myChujiaBean.setPid(assistantChujiaBean.getString("pid"));
				myChujiaBean.setStart_price(assistantChujiaBean
						.getString("start_price"));
				myChujiaBean.setOver_price(assistantChujiaBean
						.getString("over_price"));
				myChujiaBean.setRemainder(assistantChujiaBean
						.getString("remainder"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			myChujiaBean = null;
			return;
		}

		try {
			myChujiaHistoryBean = new LinkedList<ChujiaHistoryBean>();
			JSONArray jsonArray = new JSONObject(strResult)
					.getJSONArray("history");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
				ChujiaHistoryBean MyProduct = new ChujiaHistoryBean();
				MyProduct.setDatetime(jsonObject.getString("datetime"));
				MyProduct.setPhone(jsonObject.getString("phone"));
				MyProduct.setProduct_money(jsonObject
						.getString("product_money"));
				MyProduct.setUser_name(jsonObject.getString("user_name"));
				String image = jsonObject.getString("himages");
				String level = jsonObject.getString("level");
				MyProduct.setImage(image);
				MyProduct.setLevel(level);
				// Client code 0, 1 or 2 picks the source icon. Any other code reuses the value
				// left in the shared from field by the previous row, or 0 for the first row.
				switch (Integer.parseInt(jsonObject.getString("client"))) {
				case 0:
					from = R.drawable.ic_from_iphone;
					break;
				case 1:
					from = R.drawable.ic_from_screen;
					break;
				case 2:
					from = R.drawable.ic_from_clock;
					break;

				}
				MyProduct.setFrom(from);
				myChujiaHistoryBean.add(MyProduct);
			}
			// The first "jion" entry updates validno, joinno and buycheapStatus on product, which
			// goneView and bail() use.
			JSONArray jsonJoin = new JSONObject(strResult).getJSONArray("jion");
			if (jsonJoin.length() > 0) {
				JSONObject join = (JSONObject) jsonJoin.opt(0);
				if (join != null) {
					int validno = join.getInt("validno");
					int joinno = join.getInt("joinno");
					int buycheapStatus = join.getInt("buycheapStatus");
					product.setValidno(validno);
					product.setJoinno(joinno);
					product.setBuycheapStatus(buycheapStatus);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			myChujiaHistoryBean = null;
		}

	}

	/**
	 * Parses only the history array of the detail reply, with the same row mapping and the same
	 * null-on-failure rule.
	 */
	public void parseJsonforDetailShop_messageForListHistroy(String strResult) {
		try {
			myChujiaHistoryBean = new LinkedList<ChujiaHistoryBean>();
			JSONArray jsonArray = new JSONObject(strResult)
					.getJSONArray("history");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
				ChujiaHistoryBean MyProduct = new ChujiaHistoryBean();
				MyProduct.setDatetime(jsonObject.getString("datetime"));
				MyProduct.setPhone(jsonObject.getString("phone"));
				MyProduct.setProduct_money(jsonObject
						.getString("product_money"));
				MyProduct.setUser_name(jsonObject.getString("user_name"));
				String image = jsonObject.getString("himages");
				String level = jsonObject.getString("level");
				MyProduct.setLevel(level);
				MyProduct.setImage(image);
				switch (Integer.parseInt(jsonObject.getString("client"))) {
				case 0:
					from = R.drawable.ic_from_iphone;
					break;
				case 1:
					from = R.drawable.ic_from_screen;
					break;
				case 2:
					from = R.drawable.ic_from_clock;
					break;

				}
				MyProduct.setFrom(from);
				myChujiaHistoryBean.add(MyProduct);
			}
		} catch (Exception e) {
			e.printStackTrace();
			myChujiaHistoryBean = null;
		}

	}

	private IntegralBean integralBean;
	protected boolean pauseOnScroll = false;
	protected boolean pauseOnFling = true;
	private Button OK;
	private ImageView help_imag;
	/**
	 * Drawable id of the bid source icon, shared across rows while parsing.
	 */
	private int from;

	/**
	 * 拍点不足时弹出的dialog
	 */
	private void NoPaiDianDialog() {
		// positiveButton opens QuickCZActivity with request code 10 when a phone number is on
		// file, and otherwise the complete-profile dialog. negitiveButton opens HyFragmentActivity
		// at tab 1.
		new JDDialog().showTwoAlertDialog(DetailForShopActivity.this, "拍点不足",
				"哎呦老大,您的拍点不足了,可选择做任务或者充值", "去做任务", "去充值",
				new TwoAlertDialogInterface() {
					@Override
					public void positiveButton() {
						if (woquSharePreferences.getPhone().equals("")) {
							ShowDialog(5);// 先完善个人资料
						} else {
							Intent paidian_intent = new Intent(
									DetailForShopActivity.this,
									QuickCZActivity.class);
							startActivityForResult(paidian_intent, 10);
						}
					}

					@Override
					public void negitiveButton() {
						Intent task_intent = new Intent(
								DetailForShopActivity.this,
								HyFragmentActivity.class);
						task_intent.putExtra("tab_num", 1);
						startActivity(task_intent);
					}
				}, true);
	}

	/**
	 * Explains points. The daily reward button sends users without a role to login and everyone
	 * else to system messages at tab 0. The recharge button uses the same phone check as
	 * NoPaiDianDialog.
	 */
	private void PaiDianDialog() {
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.two_alertdialog);
		TextView title = (TextView) window.findViewById(R.id.title);
		TextView message = (TextView) window.findViewById(R.id.message);
		title.setText("什么是拍点");
		message.setText("拍点是【我趣】的游戏币，每次出价扣除200拍点。拍点可通过每日奖励，任务以及充值获得");
		TextView cancel = (TextView) window.findViewById(R.id.positiveButton);
		cancel.setText("每日奖励");
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.dismiss();
				if (woquSharePreferences.getRole().equals("")) {
					Intent intent = new Intent(DetailForShopActivity.this,
							LoginActivity.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(DetailForShopActivity.this,
							MessageActivity_system.class);
					intent.putExtra("tab_num", 0);
					startActivity(intent);
				}
			}
		});
		TextView ok = (TextView) window.findViewById(R.id.negativeButton);
		ok.setText("充值");
		ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.dismiss();
				if (woquSharePreferences.getPhone().equals("")) {
					ShowDialog(5);// 先完善个人资料
				} else {
					Intent paidian_intent = new Intent(DetailForShopActivity.this,
							QuickCZActivity.class);
					startActivityForResult(paidian_intent, 10);
				}
			}
		});
	}

	/**
	 * One-button dialog chosen by falg: 0 login, 2 to 4 assistant help texts, 5 profile
	 * completion, 6 membership. Cases 5 and 6 also finish this screen after starting the target.
	 * Any other value leaves title, message and button as the layout defines them, with no click
	 * listener.
	 */
	private void ShowDialog(int falg) {
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.one_alertdialog);

		TextView title = (TextView) window.findViewById(R.id.title);
		TextView message = (TextView) window.findViewById(R.id.message);
		TextView cancel = (TextView) window.findViewById(R.id.positiveButton);

		switch (falg) {
		case 0:
			cancel.setText("登录");
			title.setText("登录");
			message.setText("亲，马上登录体验一下吧");
			cancel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dlg.dismiss();
					Intent LoginIntent = new Intent(DetailForShopActivity.this,
							LoginActivity.class);
					startActivity(LoginIntent);
				}
			});
			break;
		case 2:
			cancel.setText("确认");
			title.setText("什么是介入价");
			message.setText("当商品达到该价格时，竞拍助手开始帮您自动出价");
			cancel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dlg.dismiss();
				}
			});
			break;
		case 3:
			cancel.setText("确认");
			title.setText("什么是放弃价");
			message.setText("当商品达到该价格时，竞拍助手停止出价");
			cancel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dlg.dismiss();
				}
			});
			break;
		case 4:
			cancel.setText("确认");
			title.setText("什么是出价次数");
			message.setText("竞拍助手为您出价的计数，助手每次出价减少一次，当计数为零时助手停止出价");
			cancel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dlg.dismiss();
				}
			});
			break;
		case 5:
			cancel.setText("马上去");
			title.setText("完善资料");
			message.setText("您还没完善，是否先去完善资料?");
			cancel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dlg.dismiss();
					Intent intent = new Intent(DetailForShopActivity.this,
							MyInfoActivity.class);
					startActivity(intent);
					finish();
				}
			});
			break;
		case 6:
			cancel.setText("马上点亮皇冠");
			title.setText("会员");
			message.setText("会员才可以使唤我呦");
			cancel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dlg.dismiss();
					Intent intent = new Intent(DetailForShopActivity.this,
							VipAboutActivity.class);
					startActivity(intent);
					finish();
				}
			});
			break;
		}
	}

	/**
	 * @method: onKeyDown
	 * @description:监听返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back stops the refresh loop and returns love_num and buy_price (a single space when no
		// bid was made here) with RESULT_CANCELED, then exits with the slide animation. Other keys
		// go to the superclass.
		boolean Flag;
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			// 停止定时刷新
			update_handler.removeCallbacks(runnable);

			Intent intent = new Intent();
			intent.putExtra("love_num", hots + "");
			if (chujiaBean == null) {
				intent.putExtra("buy_price", " ");
			} else {
				intent.putExtra("buy_price", chujiaBean.buy_price);
			}
			setResult(RESULT_CANCELED, intent);
			finish();
			overridePendingTransition(R.anim.slide_up_in, R.anim.slide_down_out);
			Flag = true;
		} else {
			Flag = super.onKeyDown(keyCode, event);
		}
		return Flag;
	}

	/**
	 * Drops the queued refresh so the loop does not post again after destruction.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 停止定时刷新
		update_handler.removeCallbacks(runnable);
	}

	/**
	 * Leaving the screen stops the loop and releases the wake lock if it is held, undoing what
	 * onResume did.
	 */
	@Override
	public void onPause() {
		super.onPause();
		// 停止定时刷新
		update_handler.removeCallbacks(runnable);
		if (mWakeLock.isHeld()) {
			mWakeLock.release();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Acquired on every resume, matching the release in onPause.
		mWakeLock.acquire();
		if (!NetHelper.IsHaveInternet(this)) {
			Toast.makeText(this, "当前网络不给力,请检查网络是否连接", Toast.LENGTH_LONG).show();
		} else {
			update_handler.removeCallbacks(runnable);
			// A zero delay runs the first refresh right away; until product is loaded, that
			// refresh skips its request.
			update_handler.postDelayed(runnable, 0);
		}
	}

	@SuppressLint("InlinedApi")
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.m_detail_activity);
		// The screen is kept on both by the dim wake lock and by FLAG_KEEP_SCREEN_ON.
		PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
		mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK,
				"My Tag");
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(this);
		 // The server base URL comes from the default preferences and is written into the shared
		 // Constants.JP_URL, so every later request URL here is built on it.
		 Constants.JP_URL=sharedPreferences.getString(Constants.Base_URL,
		 "http://shop.example:9080/");
		fromlike = getIntent().getBooleanExtra("fromlike", false);
		fb = FinalBitmap.create(this);
		toastShow = new ToastShow(this);
		params = new ArrayList<NameValuePair>();
		editor = getEditor();
		issue_id = getIntent().getStringExtra("issue_id");
		loadLayout = (RelativeLayout) findViewById(R.id.m_loading);

		bar = (RoundProgressBar) findViewById(R.id.roundProgressBar2);

		list_footer_tv = (TextView) findViewById(R.id.list_footer_tv);
		shop_List = (ListView) findViewById(R.id.shop_of_get_list);

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The detail layout is one header view added to shop_List, and nearly all widgets are
		// found inside it. The task hint layout and the loading parts belong to the activity
		// layout instead.
		view = inflater.inflate(R.layout.top_layout, null);
		chujia_history_title = (LinearLayout) view
				.findViewById(R.id.chujia_history_title);
		scroll_top_view = (ScrollView) view.findViewById(R.id.scroll_top_view);
		love_pic = (ImageView) view.findViewById(R.id.love_pic);
		about_zs = (RelativeLayout) view.findViewById(R.id.about_zs);
		jr_about_zs = (TextView) view.findViewById(R.id.jr_about_zs);
		fq_about_zs = (TextView) view.findViewById(R.id.fq_about_zs);
		cj_about_zs = (TextView) view.findViewById(R.id.cj_about_zs);
		progressmarklayout = (RelativeLayout) findViewById(R.id.progressmarklayout);
		mark = (TextView) findViewById(R.id.marktext);
		shop_head = (LinearLayout) view.findViewById(R.id.shop_head);
		mGallery = (PicGallery) (view.findViewById(R.id.home_gallery));
		mMyView = (FlowIndicator) (view.findViewById(R.id.myView));

		shopinfo_layout = (RelativeLayout) view
				.findViewById(R.id.shopinfo_layout);
		finalNamelayout = (RelativeLayout) view
				.findViewById(R.id.finalNamelayout);
		valid_join_no = (TextView) view.findViewById(R.id.valid_join_no);
		super_help_btn = (ImageView) view.findViewById(R.id.super_help_btn);

		m_zs_content = (FrameLayout) view.findViewById(R.id.m_zs_content);
		m_zs_close = (ImageView) view.findViewById(R.id.m_zs_close);
		m_zs_open = (ImageView) view.findViewById(R.id.m_zs_open);
		m_zs_close.setOnClickListener(this);
		m_zs_open.setOnClickListener(this);
		productcomefrom = (TextView) view.findViewById(R.id.productcomefrom);
		shichangjiage = (TextView) view.findViewById(R.id.shichangjiage);
		gotoshop = (RelativeLayout) view.findViewById(R.id.gotoshop);
		gotoshop.setOnClickListener(this);
		jr_price = (EditText) view.findViewById(R.id.jr_price);
		fq_price = (EditText) view.findViewById(R.id.fq_price);
		cj_num = (EditText) view.findViewById(R.id.cj_num);
		pic_from = (TextView) view.findViewById(R.id.pic_from);
		more_shop_img = (LinearLayout) view.findViewById(R.id.more_shop_img);
		more_shop_img.setOnClickListener(this);
		pic_from.setOnClickListener(this);
		about_zs.setOnClickListener(this);
		jr_about_zs.setOnClickListener(this);
		fq_about_zs.setOnClickListener(this);
		cj_about_zs.setOnClickListener(this);
		m_product_name = (TextView) view.findViewById(R.id.m_title);
		m_hots = (TextView) view.findViewById(R.id.love_num);
		love_bar = (LinearLayout) view.findViewById(R.id.love_bar);
		love_bar.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				Intent suggestIntent = new Intent(DetailForShopActivity.this,
						LikeShopActivity.class);
				startActivity(suggestIntent);
				return true;
			}
		});
		love_bar.setOnClickListener(this);
		timeView = (CustomDigitalClockForDetailShop) view
				.findViewById(R.id.time);
		m_time_title = (TextView) view.findViewById(R.id.m_time_title);
		priceView = (TextView) view.findViewById(R.id.price);
		old_price = (TextView) view.findViewById(R.id.old_price);
		nameView = (TextView) view.findViewById(R.id.name);
		paidianView = (TextView) view.findViewById(R.id.paidian);
		title_paidian = (RelativeLayout) view.findViewById(R.id.title_paidian);

		super_mark = (LinearLayout) view.findViewById(R.id.super_mark);
		OK = (Button) view.findViewById(R.id.ok);
		ok_by_super = (LinearLayout) view.findViewById(R.id.ok_by_super);
		super_buy_layout = (RelativeLayout) view
				.findViewById(R.id.super_buy_layout);
		super_buy_btn = (TextView) view.findViewById(R.id.super_buy_btn);
		super_baoming_btn = (TextView) view
				.findViewById(R.id.super_baoming_btn);
		price_on_off = (Button) view.findViewById(R.id.price_on_off);

		OK.setOnClickListener(this);
		price_on_off.setOnClickListener(this);
		title_paidian.setOnClickListener(this);

		// Adding the header makes the long-image list scroll below the item detail.
		shop_List.addHeaderView(view);
		list_history = (ListView) view.findViewById(R.id.list_history);
		chujia_history = (LinearLayout) view.findViewById(R.id.chujia_history);

		back = NumberCountCallBack.getInstance().getBakc();
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// 处理推送
		XGPushClickedResult click = XGPushManager.onActivityStarted(this);
		// When the screen is opened from a push notification, the custom content's msgtargetparam
		// replaces the issue_id from the intent; a JSON error keeps the old value.
		if (click != null) {
			try {
				JSONObject jsonObject = new JSONObject(
						click.getCustomContent());
				issue_id = jsonObject.getString("msgtargetparam");
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		// An offline start does nothing more here; onResume shows the network notice instead.
		if (NetHelper.IsHaveInternet(this)) {
			bar.startFirstProgress();

			// One worker thread first checks whether the issue has finished (myhandler case 10),
			// then fetches points (handler case 9), posting the two messages in that order.
			new Thread(new Runnable() {

				@Override
				public void run() {
					final String strUrl = Constants.JP_URL
							+ "Auction?act=isfinished&id="
							+ issue_id;
					String strResult = new HttpManager(strUrl,
							DetailForShopActivity.this).submitRequest(params);
					finishBean = new StringGetJson().parseJsonforRand(strResult);
					myhandler.sendEmptyMessage(10);
					final String sUrl = Constants.JP_URL
							+ "/Integral?act=integral&uid="
							+ woquSharePreferences.getUid();
					String jsonstrResult = new HttpManager(sUrl,
							DetailForShopActivity.this)
							.submitRequest(params);
					integralBean = new StringGetJson()
							.parseJsonforIntegral(jsonstrResult);
					handler.sendEmptyMessage(9);
				}
			}).start();

		}

	}

	/**
	 * Repeats the finished check through CysHttpRequest and only stores finishBean; it posts no
	 * message.
	 */
	private void testShopIsFinished() {
		bar.startFirstProgress();
		String strUrl = Constants.JP_URL + "Auction?act=isfinished&id="
				+ issue_id;
		CysHttpRequest.doRequest(DetailForShopActivity.this, strUrl,
				new OnNetCallBack() {

					@Override
					public void onRequest(String dataStr) {
						finishBean = new StringGetJson().parseJsonforRand(dataStr);

					}

					@Override
					public void fail(String failStr) {

					}
				});
	}

}
