/*
 * Invite-and-share screen. It shows a promotion text with "20%" in red, a QR image loaded by
 * FinalBitmap, and three tappable areas. The share area either fetches a share message once (kept
 * in shareBean) and offers it through the system chooser, or shares fixed text when the "isok"
 * preference is false. The WeChat area always refetches, then passes the message and link to
 * ShareUtil. Three taps on the QR image send a friend-check request whose result is shown as a
 * toast. Worker threads post codes 0, 2 and 3 to myhandler, which dismisses the progress dialog
 * and finishes the action on the UI thread.
 */
package com.dalrira.jingpai;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.baidu.mobstat.StatService;
import com.dalrira.jingpai.bean.RandBean;
import com.dalrira.jingpai.bean.TaskShareBean;
import com.dalrira.jingpai.core.Constants;
import com.dalrira.jingpai.core.HttpManager;
import com.dalrira.jingpai.json.StringGetJson;
import com.dalrira.jingpai.util.ShareUtil;
import com.dalrira.jingpai.util.Tools;
import com.dalrira.jingpai.view.ToastShow;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.mm.sdk.platformtools.Util;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

import org.apache.http.NameValuePair;

public class ShareActivity extends SherlockActivity implements View.OnClickListener {
	private RelativeLayout share_weixin;
	private RelativeLayout share;
	private RelativeLayout contacts;
	private TextView share_title;
	private ImageView ewm_img;
	private SharedPreferences use_info_pre;
	private String uid;
	/**
	 * One empty parameter list is shared by every request this screen sends.
	 */
	private List<NameValuePair> params;
	/**
	 * Set by worker threads. Once non-null, the share area reuses it; the WeChat area overwrites
	 * it on every tap.
	 */
	private TaskShareBean shareBean;
	private FinalBitmap fb;
	private String qrcode;
	private String pid;


	private ProgressDialog progressDialog;
	
