/*
 * Menu screen with five entries: scratch card, rewards, reward messages, guessing list and super
 * memory. The scratch entry runs a worker thread that fetches scratch info and parses it through
 * parseJsonforDetailShop_message into fields. It then posts message 1 to open GuaGuaActivity when
 * a free play remains, or message 2 to offer a paid extra play. Accepting that offer starts a
 * second thread, which stores its parsed reply in againBean and posts message 0; the handler then
 * opens GuaGuaActivity or toasts the server message. Worker threads write the bean fields and the
 * main-thread handler reads them after the matching message, so each write comes before its
 * sendEmptyMessage call.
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
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dalrira.jingpai.bean.GuaResuleBean;
import com.dalrira.jingpai.bean.RandBean;
import com.dalrira.jingpai.core.Constants;
import com.dalrira.jingpai.core.CysHttpRequest;
import com.dalrira.jingpai.core.HttpManager;
import com.dalrira.jingpai.dialog.JDDialog;
import com.dalrira.jingpai.interfaceoffer.InterfaceOffer;
import com.dalrira.jingpai.json.StringGetJson;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class BaiBaoXActivity extends Woqu4Activity implements
		View.OnClickListener {
	private RelativeLayout guagua;
	private RelativeLayout jiangli;
	private RelativeLayout jianglixiaoxi;
	private RelativeLayout guess_btn;
	private RelativeLayout supermemory_btn;
	/**
	 * One list shared as the parameter list by both scratch requests; nothing here adds entries,
	 * so their data is carried in the URL.
	 */
	private List<NameValuePair> params;
	private ProgressDialog progressDialog;
	private LinkedList<GuaResuleBean> GuaResuleBeans;
	private GuaResuleBean GuaRewardBean;
	/**
	 * Only this bean's resultFlag decides between message 1 and 2; the ids and result beans are
	 * filled but not read in this class.
	 */
	private RandBean GuaFreeBean;
	private RandBean GuaIdsBean;
	private RandBean superMemoryRandBean;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.m_bbx_activity);
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		// Same preference lookup as other screens: the static base URL is refreshed on every
		// create, with a literal fallback.
		Constants.JP_URL = preferences.getString(Constants.Base_URL, "http://shop.example:9080/");
		guagua = (RelativeLayout) findViewById(R.id.guagua);
		jiangli = (RelativeLayout) findViewById(R.id.jiangli);
		jianglixiaoxi = (RelativeLayout) findViewById(R.id.jianglixiaoxi);
		guess_btn = (RelativeLayout) findViewById(R.id.guess_btn);
		supermemory_btn = (RelativeLayout) findViewById(R.id.supermemory_btn);
		params = new ArrayList<NameValuePair>();
		guagua.setOnClickListener(this);
		jiangli.setOnClickListener(this);
		jianglixiaoxi.setOnClickListener(this);
		guess_btn.setOnClickListener(this);
		supermemory_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.guagua:
			progressDialog = ProgressDialog.show(BaiBaoXActivity.this, null,
					"请稍后....", true, true);
			new Thread() {
				public void run() {
				String mystrUrl = Constants.JP_URL + "/Scratch?act=scratchinfo&uid="
						+ woquSharePreferences.getUid();
				HttpManager myhttpManager = new HttpManager(mystrUrl,
						BaiBaoXActivity.this);

				String strResult = myhttpManager.submitRequest(params);
				parseJsonforDetailShop_message(strResult);
				// Message 1 when the free section's resultFlag is true, 2 when false; if the
				// reward or free bean came back null, neither message is posted.
				if (GuaRewardBean == null || GuaFreeBean == null) {
				} else {
					if (GuaFreeBean.resultFlag) {
						myhandler.sendEmptyMessage(1);

					} else {
						myhandler.sendEmptyMessage(2);
					}
				}
				};
			}.start();

			break;
		case R.id.jiangli:
			// Roles "g" and "n" both get the complete-info dialog; any other role opens
			// Daily_Version2 directly.
			if(woquSharePreferences.getRole().equals("g")){
				new JDDialog().showCompleteInfo(BaiBaoXActivity.this);
			}else if(woquSharePreferences.getRole().equals("n")){
				new JDDialog().showCompleteInfo(BaiBaoXActivity.this);
			}else{
				Intent intent = new Intent(BaiBaoXActivity.this, Daily_Version2.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
			break;
		case R.id.jianglixiaoxi:
			// 中奖消息，打开系统消息的activity
			Intent msgintent = new Intent(BaiBaoXActivity.this,
					MessageActivity_system.class);
			startActivity(msgintent);
			break;
		case R.id.guess_btn:
			Intent gintent = new Intent(BaiBaoXActivity.this, GuessList.class);
			startActivity(gintent);
			break;
		case R.id.supermemory_btn:
			String url = Constants.JP_URL + "/SuperMemory?act=check&uid=" + woquSharePreferences.getUid();
			// The callback receives the raw response. A null response or a bean that fails to
			// parse does nothing, resultFlag true opens SuperList, and false shows the
			// super-memory dialog for this uid; the fail callback ignores errors.
			CysHttpRequest.doRequest(BaiBaoXActivity.this, url, "正在检测...", new CysHttpRequest.OnNetCallBack() {
				@Override
				public void onRequest(String data) {
					if(data!=null){
						superMemoryRandBean = new StringGetJson().parseJsonforRand(data);
						if(superMemoryRandBean != null){
							if(superMemoryRandBean.isResultFlag()){
								Intent intent = new Intent( BaiBaoXActivity.this,SuperList.class);
								startActivity( intent );
							}else{
								new JDDialog().showSuperMemoryDialog( BaiBaoXActivity.this,woquSharePreferences.getUid());
							}
						}
					}
				}

				@Override
				public void fail(String error) {
				}
			});
			break;
		}
	}

	/**
	 * againBean holds the reply to the paid extra play and is written by the redeem thread before
	 * message 0; getRewardBean is not used in this class.
	 */
	private RandBean getRewardBean;
	private RandBean againBean;
	/**
	 * Created as a field while the activity is constructed on the main thread, so handleMessage
	 * runs there and may touch views.
	 */
	private Handler myhandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				progressDialog.dismiss();
				// A null bean means the redeem reply did not parse; a bean with resultFlag false
				// shows the server's own message instead.
				if (againBean == null) {
					Toast.makeText(BaiBaoXActivity.this, "兑换失败",
							Toast.LENGTH_SHORT).show();
				} else {
					if (!againBean.resultFlag) {
						Toast.makeText(BaiBaoXActivity.this,
								againBean.resultMsg, Toast.LENGTH_SHORT).show();
					} else {
						// 再次刮奖，跳转到刮奖界面
						Intent guagua_intent = new Intent(BaiBaoXActivity.this,
								GuaGuaActivity.class);
						startActivity(guagua_intent);
					}
				}

				break;
			case 1:
				progressDialog.dismiss();
				Intent guagua_intent = new Intent(BaiBaoXActivity.this,
						GuaGuaActivity.class);
				startActivity(guagua_intent);
				break;
			case 2:
				progressDialog.dismiss();
				JDDialog jdialog = new JDDialog();
				// Asks whether to spend 1000 points for one more scratch; the negative button does
				// nothing.
				jdialog.showTwoAlertDialog(BaiBaoXActivity.this, "提示",
						"抽奖次数已经用完,是否用1000拍点兑换一次?", "退出", "马上兑换",
						new InterfaceOffer.TwoAlertDialogInterface() {

							@Override
							public void positiveButton() {
								progressDialog = ProgressDialog.show(
										BaiBaoXActivity.this, null,
										"正在发送，请稍后....", true, true);
								new Thread(new Runnable() {

									@Override
									public void run() {
										// The redeem request reuses the shared empty parameter
										// list, and its parsed reply feeds the message-0 branch
										// above.
										String mystrUrl = Constants.JP_URL + "Pay?act=scratch&uid=" + woquSharePreferences.getUid();
										HttpManager myhttpManager = new HttpManager(
												mystrUrl, BaiBaoXActivity.this);

										String strResult = myhttpManager
												.submitRequest(params);
										againBean = new StringGetJson()
												.parseJsonforRand(strResult);
										myhandler.sendEmptyMessage(0);
									}
								}).start();
							}

							@Override
							public void negitiveButton() {

							}
						});
				break;
			}
		}
	};

	/**
	 * Parses the sections in order: result, reward, free, ids. A failure nulls that section's bean
	 * (a result failure clears GuaRewardBean too) and returns, so later beans keep values from an
	 * earlier call. Only the first element of
	 * reward, free and ids is read. An empty array gives null from opt(0), the following get
	 * throws, and that bean becomes null.
	 */
	public void parseJsonforDetailShop_message(String strResult) {
		JSONObject jsonObj;
		JSONArray jsonObjs;
		// get results
		try {
			// A new list is made on every call, so entries from an earlier response never
			// accumulate.
			GuaResuleBeans = new LinkedList<GuaResuleBean>();
			JSONObject jsonTemp = new JSONObject(strResult);
			JSONArray jsonObjs1 = jsonTemp.getJSONArray("result");
			for (int i = 0; i < jsonObjs1.length(); i++) {
				// The cast assumes every array element is an object; a non-object element throws,
				// the catch below clears the list and the reward bean, and parsing stops.
				JSONObject jsonObj1 = (JSONObject) jsonObjs1.opt(i);
				GuaResuleBean MyProduct = new GuaResuleBean();
				MyProduct.setId(jsonObj1.getInt("id"));
				MyProduct.setSid(jsonObj1.getInt("sid"));
				MyProduct.setName(jsonObj1.getString("name"));
				MyProduct.setImages(jsonObj1.getString("images"));
				GuaResuleBeans.add(MyProduct);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// The reward section is then skipped, so GuaRewardBean is cleared as well.
			GuaResuleBeans = null;
			GuaRewardBean = null;
			return;
		}

		// get results
		try {
			// Each section re-parses the whole response string, so a missing "reward" key fails
			// only from this step on.
			jsonObjs = new JSONObject(strResult).getJSONArray("reward");
			jsonObj = (JSONObject) jsonObjs.opt(0);

			GuaRewardBean = new GuaResuleBean();
			GuaRewardBean.setId(jsonObj.getInt("id"));
			GuaRewardBean.setSid(jsonObj.getInt("sid"));
			GuaRewardBean.setName(jsonObj.getString("name"));
			GuaRewardBean.setImages(jsonObj.getString("images"));

		} catch (Exception e) {
			e.printStackTrace();
			GuaRewardBean = null;
			return;
		}

		// get resultFlag and resultMsg
		try {
			jsonObjs = new JSONObject(strResult).getJSONArray("free");
			jsonObj = (JSONObject) jsonObjs.opt(0);
			GuaFreeBean = new RandBean();
			// Example: free [{"resultFlag":true,"resultMsg":"ok"}] gives a bean with resultFlag
			// true, so the caller posts message 1 and GuaGuaActivity opens.
			GuaFreeBean.setResultFlag(jsonObj.getBoolean("resultFlag"));
			GuaFreeBean.setResultMsg(jsonObj.getString("resultMsg"));
		} catch (Exception e) {
			e.printStackTrace();
			GuaFreeBean = null;
			return;
		}

		// get resultFlag and resultMsg
		try {
			// This is the last section, so a failure here only nulls GuaIdsBean and leaves the
			// other beans set; for example, a response with no "ids" key still posts message 1 or
			// 2.
			jsonObjs = new JSONObject(strResult).getJSONArray("ids");
			jsonObj = (JSONObject) jsonObjs.opt(0);
			GuaIdsBean = new RandBean();
			GuaIdsBean.setResultFlag(jsonObj.getBoolean("resultFlag"));
			GuaIdsBean.setResultMsg(jsonObj.getString("resultMsg"));
		} catch (Exception e) {
			e.printStackTrace();
			GuaIdsBean = null;
		}

	}
}
