/*
 * Shows the signed-in user's price-guess list in a grid. onCreate reads the uid from the
 * "user_msg" preferences, builds the first-page list URL and starts readLikeShopTask. That task
 * fetches and parses the list in the background, then on the UI thread either binds
 * ShopGuessAdapter or shows a no-data or no-network message. Tapping a cell fetches that issue's
 * detail on a new thread and hands the parsed result to myhandler on the UI thread, which picks
 * the detail screen to open. ShopGuessAdapter turns each item's state code into a status label,
 * and only state "2" lets the row button open GuessExamine.
 */
package com.dalrira.jingpai;

import android.app.Activity;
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.dalrira.jingpai.bean.DetailShopBean;
import com.dalrira.jingpai.bean.GuessShopBean;
import com.dalrira.jingpai.core.Constants;
import com.dalrira.jingpai.core.HttpManager;
import com.dalrira.jingpai.json.StringGetJson;
import com.dalrira.jingpai.util.NetHelper;
import com.dalrira.jingpai.view.RoundProgressBar;
import com.dalrira.jingpai.view.ShopImageView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

import org.apache.http.NameValuePair;

public class GuessList extends SherlockActivity{
	
	/**
	 * First-page list URL for this uid, fixed at pn=1 and limit=10 and built once in onCreate.
	 */
	private String strUrl;
	/**
	 * Empty parameter list sent with the list request and with every detail request; nothing in
	 * this class adds to it.
	 */
	private List<NameValuePair> params;
	/**
	 * Written by doInBackground and read on the UI thread in onPostExecute; null and empty lead to
	 * different messages there.
	 */
	private LinkedList<GuessShopBean> Products;
	private GridView likeListView;
	public ShopGuessAdapter mMyAdapter;
	private FinalBitmap fb;
	private RoundProgressBar bar;
	private TextView no_history;
	/**
	 * Issue id of the last tapped cell, set on the UI thread together with product just before
	 * message 0 is handled.
	 */
	private String collectid;
	private SharedPreferences pre;//全局文件
	private DetailShopBean product;
	
	private ImageView nodataimage;
	private TextView textView;
	
	private View loadMoreView;
	private TextView list_footer_tv;
	private RelativeLayout loadLayout;
	private View doneView;
	/**
	 * Overwritten by every getView call, so it holds the position of the row bound last, not a
	 * selected row.
	 */
	public int mposition = 0; 
	
