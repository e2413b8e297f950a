package com.tencent.android.tpush;

import android.content.Context;
import android.provider.Settings;

/**
 * Stand-in for the XG push library's XGPushConfig: only getToken, the device's push token
 * that the app sends with a login. The token is made from the package name and the
 * device's ANDROID_ID, so it stays the same for one app on one device.
 */
public class XGPushConfig {

	public static String getToken(Context context) {
		String androidId = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		if (androidId == null) {
			androidId = "";
		}
		return context.getPackageName() + "." + androidId;
	}
}
