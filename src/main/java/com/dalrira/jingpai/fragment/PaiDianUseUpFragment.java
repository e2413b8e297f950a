/*
 * Shows a paged list of integral records for the stored user, fetched from the server's Integral
 * endpoint ten rows at a time. onCreateView builds the request URL from preferences and starts
 * readTask, which loads page 1 in the background and then either fills the list or shows an empty
 * or offline message. If the first page is full, a load-more footer and scrollListener are
 * attached. Scrolling idle onto that footer starts scrollTask, which fetches the next page,
 * appends it to Products and, once a page comes back empty, swaps in the done footer and detaches
 * the listener.
 */
package com.dalrira.jingpai.fragment;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.dalrira.jingpai.R;
import com.dalrira.jingpai.adapter.IntegralReduceAdapter;
import com.dalrira.jingpai.bean.PaiDianDetailBean;
import com.dalrira.jingpai.bean.PaidianDetailBeans;
import com.dalrira.jingpai.core.Constants;
import com.dalrira.jingpai.core.HttpManager;
import com.dalrira.jingpai.json.StringGetJson;
import com.dalrira.jingpai.util.NetHelper;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;

public class PaiDianUseUpFragment extends SherlockFragment {
	private LinkedList<PaiDianDetailBean> Products = null;
	private View loadMoreView, doneView;
	private Activity context;
	private RelativeLayout loadLayout;
	private ProgressBar myprogress;
	private IntegralReduceAdapter mMyAdapter;
	private List<NameValuePair> params;
	private SharedPreferences use_info_pre;
	/**
	 * strUrl is a template whose "PageNum" placeholder each task replaces with a page index, and
	 * strResult holds the raw response of the latest scrollTask request.
	 */
	private String strUrl = "", uid, strResult;
	private TextView list_footer_tv;
	/**
	 * Position of the last visible list row, written by onScroll and compared with the adapter
	 * count in onScrollStateChanged.
	 */
	int lastItem = 0;
	/**
	 * Index of the last page requested; reset to 1 in onCreateView and raised before each
	 * scrollTask request, so the first scroll asks for page 2.
	 */
	private int i = 1;
	private ListView listView;
	/**
	 * Rows parsed from the most recent scrollTask page, or null when parsing gave no bean.
	 */
	private LinkedList<PaiDianDetailBean> scroll_result;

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
		context = this.getActivity();
		View view = inflater.inflate(R.layout.m_paidian_activity, container,
				false);
		SharedPreferences sharedPrefernce = PreferenceManager
				.getDefaultSharedPreferences(context);
		// Constants.JP_URL is overwritten with the configured base URL, or this literal if none is
		// set, before strUrl is built from it.
		Constants.JP_URL = sharedPrefernce.getString(Constants.Base_URL,
				"http://shop.example:9080/");
		params = new ArrayList<NameValuePair>();
		use_info_pre = context.getSharedPreferences("user_msg",
				context.MODE_PRIVATE);
		// With no stored uid the request is sent with an empty uid parameter.
		uid = use_info_pre.getString("uid", "");
		// "PageNum" is replaced with the page index on each request
		strUrl = Constants.JP_URL + "Integral?act=list&uid=" + uid
				+ "&type=2" + "&pn=PageNum&limit=10";

