/*
 * Shows the user's reward tasks from a cached task list in an expandable list, lets a row claim
 * its reward or share a result, and opens the screen a task links to. onCreateView reads the base
 * URL and user id from preferences, wires the list's expand check and action button, then starts
 * readShopTask, which loads the cached MessageForDialog into Products and attaches DailyAdapter.
 * Row buttons run network calls on plain threads that write the shared fields shareBean,
 * is_ok_bean and count2, then post to myhandler, which updates the UI on the main thread. The
 * expand check, click handler and adapter all index Products by list position, so Products must be
 * loaded before the list is used.
 */
package com.dalrira.jingpai;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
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
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.dalrira.jingpai.adapter.IntegralDetailAdapter;
import com.dalrira.jingpai.bean.Count;
import com.dalrira.jingpai.bean.MessageBeanForDialog;
import com.dalrira.jingpai.bean.MessageForDialog;
import com.dalrira.jingpai.bean.PaiDianDetailBean;
import com.dalrira.jingpai.bean.RandBean;
import com.dalrira.jingpai.bean.TaskShareBean;
import com.dalrira.jingpai.core.Constants;
import com.dalrira.jingpai.core.HttpManager;
import com.dalrira.jingpai.dialog.JDDialog;
import com.dalrira.jingpai.json.StringGetJson;
import com.dalrira.jingpai.update.Config;
import com.dalrira.jingpai.util.CtrolDrawer;
import com.dalrira.jingpai.util.CurrentInterface;
import com.dalrira.jingpai.util.NumberCountCallBack;
import com.dalrira.jingpai.util.RewoidCache;
import com.dalrira.jingpai.util.RewordTabNumCallback;
import com.dalrira.jingpai.util.ShareUtil;
import com.dalrira.jingpai.util.Tools;
import com.dalrira.jingpai.view.PerProgressBar;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tjerkw.slideexpandable.library.AbstractSlideExpandableListAdapter;
import com.tjerkw.slideexpandable.library.ActionSlideExpandableListView;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Fragment holding the task list; its state lives in fields shared between the main thread and the
 * worker threads started from row clicks.
 */
public class TaskRewordFragment extends SherlockFragment{

	private String strUrl = "";
	private ActionSlideExpandableListView message_listView;//积分任务列表
	private SharedPreferences use_info_pre;
	private String uid,role;
	/**
	 * Request parameter list shared by the worker threads; each use is wrapped in synchronized
	 * (params) so one thread's clear-and-fill cannot interleave with another's request.
	 */
	private List<NameValuePair> params;
	public  List<MessageBeanForDialog> messageBeanForDialogs;//积分任务的任务
	private DailyAdapter dailyAdapter;
	private IntegralDetailAdapter mMyAdapter; 
	private LinkedList<PaiDianDetailBean> scroll_result;
	private Activity context;
	int lastItem =0;
	/**
	 * Task data loaded from RewoidCache by readShopTask; stays null until that task finishes and
	 * stays null if the cache holds nothing.
	 */
	private MessageForDialog Products = null;
	private ProgressDialog progressDialog;
	/**
	 * Result of the last reward claim, written on a worker thread and read by myhandler for
	 * message 0.
	 */
	private RandBean is_ok_bean;
	private TaskShareBean shareBean;
	
	
	private Bitmap bmp ;
	private File shin_pic_file ;
	private static final String APP_ID="YOUR_WECHAT_APP_ID";
	private IWXAPI api;
	/**
	 * Updated task, message and activity counts fetched after a claim; read by myhandler before it
	 * pushes them to NumberCountCallBack.
	 */
	private Count count2;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();
		final View view = inflater.inflate(R.layout.task_reword_layout, container, false);
		SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(context);
		// Base server URL for all requests below, read from default preferences with a built-in
		// fallback when none is stored.
		Constants.JP_URL = shared.getString(Constants.Base_URL, "http://shop.example:9080/");
		params = new ArrayList<NameValuePair>();
		use_info_pre = context.getSharedPreferences("user_msg", Context.MODE_PRIVATE);
		// Missing uid or role yield empty strings, so requests are still sent, just with an empty
		// uid value.
		uid = use_info_pre.getString("uid", "");
		role = use_info_pre.getString("role", "");
		strUrl = Constants.JP_URL + "TaskMessage?act=listtask&type=1&uid=" + uid;
		
        message_listView = (ActionSlideExpandableListView) view.findViewById(R.id.message_listView);
        
