/*
 * Shows the current user's friend applications in a paged ListView and lets the user accept or
 * reject each one, or switch whether new applications are accepted. Every network call runs on a
 * background thread, stores its parsed result in a field, and posts a message code to mHandler,
 * which updates the UI on the main thread. The first load sends code 0 to build the footer and
 * adapter; accept or reject sends code 1, and on success triggers a full reload that ends in code
 * 2. Scrolling to the footer runs scrollTask, which fetches the next page and appends it. The
 * field pageNum is shared by paging and reloads.
 */
package com.dalrira.jingpai.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.dalrira.jingpai.R;
import com.dalrira.jingpai.bean.ApplyBean;
import com.dalrira.jingpai.bean.ResultBean;
import com.dalrira.jingpai.core.Constants;
import com.dalrira.jingpai.core.HttpManager;
import com.dalrira.jingpai.json.StringGetJson;
import com.dalrira.jingpai.view.FightFriendImageView;
import com.dalrira.jingpai.view.HeadImageViewByWidth;
import com.dalrira.jingpai.view.ToastShow;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

import org.apache.http.NameValuePair;

/**
 * Needs the activity's "user_msg" preferences to hold a "uid"; it is read once in onCreateView and
 * used in every request URL.
 */
public class NewApplyFragment extends SherlockFragment {
	private FinalBitmap fb;
	private CheckBox checkBox;
	private SharedPreferences pre;
	private SharedPreferences.Editor editor;
	private String m_uid;
	// 加载更多的底部布局
	protected View loadMoreView;
	/**
	 * Footer shown once no further pages are expected; it replaces loadMoreView and paging stops.
	 */
	protected View doneView;
	// post请求的参数
	protected List<NameValuePair> params = new ArrayList<NameValuePair>();
	// 网络请求的url
	private String strUrl;
	// 网络图片listview控件
	private ListView listView;
	// 页码记录
	private int pageNum = 1;
	/**
	 * Rows shown by the adapter; initNewApplyData replaces the whole list and scrollTask appends
	 * to it.
	 */
	protected LinkedList<ApplyBean> parseJsonResultBean;
	/**
	 * Parsed rows of the last page fetched by scrollTask, handed from doInBackground to
	 * onPostExecute.
	 */
	public LinkedList<ApplyBean> scroll_result;
	/**
	 * Parsed reply to an accept or reject request, read when message 1 arrives.
	 */
	private List<ResultBean> parseJsonResultBean2;
	/**
	 * Parsed reply to the availability toggle, read when message 101 arrives.
	 */
	protected LinkedList<ResultBean> parseJsonResultBean3;
	private NewApplyFragment.FriendNoResultAdapter friendNoResultAdapter;

