/*
 * Runs the activity-score page: five reward tiers and a list of activity tasks, both read from the
 * ActivityTaskListBean that HyCache holds. onCreateView binds the views and starts
 * readOneShopTask, which loads that bean off the main thread and then picks a starting tier by
 * simulating a click on it. Tier clicks restyle the five tier images and the shared reward button
 * through initRewordInfo and onClick. A claim runs getReword on a worker thread, which posts
 * message 0 to myhandler so the UI thread can refresh and nextReword can move the selection. The
 * reward bean list runs opposite to the tier views: index 4 belongs to reword_5 and index 0 to
 * reword_100; status 2 to 4 can be claimed, 4 and above is drawn as done, and 5 means claimed.
 */
package com.dalrira.jingpai;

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
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.dalrira.jingpai.bean.ActivityTaskBean;
import com.dalrira.jingpai.bean.ActivityTaskListBean;
import com.dalrira.jingpai.bean.Count;
import com.dalrira.jingpai.bean.RandBean;
import com.dalrira.jingpai.core.Constants;
import com.dalrira.jingpai.core.HttpManager;
import com.dalrira.jingpai.dialog.JDDialog;
import com.dalrira.jingpai.json.StringGetJson;
import com.dalrira.jingpai.update.Config;
import com.dalrira.jingpai.util.CtrolDrawer;
import com.dalrira.jingpai.util.DrawerWithMessageCallback;
import com.dalrira.jingpai.util.HyCache;
import com.dalrira.jingpai.util.NumberCountCallBack;
import com.dalrira.jingpai.view.RoundProgressBar;
import com.tjerkw.slideexpandable.library.AbstractSlideExpandableListAdapter;
import com.tjerkw.slideexpandable.library.ActionSlideExpandableListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Serves as the click listener for the five tier images, their five claim icons and reword_btn, so
 * every one of those clicks goes through onClick.
 */
public class HyFragment extends SherlockFragment implements View.OnClickListener {

	/**
	 * Claim icons, one per tier; initRewordInfo shows each one and gives it a listener only while
	 * its tier's status is 2 to 4.
	 */
	private ImageView nodataimage, reword_100_lingqu, reword_60_lingqu,
			reword_25_lingqu, reword_10_lingqu, reword_5_lingqu;
	/**
	 * Opened on the "user_msg" preferences; uid falls back to an empty string when absent and is
	 * sent in every claim and count request.
	 */
	private SharedPreferences use_info_pre;
	private String uid, role;
	private ProgressDialog progressDialog;
	private String strUrl;
	private TextView currentHy, textView, reword_tx;
	private RoundProgressBar bar;
	/**
	 * Request body shared by claim threads; getReword clears and refills it inside a synchronized
	 * block so two claims running at once do not mix their entries.
	 */
	private List<NameValuePair> params;
	private RelativeLayout loadLayout;
	/**
	 * Null until readOneShopTask finishes; read by the adapter and click handlers on the UI
	 * thread, and getReword's worker thread writes a claimed tier's status into it.
	 */
	public ActivityTaskListBean Products;
	public Adapter adapter;
	/**
	 * Counts fetched after the last successful claim; never reset, so a failed claim later hands
	 * the earlier counts to NumberCountCallBack again.
	 */
	protected Count count2;
	private ActionSlideExpandableListView listView;
	/**
	 * Result of the latest claim request, written by the worker thread in getReword and read only
	 * after message 0 reaches myhandler.
	 */
	protected RandBean is_ok_bean;
	private ImageView reword_5, reword_10, reword_25, reword_60, reword_100,
			close_dialog_btn;
	private Button reword_btn;
	private com.dalrira.jingpai.util.DrawerWithMessageCallback.FixMessageIconCallBakc callback;
	/**
	 * Created when the fragment object is constructed, so it runs on that thread's looper;
	 * getReword relies on this to bring its results back to the UI.
	 */
	private Handler myhandler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 0:
				// Pushes task, message and activity counts to whoever registered with
				// NumberCountCallBack; skipped only until a claim has once succeeded.
				if (count2 != null) {
					NumberCountCallBack.getInstance()
							.getBakc()
							.setCount(count2.getTaskcount(),
									count2.getMsgcount(),
									count2.getActivitycount());
				}
				// nextReword receives rewardIndex, the tier last selected, not the position just
				// claimed; these differ when a claim icon of an unselected tier was tapped.
				if (is_ok_bean.resultFlag) {
					initRewordInfo();
					nextReword(rewardIndex);
				} else {
					// Any failure message containing the substring "14" gets the overflow dialog
					// instead of a toast; the match is a plain contains check, not an exact code.
					if (is_ok_bean.resultMsg.contains("14")) {

						new JDDialog()
								.showIntegraloverflowDialog(getActivity());

					}else{
						Toast.makeText(getActivity(), is_ok_bean.resultMsg, Toast.LENGTH_SHORT)
						.show();
					}
				}