		loadLayout = (RelativeLayout) view.findViewById(R.id.m_loading);
		list_footer_tv = (TextView) view.findViewById(R.id.list_footer_tv);
		myprogress = (ProgressBar) view.findViewById(R.id.myprogress);
		listView = (ListView) view.findViewById(R.id.message_listView);
		i = 1;
		// Runs readTask, which always fetches page 1 whatever i holds.
		new readTask().execute(new Object[] { null });
		Log.i("yyu", "onCreateView");
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.i("yyu", "onResume");
	}

	public class readTask extends AsyncTask<Object, Void, Void> {
		private String strResult;

		@Override
		protected Void doInBackground(Object... params) {
			int pn = 1;
			String mystrUrl = strUrl.replace("PageNum", pn + "");
			strResult = new HttpManager(mystrUrl, context)
					.submitRequest(PaiDianUseUpFragment.this.params);
			PaidianDetailBeans beans = new StringGetJson()
					.parseJsonIntegral(strResult);
			// A null parse result leaves Products null rather than empty, so onPostExecute can
			// tell a failed response from an empty one.
			Products = beans == null ? null : beans.getDetailBeans();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (Products != null && !Products.isEmpty()) {
				loadLayout.setVisibility(View.GONE);
				loadMoreView = context.getLayoutInflater().inflate(
						R.layout.footer, null);
				doneView = context.getLayoutInflater().inflate(
						R.layout.done_footer, null);
				mMyAdapter = new IntegralReduceAdapter(context, Products);
				// With limit=10 per page, a first page of 9 rows or fewer is treated as the whole
				// list and gets the done footer with no scroll listener, while exactly 10 rows may
				// have more pages and takes the load-more branch.
				if (Products.size() <= 9) {
					// The footer is added while no adapter is set, since older ListView versions
					// reject addFooterView after setAdapter.
					listView.setAdapter(null);
					listView.addFooterView(doneView, null, false);
					listView.setAdapter(mMyAdapter);
					listView.setOnScrollListener(null);
				} else {
					listView.addFooterView(loadMoreView, null, false);
					listView.setAdapter(mMyAdapter);
					listView.setOnScrollListener(new scrollListener());
				}
			} else {
				// Nothing to show, so the loading layout stays visible with its spinner hidden and
				// only the message text.
				loadLayout.setVisibility(View.VISIBLE);
				myprogress.setVisibility(View.GONE);
				// Null means no usable response; NetHelper then decides between the no-data text
				// and the poor-network text.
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
			}
		}
	}

	private class scrollListener implements OnScrollListener {

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// An adapter with no rows ends paging at once by swapping the load-more footer for the
			// done footer and detaching this listener.
			if (mMyAdapter.getCount() == 0) {
				listView.removeFooterView(loadMoreView);
				listView.addFooterView(doneView, null, false);
				listView.setOnScrollListener(null);
			}
			// For example, with rows 0 to 9 and the footer at position 10, a scroll showing
			// positions 3 to 10 gives 3 + 8 - 1 = 10.
			lastItem = firstVisibleItem + visibleItemCount - 1;
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// The footer sits at the position equal to the adapter's count, so the next page is
			// requested only when scrolling stops with the footer visible.
			if (lastItem == mMyAdapter.getCount()
					&& scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
				new scrollTask().execute(new Object[] { null });
			}
		}
	}

	public class scrollTask extends AsyncTask<Object, Void, Void> {

		@Override
		protected Void doInBackground(Object... params) {
			i++;
			String strl = strUrl.replace("PageNum", i + "");
			strResult = new HttpManager(strl, context)
					.submitRequest(PaiDianUseUpFragment.this.params);
			PaidianDetailBeans beans = new StringGetJson()
					.parseJsonIntegral(strResult);
			scroll_result = beans == null ? null : beans.getDetailBeans();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Products is appended to only when the page has rows.
			if (scroll_result != null && !scroll_result.isEmpty()) {
				for (PaiDianDetailBean myProduct : scroll_result) {
					Products.add(myProduct);
				}
			}
			// A null or empty page marks the end of the data: the done footer replaces the
			// load-more footer and scrolling no longer triggers requests.
			if (scroll_result == null || scroll_result.isEmpty()) {
				listView.removeFooterView(loadMoreView);
				listView.addFooterView(doneView, null, false);
				listView.setOnScrollListener(null);
			}
			// Notifies the adapter on every completion, including the final empty page.
			mMyAdapter.notifyDataSetChanged();
		}
	}
}
