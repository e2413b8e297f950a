package com.baidu.mobstat;

import android.content.Context;
import android.support.v4.app.Fragment;

/**
 * Stand-in for the Baidu mobile statistics library's StatService: the app reports page
 * starts and ends and its distribution channel here. Nothing is counted or sent.
 */
public class StatService {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onResume(Fragment fragment) {
	}

	public static void onPause(Fragment fragment) {
	}

	public static void setAppChannel(Context context, String channel, boolean saveChannel) {
	}
}
