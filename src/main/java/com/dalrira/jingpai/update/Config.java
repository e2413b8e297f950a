/*
 * Reads this app's own package info; a failed lookup is logged and the caller gets -1 for the code
 * or "" for the name.
 */
package com.dalrira.jingpai.update;

import android.content.Context;
import android.util.Log;

/**
 * 当前安装的版本信息
 */
public class Config {

	private static final String TAG = "Config";

	// 版本号
	public static int getVerCode(Context context) {
		int verCode = -1;
		try {
			verCode = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			// Adding "" keeps the log text non-null when the exception has no message.
			Log.e(TAG, e.getMessage() + "");
		}
		return verCode;
	}

	// 版本名
	public static String getVerName(Context context) {
		String verName = "";
		try {
			verName = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			Log.e(TAG, e.getMessage() + "");
		}
		return verName;
	}
}
