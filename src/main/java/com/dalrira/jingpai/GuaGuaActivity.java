/*
 * A scratch-card draw screen. Each time the activity resumes, initDataReward fetches the user's
 * scratch info on a worker thread, and parseJsonforDetailShop_message splits it into a six-item
 * prize list, a reward, a free-draw flag and an ids entry. Results reach myhandler as message
 * codes: 3 arms the card with the prize, 4 covers it with a placeholder and offers to buy a draw,
 * and 5 shows the six prize images and ends the loading animation. When the card is fully
 * scratched on a free draw, a claim request runs and its result opens the share screen; a bought
 * draw reports through code 0 and then reloads. Worker threads write the shared fields (bean, the
 * parsed beans, againBean, getRewardBean) before sending a message, and the handler reads them on
 * the main thread.
 */
package com.dalrira.jingpai;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrira.jingpai.bean.GuaResuleBean;
import com.dalrira.jingpai.bean.RandBean;
import com.dalrira.jingpai.bean.ScratchBean;
import com.dalrira.jingpai.core.Constants;
import com.dalrira.jingpai.core.HttpManager;
import com.dalrira.jingpai.json.StringGetJson;
import com.dalrira.jingpai.util.DownloadBitmap;
import com.dalrira.jingpai.util.NetHelper;
import com.dalrira.jingpai.util.WoquBitmapCache;
import com.dalrira.jingpai.view.RoundProgressBar;
import com.dalrira.jingpai.view.ScratchImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.FinalBitmap;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/***
 * 刮刮卡 
 */
public class GuaGuaActivity extends Woqu4Activity {

	
	/**
	 * The card the user scratches; againLotter loads a ScratchBean onto it, and LastLotter is
	 * called once scratching completes.
	 */
	private ScratchImageView scratchView = null;
	/*mesage*/
	private RelativeLayout loadingLayout;
	/**
	 * Current prize card, holding the reward image bitmap and the reward sid as a string; a worker
	 * thread replaces it before message 3 or 4 is sent, and the buy button later loads it onto the
	 * card.
	 */
	private ScratchBean bean;
	private AlertDialog dlg;

	/**
	 * loadBitmap is the placeholder while FinalBitmap loads prize images; nojh_bp is the image put
	 * on the card when no free draw is left.
	 */
	private Bitmap loadBitmap,nojh_bp;

	/*刮奖*/
	private LinkedList<GuaResuleBean> GuaResuleBeans;
	/**
	 * Parsed reward; null when its section failed to parse, in which case neither code 3 nor code
	 * 4 is sent.
	 */
	private GuaResuleBean GuaRewardBean;
	/**
	 * GuaFreeBean.resultFlag chooses between a free draw and the buy dialog; GuaIdsBean.resultMsg
	 * is passed to the share screen as issue_id.
	 */
	private RandBean GuaFreeBean,GuaIdsBean;
	/**
	 * Parsed reply of the Pay purchase request, read by handler code 0.
	 */
	private RandBean againBean;
	/**
	 * Parsed reply of the reward claim, read by handler codes 1 and 2.
	 */
	private RandBean getRewardBean;
	
	private Timer timer;
	private TimerTask task;
	private	int currentProgress=0;
	private	ProgressDialog progressDialog;
	/**
	 * Shared request parameter list sent with every request; nothing in this class adds to it, so
	 * the uid travels only in each URL's query string.
	 */
	private	List<NameValuePair> params;
	
	//抽奖图品
	private	ImageView lotter_1,lotter_2,lotter_3,lotter_4,lotter_5,lotter_6;
	private LinearLayout lotterLayout;
	/**
	 * Loads the six prize images asynchronously into their ImageViews, using loadBitmap until each
	 * one arrives.
	 */
	private FinalBitmap fb;
	//加载动画
	private RoundProgressBar bar;
	private	TextView textView;
	private	ImageView nodataimage;
	/**
	 * Handed to the scratch view through getParentView and made visible once the prize images are
	 * set.
	 */
	private	ScrollView scrollView;
	
