/*
 * Shows a paged list of brokerage detail records for the stored user, ten per page from the
 * server. onCreateView builds a request URL holding a PageNum placeholder and starts readTask for
 * page 1. Its result decides the list setup: a short page gets a done footer, while a full page
 * gets a load-more footer and scrollListener. When scrolling stops with that footer in view,
 * scrollTask fetches the next page and appends it to Products. A null or empty page swaps in the
 * done footer and detaches the listener. The tasks share the outer page counter i, Products and
 * the result fields with the UI code.
 */
package com.dalrira.jingpai.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.dalrira.jingpai.R;
import com.dalrira.jingpai.adapter.BrokerageReduceAdapter;
import com.dalrira.jingpai.bean.BrokerageDetailBean;
import com.dalrira.jingpai.core.Constants;
import com.dalrira.jingpai.core.HttpManager;
import com.dalrira.jingpai.json.StringGetJson;
import com.dalrira.jingpai.util.NetHelper;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;

public class YongjinDownFragment extends SherlockFragment {
	private TextView list_footer_tv;
	private ProgressBar myprogress;
	private RelativeLayout loadLayout;
	private ListView listView;
	private View loadMoreView;
	private View doneView;
	private BrokerageReduceAdapter mMyAdapter;
	private LinkedList<BrokerageDetailBean> scroll_result;
	private LinkedList<BrokerageDetailBean> Products = null;
	private String strResult;
	private String strUrl = "";
	/**
	 * Position of the last visible row, footer included. It is refreshed on every scroll and
	 * compared with the adapter count to tell when the footer is showing.
	 */
	int lastItem = 0;
	/**
	 * Number of the last page requested. It is reset to 1 for each new view and incremented before
	 * every scroll load, so pages go 2, 3 and so on.
	 */
	private int i = 1;

	private List<NameValuePair> params;
	private SharedPreferences use_info_pre;
	private String uid;
	private Activity context;

	@Override
	public SherlockFragmentActivity getSherlockActivity() {
		return super.getSherlockActivity();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();
		View v = inflater
				.inflate(R.layout.m_paidian_activity, container, false);

		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		// Overwrites the shared static base URL from default preferences before it is used below,
		// falling back to a fixed host when the key is absent.
		Constants.JP_URL = preferences.getString(Constants.Base_URL,
				"http://shop.example:9080/");

		params = new ArrayList<NameValuePair>();
		use_info_pre = context
				.getSharedPreferences("user_msg", Context.MODE_PRIVATE);
		// A missing uid becomes an empty string, and the request is still built with an empty uid
		// parameter.
		uid = use_info_pre.getString("uid", "");
		// PageNum is a literal placeholder that each task replaces with its page number. limit=10
		// sets the page size that onPostExecute compares against.
		strUrl = Constants.JP_URL + "Brokerage?act=list&uid=" + uid+ "&type=2"
				+ "&pn=PageNum&limit=10";
		loadLayout = (RelativeLayout) v.findViewById(R.id.m_loading);
		list_footer_tv = (TextView) v.findViewById(R.id.list_footer_tv);
		myprogress = (ProgressBar) v.findViewById(R.id.myprogress);
		listView = (ListView) v.findViewById(R.id.message_listView);
		i = 1;
		new readTask().execute(new Object[] { null });// 与AsyncTask交互
		return v;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		setUserVisibleHint(true);
	}

	public class readTask extends AsyncTask<Object, Void, Void> {
		private String strResult; // 分析网页返回的字符串

		@Override
		protected Void doInBackground(Object... arg0) {
			// the first load always requests page 1
			String mystrUrl = strUrl.replace("PageNum", 1 + "");
			HttpManager httpManager = new HttpManager(mystrUrl, context);
			strResult = httpManager.submitRequest(params);
			Products = new StringGetJson().parseJsonBrokerage(strResult);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Both null and empty results reuse the loading panel, without its spinner, as a
			// message area. Null counts as a failed request, so the network check picks the
			// message. An empty list always shows the no-data text.
			if (Products == null || Products.isEmpty()) {
				loadLayout.setVisibility(View.VISIBLE);
				myprogress.setVisibility(View.GONE);
				if (Products == null) {
					if (NetHelper.IsHaveInternet(context)) {

						list_footer_tv.setText("亲，暂时没有数据哦");
						list_footer_tv.setTextColor(-6579301);
					} else {
						list_footer_tv.setText("亲，当前网络不给力");
					}
				} else {
					list_footer_tv.setText("亲，暂时没有数据哦");
					list_footer_tv.setTextColor(-6579301);
				}
			} else {
				loadLayout.setVisibility(View.GONE);
				loadMoreView = context.getLayoutInflater().inflate(
						R.layout.footer, null);
				doneView = context.getLayoutInflater().inflate(
						R.layout.done_footer, null);

				mMyAdapter = new BrokerageReduceAdapter(context, Products);
				// A first page of nine or fewer rows is below the limit of 10, so it is taken as
				// the only page. For example, 7 rows get the done footer and no listener, while 10
				// rows get the load-more footer and paging.
				if (Products.size() <= 9) {
					// Clears the adapter so the footer is added while no adapter is set, as
					// ListView on older platforms requires footers before setAdapter.
					listView.setAdapter(null);
					listView.addFooterView(doneView, null, false);
					listView.setAdapter(mMyAdapter);
					listView.setOnScrollListener(null);
				} else {
					listView.addFooterView(loadMoreView, null, false);
					listView.setAdapter(mMyAdapter);
					listView.setOnScrollListener(new scrollListener());
				}
			}
		}
	}

	private class scrollListener implements AbsListView.OnScrollListener {
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			if (mMyAdapter.getCount() == 0) {
				listView.removeFooterView(loadMoreView);
				listView.addFooterView(doneView, null, false);
				listView.setOnScrollListener(null);
			}
			// With 10 data rows the footer sits at position 10. So firstVisibleItem 3 with
			// visibleItemCount 8 gives 10, which matches getCount() and marks the footer as
			// visible.
			lastItem = firstVisibleItem + visibleItemCount - 1;
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Fetches the next page only once the footer is visible and scrolling has come to
			// rest, so a fling past the end waits until it stops.
			if (lastItem == mMyAdapter.getCount()
					&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				new scrollTask().execute(new Object[] { null });
			}
		}
	}

	public class scrollTask extends AsyncTask<Object, Void, Void> {
		@Override
		protected Void doInBackground(Object... arg0) {
			// Advances the shared page counter on the worker thread, so the first scroll load asks
			// for page 2.
			i++;
			String strl = strUrl.replace("PageNum", i + "");
			HttpManager httpManager = new HttpManager(strl, context);
			strResult = httpManager.submitRequest(params);
			scroll_result = new StringGetJson().parseJsonBrokerage(strResult);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (scroll_result != null && !scroll_result.isEmpty()) {
				for (BrokerageDetailBean myProduct : scroll_result) {
					Products.add(myProduct);
				}
			}
			// A null or empty page ends paging: the done footer replaces the load-more one and the
			// listener is removed, so no further requests start.
			if (scroll_result == null || scroll_result.isEmpty()) {
				listView.removeFooterView(loadMoreView);
				listView.addFooterView(doneView, null, false);
				listView.setOnScrollListener(null);
			}
			// Runs in both cases so the list redraws after any rows were appended to Products.
			mMyAdapter.notifyDataSetChanged();
		}
	}

}
