package com.tencent.android.tpush;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for the XG push library's XGPushManager. No push server is reached:
 * registerPush reports success at once with the device's token, and onActivityStarted
 * reports that the activity was not opened from a notification.
 */
public class XGPushManager {

	public static void registerPush(Context context, XGIOperateCallback callback) {
		if (callback != null) {
			callback.onSuccess(XGPushConfig.getToken(context), 0);
		}
	}

	/** Returns the tapped notification, or null when the activity was not opened from one. */
	public static XGPushClickedResult onActivityStarted(Activity activity) {
		return null;
	}
}