	@Override
	public boolean onOptionsItemSelected(
			MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			overridePendingTransition(R.anim.slide_up_in, R.anim.slide_down_out);
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setLogo(R.drawable.white_logo_fuck);
		setContentView(R.layout.m_share_activity);
		
		fb = FinalBitmap.create(this);
		
		use_info_pre = getSharedPreferences("user_msg",
				Context.MODE_PRIVATE);
		uid = use_info_pre.getString("uid", "");
		params = new ArrayList<NameValuePair>();
		qrcode = use_info_pre.getString("qrcode", "");
		pid = use_info_pre.getString("pid", "");
		
		String  content = "      亲：即日起每介绍一个好友注册【我趣】，之后此好友每次充值金额的20%也都会成为你的佣金哟。心动不如马上行动！";
		
		int[] index = new int[3];
		
		// Finds where "20%" starts; the span colours exactly those three characters red.
		index[1] = content.indexOf("20%");
		
		SpannableStringBuilder style2 = new SpannableStringBuilder(content);
		style2.setSpan(new ForegroundColorSpan(0xFFFF0000), index[1], index[1] + 3, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		
		share_title = (TextView) findViewById(R.id.share_title);
		share_title.setText(style2);
		
		ewm_img = (ImageView) findViewById(R.id.ewm_img);
		
		share = (RelativeLayout) findViewById(R.id.share);
		share_weixin = (RelativeLayout) findViewById(R.id.share_weixin);
		contacts = (RelativeLayout) findViewById(R.id.contacts);

		share.setOnClickListener(this);
		share_weixin.setOnClickListener(this);
		contacts.setOnClickListener(this);
		
		// An empty stored QR URL is replaced by a fallback image URL before loading.
		if(qrcode.equals("")){
			qrcode = "http://www.shop.example/web/imgs/onerror.png";
		}
		fb.display(ewm_img, qrcode);
		ewm_img.setOnClickListener(this);

	}
	/**
	 * Counts QR image taps. It is reset when a check completes and on resume and pause, so all
	 * three taps must happen in one visible session.
	 */
	private int count = 0;
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.share:

			// Defaults to false, which selects the fixed-text share below.
			boolean isok = use_info_pre.getBoolean("isok", false);
			
			if(isok){
				
				// Fetches only the first time; later taps post code 3 at once with the cached
				// bean.
				if(shareBean == null){
					
                    progressDialog = ProgressDialog.show(this, null, "正在处理，请稍后....", true, true);
                    
                    new Thread(new Runnable() {

						@Override
						public void run() {
							
							String url = Constants.JP_URL + "UserInfo?act=sharemsg&uid=" + uid;
							HttpManager httpManager = new HttpManager(url, ShareActivity.this);
							String delstrResult = httpManager.submitRequest(params);
							StringGetJson shareBean = new StringGetJson();
							// The local StringGetJson is also named shareBean and shadows the
							// field, hence the qualified ShareActivity.this.shareBean.
							ShareActivity.this.shareBean=shareBean.parseJsonforTaskShare(delstrResult);
							myhandler.sendEmptyMessage(3);
							
                       }
					}).start();
					
					
				}else{
					myhandler.sendEmptyMessage(3);
				}
				
			}else{
				
				// Fixed invitation text shared through a chooser; no request is made on this path.
				String content = "我在玩【我趣购物】是个特有趣的APP，商品都很酷很炫，我们组战友可以不花钱抢哦。点击下载 http://w.shop.example/down.jsp ,你进来后我们都能获得好礼，快快进来吧。";
				
				Intent share_intent = new Intent(android.content.Intent.ACTION_SEND);  
				share_intent.setType("text/plain"); // 纯文本  
				share_intent.putExtra(Intent.EXTRA_SUBJECT, "欢迎使用我趣");  
				
				share_intent.putExtra(Intent.EXTRA_TEXT, content);  
				share_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(Intent.createChooser(share_intent, "地址分享"));
				
			}
			
			break;
		case R.id.contacts:

			Intent contacts_intent = new Intent(this, ConstactFightFriend.class);
			// The isShare extra is set to true for the opened contacts screen.
			contacts_intent.putExtra("isShare", true);
			startActivity(contacts_intent);

			break;
		case R.id.share_weixin:
			

            // Unlike the share area, this always fetches a fresh message.
            progressDialog = ProgressDialog.show(this, null, "正在处理，请稍后....", true, true);
					
            new Thread(new Runnable() {

				@Override
				public void run() {
					
					String url = Constants.JP_URL + "UserInfo?act=sharemsg&uid=" + uid;
					HttpManager httpManager = new HttpManager(url, ShareActivity.this);
					String delstrResult = httpManager.submitRequest(params);
					StringGetJson shareBean = new StringGetJson();
					ShareActivity.this.shareBean=shareBean.parseJsonforTaskShare(delstrResult);
					myhandler.sendEmptyMessage(2);
					
                }
			}).start();
			
			break;

		case R.id.ewm_img:
			
			// the check request is only sent on the third tap
			if(count != 2){
				
				count ++;
				
			}else{
				
				
	            progressDialog = ProgressDialog.show(this, null, "正在处理，请稍后....", true, true);
				
	            new Thread(new Runnable() {

					@Override
					public void run() {
						
						String url = Constants.JP_URL + "/FriendZone?act=activefriendcheck&uid=" + uid;
						HttpManager httpManager = new HttpManager(url, ShareActivity.this);
						String delstrResult = httpManager.submitRequest(params);
						StringGetJson myJson = new StringGetJson();
						// Stored in a field so handler case 0 can read it on the UI thread.
						is_ok_bean = myJson.parseJsonforRand(delstrResult);
						myhandler.sendEmptyMessage(0);
						
	                }
				}).start();
				
			}
			
			
			
			break;
		
			
		}
	}
	
	/**
	 * Code 0 ends the friend check, 2 the WeChat share and 3 the chooser share. Each dismisses the
	 * progress dialog, and a null bean only skips the follow-up action.
	 */
	private Handler myhandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			
            
			case 0:
				// Restarts the count so the next check needs three more taps.
				count = 0;
				if(is_ok_bean != null){
					new ToastShow(ShareActivity.this).toastShow(is_ok_bean.resultMsg);
				}
				progressDialog.dismiss();
				
				break;
			
			case 2:
				progressDialog.dismiss();
				if(shareBean != null){
					// Passes the fetched message, the link and the launcher icon to ShareUtil.
					ShareUtil.sendTaskReq(ShareActivity.this, shareBean.getMag(), shareBean.getLink(), R.drawable.ic_launcher);
				}
				break;
				
			case 3:
				progressDialog.dismiss();
				if(shareBean != null){
					Intent share_intent = new Intent(android.content.Intent.ACTION_SEND);  
					share_intent.setType("text/plain"); // 纯文本  
					share_intent.putExtra(Intent.EXTRA_SUBJECT, "欢迎使用我趣");  
					
					// Shares the message and the link joined by one space.
					share_intent.putExtra(Intent.EXTRA_TEXT, shareBean.getMag() + " " + shareBean.getLink());  
					share_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(Intent.createChooser(share_intent, "地址分享"));
					
				}
					
				break;

			}

		};
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back finishes with the same slide animation as the home button. Because true is returned
		// for every key, all other keys are consumed with no action.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.slide_up_in, R.anim.slide_down_out);
		}
		return true;
	}

	@Override
	public void onResume() {
		 count = 0;
		super.onResume();
		StatService.onResume(this);
	}

	private static final String APP_ID = "YOUR_WECHAT_APP_ID";
	private IWXAPI api;
	@Override
	public void onPause() {
		super.onPause();
		count = 0;
		StatService.onPause(this);
	}

	/**
	 * Edge length in pixels of the square thumbnail built in sendReq.
	 */
	private static final int THUMB_SIZE = 150;

	/**
	 * Shares a link made of the fixed base plus the stored pid to the WeChat timeline, with the
	 * title desc and a thumbnail made from bmp. A toast is shown instead when WeChat is not
	 * installed or not supported.
	 */
	public void sendReq(Context context, String desc, Bitmap bmp, int resId) {

		if (Tools.isWXAppInstalledAndSupported(this, api)) {
			String url = "http://w.shop.example/" + pid;
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = url;
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = desc;

			Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE,
					THUMB_SIZE, true);
			// The caller's bitmap is recycled once scaled and cannot be drawn afterwards.
			bmp.recycle();
			msg.thumbData = Util.bmpToByteArray(thumbBmp, true);
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// The current time in milliseconds, as a string, tags the request.
			req.transaction = String.valueOf(System.currentTimeMillis());
			req.message = msg;
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
			api.sendReq(req);
		} else {

			Toast.makeText(this, "未安装微信", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Same timeline share as sendReq, but without a thumbnail.
	 */
	public void sendTaskReq(Context context, String desc, int resId) {

		if (Tools.isWXAppInstalledAndSupported(this, api)) {
			String url = "http://w.shop.example/" + pid;
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = url;
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = desc;
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = String.valueOf(System.currentTimeMillis());
			req.message = msg;
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
			api.sendReq(req);
		} else {

			Toast.makeText(this, "未安装微信", Toast.LENGTH_SHORT).show();
		}

	}
	
	/**
	 * Result of the friend check, written by the worker thread and read in handler case 0.
	 */
	protected RandBean is_ok_bean;

}
