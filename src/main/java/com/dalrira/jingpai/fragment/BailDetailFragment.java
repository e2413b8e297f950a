/*
 * Shows a paged list of bail records for one period. onCreateView builds the request address from
 * stored settings and the user id, then readTask fetches page 1 in the background. On the UI
 * thread it either shows a no-data or no-network notice, or installs the adapter and a footer.
 * After a ten-row first page, scrollListener starts scrollTask when the footer is visible and
 * scrolling stops; scrollTask fetches the next page and appends it to the shared Products list
 * that the adapter and the click handler both read. A null or empty page swaps in the done footer
 * and drops the listener.
 */
package com.dalrira.jingpai.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.dalrira.jingpai.DetailForHistoryShopActivity;
import com.dalrira.jingpai.DetailForShopActivity;
import com.dalrira.jingpai.R;
import com.dalrira.jingpai.adapter.BaseOnBaseAdapter;
import com.dalrira.jingpai.adapter.ViewHolder;
import com.dalrira.jingpai.bean.BailDetailBean;
import com.dalrira.jingpai.core.Constants;
import com.dalrira.jingpai.core.HttpManager;
import com.dalrira.jingpai.json.StringGetJson;
import com.dalrira.jingpai.util.NetHelper;
import com.dalrira.jingpai.view.RoundProgressBar;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

import org.apache.http.NameValuePair;

/**
 * Lists the bail records for one period ten per page, loading the next page when the load-more
 * footer scrolls into view, and opens a detail page for the tapped item.
 */
public class BailDetailFragment extends SherlockFragment {

	private Activity context;
	/*
	 * 数据加载进度条
	 */
	private ProgressBar myprogress;
	/*
	 * 自定义进度条
	 */
	private RoundProgressBar bar;
	/*
	 * 异步加载图片
	 */
	private FinalBitmap fb;
	/*
	 * 内容容器
	 */
	private ListView listView;
	private BaseOnBaseAdapter adapter;// 数据适配器

	/*
	 * 加载更多视图
	 */
	private View loadMoreView;
	/*
	 * 加载完成视图
	 */
	private View doneView;
	/*
	 * 加载进度视图
	 */
	private RelativeLayout loadLayout;
	/*
	 * 无数据时的提示文字
	 */
	private TextView list_footer_tv;
	/*
	 * 数据源
	 */
	private List<Object> mData;// 实体对象
	/*
	 * 请求数据的连接地址
	 */
	private String strUrl = "";

	private List<NameValuePair> params;// post参数
	/**
	 * Response text of the latest scrollTask request; readTask keeps its own field of the same
	 * name.
	 */
	private String strResult;

	/*
	 * List滚动监听器
	 * 
	 * 判断滚动到什么位置
	 */
	int lastItem = 0; // 最后一个item
	/**
	 * Last page number requested by scrollTask; readTask ignores it and always asks for page 1.
	 */
	private int i = 1; // 页码

	/*
	 * 无数据时显示
	 */
	private ImageView nodataimage;
	private TextView textView;
	/*
	 * 首次数据请求
	 */
	private List<BailDetailBean> Products = null;
	/**
	 * Page returned by the latest scrollTask, written on the background thread and read in its
	 * onPostExecute.
	 */
	private List<BailDetailBean> scroll_result;// 返回的数据结果集
	private String uid;
	private SharedPreferences use_info_pre;

	/**
	 * Sent as the w parameter of every request; set only through getInstance.
	 */
	private String time;