	/**
	 * Codes: 0 is the first load done, 1 is an accept or reject reply, 2 is a reload done, and 101
	 * is a toggle reply.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// The fragment may be detached by the time the load finishes, and then there is no
				// activity to inflate the footers from.
				if (getActivity() == null) {
					break;
				}
				loadMoreView = getActivity().getLayoutInflater().inflate(
						R.layout.footer, null);
				doneView = getActivity().getLayoutInflater().inflate(
						R.layout.done_footer, null);
				friendNoResultAdapter = new FriendNoResultAdapter();
				// The server returns at most 10 rows per page (limit=10). For example, a first
				// page of 7 rows shows the done footer with no paging, while 10 rows may have a
				// next page, so the load-more footer and scroll listener are added.
				if (parseJsonResultBean.size() <= 9) {
					listView.addFooterView(doneView, null, false);
					listView.setAdapter(friendNoResultAdapter);
					listView.setOnScrollListener(null);
				} else {
					listView.addFooterView(loadMoreView, null, false);
					listView.setOnScrollListener(new scrollListener());
				}

				// The footer is added before setAdapter because older Android versions reject
				// addFooterView once an adapter is set.
				listView.setAdapter(friendNoResultAdapter);
				break;
			case 1:
				// Dismisses the dialog opened by the click that started this request.
				progressDialog.dismiss();
				if (parseJsonResultBean2 != null
						&& parseJsonResultBean2.size() != 0) {
					// On success the list is fetched again, so the handled application shows its
					// new state when message 2 arrives.
					if (parseJsonResultBean2.get(0).isResultFlag()) {
						new ToastShow(getActivity()).toastShow(
								parseJsonResultBean2.get(0).getResultMsg());
						initNewApplyData(false);

					} else {
						new ToastShow(getActivity()).toastShow(parseJsonResultBean2
								.get(0).getResultMsg());
					}
				}
				break;
			case 2:
				// The adapter reads parseJsonResultBean directly, so the list swapped in by the
				// reload is shown without a new adapter.
				friendNoResultAdapter.notifyDataSetChanged();
				break;
			case 101:
				if (parseJsonResultBean3 != null
						&& parseJsonResultBean3.size() != 0) {
					new ToastShow(getActivity()).toastShow(parseJsonResultBean3.get(0).getResultMsg());
				}
				break;
			default:
				break;
			}
		}
	};
	private ProgressDialog progressDialog;

	/**
	 * Adapter position of the last visible row, set in onScroll and checked in
	 * onScrollStateChanged.
	 */
	int lastItem = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.new_apply_layout, container,
				false);

		pre = getActivity().getSharedPreferences("user_msg",
				Context.MODE_PRIVATE);
		editor = pre.edit();

		m_uid = pre.getString("uid", "");

		// "PageNum" is a placeholder replaced by a page number before each request; for page 2 the
		// query ends in "pn=2&limit=10".
		strUrl = Constants.JP_URL + "FriendZone?act=applylist&uid=" + m_uid
				+ "&pn=PageNum&limit=10";

		listView = (ListView) view.findViewById(R.id.listView1);

		checkBox = (CheckBox) view.findViewById(R.id.checkBox1);
		// The saved state is applied before the listener is attached, so restoring it does not
		// send a request.
		checkBox.setChecked(pre.getBoolean("applystate", false));
		initNewApplyData(true);

		fb = FinalBitmap.create(getActivity());

		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

				// Checked sends state "0" and unchecked sends "1". The choice is saved locally
				// whatever the server replies.
				if (isChecked) {
					post("0");
					editor.putBoolean("applystate", isChecked);
				} else {
					post("1");
					editor.putBoolean("applystate", isChecked);
				}

				editor.commit();

			}
		});

		return view;
	}

	/**
	 * Sends the availability state on a worker thread; the reply is shown as a toast through
	 * message 101.
	 */
	private void post(final String state) {
		new Thread() {
			@Override
			public void run() {
				String url = Constants.JP_URL + "FriendZone?act=state&uid="
						+ m_uid + "&state=" + state;
				HttpManager manager = new HttpManager(url, getActivity());
				String strResult = manager.submitRequest(params);
				parseJsonResultBean3 = new StringGetJson().parseJsonResultBean(
						strResult, "result");
				mHandler.sendEmptyMessage(101);
			}
		}.start();
	}

	/**
	 * Fetches pages 1 to pageNum one after another and joins them into one list. isFirst chooses
	 * message 0, which builds the list, or 2, which only refreshes it.
	 */
	private void initNewApplyData(final boolean isFirst) {
		new Thread() {
			@Override
			public void run() {
				// pageNum is read when the thread runs, so a reload asks again for every page from
				// the first up to the one paging last reached.
				LinkedList<ApplyBean> all = null;
				for (int p = 1; p <= pageNum; p++) {
					String strUrl1 = strUrl.replace("PageNum", "" + p);
					
					HttpManager manager = new HttpManager(strUrl1, getActivity());
					String strResult = manager.submitRequest(params);
					LinkedList<ApplyBean> page = new StringGetJson()
							.parseJsonforApply(strResult);
					// A page that fails to parse is skipped, so the joined list holds only the
					// pages that came back.
					if (page != null) {
						if (all == null) {
							all = new LinkedList<ApplyBean>();
						}
						all.addAll(page);
					}
				}
				// all is still null here if no page parsed at all.
				parseJsonResultBean = all;
				if (isFirst) {
					mHandler.sendEmptyMessage(0);
				} else {
					mHandler.sendEmptyMessage(2);
				}
			}
		}.start();
	}

	/**
	 * Like the row buttons, it opens a dialog that message 1 dismisses, but its request carries no
	 * state parameter.
	 */
	private void acceptNewApply(final String pid) {
		progressDialog = ProgressDialog.show(getActivity(), null, "正在添加，请稍候....", true, true);
		new Thread() {
			@Override
			public void run() {
				String url = Constants.JP_URL + "FriendZone?act=addfriend&uid="
						+ m_uid + "&friendId=" + pid;
				HttpManager manager = new HttpManager(url, getActivity());
				String strResult = manager.submitRequest(params);
				parseJsonResultBean2 = new StringGetJson().parseJsonResultBean(
						strResult, "result");
				mHandler.sendEmptyMessage(1);

			}
		}.start();
	}

	/**
	 * Rows with state "1" are shown as already added friends, and any other row shows accept and
	 * reject controls.
	 */
	private class FriendNoResultAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return parseJsonResultBean.size();

		}

		@Override
		public ApplyBean getItem(int position) {
			return parseJsonResultBean.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int p, View view, ViewGroup parent) {
			final ApplyBean item = getItem(p);
			// The new holder is only filled when a row is inflated. A recycled row gets the holder
			// stored in its tag just below.
			viewHolder_task holder_task = new viewHolder_task();
			if (view == null) {
				view = getActivity().getLayoutInflater().inflate(
						R.layout.addfriend_item, null);
				holder_task.applyimage = (FightFriendImageView) view
						.findViewById(R.id.applyimage);
				holder_task.applyname = (TextView) view
						.findViewById(R.id.applyname);
				holder_task.applyremark = (TextView) view
						.findViewById(R.id.applyremark);
				holder_task.applytime = (TextView) view
						.findViewById(R.id.applytime);
				holder_task.yes = (TextView) view.findViewById(R.id.yes);
				holder_task.no = (TextView) view.findViewById(R.id.no);
				holder_task.apply_layout = (LinearLayout) view.findViewById(R.id.apply_layout);
				holder_task.suoyao_layout = (LinearLayout) view.findViewById(R.id.suoyao_layout);
				
				holder_task.friend_phone = (TextView) view.findViewById(R.id.friend_phone);
				holder_task.remsg = (TextView) view.findViewById(R.id.remsg);
				holder_task.frined_headimg = (HeadImageViewByWidth) view.findViewById(R.id.frined_headimg);
				holder_task.add_friend = (Button) view.findViewById(R.id.add_friend);
				holder_task.item_layout = (LinearLayout) view.findViewById(R.id.item_layout);
				view.setTag(holder_task);

			}

			holder_task = (viewHolder_task) view.getTag();
			// The button is greyed and labelled "已添加" (added), and this branch sets no click
			// listener.
			if (item.getState().equals("1")) {
				holder_task.apply_layout.setVisibility(View.GONE);
				holder_task.suoyao_layout.setVisibility(View.GONE);
				holder_task.item_layout.setVisibility(View.VISIBLE);
				holder_task.add_friend.setBackgroundResource(R.drawable.fightfriendbtn_un);
				holder_task.add_friend.setText("已添加");
				holder_task.add_friend.setTextColor(0xff555555);
				holder_task.friend_phone.setText(item.getUser_name());
				holder_task.remsg.setText(item.getRemark());
				fb.display(holder_task.frined_headimg, item.getImage());
			} else {
				holder_task.apply_layout.setVisibility(View.VISIBLE);
				holder_task.suoyao_layout.setVisibility(View.GONE);
				holder_task.item_layout.setVisibility(View.GONE);
				holder_task.applyname.setText(item.getUser_name());
				holder_task.applyremark.setText(item.getRemark());
				holder_task.applytime.setText(item.getApplytime());
				fb.display(holder_task.applyimage, item.getImage());
				// Accepting sends addfriend with state=0, and rejecting sends the same call with
				// state=1. Both replies go through message 1, which reloads the list on success.
				holder_task.yes.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						progressDialog = ProgressDialog.show(getActivity(), null, "正在添加，请稍候....", true, true);	
						new Thread() {
							@Override
							public void run() {
								String url = Constants.JP_URL + "FriendZone?act=addfriend&uid="
										+ m_uid + "&friendId=" + item.getPid() + "&state=0";
								HttpManager manager = new HttpManager(url, getActivity());
								String strResult = manager.submitRequest(params);
								parseJsonResultBean2 = new StringGetJson().parseJsonResultBean(
										strResult, "result");
								mHandler.sendEmptyMessage(1);
							}
						}.start();
						
					}
				});
				holder_task.no.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						progressDialog = ProgressDialog.show(getActivity(), null, "请稍候....", true, true);
						new Thread() {
							@Override
							public void run() {
								String url = Constants.JP_URL + "FriendZone?act=addfriend&uid="
										+ m_uid + "&friendId=" + item.getPid() + "&state=1";
								HttpManager manager = new HttpManager(url, getActivity());
								String strResult = manager.submitRequest(params);
								parseJsonResultBean2 = new StringGetJson().parseJsonResultBean(
										strResult, "result");
								mHandler.sendEmptyMessage(1);
							}
						}.start();
						
					}
				});
			}
			return view;
		}

		/**
		 * Caches the child views of one inflated row so getView does not look them up again when
		 * the row is reused.
		 */
		private class viewHolder_task {
			public FightFriendImageView applyimage;
			public TextView applyname;
			public TextView applyremark;
			public TextView applytime;
			public TextView yes;
			public TextView no;
			public LinearLayout apply_layout;
			public LinearLayout suoyao_layout;
			public TextView friend_phone;
			public TextView remsg;
			public HeadImageViewByWidth frined_headimg;
			public Button add_friend;
			public LinearLayout item_layout;
			public FightFriendImageView askimage;
			public TextView askname;
			public TextView askremark;
			public TextView asktime;
			public ImageView asklingqu;

		}
	}

	/**
	 * Loads the next page when the user stops scrolling with the load-more footer in view.
	 */
	private class scrollListener implements AbsListView.OnScrollListener {

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// An empty adapter has nothing to page, so the done footer replaces load-more and the
			// listener removes itself.
			if (friendNoResultAdapter.getCount() == 0) {
				listView.removeFooterView(loadMoreView);
				listView.addFooterView(doneView, null, false);
				listView.setOnScrollListener(null);
			}
			// The footer's position equals getCount(). For example, with 10 rows and
			// firstVisibleItem 4 showing 7 items, lastItem is 10, which means the footer is on
			// screen.
			lastItem = firstVisibleItem + visibleItemCount - 1;
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Checking for the idle state starts at most one fetch per time the list comes to rest
			// with the footer showing.
			if (lastItem == friendNoResultAdapter.getCount()
					&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				new scrollTask().execute((Object) null);

			}
		}
	}

	/**
	 * Fetches the next page in the background and merges it into the shown list on the main
	 * thread.
	 */
	public class scrollTask extends AsyncTask<Object, Void, Void> {
		@Override
		protected Void doInBackground(Object... params) {
			// pageNum stays raised even if this page comes back empty, so a later reload also asks
			// for it.
			pageNum++;

			String strl = strUrl.replace("PageNum", "" + pageNum);

			HttpManager manager = new HttpManager(strl, getActivity());
			String strResult = manager.submitRequest(NewApplyFragment.this.params);
			scroll_result = new StringGetJson().parseJsonforApply(strResult);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Rows of the new page are appended to the list the adapter already shows. They appear
			// once notifyDataSetChanged is called below.
			if (scroll_result != null && !scroll_result.isEmpty()) {
				Iterator<ApplyBean> iterator = scroll_result.iterator();
				while (iterator.hasNext()) {
					ApplyBean myProduct = iterator.next();
					parseJsonResultBean.add(myProduct);
				}
			}
			// A null or empty page means there are no more rows, so paging stops and the done
			// footer is shown.
			if (scroll_result == null || scroll_result.isEmpty()) {
				listView.removeFooterView(loadMoreView);
				listView.addFooterView(doneView, null, false);
				listView.setOnScrollListener(null);
			}
			friendNoResultAdapter.notifyDataSetChanged();
		}
	}
}
