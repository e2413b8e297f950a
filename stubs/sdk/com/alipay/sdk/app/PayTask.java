package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Stand-in for the Alipay SDK's PayTask, a billing library: no payment is ever made.
 * pay answers as if the user had cancelled (resultStatus 6001), unless a test set another
 * answer with setAnswerForTest.
 */
public class PayTask {

	private static final String UNPAID = "resultStatus={6001};memo={用户取消};result={}";

	private static volatile String answerForTest;

	public PayTask(Activity activity) {
	}

	/** Takes the order string and blocks until the payment ends; returns the raw result. */
	public String pay(String orderInfo) {
		String answer = answerForTest;
		return answer != null ? answer : UNPAID;
	}

	/** Only tests call this: the answer every later pay gives; null restores the unpaid one. */
	public static void setAnswerForTest(String answer) {
		answerForTest = answer;
	}
}
