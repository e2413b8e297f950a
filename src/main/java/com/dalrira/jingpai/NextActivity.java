/*
 * Runs the second page of the new-user guide: buttons toggle the step overlays cj_4_layout and
 * cj_5_layout, and the jihuo and guangg buttons each run the same background sequence before
 * leaving for PerfectUserInfoActivity or DrawerLayoutActivity. The sequence logs in with device
 * identifiers only when no uid is stored, saves the uid, then posts it to the firstauction
 * endpoint and keeps the first result. The worker thread shares Products and resultBean with the
 * main thread and reports through mhandler, whose message code picks the target screen and whether
 * a login response is checked first. progressDialog is shown before the thread starts and
 * dismissed by the handler.
 */
package com.dalrira.jingpai;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dalrira.jingpai.bean.AccountBean;
import com.dalrira.jingpai.bean.ResultBean;
import com.dalrira.jingpai.core.Constants;
import com.dalrira.jingpai.core.HttpManager;
import com.dalrira.jingpai.dialog.JDDialog;
import com.dalrira.jingpai.json.StringGetJson;
import com.dalrira.jingpai.update.Config;
import com.dalrira.jingpai.util.ShowWeiGuiDialog;
import com.dalrira.jingpai.util.Tools;
import com.tencent.android.tpush.XGPushConfig;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class NextActivity extends Woqu4Activity {
	
	private static final String UA = "UA";
	/**
	 * Filled by initWiyima from Tools.getCodeForLogin (elements 2 and 0) just before the login
	 * request.
	 */
	private String ua;
	private String wiyima;
	private List<NameValuePair> mparams;
	/**
	 * Login response, written only on the worker thread when no uid was stored and read by
	 * mhandler; the field keeps its value across clicks.
	 */
	private AccountBean Products;
	/**
	 * First element of the firstauction result list; left unchanged when that list is null or
	 * empty.
	 */
	private ResultBean resultBean;
	private RelativeLayout cj_4_layout;
	private RelativeLayout cj_5_layout;
	/**
	 * Shown indeterminate and cancelable on each click; every handler branch for codes 0 to 3
	 * dismisses it.
	 */
	protected ProgressDialog progressDialog;
	SharedPreferences sharedPreferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newuserlead_2);
		Button btn = (Button) findViewById(R.id.chujiabtn);//初级竞拍下一步
		Button btn1 = (Button) findViewById(R.id.next);//竞拍到了下一步
		Button jihuo = (Button) findViewById(R.id.jihuo);//激活
		Button guangg = (Button) findViewById(R.id.guangg);//广告移动
		cj_4_layout = (RelativeLayout) findViewById(R.id.cj_4_layout);//第四步隐藏层布局
		cj_5_layout = (RelativeLayout) findViewById(R.id.cj_5_layout);//第5步隐藏层布局
		// btn hides the fourth-step overlay and btn1 shows the fifth-step one; neither touches
		// anything else.
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cj_4_layout.setVisibility(View.GONE);
			}
		});
		btn1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cj_5_layout.setVisibility(View.VISIBLE);
			}
		});
		jihuo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				progressDialog = ProgressDialog.show(NextActivity.this, null, "正在初始化，请稍后....",true,true);
				// The network calls run on a new thread because Android rejects network access on
				// the main thread; results return through mhandler.
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						  ArrayList<NameValuePair> mparams = new ArrayList<NameValuePair>();
						  String uid;
						  // An empty stored uid means the device has not logged in, so it logs in
						  // first with the device code, UA, client type 0, version name and push
						  // token; otherwise the stored uid is reused and no login is sent.
						  if(woquSharePreferences.getUid().equals("")){
							 
						    initWiyima();
							String mystrUrl = Constants.JP_URL + "UserInfo?act=login";
					      //注册参数
					    	mparams.add(new BasicNameValuePair("phoneid", wiyima));//传入手机唯一识别码
					    	mparams.add(new BasicNameValuePair("ua", ua));  //客户端UA
					    	mparams.add(new BasicNameValuePair("clienttype", "0"));  //客户端类型
					    	mparams.add(new BasicNameValuePair("clientversion", Config.getVerName(NextActivity.this)));  //版本号
					    	mparams.add(new BasicNameValuePair("token", XGPushConfig.getToken(NextActivity.this))); //推送token
					      String strResult = new HttpManager(mystrUrl, NextActivity.this).submitRequest(mparams);
					        Products = new StringGetJson().parseJsonforAccountFragment(strResult);
					        uid = Products.uid;
						 }else{
							 uid = woquSharePreferences.getUid();
						 }
						 // Committed synchronously before the firstauction request, so the uid is
						 // stored whatever that request returns.
						 getEditor().putString("uid", uid).commit();
						  String newUserToOldstrUrl = Constants.JP_URL + "UserProducts?act=firstauction";
						 // The same list is cleared and reused, so uid is the only parameter of
						 // the firstauction call.
						 mparams.clear();
						    mparams.add(new BasicNameValuePair("uid",uid));
						 String newUserToOldstrResult = new HttpManager(newUserToOldstrUrl, NextActivity.this).submitRequest(mparams);
							 LinkedList<ResultBean> parseJsonResultBean = new StringGetJson()
									 .parseJsonResultBean(newUserToOldstrResult,"result");
							 if((parseJsonResultBean!=null)&&(parseJsonResultBean.size()!=0))
							 {
								 resultBean = parseJsonResultBean.get(0);
							 }
					
						 // Message 0 (after a device login, which keeps the account) or 2 opens
						 // PerfectUserInfoActivity.
						 mhandler.sendEmptyMessage(Products != null ? 0 : 2);
						
					}
				}).start();
			}
		});
		// Same sequence as the jihuo handler; only the message codes differ.
		guangg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				progressDialog = ProgressDialog.show(NextActivity.this, null, "正在初始化，请稍后....",true,true);
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						  ArrayList<NameValuePair> mparams = new ArrayList<NameValuePair>();
						  String uid;
						  if(woquSharePreferences.getUid().equals("")){
							 
						    initWiyima();
							String mystrUrl = Constants.JP_URL + "UserInfo?act=login";
					      //注册参数
					    	mparams.add(new BasicNameValuePair("phoneid", wiyima));//传入手机唯一识别码
					    	mparams.add(new BasicNameValuePair("ua", ua));  //客户端UA
					    	mparams.add(new BasicNameValuePair("clienttype", "0"));  //客户端类型
					    	mparams.add(new BasicNameValuePair("clientversion", Config.getVerName(NextActivity.this)));  //版本号
					    	mparams.add(new BasicNameValuePair("token", XGPushConfig.getToken(NextActivity.this))); //推送token
					      String strResult = new HttpManager(mystrUrl, NextActivity.this).submitRequest(mparams);
					        Products = new StringGetJson().parseJsonforAccountFragment(strResult);
					        uid = Products.uid;
						 }else{
							 uid = woquSharePreferences.getUid();
						 }
						 getEditor().putString("uid", uid).commit();
						  String newUserToOldstrUrl = Constants.JP_URL + "UserProducts?act=firstauction";
						 mparams.clear();
						    mparams.add(new BasicNameValuePair("uid",uid));
						 String newUserToOldstrResult = new HttpManager(newUserToOldstrUrl, NextActivity.this).submitRequest(mparams);
							 LinkedList<ResultBean> parseJsonResultBean = new StringGetJson()
									 .parseJsonResultBean(newUserToOldstrResult,"result");
							 if((parseJsonResultBean!=null)&&(parseJsonResultBean.size()!=0))
							 {
								 resultBean = parseJsonResultBean.get(0);
							 }
					
						 // Message 1 (after a device login) or 3 opens DrawerLayoutActivity.
						 mhandler.sendEmptyMessage(Products != null ? 1 : 3);
						
					}
				}).start();
			}
		});
	}
	
	
	
	/**
	 * Created on the main thread during construction, so handleMessage runs there and may touch
	 * the UI. Codes 0 and 1 inspect the login response first; 2 and 3 go straight to their screen
	 * with isNew set to true.
	 */
	Handler mhandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
			    super.handleMessage(msg);
				switch (msg.what) {
		
				case 0:
				// A successful login saves the account; result type "6" opens the JDDialog for
				// Products.uid and stays on this page, any other type opens
				// PerfectUserInfoActivity and finishes.
				if (Products!=null && Products.loginResult) {
					saveUserMsg(Products);
					if (Products.loginResultType.equals("6")) {
						ShowWeiGuiDialog();
					} else {
						Intent intent = new Intent();
						intent.putExtra("isNew", true);
						intent.setClass(NextActivity.this, PerfectUserInfoActivity.class);
						startActivity(intent);
						NextActivity.this.finish();
					}
				}else if(Products!=null && !Products.loginResult){
					switch (Integer.parseInt(Products.loginResultType)) {
					case 3:
						ShowWeiGuiDialog.setActivity(NextActivity.this);
						break;
					case 7:
						ShowWeiGuiDialog.setActivity(NextActivity.this);
						break;
					default:
						Toast.makeText(NextActivity.this, Products.loginResultMesg, Toast.LENGTH_SHORT).show();
						break;
					}
				}
				// Dismissed in every outcome of this case, including a null Products.
				progressDialog.dismiss();
					break;
				case 1:
				if (Products!=null && Products.loginResult) {
					saveUserMsg(Products);
					if (Products.loginResultType.equals("6")) {
						ShowWeiGuiDialog();
					} else {
						Intent intent = new Intent();
						intent.putExtra("isNew", true);
						intent.setClass(NextActivity.this, DrawerLayoutActivity.class);
						startActivity(intent);
						NextActivity.this.finish();
					}
				}else if(Products!=null && !Products.loginResult){
					switch (Integer.parseInt(Products.loginResultType)) {
					case 3:
						ShowWeiGuiDialog.setActivity(NextActivity.this);
						break;
					case 7:
						ShowWeiGuiDialog.setActivity(NextActivity.this);
						break;
					default:
						Toast.makeText(NextActivity.this, Products.loginResultMesg, Toast.LENGTH_SHORT).show();
						break;
					}
				}
				progressDialog.dismiss();
					break;
				// Reached when Products is null, so no login response is checked before opening
				// the screen.
				case 2:
					progressDialog.dismiss();
					Intent intent = new Intent();
					intent.putExtra("isNew", true);
					intent.setClass(NextActivity.this, PerfectUserInfoActivity.class);
					startActivity(intent);
					NextActivity.this.finish();
					break;
				case 3:
					progressDialog.dismiss();
					Intent intent1 = new Intent();
					intent1.putExtra("isNew", true);
					intent1.setClass(NextActivity.this, DrawerLayoutActivity.class);
					startActivity(intent1);
					NextActivity.this.finish();
					break;
				default:
					break;
				}
		 };
		};
	/**
	 * Called only after Products was checked non-null with a successful login.
	 */
	private void ShowWeiGuiDialog() {
		new JDDialog().ShowWeiGuiDialog(this,Products.uid);
		
	}
	
	/**
	 * Reads the base URL from default preferences into the shared Constants.JP_URL, falling back
	 * to a built-in address, so the login and firstauction URLs built afterwards use it; then
	 * takes the device code and UA.
	 */
	private void initWiyima() {
    	sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
    	Constants.JP_URL = sharedPreferences.getString(Constants.Base_URL, "http://auction.example:9080/");
    	List<NameValuePair> mparams = new ArrayList<NameValuePair>();
    	String[] codeForLogin =  Tools.getCodeForLogin(NextActivity.this);
    	ua = codeForLogin[2];
    	wiyima = codeForLogin[0];
    	
	}
	@Override
	public void onBackPressed() {
		// Opens the home screen instead of finishing, as on the first guide page.
		Intent i = new Intent(Intent.ACTION_MAIN);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.addCategory(Intent.CATEGORY_HOME);
		startActivity(i);
	}
}
