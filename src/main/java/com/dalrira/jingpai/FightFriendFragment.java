/*
 * Shows the signed-in user's pending friend items, taken from MessageCache, as one list. Point
 * requests come first and can be claimed one at a time or all together; friend applications can be
 * accepted or declined. Each action opens a progress dialog and runs blocking HTTP calls on a new
 * thread. The thread stores the parsed reply in a shared field and reports through mHandler, which
 * dismisses the dialog, shows the server message and pushes fresh counts to the tab and drawer
 * callbacks. Successful actions remove rows by posting to that same handler, so the list changes
 * on one thread only.
 */
package com.dalrira.jingpai;

import android.app.ProgressDialog;
import android.content.Context;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.dalrira.jingpai.adapter.SystemMessageAdapter;
import com.dalrira.jingpai.bean.Count;
import com.dalrira.jingpai.bean.FightFriendBean;
import com.dalrira.jingpai.bean.MessageBean;
import com.dalrira.jingpai.bean.ResultBean;
import com.dalrira.jingpai.core.Constants;
import com.dalrira.jingpai.core.HttpManager;
import com.dalrira.jingpai.dialog.JDDialog;
import com.dalrira.jingpai.json.StringGetJson;
import com.dalrira.jingpai.update.Config;
import com.dalrira.jingpai.util.AllLingOparation;
import com.dalrira.jingpai.util.AllLingquCall;
import com.dalrira.jingpai.util.DrawerWithMessageCallback;
import com.dalrira.jingpai.util.MessageCache;
import com.dalrira.jingpai.util.MessageTabNumCallback;
import com.dalrira.jingpai.util.NetHelper;
import com.dalrira.jingpai.util.NumberCountCallBack;
import com.dalrira.jingpai.view.FightFriendImageView;
import com.dalrira.jingpai.view.ToastShow;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Fragment that owns the list data, the adapter and every network action started from its rows or
 * from the all-claim callback.
 */
public class FightFriendFragment extends SherlockFragment{
	private TextView textmark;
	private LinearLayout nodata_layout;
	