	//跟新ui
	private Handler myhandler = new Handler(){
		@SuppressWarnings("deprecation")
		@Override
		public void handleMessage(android.os.Message msgs) {
			super.handleMessage(msgs);
			switch (msgs.what) {
			// Code 0 reports the Pay purchase; a null bean means the reply could not be parsed.
			case 0:
				progressDialog.dismiss();
				if(againBean!=null){
					if(againBean.resultFlag){
						Toast.makeText(GuaGuaActivity.this, "兑换成功" , Toast.LENGTH_SHORT).show();
						// The bought draw is on the card fetched again.
						initDataReward();
					}else{
						Toast.makeText(GuaGuaActivity.this, againBean.resultMsg , Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(GuaGuaActivity.this, "兑换失败", Toast.LENGTH_SHORT).show();
				}
				break;
			// Code 1 reports the claim after a free scratch; on success the share screen opens
			// with request code 0, and its result is handled in onActivityResult.
			case 1:
				progressDialog.dismiss();
				if(getRewardBean!=null){
					if(getRewardBean.resultFlag){
						Intent intent = new Intent(GuaGuaActivity.this, ShareGuaGuaActivity.class);
						intent.putExtra("issue_id", GuaIdsBean.resultMsg);
						startActivityForResult(intent, 0);
					}else{
						Toast.makeText(GuaGuaActivity.this, getRewardBean.resultMsg, Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(GuaGuaActivity.this, "领取失败", Toast.LENGTH_SHORT).show();
				}
				break;
			// Code 2 puts the prize back on the card only on success and shows the server's
			// message either way.
			case 2:
				progressDialog.dismiss();
				if(getRewardBean!=null){
					if(getRewardBean.resultFlag){
						scratchView.againLotter(bean);
					}
					Toast.makeText(GuaGuaActivity.this, getRewardBean.resultMsg , Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(GuaGuaActivity.this, "领取失败", Toast.LENGTH_SHORT).show();
				}
				break;
			// Code 3 means a free draw: the real prize card is loaded so the user can scratch it.
			case 3:
				scratchView.againLotter(bean);
				break;
			// Code 4 shows the placeholder card first; the isShowing check keeps a second load
			// from stacking another dialog on top.
			case 4:
				ScratchBean mbean = (ScratchBean) msgs.obj;
				scratchView.againLotter(mbean);
				if(dlg == null || !dlg.isShowing()){
					dlg = new AlertDialog.Builder(GuaGuaActivity.this).create();
					dlg.setCancelable(false);
					dlg.show();
					Window window = dlg.getWindow();
					window.setContentView(R.layout.two_alertdialog);
					TextView dilog_title = (TextView) window
							.findViewById(R.id.title);
					TextView dilog_message = (TextView) window
							.findViewById(R.id.message);
					dilog_title.setText("提示");
					dilog_message.setText("抽奖次数已经用完,是否用1000拍点兑换一次?");
					TextView then = (TextView) window
							.findViewById(R.id.positiveButton);
					then.setBackgroundResource(R.drawable.account_btn_gray);
					then.setText("退出");
					// Exit button closes the dialog and the whole activity.
					then.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dlg.dismiss();
							finish();
						}
					});
					TextView now = (TextView) window
							.findViewById(R.id.negativeButton);
					now.setBackgroundResource(R.drawable.account_btn_editinfo);
					now.setText("马上兑换");
					// Buy button puts the real prize back on the card, shows a cancelable progress
					// dialog and sends the Pay request on a worker thread, which answers with code
					// 0.
					now.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dlg.dismiss();
							scratchView.againLotter(bean);
							 progressDialog=ProgressDialog.show(GuaGuaActivity.this, null,
										"正在发送，请稍后....", true,true);
						     new Thread(new Runnable() {
							public void run() {
								String mystrUrl = Constants.JP_URL + "Pay?act=scratch&uid="
					   					+ woquSharePreferences.getUid();
								HttpManager http = new HttpManager(mystrUrl, GuaGuaActivity.this);
							   	String strResult = http.submitRequest(params);
			                   	StringGetJson sgj = new StringGetJson();
			                   	againBean = sgj.parseJsonforRand(strResult);
			                   	myhandler.sendEmptyMessage(0);
							}
						   }).start();			
						}
					});
				}
				break;
			// Code 5 needs a list of at least six items; get(5) throws on a shorter list, which
			// this handler does not catch.
			case 5 :
				@SuppressWarnings("unchecked")
				LinkedList<GuaResuleBean> list = (LinkedList<GuaResuleBean>) msgs.obj;
				fb.display(lotter_1, list.get(0).images,loadBitmap);
				fb.display(lotter_2, list.get(1).images,loadBitmap);
				fb.display(lotter_3, list.get(2).images,loadBitmap);
				fb.display(lotter_4, list.get(3).images,loadBitmap);
				fb.display(lotter_5, list.get(4).images,loadBitmap);
				fb.display(lotter_6, list.get(5).images,loadBitmap);
				// Ends the round progress animation with the loading layout, then reveals the
				// content.
				bar.startFinalProgress(loadingLayout);
				scrollView.setVisibility(View.VISIBLE);
			break;	
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guagua_activity);
		// Must exist before onPostResume starts the first request, which sends this list.
		params=new ArrayList<NameValuePair>();
		loadBitmap=WoquBitmapCache.getInstance().getBitmap(R.drawable.loadingview, GuaGuaActivity.this);
		fb=FinalBitmap.create(this);
		nojh_bp = BitmapFactory.decodeResource(this.getResources(), R.drawable.scra);
		//加载动画
		bar=(RoundProgressBar)findViewById(R.id.roundProgressBar2);
		nodataimage=(ImageView)findViewById(R.id.nodataimage);
		textView=(TextView)findViewById(R.id.textmark);
		scrollView  = (ScrollView) findViewById(R.id.scrollView1);
		//刮奖
		scratchView = (ScratchImageView) findViewById(R.id.lottery_myview);
		lotterLayout = (LinearLayout) findViewById(R.id.lotterLayout);
		lotter_1   = (ImageView)findViewById(R.id.lotter_1);
		lotter_2   = (ImageView)findViewById(R.id.lotter_2);
		lotter_3   = (ImageView)findViewById(R.id.lotter_3);
		lotter_4   = (ImageView)findViewById(R.id.lotter_4);
		lotter_5   = (ImageView)findViewById(R.id.lotter_5);
		lotter_6   = (ImageView)findViewById(R.id.lotter_6);
	    // Posted so it runs after layout, when getHeight is measured; for a 80 px image the row
	    // container becomes 80*2+80/4 = 180 px, two image rows plus a quarter-height gap.
	    lotter_1.post(new Runnable()
	    {
			public void run() {
				int ih = lotter_1.getHeight();
				ViewGroup.LayoutParams lp = lotterLayout.getLayoutParams();
				lp.height = ih*2+ih/4;
				lotterLayout.setLayoutParams(lp);
			}
	    });
	    loadingLayout = (RelativeLayout) findViewById(R.id.m_loading);
		
		/**
		 * 刮奖回调
		 */
		scratchView.initScratchCallback(new ScratchImageView.ScratchCallback() {
			public void complete(String msg) {
				if(GuaFreeBean.resultFlag){//免费
					scratchView.LastLotter(bean);
					progressDialog=ProgressDialog.show(GuaGuaActivity.this, null, "正在兑奖，请稍后....", true,false);
					new Thread(new Runnable() {
						public void run() {
							try {
								Thread.sleep(1500);
								String mystrUrl = Constants.JP_URL + "Scratch?act=recivereward&uid="
									+ woquSharePreferences.getUid();
								HttpManager http = new HttpManager(mystrUrl, GuaGuaActivity.this);
							   	String strResult = http.submitRequest(params);
			                   	StringGetJson sgj = new StringGetJson();
			                   	getRewardBean = sgj.parseJsonforRand(strResult);
			                   	myhandler.sendEmptyMessage(1);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}).start();
				}
			}
			public ScrollView getParentView() {
				return scrollView;
			}
		});
	}

	/***
	 * 加载网络链接图片
	 */
	private void downImage(String imageUrl, ImageView imageView) {
		try {
			URL myurl = new URL(imageUrl);
			HttpURLConnection conn = (HttpURLConnection) myurl
					.openConnection();
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			Bitmap bitmanp = BitmapFactory.decodeStream(is);
			is.close();
			imageView.setImageBitmap(bitmanp);
		} catch (Exception e) { 
		}
	}
	
	/**
	 * Reloads on every return to the foreground, including after the share screen or a purchase,
	 * so the card always reflects the server state.
	 */
	@Override
	protected void onPostResume() {
			super.onPostResume();
			initDataReward();
	}
	/***
	 * 解析刮奖信息，任一部分失败即停止解析
	 */
	public void parseJsonforDetailShop_message(String strResult) {
		try {
			 LinkedList<GuaResuleBean> list = new LinkedList<GuaResuleBean>();
			 JSONArray jsonObjs1 = new JSONObject(strResult).getJSONArray("result");
			 for (int i = 0; i < jsonObjs1.length(); i++) {
				 // An element that is not an object throws ClassCastException, which the catch
				 // turns into a null list.
				 JSONObject jsonObj1 = (JSONObject) jsonObjs1.opt(i);
				 GuaResuleBean MyProduct = new GuaResuleBean();
				 MyProduct.setId(jsonObj1.getInt("id"));
				 MyProduct.setSid(jsonObj1.getInt("sid"));
				 MyProduct.setName(jsonObj1.getString("name"));
				 MyProduct.setImages(jsonObj1.getString("images"));
				 list.add(MyProduct);
			 }
			 // Assigned only after the loop ends, so a partly parsed list is never published.
			 GuaResuleBeans = list;
		} catch (Exception e) {
			e.printStackTrace();
			GuaResuleBeans=null;
			return;
		}
		JSONObject jsonObject;
		try {
			 // Only the first reward element is used; an empty array makes opt(0) return null, and
			 // the resulting exception clears the field.
			 jsonObject = (JSONObject) (new JSONObject(strResult).getJSONArray("reward").opt(0));
			 GuaRewardBean = new GuaResuleBean();
			 GuaRewardBean.setId(jsonObject.getInt("id"));
			 GuaRewardBean.setSid(jsonObject.getInt("sid"));
			 GuaRewardBean.setName(jsonObject.getString("name"));
			 GuaRewardBean.setImages(jsonObject.getString("images"));
		} catch (Exception e) {
			 e.printStackTrace();
			 GuaRewardBean=null;
			 return;
		}
		try {
			jsonObject = (JSONObject) new JSONObject(strResult).getJSONArray("free").opt(0);
			GuaFreeBean = new RandBean();
			GuaFreeBean.setResultFlag(jsonObject.getBoolean("resultFlag"));
			GuaFreeBean.setResultMsg(jsonObject.getString("resultMsg"));
		} catch (Exception e) {
			e.printStackTrace();
			GuaFreeBean=null;
			return;
		}
		try {
			 jsonObject = (JSONObject) new JSONObject(strResult).getJSONArray("ids").opt(0);
			 GuaIdsBean = new RandBean();
			 GuaIdsBean.setResultFlag(jsonObject.getBoolean("resultFlag"));
			 GuaIdsBean.setResultMsg(jsonObject.getString("resultMsg"));
		} catch (Exception e) {
			 e.printStackTrace();
			 GuaIdsBean=null;
		}
	}
	
	/***
	 * 获取刮奖信息
	 */
	private int progreesint=0;
	/**
	 * Shows the loading layout, restarts the progress animation and fetches on a new thread. If
	 * the prize list fails to parse, no message is sent and the loading layout stays up; if only
	 * the reward is missing, code 5 alone is sent.
	 */
	private void initDataReward() {
		 loadingLayout.setVisibility(View.VISIBLE);
		 progreesint=0;
		 bar.startFirstProgress();
		new Thread(){
			public void run(){
				String mystrUrl = Constants.JP_URL + "/Scratch?act=scratchinfo&uid="
						+ woquSharePreferences.getUid();
				progreesint=progreesint+40;
				HttpManager http = new HttpManager(mystrUrl, GuaGuaActivity.this);
			    String strResult = http.submitRequest(params);
			    parseJsonforDetailShop_message(strResult);
			    // Held in a local variable so a later reload that reassigns the field cannot
			    // change what this run posts with code 5.
			    final LinkedList<GuaResuleBean> list = GuaResuleBeans;
			    if(list!=null){
				if(GuaRewardBean!=null){
					if(GuaFreeBean.resultFlag){//免费
						bean = new ScratchBean();
						// The free-draw bitmap downloads on this thread, so code 3 is always sent
						// before code 5 here.
						Bitmap bp = DownloadBitmap.getBitmapFromUrl(GuaRewardBean.images);
	    				bean.setBitmap(bp);			
	    				bean.setSid(GuaRewardBean.sid+"");
	    				myhandler.sendEmptyMessage(3);
					}else{//不免费
						final GuaResuleBean reward = GuaRewardBean;
						// In the non-free case the prize bitmap downloads on its own thread.
						// Message 4 is sent only after bean has its bitmap and sid.
						new Thread(new Runnable() {
	    					public void run() {
	    						ScratchBean nbean = new ScratchBean();
	    						Bitmap bp = DownloadBitmap.getBitmapFromUrl(reward.images);
	        					nbean.setBitmap(bp);
	        					nbean.setSid(reward.sid+"");
	        					bean = nbean;
	                     ScratchBean mbean = new ScratchBean();
	                     mbean.setBitmap(nojh_bp);
	                     mbean.setSid("");
	                     Message msg = new Message();
	                     msg.what = 4;
	                     msg.obj = mbean;
	                     myhandler.sendMessage(msg);
	    					}
	                     }).start();
					}
				}
				// Sent whether the draw is free or not; in the non-free case it can arrive before
				// code 4.
				myhandler.sendMessage(myhandler.obtainMessage(5, list));
			    }
			}
		}.start();
	}
	
	/**
	 * Loader that does the whole fetch in doInBackground: it downloads the six prize images
	 * itself, adding 10 to progreesint per image (6 × 10 = 60), and shows the buy dialog in
	 * onPostExecute instead of through the handler.
	 */
	public class GetTask extends AsyncTask<Object, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}
		String history_strUrl;
		private String strResult;
		@Override
		protected Void doInBackground(Object... arg0) {
			String mystrUrl = Constants.JP_URL + "/Scratch?act=scratchinfo&uid="
					+ woquSharePreferences.getUid();
			HttpManager http = new HttpManager(mystrUrl, GuaGuaActivity.this);
		    strResult = http.submitRequest(params);
		    parseJsonforDetailShop_message(strResult);
		    // Like handler code 5, this needs at least six parsed items.
		    if(GuaResuleBeans!=null){
		    	//加载网络图片
				downImage(GuaResuleBeans.get(0).images, lotter_1);
				progreesint=progreesint+10;
				publishProgress();
				downImage(GuaResuleBeans.get(1).images, lotter_2);
				progreesint=progreesint+10;
				publishProgress();
				downImage(GuaResuleBeans.get(2).images, lotter_3);
				progreesint=progreesint+10;
				publishProgress();
				downImage(GuaResuleBeans.get(3).images, lotter_4);
				progreesint=progreesint+10;
				publishProgress();
				downImage(GuaResuleBeans.get(4).images, lotter_5);
				progreesint=progreesint+10;
				publishProgress();
				downImage(GuaResuleBeans.get(5).images, lotter_6);
				progreesint=progreesint+10;
				publishProgress();
		    }
		    if(GuaRewardBean!=null){
		    	if(GuaFreeBean.resultFlag){//免费
					bean = new ScratchBean();
					Bitmap bp = DownloadBitmap.getBitmapFromUrl(GuaRewardBean.images);
    				bean.setBitmap(bp);			
    				bean.setSid(GuaRewardBean.sid+"");
					myhandler.sendEmptyMessage(3);
				}else{//不免费
					bean = new ScratchBean();
					new Thread(new Runnable() {
						public void run() {
							Bitmap bp = DownloadBitmap.getBitmapFromUrl(GuaRewardBean.images);
		    				bean.setBitmap(bp);			
		    				bean.setSid(GuaRewardBean.sid+"");
						}
	                }).start();
					ScratchBean mbean = new ScratchBean();
					mbean.setBitmap(nojh_bp);			
					mbean.setSid("");
			    	scratchView.againLotter(mbean);
				}
		    }
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// 判断网络是否连接
			if (NetHelper.IsHaveInternet(GuaGuaActivity.this)) {
				if(GuaRewardBean!=null){
			        if(!GuaFreeBean.resultFlag){//不免费 
			        	if(dlg == null || !dlg.isShowing()){
								dlg = new AlertDialog.Builder(
										GuaGuaActivity.this).create();
								dlg.setCancelable(false);
								dlg.show();
								Window window = dlg.getWindow();
								window.setContentView(R.layout.two_alertdialog);
								TextView dilog_title = (TextView) window
										.findViewById(R.id.title);
								TextView dilog_message = (TextView) window
										.findViewById(R.id.message);
								dilog_title.setText("提示");
								dilog_message.setText("抽奖次数已经用完,是否用1000拍点兑换一次?");
								TextView then = (TextView) window
										.findViewById(R.id.positiveButton);
								then.setBackgroundResource(R.drawable.account_btn_gray);
								then.setText("退出");
								then.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										dlg.dismiss();
										finish();
									}
								});
								TextView now = (TextView) window
										.findViewById(R.id.negativeButton);
								now.setBackgroundResource(R.drawable.account_btn_editinfo);
								now.setText("马上兑换");
								now.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										dlg.dismiss();
										scratchView.againLotter(bean);
										 progressDialog=ProgressDialog.show(GuaGuaActivity.this, null,
													"正在发送，请稍后....", true,true);
									     new Thread(new Runnable() {
										public void run() {
											String mystrUrl = Constants.JP_URL + "Pay?act=scratch&uid="
								   					+ woquSharePreferences.getUid();
											HttpManager http = new HttpManager(mystrUrl, GuaGuaActivity.this);
										   	String strResult = http.submitRequest(params);
						                   	StringGetJson sgj = new StringGetJson();
						                   	againBean = sgj.parseJsonforRand(strResult);
						                   	myhandler.sendEmptyMessage(0);
										}
									   }).start();			
									}
								});
			        	}
			        }
			        scratchView.setEnabled(true);
				}
			} else {
				Toast.makeText(GuaGuaActivity.this, "亲，您当前的网络未连接，请检查网络", Toast.LENGTH_LONG)
						.show();
			}
			// Closes a progress dialog that an earlier request may have left open.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			loadingLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A canceled result is ignored, and onPostResume then reloads the card.
		if (resultCode == RESULT_CANCELED)
			return;
		switch (resultCode) {
		// Result code 1 from the share screen closes this screen as well.
		case 1:
			finish();
			break;
		default:
			break;
		}
	}

}
