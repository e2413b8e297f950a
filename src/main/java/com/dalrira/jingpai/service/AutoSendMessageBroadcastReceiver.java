/*
 * Tallies SMS send receipts against the number of recipients and drives the next step. Each
 * broadcast increments a shared counter. When the counter equals the recipient count, the send
 * interface gets finalMessage; otherwise it gets send for the next message. Only after that is the
 * result code checked: RESULT_OK records the count and reports success, and RESULT_CANCELED shows
 * a toast.
 */
package com.dalrira.jingpai.service;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.dalrira.jingpai.util.MessageSendCallback;
import com.dalrira.jingpai.util.MessageSendNumCallback;
import com.dalrira.jingpai.util.SuccessConstanst;

/**
 * 监听短信发送结果的广播接收器
 * 
 * @function
 * 
 *           1 该广播是在短信发送后，由系统通知给监听器，告知短信发送结果
 * 
 *           2 每收到一个回执进行一次累加，与发送的号码个数进行对比， 如果全部收到，通知主线程去处理后续的接口，
 *           否则通知继续发送
 * 
 */
public class AutoSendMessageBroadcastReceiver extends BroadcastReceiver {

	// 同步处理，保证计数累加的线程安全
	@Override
	public synchronized void onReceive(Context context, Intent intent) {

		// 将累加器进行累加，这里是接收到一个短信回执进行一次累加
		// 累加与发送的短信数量进行对比
		MessageSendNumCallback.getInstance().addCount();

		// 短信发送的号码等于接受到的短信回执，就证明全部接到，让主线程去走下一个接口
		// 如果不等就继续发送
		if (MessageSendNumCallback.getInstance().getCount() == MessageSendNumCallback.getInstance().getTelCount()) {
			// Counting and this branch run before the result code is read, so a failed send still
			// moves the tally toward finalMessage.
			MessageSendCallback.getInstance().getSendInterface().finalMessage();
		} else {
			MessageSendCallback.getInstance().getSendInterface().send();
		}

		// 这里根据发送结果进行监听
		switch (getResultCode()) {

		// 发送成功
		case Activity.RESULT_OK:

			// The current count, not a fixed 1, is what gets passed to SuccessConstanst.
			if (MessageSendNumCallback.getInstance().getCount() > 0) {

				// 成功 将成功后的结果发送给该累加器
				SuccessConstanst.getInstance().add(MessageSendNumCallback.getInstance().getCount());
			}

			// 通知主线程发送成功
			MessageSendCallback.getInstance().getSendInterface().success();

			break;
		case Activity.RESULT_CANCELED:

			Toast.makeText(context, "发送失败", Toast.LENGTH_LONG).show();

			break;

		default:

			break;
		}
	}
}
