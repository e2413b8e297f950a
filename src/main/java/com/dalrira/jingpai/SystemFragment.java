/*
 * Shows the user's system messages in a slide-expandable list. It marks a message as read on the
 * server when its row is opened, and sends each of a row's up to three buttons to an app screen
 * chosen by a code carried in the message. onCreateView reads the base URL and user id from shared
 * preferences and wires the list callbacks, then starts readOneShopTask, which requests page 1 and
 * takes the list from MessageCache into Products. Products is shared by the task, the Adapter, the
 * read-marking threads and the button handler, and each of them indexes it by list position. A
 * read-marking thread changes Products and then posts message 0 to mHandler, so the adapter
 * refresh runs on the main thread.
 */
package com.dalrira.jingpai;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.dalrira.jingpai.adapter.SystemMessageAdapter;
import com.dalrira.jingpai.bean.Count;
import com.dalrira.jingpai.bean.MessageBean;
import com.dalrira.jingpai.bean.ResultBean;
import com.dalrira.jingpai.core.Constants;
import com.dalrira.jingpai.core.HttpManager;
import com.dalrira.jingpai.json.StringGetJson;
import com.dalrira.jingpai.util.DrawerWithMessageCallback;
import com.dalrira.jingpai.util.MessageCache;
import com.dalrira.jingpai.util.NetHelper;
import com.dalrira.jingpai.view.RoundProgressBar;
import com.dalrira.jingpai.view.ToastShow;
import com.tjerkw.slideexpandable.library.AbstractSlideExpandableListAdapter;
import com.tjerkw.slideexpandable.library.ActionSlideExpandableListView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;

public class SystemFragment extends SherlockFragment {
	private RoundProgressBar bar;
	private String strResult;
	private RelativeLayout loadLayout;
	/**
	 * URL template built in onCreateView; readOneShopTask swaps the literal PageNum for the page
	 * number, so page 1 ends in "&pn=1&limit=60".
	 */
	private String strUrl = "";
	private TextView list_footer_tv;
	private ProgressBar myprogress;
	private TextView textView;
	private ImageView nodataimage;
	private ToastShow toast;
	/**
	 * Request parameter list passed to every submitRequest call here; nothing in this class adds
	 * to it, so the URLs carry all the query values.
	 */
	private List<NameValuePair> params;
	private ImageView close_dialog_btn;

	private ActionSlideExpandableListView listView;
	/**
	 * Messages behind the list rows, assigned from MessageCache by readOneShopTask and null until
	 * then. Status "0" is treated as unread and "1" as read by both the adapter and the read
	 * callback.
	 */
	private List<MessageBean> Products;
	private LinkedList<MessageBean> ProductsDetail;
	private LinkedList<MessageBean> scroll_result;
	private SystemMessageAdapter mMyAdapter;

