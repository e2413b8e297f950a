package com.unionpay.plugin;

import android.app.Activity;

/**
 * Stand-in for the UnionPay mobile payment plug-in (UPOMP), a billing library: it takes the
 * order XML the server signed and would let the user pay it. No payment is ever made; the
 * answer XML always says unpaid (respCode other than 0000), unless a test set another answer
 * with setAnswerForTest.
 */
public class PayPlugin {

	private static final String UNPAID = "<upomp><respCode>9999</respCode><respDesc>用户取消</respDesc></upomp>";

	private static volatile String answerForTest;

	/** Takes the order XML and blocks until the payment ends; returns the answer XML. */
	public static String pay(Activity activity, String orderXml) {
		String answer = answerForTest;
		return answer != null ? answer : UNPAID;
	}

	/** Only tests call this: the answer every later pay gives; null restores the unpaid one. */
	public static void setAnswerForTest(String answer) {
		answerForTest = answer;
	}
}
