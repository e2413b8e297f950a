/*
 * Shows a dialog-sized window listing the stored user's system messages, fetched page by page.
 * Expanding an unread message marks it read, and each message's action buttons open other screens.
 * onCreate sizes the window, reads the base URL and user data from preferences, and wires the
 * expand and button listeners. It then starts readOneShopTask, which loads page 1 and the reward
 * counts in the background and binds Adapter on the UI thread. When the first page is full,
 * scrollListener starts scrollTask to append later pages to the shared Products list, which the
 * adapter, listeners and tasks all read.
 */
package com.dalrira.jingpai;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.dalrira.jingpai.adapter.SystemMessageAdapter;
import com.dalrira.jingpai.bean.Count;
import com.dalrira.jingpai.bean.MessageBean;
import com.dalrira.jingpai.bean.ResultBean;
import com.dalrira.jingpai.core.Constants;
import com.dalrira.jingpai.core.HttpManager;
import com.dalrira.jingpai.json.StringGetJson;
import com.dalrira.jingpai.util.DrawerWithMessageCallback;
import com.dalrira.jingpai.util.NetHelper;
import com.dalrira.jingpai.util.NumberCountCallBack;
import com.dalrira.jingpai.view.RoundProgressBar;
import com.dalrira.jingpai.view.ToastShow;
import com.tjerkw.slideexpandable.library.AbstractSlideExpandableListAdapter;
import com.tjerkw.slideexpandable.library.ActionSlideExpandableListView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;

/*
 * 系统消息
 */
public class SystemMessageActivity extends SherlockActivity {
	/**
	 * Shared message list: null until readOneShopTask assigns it from a background thread (and
	 * stays null if parsing yields nothing), grown by scrollTask, and read by Adapter and both
	 * list listeners.
	 */
	private LinkedList<MessageBean> Products;
	private LinkedList<MessageBean> ProductsDetail;
	private SystemMessageAdapter mMyAdapter;
	private ToastShow toast;
	/**
	 * Request template whose PageNum placeholder is replaced with a page number before each
	 * request.
	 */
	private String strUrl = "";
	private String strResult;
	private String uid, role;
	private List<NameValuePair> params;
	public List<MessageBean> mData;

	private TextView list_footer_tv;
	private ProgressBar myprogress;
	private ImageView nodataimage;
	private TextView textView;
	private ActionSlideExpandableListView listView;
	private View loadMoreView;
	private View doneView;
	/**
	 * Index of the last visible row, recorded in onScroll and compared with the item count when
	 * scrolling stops.
	 */
	int lastItem = 0;
	private LinkedList<MessageBean> scroll_result;
	/**
	 * Last page number requested by scrollTask; starts at 1 because readOneShopTask loads page 1
	 * with its own local counter, and scrollTask increments it before use, so the first scroll
	 * load asks for page 2.
	 */
	private int i = 1;
	private RelativeLayout loadLayout;
	private SharedPreferences use_info_pre;
	private RoundProgressBar bar;
	private ImageView close_dialog_btn;

	private SharedPreferences pre;