        //领取奖励OR去完成
        message_listView.initExpandableCallback(new AbstractSlideExpandableListAdapter.ExpandableCallback() {
    		@Override
    		public boolean isOpen(int position) {
    			int currentItem=CurrentInterface.getInstance().getBakc().currentItem();
    			int pageNum=CurrentInterface.getInstance().getBakc().pageNum();
    			// On page 2 with item 0 the status comes from the task bean list; on page 2 with
    			// another item, or on page 1, it comes from the message bean list. Any other page
    			// number lets every row expand. For example, status "3" gives false and "1" gives
    			// true.
    			if (pageNum==2) {
					if (currentItem==0) {
						String taskstatus = Products.getTaskBeanForDialogs().get(position).getTaskstatus();
						if (Integer.parseInt(taskstatus)>=2) {
							return false;
						} else {
							return true;
						}
	    			}
	    			else {
	    				String taskstatus = Products.getMessageBeanForDialogs().get(position).getTaskstatus();
						if (Integer.parseInt(taskstatus)>=2) {
							return false;
						} else {
							return true;
						}
					}	
	    		}
	    		else if (pageNum==1) {
	    			String taskstatus = Products.getMessageBeanForDialogs().get(position).getTaskstatus();
					if (Integer.parseInt(taskstatus)>=2) {
						return false;
					} else {
						return true;
					}
	    		}
				return true;
    		}
    		@Override
    		public void callback(View target, int position) {
    			
    		}
    	});
        // Handles the row's action button (R.id.gotodo) by mapping the task's leadlink code to a
        // target screen.
        message_listView.setItemActionListener(new ActionSlideExpandableListView.OnActionClickListener() {
			@Override
			public void onClick(View itemView, View clickedView, int position) {
				String leadlink= Products.getMessageBeanForDialogs().get(position).getLeadlink();
				// Codes with an empty branch, and codes matching no branch, start nothing but
				// still reach the finish call at the end.
				if (leadlink.equals("A1")) {  
					Intent intent = new Intent(getActivity(),DrawerLayoutActivity.class);
	            	intent.putExtra("first_view", true);
	            	intent.putExtra("isNew", false);
	            	intent.putExtra("isColse", true);
	                startActivity(intent);
				} else if (leadlink.equals("A2")) {
					Intent intent = new Intent(getActivity(),DrawerLayoutActivity.class);
	            	intent.putExtra("first_view", false);
	            	intent.putExtra("isNew", false);
	            	// A2 sets the drawer close flag on the shared CtrolDrawer singleton rather
	            	// than passing it as an extra as A1 does.
	            	CtrolDrawer.getInstance().setClose(true);
	                startActivity(intent);
				} else if (leadlink.equals("A3")) {
					
				} else if (leadlink.equals("A4")) {
					
				} else if (leadlink.equals("A5")) {
					Intent intent = new Intent(getActivity(),PerfectUserInfoActivity.class);
					intent.putExtra("flag", true);
					// Started for result with request code 10.
					startActivityForResult(intent, 10);
				} else if (leadlink.equals("A6")) {
					
				} else if (leadlink.equals("A7")) {
					
				} else if (leadlink.equals("A8")) {
					Intent intent = new Intent(getActivity(),QuickCZActivity.class);
					intent.putExtra("isFromTask", true);
					startActivity(intent);
				} else if (leadlink.equals("A9")) {
					Intent intent = new Intent(getActivity(),QuickCZActivity.class);
					intent.putExtra("isFromTask", true);
					startActivity(intent);
				} else if (leadlink.equals("A10")) {
					Intent intent = new Intent(getActivity(),QuickCZActivity.class);
					intent.putExtra("isFromTask", true);
					startActivity(intent);
				} else if (leadlink.equals("A11")) {
					Intent intent =new Intent(getActivity(),YongJinQuXianActivity.class);
					startActivity(intent);
				} else if (leadlink.equals("A12")) {
					Intent intent = new Intent(getActivity(),ShopOfGetActivity.class);
					startActivity(intent);
				} else if (leadlink.equals("A13")) {
					Intent intent = new Intent(getActivity(),QZNewVersion.class);
					startActivity(intent);
				} else if (leadlink.equals("A14")) {
					Intent intent = new Intent(getActivity(),ShareActivity.class);
					startActivity(intent);
				} else if (leadlink.equals("A15")) {
					Intent intent = new Intent(getActivity(),HomeContactActivity.class);
					startActivity(intent);
				} else if (leadlink.equals("A16")) {
					
				} else if (leadlink.equals("A17")) {
					
				} else if (leadlink.equals("A18")) {
					
				} else if (leadlink.equals("A19")) {
					
				} else if (leadlink.equals("A20")) {
					Intent intent = new Intent(getActivity(),MessageActivity.class);
					startActivity(intent);
				} else if (leadlink.equals("A21")) {
					Intent intent = new Intent(getActivity(),MessageActivity.class);
					startActivity(intent);
				} else if (leadlink.equals("A22")) {
					Intent intent = new Intent(getActivity(),MessageActivity.class);
					startActivity(intent);
				} else if (leadlink.equals("A23")) {
					Intent intent = new Intent(getActivity(),MessageActivity.class);
					startActivity(intent);
				} else if (leadlink.equals("A24")) {
					
				} else if (leadlink.equals("A25")) {
					
				} else if (leadlink.equals("A26")) {
					
				} else if (leadlink.equals("A27")) {
					Intent intent = new Intent(getActivity(),AboutActivity.class);
					startActivity(intent);
				} else if (leadlink.equals("A28")) {
					Intent intent = new Intent(getActivity(),LikeShopActivity.class);
					startActivity(intent);
				} else if (leadlink.equals("A29")) {
				} else if (leadlink.equals("A30")) {
					Intent intent = new Intent(getActivity(),NotifiySwitchActivity.class);
					startActivity(intent);
				} else if (leadlink.equals("A31")) {
					Intent intent = new Intent(getActivity(),OfferHelperActivity.class);
					startActivity(intent);
				} else if (leadlink.equals("A32")) {
					Intent intent = new Intent(getActivity(),ToolActivity.class);
					startActivity(intent);
				} else if (leadlink.equals("A33")) {
				} else if (leadlink.equals("A34")) {
				} else if (leadlink.equals("A35")) {
				} else if (leadlink.equals("A36")) {
				} else if (leadlink.equals("A37")) {
				} else if (leadlink.equals("A38")) {
					Intent intent = new Intent(getActivity(),PerfectUserInfoActivity.class);
					startActivity(intent);
				} else if (leadlink.equals("A39")) {
				} else if (leadlink.equals("A40")) {
				} else if (leadlink.equals("A41")) {
				} else if (leadlink.equals("A42")) {
				} else if (leadlink.equals("A43")) {
					Intent intent = new Intent(getActivity(),VipAboutActivity.class);
					startActivity(intent);
				} else if (leadlink.equals("A44")) {
					Intent intent = new Intent(getActivity(),PaiDianRecordActivity.class);
					startActivity(intent);
				} else if (leadlink.equals("A45")) {
					Intent intent = new Intent(getActivity(),YongJinRecordActivity.class);
					startActivity(intent);
				} else if (leadlink.equals("A46")) {
					Intent intent = new Intent(getActivity(),VipForCzMessageActivity.class);
					startActivity(intent);
				} else if (leadlink.equals("A47")) {
					Intent intent = new Intent(getActivity(),SuggestActivity.class);
					startActivity(intent);
				}
				// Every click finishes the host activity after the dispatch, whichever code
				// matched.
				getActivity().finish();
			}
		}, R.id.gotodo);
        