	private ToastShow toast;
	private SharedPreferences pre;
	/**
	 * Name of the preferences file opened into pre and editor in onCreateView.
	 */
	public static final String FILTER = "message_filter";
	public static final int REQUEST_CODE = 0;
	public static final int RESULT_OK = 1;
	private DrawerWithMessageCallback.FixMessageIconCallBakc callback;
	private SharedPreferences use_info_pre;
	private String uid,role;
	private String strResult;
	private String strUrl = "";
	/**
	 * resultBean holds the reply to a single claim and is read by handler case 1;
	 * parseJsonResultBean2 holds the reply to claim-all, accept or decline and is read by case 2.
	 */
	private LinkedList<ResultBean> resultBean,parseJsonResultBean2;
	private ProgressDialog progressDialog;
	private ListView listView;
	public Adapter adapter;
	private List<NameValuePair> params;
	/**
	 * Products backs the adapter and holds the askintegral rows followed by the applyfriend rows;
	 * askintegral is kept so claim-all can remove exactly those rows.
	 */
	private List<FightFriendBean> Products,askintegral,applyfriend;
	private LinkedList<MessageBean> ProductsDetail;
	private FinalBitmap fb;
	private SharedPreferences.Editor editor;
	/**
	 * Filled by the action threads from the countreward reply and read on the UI thread in handler
	 * case 2 and in onPostExecute.
	 */
	protected Count count2;
	private SystemMessageAdapter mMyAdapter;
	public List<MessageBean> mData;
	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fightfriend_layout, null);
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());   
		// The stored base URL, or the built-in host when none is stored, is written into the
		// shared Constants.JP_URL, and every request URL in this class is built from it.
		Constants.JP_URL=sharedPreferences.getString(Constants.Base_URL, "http://shop.example:9080/");
		Products=new ArrayList<FightFriendBean>();
		toast = new ToastShow(getActivity());
		fb = FinalBitmap.create(getActivity());
		params = new ArrayList<NameValuePair>();
		ProductsDetail = new LinkedList<MessageBean>();
		use_info_pre = getActivity().getSharedPreferences("user_msg", Context.MODE_PRIVATE);
		uid = use_info_pre.getString("uid", "");
		role=use_info_pre.getString("role", "");
		// PageNum is a placeholder replaced before sending; with uid "42" the load requests
		// "...uid=42&pn=1&limit=60".
		strUrl=Constants.JP_URL+"TaskMessage?act=simple&type=0&uid="+uid+"&pn=PageNum&limit=60";
		pre = getActivity().getSharedPreferences(FILTER, Context.MODE_PRIVATE);
		editor = pre.edit();
		listView=(ListView) view.findViewById(R.id.message_listView);
		nodata_layout = (LinearLayout) view.findViewById(R.id.nodata_layout);	
		textmark=(TextView) view.findViewById(R.id.textmark);
		new readOneShopTask().execute(new Object[] {null});
		// Registers the all-claim action with AllLingOparation so a control outside this list can
		// trigger it.
		AllLingOparation.getInstance().setVisiableAllLingqu(new AllLingOparation.AllLingquInterface() {
			
			@Override
			public void oparation() {
				// The progressDialog field is overwritten on each action, so a handler case
				// dismisses only the most recently shown dialog.
				progressDialog = ProgressDialog.show(getActivity(), null, "正在领取，请稍候....", true, true);
				new Thread(){
					public void run() {
						String url=Constants.JP_URL+"/FriendZone?act=reciveall&uid="+uid;
						HttpManager hm = new HttpManager(url,getActivity());
						String strResult = hm.submitRequest(params);
						parseJsonResultBean2 = new StringGetJson().parseJsonResultBean(strResult, "result");	
						// Rows are removed only when the first result entry reports success; on
						// failure the list is left as it was.
						if (parseJsonResultBean2 != null && !parseJsonResultBean2.isEmpty() && parseJsonResultBean2.get(0).isResultFlag()) {
							// The list changes on the UI thread, with its notification.
							mHandler.post(new Runnable() {
								public void run() {
									try {
										// Drops every point-request row at once, because claim-all
										// covers them all.
										Products.removeAll(askintegral);
										adapter.notifyDataSetChanged();
									} catch (Exception e) {
										new ToastShow(getActivity()).toastShow("当前已经没有可领取的拍点拉~");
										AllLingquCall.getInstance().getVisiableAllLingqu().setVisiable(false);
									}
								}
							});
						}
						// The count refresh runs whether or not the claim succeeded, so counters
						// are updated after a failure too.
						List<NameValuePair> params = new ArrayList<NameValuePair>();// 请求参数
						String strUrl = Constants.JP_URL
								+ "TaskMessage?act=countreward&uid=" + uid + "&clientversion="
								+ Config.getVerName(getActivity());// 定义请求地址
						params.add(new BasicNameValuePair("clienttype", "0"));
						params.add(new BasicNameValuePair("clientversion", Config
								.getVerName(getActivity())));
						HttpManager hm2 = new HttpManager(strUrl,getActivity());
						String strResult2 = hm2.submitRequest(params);
						count2=new StringGetJson().parseJsonCount(strResult2);
						// The removal was posted to this same handler earlier, so it runs before
						// case 2 reads Products.size().
						mHandler.sendEmptyMessage(2);
					};
				}.start();
			}
		});
		
		return view;
	}
	
	/**
	 * Handler created with the fragment. Worker threads use its message codes: 0 refreshes the
	 * list, 1 finishes a single claim, and 2 finishes claim-all, accept or decline after counts
	 * are reloaded.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				adapter.notifyDataSetChanged();
				break;
			case 1:
				// Case 1 is sent even when the claim fails, so the dialog always closes.
				progressDialog.dismiss();
				if (Products != null) {
					// The second count is the current list size, which already reflects any
					// removal posted before this message.
					MessageTabNumCallback.getInstance().getBack().count(MessageCache.getInstance().getMessage().getMsgcount(), Products.size()+"");
				}
				
				if (resultBean != null && resultBean.size() != 0
						&& resultBean.get(0) != null) {
					if (resultBean.get(0).isResultFlag() == true) {
						adapter.notifyDataSetChanged();
						new ToastShow(getActivity())
								.toastShow(resultBean.get(0).getResultMsg());	
					} else {
						// A failure message containing "14" gets the overflow dialog instead of a
						// plain toast.
						if (resultBean.get(0).getResultMsg().contains("14")) {
							new JDDialog().showIntegraloverflowDialog(getActivity());
						} else {

							new ToastShow(getActivity())
									.toastShow(resultBean.get(0).getResultMsg());
						}
						
					}
				}
				break;
			case 2:
				progressDialog.dismiss();
				if (count2!=null) {
					// Passes "0" as the message count here, while onPostExecute passes
					// count2.getMsgcount().
					NumberCountCallBack.getInstance().getBakc().setCount(count2.getTaskcount(),"0",count2.getActivitycount());	
				}
				if (Products != null) {
					MessageTabNumCallback.getInstance().getBack().count(MessageCache.getInstance().getMessage().getMsgcount(), Products.size()+"");
				}
				if(parseJsonResultBean2!=null
						&& parseJsonResultBean2.size()!=0){
					if (parseJsonResultBean2.get(0).isResultFlag() == true) {
						new ToastShow(getActivity())
								.toastShow(parseJsonResultBean2.get(0).getResultMsg());
						adapter.notifyDataSetChanged();		
					} else {
						if (parseJsonResultBean2.get(0).getResultMsg().contains("14")) {
							new JDDialog().showIntegraloverflowDialog(getActivity());
						} else {

							new ToastShow(getActivity())
									.toastShow(parseJsonResultBean2.get(0).getResultMsg());
						}
						
					}
				}
				break;
			default:
				break;
			}
		};
	};
	
	
	
	/** Takes a row off the list on the UI thread, together with its notification. */
	private void removeOnUiThread(final FightFriendBean item) {
		// Posting keeps the removal and its notifyDataSetChanged on the handler's thread, in order
		// with the messages the worker sends afterwards.
		mHandler.post(new Runnable() {
			public void run() {
				Products.remove(item);
				adapter.notifyDataSetChanged();
			}
		});
	}
	
	/**
	 * Adapter over Products. Each row shows either the point-request layout or the
	 * friend-application layout, and its click listeners are rebuilt on every bind to capture the
	 * current item.
	 */
	private class Adapter extends BaseAdapter{
		ImageView imageView;
		TextView textView;
 
		@Override
		public int getCount() {
			return Products.size();
		}
		@Override
		public FightFriendBean getItem(int arg0) {
			return Products.get(arg0);
		}
		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int arg0, View view, ViewGroup arg2) {
			final   FightFriendBean item = getItem(arg0);
			    // A fresh holder is made on every call but is only stored when a view is inflated;
			    // recycled views keep the holder from their tag.
			    viewHolder_task holderBeauty = new viewHolder_task();

			    // 判断视图view是否为空
				if (view == null) {			
					view = LayoutInflater.from(getActivity()).inflate(R.layout.fightfriend_item, null);
					holderBeauty.askimage=(FightFriendImageView) view.findViewById(R.id.askimage);
					holderBeauty.asklingqu=(ImageView) view.findViewById(R.id.asklingqu);
					holderBeauty.askname=(TextView) view.findViewById(R.id.askname);
					holderBeauty.askremark=(TextView) view.findViewById(R.id.askremark);
					holderBeauty.asktime=(TextView) view.findViewById(R.id.asktime);
					holderBeauty.applyimage=(FightFriendImageView) view.findViewById(R.id.applyimage);
					holderBeauty.applyname=(TextView) view.findViewById(R.id.applyname);
					holderBeauty.applyremark=(TextView) view.findViewById(R.id.applyremark);
					holderBeauty.applytime=(TextView) view.findViewById(R.id.applytime);
					holderBeauty.yes=(TextView) view.findViewById(R.id.yes);
					holderBeauty.no=(TextView) view.findViewById(R.id.no);
					holderBeauty.apply_layout=(RelativeLayout) view.findViewById(R.id.apply_layout);
					holderBeauty.suoyao_layout=(LinearLayout) view.findViewById(R.id.suoyao_layout);
					view.setTag(holderBeauty);
				}
			   viewHolder_task holder_task = (viewHolder_task) view.getTag();
			   // Type "0" marks a point request; any other type is drawn as a friend application.
			   if (item.getType().equals("0")) {
				   holder_task.suoyao_layout.setVisibility(View.VISIBLE);
				   holder_task.apply_layout.setVisibility(View.GONE);
				   holder_task.askname.setText(item.getUser_name());
				   holder_task.askremark.setText(item.getRemark());
				   holder_task.asktime.setText("剩余"+item.getIntegraltime()+"天");
				   fb.display(holder_task.askimage, item.getImage());
				   // Only requests with a non-zero integral are claimable.
				   if (!item.getIntegral().equals("0")) {
					   
					   
					   holder_task.asklingqu.setOnClickListener(new View.OnClickListener() {
						   
						   @Override
						   public void onClick(View v) {
							   progressDialog = ProgressDialog.show(getActivity(), null, "正在领取，请稍候....", true, true);
								new Thread(){
									public void run() {
										// params is the fragment-wide list, cleared before
										// refilling so entries from an earlier claim are not sent
										// twice.
										params.clear();
										String strUrl = Constants.JP_URL+"/FriendZone?act=giveintegral&uid=" + uid
												+ "&friendId="+item.getPid();
										params.add(new BasicNameValuePair("clienttype", "0"));
										params.add(new BasicNameValuePair("clientversion", Config
												.getVerName(getActivity())));
										HttpManager hm = new HttpManager(strUrl,getActivity());
										String strResult = hm.submitRequest(params);
										// Stored in the field because handler case 1 reads it
										// after this thread finishes.
										resultBean = new StringGetJson().parseJsonResultBean(strResult, "result");	
										if (resultBean != null && !resultBean.isEmpty() && resultBean.get(0).isResultFlag()) {
											removeOnUiThread(item);
										}
										mHandler.sendEmptyMessage(1);
									};
								}.start();
						   }
					   });
					   
				   } else {
					   // Clears the listener so a recycled row does not keep a claim action from
					   // the item it showed before.
					   holder_task.asklingqu.setOnClickListener(null);
				   }
			}else{
				holder_task.apply_layout.setVisibility(View.VISIBLE);
				holder_task.suoyao_layout.setVisibility(View.GONE);
				holder_task.applyname.setText(item.getUser_name());
				holder_task.applyremark.setText(item.getRemark());
				holder_task.applytime.setText(item.getApplytime());
				fb.display(holder_task.applyimage, item.getImage());
				holder_task.yes.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						progressDialog = ProgressDialog.show(getActivity(), null, "正在添加，请稍候....", true, true);
						new Thread(){
							public void run() {
								// state=0 accepts the application; the decline handler sends
								// state=1 to the same endpoint.
								String url=Constants.JP_URL+"FriendZone?act=addfriend&uid="+uid+"&friendId="+item.getPid()+"&state=0";
								HttpManager hm = new HttpManager(url,getActivity());
								// Sends the shared params field list, whatever entries it
								// currently holds.
								String strResult = hm.submitRequest(params);
								parseJsonResultBean2 = new StringGetJson().parseJsonResultBean(strResult, "result");	
								if (parseJsonResultBean2 != null && !parseJsonResultBean2.isEmpty() && parseJsonResultBean2.get(0).isResultFlag()) {
									removeOnUiThread(item);
								}
								List<NameValuePair> params = new ArrayList<NameValuePair>();// 请求参数
								String strUrl = Constants.JP_URL
										+ "TaskMessage?act=countreward&uid=" + uid + "&clientversion="
										+ Config.getVerName(getActivity());// 定义请求地址
								HttpManager hm2 = new HttpManager(strUrl,getActivity());
								String strResult2 = hm2.submitRequest(params);
								count2=new StringGetJson().parseJsonCount(strResult2);
								// Case 2 dismisses the dialog and shows the accept result after
								// the counts are reloaded.
								mHandler.sendEmptyMessage(2);
							};
						}.start();
						
					}
				});
				holder_task.no.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						progressDialog = ProgressDialog.show(getActivity(), null, "请稍候....", true, true);
						new Thread(){
							public void run() {
								String url=Constants.JP_URL+"FriendZone?act=addfriend&uid="+uid+"&friendId="+item.getPid()+"&state=1";
								HttpManager hm = new HttpManager(url,getActivity());
								String strResult = hm.submitRequest(params);
								parseJsonResultBean2 = new StringGetJson().parseJsonResultBean(strResult, "result");	
								if (parseJsonResultBean2 != null && !parseJsonResultBean2.isEmpty() && parseJsonResultBean2.get(0).isResultFlag()) {
									removeOnUiThread(item);
								}
								List<NameValuePair> params = new ArrayList<NameValuePair>();// 请求参数
								String strUrl = Constants.JP_URL
										+ "TaskMessage?act=countreward&uid=" + uid + "&clientversion="
										+ Config.getVerName(getActivity());// 定义请求地址
								HttpManager hm2 = new HttpManager(strUrl,getActivity());
								String strResult2 = hm2.submitRequest(params);
								count2=new StringGetJson().parseJsonCount(strResult2);
								// Decline reports through the same case 2 as accept, so its
								// message and counts are shown the same way.
								mHandler.sendEmptyMessage(2);
							};
						}.start();
					}
				});
			  }  
				  return view;
		}
		/**
		 * Caches the row's child views so each bind skips findViewById.
		 */
		private class viewHolder_task{//缓存对象，提升listview流畅度
			public ImageView asklingqu;
			public TextView askname,askremark,asktime,applyname,applyremark,applytime,yes,no;
			public FightFriendImageView askimage,applyimage;
			public RelativeLayout apply_layout;
			public LinearLayout suoyao_layout;
			
		}
	}
 	
	/**
	 * Loads the list once when the view is created. Rows are read from MessageCache on a
	 * background thread, and the adapter is attached on the UI thread.
	 */
	public class readOneShopTask extends AsyncTask<Object, Void, Void> {

		private String strResult;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Object... arg0) {
			int i = 1;
			// Only the first page is requested, so PageNum becomes "1".
			String mystrUrl = strUrl.replace("PageNum",
					"" + (i));
			HttpManager hm = new HttpManager(mystrUrl,getActivity());
			strResult = hm.submitRequest(params);
			// The rows come from MessageCache, not from the response fetched above.
			applyfriend=	MessageCache.getInstance().getMessage().getApplyForMessageBeans();
			askintegral=	MessageCache.getInstance().getMessage().getFriendBeans();
			if (askintegral!=null && askintegral.size()!=0) {
				Products.addAll(askintegral);
			}
			if (applyfriend!=null && applyfriend.size()!=0) {
				Products.addAll(applyfriend);
			}
			
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			// With rows, the empty-state views are hidden and the all-claim control is shown only
			// if there are point requests.
			if (Products != null && Products.size() != 0) {
				textmark.setVisibility(View.GONE);
				nodata_layout.setVisibility(View.GONE);
				if (askintegral!=null && askintegral.size()!=0) {
					AllLingquCall.getInstance().getVisiableAllLingqu().setVisiable(true);
				}else{
					AllLingquCall.getInstance().getVisiableAllLingqu().setVisiable(false);
				}
				 // The adapter exists only from here on; when the list is empty it stays null.
				 adapter = new Adapter();
				listView.setAdapter(adapter);
				// count2 is assigned only by the action threads, so this applies only if one of
				// them finished before the load.
				if (count2!=null) {	
					NumberCountCallBack.getInstance().getBakc().setCount(count2.getTaskcount(),count2.getMsgcount(),count2.getActivitycount());
				}
				
				} else {
				// An empty list detaches any adapter and shows the no-data views.
				listView.setAdapter(null);
				textmark.setVisibility(View.VISIBLE);
				nodata_layout.setVisibility(View.VISIBLE);
				if (Products==null) {
					// 判断有无网络
					NetHelper.IsHaveInternet(getActivity());
				}

			}

		}
	}
	
	int lastItem = 0;;
	/**
	 * doInBackground declares its own local i, so this field does not set the page it requests.
	 */
	private int i = 1;
	
}