	private SharedPreferences.Editor editor;
	protected Count count2;
	private DrawerWithMessageCallback.FixMessageIconCallBakc callback;
	public static final String FILTER = "message_filter";
	/**
	 * Within this class this constant hides Activity.RESULT_OK, so unqualified uses of RESULT_OK
	 * here mean 1.
	 */
	public static final int RESULT_OK = 1;
	public static final int REQUEST_CODE = 0;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.meesage_system_with_close);
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay();
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Window takes 65% of the display height and 90% of its width, e.g. a 1920x1080 portrait
		// display gives 1248 by 972 pixels; y then shifts it 100 pixels from its gravity position.
		lp.height = (int) (d.getHeight() * 0.65);
		lp.width = (int) (d.getWidth() * 0.9);
		lp.alpha =1.0f;
		lp.dimAmount=0.7f;
		lp.y=100;
		this.getWindow().setAttributes(lp);
		// light(0) here is paired with dark(0) in onDestroy, so the drawer's message icon state
		// follows this screen's lifetime.
		callback=DrawerWithMessageCallback.getInstance().getBakc();
		if (callback != null) {
			callback.light(0);
		}
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(this);
		// Constants.JP_URL is a static field read by other screens too; it must be set here before
		// strUrl and the read and count URLs are built from it.
		Constants.JP_URL = sharedPreferences.getString(Constants.Base_URL,"http://shop.example:9080/");
		toast = new ToastShow(SystemMessageActivity.this);
		params = new ArrayList<NameValuePair>();
		ProductsDetail = new LinkedList<MessageBean>();

		use_info_pre = getSharedPreferences("user_msg", Context.MODE_PRIVATE);
		uid = use_info_pre.getString("uid", "");
		role = use_info_pre.getString("role", "");
		// With uid "42" this gives JP_URL +
		// "TaskMessage?act=simple&type=0&uid=42&pn=PageNum&limit=60"; a missing uid leaves "uid="
		// empty.
		strUrl = Constants.JP_URL + "TaskMessage?act=simple&type=0&uid=" + uid
				+ "&pn=PageNum&limit=60";
		loadLayout = (RelativeLayout) findViewById(R.id.m_loading);
		pre = getSharedPreferences(FILTER,Context.MODE_PRIVATE);
		editor = pre.edit();
		LayoutInflater inflater = LayoutInflater.from(this);
		inflater.inflate(R.layout.notify_title_layout, null);
		close_dialog_btn = (ImageView) findViewById(R.id.close_dialog_btn);
		// onBackPressed finishes the activity, which leads to onDestroy darkening the drawer icon.
		close_dialog_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				SystemMessageActivity.this.onBackPressed();
			}
		});

		list_footer_tv = (TextView) findViewById(R.id.list_footer_tv);
		myprogress = (ProgressBar) findViewById(R.id.myprogress);
		bar = (RoundProgressBar) findViewById(R.id.roundProgressBar2);
		nodataimage = (ImageView) findViewById(R.id.nodataimage);
		textView = (TextView) findViewById(R.id.textmark);
		listView = (ActionSlideExpandableListView) findViewById(R.id.message_listView);
		// Called with the row position when a message expands; the read request runs on a new
		// thread to keep network work off the UI thread.
		listView.initExpandableCallback(new AbstractSlideExpandableListAdapter.ExpandableCallback() {
			
			@Override
			public void callback(final View target, final int position) {
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						//判断消息是新消息还是旧消息；0为新消息，1为旧消息；
						if(Products.get(position).Status.equals("0")){
							String mystrUrl = Constants.JP_URL+"TaskMessage?act=read&type=0&uid="+uid+"&keys="+Products.get(position).Logid;
							HttpManager httpManager = new HttpManager(mystrUrl,SystemMessageActivity.this);
							String result = httpManager.submitRequest(params);
							
							// The response is parsed as ResultBean entries under key "result" and
							// only the first flag is checked; a null or empty result, or a false
							// flag, leaves the message unread with no refresh.
							LinkedList<ResultBean> resultBeans = new StringGetJson().parseJsonResultBean(result, "result");
							if(resultBeans != null && resultBeans.size() != 0){
								if(resultBeans.get(0).isResultFlag()){
									// Status is changed on the worker thread, and the row is only
									// redrawn when mHandler receives message 0 on the UI thread
									// and calls notifyDataSetChanged.
									Products.get(position).Status="1";
									mHandler.sendEmptyMessage(0);
								}
							}
						}
					}
				}).start();
			}
			
			@Override
			public boolean isOpen(int position) {
				return true;
			}
		});
		// Handles taps on the three row buttons registered at the end of this call (topay,
		// duihuan, toshare). The message's leadlink is split on ';' and the button chooses a code
		// by index: with "A16;A33", topay opens shop details, duihuan opens payment, and toshare
		// gets "" because it needs exactly three codes.
		listView.setItemActionListener(new ActionSlideExpandableListView.OnActionClickListener() {
			
			@Override
			public void onClick(View itemView, View buttonview, int position) {
				String[] leadlink = Products.get(position).getLeadlink().split(";");
				String leadLineClick="";
				String issue_id=Products.get(position).issue_id;
				if(buttonview.getId() == R.id.topay){
					if(leadlink.length != 0){
						leadLineClick=leadlink[0];
					}
				}else if(buttonview.getId() == R.id.duihuan){
					if(leadlink.length >= 2){
						leadLineClick=leadlink[1];
					}
				}else if(buttonview.getId() == R.id.toshare){
					if(leadlink.length == 3){
						leadLineClick=leadlink[2];
					}
				}
				//判断是否是主界面的拍卖区进行拍卖或执行查看明细
				if(leadLineClick.equals("A1")){
					Intent intent=new Intent(SystemMessageActivity.this, DrawerLayoutActivity.class);
					intent.putExtra("first_view", true);
					startActivity(intent);
				}
				//历史商品
				else if(leadLineClick.equals("A2")){
					Intent intent=new Intent(SystemMessageActivity.this,DrawerLayoutActivity.class);
					intent.putExtra("isNew", false);
					startActivity(intent);
					// Unlike A1, A2 also closes this message window after opening the history
					// view.
					finish();
				}
				else if(leadLineClick.equals("A3")||leadLineClick.equals("A4")){
				}
				//待完善资料
				else if(leadLineClick.equals("A5")){
					Intent intent=new Intent(SystemMessageActivity.this,PerfectUserInfoActivity.class);
					intent.putExtra("flag", true);
					// The result of this screen comes back under request code 10.
					startActivityForResult(intent, 10);
				}
				else if(leadLineClick.equals("A6")||leadLineClick.equals("A7")){
				}
				//我的账户
				else if(leadLineClick.equals("A8")){
					Intent intent=new Intent(SystemMessageActivity.this,QuickCZActivity.class);
					startActivity(intent);
				}
				//个人详细资料
				else if(leadLineClick.equals("A9")){
					// A9 rule: with a stored password, role "lv" or "vip" opens QuickCZActivity,
					// role "n" shows the complete-profile dialog, and any other role shows the
					// newcomer dialog; without a password the complete-profile dialog is shown.
					if(!use_info_pre.getString("password", "").equals("")){
						if(use_info_pre.getString("role", "").equals("lv")||use_info_pre.getString("role", "").equals("vip")){
							Intent intent=new Intent(SystemMessageActivity.this,QuickCZActivity.class);
							startActivity(intent);
						}else{
							if(use_info_pre.getString("role", "").equals("n")){
								goToZiLiao();
							} else {
								goToXinShou();
							}
						}
						
						
					}else{
						goToZiLiao();
					}
				}
				//商品充值
				else if(leadLineClick.equals("A10")){
					Intent intent=new Intent(SystemMessageActivity.this,QuickCZActivity.class);
					startActivity(intent);
				}
				//佣金取现
				else if(leadLineClick.equals("A11")){
					Intent intent=new Intent(SystemMessageActivity.this,YongJinQuXianActivity.class);
					startActivity(intent);
				}
				//前往领取商品
				else if(leadLineClick.equals("A12")){
					Intent intent=new Intent(SystemMessageActivity.this,ShopOfGetActivity.class);
					startActivity(intent);
				}
				//圈子交流区
				else if(leadLineClick.equals("A13")){
					Intent intent=new Intent(SystemMessageActivity.this,QZNewVersion.class);
					startActivity(intent);
				}
				//晒单
				else if(leadLineClick.equals("A14")){
					Intent intent=new Intent(SystemMessageActivity.this,ShareActivity.class);
					startActivity(intent);
				}
				//客服中心
				else if(leadLineClick.equals("A15")){
					Intent intent=new Intent(SystemMessageActivity.this,HomeContactActivity.class);
					startActivity(intent);
				}
				//查看明细（正在直拍）
				else if(leadLineClick.equals("A16")){
					Intent intent = new Intent(SystemMessageActivity.this, DetailForShopActivity.class);
					intent.putExtra("issue_id", issue_id);
					startActivity(intent);
				}
				//查看明细（历史）
				else if(leadLineClick.equals("A17")){
					Intent intent = new Intent(SystemMessageActivity.this, DetailForHistoryShopActivity.class);
					intent.putExtra("issue_id", issue_id);
					startActivity(intent);
				}
				else if(leadLineClick.equals("A18")||leadLineClick.equals("A19")){
				}
				//系统消息及点击进去的页面
				else if(leadLineClick.equals("A20")){
					// A20 to A23 open this same activity again with tab_num 0, 0, 1 or 2; onCreate
					// here does not read tab_num, so each shows the same system message list on
					// top of this one.
					Intent intent=new Intent(SystemMessageActivity.this,SystemMessageActivity.class);
					intent.putExtra("tab_num", 0);
					startActivity(intent);
				}
				//图片及图片点击进去的页面
				else if(leadLineClick.equals("A21")){
					Intent intent=new Intent(SystemMessageActivity.this,SystemMessageActivity.class);
					intent.putExtra("tab_num", 0);
					startActivity(intent);
				}
				//任务消息及点击进去的页面
				else if(leadLineClick.equals("A22")){
					Intent intent=new Intent(SystemMessageActivity.this,SystemMessageActivity.class);
					intent.putExtra("tab_num", 1);
					startActivity(intent);
				}
				//只有反馈消息及点击进去的界面
				else if(leadLineClick.equals("A23")){
					Intent intent=new Intent(SystemMessageActivity.this,SystemMessageActivity.class);
					intent.putExtra("tab_num", 2);
					startActivity(intent);
				}
				else if(leadLineClick.equals("A24")){
				}
				else if(leadLineClick.equals("A25")){
				}
				else if(leadLineClick.equals("A26")){
				}
				//关于
				else if(leadLineClick.equals("A27")){
					Intent intent = new Intent(SystemMessageActivity.this, AboutActivity.class);
					startActivity(intent);
				}
				//喜欢获取
				else if(leadLineClick.equals("A28")){
					Intent intent = new Intent(SystemMessageActivity.this, LikeShopActivity.class);
					startActivity(intent);
				}
				//通知设置
				else if(leadLineClick.equals("A30")){
					Intent intent = new Intent(SystemMessageActivity.this, NotifiySwitchActivity.class);
					startActivity(intent);
				}
				//报价助手
				else if(leadLineClick.equals("A31")){
					Intent intent = new Intent(SystemMessageActivity.this, OfferHelperActivity.class);
					startActivity(intent);
				}
				//工具箱
				else if(leadLineClick.equals("A32")){
					Intent intent=new Intent(SystemMessageActivity.this,ToolActivity.class);
					startActivity(intent);
				}
				//付款（正在直拍）
				else if(leadLineClick.equals("A33")){
					Intent intent = new Intent(SystemMessageActivity.this, PaymentForOrderActivity.class);
					// Target screens expect different extra keys for the same id: "issueId" here
					// and for A37/A40, "issue_id" for most others, and "pid" for A41.
					intent.putExtra("issueId", issue_id);
					startActivity(intent);
				}
				//物流信息
				else if(leadLineClick.equals("A34")){
					Intent logistics_intent = new Intent(SystemMessageActivity.this,LogisticsActivity.class);
					logistics_intent.putExtra("uid", uid);
					logistics_intent.putExtra("issue_id",issue_id);
					startActivity(logistics_intent);
				}
				//晒图片
				else if(leadLineClick.equals("A35")){
					Intent photoupload_intent = new Intent(SystemMessageActivity.this,PhotosUpload.class);
					photoupload_intent.putExtra("uid", uid);
					photoupload_intent.putExtra("issue_id",issue_id);
					startActivity(photoupload_intent);
				}
				//修改晒图片
				else if(leadLineClick.equals("A36")){
					Intent intent=new Intent(SystemMessageActivity.this,ModifyShinPicActivity.class);
					intent.putExtra("uid", uid);
					intent.putExtra("issue_id",issue_id);
					startActivity(intent);
				}
				//选择收货地址
				else if(leadLineClick.equals("A37")){
					Intent intent=new Intent(SystemMessageActivity.this,ChooseAddressActivity.class);
					intent.putExtra("issueId", issue_id);
					startActivity(intent);
				}
				//完善资料
				else if(leadLineClick.equals("A38")){
					Intent intent=new Intent(SystemMessageActivity.this,PerfectUserInfoActivity.class);
					startActivity(intent);
				}
				//确认收货并上传晒单图片
				else if(leadLineClick.equals("A39")){
					Intent intent=new Intent(SystemMessageActivity.this,SharePicAndOkWaitActivity.class);
					intent.putExtra("issue_id", issue_id);
					startActivity(intent);
				}
				//支付订单金额
				else if(leadLineClick.equals("A40")){
					Intent intent =new Intent(SystemMessageActivity.this,PaymentForOrderActivity.class);
					intent.putExtra("issueId", issue_id);
					// A40 opens the same payment screen as A33 but adds flag false.
					intent.putExtra("flag", false);
					startActivity(intent);
				}
				//回复了你的话题
				else if(leadLineClick.equals("A41")){
					Intent intent = new Intent(SystemMessageActivity.this, QuanZiDetailActivity.class);
					intent.putExtra("pid", issue_id);
					intent.putExtra("uid", uid);
					startActivity(intent);
				}
				//上传晒图片
				else if(leadLineClick.equals("A42")){
					Intent intent=new Intent(SystemMessageActivity.this,SharePicAndOkActivity.class);
					intent.putExtra("issue_id", issue_id);
					startActivity(intent);
				}
				//vip特权
				else if(leadLineClick.equals("A43")){
					Intent intent=new Intent(SystemMessageActivity.this,VipAboutActivity.class);
					startActivity(intent);
				}
				//拍点流水
				else if(leadLineClick.equals("A44")){
					Intent intent = new Intent(SystemMessageActivity.this, PaiDianRecordActivity.class);
					startActivity(intent);
				}
				//佣金流水
				else if(leadLineClick.equals("A45")){
					Intent intent = new Intent(SystemMessageActivity.this, YongJinRecordActivity.class);
					startActivity(intent);
				}
			//vip充值信息
				else if(leadLineClick.equals("A46")){
					Intent intent = new Intent(SystemMessageActivity.this, VipForCzMessageActivity.class);
					startActivity(intent);
				}
			//拍有意见
				else if(leadLineClick.equals("A47")){
					Intent intent = new Intent(SystemMessageActivity.this, SuggestActivity.class);
					startActivity(intent);
				}
			//手机认证
				else if(leadLineClick.equals("A49")){
					Intent intent = new Intent(SystemMessageActivity.this, SuoyaoListActivity.class);
					startActivity(intent);
				}
			}
		}, R.id.topay, R.id.duihuan, R.id.toshare);
		// Starts the loading animation; readOneShopTask's onPostExecute ends it with either
		// startFinalProgress or startFinalWithNoDataProgress.
		bar.startFirstProgress();
		// The single null argument is ignored by doInBackground.
		new readOneShopTask().execute(new Object[] { null });
	}
	public void onResume(){
		super.onResume();
	}
	public void onPause(){
		super.onPause();
	}
	/**
	 * Rows come straight from Products, so an instance is only created once Products holds at
	 * least one message, in readOneShopTask's non-empty branch.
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
			MessageBean p = getItem(position);
			viewHolder_task task;
			// Views are inflated once per recycled row and their children cached in a
			// viewHolder_task tag, so later binds only look up the tag.
			if (convertView == null) {
				task = new viewHolder_task();
				convertView = LayoutInflater.from(SystemMessageActivity.this).inflate(
						R.layout.task_message_item, null);
				task.Rmemo = (TextView) convertView.findViewById(R.id.rmemo);
				task.mName = (TextView) convertView.findViewById(R.id.mname);
				task.mMessage = (ImageView) convertView
						.findViewById(R.id.message_pic);
				task.task_message_content_2 = (TextView)convertView.findViewById(R.id.task_message_content_2);
				task.topay = (Button)convertView.findViewById(R.id.topay);
				task.duihuan = (Button)convertView.findViewById(R.id.duihuan);
				task.toshare = (Button)convertView.findViewById(R.id.toshare);
				task.expandable = (LinearLayout)convertView.findViewById(R.id.expandable);
				task.gotopay = (ImageView)convertView.findViewById(R.id.gotopay);
				task.goduihuan = (ImageView)convertView.findViewById(R.id.goduihuan);
				task.gotoshare = (ImageView)convertView.findViewById(R.id.gotoshare);
				convertView.setTag(task);
			} else {
				task = (viewHolder_task) convertView.getTag();
				
			}
			//判断消息是新消息还是旧消息；0为新消息，1为旧消息（在点击消息时，0变成1）
			if(p.Status.equals("0")){
				task.mMessage.setImageResource(R.drawable.ic_system_news_s);
				task.Rmemo.setTextColor(SystemMessageActivity.this.getResources().getColor(R.color.red));
				task.mName.setTextColor(SystemMessageActivity.this.getResources().getColor(R.color.black));
			}else if(p.Status.equals("1")){
				task.mName.setTextColor(SystemMessageActivity.this.getResources().getColor(R.color.black));
				task.Rmemo.setTextColor(SystemMessageActivity.this.getResources().getColor(R.color.hui));
				task.mMessage.setImageResource(R.drawable.ic_system_news_n);
			}
			String rMemo= p.getMemo();
			task.Rmemo.setText(p.getStarttime());
			task.mName.setText(p.getTitle());
			// Memo format: text before ":a." is the content line, text after it is split on ';'
			// into up to three button labels, each cut at its first '$'. For
			// "Ready:a.Pay$x;b.Swap$y", content is "Ready", topay shows "Pay", duihuan "Swap" and
			// toshare stays hidden. Parts after a second ":a." are ignored.
			if(rMemo.split(":a.").length != 1){
				String message_content_2 = rMemo.split(":a.")[0];
				String message_content_1 = rMemo.split(":a.")[1];
				task.task_message_content_2.setText(message_content_2);
				String[] type = message_content_1.split(";");
				// The second and third buttons are hidden first so a recycled row never keeps
				// buttons from its previous message; the loop shows only those with a label, and
				// labels past the third are ignored.
				task.duihuan.setVisibility(View.GONE);
				task.goduihuan.setVisibility(View.GONE);
				task.toshare.setVisibility(View.GONE);
				task.gotoshare.setVisibility(View.GONE);
				for (int i = 0; i < type.length; i++){
					if(i == 0){
						task.topay.setText(type[i].split("\\$")[0]);
						task.topay.setVisibility(View.VISIBLE);
						task.gotopay.setVisibility(View.VISIBLE);
					}else if(i == 1){
						String label = type[i].split("\\$")[0];
						// The second label drops its "b." marker and the third its "c." marker
						// before display.
						if(label.contains("b.")){
							label = label.replace("b.", "");
						}
						task.duihuan.setText(label);
						task.duihuan.setVisibility(View.VISIBLE);
						task.goduihuan.setVisibility(View.VISIBLE);
					}else if(i == 2){
						String label = type[i].split("\\$")[0];
						if(label.contains("c.")){
							label = label.replace("c.", "");
						}
						task.toshare.setText(label);
						task.toshare.setVisibility(View.VISIBLE);
						task.gotoshare.setVisibility(View.VISIBLE);
					}
				}
			}else{
				// Without ":a." the whole memo becomes the topay label, the content line is
				// cleared, and the other two buttons are hidden.
				task.task_message_content_2.setText("");
				task.topay.setText(rMemo);
				task.topay.setVisibility(View.VISIBLE);
				task.gotopay.setVisibility(View.VISIBLE);
				task.toshare.setVisibility(View.GONE);
				task.gotoshare.setVisibility(View.GONE);
				task.duihuan.setVisibility(View.GONE);
				task.goduihuan.setVisibility(View.GONE);
			}
			
			return convertView;
		}
		
		/**
		 * Caches a row's child views so getView can rebind a recycled row without new findViewById
		 * lookups.
		 */
		private class viewHolder_task {
			public ImageView gotoshare;
			public ImageView goduihuan;
			public Button toshare;
			public Button duihuan;
			public Button topay;
			public ImageView gotopay;
			public LinearLayout expandable;
			public ImageView mCheck;
			public TextView task_message_content_2;
			public TextView Rmemo;
			public TextView mName;
			public ImageView mMessage;
			public LinearLayout paidian_bg;
			public TextView paidian_title;
		}

	}
	  /**
	   * Shows a one-button dialog; its button dismisses it and opens PerfectUserInfoActivity with
	   * flag true, while cancelling just closes it.
	   */
	  private void goToZiLiao(){
		   final AlertDialog dlg = new AlertDialog.Builder(this).create();
			dlg.setCancelable(true);
			dlg.show();
			Window window = dlg.getWindow();
			window.setContentView(R.layout.one_alertdialog);
			TextView title = (TextView) window.findViewById(R.id.title);
			TextView message = (TextView) window.findViewById(R.id.message);
			title.setText("完善资料");
			message.setText("您还没完善资料不能进行充值,是否先去完善资料");
			TextView cancel = (TextView) window.findViewById(R.id.positiveButton);
			cancel.setText("马上去");
			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dlg.dismiss();
					Intent gotoPerfect = new Intent(SystemMessageActivity.this, PerfectUserInfoActivity.class);
					gotoPerfect.putExtra("flag", true);
					startActivity(gotoPerfect);
				}
			});
	   
   }
   /**
    * Same dialog layout as goToZiLiao, but its button only dismisses the dialog without opening
    * another screen.
    */
   private void goToXinShou(){
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.setCancelable(true);
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.one_alertdialog);
		TextView title = (TextView) window.findViewById(R.id.title);
		TextView message = (TextView) window.findViewById(R.id.message);
		title.setText("新手");
		message.setText("您还是新手，请前往新手竞拍区");
		TextView cancel = (TextView) window.findViewById(R.id.positiveButton);
		cancel.setText("马上去");
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
   }
   //消息状态改变后刷新列表
   private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// adapter is already set here, since message rows, and so the expand callback,
				// only exist once readOneShopTask has set the adapter.
				adapter.notifyDataSetChanged();
				break;
			}
		}
	
	};
	/**
	 * Set only when the first page has data; mHandler and scrollTask use it after that.
	 */
	public Adapter adapter;
	private int position;
	/**
	 * Runs two requests in sequence off the UI thread: page 1 of messages, then the task, message
	 * and activity counts. It then updates the list on the UI thread.
	 */
	public class readOneShopTask extends AsyncTask<Object, Void, Void> {
		private String strResult;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Object... arg0) {
			// This local counter hides the field i, so this task always asks for page 1 and leaves
			// the field for scrollTask.
			int i = 1;
			String mystrUrl = strUrl.replace("PageNum", i + "");
			HttpManager httpManager = new HttpManager(mystrUrl,SystemMessageActivity.this);
			strResult = httpManager.submitRequest(params);
				// Products is replaced here on the background thread and read only in
				// onPostExecute, which runs after this method returns.
				Products = new StringGetJson().parseJsonforSystem_Message(strResult);
			List<NameValuePair> param = new ArrayList<NameValuePair>();
			String mystrUrl2 = Constants.JP_URL+"TaskMessage?act=countreward&uid="+uid;

			HttpManager httpManager2 = new HttpManager(mystrUrl2,SystemMessageActivity.this);
			String strResult2 = httpManager2.submitRequest(param);

			// count2 may stay null if the count response does not parse; onPostExecute checks it
			// before use.
			count2 = new StringGetJson().parseJsonCount(strResult2);
			return null;
		}

		protected void onPostExecute(Void result) {		
			// Three outcomes: null with a connection shows the no-data text, null without one
			// shows the weak-network text, and an empty list shows the no-data text. A null list
			// covers both request and parse failures.
			if (Products == null || Products.size() == 0) {
				listView.setAdapter(null);
				loadLayout.setVisibility(View.VISIBLE);
				myprogress.setVisibility(View.GONE);
				if(Products == null){
					if(NetHelper.IsHaveInternet(SystemMessageActivity.this)){
						list_footer_tv.setText("亲，暂时没有数据哦");
						list_footer_tv.setTextColor(0xFF9B9B9B);
						bar.startFinalWithNoDataProgress(loadLayout,
								nodataimage, textView,"亲，暂时没有数据哦");
					}else{
						bar.startFinalWithNoDataProgress(loadLayout,
								nodataimage, textView,"亲，当前网络不给力");
						list_footer_tv.setText("亲，当前网络不给力");
					}
				}else{
					bar.startFinalWithNoDataProgress(loadLayout,
							nodataimage, textView,"亲，暂时没有数据哦");
					list_footer_tv.setText("亲，暂时没有数据哦");
					list_footer_tv.setTextColor(0xFF9B9B9B);
				}

			} else {
				bar.startFinalProgress(loadLayout);
				// mMyAdapter wraps the same Products list. The scroll logic reads its count, and a
				// loaded page refreshes it and adapter, which the list view shows.
				mMyAdapter = new SystemMessageAdapter(SystemMessageActivity.this,Products);
				adapter = new Adapter();
				loadMoreView = new ProgressBar(SystemMessageActivity.this);
				doneView = new View(SystemMessageActivity.this);
				// Only a full page (limit=60) can have a next one.
				if (Products.size() >= 60) {
					// The footer is added before setAdapter, because older list views only accept
					// footers before an adapter is set.
					listView.addFooterView(loadMoreView, null, false);
					listView.setOnScrollListener(new scrollListener());
				}
				listView.setAdapter(adapter);

				// Counts go to the registered NumberCountCallBack receiver only on this non-empty
				// path and only if one is registered.
				if(count2!=null && NumberCountCallBack.getInstance().getBakc() != null)
					NumberCountCallBack.getInstance().getBakc().setCount(count2.getTaskcount(),count2.getMsgcount(),count2.getActivitycount());
			}
		}
	}

	/**
	 * With the footer present the list has count + 1 rows, so a last visible index equal to the
	 * message count means the footer is on screen. For example, with 60 messages the footer is row
	 * 60, and lastItem 60 starts loading page 2 once scrolling stops.
	 */
	private class scrollListener implements AbsListView.OnScrollListener{

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// An empty message list swaps the progress footer for the blank done view and detaches
			// this listener, ending paging.
			if(mMyAdapter.getCount()==0){
				listView.removeFooterView(loadMoreView);
				listView.addFooterView(doneView, null, false);
				listView.setOnScrollListener(null);
			}
			lastItem = (firstVisibleItem + visibleItemCount -1);
			
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (lastItem == mMyAdapter.getCount()&&scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				
				new scrollTask().execute(new Object[]{null});
			}
			
		}
		
	}
	
	/**
	 * Loads the next page for the scroll listener: the field i is incremented on the background
	 * thread, so each run asks for one page past the last.
	 */
	public class scrollTask extends AsyncTask<Object, Void, Void> {

		@Override
		protected Void doInBackground(Object... arg0) {
			i++;
			String strl = strUrl.replace("PageNum", i + "");
			HttpManager httpManager = new HttpManager(strl,SystemMessageActivity.this);
			strResult = httpManager.submitRequest(params);
			scroll_result = new StringGetJson()
					.parseJsonforSystem_Message(strResult);
			return null;
		}

		protected void onPostExecute(Void result) {
			// New messages are appended on the UI thread in onPostExecute, so Adapter never sees
			// Products change mid-layout.
			if(scroll_result != null && !scroll_result.isEmpty()){
				for (MessageBean myProduct : scroll_result) {
					Products.add(myProduct);
				}
			}
			// A null or empty page ends paging: the progress footer becomes the done view and the
			// scroll listener is removed, so a failed request also stops further loads.
			if(scroll_result == null || scroll_result.isEmpty()){
				listView.removeFooterView(loadMoreView);
				listView.addFooterView(doneView, null, false);
				listView.setOnScrollListener(null);
			}
			// mMyAdapter is refreshed because the scroll check reads its count; adapter refreshes
			// the rows on screen.
			mMyAdapter.notifyDataSetChanged();
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (callback != null) {
			callback.dark(0);
		}
	}
	
}
