/*
 * Joins the bodies of all PDUs in one broadcast before matching, so a code in a multi-part message
 * is still found, then hands the first match to AfterReceive.
 */
package com.dalrira.jingpai.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 监听收到的短信，取出其中的数字验证码后回调 autoFill
 * 由页面在运行时注册 android.provider.Telephony.SMS_RECEIVED
 */
public class SMSCodeBroadcast extends BroadcastReceiver {

	// 4到6位的数字，前后不接数字（避免取到手机号的一段）
	private static final Pattern CODE = Pattern.compile("(?<![0-9])[0-9]{4,6}(?![0-9])");

	private Context context;
	private AfterReceive afterReceive;

	public SMSCodeBroadcast(Context context, AfterReceive afterReceive) {
		this.context = context;
		this.afterReceive = afterReceive;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		if (bundle == null) {
			return;
		}
		Object[] pdus = (Object[]) bundle.get("pdus");
		if (pdus == null) {
			return;
		}
		StringBuilder body = new StringBuilder();
		for (Object pdu : pdus) {
			SmsMessage message = SmsMessage.createFromPdu((byte[]) pdu);
			if (message != null && message.getMessageBody() != null) {
				body.append(message.getMessageBody());
			}
		}
		// In "code 123456, call 13800000000" the look-arounds stop any 4–6 digit piece of the
		// 11-digit number from matching, so find() returns 123456.
		Matcher matcher = CODE.matcher(body.toString());
		// With no match or no callback the message is ignored.
		if (matcher.find() && afterReceive != null) {
			afterReceive.autoFill(matcher.group());
		}
	}

	public interface AfterReceive {
		public void autoFill(String code);
	}
}
