/*
 * Runs network requests off the calling thread and sends the outcome back through a callback. The
 * full doRequest may show a progress dialog that the user cannot cancel. It then builds a Handler
 * that turns worker messages into OnNetCallBack calls and queues a CysRunnable on ThreadPoolUtils.
 * The shorter overloads pass null params, empty dialog text or a null callback to the full one.
 */
package com.dalrira.jingpai.core;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.dalrira.jingpai.util.ThreadPoolUtils;

import java.util.List;

import org.apache.http.NameValuePair;

public class CysHttpRequest {

	/**
	 * These codes are the Message.what values that CysRunnable sends, and the handler below
	 * switches on them.
	 */
	public static final int HANDLER_SUCCESS = 1;
	public static final int HANDLER_FAIL = -1;

	/**
	 * 
	 * @param url
	 *            接口路径
	 * @param params
	 *            已封装好的参数
	 * @param progressDialogText
	 *            进度条上方显示的文字 不设置就写"" 太长了不友好
	 * @param onCallBack
	 */
	public static void doRequest(Context context, String url,
			List<NameValuePair> params, String progressDialogText,
			final OnNetCallBack onCallBack) {

		ProgressDialog progressDialog = null;

		// trim() is called on the text, so it must not be null. Empty or whitespace-only text,
		// such as " ", shows no dialog.
		if (progressDialogText.trim().length() != 0) {
			// The dialog is indeterminate and not cancelable; it stays on screen until the worker
			// dismisses it.
			progressDialog = ProgressDialog.show(context, null,
					progressDialogText, true, false);
		}

		// A Handler built with no arguments uses the calling thread's Looper, so doRequest must
		// run on a thread that has one; callbacks are delivered on that thread.
		Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// 未设置回调时忽略结果//
				if (onCallBack == null) {
					return;
				}
				// Any other what value falls through without a callback.
				switch (msg.what) {
				case HANDLER_SUCCESS:
					onCallBack.onRequest((String) msg.obj);
					break;

				case HANDLER_FAIL:
					onCallBack.fail((String) msg.obj);
					break;
				}
			}

		};

		CysRunnable runnale = new CysRunnable(context, url, params,
				progressDialog, handler);

		ThreadPoolUtils.execute(runnale);

	}

	/**
	 * 
	 * @param url
	 *            接口路径
	 * @param onCallBack
	 */
	public static void doRequest(Context context, String url,
			OnNetCallBack onCallBack) {
		doRequest(context, url, null, "", onCallBack);
	}

	/**
	 * 
	 * @param url
	 *            接口路径
	 * @param params
	 *            已封装好的参数
	 */
	public static void doRequest(Context context, String url,
			List<NameValuePair> params) {
		// No callback is given, so the response is discarded.
		doRequest(context, url, params, "", null);
	}

	/**
	 * 
	 * @param url
	 *            接口路径
	 * @param progressDialogText
	 *            进度条上方显示的文字 不设置就写"" 太长了不友好
	 */
	public static void doRequest(Context context, String url,
			String progressDialogText, OnNetCallBack onCallBack) {

		doRequest(context, url, null, progressDialogText, onCallBack);
	}

	/**
	 * 
	 * @param url
	 *            接口路径
	 * @param params
	 *            已封装好的参数
	 * @param onCallBack
	 */
	public static void doRequest(Context context, String url,
			List<NameValuePair> params, OnNetCallBack onCallBack) {
		doRequest(context, url, params, "", onCallBack);
	}

	// 回调接口//
	public interface OnNetCallBack {
		/**
		 * Receives the raw response string from HttpManager.submitRequest, unparsed.
		 */
		public void onRequest(String json);

		public void fail(String message);

	}

}