	private String uid;
	
	
	/**
	 * Created while the activity is constructed on the UI thread, so it runs on the main looper;
	 * only what == 0 is handled.
	 */
	private Handler myhandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what)
			{
				case 0:
					Intent intent = null;
					// datatype为1时进入商品详情
					if (product!=null&&product.datatype.equals("1"))
					{
						intent = new Intent(GuessList.this, DetailForShopActivity.class);
						intent.putExtra("issue_id", product.issue_id); 
						intent.putExtra("fromlike", true);
					}
					else// 否则进入历史商品详情
					{
						// Also taken when the detail request or its parse gave null, so a failed
						// fetch still opens the history screen, keyed by the tapped issue id
						// instead of the product's.
						intent = new Intent(GuessList.this, DetailForHistoryShopActivity.class);
						intent.putExtra("issue_id", collectid); 
						intent.putExtra("fromlike", false);
					}
					GuessList.this.startActivity(intent);
					break;
			}
		}

	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The up arrow's tap arrives as android.R.id.home in onOptionsItemSelected.
		this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		this.getSupportActionBar().setLogo(R.drawable.white_logo_fuck);
		
		setContentView(R.layout.layout_guess_list);
		fb = FinalBitmap.create(this);
		pre = getSharedPreferences("user_msg", Context.MODE_PRIVATE);
		// With no stored uid, the empty default still goes into the URL as "uid=" with no value.
		uid = pre.getString("uid", "");
		strUrl = Constants.JP_URL
				+ "Guess?act=list&uid="+uid+"&pn=1&limit=10";
		
		params =  new ArrayList<NameValuePair>();
		loadLayout = (RelativeLayout) this.findViewById(R.id.m_loading); 
		list_footer_tv = (TextView) this.findViewById(R.id.list_footer_tv);
		no_history = (TextView) this.findViewById(R.id.no_history);
		likeListView = (GridView)this.findViewById(R.id.history);
		bar = (RoundProgressBar) this.findViewById(R.id.roundProgressBar2);
		nodataimage = (ImageView) this.findViewById(R.id.nodataimage);
		textView = (TextView) this.findViewById(R.id.textmark);
		
		// The progress bar keeps running until onPostExecute ends it through one of its startFinal
		// calls.
		bar.startFirstProgress();
		// 开启读取猜价列表的任务
		new readLikeShopTask().execute((Object)null);
		
	}

	
	/**
	 * Guess
	 */
	public class readLikeShopTask extends AsyncTask<Object, Void, Void>
	{

		private  String strResult = null;

		// onPostExecute方法用于在执行完后台任务后更新UI,显示结果
		protected void onPostExecute(Void result) {
			// Example: six items take this branch and bind the adapter; a null list or zero items
			// fall through to the message branch.
			if (Products!=null&&Products.size()!=0) {
				// 隐藏掉进度条
				bar.startFinalProgress(loadLayout);
				
				// 装载FooterView
				loadMoreView = getLayoutInflater().inflate(R.layout.footer, null);
				doneView = getLayoutInflater().inflate(R.layout.done_footer, null);
				
				// 装载adpter
				mMyAdapter = new ShopGuessAdapter(GuessList.this, Products);

				// Four or fewer items reset the adapter and clear the scroll listener; more than
				// four just set the adapter.
				if (Products.size() <= 4){
					likeListView.setAdapter(null);
					likeListView.setAdapter(mMyAdapter);
					likeListView.setOnScrollListener(null);
				}else{
					likeListView.setAdapter(mMyAdapter);
				    
				} 

				
				// gridview添加OnItemClick监听
				likeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						final int position = arg2;
						
						//点击以后就保存下来商品期号
						final String issueId = Products.get(position).getIssue_id();
						
						new Thread(new Runnable(){
							public void run(){
								String url = Constants.JP_URL+"Guess?act=detail&uid="+uid+"&issue_id="+issueId;
								// Runs off the UI thread because submitRequest does network I/O,
								// which Android forbids on the main thread.
								String delstrResult = new HttpManager(url,GuessList.this).submitRequest(params);
								// Kept per tap; product and collectid are set on the UI thread
								// right before this tap's message is handled.
								final DetailShopBean tapProduct = new StringGetJson().parseJsonforDetailLikeShop(delstrResult);
								//发送消息
								myhandler.post(new Runnable(){
									public void run(){
										product = tapProduct;
										collectid = issueId;
										// dispatchMessage calls handleMessage synchronously, so
										// the fields set just above are read in the same step
										// without queueing.
										myhandler.dispatchMessage(Message.obtain(myhandler, 0));
									}
								});
							}
						}).start();
						
						
					}
				});
				
				likeListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						// Returning false leaves the long press unconsumed, so no long-click
						// behaviour is added.
						return false;
					}
				});
			}else {
				loadLayout.setVisibility(View.VISIBLE);
				//没有历史数据,还可能是没有网络
				if (Products == null) {
					// 进行网络连接的判断
					boolean netstate = NetHelper.IsHaveInternet(GuessList.this);

					if (netstate) {
						//提示没数据
						list_footer_tv.setText("亲，暂时没有数据哦");
						list_footer_tv.setTextColor(0xFF9B9B9B);
						// 关闭进度条并显示无数据提示
						bar.startFinalWithNoDataProgress(loadLayout,nodataimage,textView,"亲，暂时没有数据哦");
					} else {
						// 关闭进度条并显示无网络提示
						bar.startFinalWithNoDataProgress(loadLayout,nodataimage,textView,"亲，当前网络不给力");
						list_footer_tv.setText("亲，当前网络不给力");
					}
				}else {
					// 关闭进度条并显示无数据提示
					bar.startFinalWithNoDataProgress(loadLayout,nodataimage,textView,"亲，暂时没有数据哦");
					list_footer_tv.setText("亲，暂时没有数据哦");
					list_footer_tv.setTextColor(0xFF9B9B9B);
				}
				
			}
			
		}

		protected Void doInBackground(Object... arg0) {
			int pn = 1;
			String mystrUrl = strUrl.replace("PageNum", ""+pn);
			HttpManager myManager = new HttpManager(mystrUrl,GuessList.this);
			// The raw response is parsed straight into Products; onPostExecute runs only after
			// this returns, so the UI reads the finished list.
			strResult = myManager.submitRequest(params);
			Products = new StringGetJson().parseJsonforGuessShop(strResult);
			return null;
		}

		protected void onPreExecute() {
			super.onPreExecute();

		}

	}

	/**
	 * Adapter
	 */
	class ShopGuessAdapter extends BaseAdapter {
		private List<GuessShopBean> newsList;
		private LayoutInflater inflater;
		/**
		 * Shared across getView calls and reassigned on each one, so it always refers to the row
		 * being bound.
		 */
		private ViewHolder holder;

		public ShopGuessAdapter(Activity context, List<GuessShopBean> surName) {
			this.newsList = surName;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public void setData(List<GuessShopBean> data) {
			this.newsList = data;
		}

		public int getCount() {
			return newsList.size();
		}

		public GuessShopBean getItem(int arg0) {
			return newsList.get(arg0);
		}

		public long getItemId(int arg0) {
			// The position doubles as the id.
			return arg0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			mposition = position;
			final GuessShopBean myProduct = newsList.get(position);
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.guess_item, null); // 绑定view
				holder.mPic = (ShopImageView) convertView.findViewById(R.id.m_pic);
				holder.guesstime = (TextView) convertView.findViewById(R.id.guesstime);
				holder.textprice = (TextView) convertView.findViewById(R.id.textprice);
				holder.btn = (TextView) convertView.findViewById(R.id.btn);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			holder.guesstime.setText("猜价时间："+myProduct.getStarttime());//重点放数据
			holder.textprice.setText(myProduct.getGprice());//重点放数据
			
			// Reset on every bind because rows are recycled; a view last bound to a state-2 item
			// would otherwise stay clickable.
			holder.btn.setClickable(false);
			holder.btn.setEnabled(false);
			
			
			// Labels by state: 0 not yet started, 1 bidding, 2 guessed right without a picture, 3
			// picture awaiting review, 4 approved and rewarded, 5 rejected, 9 wrong guess; only 2
			// enables the button.
			if(myProduct.getState().equals("0")){
				holder.btn.setText("还未开拍");
				holder.btn.setBackgroundResource(R.drawable.shape_gray_hy);
			}else if(myProduct.getState().equals("1")){
				holder.btn.setText("正在竞拍中");
				holder.btn.setBackgroundResource(R.drawable.shape_gray_hy);
			}else if(myProduct.getState().equals("2")){
				holder.btn.setText("猜中未上传图片");
				holder.btn.setBackgroundResource(R.drawable.shape_zhongse_hy);
				holder.btn.setClickable(true);
				holder.btn.setEnabled(true);
			}else if(myProduct.getState().equals("3")){
				holder.btn.setText("图片上传等待审核");
				holder.btn.setBackgroundResource(R.drawable.shape_gray_hy);
			}else if(myProduct.getState().equals("4")){
				holder.btn.setText("通过审核且奖励发放");
				holder.btn.setBackgroundResource(R.drawable.shape_gray_hy);
			}else if(myProduct.getState().equals("5")){
				holder.btn.setText("审核未通过");
				holder.btn.setBackgroundResource(R.drawable.shape_gray_hy);
			}else if(myProduct.getState().equals("9")){
				holder.btn.setText("未猜中");
				holder.btn.setBackgroundResource(R.drawable.shape_gray_hy);
			}
			
			
			// A new listener is set on each bind so it captures this row's item; it fires only
			// when the branch above enabled the button.
			holder.btn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(GuessList.this,GuessExamine.class);
					intent.putExtra("issue_id", myProduct.getIssue_id());
					GuessList.this.startActivity(intent);
				}
			});
			
			// FinalBitmap loads this row's image URL into the row's image view.
			fb.display(holder.mPic, myProduct.getImage());
			
			return convertView;
		}

		public class ViewHolder {
			public ShopImageView mPic;
			public TextView guesstime;
			public TextView textprice;
			public TextView btn;
			
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish(); 
			break;
		default:
			break;
		}
		// Home finishes this screen; the superclass call still runs for every item.
		return super.onOptionsItemSelected(item);
	}
	
}
