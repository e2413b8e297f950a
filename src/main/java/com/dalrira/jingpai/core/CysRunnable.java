/*
 * Worker task that checks connectivity, submits the request through HttpManager, dismisses any
 * progress dialog, then posts a success or failure Message to the handler from CysHttpRequest.
 */
package com.dalrira.jingpai.core;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.List;

import org.apache.http.NameValuePair;

// 操作网络//
class CysRunnable implements Runnable {
	private Context context;
	private String url;
	private List<NameValuePair> params;
	private ProgressDialog progressDialog;
	private Handler handler;

	public CysRunnable(Context context, String url,
			List<NameValuePair> params, ProgressDialog progressDialog,
			Handler handler) {
		this.context = context;
		this.url = url;
		this.params = params;
		this.progressDialog = progressDialog;
		this.handler = handler;
	}

	@Override
	public void run() {
		HttpManager httpManager = new HttpManager(url, context);

		Message message = new Message();
		// 校验网络是否正常
		if (HttpManager.isConnnected(context)) {

			// params may be null when an overload without parameters was used.
			String data = httpManager.submitRequest(params);
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			// The handler is checked here, so a missing handler skips the message after a
			// successful request.
			if (handler != null) {
				message.what = CysHttpRequest.HANDLER_SUCCESS;
				message.obj = data;
				handler.sendMessage(message);
			}
		} else {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			message.what = CysHttpRequest.HANDLER_FAIL;
			// The failure text is fixed and becomes the argument passed to OnNetCallBack.fail.
			message.obj = "网络连接失败 请检查网络或重试";
			handler.sendMessage(message);
		}
	}
}