	@Override
	public SherlockFragmentActivity getSherlockActivity() {
		return super.getSherlockActivity();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	/**
	 * Factory that stores the period directly on the new fragment before it is attached.
	 */
	public static BailDetailFragment getInstance(String time) {
		BailDetailFragment fragment = new BailDetailFragment();
		fragment.time = time;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();
		View view = inflater.inflate(R.layout.m_paidian_activity, container,
				false);
		fb = FinalBitmap.create(getActivity());// 初始化FinalBitmap模块

		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		// Constants.JP_URL is static, so this overwrites the base address for the whole app with
		// the saved setting, or a built-in default when none is saved.
		Constants.JP_URL = sharedPreferences.getString(Constants.Base_URL,
				"http://auction.example:9080/");
		params = new ArrayList<NameValuePair>();
		use_info_pre = context.getSharedPreferences("user_msg",
				Context.MODE_PRIVATE);
		// An empty string is used when no user id has been saved, and it is still sent as uid.
		uid = use_info_pre.getString("uid", "");// 得到用户ID

		// 获取服务器数据的地址

		strUrl = Constants.JP_URL + "SuperAuction?act=listbail" + "&uid=" + uid
				+ "&w=" + time + "&pn=PageNum&limit=10";

		loadLayout = (RelativeLayout) view.findViewById(R.id.m_loading);
		list_footer_tv = (TextView) view.findViewById(R.id.list_footer_tv);
		bar = (RoundProgressBar) view.findViewById(R.id.roundProgressBar2);
		nodataimage = (ImageView) view.findViewById(R.id.nodataimage);// list数据为空时
		textView = (TextView) view.findViewById(R.id.textmark);// list数据为空时
		myprogress = (ProgressBar) view.findViewById(R.id.myprogress);// 数据加载进度条

		// 配置容器
		listView = (ListView) view.findViewById(R.id.message_listView);

		// Resets the page counter so a recreated view resumes scrolling at page 2, right after
		// readTask's page 1.
		i = 1;
		bar.startFirstProgress();// 进度条开始动画
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent;
				// Positions map straight onto Products because the list has no header and the
				// footers are added as not selectable. A state of 0 opens the current-item page,
				// above 0 the history page, and a negative state does nothing.
				BailDetailBean bailDetailBean = Products.get(position);
				if (bailDetailBean.getState() == 0) {
					intent = new Intent(context, DetailForShopActivity.class);
					intent.putExtra("issue_id", bailDetailBean.getIssue_id());
					startActivity(intent);
				} else if (bailDetailBean.getState() > 0) {
					intent = new Intent(context,
							DetailForHistoryShopActivity.class);
					intent.putExtra("issue_id", bailDetailBean.getIssue_id());
					startActivity(intent);
				}

			}
		});

		// The cast makes the varargs call receive an array holding one null rather than a null
		// array.
		new readTask().execute((Object) null);// 开始执行异步加载数据
		return view;
	}

	/**
	 * Builds the adapter from callbacks; offerData reads the Products field on each call, so rows
	 * later appended by scrollTask are the ones it returns.
	 */
	private void initBaseOnBaseAdapter() {
		adapter = new BaseOnBaseAdapter<BailDetailBean>(
				new BaseOnBaseAdapter.BaseAdapterInterface<BailDetailBean>() {

					@Override
					public View offerView() {
						return null;
					}

					@Override
					public int offerLayoutResources() {
						return R.layout.bail_detail_item;
					}

					@Override
					public List<BailDetailBean> offerData() {
						return Products;
					}

					@Override
					public Context offerContext() {
						return getActivity();
					}

					@Override
					public void handleData(View view, Object item, int position) {
						BailDetailBean items = (BailDetailBean) item;
						ImageView bail_shop_img = ViewHolder.get(view,
								R.id.bail_shop_img);
						TextView bail_shop_name = ViewHolder.get(view,
								R.id.bail_shop_name);
						TextView bail_shop_id = ViewHolder.get(view,
								R.id.bail_shop_id);
						TextView bail_frozen = ViewHolder.get(view,
								R.id.bail_frozen);
						TextView bail_thaw = ViewHolder.get(view,
								R.id.bail_thaw);
						TextView bail_pay = ViewHolder.get(view, R.id.bail_pay);

						bail_shop_name.setText("商品名称："
								+ items.getProduct_name());
						bail_shop_id.setText("商品编号：" + items.getIssue_id());
						bail_frozen.setText("冻结保证金：" + items.getStarttime());
						bail_thaw.setText("解冻保证金：" + items.getEndtime());
						bail_pay.setText("支付时间:    " + items.getPaytime());
						// FinalBitmap loads the image by address into the row's view.
						fb.display(bail_shop_img, items.getImage());
					}
				});

	}

	/*
	 * list显示异步加载数据
	 */
	public class readTask extends AsyncTask<Object, Void, Void> {

		private String strResult;

		@Override
		protected Void doInBackground(Object... arg0) {

			// This local shadows the page field, so this task always requests page 1.
			int i = 1;
			String mystrUrl;
			mystrUrl = strUrl.replace("PageNum", i + "");
			HttpManager httpManager = new HttpManager(mystrUrl, context);
			// params is never filled in this class, so every value travels in the URL query
			// string.
			strResult = httpManager.submitRequest(params);// 执行获取数据的请求
			StringGetJson sg = new StringGetJson();
			// Assigned on the background thread; onPostExecute reads it on the UI thread after
			// this returns.
			Products = sg.parseJsonBail(strResult);// 解析请求的数据
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			// A null result and an empty list both end here, but only null is checked against
			// connectivity to pick the message. An empty list always shows the no-data text.
			if (Products == null || Products.size() == 0) {
				// 数据加载时进度条消失
				loadLayout.setVisibility(View.VISIBLE);
				myprogress.setVisibility(View.GONE);
				if (Products == null) {// 判断是否获不到数据是由于没有网络

					if (NetHelper.IsHaveInternet(context)) {
						list_footer_tv.setText("亲，暂时没有数据哦");
						list_footer_tv.setTextColor(Color.parseColor("#9B9B9B"));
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
					list_footer_tv.setTextColor(Color.parseColor("#9B9B9B"));
				}
				return;
			}
			// Ends the progress animation started in onCreateView.
			bar.startFinalProgress(loadLayout);// 完成数据加载
			loadMoreView = context.getLayoutInflater().inflate(
					R.layout.footer, null);
			doneView = context.getLayoutInflater().inflate(
					R.layout.done_footer, null);

			/*
			 * 初始化adapter
			 */

			initBaseOnBaseAdapter();

			/*
			 * 配置容器
			 */
			// A page of 9 rows or fewer is the last one; a full page gets the load-more footer and
			// the scroll listener that fetches the next.
			if (Products.size() <= 9) {
				// For example, 7 rows get the done footer and no listener, while 10 rows get the
				// load-more footer. On older Android versions footers must be added before
				// setAdapter, which is why this comes first.
				listView.addFooterView(doneView, null, false);
			} else {
				listView.addFooterView(loadMoreView, null, false);
				listView.setOnScrollListener(new scrollListener());
			}
			// The adapter is set only on this path, so the scroll listener's adapter.getCount()
			// calls run after it exists.
			listView.setAdapter(adapter);// 装配list数据
		}
	}

	/*
	 * List滚动监听器
	 * 
	 * 当滚动到最后一项时，加载更多数据
	 */
	private class scrollListener implements AbsListView.OnScrollListener {

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// With no rows there is nothing to page, so the done footer replaces load-more and
			// paging stops.
			if (adapter.getCount() == 0) {
				listView.removeFooterView(loadMoreView); // 移除加载更多视图
				listView.addFooterView(doneView, null, false); // 装配加载完成视图
				listView.setOnScrollListener(null); // 移除滚动监听器
			}
			// Index of the last visible row, footer included. For example, first visible 3 with 8
			// visible gives 10.
			lastItem = firstVisibleItem + visibleItemCount - 1;
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// With no header, list positions 0 to count−1 are data rows and the footer sits at
			// count. So with 10 rows, lastItem 10 means the footer is showing, and the next page
			// loads once scrolling stops.
			if (lastItem == adapter.getCount()
					&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				new scrollTask().execute((Object) null);
			}
		}
	}

	/*
	 * list加载更多数据
	 */
	public class scrollTask extends AsyncTask<Object, Void, Void> {

		@Override
		protected Void doInBackground(Object... arg0) {
			// Incremented before building the address, so the first call asks for page 2.
			i++;
			String strl = strUrl.replace("PageNum", i + "");
			HttpManager httpManager = new HttpManager(strl, context);
			strResult = httpManager.submitRequest(params);// 执行获取数据的请求
			StringGetJson sg = new StringGetJson();
			scroll_result = sg.parseJsonBail(strResult);
			if (scroll_result == null || scroll_result.isEmpty()) {
				return null;
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Paging ends only when a page comes back null or empty; a page shorter than ten rows
			// still keeps the load-more footer.
			if (scroll_result == null || scroll_result.isEmpty()) {
					listView.removeFooterView(loadMoreView); // 移除加载更多视图
					listView.addFooterView(doneView, null, false); // 装配加载完成视图
					listView.setOnScrollListener(null); // 移除滚动监听器

			} else {
				// 更新数据
				Iterator<BailDetailBean> iterator = scroll_result.iterator();
				while (iterator.hasNext()) {
					BailDetailBean myProduct = iterator.next();
					Products.add(myProduct);
				}
			}
			// Runs on both paths so the list redraws after rows are appended or the footer
			// changes.
			adapter.notifyDataSetChanged();// 刷新list
		}
	}

}
