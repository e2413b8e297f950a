package com.dalrira.jingpai.util;

import java.io.UnsupportedEncodingException;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.unionpay.plugin.PayPlugin;

/**
 * 启动银联手机支付插件
 * 
 * Hands the order XML from the server to the UnionPay plug-in and sends its answer XML back
 * to the caller's handler as UTF-8 bytes in msg.obj. The plug-in blocks until the payment
 * ends, so it runs off the UI thread.
 */
public class Star_Upomp_Pay {

	public static final int UPOMP_PAY_RESULT = 0;

	public void start_upomp_pay(final Activity activity, final String xmlOrder,
			final Handler handler) {
		new Thread() {
			@Override
			public void run() {
				String answer = PayPlugin.pay(activity, xmlOrder);
				Message msg = new Message();
				msg.what = UPOMP_PAY_RESULT;
				try {
					msg.obj = answer.getBytes("utf-8");
				} catch (UnsupportedEncodingException e) {
					msg.obj = null;
				}
				handler.sendMessage(msg);
			}
		}.start();
	}
}