				// Runs for success and failure alike, so the dialog opened by getReword is closed
				// on every message 0 and the task list redraws.
				progressDialog.dismiss();
				adapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		};
	};
	/**
	 * Selected tier as a reward bean index, 4 for reword_5 down to 0 for reword_100; -1 means
	 * nothing selected yet, which makes reword_btn do nothing.
	 */
	private int rewardIndex=-1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.hy_layout, null);
		callback = DrawerWithMessageCallback.getInstance().getBakc();
		// Marks drawer item 2 as active; onDestroy calls dark(2) to undo it.
		callback.light(2);
		use_info_pre = getActivity().getSharedPreferences("user_msg",
				Context.MODE_PRIVATE);
		// Empty uid or role when the user has not stored them; requests are still sent with the
		// empty value.
		uid = use_info_pre.getString("uid", "");
		role = use_info_pre.getString("role", "");
		strUrl = Constants.JP_URL + "TaskMessage?act=listactivitytask&type=1"
				+ "&uid=" + uid;
		params = new ArrayList<NameValuePair>();

		loadLayout = (RelativeLayout) view.findViewById(R.id.m_loading);
		bar = (RoundProgressBar) view.findViewById(R.id.roundProgressBar2);

		nodataimage = (ImageView) view.findViewById(R.id.nodataimage);
		textView = (TextView) view.findViewById(R.id.textmark);
		currentHy = (TextView) view.findViewById(R.id.currentHy);
		listView = (ActionSlideExpandableListView) view
				.findViewById(R.id.message_listView);
		// The expand callback does nothing and isOpen always returns false, so no row is ever
		// reported as open.
		listView.initExpandableCallback(new AbstractSlideExpandableListAdapter.ExpandableCallback() {

			@Override
			public void callback(View target, int position) {

			}

			@Override
			public boolean isOpen(int position) {
				return false;
			}
		});

		reword_5 = (ImageView) view.findViewById(R.id.reword_5);
		reword_10 = (ImageView) view.findViewById(R.id.reword_10);
		reword_25 = (ImageView) view.findViewById(R.id.reword_25);
		reword_60 = (ImageView) view.findViewById(R.id.reword_60);
		reword_100 = (ImageView) view.findViewById(R.id.reword_100);

		reword_btn = (Button) view.findViewById(R.id.reword_btn);
		reword_5.setOnClickListener(this);
		reword_10.setOnClickListener(this);
		reword_25.setOnClickListener(this);
		reword_60.setOnClickListener(this);
		reword_100.setOnClickListener(this);
		reword_btn.setOnClickListener(this);

		reword_5_lingqu = (ImageView) view.findViewById(R.id.reword_5_lingqu);
		reword_10_lingqu = (ImageView) view
				.findViewById(R.id.reword_10_lingqu);
		reword_25_lingqu = (ImageView) view
				.findViewById(R.id.reword_25_lingqu);
		reword_60_lingqu = (ImageView) view
				.findViewById(R.id.reword_60_lingqu);
		reword_100_lingqu = (ImageView) view
				.findViewById(R.id.reword_100_lingqu);

		reword_tx = (TextView) view.findViewById(R.id.reword_tx);

		// Data loading and the first tier selection happen only after this task completes; until
		// then Products is null and no adapter is set.
		new readOneShopTask().execute((Object) null);

		return view;
	}

	public class readOneShopTask extends
			AsyncTask<Object, Void, Void> {

		private String strResult;

		protected void onPreExecute() {

			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Object... params) {

			// Reads the cached bean in the background; a null result leaves the page with no
			// adapter and no tier selected.
			Products = HyCache.getInstance().getMessage();
			return null;
		}

		protected void onPostExecute(Void result) {
			// Everything below needs the bean; the tier buttons' click handlers read Products
			// without checks, so they must not fire before this point.
			if (Products != null) {
				initRewordInfo();
				currentHy.setText("当前活跃度:" + Products.getActivity());

				adapter = new Adapter();
				listView.setAdapter(adapter);

				// Requires at least five reward beans whose statuses parse as integers; fewer
				// beans or a non-numeric status throws here on the UI thread.
				int five_status = Integer.parseInt(Products
						.getActivityRewardBeans().get(4).getTaskstatus());
				int tem_status = Integer.parseInt(Products
						.getActivityRewardBeans().get(3).getTaskstatus());
				int tw_status = Integer.parseInt(Products
						.getActivityRewardBeans().get(2).getTaskstatus());
				int sixtem_status = Integer.parseInt(Products
						.getActivityRewardBeans().get(1).getTaskstatus());
				int hun_status = Integer.parseInt(Products
						.getActivityRewardBeans().get(0).getTaskstatus());

				// Opens on the first tier, from reword_5 toward reword_100, whose status is
				// exactly 4; e.g. statuses 5,5,4,1,1 for indexes 4 to 0 select reword_25. With no
				// status 4 the first tier is selected.
				if (five_status == 4) {

					reword_5.performClick();
				} else if (tem_status == 4) {

					reword_10.performClick();
				} else if (tw_status == 4) {

					reword_25.performClick();
				} else if (sixtem_status == 4) {

					reword_60.performClick();
				} else if (hun_status == 4) {

					reword_100.performClick();
				} else {
					reword_5.performClick();
				}

			}

		};

	}

	/**
	 * After a claim, moves the selection to the next tier of lower list index that has status 4.
	 * Otherwise it reselects the tier just handled, which then shows as claimed. Index 0 has no
	 * later tier, so it is always reselected.
	 */
	private void nextReword(int index) {
		// Reads the statuses after getReword has already set the claimed tier to "5", so the tier
		// just claimed no longer counts as 4 here.
		int five_status = Integer.parseInt(Products.getActivityRewardBeans()
				.get(4).getTaskstatus());
		int tem_status = Integer.parseInt(Products.getActivityRewardBeans()
				.get(3).getTaskstatus());
		int tw_status = Integer.parseInt(Products.getActivityRewardBeans()
				.get(2).getTaskstatus());
		int sixtem_status = Integer.parseInt(Products.getActivityRewardBeans()
				.get(1).getTaskstatus());
		int hun_status = Integer.parseInt(Products.getActivityRewardBeans()
				.get(0).getTaskstatus());

		// Example: index 4 with statuses 5,4,1,1 for indexes 3 to 0 skips reword_10 and clicks
		// reword_25, the first one equal to 4.
		if (index == 4) {
			if (tem_status == 4) {

				reword_10.performClick();
			} else if (tw_status == 4) {

				reword_25.performClick();
			} else if (sixtem_status == 4) {

				reword_60.performClick();
			} else if (hun_status == 4) {

				reword_100.performClick();
			} else {
				reword_5.performClick();
			}
		}
		if(index==3){
			if (tw_status == 4) {

				reword_25.performClick();
			} else if (sixtem_status == 4) {

				reword_60.performClick();
			} else if (hun_status == 4) {

				reword_100.performClick();
			} else {
				reword_10.performClick();
			}
		}
		if(index==2){
			if (sixtem_status == 4) {

				reword_60.performClick();
			} else if (hun_status == 4) {

				reword_100.performClick();
			} else {
				reword_25.performClick();
			}
		}
		if(index==1){
			if (hun_status == 4) {

				reword_100.performClick();
			} else {
				reword_60.performClick();
			}
		}
		if(index==0){
			reword_100.performClick();
		}
		

	}

	/**
	 * Resets all five tiers to their plain done or undone look and shows or hides the claim icons;
	 * callers then overlay the selected tier, which is why each tier click calls this first.
	 */
	private void initRewordInfo() {
		int five_status = Integer.parseInt(Products.getActivityRewardBeans()
				.get(4).getTaskstatus());
		int tem_status = Integer.parseInt(Products.getActivityRewardBeans()
				.get(3).getTaskstatus());
		int tw_status = Integer.parseInt(Products.getActivityRewardBeans()
				.get(2).getTaskstatus());
		int sixtem_status = Integer.parseInt(Products.getActivityRewardBeans()
				.get(1).getTaskstatus());
		int hun_status = Integer.parseInt(Products.getActivityRewardBeans()
				.get(0).getTaskstatus());

		// Status 2, 3 or 4 shows the claim icon; 0, 1, 5 and higher hide it, the same range that
		// reword_btn and onClick treat as claimable.
		if (five_status >= 2 && five_status < 5) {

			reword_5_lingqu.setVisibility(View.VISIBLE);
			// Attaching the listener again on each refresh only replaces the same listener, so
			// repeated calls are harmless.
			reword_5_lingqu.setOnClickListener(this);
		} else {

			reword_5_lingqu.setVisibility(View.GONE);
		}

		if (tem_status >= 2 && tem_status < 5) {

			reword_10_lingqu.setVisibility(View.VISIBLE);
			reword_10_lingqu.setOnClickListener(this);
		} else {

			reword_10_lingqu.setVisibility(View.GONE);
		}

		if (tw_status >= 2 && tw_status < 5) {

			reword_25_lingqu.setVisibility(View.VISIBLE);
			reword_25_lingqu.setOnClickListener(this);
		} else {

			reword_25_lingqu.setVisibility(View.GONE);
		}
		if (sixtem_status >= 2 && sixtem_status < 5) {

			reword_60_lingqu.setVisibility(View.VISIBLE);
			reword_60_lingqu.setOnClickListener(this);
		} else {

			reword_60_lingqu.setVisibility(View.GONE);
		}
		if (hun_status >= 2 && hun_status < 5) {

			reword_100_lingqu.setVisibility(View.VISIBLE);
			reword_100_lingqu.setOnClickListener(this);
		} else {

			reword_100_lingqu.setVisibility(View.GONE);
		}
		// 初始化奖励视觉
		if (five_status >= 4) {

			// Status 4 is drawn as done while its claim icon is still visible; only 5 both looks
			// done and hides the icon.
			reword_5.setBackgroundResource(R.drawable.reword_5_done);

		} else {
			reword_5.setBackgroundResource(R.drawable.reword_5_undone);
		}
		if (tem_status >= 4) {

			reword_10.setBackgroundResource(R.drawable.reword_10_done);

		} else {
			reword_10.setBackgroundResource(R.drawable.reword_10_undone);
		}
		if (tw_status >= 4) {

			reword_25.setBackgroundResource(R.drawable.reword_25_done);

		} else {
			reword_25.setBackgroundResource(R.drawable.reword_25_undone);
		}
		if (sixtem_status >= 4) {

			reword_60.setBackgroundResource(R.drawable.reword_60_done);

		} else {
			reword_60.setBackgroundResource(R.drawable.reword_60_undone);
		}
		if (hun_status >= 4) {

			reword_100.setBackgroundResource(R.drawable.reword_100_done);

		} else {
			reword_100.setBackgroundResource(R.drawable.reword_100_undone);
		}

	}

	@Override
	public void onDestroy() {

		super.onDestroy();
		// Undoes light(2) from onCreateView so the drawer no longer marks this page.
		callback.dark(2);
	}

	/**
	 * Rows come from Products' task beans; the adapter is created only after Products is known to
	 * be non-null, so its methods do not check for null.
	 */
	private class Adapter extends BaseAdapter {

		@Override
		public int getCount() {

			return Products.getActivityTaskBeans().size();
		}

		@Override
		public ActivityTaskBean getItem(int position) {

			return Products.getActivityTaskBeans().get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {

			// A fresh holder is built on every call, but for a recycled view it is replaced by the
			// tagged one below, so only newly inflated rows use it.
			ViewHolder holder = new ViewHolder();
			final ActivityTaskBean item = getItem(position);
			if (view == null) {
				view = LayoutInflater.from(getActivity()).inflate(
						R.layout.hy_item, null);
				holder.tasktitle = (TextView) view.findViewById(R.id.tasktitle);
				holder.rewardmemo = (TextView) view
						.findViewById(R.id.rewardmemo);
				holder.perTv = (TextView) view.findViewById(R.id.perTv);
				holder.taskmemo = (TextView) view.findViewById(R.id.taskmemo);
				holder.gotodo = (Button) view.findViewById(R.id.gotodo);
				holder.perbar = (TextView) view.findViewById(R.id.perbar);
				holder.go = (ImageView) view.findViewById(R.id.xuanyao);
				holder.compelect = (ImageView) view.findViewById(R.id.lingqu);
				view.setTag(holder);
			}

			holder = (ViewHolder) view.getTag();
			holder.tasktitle.setText(item.getTasktitle());
			holder.rewardmemo.setText(item.getRewardmemo());
			holder.taskmemo.setText(item.getTaskmemo());
			String per = item.getProgress();

			// Progress must have the form "done;total", e.g. "3;10" shows "3/10"; a value without
			// ';' makes the [1] index throw.
			String min = per.split(";")[0];
			String max = per.split(";")[1];
			holder.perTv.setVisibility(View.GONE);
			holder.perbar.setText(min + "/" + max);
			int status = Integer.parseInt(item.getTaskstatus());

			// Below 5 shows the go button; 5 shows the completed mark; a status above 5 changes
			// neither, leaving whatever a recycled row last had.
			if (status < 5) {

				holder.compelect.setVisibility(View.GONE);
				holder.perbar.setVisibility(View.VISIBLE);
				holder.perTv.setVisibility(View.GONE);
				holder.go.setVisibility(View.VISIBLE);
			} else if (status == 5) {

				holder.compelect.setVisibility(View.VISIBLE);
				holder.perbar.setVisibility(View.VISIBLE);
				holder.perTv.setVisibility(View.GONE);
				holder.go.setVisibility(View.GONE);
			}

			holder.go.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// leadlink must be non-null, since equals is called on it; codes with no
					// matching branch start no activity.
					final String leadlink = item.getLeadlink();

					if (leadlink.equals("A1")) {
						Intent intent = new Intent(getActivity(),
								DrawerLayoutActivity.class);
						intent.putExtra("first_view", true);
						intent.putExtra("isNew", false);
						intent.putExtra("isColse", true);
						startActivity(intent);

					} else if (leadlink.equals("A2")) {

						Intent intent = new Intent(getActivity(),
								DrawerLayoutActivity.class);
						intent.putExtra("first_view", false);
						intent.putExtra("isNew", false);
						// Only A2 sets the drawer-close flag before starting DrawerLayoutActivity;
						// A1 passes "isColse" as an extra instead.
						CtrolDrawer.getInstance().setClose(true);
						startActivity(intent);

					} else if (leadlink.equals("A3")) {

					} else if (leadlink.equals("A4")) {

					} else if (leadlink.equals("A5")) {
						/**
						 * A5去完善资料
						 */
						Intent intent = new Intent(getActivity(),
								PerfectUserInfoActivity.class);
						intent.putExtra("flag", true);

						// Started for a result with request code 10, unlike the other targets,
						// which use startActivity.
						startActivityForResult(intent, 10);
					} else if (leadlink.equals("A6")) {

					} else if (leadlink.equals("A7")) {

					} else if (leadlink.equals("A8")) {
						Intent intent = new Intent(getActivity(),
								QuickCZActivity.class);
						intent.putExtra("isFromTask", true);
						startActivity(intent);
					} else if (leadlink.equals("A9")) {
						Intent intent = new Intent(getActivity(),
								QuickCZActivity.class);
						intent.putExtra("isFromTask", true);
						startActivity(intent);
					} else if (leadlink.equals("A10")) {
						Intent intent = new Intent(getActivity(),
								QuickCZActivity.class);
						intent.putExtra("isFromTask", true);
						startActivity(intent);
					} else if (leadlink.equals("A11")) {
						Intent intent = new Intent(getActivity(),
								YongJinQuXianActivity.class);
						startActivity(intent);
					} else if (leadlink.equals("A12")) {
						Intent intent = new Intent(getActivity(),
								ShopOfGetActivity.class);
						startActivity(intent);
					} else if (leadlink.equals("A13")) {
						Intent intent = new Intent(getActivity(),
								QZNewVersion.class);
						startActivity(intent);
					} else if (leadlink.equals("A14")) {
						Intent intent = new Intent(getActivity(),
								ShareActivity.class);
						startActivity(intent);
					} else if (leadlink.equals("A15")) {
						Intent intent = new Intent(getActivity(),
								HomeContactActivity.class);
						startActivity(intent);
					} else if (leadlink.equals("A16")) {

					} else if (leadlink.equals("A17")) {

					} else if (leadlink.equals("A18")) {

					} else if (leadlink.equals("A19")) {

					} else if (leadlink.equals("A20")) {
						Intent intent = new Intent(getActivity(),
								MessageActivity.class);
						startActivity(intent);
					} else if (leadlink.equals("A21")) {
						Intent intent = new Intent(getActivity(),
								MessageActivity.class);
						startActivity(intent);
					} else if (leadlink.equals("A22")) {
						Intent intent = new Intent(getActivity(),
								MessageActivity.class);
						startActivity(intent);
					} else if (leadlink.equals("A23")) {
						Intent intent = new Intent(getActivity(),
								MessageActivity.class);
						startActivity(intent);
					} else if (leadlink.equals("A24")) {

					} else if (leadlink.equals("A25")) {

					} else if (leadlink.equals("A26")) {

					} else if (leadlink.equals("A27")) {
						/**
						 * 阅读系统信息关于A27
						 */
						Intent intent = new Intent(getActivity(),
								AboutActivity.class);
						startActivity(intent);
					} else if (leadlink.equals("A28")) {
						/**
						 * 收藏产品A28
						 */
						Intent intent = new Intent(getActivity(),
								LikeShopActivity.class);
						startActivity(intent);
					} else if (leadlink.equals("A29")) {

					} else if (leadlink.equals("A30")) {
						/**
						 * 设置消息推送设置消息设定A30
						 */
						Intent intent = new Intent(getActivity(),
								NotifiySwitchActivity.class);
						startActivity(intent);
					} else if (leadlink.equals("A31")) {
						Intent intent = new Intent(getActivity(),
								OfferHelperActivity.class);
						startActivity(intent);
					} else if (leadlink.equals("A32")) {
						/**
						 * 设置系统信息工具A32
						 */
						Intent intent = new Intent(getActivity(),
								ToolActivity.class);
						startActivity(intent);
					} else if (leadlink.equals("A33")) {

					} else if (leadlink.equals("A34")) {

					} else if (leadlink.equals("A35")) {

					} else if (leadlink.equals("A36")) {

					} else if (leadlink.equals("A37")) {

					} else if (leadlink.equals("A38")) {
						Intent intent = new Intent(getActivity(),
								PerfectUserInfoActivity.class);
						startActivity(intent);
					} else if (leadlink.equals("A39")) {

					} else if (leadlink.equals("A40")) {

					} else if (leadlink.equals("A41")) {

					} else if (leadlink.equals("A42")) {

					} else if (leadlink.equals("A43")) {
						/**
						 * 阅读会员说明A43
						 */
						Intent intent = new Intent(getActivity(),
								VipAboutActivity.class);
						startActivity(intent);
					} else if (leadlink.equals("A44")) {
						Intent intent = new Intent(getActivity(),
								PaiDianRecordActivity.class);
						startActivity(intent);
					} else if (leadlink.equals("A45")) {
						/**
						 * 阅读佣金收益A45
						 */
						Intent intent = new Intent(getActivity(),
								YongJinRecordActivity.class);
						startActivity(intent);
					} else if (leadlink.equals("A46")) {
						/**
						 * 进入会员中心A46
						 */
						Intent intent = new Intent(getActivity(),
								VipForCzMessageActivity.class);
						startActivity(intent);
					} else if (leadlink.equals("A47")) {
						/**
						 * 意见反馈A47
						 */
						Intent intent = new Intent(getActivity(),
								SuggestActivity.class);
						startActivity(intent);
					} else if (leadlink.equals("A50")) {
						Intent intent = new Intent(getActivity(),
								QZNewVersion.class);
						startActivity(intent);
					} else if (leadlink.equals("A51")) {
						Intent intent = new Intent(getActivity(),
								BaiBaoXActivity.class);
						startActivity(intent);
					}
					// Runs after every leadlink branch, including the empty ones, so tapping go
					// always closes the hosting activity.
					getActivity().finish();
				}
			});

			holder.compelect.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

				}
			});

			return view;
		}

		class ViewHolder {
			TextView tasktitle;
			TextView rewardmemo;
			TextView taskmemo;
			TextView perTv;
			TextView perbar;
			ImageView go;
			ImageView compelect;
			Button gotodo;
		}

	}

	/**
	 * Claims one reward tier: position is the reward bean index, used both to mark the tier
	 * claimed and, through myhandler, to refresh the UI.
	 */
	private void getReword(final String taskId,final int position) {

		// Indeterminate and cancelable; cancelling only hides it, the worker thread still runs and
		// myhandler still calls dismiss.
		progressDialog = ProgressDialog.show(getActivity(), null, "正在处理，请稍后....",
				true, true);
		new Thread(new Runnable() {
			public void run() {

				// rewardid is sent empty; only taskid and uid identify the claim.
				String url = Constants.JP_URL
						+ "Reward?act=recive&taskid=" + taskId + "&rewardid=" + "&uid=" + uid;
				String delstrResult;
				// Clear, fill and submit happen under one lock because params is the shared field;
				// releasing it between steps could send another claim's entries.
				synchronized (params) {
				params.clear();
				params.add(new BasicNameValuePair("clienttype", "0"));
				params.add(new BasicNameValuePair("clientversion", Config
						.getVerName(getActivity())));
				delstrResult = new HttpManager(url,
						getActivity()).submitRequest(params);
				}
				// Parsed on the worker thread; the handler reads is_ok_bean afterward, so the
				// parse must finish before the message is sent.
				is_ok_bean = new StringGetJson().parseJsonforRand(delstrResult);
				if (is_ok_bean.resultFlag) {
					
					
					// Marks the tier claimed locally at once, so initRewordInfo and nextReword in
					// the handler see status 5 without a reload.
					Products.getActivityRewardBeans().get(position).setTaskstatus("5");
					String strUrl1 = Constants.JP_URL
							+ "TaskMessage?act=countreward&uid=" + uid
							+ "&clientversion="
							+ Config.getVerName(getActivity());
					// A new local list shadows the field, so the count request needs no lock and
					// leaves the shared params untouched.
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					String strResult1 = new HttpManager(strUrl1, getActivity())
							.submitRequest(params);
					count2 = new StringGetJson().parseJsonCount(strResult1);
				}

				// Sent on success and failure alike so the handler always closes the progress
				// dialog.
				myhandler.sendEmptyMessage(0);
			}
		}).start();

	}

	@Override
	public void onClick(View v) {

		// Tier clicks select a tier and set the reward button. Claim icon clicks, and the reward
		// button when the selected tier can be claimed (status 2 to 4), start getReword for that
		// tier's index.
		switch (v.getId()) {

		// Each tier case sets rewardIndex, restyles through initRewordInfo, shows the tier's
		// bonus, then sets the selected look and reword_btn by status.
		case R.id.reword_5:

			rewardIndex=4;
			initRewordInfo();
			// Only the text before the first comma is shown; e.g. bonus "20,5" displays "奖励：20拍点".
			reword_tx.setText("奖励："
					+ Products.getActivityRewardBeans().get(4).getBonus()
							.split(",")[0] + "拍点");

			int five_status = Integer.parseInt(Products
					.getActivityRewardBeans().get(4).getTaskstatus());

			// 2 to 4 gives the claimable "领取" button, 5 gives "已领取", and anything else draws the
			// tier as unselected-not-reached with "未达成".
			if (five_status >= 2 && five_status < 5) {

				reword_5.setBackgroundResource(R.drawable.reword_5_chose);
				reword_btn.setBackgroundResource(R.drawable.shape_zhongse_hy);
				reword_btn.setText("领取");

			} else if (five_status == 5) {

				reword_btn.setBackgroundResource(R.drawable.shape_gray_hy);
				reword_btn.setText("已领取");
				reword_5.setBackgroundResource(R.drawable.reword_5_chose);

			} else {

				reword_5.setBackgroundResource(R.drawable.reword_5_u_chose);
				reword_btn.setBackgroundResource(R.drawable.shape_gray_hy);
				reword_btn.setText("未达成");
			}

			break;
		case R.id.reword_10:

			rewardIndex=3;
			initRewordInfo();
			reword_tx.setText("奖励："
					+ Products.getActivityRewardBeans().get(3).getBonus()
							.split(",")[0] + "拍点");

			int tem_status = Integer.parseInt(Products
					.getActivityRewardBeans().get(3).getTaskstatus());
			if (tem_status >= 2 && tem_status < 5) {

				reword_btn.setBackgroundResource(R.drawable.shape_zhongse_hy);
				reword_btn.setText("领取");
				reword_10.setBackgroundResource(R.drawable.reword_10_chose);
			} else if (tem_status == 5) {

				reword_btn.setBackgroundResource(R.drawable.shape_gray_hy);
				reword_btn.setText("已领取");

				reword_10.setBackgroundResource(R.drawable.reword_10_chose);
			} else {

				reword_10.setBackgroundResource(R.drawable.reword_10_u_chose);
				reword_btn.setBackgroundResource(R.drawable.shape_gray_hy);
				reword_btn.setText("未达成");
			}
			break;
		case R.id.reword_25:

			rewardIndex=2;
			initRewordInfo();
			reword_tx.setText("奖励："
					+ Products.getActivityRewardBeans().get(2).getBonus()
							.split(",")[0] + "拍点");

			int tw_status = Integer.parseInt(Products
					.getActivityRewardBeans().get(2).getTaskstatus());
			if (tw_status >= 2 && tw_status < 5) {

				reword_btn.setBackgroundResource(R.drawable.shape_zhongse_hy);

				reword_25.setBackgroundResource(R.drawable.reword_25_chose);
				reword_btn.setText("领取");

			} else if (tw_status == 5) {

				reword_btn.setBackgroundResource(R.drawable.shape_gray_hy);
				reword_btn.setText("已领取");
				reword_25.setBackgroundResource(R.drawable.reword_25_chose);
			} else {
				reword_25.setBackgroundResource(R.drawable.reword_25_u_chose);
				reword_btn.setBackgroundResource(R.drawable.shape_gray_hy);
				reword_btn.setText("未达成");
			}

			break;
		case R.id.reword_60:
			rewardIndex=1;
			initRewordInfo();
			reword_tx.setText("奖励："
					+ Products.getActivityRewardBeans().get(1).getBonus()
							.split(",")[0] + "拍点");
			int sixtem_status = Integer.parseInt(Products
					.getActivityRewardBeans().get(1).getTaskstatus());
			if (sixtem_status >= 2 && sixtem_status < 5) {

				reword_btn.setBackgroundResource(R.drawable.shape_zhongse_hy);
				reword_60.setBackgroundResource(R.drawable.reword_60_chose);
				reword_btn.setText("领取");

			} else if (sixtem_status == 5) {

				reword_btn.setBackgroundResource(R.drawable.shape_gray_hy);
				reword_60.setBackgroundResource(R.drawable.reword_60_chose);
				reword_btn.setText("已领取");

			} else {

				reword_60.setBackgroundResource(R.drawable.reword_60_u_chose);
				reword_btn.setBackgroundResource(R.drawable.shape_gray_hy);
				reword_btn.setText("未达成");
			}

			break;
		case R.id.reword_100:
			// initRewordInfo does not read rewardIndex, so calling it before the assignment here
			// gives the same result as in the other cases.
			initRewordInfo();
			rewardIndex=0;
			reword_tx.setText("奖励："
					+ Products.getActivityRewardBeans().get(0).getBonus()
							.split(",")[0] + "拍点");
			int hun_status = Integer.parseInt(Products
					.getActivityRewardBeans().get(0).getTaskstatus());

			if (hun_status >= 2 && hun_status < 5) {

				reword_100.setBackgroundResource(R.drawable.reword_100_chose);
				reword_btn.setBackgroundResource(R.drawable.shape_zhongse_hy);
				reword_btn.setText("领取");
			} else if (hun_status == 5) {

				reword_btn.setBackgroundResource(R.drawable.shape_gray_hy);
				reword_btn.setText("已领取");
				reword_100.setBackgroundResource(R.drawable.reword_100_chose);
				// Leaves the switch early; the effect matches the break after the if chain.
				break;
			} else {

				reword_100.setBackgroundResource(R.drawable.reword_100_u_chose);
				reword_btn.setBackgroundResource(R.drawable.shape_gray_hy);
				reword_btn.setText("未达成");

			}
			break;
		case R.id.reword_5_lingqu:

			// Claim icons claim their own tier directly and do not change rewardIndex, so the
			// selection stays where it was.
			getReword(Products.getActivityRewardBeans().get(4)
					.getTaskid(),4);
			break;
		case R.id.reword_10_lingqu:

			getReword(Products.getActivityRewardBeans().get(3)
					.getTaskid(),3);
			break;
		case R.id.reword_25_lingqu:

			getReword(Products.getActivityRewardBeans().get(2)
					.getTaskid(),2);
			break;
		case R.id.reword_60_lingqu:

			getReword(Products.getActivityRewardBeans().get(1)
					.getTaskid(),1);
			break;
		case R.id.reword_100_lingqu:

			getReword(Products.getActivityRewardBeans().get(0)
					.getTaskid(),0);
			break;

		case R.id.reword_btn:
			
			// Does nothing until a tier that can be claimed has been selected by a click or by
			// performClick.
			if(rewardIndex!=-1){
				// Re-parsed on each press, so a tier claimed since it was selected (status 5) no
				// longer starts another claim.
				int selected_status = Integer.parseInt(Products
						.getActivityRewardBeans().get(rewardIndex).getTaskstatus());
				if (selected_status >= 2 && selected_status < 5) {
					getReword(Products.getActivityRewardBeans().get(rewardIndex)
							.getTaskid(),rewardIndex);
				}
			}
			
			break;

		default:
			break;
		}

	}

}