	/**
	 * Name of the private preferences file opened into pre and editor.
	 */
	public static final String FILTER = "message_filter";
	private DrawerWithMessageCallback.FixMessageIconCallBakc callback;
	private SharedPreferences pre;
	private SharedPreferences.Editor editor;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.m_sysmessage_activity, null);
		callback = DrawerWithMessageCallback.getInstance().getBakc();
		if (callback != null) {
			callback.light(0);
		}
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(getActivity());
		// Overwrites the app-wide static base URL with the stored setting, or the default if none
		// is stored. Every URL built below and in the callbacks uses it.
		Constants.JP_URL = settings.getString(Constants.Base_URL,
				"http://shop.example:9080/");
		toast = new ToastShow(SystemFragment.this.getActivity());
		params = new ArrayList<NameValuePair>();
		ProductsDetail = new LinkedList<MessageBean>();
		use_info_pre = getActivity().getSharedPreferences("user_msg",
				Context.MODE_PRIVATE);
		// An empty uid is not rejected; the URLs are then built with "uid=" left blank.
		uid = use_info_pre.getString("uid", "");
		role = use_info_pre.getString("role", "");
		strUrl = Constants.JP_URL + "TaskMessage?act=simple&type=0&uid="
				+ uid + "&pn=PageNum&limit=60";
		loadLayout = (RelativeLayout) view.findViewById(R.id.m_loading);
		// The loading/empty-state layout stays hidden unless readOneShopTask finds no data.
		loadLayout.setVisibility(View.GONE);
		pre = getActivity().getSharedPreferences(FILTER,
				Context.MODE_PRIVATE);
		editor = pre.edit();

		LayoutInflater layoutInflater = LayoutInflater.from(this.getActivity());
		View header_view = layoutInflater.inflate(R.layout.notify_title_layout,
				null);
		list_footer_tv = (TextView) view.findViewById(R.id.list_footer_tv);
		myprogress = (ProgressBar) view.findViewById(R.id.myprogress);
		bar = (RoundProgressBar) view.findViewById(R.id.roundProgressBar2);
		nodataimage = (ImageView) view.findViewById(R.id.nodataimage);
		textView = (TextView) view.findViewById(R.id.textmark);
		listView = (ActionSlideExpandableListView) view
				.findViewById(R.id.message_listView);
		// Runs when a row is expanded, and marks that row's message as read on the server.
		listView.initExpandableCallback(new AbstractSlideExpandableListAdapter.ExpandableCallback() {
			@Override
			public boolean isOpen(int position) {
				return true;
			}

			@Override
			public void callback(final View target, final int position) {
				// The HTTP request runs on a separate thread. Views are not touched there; the
				// refresh goes through mHandler.
				new Thread(new Runnable() {
					@Override
					public void run() {
						// Only an unread message triggers a request; expanding a row that is
						// already read does nothing.
						if (Products.get(position).Status.equals("0")) {
							String mystrUrl = Constants.JP_URL
									+ "TaskMessage?act=read&type=0&uid=" + uid
									+ "&keys=" + Products.get(position).Logid;
							String strResult = new HttpManager(mystrUrl,
									getActivity()).submitRequest(params);
							LinkedList<ResultBean> resultArray = new StringGetJson()
									.parseJsonResultBean(strResult, "result");
							// A null or empty parse result leaves the message unread. The
							// short-circuit && keeps size() from being called on a null list.
							boolean state = (resultArray != null);
							state = state && (resultArray.size() != 0);
							if (state) {
								ResultBean resultBean = resultArray.get(0);
								if (resultBean.isResultFlag()) {
									// Status changes only after the first result reports success;
									// message 0 then makes mHandler redraw the rows with the read
									// styling.
									Products.get(position).Status = "1";
									mHandler.sendEmptyMessage(0);
								}
							}
						}
					}
				}).start();
			}
		});

		// Maps a tapped row button to a screen by reading the matching code from the message's
		// Leadlink.
		listView.setItemActionListener(new ActionSlideExpandableListView.OnActionClickListener() {
			@Override
			public void onClick(View itemview, View clickview, int position) {
				// Leadlink holds up to three ';'-separated codes, one per button. For example,
				// "A16;A33;A14" sends topay to A16, duihuan to A33 and toshare to A14.
				String[] strs = Products.get(position).getLeadlink().split(";");
				String strings = "";
				String issue_id = Products.get(position).issue_id;
				// split always returns at least one element, so topay always gets the first part.
				// duihuan needs at least two parts and toshare exactly three; otherwise strings
				// stays empty.
				if (clickview.getId() == R.id.topay && strs.length != 0)
					strings = strs[0];
				else if (clickview.getId() == R.id.duihuan && strs.length >= 2)
					strings = strs[1];
				else if (clickview.getId() == R.id.toshare && strs.length == 3)
					strings = strs[2];

				// Several codes have empty branches, and any code not listed, including an empty
				// string, makes the tap do nothing.
				if (strings.equals("A1")) {
					Intent intent = new Intent(getActivity(),
							DrawerLayoutActivity.class);
					intent.putExtra("first_view", true);
					startActivity(intent);
				} else if (strings.equals("A2")) {
					Intent intent = new Intent(getActivity(),
							DrawerLayoutActivity.class);
					intent.putExtra("isNew", false);
					startActivity(intent);
					// A2 also finishes the host activity after opening DrawerLayoutActivity with
					// isNew false, so that activity leaves the back stack.
					getActivity().finish();
				} else if (strings.equals("A3")) {

				} else if (strings.equals("A4")) {

				} else if (strings.equals("A5")) {
					// 完善信息
					Intent intent = new Intent(getActivity(),
							PerfectUserInfoActivity.class);
					intent.putExtra("flag", true);
					// A5 is the only code that starts its screen for a result, using request code
					// 10.
					startActivityForResult(intent, 10);
				} else if (strings.equals("A6")) {

				} else if (strings.equals("A7")) {

				} else if (strings.equals("A8")) {
					Intent intent = new Intent(getActivity(),
							QuickCZActivity.class);
					startActivity(intent);
				} else if (strings.equals("A9")) {
					// A9 opens quick top-up only when a password is saved and the stored role is
					// "lv" or "vip"; otherwise the tap does nothing. The role is re-read from
					// preferences here rather than taken from the role field.
					String pas = use_info_pre.getString("password", "");
					if (!pas.equals("")) {
						String role = use_info_pre.getString("role", "");
						if (role.equals("lv") || role.equals("vip")) {
							Intent intent = new Intent(getActivity(),
									QuickCZActivity.class);
							startActivity(intent);
						}
					}
				} else if (strings.equals("A10")) {
					Intent intent = new Intent(getActivity(),
							QuickCZActivity.class);
					startActivity(intent);
				} else if (strings.equals("A11")) {
					// 提现界面
					Intent intent = new Intent(getActivity(),
							YongJinQuXianActivity.class);
					startActivity(intent);
				} else if (strings.equals("A12")) {
					Intent intent = new Intent(getActivity(),
							ShopOfGetActivity.class);
					startActivity(intent);
				} else if (strings.equals("A13")) {
					Intent intent = new Intent(getActivity(),
							QZNewVersion.class);
					startActivity(intent);
				} else if (strings.equals("A14")) {
					Intent intent = new Intent(getActivity(),
							ShareActivity.class);
					startActivity(intent);
				} else if (strings.equals("A15")) {
					Intent intent = new Intent(getActivity(),
							HomeContactActivity.class);
					startActivity(intent);
				} else if (strings.equals("A16")) {
					Intent intent = new Intent(getActivity(),
							DetailForShopActivity.class);
					// issue_id comes from the tapped message. A33, A37 and A40 pass it under the
					// key "issueId", A41 passes it as "pid", and the other codes use "issue_id".
					intent.putExtra("issue_id", issue_id);
					startActivity(intent);
				} else if (strings.equals("A17")) {
					Intent intent = new Intent(getActivity(),
							DetailForHistoryShopActivity.class);
					intent.putExtra("issue_id", issue_id);
					startActivity(intent);
				} else if (strings.equals("A18")) {

				} else if (strings.equals("A19")) {

				} else if (strings.equals("A20")) {
					// 跳系统消息列表
					Intent intent = new Intent(getActivity(),
							SystemMessageActivity.class);
					// A20 through A23 all open SystemMessageActivity and differ only in tab_num:
					// 0, 0, 1 and 2.
					intent.putExtra("tab_num", 0);
					startActivity(intent);
				} else if (strings.equals("A21")) {
					Intent intent = new Intent(getActivity(),
							SystemMessageActivity.class);
					intent.putExtra("tab_num", 0);
					startActivity(intent);
				} else if (strings.equals("A22")) {
					Intent intent = new Intent(getActivity(),
							SystemMessageActivity.class);
					intent.putExtra("tab_num", 1);
					startActivity(intent);
				} else if (strings.equals("A23")) {
					Intent intent = new Intent(getActivity(),
							SystemMessageActivity.class);
					intent.putExtra("tab_num", 2);
					startActivity(intent);
				} else if (strings.equals("A24")) {

				} else if (strings.equals("A25")) {

				} else if (strings.equals("A26")) {

				} else if (strings.equals("A27")) {
					Intent intent = new Intent(getActivity(),
							AboutActivity.class);
					startActivity(intent);
				} else if (strings.equals("A28")) {
					Intent intent = new Intent(getActivity(),LikeShopActivity.class);
					startActivity(intent);
				} else if (strings.equals("A29")) {

				} else if (strings.equals("A30")) {
					// 开关通知
					Intent intent = new Intent(getActivity(),
							NotifiySwitchActivity.class);
					startActivity(intent);
				} else if (strings.equals("A31")) {
					Intent intent = new Intent(getActivity(),
							OfferHelperActivity.class);
					startActivity(intent);
				} else if (strings.equals("A32")) {
					Intent intent = new Intent(getActivity(),
							ToolActivity.class);
					startActivity(intent);
				} else if (strings.equals("A33")) {
					Intent intent = new Intent(getActivity(),
							PaymentForOrderActivity.class);
					intent.putExtra("issueId", issue_id);
					startActivity(intent);
				} else if (strings.equals("A34")) {
					Intent intent = new Intent(getActivity(),
							LogisticsActivity.class);
					intent.putExtra("uid", uid);
					intent.putExtra("issue_id", issue_id);
					startActivity(intent);
				} else if (strings.equals("A35")) {
					Intent intent = new Intent(getActivity(),
							PhotosUpload.class);
					intent.putExtra("uid", uid);
					intent.putExtra("issue_id", issue_id);
					startActivity(intent);
				} else if (strings.equals("A36")) {
					Intent intent = new Intent(getActivity(),
							ModifyShinPicActivity.class);
					intent.putExtra("uid", uid);
					intent.putExtra("issue_id", issue_id);
					startActivity(intent);
				} else if (strings.equals("A37")) {
					Intent intent = new Intent(getActivity(),
							ChooseAddressActivity.class);
					intent.putExtra("issueId", issue_id);
					startActivity(intent);
				} else if (strings.equals("A38")) {
					Intent intent = new Intent(getActivity(),
							PerfectUserInfoActivity.class);
					startActivity(intent);
				} else if (strings.equals("A39")) {
					Intent intent = new Intent(getActivity(),
							SharePicAndOkWaitActivity.class);
					intent.putExtra("issue_id", issue_id);
					startActivity(intent);
				} else if (strings.equals("A40")) {
					Intent intent = new Intent(getActivity(),
							PaymentForOrderActivity.class);
					intent.putExtra("issueId", issue_id);
					intent.putExtra("flag", false);
					startActivity(intent);
				} else if (strings.equals("A41")) {
					Intent intent = new Intent(getActivity(),
							QuanZiDetailActivity.class);
					intent.putExtra("pid", issue_id);
					intent.putExtra("uid", uid);
					startActivity(intent);
				} else if (strings.equals("A42")) {
					Intent intent = new Intent(getActivity(),
							SharePicAndOkActivity.class);
					intent.putExtra("issue_id", issue_id);
					startActivity(intent);
				} else if (strings.equals("A43")) {
					Intent intent = new Intent(getActivity(),
							VipAboutActivity.class);
					startActivity(intent);
				}else if (strings.equals("A44")) {
					Intent intent = new Intent(getActivity(),PaiDianRecordActivity.class);
					startActivity(intent);
				}else if (strings.equals("A45")) {
					Intent intent = new Intent(getActivity(),
							YongJinRecordActivity.class);
					startActivity(intent);
				}
				else if (strings.equals("A46")){
					Intent intent = new Intent(getActivity(),VipForCzMessageActivity.class);
					startActivity(intent);
					
				}
				else if (strings.equals("A47")){
					Intent intent = new Intent(getActivity(),SuggestActivity.class);
					startActivity(intent);
					
				}
				else if(strings.equals("A49")){
					Intent intent = new Intent(getActivity(),SuoyaoListActivity.class);
					startActivity(intent);
				}
			}
		}, R.id.topay, R.id.duihuan, R.id.toshare);
		// The round progress bar starts before loading; readOneShopTask ends it with either the
		// list or an empty-state message.
		bar.startFirstProgress();
		new readOneShopTask().execute(new Object[]{null});
		
		return view;
	}

	/**
	 * Builds one row per Products entry. It is only created once Products is non-null and
	 * non-empty, which getCount and getItem rely on.
	 */
	private class Adapter extends BaseAdapter {
		ImageView imageView;
		TextView textView;

		@Override
		public int getCount() {
			return Products.size();
		}

		@Override
		public MessageBean getItem(int position) {
			return Products.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final MessageBean p = getItem(position);
			// The new holder is filled only when a fresh row is inflated; a recycled row keeps the
			// holder stored in its tag.
			viewHolder_task holder_task = new viewHolder_task();
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.task_message_item, null);
				holder_task.Rmemo = (TextView) convertView.findViewById(R.id.rmemo);
				holder_task.mName = (TextView) convertView.findViewById(R.id.mname);
				holder_task.mMessage = (ImageView) convertView
						.findViewById(R.id.message_pic);
				holder_task.task_message_content_2 = (TextView) convertView
						.findViewById(R.id.task_message_content_2);
				holder_task.topay = (Button) convertView.findViewById(R.id.topay);
				holder_task.duihuan = (Button) convertView.findViewById(R.id.duihuan);
				holder_task.toshare = (Button) convertView.findViewById(R.id.toshare);
				holder_task.expandable = (LinearLayout) convertView
						.findViewById(R.id.expandable);
				holder_task.gotopay = (ImageView) convertView
						.findViewById(R.id.gotopay);
				holder_task.goduihuan = (ImageView) convertView
						.findViewById(R.id.goduihuan);
				holder_task.gotoshare = (ImageView) convertView
						.findViewById(R.id.gotoshare);
				convertView.setTag(holder_task);
			}
			final viewHolder_task holder = (viewHolder_task) convertView
					.getTag();

			// Unread rows get the "s" icon and a red time text, read rows the "n" icon and grey.
			// Any other status leaves the recycled row's previous styling in place.
			if (p.Status.equals("0")) {
				holder.mMessage.setImageResource(R.drawable.ic_system_news_s);
				holder.Rmemo.setTextColor(getActivity().getResources().getColor(
						R.color.red));
				holder.mName.setTextColor(getActivity().getResources().getColor(
						R.color.black));
			} else if (p.Status.equals("1")) {
				holder.mName.setTextColor(getActivity().getResources().getColor(
						R.color.black));
				holder.Rmemo.setTextColor(getActivity().getResources().getColor(
						R.color.hui));
				holder.mMessage.setImageResource(R.drawable.ic_system_news_n);
			}
			String message_content = p.getMemo();
			String message_content_3 = p.getStarttime();
			holder.Rmemo.setText(message_content_3);
			holder.mName.setText(p.getTitle());

			// split takes a regular expression, so ":a." matches ":a" followed by any single
			// character. Trailing empty parts are dropped, so a memo ending in the separator
			// counts as one piece, and its whole text becomes the topay label.
			if (message_content.split(":a.").length == 1) {
				holder.task_message_content_2.setText("");
				holder.topay.setText(message_content);
				holder.topay.setVisibility(View.VISIBLE);
				holder.gotopay.setVisibility(View.VISIBLE);
				holder.toshare.setVisibility(View.GONE);
				holder.gotoshare.setVisibility(View.GONE);
				holder.duihuan.setVisibility(View.GONE);
				holder.goduihuan.setVisibility(View.GONE);
			} else {
				// 解析过程
				String message_content_2 = message_content.split(":a.")[0];
				// Only the text before and just after the first separator is used. For example,
				// "Order shipped:a.Pay$x;b.Redeem$y" gives the content "Order shipped" and the
				// buttons "Pay" and "Redeem", with toshare hidden.
				String message_content_1 = message_content.split(":a.")[1];
				holder.task_message_content_2.setText(message_content_2);
				String[] type = message_content_1.split(";");
				// Buttons beyond type.length stay hidden, also in a recycled row.
				holder.duihuan.setVisibility(View.GONE);
				holder.goduihuan.setVisibility(View.GONE);
				holder.toshare.setVisibility(View.GONE);
				holder.gotoshare.setVisibility(View.GONE);
				// Parts past the third are ignored, because only the first three buttons exist.
				for (int i = 0; i < type.length; i++) {
					if (i == 0) {
						// "$" is escaped because it is a regex anchor. The label is the text
						// before the first '$', so "Pay$x" shows "Pay".
						holder.topay.setText(type[i].split("\\$")[0]);
						holder.topay.setVisibility(View.VISIBLE);
						holder.gotopay.setVisibility(View.VISIBLE);
					} else if (i == 1) {
						String label = type[i].split("\\$")[0];
						// replace removes every "b." in the label, not only a leading one; the
						// third label strips "c." the same way.
						if (label.contains("b."))
							label = label.replace("b.", "");

						holder.duihuan.setText(label);
						holder.duihuan.setVisibility(View.VISIBLE);
						holder.goduihuan.setVisibility(View.VISIBLE);
					} else if (i == 2) {
						String label = type[i].split("\\$")[0];
						if (label.contains("c."))
							label = label.replace("c.", "");

						holder.toshare.setText(label);
						holder.toshare.setVisibility(View.VISIBLE);
						holder.gotoshare.setVisibility(View.VISIBLE);
					}
				}
			}

			return convertView;
		}

		private class viewHolder_task {
			public TextView Rmemo;
			public TextView mName;//标题
			public ImageView mCheck;
			public ImageView mMessage;
			public TextView task_message_content_2;
			public Button topay;
			public Button duihuan;
			public Button toshare;
			public LinearLayout expandable;
			public LinearLayout paidian_bg;
			public ImageView gotopay;
			public ImageView goduihuan;
			public ImageView gotoshare;
			public TextView paidian_title;
		}
	}

	/**
	 * Loads page 1 in the background and then either shows the list or one of the empty-state
	 * messages.
	 */
	public class readOneShopTask extends AsyncTask<Object, Void, Void> {
		/**
		 * Holds the raw response and shadows the fragment's own strResult, which this task never
		 * changes.
		 */
		private String strResult;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Object... params) {
			int i = 1;
			String replacestr = "PageNum";

			// The page number is fixed at 1, so strUrl's PageNum placeholder becomes "1".
			String mystrUrl = strUrl.replace(replacestr, "" +i );
			HttpManager httpManager = new HttpManager(mystrUrl,
					getActivity());
			strResult = httpManager.submitRequest(SystemFragment.this.params);
			// The response string is kept but not parsed here; the list comes from MessageCache.
			// AsyncTask makes this background assignment visible to onPostExecute on the main
			// thread.
			Products = MessageCache.getInstance().getMessage().getMessageBeans();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Three outcomes: null with a network shows the no-data text in grey, null without a
			// network shows the weak-network text, and an empty list shows the no-data text.
			if (Products == null || Products.size() == 0) {
				// Detaches any earlier adapter, so no rows show behind the empty-state layout.
				listView.setAdapter(null);
				loadLayout.setVisibility(View.VISIBLE);
				myprogress.setVisibility(View.GONE);
				if (Products == null) {
					if (NetHelper.IsHaveInternet(getActivity())) {
						list_footer_tv.setText("亲，暂时没有数据哦");
						list_footer_tv.setTextColor(0xff9b9b9b);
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
					list_footer_tv.setTextColor(0xff9b9b9b);
				}

			} else {
				// The adapter is set only here, so mHandler's refresh and the row callbacks run
				// only once data exists.
				bar.startFinalProgress(loadLayout);
			    adapter = new Adapter();
			    listView.setAdapter(adapter);
			}
		}
	}
    /**
     * Read by mHandler on message 0; it stays null when the task found no data.
     */
    public Adapter adapter;
    /**
     * A Handler built without a Looper binds to the thread that constructs this fragment, so
     * handleMessage runs there and not on the worker thread that posts message 0.
     */
    private Handler mHandler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				adapter.notifyDataSetChanged();
				break;
			}
		}
	};
	int lastItem = 0;
	public List<MessageBean> mData;
	/**
	 * Opened on the "user_msg" preferences in onCreateView and read again by the A9 branch for the
	 * password and role.
	 */
	private SharedPreferences use_info_pre;
	/**
	 * Set in onCreateView and placed into the list URL, the read-marking URL and several intent
	 * extras.
	 */
	private String uid;
	private String role;
	private int i = 1;
	public static final int RESULT_OK = 1;
	private int position = 0;
	private View doneView;
	public static final int REQUEST_CODE = 0;
	protected Count count2;
	private View loadMoreView;
}