		// Loads the cached task list off the main thread; the adapter is attached only when it
		// completes.
		new readShopTask().execute(new Object[]{null});
		return view;
	}
	
	/**
	 * Runs on the main thread and receives results posted by the worker threads started from row
	 * buttons.
	 */
	private Handler myhandler = new Handler(){
		public void handleMessage(Message msg) {
			// Workers may finish after the fragment has been detached; without an activity the
			// toasts and dialogs below cannot be shown.
			if (getActivity() == null) {
				return;
			}
			
			switch (msg.what) {
			// Message 0 follows a reward claim: it refreshes the badge counts, then either redraws
			// the list on success or reports the failure.
			case 0:
				if (count2!=null) {
	        		NumberCountCallBack.getInstance().getBakc().setCount(count2.getTaskcount(),count2.getMsgcount(),count2.getActivitycount());
	    		}
				RewordTabNumCallback.getInstance().getBack().count(Products.getDaliyTaskCount(), Products.getTaskCount());
				if (is_ok_bean.resultFlag) {
					dailyAdapter.notifyDataSetChanged();
					Toast.makeText(getActivity(), "领取奖励成功", Toast.LENGTH_SHORT).show();
					progressDialog.dismiss();
				} else {
					progressDialog.dismiss();
					// A failure message containing "14" gets a dedicated integral-overflow dialog
					// instead of a plain toast.
					if (is_ok_bean.resultMsg.contains("14")) {
						JDDialog dialog = new JDDialog();
						dialog.showIntegraloverflowDialog(getActivity());
					} else {
						Toast.makeText(getActivity(), is_ok_bean.resultMsg, Toast.LENGTH_SHORT).show();
					}
				}
				break;
			
			// Message 1 follows a share request: it opens the share with the server's text and
			// link, or reports failure when parsing gave no bean.
			case 1:
				progressDialog.dismiss();
				if (shareBean!=null) {
					ShareUtil.sendTaskReq(getActivity(), shareBean.getMag(), shareBean.getLink(), R.drawable.ic_launcher);
				} else {
					Toast.makeText(getActivity(), "分享失败，请重试", Toast.LENGTH_SHORT).show();
				}
				break;
			
			case 3:
				ShareUtil.sendTaskReq(getActivity(), shareBean.getMag(), shareBean.getLink(), R.drawable.ic_launcher);
				break;
			}
		};
	};
	
	/**
	 * 分享到朋友圈
	 */
	private void shareToTimeLine(File f) { 
		if(Tools.isWXAppInstalledAndSupported(getActivity(), api)){
			final Intent intent = new Intent();
	        final ComponentName comp= new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI"); 
	        intent.setComponent(comp);
	        intent.setAction(Intent.ACTION_SEND);
	        intent.setType("image/*");
	        intent.putExtra(Intent.EXTRA_TEXT, "我是文字");
	        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f));
	        startActivity(intent);
		}else{
			Toast.makeText(getActivity(), "未安装微信", Toast.LENGTH_SHORT).show();
		}
        
        progressDialog.dismiss();
    }

	/**
	 * listview适配器
	 */
     private class DailyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return messageBeanForDialogs.size();
		}
		@Override
		public MessageBeanForDialog getItem(int position) {
			return messageBeanForDialogs.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(final int position, View convertView,ViewGroup parent) {
			// A fresh holder is filled only for a newly inflated row; recycled rows replace it
			// with the holder stored in the view's tag.
			ViewHolder holder = new ViewHolder();
			final MessageBeanForDialog item = getItem(position);
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.task_reword_item, null); 
				holder.tasktitle = (TextView) convertView.findViewById(R.id.tasktitle);
				holder.rewardmemo = (TextView) convertView.findViewById(R.id.rewardmemo);
				holder.perTv = (TextView) convertView.findViewById(R.id.perTv);
				holder.taskmemo = (TextView) convertView.findViewById(R.id.taskmemo);
				holder.gotodo = (Button) convertView.findViewById(R.id.gotodo);
				holder.perbar = (PerProgressBar) convertView.findViewById(R.id.perbar);
				holder.xuanyao = (ImageView) convertView.findViewById(R.id.xuanyao);
				holder.lingqu = (ImageView) convertView.findViewById(R.id.lingqu);
				convertView.setTag(holder); 
			} 
			holder = (ViewHolder) convertView.getTag();
			holder.tasktitle.setText(item.getTasktitle());
			holder.rewardmemo.setText(item.getRewardmemo());
			holder.taskmemo.setText(item.getTaskmemo());
			// Progress is expected as "done;total", for example "3;10", which shows "3/10" and
			// sets the bar to 3 of 10.
			String progress = item.getProgress();
			String min=progress.split(";")[0];
			String max=progress.split(";")[1];
			holder.perTv.setText(String.valueOf(min+"/"+ max));
			holder.perbar.setProgress(Integer.parseInt(min), Integer.parseInt(max));
			int taskstatus=Integer.parseInt(item.getTaskstatus());
			// Status below 2 shows progress, 2 to 4 shows the claim icon, 5 shows the share icon.
			// Other values change no visibility, so a recycled row keeps its previous state.
			if (taskstatus>=2&&taskstatus<5) {
				holder.lingqu.setVisibility(View.VISIBLE);
				holder.perbar.setVisibility(View.GONE);
				holder.perTv.setVisibility(View.GONE);
				holder.xuanyao.setVisibility(View.GONE);
			} else if (taskstatus<2){
				holder.lingqu.setVisibility(View.GONE);
				holder.perbar.setVisibility(View.VISIBLE);
				holder.perTv.setVisibility(View.VISIBLE);
				holder.xuanyao.setVisibility(View.GONE);
			} else if (taskstatus==5){
				holder.lingqu.setVisibility(View.GONE);
				holder.perbar.setVisibility(View.GONE);
				holder.perTv.setVisibility(View.GONE);
				holder.xuanyao.setVisibility(View.VISIBLE);
			}
			//分享朋友圈
			holder.xuanyao.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The dialog is cancelable; cancelling does not stop the worker thread, which
					// still posts its result.
					progressDialog = ProgressDialog.show(getActivity(), null, "正在处理，请稍后....", true, true);
					new Thread(new Runnable() {
						@Override
						public void run() {
							String url = Constants.JP_URL + "TaskMessage?act=sharemsg&uid="+uid;
							HttpManager mHttpManager = new HttpManager(url, getActivity());
							String delstrResult;
							// Sends whatever params currently holds; the lock only keeps another
							// thread from changing the list mid-request.
							synchronized (params) {
								delstrResult = mHttpManager.submitRequest(params);
							}
							shareBean = new StringGetJson().parseJsonforTaskShare(delstrResult);
							// Message 1 lets the main thread show the share, since shareBean was
							// set on this worker thread.
							myhandler.sendEmptyMessage(1);
						}
					}).start();
				}
			});
			//领取奖励
			holder.lingqu.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					progressDialog = ProgressDialog.show(getActivity(), null, "正在处理，请稍后....", true, true);
					new Thread(new Runnable() {
						@Override
						public void run() {
							String url = Constants.JP_URL + "Reward?act=recive&taskid=" + item.getTaskid()+"&rewardid="+"&uid=" +uid;
							String delstrResult;
							// The clear, refill and request happen under one lock so a concurrent
							// claim or share cannot send a half-built list.
							synchronized (params) {
								params.clear();
								params.add(new BasicNameValuePair("clienttype","0"));
								params.add(new BasicNameValuePair("clientversion",Config.getVerName(getActivity())));
								HttpManager mHttpManager = new HttpManager(url, getActivity());
								delstrResult = mHttpManager.submitRequest(params);
							}
							is_ok_bean = new StringGetJson().parseJsonforRand(delstrResult);
							// On success the local copy is updated before the refresh: the row
							// status becomes "5" (share icon) and the pending task count drops by
							// one, for example "4" to "3".
							if (is_ok_bean.resultFlag) {
								Products.getMessageBeanForDialogs().get(position).setTaskstatus("5");
								int i = Integer.parseInt(Products.getTaskCount())-1;
								Products.setTaskCount(i+"");
							}
							// A new local list shadows the shared params, so the counts request
							// needs no lock.
							List<NameValuePair> params = new ArrayList<NameValuePair>();
							String strUrl = Constants.JP_URL + "TaskMessage?act=countreward&uid="+uid+ "&clientversion="
					         		+ Config.getVerName(getActivity());
							HttpManager mHttpManager2 = new HttpManager(strUrl, getActivity());
							String strResult = mHttpManager2.submitRequest(params);
							count2=new StringGetJson().parseJsonCount(strResult);
							// Message 0 reads is_ok_bean, count2 and Products on the main thread
							// to update the badges and the list.
							myhandler.sendEmptyMessage(0);
						}
					}).start();
				}
			});
			return convertView;
		}
		/**
		 * Caches a row's child views so getView does not search the layout again for recycled
		 * rows.
		 */
		class ViewHolder {
			TextView tasktitle;
			TextView rewardmemo;
			TextView taskmemo;
			TextView perTv;
			Button gotodo;
			PerProgressBar perbar;
			ImageView xuanyao;
			ImageView lingqu;
		}
	}
	
	/**
     * 从缓存读取任务列表并设置适配器
     */
	public class readShopTask extends AsyncTask<Object, Void, Void> {
		private String strResult;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Object... params) {
			// Runs on a background thread and writes the shared Products field; onPostExecute
			// reads it afterwards on the main thread.
			Products = RewoidCache.getInstance().getMessage();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// When no cached data exists the list keeps no adapter and the row callbacks are never
			// given positions to look up.
			if (Products!=null) {
				messageBeanForDialogs = Products.getMessageBeanForDialogs();
				dailyAdapter = new DailyAdapter();
				message_listView.setAdapter(dailyAdapter);
			}
		}
	}

}
