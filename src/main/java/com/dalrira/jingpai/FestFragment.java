/*
 * Shows the festival task list held in an in-memory cache and lets the user open the screen linked
 * to a task, claim its reward or fetch share content. onCreateView reads uid from the "user_msg"
 * preferences and wires the expandable list's callbacks. It then starts readShopTask, which loads
 * the cached ActivityTaskListBean into Products and installs DailyAdapter. Clicking a row's claim
 * or share icon starts a background thread that calls the server, stores the parsed result in a
 * field (is_ok_bean, count2 or shareBean) and posts message 0 or 1 to myhandler, which updates the
 * UI on the main thread. Products, messageBeanForDialogs and the shared params list are state that
 * listeners, threads and the handler all touch.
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
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.dalrira.jingpai.bean.ActivityTaskListBean;
import com.dalrira.jingpai.bean.Count;
import com.dalrira.jingpai.bean.MessageBeanForDialog;
import com.dalrira.jingpai.bean.RandBean;
import com.dalrira.jingpai.bean.TaskShareBean;
import com.dalrira.jingpai.core.Constants;
import com.dalrira.jingpai.core.HttpManager;
import com.dalrira.jingpai.dialog.JDDialog;
import com.dalrira.jingpai.json.StringGetJson;
import com.dalrira.jingpai.update.Config;
import com.dalrira.jingpai.util.CtrolDrawer;
import com.dalrira.jingpai.util.CurrentHyInterface;
import com.dalrira.jingpai.util.HYTabNumCallback;
import com.dalrira.jingpai.util.HyCache;
import com.dalrira.jingpai.util.NumberCountCallBack;
import com.dalrira.jingpai.util.ShareUtil;
import com.dalrira.jingpai.view.PerProgressBar;
import com.tjerkw.slideexpandable.library.AbstractSlideExpandableListAdapter;
import com.tjerkw.slideexpandable.library.ActionSlideExpandableListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class FestFragment extends SherlockFragment {
	
	/**
	 * Backing list for DailyAdapter, assigned from Products.getFestBeans() in
	 * readShopTask.onPostExecute.
	 */
	public List <com.dalrira.jingpai.bean.MessageBeanForDialog> messageBeanForDialogs ;
	 private ActionSlideExpandableListView listview;
	 public DailyAdapter dailyAdapter;
	 private ProgressDialog progressDialog;
	 private SharedPreferences use_info_pre;
	 /**
	  * uid is read once per view creation and appended to every request URL built below.
	  */
	 private String uid,role ;
	 /**
	  * Request parameters shared by the claim and share threads; each use is wrapped in
	  * synchronized(params) so one thread's clear-and-refill cannot interleave with another's
	  * submit.
	  */
	 private List<NameValuePair> params;
	 /**
	  * Cached task list loaded in readShopTask; isOpen, the row action listener and the claim
	  * thread all index getFestBeans() by list position, so they rely on it having loaded.
	  */
	 private ActivityTaskListBean Products;
	 /**
	  * Parsed result of the last reward claim, written by the claim thread before it sends message
	  * 0.
	  */
	 private RandBean is_ok_bean;
	 private Count count2;
	 /**
	  * Built on the thread that creates the fragment, so handleMessage runs there. Message 0
	  * follows a reward claim and message 1 follows a share-content fetch.
	  */
	 private Handler myhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// count2 is left unchanged when nothing comes back from the count request, so the
				// three global counters are only pushed when a parsed Count exists.
				if(count2!=null){
					NumberCountCallBack
					.getInstance().getBakc()
					.setCount(count2.getTaskcount(),
							count2.getMsgcount(),count2.getActivitycount());
				}
				
				// Runs before the getActivity() check, so the tab badge callback receives the
				// festival count (already decremented by the claim thread on success) even when
				// the fragment is detached.
				HYTabNumCallback.getInstance().getBack().count(Products.getActivityRewardCount(), Products.getFestivalTaskCount());
				if(getActivity()==null)
					break;
				// On success the row's status is now "5", so the refresh redraws it with the share
				// icon in place of the claim icon.
				if(is_ok_bean.resultFlag){
					dailyAdapter.notifyDataSetChanged();
					Toast.makeText(getActivity(), "领取奖励成功", Toast.LENGTH_SHORT).show();
					progressDialog.dismiss();
				}else{
					progressDialog.dismiss();
					// Plain substring test on the server message: any text containing "14" opens
					// the dialog, and every other failure is shown as a toast.
					if(is_ok_bean.resultMsg.contains("14")){
						JDDialog jDDialog=new JDDialog();
						jDDialog.showIntegraloverflowDialog(getActivity());
					}else{
						Toast.makeText(getActivity(),  is_ok_bean.resultMsg, Toast.LENGTH_SHORT).show();
					}
				}
				break;
			case 1:
				if(getActivity()==null)
					break;
				progressDialog.dismiss();
				// shareBean is whatever parseJsonforTaskShare returned; a null result shows the
				// retry toast instead of sharing.
				if(shareBean!=null){
					ShareUtil.sendTaskReq(getActivity(), shareBean.getMag(), shareBean.getLink(), R.drawable.ic_launcher);
				}else
					Toast.makeText(getActivity(), "分享失败，请重试", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Result of the share-message request, written by the share thread and read in message case 1.
	 */
	private TaskShareBean shareBean;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment machinery adds the returned view to the
		// container itself.
		View view =inflater.inflate(R.layout.daily_reword_layout, container, false);
		use_info_pre = getActivity().getSharedPreferences("user_msg",Context.MODE_PRIVATE);
		uid=use_info_pre.getString("uid", "");
		role=use_info_pre.getString("role", "");
		params=new ArrayList<NameValuePair>();
		listview = (ActionSlideExpandableListView) view.findViewById(R.id.message_listView_dairyl);
		// isOpen decides whether a row may expand. Only when CurrentHyInterface reports item 1 is
		// the task status consulted: status "3" gives false (closed), status "1" gives true. In
		// all other cases a row may always expand.
		listview.initExpandableCallback(new AbstractSlideExpandableListAdapter.ExpandableCallback() {
			
			@Override
			public void callback(View handler, int position) {
				
			}


			@Override
			public boolean isOpen(int position) {
				int cunrrentItem= CurrentHyInterface.getInstance().getBack().currentItem();
				if(cunrrentItem==1){
				// parseInt throws NumberFormatException if the status string is not numeric.
				String taskstatus =Products.getFestBeans().get(position).getTaskstatus();
				if(Integer.parseInt(taskstatus)>=2)
					return false;
				else
					return true;
				}
				return true;
			}
		});
		// The listener is bound to each row's R.id.gotodo button; postion selects the bean whose
		// leadlink code decides which activity to open.
		listview.setItemActionListener(new ActionSlideExpandableListView.OnActionClickListener() {
			
			@Override
			public void onClick(View listView, View buttonview, int postion) {
				String leadlink=Products.getFestBeans().get(postion).getLeadlink();
				// Each recognised code starts one activity; codes with empty branches, and codes
				// matching no branch, start nothing.
				if(leadlink.equals("A1")){
					Intent intent=new Intent(getActivity(),DrawerLayoutActivity.class);
					intent.putExtra("first_view", true);
					intent.putExtra("isNew", false);
					intent.putExtra("isColse", true);
					startActivity(intent);
				}else if(leadlink.equals("A2")){
					Intent intent=new Intent(getActivity(),DrawerLayoutActivity.class);
					intent.putExtra("first_view", false);
					intent.putExtra("isNew", false);
					// Unlike A1, the close request for A2 goes through the CtrolDrawer singleton
					// rather than an intent extra.
					CtrolDrawer.getInstance().setClose(true);
					startActivity(intent);
				}else if(leadlink.equals("A3")||leadlink.equals("A4")){
					
				}else if(leadlink.equals("A5")){//完善个人信息
					Intent intent=new Intent(getActivity(),PerfectUserInfoActivity.class);
					intent.putExtra("flag", true);
					startActivityForResult(intent, 10);
				}else if(leadlink.equals("A6")||leadlink.equals("A7")){
				}else if(leadlink.equals("A8")){//立即充值
					Intent intent=new Intent(getActivity(),QuickCZActivity.class);
					intent.putExtra("isFromTask", true);
					startActivity(intent);
				}else if(leadlink.equals("A9")){
					Intent intent=new Intent(getActivity(),QuickCZActivity.class);
					intent.putExtra("isFromTask", true);
					startActivity(intent);
				}else if(leadlink.equals("A10")){
					Intent intent=new Intent(getActivity(),QuickCZActivity.class);
					intent.putExtra("isFromTask", true);
					startActivity(intent);
				}else if(leadlink.equals("A11")){
					Intent intent=new Intent(getActivity(),YongJinQuXianActivity.class);
					startActivity(intent);
				}else if(leadlink.equals("A12")){//积分商店
					Intent intent=new Intent(getActivity(),ShopOfGetActivity.class);
					startActivity(intent);
				}else if(leadlink.equals("A13")){
					Intent intent=new Intent(getActivity(),QZNewVersion.class);
					startActivity(intent);
				}else if(leadlink.equals("A14")){//分享
					Intent intent=new Intent(getActivity(),ShareActivity.class);
					startActivity(intent);
				}else if(leadlink.equals("A15")){
					Intent intent=new Intent(getActivity(),HomeContactActivity.class);
					startActivity(intent);
				}else if(leadlink.equals("A16")){
					
				}else if(leadlink.equals("A17")){
					
				}else if(leadlink.equals("A18")){
					
				}else if(leadlink.equals("A19")){
					
				}else if(leadlink.equals("A20")){
					Intent intent=new Intent(getActivity(),MessageActivity.class);
					startActivity(intent);
				}else if(leadlink.equals("A21")){
					Intent intent=new Intent(getActivity(),MessageActivity.class);
					startActivity(intent);
				}else if(leadlink.equals("A22")){
					Intent intent=new Intent(getActivity(),MessageActivity.class);
					startActivity(intent);
				}else if(leadlink.equals("A23")){
					Intent intent=new Intent(getActivity(),MessageActivity.class);
					startActivity(intent);
				}else if(leadlink.equals("A24")){
					
				}else if(leadlink.equals("A25")){
					
				}else if(leadlink.equals("A26")){
					
				}else if(leadlink.equals("A27")){//关于拍店
					Intent intent=new Intent(getActivity(),AboutActivity.class);
					startActivity(intent);
				}else if(leadlink.equals("A28")){//喜欢商品
					Intent intent=new Intent(getActivity(),LikeShopActivity.class);
					startActivity(intent);
				}else if(leadlink.equals("A29")){
				}else if(leadlink.equals("A30")){//通知开关
					Intent intent=new Intent(getActivity(),NotifiySwitchActivity.class);
					startActivity(intent);
				}else if(leadlink.equals("A31")){//帮助
					Intent intent=new Intent(getActivity(),OfferHelperActivity.class);
					startActivity(intent);
				}else if(leadlink.equals("A32")){//客户端工具专区
					Intent intent=new Intent(getActivity(),ToolActivity.class);
					startActivity(intent);
				}else if(leadlink.equals("A33")){
					
				}else if(leadlink.equals("A34")){
					
				}else if(leadlink.equals("A35")){
					
				}else if(leadlink.equals("A36")){
					
				}else if(leadlink.equals("A37")){
					
				}else if(leadlink.equals("A38")){//完善个人信息
					Intent intent=new Intent(getActivity(),PerfectUserInfoActivity.class);
					startActivity(intent);
					
				}else if(leadlink.equals("A39")){
					
				}else if(leadlink.equals("A40")){
					
				}else if(leadlink.equals("A41")){
					
				}else if(leadlink.equals("A42")){
					
				}else if(leadlink.equals("A43")){//VIP详情
					Intent intent=new Intent(getActivity(),VipAboutActivity.class);
					startActivity(intent);
				}else if(leadlink.equals("A44")){//拍点纪录
					Intent intent=new Intent(getActivity(),PaiDianRecordActivity.class);
					startActivity(intent);
				}else if(leadlink.equals("A45")){//佣金记录
					Intent intent=new Intent(getActivity(),YongJinRecordActivity.class);
					startActivity(intent);
				}else if(leadlink.equals("A46")){
					Intent intent=new Intent(getActivity(),VipForCzMessageActivity.class);
					startActivity(intent);
				}else if(leadlink.equals("A47")){//意见建议
					Intent intent=new Intent(getActivity(),SuggestActivity.class);
					startActivity(intent);
				}else if(leadlink.equals("A52")){//新手任务
					Intent intent=new Intent(getActivity(),XsTaskActivity.class);
					startActivity(intent);
					
				}
				// Reached on every click, whatever the code, so the host activity always closes
				// after a gotodo tap.
				getActivity().finish();
				
			}
		}, R.id.gotodo);
		// The single null argument is ignored; doInBackground reads only the cache.
		new readShopTask().execute(new Object[]{null});
		
		return view;
	}



	/****
	 * 读取数据
	 */
	public class readShopTask extends AsyncTask<Object, Void, Void> {
		
		private String strResult;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Object... params) {
			// Runs off the main thread. If the cache returns null, onPostExecute installs no
			// adapter and the list stays empty.
			Products=HyCache.getInstance().getMessage();
		
			
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			
				if (Products != null) {
					// Done in onPostExecute because it touches views, which must happen on the
					// main thread.
					messageBeanForDialogs=Products.getFestBeans();
					dailyAdapter=new DailyAdapter();
					listview.setAdapter(dailyAdapter);
				}
			
		}
	}
	
	
	
	/****
	 * 适配器
	 */
	private class DailyAdapter extends BaseAdapter {
		
		@Override
		public int getCount() {
			return messageBeanForDialogs.size();
		}

		@Override
		public MessageBeanForDialog getItem(int arg0) {
			return messageBeanForDialogs.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(final int position, View view, ViewGroup arg2) {
			ViewHolder holder=new ViewHolder();
			final MessageBeanForDialog item=getItem(position);
			if(view==null){
				view=LayoutInflater.from(getActivity()).inflate(R.layout.fest_reword_item, null);
				holder.tasktitle=(TextView) view.findViewById(R.id.tasktitle);
				holder.rewardmemo=(TextView) view.findViewById(R.id.rewardmemo);
				holder.perTv=(TextView) view.findViewById(R.id.perTv);
				holder.taskmemo=(TextView) view.findViewById(R.id.taskmemo);
				holder.gotodo=(Button) view.findViewById(R.id.gotodo);
				holder.perbar=(PerProgressBar) view.findViewById(R.id.perbar);
				holder.xuanyao=(ImageView) view.findViewById(R.id.xuanyao);
				holder.lingqu=(ImageView) view.findViewById(R.id.lingqu);
				view.setTag(holder);
			}
			holder=(ViewHolder) view.getTag();
			holder.tasktitle.setText(item.getTasktitle());
			holder.rewardmemo.setText(item.getRewardmemo());
			holder.taskmemo.setText(item.getTaskmemo());
			String progress=item.getProgress();
			// progress is expected as "min;max", e.g. "3;10" gives min 3 and max 10 for the bar. A
			// string with no ';' throws ArrayIndexOutOfBoundsException on the next line.
			String min=progress.split(";")[0];
			String max=progress.split(";")[1];
			holder.perTv.setText("剩余时间："+item.getDeadline());
			holder.perbar.setProgress(Integer.parseInt(min), Integer.parseInt(max));
			int taskstatus=Integer.parseInt(item.getTaskstatus());
			// Status 2–4 shows only the claim icon, below 2 only the deadline text, and 5 only the
			// share icon. Other values match no branch and leave the row's previous visibility
			// unchanged. The progress bar is hidden in every branch.
			if(taskstatus>=2&&taskstatus<5){
				holder.lingqu.setVisibility(View.VISIBLE);
				holder.perbar.setVisibility(View.GONE);
				holder.perTv.setVisibility(View.GONE);
				holder.xuanyao.setVisibility(View.GONE);
			}
			else if(taskstatus<2){
				holder.lingqu.setVisibility(View.GONE);
				holder.perbar.setVisibility(View.GONE);
				holder.perTv.setVisibility(View.VISIBLE);
				holder.xuanyao.setVisibility(View.GONE);
			}else if(taskstatus==5){
				holder.lingqu.setVisibility(View.GONE);
				holder.perbar.setVisibility(View.GONE);
				holder.perTv.setVisibility(View.GONE);
				holder.xuanyao.setVisibility(View.VISIBLE);
			}
		// Listeners are set again on every getView call so they capture this call's position and
		// item rather than those of the row's earlier use.
		holder.lingqu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				final SherlockFragmentActivity activity = getSherlockActivity();
				// Indeterminate and cancelable; kept in a field so myhandler can dismiss it when
				// the thread reports back.
				progressDialog = ProgressDialog.show(activity, null, "正在处理，请稍后....", true, true);
				new Thread(new Runnable() {
					@Override
					public void run() {
						// taskid, an empty rewardid and uid go in the query string, while client
						// type and version go in the shared params.
						String url = Constants.JP_URL+"Reward?act=recive&taskid="+item.getTaskid()+"&rewardid="+"&uid="+uid;
						
						String delstrResult;
						synchronized (params) {
						params.clear();
						params.add(new BasicNameValuePair("clienttype", "0"));
						params.add(new BasicNameValuePair("clientversion", Config.getVerName(activity)));
						
						delstrResult = new HttpManager(url, activity).submitRequest(params);
						}
					
						// On success the cached bean is marked "5" and the festival count is
						// decremented, e.g. "3" becomes "2"; this in-memory change is what the
						// refresh in message 0 displays.
						is_ok_bean = new StringGetJson().parseJsonforRand(delstrResult);
						if(is_ok_bean.resultFlag){
							Products.getFestBeans().get(position).setTaskstatus("5");
							int a=Integer.parseInt(Products.getFestivalTaskCount())-1;
							Products.setFestivalTaskCount(a+"");
						}
						// This local list shadows the shared field, so the count request is sent
						// with no body params; uid and client version travel in its URL.
						List<NameValuePair> params = new ArrayList<NameValuePair>();
						String strUrl1 = Constants.JP_URL+"TaskMessage?act=countreward&uid="+uid+"&clientversion="+Config.getVerName(activity);
						String strResult1 = new HttpManager(strUrl1,activity).submitRequest(params);
						count2 = new StringGetJson().parseJsonCount(strResult1);
						// Sent after both requests whatever the claim outcome, so the handler
						// always dismisses the dialog and reports the result.
						myhandler.sendEmptyMessage(0);
					}
				}).start();
				
				
			}
		});
		holder.xuanyao.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				final SherlockFragmentActivity activity = getSherlockActivity();
				progressDialog = ProgressDialog.show(activity, null, "正在处理，请稍后....", true, true);
				new Thread(new Runnable() {
					@Override
					public void run() {
						// Submits the shared params list, which holds whatever the last claim put
						// there, or nothing if no claim has run.
						String url = Constants.JP_URL+"TaskMessage?act=sharemsg&uid="+uid;
						String delstrResult;
						synchronized (params) {
						delstrResult = new HttpManager(url, activity).submitRequest(params);
						}
						shareBean = new StringGetJson().parseJsonforTaskShare(delstrResult);
						myhandler.sendEmptyMessage(1);
					}
				}).start();
				
			}
		});
			return view;
		}
		
		/**
		 * Holds the row's child views so recycled rows skip repeated findViewById calls.
		 */
		class ViewHolder{
			PerProgressBar perbar;
			TextView tasktitle,rewardmemo,taskmemo,perTv;
			Button gotodo;
			ImageView xuanyao,lingqu;
		};
		
	}

}
