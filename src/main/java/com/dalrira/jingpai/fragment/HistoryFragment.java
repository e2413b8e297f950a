/*
 * Shows a paged list of past deals fetched from the server and lets a signed-in user like or
 * unlike each one. When the view is created, and when the refresh button or the shared refresh
 * callback fires, the fragment fills a URL template whose "PageNum" token is replaced by a page
 * number. A task then loads page 1 into Products, attaches a footer and binds HotShopAdapter.
 * Scrolling to the footer runs scrollTask, which raises the page counter i and appends rows. A tap
 * on a row's like bar updates the count on screen at once, makes two requests on a plain thread,
 * and posts the outcome to myhandler, which updates Products. Products, strUrl, i, params and
 * mMyAdapter are shared by the tasks, the adapter and the handler.
 */
package com.dalrira.jingpai.fragment;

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
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.dalrira.jingpai.CrazyHistroy;
import com.dalrira.jingpai.DetailForHistoryShopActivity;
import com.dalrira.jingpai.LikeShopActivity;
import com.dalrira.jingpai.LoginActivity;
import com.dalrira.jingpai.R;
import com.dalrira.jingpai.bean.DetailShopBean;
import com.dalrira.jingpai.bean.ShopBean;
import com.dalrira.jingpai.core.Constants;
import com.dalrira.jingpai.core.HttpManager;
import com.dalrira.jingpai.dialog.JDDialog;
import com.dalrira.jingpai.json.StringGetJson;
import com.dalrira.jingpai.update.Config;
import com.dalrira.jingpai.util.NetHelper;
import com.dalrira.jingpai.util.RefreshHistoryCallback;
import com.dalrira.jingpai.view.CustomDigitalClock;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

import org.apache.http.NameValuePair;

/**
 * Fragment that owns the list and all its loading tasks, and is also the click listener for the
 * refresh button.
 */
public class HistoryFragment extends SherlockFragment implements OnClickListener{
	

	
	
