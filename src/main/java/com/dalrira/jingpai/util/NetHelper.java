package com.dalrira.jingpai.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

/**
 * 网络状态
 */
public class NetHelper {

	// 是否有可用的网络
	public static boolean IsHaveInternet(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	// 提示没有网络
	public static void ShowInternet(Context context) {
		Toast.makeText(context, "亲，当前网络不给力", Toast.LENGTH_SHORT).show();
	}
}
