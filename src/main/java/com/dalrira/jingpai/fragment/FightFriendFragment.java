/*
 * Shows a paged list of FightFriend rows fetched from the server, each with a horizontal product
 * gallery, and lets the user ask a row for points or delete it. Each network call runs on a worker
 * thread that stores its parsed result in a field and posts a message code to mHandler, which
 * updates the views: 0 rebuilds the list, 1 refreshes it, 2 handles the apply list, 4 the ask
 * result and 5 the delete result. Paging swaps a page number into the URL template; scrollListener
 * starts scrollTask when the footer comes into view, and scrollTask appends one more page.
 * parseJsonforFightFriend and galleryitem are kept index-aligned, and Adapter reads both by row
 * position.
 */
package com.dalrira.jingpai.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.dalrira.jingpai.Add_Fight_Activity;
import com.dalrira.jingpai.R;
import com.dalrira.jingpai.SuoyaoListActivity;
import com.dalrira.jingpai.bean.ApplyBean;
import com.dalrira.jingpai.bean.FightFriend;
import com.dalrira.jingpai.bean.ResultBean;
import com.dalrira.jingpai.core.Constants;
import com.dalrira.jingpai.core.HttpManager;
import com.dalrira.jingpai.json.StringGetJson;
import com.dalrira.jingpai.view.GalleryItem;
import com.dalrira.jingpai.view.HeadImageViewByWidth;
import com.dalrira.jingpai.view.RoundProgressBar;
import com.dalrira.jingpai.view.ToastShow;
import com.tjerkw.slideexpandable.library.AbstractSlideExpandableListAdapter;
import com.tjerkw.slideexpandable.library.ActionSlideExpandableListView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

import org.apache.http.NameValuePair;

/**
 * The host should call initFriendCouncall before the first load finishes; with no callback, the
 * call in message 0 throws inside its try block and suoyaolayout is hidden.
 */
