/*
 * Shows the current user's integral records as a paged list, loaded from the Integral listbyweek
 * request with week=0. onCreateView builds a request template with a PageNum placeholder and
 * starts readTask for page 1. readTask stores the parsed rows in Products, the same list
 * IntegralAddAdapter displays, or shows a no-data or network message when nothing comes back.
 * After a full first page, scrollListener starts scrollTask when scrolling stops at the bottom.
 * scrollTask increments pageIndex, fetches that page and appends its rows to Products until an
 * empty page switches the footer to the done view.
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
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.dalrira.jingpai.R;
import com.dalrira.jingpai.adapter.IntegralAddAdapter;
import com.dalrira.jingpai.bean.PaiDianDetailBean;
import com.dalrira.jingpai.bean.PaidianDetailBeans;
import com.dalrira.jingpai.core.Constants;
import com.dalrira.jingpai.core.HttpManager;
import com.dalrira.jingpai.json.StringGetJson;
import com.dalrira.jingpai.util.NetHelper;
import com.dalrira.jingpai.view.RoundProgressBar;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;

public class PaiDianGainFragment extends SherlockFragment
{

	@Override
	public SherlockFragmentActivity getSherlockActivity()
	{
		return super.getSherlockActivity();
	}

	/**
	 * Round progress indicator started in onCreateView and finished by readTask with either the
	 * list or a message.
	 */
	private RoundProgressBar bar;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
	}

	/**
	 * Rows of the latest page from scrollTask, written in the background and read in
	 * onPostExecute.
	 */
	private LinkedList<PaiDianDetailBean> scroll_result;
	private String strResult;
	private RelativeLayout loadLayout;
	/**
	 * Exists only after a non-empty first page, which is also the only case where scrollListener
	 * is attached.
	 */
	private IntegralAddAdapter mMyAdapter;
	private ListView listView;
	private ProgressBar myprogress;
	private TextView textView, list_footer_tv;
	private ImageView nodataimage;
	private Activity context;
	private List<NameValuePair> params;
	/**
	 * loadMoreView shows while more pages may follow; doneView replaces it when paging ends.
	 */
	private View loadMoreView, doneView;
	/**
	 * PageNum in the template is replaced per request; week is 0 here.
	 */
	private String strUrl = "";
	private SharedPreferences use_info_pre;
	private String uid;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		context = getActivity();
		View view = inflater.inflate(R.layout.m_paidian_activity, container, false);
		// 设置的基url
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// Overwrites the static base URL with the saved setting, or the default, before strUrl is
		// built from it.
		Constants.JP_URL = prefs.getString(Constants.Base_URL, "http://shop-server.example:9080/");
		params = new ArrayList<NameValuePair>();
		use_info_pre = context.getSharedPreferences("user_msg", Context.MODE_PRIVATE);
		uid = use_info_pre.getString("uid", "");
		strUrl = Constants.JP_URL + "Integral?act=listbyweek&week=0&uid=" + uid + "&pn=PageNum&limit=10";
		loadLayout = (RelativeLayout) view.findViewById(R.id.m_loading);
		list_footer_tv = (TextView) view.findViewById(R.id.list_footer_tv);
		myprogress = (ProgressBar) view.findViewById(R.id.myprogress);
		bar = (RoundProgressBar) view.findViewById(R.id.roundProgressBar2);
		nodataimage = (ImageView) view.findViewById(R.id.nodataimage);
		textView = (TextView) view.findViewById(R.id.textmark);
		listView = (ListView) view.findViewById(R.id.message_listView);
		// Restarts paging from page 1 each time the view is created.
		pageIndex = 1;
		// 启动异步任务加载请求数据
		bar.startFirstProgress();
		new readTask().execute((Object) null);
		return view;
	}

	/**
	 * The row list shared by readTask, the adapter and scrollTask, which appends to it.
	 */
	private LinkedList<PaiDianDetailBean> Products = null;

	public class readTask extends AsyncTask<Object, Void, Void>
	{
		/**
		 * Shadows the outer strResult, so the first response stays inside this task.
		 */
		private String strResult;

		@Override
		protected Void doInBackground(Object... arg0)
		{
			int num = 1;
			String mystrUrl = strUrl.replace("PageNum", num + "");
			strResult = new HttpManager(mystrUrl, context).submitRequest(params);
			PaidianDetailBeans beans = new StringGetJson().parseJsonIntegral(strResult);
			// A failed parse becomes null, which selects the connectivity check in onPostExecute.
			Products = beans == null ? null : beans.getDetailBeans();
			return null;
		}

		@Override
		protected void onPostExecute(Void result)
		{
			// 如果没有数据则显示没有数据
			if (Products != null && !Products.isEmpty())
			{
				// 开始结束的进度条
				bar.startFinalProgress(loadLayout);
				loadMoreView = context.getLayoutInflater().inflate(R.layout.footer, null);
				doneView = context.getLayoutInflater().inflate(R.layout.done_footer, null);
				mMyAdapter = new IntegralAddAdapter(context, Products);
				// With limit=10, a page of nine or fewer rows is the last one. For example, 4 rows
				// show the done footer without a scroll listener.
				if (Products.size() <= 9)
				{
					// The adapter is cleared so the footer is added before the adapter is set
					// again.
					listView.setAdapter(null);
					listView.addFooterView(doneView, null, false);
					listView.setAdapter(mMyAdapter);
					listView.setOnScrollListener(null);
				}
				else
				{
					listView.addFooterView(loadMoreView, null, false);
					listView.setAdapter(mMyAdapter);
					listView.setOnScrollListener(new scrollListener());
				}
			}
			else
			{
				// Nothing to list: the loading layout stays visible to show the message and the
				// spinner is hidden.
				loadLayout.setVisibility(View.VISIBLE);
				myprogress.setVisibility(View.GONE);
				// A null result sets the message by connectivity; an empty list always reports no
				// data.
				if (Products == null)
				{
					if (NetHelper.IsHaveInternet(context))
					{
						list_footer_tv.setText("亲，暂时没有数据哦");
						list_footer_tv.setTextColor(0xff9b9b9b);
						bar.startFinalWithNoDataProgress(loadLayout, nodataimage, textView, "亲，暂时没有数据哦");
					}
					else
					{
						bar.startFinalWithNoDataProgress(loadLayout, nodataimage, textView, "亲，当前网络不给力");
						list_footer_tv.setText("亲，当前网络不给力");
					}
				}
				else
				{
					// 开始结束的进度条
					bar.startFinalWithNoDataProgress(loadLayout, nodataimage, textView, "亲，暂时没有数据哦");
					list_footer_tv.setText("亲，暂时没有数据哦");
					list_footer_tv.setTextColor(0xff9b9b9b);
				}
			}
		}
	}

	// 滚动监听事件，用于滚动加载数据，
	int lastItem = 0;

	/**
	 * Finds the last visible position and, when scrolling stops on the footer, loads the next
	 * page.
	 */
	private class scrollListener implements OnScrollListener
	{

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
		{
			// An empty adapter leaves nothing to page through, so the done footer replaces the
			// loading one.
			if (mMyAdapter.getCount() == 0)
			{
				listView.removeFooterView(loadMoreView);
				listView.addFooterView(doneView, null, false);
				listView.setOnScrollListener(null);
			}
			// For example, with 10 rows the footer is at position 10; first visible 2 with 9
			// visible gives 2 + 9 - 1 = 10.
			lastItem = firstVisibleItem + visibleItemCount - 1;

		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState)
		{
			// Loads only when lastItem reaches the footer position getCount() and scrolling is
			// idle.
			if (lastItem == mMyAdapter.getCount() && scrollState == OnScrollListener.SCROLL_STATE_IDLE)
			{
				new scrollTask().execute((Object) null);
			}
		}

	}

	/**
	 * Last page requested; the first page, fetched by readTask, counts as 1.
	 */
	private int pageIndex = 1;

	public class scrollTask extends AsyncTask<Object, Void, Void>
	{
		@Override
		protected Void doInBackground(Object... arg0)
		{
			// Incremented first, so scroll loads request pages 2, 3 and onward.
			pageIndex++;
			String strl = strUrl.replace("PageNum", pageIndex + "");
			strResult = new HttpManager(strl, context).submitRequest(params);
			PaidianDetailBeans beans = new StringGetJson().parseJsonIntegral(strResult);
			scroll_result = beans == null ? null : beans.getDetailBeans();
			return null;
		}

		@Override
		protected void onPostExecute(Void result)
		{
			// An empty or failed page ends paging and removes the listener so no more requests
			// start.
			if (scroll_result == null || scroll_result.isEmpty())
			{
				listView.removeFooterView(loadMoreView);
				listView.addFooterView(doneView, null, false);
				listView.setOnScrollListener(null);
			}
			else
			{
				for (PaiDianDetailBean myProduct : scroll_result)
				{
					// Appending to the adapter's own list makes the rows appear after
					// notifyDataSetChanged.
					Products.add(myProduct);
				}
			}
			// Refreshes the list after either new rows or a footer change.
			mMyAdapter.notifyDataSetChanged();
		}
	}
}
