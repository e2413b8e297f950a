/*
 * Runs a payment in three steps. An HTTP request to the given url returns order info, and that
 * info is handed to the Alipay SDK's PayTask on a background thread. The SDK result is then posted
 * to a Handler. On status 9000 the handler opens DrawerLayoutActivity and finishes the caller;
 * other statuses change nothing on screen. The context must be an Activity, since PayTask and
 * finish both cast it.
 */
package com.dalrira.jingpai.pay;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.dalrira.jingpai.DrawerLayoutActivity;
import com.dalrira.jingpai.alipay.Result;
import com.dalrira.jingpai.core.CysHttpRequest;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 支付宝支付请求
 * 
 * @function
 * 
 * 1 对商品的预支付请求，服务器将返回一个数据 2 将这段数据加载到支付宝的请求中 3 付款成功后返回主界面，
 *           如果付款失败，用户端不进行任何的改变
 * 
 */
public class Pay {

	/**
	 * Posted when the response cannot be parsed; the handler has no case for it, so it falls to
	 * default and nothing happens.
	 */
	private static final int SDK_PAY_FAIL = 0;
	private static final int SDK_PAY_FLAG = 1;

	private static final int SDK_CHECK_FLAG = 2;

	private Context context;

	public Pay(Context context) {
		this.context = context;
	}

	public void pay(String url) {

		CysHttpRequest.doRequest(this.context, url, "请稍等...", new CysHttpRequest.OnNetCallBack() {

			@Override
			public void onRequest(String json) {

				// A null or empty response is dropped without posting any message.
				if (json != null && !json.isEmpty()) {
					try {

						JSONObject jsonObject = new JSONObject(json);
						JSONArray jsonArray = jsonObject.getJSONArray("result");
						// Only the first element of result is read; its resultMsg string is the
						// order info.
						JSONObject object = (JSONObject) jsonArray.opt(0);

						// Single quotes become double quotes before the SDK sees it, so a='x'
						// becomes a="x".
						final String payInfo = object.getString("resultMsg").replace("'", "\"");
						// The user cannot cancel this dialog; the pay thread dismisses it once
						// PayTask returns.
						final ProgressDialog dialog = ProgressDialog.show(context, null, "请稍等...", true, false);
						Runnable payRunnable = new Runnable() {

							@Override
							public void run() {
								// 构造PayTask 对象
								PayTask alipay = new PayTask((Activity) context);
								// 调用支付接口，获取支付结果
								String result = alipay.pay(payInfo);
								dialog.dismiss();
								Message msg = new Message();
								msg.what = SDK_PAY_FLAG;
								msg.obj = result;
								mHandler.sendMessage(msg);
							}
						};

						Thread payThread = new Thread(payRunnable);
						payThread.start();

					} catch (Exception e) {
						Message msg = new Message();
						msg.what = SDK_PAY_FAIL;
						mHandler.sendMessage(msg);
					}
				}
			}

			@Override
			public void fail(String error) {
			}
		});
	}

	/**
	 * Created when Pay is constructed, so it handles messages on the constructing thread's looper,
	 * normally the UI thread where startActivity and finish are called.
	 */
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unused")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				Result resultObj = new Result((String) msg.obj);
				String resultStatus = resultObj.resultStatus;

				// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
				if (TextUtils.equals(resultStatus, "9000")) {

					// 付款成功，返回主界面
					Intent intent = new Intent(context, DrawerLayoutActivity.class);
					context.startActivity(intent);
					((Activity) context).finish();
				} else {

					if (TextUtils.equals(resultStatus, "8000")) {

					} else {

					}
				}
				break;
			}
			default:
				break;
			}
		};
	};

}