    @Override
	public SherlockFragmentActivity getSherlockActivity() {
		return super.getSherlockActivity();
	}
	

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}
	
	/**
	 * Set in onCreateView; every task, the adapter and the dialogs use it, so it must be assigned
	 * before any task runs.
	 */
	private Activity context;
	private String uid;
	private TextView list_footer_tv;
	private RelativeLayout loadLayout;
	private RelativeLayout no_network;
	/**
	 * Reads Products directly rather than holding its own copy of the rows.
	 */
	public HotShopAdapter mMyAdapter;// 适配器
	/**
	 * Index of the row last opened for a result, which onActivityResult uses to write back the
	 * returned like count.
	 */
	private int myposition;
	/**
	 * Replaced as a whole by the page-1 tasks on a background thread, extended by scrollTask, and
	 * changed in place by onActivityResult and myhandler.
	 */
	private LinkedList<ShopBean> Products;// 产品列表
	/**
	 * Rows of the most recent next-page response; null or empty marks the end of the data.
	 */
	private LinkedList<ShopBean> scroll_result;// 拖动到最底部刷新后得到的数据
	private ProgressBar myprogress;
	public ListView shop_List;
	private FinalBitmap fb;
	/**
	 * Template URL; the literal token "PageNum" is replaced with a page number just before each
	 * request.
	 */
	private String strUrl = "";
	int lastItem = 0;
	private LayoutInflater inflater;
	private SharedPreferences use_info_pre;
	private View loadMoreView;
	/**
	 * Created empty and passed unchanged to every submitRequest call in this class.
	 */
	private List<NameValuePair> params;
	private Button refresh_btn;
	private boolean isok;
	private boolean IsAddCollection;
	private boolean IsDellCollection;
	private View doneView;
	private String strResult;
	/**
	 * Number of the last page requested by scrolling; set to 1 on create and refresh, and raised
	 * by scrollTask before each fetch.
	 */
	private int i=1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.history_shop_activity, container, false);
		
		
		context = getActivity();
		fb = FinalBitmap.create(context);
		params = new ArrayList<NameValuePair>();
		// Reads the user id from the "user_msg" preferences, or an empty string if it is absent,
		// and appends it to the collect URLs.
		use_info_pre = context.getSharedPreferences("user_msg", Context.MODE_PRIVATE);
		uid = use_info_pre.getString("uid", "");
		shop_List = (ListView) view.findViewById(R.id.m_shop_list);
		loadLayout = (RelativeLayout) view.findViewById(R.id.m_loading);
		list_footer_tv = (TextView) view.findViewById(R.id.list_footer_tv);
		myprogress = (ProgressBar) view.findViewById(R.id.myprogress);
		no_network = (RelativeLayout) view.findViewById(R.id.no_network);
		refresh_btn = (Button) view.findViewById(R.id.refresh_btn);
		refresh_btn.setOnClickListener(this);
		// 判断是否有网络
		if (!NetHelper.IsHaveInternet(context)) {
			shop_List.setVisibility(View.GONE);
			loadLayout.setVisibility(View.GONE);
			no_network.setVisibility(View.VISIBLE);
		} else {// 若有网络，则访问网络数据-历史成交
			i=1;
			// Each page asks for five rows (limit=5); the client version name is sent with every
			// list request.
			strUrl = Constants.JP_URL+ "History?act=list&pn=PageNum&limit=5&clientversion="
					+ Config.getVerName(getActivity());
			new readOneShopTask().execute((Void[]) null);// 执行异步线程，获取历史成交数据
		}
		
		
		// Registers with a singleton so other screens can ask this list to reload page 1;
		// onDestroyView swaps in NO_REFRESH so the singleton stops calling into a destroyed view.
		RefreshHistoryCallback.getInstance().setBack(new RefreshHistoryCallback.RefreshHistoryInterface() {
			
			
			
	
			
			@Override
			public void refreshHistroyPage() {
		
				i=1;
				strUrl = Constants.JP_URL+ "History?act=list&pn=PageNum&limit=5&clientversion="
						+ Config.getVerName(getActivity());
		
				// Uses readOneShopTask1, which keeps the footer and scroll listener already
				// attached instead of adding new ones.
				new readOneShopTask1().execute((Void[]) null);// 执行异步线程，获取历史成交数据
			}
		});
		
		

		return view;
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * No-op listener put into the singleton while this fragment has no view.
	 */
	private static final RefreshHistoryCallback.RefreshHistoryInterface NO_REFRESH = new RefreshHistoryCallback.RefreshHistoryInterface() {
		@Override
		public void refreshHistroyPage() {
		}
	};

	@Override
	public void onDestroyView() {
		RefreshHistoryCallback.getInstance().setBack(NO_REFRESH);
		super.onDestroyView();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.refresh_btn:
			// Unlike onCreateView and the refresh callback, this path leaves the page counter i as
			// it is.
			if (NetHelper.IsHaveInternet(context)) {
				shop_List.setVisibility(View.VISIBLE);
				no_network.setVisibility(View.GONE);
				strUrl = Constants.JP_URL+ "History?act=list&pn=PageNum&limit=5&clientversion="
						+ Config.getVerName(getActivity());
				new readOneShopTask().execute((Void[]) null);// 执行异步线程，获取历史成交数据
				
					
										
				
				
			} else {
				shop_List.setVisibility(View.GONE);
				no_network.setVisibility(View.VISIBLE);
				Toast.makeText(context, "亲，您的网络未连接，请检查是否打开", Toast.LENGTH_SHORT)
						.show();
			}

			break;

		default:
			break;
		}

	}

	
	
	/**
	 * Request code 0 comes from the detail screen opened by a row tap; its result bundle may carry
	 * a "love_num" that replaces the stored count for row myposition.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 0:
			if (resultCode == 0) {
				Bundle mBundle = data.getExtras();
				if (mBundle != null) {
					// Skips the update when there are no rows, so get(myposition) is never called
					// on an empty list.
					if (Products != null && Products.size() != 0) {
						String love_num = mBundle.getString("love_num");
						Products.get(myposition).setLove_num(love_num);
						mMyAdapter.notifyDataSetChanged();

					}
				}
			}
			break;

		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}








	//异步线程，获取历史成交数据
	public class readOneShopTask extends AsyncTask<Object, Void, Void> {
		private String strResult;

		protected void onPreExecute() {
			super.onPreExecute();
		}

		protected Void doInBackground(Object... arg0) {
			// The local i hides the field, so this task always requests page 1 and never changes
			// the shared page counter.
			int i=1;
			String mystrUrl = strUrl.replace("PageNum", "" + i);
			HttpManager hm=new HttpManager(mystrUrl, context);
			strResult = hm.submitRequest(params);
			// Assigned on the worker thread; onPostExecute reads the null or empty result to
			// choose which message to show.
			Products = new StringGetJson().parseJsonforHistoryShop(strResult);
			return null;
		}

		protected void onPostExecute(Void result) {
			// A null result with a connection, or an empty list, shows the grey no-data text. A
			// null result without a connection shows the poor-network text.
			if (Products == null || Products.size() == 0) {
				loadLayout.setVisibility(View.VISIBLE);
				myprogress.setVisibility(View.GONE);
				if (Products == null) {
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
				loadMoreView = context.getLayoutInflater().inflate(
						R.layout.footer, null);
				 doneView = context.getLayoutInflater().inflate(
						R.layout.done_footer, null);

				mMyAdapter = new HotShopAdapter();
				// 把内容同步到listview
				if (Products.size() <= 4) {
					try {
						shop_List.removeAllViews();
					} catch (Exception e) {
					}
					// The footer is added before setAdapter, as older Android versions require of
					// addFooterView.
					shop_List.setAdapter(null);
					shop_List.addFooterView(doneView, null, false);
					shop_List.setAdapter(mMyAdapter);
					shop_List.setOnScrollListener(null);
				} else {
					try {
						shop_List.removeAllViews();
					} catch (Exception e) {
					}
					
					shop_List.addFooterView(loadMoreView, null, false);
					shop_List.setAdapter(mMyAdapter);
					shop_List.setOnScrollListener(new scrollListener());
				}
                // 监听listview点击事件
    			shop_List.setOnItemClickListener(new OnItemClickListener() {
    				@Override
    				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
    						long arg3) {

    					// Type "3" rows open CrazyHistroy without expecting a result. All other
    					// rows open the detail screen with request code 0 and record myposition
    					// for onActivityResult.
    					if (Products.get(arg2).issue_type.equals("3")) {
							Intent intent = new Intent(context, CrazyHistroy.class);
							intent.putExtra("issue_id",
									Products.get(arg2).issue_id);
							startActivity(intent);
						} else {
    					// 跳转至历史成交界面
						Intent dealShop = new Intent(context,
								DetailForHistoryShopActivity.class);
						dealShop.putExtra("issue_id", Products.get(arg2).issue_id);
						myposition = arg2;
						startActivityForResult(dealShop, 0);
						}

    				}

				});
				loadLayout.setVisibility(View.GONE);
			}

		}

	}
	//异步线程，刷新时获取历史成交数据
		public class readOneShopTask1 extends AsyncTask<Object, Void, Void> {
			private String strResult;

			protected void onPreExecute() {
				super.onPreExecute();
			}

			protected Void doInBackground(Object... arg0) {
				int i=1;
				String mystrUrl = strUrl.replace("PageNum", "" + i);
				HttpManager hm=new HttpManager(mystrUrl, context);
				strResult = hm.submitRequest(params);
				Products = new StringGetJson().parseJsonforHistoryShop(strResult);
				return null;
			}

			protected void onPostExecute(Void result) {
				if (Products == null || Products.size() == 0) {
					loadLayout.setVisibility(View.VISIBLE);
					myprogress.setVisibility(View.GONE);
					if (Products == null) {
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
					// The footers are inflated here only if the first load never reached its
					// non-empty branch.
					if (loadMoreView == null) {
						loadMoreView = context.getLayoutInflater().inflate(
								R.layout.footer, null);
					}
					if (doneView == null) {
						doneView = context.getLayoutInflater().inflate(
								R.layout.done_footer, null);
					}

					mMyAdapter = new HotShopAdapter();
					shop_List.setAdapter(mMyAdapter);
	                // 监听listview点击事件
	    			shop_List.setOnItemClickListener(new OnItemClickListener() {
	    				@Override
	    				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
	    						long arg3) {

	    					if (Products.get(arg2).issue_type.equals("3")) {
								Intent intent = new Intent(context, CrazyHistroy.class);
								intent.putExtra("issue_id",
										Products.get(arg2).issue_id);
								startActivity(intent);
							} else {
	    					// 跳转至历史成交界面
							Intent dealShop = new Intent(context,
									DetailForHistoryShopActivity.class);
							dealShop.putExtra("issue_id", Products.get(arg2).issue_id);
							myposition = arg2;
							startActivityForResult(dealShop, 0);
							}

	    				}

					});
					loadLayout.setVisibility(View.GONE);
				}

			}

		}


	
	// android自带的listview控件适配器
	public class HotShopAdapter extends BaseAdapter {

		
		public class ViewHolder {
			public TextView final_price;
			public LinearLayout love_bar;
			public ImageView love_pic;
			public TextView love_num;
			public TextView now_price;
			public ImageView image;
			public TextView buy_price;
			public TextView product_name;
			public TextView m_time;
			public TextView m_time_title;
			public ImageView mToolPic;
			public CustomDigitalClock mTime;
			public TextView m_name;
			public TextView m_old_price;
			public TextView m_addone;
			public TextView mark_price;// 市场价格
			public TextView sc_now_price;// 市场最终价格
			public ImageView imageView1;
			public ImageView imageView2;
			public ImageView imageView3;
			public ImageView imageView4;
			public ImageView imageView5;
			public LinearLayout imageview1_layout;
			public ImageView isSuper;
            public ImageView isCrazy;
		}

		// 重写getCount()方法
		public int getCount() {
			// Returns 0 while Products is null, so the list can be bound before the first response
			// arrives.
			return Products == null ? 0 : Products.size();
		}

		// 重写getItem()方法
		public Object getItem(int position) {
			// Returns the position itself, not the ShopBean; callers read Products by index
			// instead.
			return position;
		}

		// 重写getItemId()方法
		public long getItemId(int position) {
			return position;
		}

		// 重写getView()方法,得到对应数据的视图画面
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Rows are reused: a new view stores its ViewHolder as a tag, and a recycled view gets
			// it back from getTag.
			ViewHolder holder = null;
			View view = convertView;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
				holder.sc_now_price = (TextView) view.findViewById(R.id.sc_now_price);
				holder.isSuper = (ImageView) view.findViewById(R.id.isSuper);
                holder.isCrazy  = (ImageView) view.findViewById(R.id.isCrazy);
				view.setTag(holder);
			} else {

				holder = (ViewHolder) view.getTag();
			}
			// 赋值
			holder.mark_price.setVisibility(View.VISIBLE);
			holder.sc_now_price.setVisibility(View.VISIBLE);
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

			holder.m_name.setText(Products.get(position).gainer);// 姓名
			holder.mark_price.setText("￥" + Products.get(position).market_price);// 市场价格

			holder.m_old_price.setText("￥" + Products.get(position).market_price);

			// Draws the market price struck through, next to the final price.
			holder.m_old_price.getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG);
			holder.product_name.setText(Products.get(position).product_name);
			// Only type "2" rows show the badge; a state of "1" picks the alternate drawable.
			// Other rows have the badge listener removed so a recycled view does not keep one from
			// another row.
			if(Products.get(position).issue_type.equals("2")) {
				if (Products.get(position).getState().equals("1")) {// 是否流拍
									
					holder.isSuper.setImageResource(R.drawable.issuper_4_liupai);
				}else {
					holder.isSuper.setImageResource(R.drawable.issuper);
								}
                holder.isSuper.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new JDDialog().showHelp4SuperDialog(getActivity());
                    }
                });
				holder.isSuper.setVisibility(View.VISIBLE);
			}else {
				holder.isSuper.setOnClickListener(null);
				holder.isSuper.setVisibility(View.GONE);
			}
            if(Products.get(position).issue_type.equals("3")){
                holder.isCrazy.setVisibility(View.VISIBLE);
            }else{
                holder.isCrazy.setVisibility(View.GONE);
            }
			// Final copy of the holder so the anonymous click and animation listeners can use it.
			final ViewHolder holder1 = holder;
			holder.love_bar.setOnClickListener(new OnClickListener() {

				private String num;

				@Override
				public void onClick(View v) {

					// Liking needs the "isok" preference to be true; otherwise the login screen
					// opens with intent_num 1.
					isok = use_info_pre.getBoolean("isok", false);
					if (isok) {// 判断是否处于登录状态，登陆状态下才可收藏
						num = "";
						// The count text changes at once, but Products changes only after
						// myhandler gets a success. For example, love_num "9" shows "010" until
						// then.
						if (!Products.get(position).islike) {
							int hots = Integer
									.parseInt(Products.get(position).love_num) + 1;
							if (hots < 10) {
								num = "00" + hots;
							} else if (hots >= 10 && hots < 100) {
								num = "0" + hots;
							} else {
								num = hots + "";
							}

							holder1.love_num.setText(num);
							Animation animation = AnimationUtils
									.loadAnimation(getActivity(),
											R.anim.alpha_translate_addone);
							holder1.m_addone.startAnimation(animation);

							animation
									.setAnimationListener(new AnimationListener() {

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
							// Runs two requests in order: the detail call supplies product_id,
							// then the collect-add call uses it. The result goes to myhandler with
							// what 1, arg1 the row, and arg2 1 on success.
							new Thread(new Runnable() {

								@Override
								public void run() {

									String mystrUrl = Constants.JP_URL
											+ "History?act=detail&issueId="
											+ Products.get(position).issue_id
											+ "&uid=" + uid;
									HttpManager hm = new HttpManager(mystrUrl,
											getActivity());
									String strResult = hm
											.submitRequest(params);
									StringGetJson sj = new StringGetJson();
									DetailShopBean product = sj
											.parseJsonforDetailHistoryShop(strResult);

									String strUrl = Constants.JP_URL
											+ "Collect?act=add&uid=" + uid
											+ "&product_id="
											+ product.product_id;
									HttpManager mHttpManager = new HttpManager(
											strUrl, getActivity());
									String strResult2 = mHttpManager
											.submitRequest(params);
									StringGetJson mStringGetJson = new StringGetJson();
									boolean added = mStringGetJson
											.parseJsonforIsOK(strResult2);
									IsAddCollection = added;
									Message msg = new Message();
									msg.arg1 = position;
									msg.arg2 = added ? 1 : 0;
									msg.what = 1;
									myhandler.sendMessage(msg);

								}
							}).start();

						} else {
							// Mirror of the like path: shows the count minus one, then calls
							// collect-delete and posts what 2.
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
									HttpManager hm = new HttpManager(mystrUrl,
											getActivity());
									String strResult = hm
											.submitRequest(params);
									StringGetJson sj = new StringGetJson();
									DetailShopBean product = sj
											.parseJsonforDetailHistoryShop(strResult);
									String strUrl = Constants.JP_URL
											+ "Collect?act=delete&uid=" + uid
											+ "&product_id="
											+ product.product_id;
									HttpManager mHttpManager = new HttpManager(
											strUrl, getActivity());
									String strResult2 = mHttpManager
											.submitRequest(params);
									StringGetJson mStringGetJson = new StringGetJson();
									boolean deleted = mStringGetJson
											.parseJsonforIsOK(strResult2);
									IsDellCollection = deleted;
									Message msg = new Message();
									msg.arg1 = position;
									msg.arg2 = deleted ? 1 : 0;
									msg.what = 2;
									myhandler.sendMessage(msg);

								}
							}).start();

						}
					} else {
						// 未登录，跳转至登录界面
						Intent LoginIntent = new Intent(context,
								LoginActivity.class);
						LoginIntent.putExtra("intent_num", 1);
						startActivity(LoginIntent);
					}

				}
			});

			// A long press opens LikeShopActivity and consumes the event, so no click follows.
			holder.love_bar.setOnLongClickListener(new OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					Intent suggestIntent = new Intent(context,
							LikeShopActivity.class);
					startActivity(suggestIntent);
					return true;
				}
			});
			// Pads the count to three digits: 5 shows "005", 42 shows "042", and 250 shows "250".
			// love_num must be an integer string, or parseInt throws.
			int love_num = Integer.parseInt(Products.get(position).love_num);
			String num = "";
			if (love_num < 10) {
				num = "00" + love_num;
			} else if (love_num >= 10 && love_num < 100) {
				num = "0" + love_num;
			} else {
				num = love_num + "";
			}

			holder.love_num.setText(num);
			// The icon follows the stored islike flag, which changes only when myhandler confirms
			// a request.
			if (Products.get(position).islike) {
				Log.i("islike", "true");
				holder.love_pic.setBackgroundResource(R.drawable.likeicon);
			} else {
				Log.i("islike", "false");
				holder.love_pic.setBackgroundResource(R.drawable.likeicon_n);
			}
			holder.buy_price.setText("￥" + Products.get(position).buy_price);
			holder.mTime.setVisibility(View.GONE);
			holder.m_time_title.setVisibility(View.VISIBLE);
			holder.m_time_title.setText(Products.get(position).start_datetime);
			// FinalBitmap loads the image URL into the view.
			fb.display(holder.image, Products.get(position).image);
			return view;
		}
	}

	/**
	 * Applies the outcome of a like or unlike request to Products on the handler's thread, then
	 * rebinds the list.
	 */
	private Handler myhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Each message carries its own request's result in arg2.
				if (msg.arg2 == 1) {
					// Adds one to the stored count so the next bind shows the same number the
					// click already displayed, and marks the row liked.
					int lovsnum = msg.arg1;
					Products.get(lovsnum).setLove_num(
							Integer.parseInt(Products.get(lovsnum).love_num) + 1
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
							Integer.parseInt(Products.get(lovsnum).love_num) - 1
									+ "");
					mMyAdapter.notifyDataSetChanged();
				}
				break;
			default:
				break;
			}
		}

	};

	// 继承onScrollListener类，监听listview滚动事件
	private class scrollListener implements OnScrollListener {

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// With no rows, the load-more footer is swapped for the done footer and paging stops.
			if (mMyAdapter.getCount() == 0) {
				shop_List.removeFooterView(loadMoreView);
				shop_List.addFooterView(doneView, null, false);
				shop_List.setOnScrollListener(null);
			}
			lastItem = firstVisibleItem + visibleItemCount - 1;
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// getCount includes the footer, so this fires when the footer is the last visible row
			// and scrolling has stopped.
			if (view.getLastVisiblePosition() == (view.getCount() - 1)
					&& scrollState == SCROLL_STATE_IDLE) {// 当不滚动时
				new scrollTask().execute((Void[]) null);
			}
		}
	}

	// 加载下一页数据
	public class scrollTask extends AsyncTask<Object, Void, Void> {

		protected Void doInBackground(Object... arg0) {
			i=i+1;
			String strl = strUrl.replace("PageNum", i + "");
			HttpManager hm = new HttpManager(strl, context);
			strResult = hm.submitRequest(params);
			scroll_result = new StringGetJson()
					.parseJsonforHistoryShop(strResult);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// An empty or failed page ends paging: the done footer replaces load-more and the
			// scroll listener is removed.
			if (scroll_result == null || scroll_result.isEmpty()) {
				shop_List.removeFooterView(loadMoreView);
				shop_List.addFooterView(doneView, null, false);
				shop_List.setOnScrollListener(null);
			} else {
				// Rows are appended to Products on the main thread, just before the adapter is
				// notified.
				for (ShopBean myProduct : scroll_result) {
					Products.add(myProduct);
				}
			}
			// Called in both branches so the list redraws with the new rows or the new footer.
			mMyAdapter.notifyDataSetChanged();
		}
	}
}
