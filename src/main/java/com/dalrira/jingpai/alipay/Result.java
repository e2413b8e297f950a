/*
 * Parses the ";"-separated string returned by the Alipay SDK into resultStatus, memo and result,
 * and turns the status into a message for the user.
 */
package com.dalrira.jingpai.alipay;

import android.text.TextUtils;

/**
 * 支付宝返回结果，格式 resultStatus={9000};memo={...};result={...}
 */
public class Result {

	public String resultStatus;
	public String memo;
	public String result;

	public Result(String rawResult) {
		// Empty input leaves all three fields null, so getResult falls through to "支付失败".
		if (TextUtils.isEmpty(rawResult)) {
			return;
		}
		String[] resultParams = rawResult.split(";");
		for (String resultParam : resultParams) {
			if (resultParam.startsWith("resultStatus")) {
				resultStatus = getValue(resultParam, "resultStatus");
			}
			// The check includes "=" because "resultStatus" also starts with "result".
			if (resultParam.startsWith("result=")) {
				result = getValue(resultParam, "result");
			}
			if (resultParam.startsWith("memo")) {
				memo = getValue(resultParam, "memo");
			}
		}
	}

	// 取出 key={value} 里的 value
	private String getValue(String content, String key) {
		// For "memo={abc}", start is 0 and end is the last "}", which gives "abc". A part without
		// "key={", or without a "}" after it, gives "".
		String prefix = key + "={";
		int start = content.indexOf(prefix);
		int end = content.lastIndexOf("}");
		if (start < 0 || end < start + prefix.length()) {
			return "";
		}
		return content.substring(start + prefix.length(), end);
	}

	// 支付结果的文字说明
	public String getResult() {
		if ("9000".equals(resultStatus)) {
			return "支付成功";
		} else if ("8000".equals(resultStatus)) {
			return "支付结果确认中";
		} else if ("4000".equals(resultStatus)) {
			return "支付失败";
		} else if ("6001".equals(resultStatus)) {
			return "支付已取消";
		} else if ("6002".equals(resultStatus)) {
			return "网络连接出错";
		}
		// A status not listed above falls back to the memo text.
		if (!TextUtils.isEmpty(memo)) {
			return memo;
		}
		return "支付失败";
	}
}