public class FightFriendFragment extends SherlockFragment implements
		View.OnClickListener {
	/**
	 * Footer shown while more pages may exist; it and doneView are re-inflated on every first
	 * load, and only one of them is attached at a time.
	 */
	protected View loadMoreView;
	protected View doneView;
	private ActionSlideExpandableListView listView;
	/**
	 * Empty request parameter list passed to every submitRequest; nothing in this class adds to
	 * it.
	 */
	protected List<NameValuePair> params = new ArrayList<NameValuePair>();
	private Adapter adapter;
	private String strUrl;
	private FinalBitmap fb;
	private RoundProgressBar bar;
	/**
	 * Page number substituted for "PageNum" in strUrl; it starts at 1, is reset to 1 on resume and
	 * after a successful ask, and scrollTask increments it before each fetch.
	 */
	private int i = 1;
	private RelativeLayout layout;
	private GalleryItem item_G;
	/**
	 * Parsed result of the last ask-for-points request, read by message 4.
	 */
	private LinkedList<ResultBean> parseJsonResultBean;
	/**
	 * Parsed result of the last delete request, read by message 5.
	 */
	private LinkedList<ResultBean> resultBean;
	private LinkedList<FightFriend> parseJsonforFightFriend;
	/**
	 * One GalleryItem per row, in the same order as parseJsonforFightFriend, so removals and
	 * appends must change both lists together.
	 */
	private List<GalleryItem> galleryitem = new ArrayList<GalleryItem>();
	private FriendCountCallBack callBack;
	private LinearLayout suoyaolayout;
	private LinearLayout newapplylayout;
	/**
	 * Written by initData's worker thread and read by messages 0 and 1 to show or hide
	 * newapplylayout.
	 */
	private boolean isHaveNewApply = false;
	public LinkedList<FightFriend> scroll_result;
	private LinkedList<ApplyBean> parseJsonforApply;
	
	private SharedPreferences pre;
	protected String m_uid;
	private LinearLayout go_add;
	private ProgressDialog progressDialog;
	private boolean is_del_ok = false;

	/**
	 * Receives the total and ishave values of the first row after each first load.
	 */
	public interface FriendCountCallBack {
		void getCount(int count, int isfull);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = inflater.inflate(R.layout.fightfriend, container, false);
		// The stored uid, or an empty string if none is stored, goes into every request URL below.
		pre = getActivity().getSharedPreferences("user_msg", Context.MODE_PRIVATE);
		m_uid = pre.getString("uid", "");
		listView = (ActionSlideExpandableListView) view.findViewById(R.id.m_shop_list);
		// "PageNum" is a placeholder replaced by the page counter at request time, and each page
		// asks for at most 10 rows.
		strUrl = Constants.JP_URL+ "/FriendZone?act=friendlist&uid="+m_uid+"&pn=PageNum&limit=10";
		bar = (RoundProgressBar) view.findViewById(R.id.roundProgressBar2);
		layout = (RelativeLayout) view.findViewById(R.id.m_loading);
		item_G = new GalleryItem(getActivity());
		item_G.initAdapter(getActivity());
		// Every position reports open and the callback does nothing.
		listView.initExpandableCallback(new AbstractSlideExpandableListAdapter.ExpandableCallback() {
			@Override
			public void callback(View target, int position) {
			}

			@Override
			public boolean isOpen(int position) {
				return true;
			}
		});
		
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Opens the delete confirmation for the pressed row; returning false reports the
				// long press as not consumed.
				ShowDialog(position);
				return false;
			}
		});
		
		suoyaolayout = (LinearLayout) view.findViewById(R.id.suoyaolayout);
		newapplylayout = (LinearLayout) view
				.findViewById(R.id.newapplylayout);
		
		go_add = (LinearLayout) view.findViewById(R.id.go_add);
		go_add.setOnClickListener(this);
		
		fb = FinalBitmap.create(getActivity());
		suoyaolayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(),SuoyaoListActivity.class));
			}
		});
		newapplylayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), Add_Fight_Activity.class);
				intent.putExtra("IsFromNewFight", true);
				startActivity(intent);
			}
		});
		return view;
	}

	/**
	 * Starts the progress bar and fetches page i on a new thread, parsing both the rows and the
	 * new-apply flag from the same response before posting 0 for a first load or 1 otherwise.
	 */
	private void initData(final boolean isFirst) {
		bar.startFirstProgress();
		new Thread() {
			public void run() {
				// For example, i = 1 turns "pn=PageNum" into "pn=1".
				String strl = strUrl.replace("PageNum", i + "");
				HttpManager manager = new HttpManager(strl, getActivity());
				String strResult = manager.submitRequest(params);
				parseJsonforFightFriend = new StringGetJson().parseJsonforFightFriend(strResult);
				isHaveNewApply = new StringGetJson().parseJsonforFightFriendHaveNewApply(strResult);
				if (isFirst) {
					mHandler.sendEmptyMessage(0);
				} else {
					mHandler.sendEmptyMessage(1);
				}
			}

		}.start();
	}
	
	private void getApplyList(){
		new Thread(){
			public void run() {
				String url = Constants.JP_URL+"FriendZone?act=applylist&uid="+m_uid;
				String strResult = new HttpManager(url, getActivity()).submitRequest(params);
				parseJsonforApply = new StringGetJson().parseJsonforApply(strResult);
				mHandler.sendEmptyMessage(2);
			};
		}.start();
	}

	/**
	 * handleMessage runs on the looper of the thread that built the fragment, so all view changes
	 * happen there instead of on the worker threads that post these codes.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// A detached fragment has no activity to inflate footers or build galleries with,
				// so the message is dropped.
				if (getActivity() == null) {
					break;
				}
				bar.startFinalProgress(layout);
				if (isHaveNewApply) {
					newapplylayout.setVisibility(View.VISIBLE);
				}else {
					newapplylayout.setVisibility(View.GONE);
				}
				if (parseJsonforFightFriend != null) {
					// Galleries are rebuilt from scratch so that galleryitem again matches
					// parseJsonforFightFriend index for index.
					galleryitem.clear();
					for (int i = 0; i < parseJsonforFightFriend.size(); i++) {
						GalleryItem item = new GalleryItem(getActivity());
						item.arraylist = parseJsonforFightFriend.get(i).getProducts();
						item.initAdapter(getActivity());
						galleryitem.add(item);
					}
					// Old footers are removed before new ones are inflated, so repeated reloads
					// never stack footers.
					listView.removeFooterView(loadMoreView);
					listView.removeFooterView(doneView);
					loadMoreView = getActivity().getLayoutInflater().inflate(
							R.layout.footer, null);
					doneView = getActivity().getLayoutInflater().inflate(
							R.layout.done_footer, null);
					adapter = new Adapter();
					// Fewer than a full page of 10 rows means there is nothing more to load: 7
					// rows get the done footer and no scroll listener, while 10 rows get the
					// load-more footer and paging. Each footer is added before setAdapter.
					if (parseJsonforFightFriend.size() <= 9) {
						listView.addFooterView(doneView, null, false);
						listView.setAdapter(adapter);
						listView.setOnScrollListener(null);
					} else {
						listView.addFooterView(loadMoreView, null, false);
						listView.setAdapter(adapter);
						listView.setOnScrollListener(new scrollListener());
					}
				}
				// A null or empty list makes get(0) throw, and the catch hides suoyaolayout; a
				// first row whose count is "0" hides it too, and any other count shows it.
				try {
					if (!parseJsonforFightFriend.get(0).getCount().equals("0")) {
						suoyaolayout.setVisibility(View.VISIBLE);
					}else {
						suoyaolayout.setVisibility(View.GONE);
					}
					if (parseJsonforFightFriend.get(0) != null) {
						callBack.getCount(parseJsonforFightFriend.get(0).getTotal(), parseJsonforFightFriend.get(0).getIshave());
					}
				} catch (Exception e) {
					suoyaolayout.setVisibility(View.GONE);
				}
				break;
			case 1:
				if (isHaveNewApply) {
					newapplylayout.setVisibility(View.VISIBLE);
				}else {
					newapplylayout.setVisibility(View.GONE);
				}
				adapter.notifyDataSetChanged();
				break;
			// Each apply entry overwrites the visibility, so the last entry decides it; for
			// example, states "0" then "1" end with the layout hidden.
			case 2:
				bar.startFinalProgress(layout);
				if (parseJsonforApply != null && parseJsonforApply.size() != 0) {
					for (int i = 0; i < parseJsonforApply.size(); i++) {
						if (parseJsonforApply.get(i).getState().equals("0")) {
							newapplylayout.setVisibility(View.VISIBLE);
						}else {
							newapplylayout.setVisibility(View.GONE);
						}
					}
				}
				break;
			case 4:
				// Closes the dialog opened by wantPaidian, whether or not the ask succeeded.
				progressDialog.dismiss();
				// On success, the list is reloaded from page 1 as a first load, so every row and
				// gallery is rebuilt.
				if (parseJsonResultBean != null && parseJsonResultBean.size() != 0
						&& parseJsonResultBean.get(0).isResultFlag() == true) {
					i = 1;
					initData(true);
					new ToastShow(getActivity()).toastShow("索要成功");
				}else {
					new ToastShow(getActivity()).toastShow("索要失败");
				}
				break;
			case 5:
				// msg.arg1 carries the row position that ShowDialog passed to obtainMessage; an
				// empty or missing result leaves the list and the user without feedback.
				if (resultBean != null && resultBean.size() !=0 && resultBean.get(0) !=null) {
					if (resultBean.get(0).isResultFlag() == true) {
						// The row and its gallery are removed only when the server reports
						// success.
						parseJsonforFightFriend.remove(msg.arg1);
						galleryitem.remove(msg.arg1);
						adapter.notifyDataSetChanged();
						new ToastShow(getActivity()).toastShow(resultBean.get(0).getResultMsg());
					}else {
						new ToastShow(getActivity()).toastShow(resultBean.get(0).getResultMsg());
					}
				}
				break;
			}
		};
	};

	/**
	 * Row count and items come from parseJsonforFightFriend, and each row's gallery adapter is
	 * taken from galleryitem at the same position.
	 */
	private class Adapter extends BaseAdapter {
		@Override
		public int getCount() {
			return parseJsonforFightFriend.size();
		}

		@Override
		public FightFriend getItem(int position) {
			return parseJsonforFightFriend.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup viewgroup) {

			final FightFriend item = (FightFriend) getItem(position);

			if (convertView == null) {
				convertView = getActivity().getLayoutInflater().inflate(
						R.layout.fight_listview_item, null);
			}
			TextView textView = (TextView) convertView
					.findViewById(R.id.friend_phone);
			TextView remsg = (TextView) convertView.findViewById(R.id.remsg);
			TextView phoneNum = (TextView) convertView.findViewById(R.id.phoneNum);
			TextView hydays = (TextView) convertView.findViewById(R.id.hydays);
			TextView dailaipaidian = (TextView) convertView.findViewById(R.id.dailaipaidian);
			TextView paidaosp = (TextView) convertView.findViewById(R.id.paidaosp);
			HeadImageViewByWidth headImageViewByWidth1 = (HeadImageViewByWidth) convertView
					.findViewById(R.id.frined_headimg);
			Button add_friend = (Button) convertView.findViewById(R.id.add_friend);
			// The button's original label is saved in its tag on first use, so a recycled row that
			// was relabeled can be set back to it in the "0" state.
			if (add_friend.getTag() == null) {
				add_friend.setTag(add_friend.getText());
			}
			GalleryItem galleryItem = (GalleryItem) convertView.findViewById(R.id.item_gallery);
			galleryItem.setAdapter(galleryitem.get(position).adapter);
			// Centers the gallery; 5 products select index 2.
			galleryItem.setSelection(galleryItem.getCount()/2);
			// The integral value picks the button state: "0" shows the active ask button, "1" and
			// "2" show disabled labels with no listener, and any other value leaves the recycled
			// button as it was.
			if (item.getIntegral().equals("0")) {
				add_friend.setTextColor(getResources().getColor(R.color.zhongse));
				add_friend.setBackgroundResource(R.drawable.fightfriendbtn_normal);
				add_friend.setText((CharSequence) add_friend.getTag());
				add_friend.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						wantPaidian(item.getPid());
					}
				});
			} else if (item.getIntegral().equals("1")) {
				add_friend.setBackgroundResource(R.drawable.fightfriendbtn_un);
				add_friend.setText("等待\n给予");
				add_friend.setOnClickListener(null);
				add_friend.setTextColor(0xff555555);
			} else if (item.getIntegral().equals("2")) {
				add_friend.setBackgroundResource(R.drawable.fightfriendbtn_un);
				add_friend.setText("索要\n成功");
				add_friend.setOnClickListener(null);
				add_friend.setTextColor(0xff555555);
			}
			
			paidaosp.setText(item.getProductcount());
			dailaipaidian.setText(item.getTotalintegral());
			textView.setText(item.getUser_name());
			remsg.setText("等级: "+ item.getLevel());
			phoneNum.setText("手机号码: "+ item.getSphone());
			fb.display(headImageViewByWidth1, item.getImage());
			hydays.setText("活跃天数: "+item.getGrade());
			return convertView;
		}

	}

	/**
	 * doInBackground increments the page counter and fetches that page into scroll_result;
	 * onPostExecute then either appends each row with a matching new gallery or, for an empty
	 * page, swaps in the done footer and stops paging.
	 */
	public class scrollTask extends AsyncTask<Object, Void, Void> {
		@Override
		protected Void doInBackground(Object... params) {
			i++;
			String strl = strUrl.replace("PageNum", i + "");
			String strResult = new HttpManager(strl, getActivity())
					.submitRequest(FightFriendFragment.this.params);
			scroll_result = new StringGetJson()
					.parseJsonforFightFriend(strResult);
			if (scroll_result == null || scroll_result.isEmpty()) {
				return null;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (scroll_result == null || scroll_result.isEmpty()) {
				listView.removeFooterView(loadMoreView);
				listView.addFooterView(doneView, null, false);
				listView.setOnScrollListener(null);
			} else {
				for (FightFriend myProduct : scroll_result) {
					parseJsonforFightFriend.add(myProduct);
					GalleryItem item = new GalleryItem(getActivity());
					item.arraylist = myProduct.getProducts();
					item.initAdapter(getActivity());
					galleryitem.add(item);
				}
			}
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Position of the last visible list child, footer included; the scroll listener compares it
	 * with the row count.
	 */
	int lastItem = 0;

	private class scrollListener implements AbsListView.OnScrollListener {
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// The footer sits at position adapter.getCount(), so this fires when it is the last
			// visible child and scrolling stops. For example, 10 rows with first = 3 and visible =
			// 8 give lastItem = 10, and the next page loads.
			if (lastItem == adapter.getCount()
					&& scrollState == SCROLL_STATE_IDLE) {
				new scrollTask().execute(new Object[] { null });
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// With no rows, paging stops and the done footer replaces the load-more footer.
			if (adapter.getCount() == 0) {
				listView.removeFooterView(loadMoreView);
				listView.addFooterView(doneView, null, false);
				listView.setOnScrollListener(null);
			}
			lastItem = firstVisibleItem + visibleItemCount - 1;
		}
	}

	/**
	 * The custom layout is set on the window after show(), so it replaces the content the dialog
	 * installs when shown; only the positive button is wired, and it dismisses the dialog and then
	 * deletes the row on a worker thread.
	 */
	private void ShowDialog(final int position) {
		final AlertDialog dlg = new AlertDialog.Builder(getActivity())
				.create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.one_alertdialog);
		TextView title = (TextView) window.findViewById(R.id.title);
		TextView message = (TextView) window.findViewById(R.id.message);
		TextView cancel = (TextView) window
				.findViewById(R.id.positiveButton);
		cancel.setText("删除战友");
		title.setText("删除战友");
		message.setText("确定要删除战友吗");
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
				new Thread(new Runnable() {
					@Override
					public void run() {
						// The friend id is read from the row at the position captured when the
						// dialog opened.
						String delete_one_url = Constants.JP_URL + "FriendZone?act=delete&uid="+m_uid+"&friendId="+parseJsonforFightFriend.get(position).getPid();
						HttpManager manager = new HttpManager(delete_one_url, getActivity());
						String delstrResult = manager.submitRequest(params);
						resultBean = new StringGetJson().parseJsonResultBean(delstrResult, "result");
						// The row position travels in arg1 so that message 5 removes the matching
						// row and gallery.
						mHandler.obtainMessage(5, position, 0).sendToTarget();
					}
				}).start();
			}
		});
	}
	
	private void wantPaidian(final String pid){
		// Indeterminate, cancelable dialog that stays up until message 4 dismisses it.
		progressDialog = ProgressDialog.show(getActivity(), null, "正在发送请求，请稍候....", true,
				true);
		new Thread(){
			public void run() {
				// This local strUrl shadows the paging template, which stays unchanged.
				String strUrl = Constants.JP_URL + "/FriendZone?act=askforintegral&uid="+m_uid+"&friendId="+pid;
				HttpManager httpManager = new HttpManager(strUrl, getActivity());
				String strResult = httpManager.submitRequest(params);
				parseJsonResultBean = new StringGetJson().parseJsonResultBean(strResult, "result");
				mHandler.sendEmptyMessage(4);
			};
		}.start();
	}

	public void initFriendCouncall(FriendCountCallBack callBack) {
		this.callBack = callBack;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.go_add://添加好友
			startActivity(new Intent(getActivity(),Add_Fight_Activity.class));
			break;

		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Every resume reloads the list from its first page.
		i = 1;
		initData(true);
	}

}
