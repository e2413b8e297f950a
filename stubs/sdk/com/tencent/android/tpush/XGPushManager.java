package com.tencent.android.tpush;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the XG push library's XGPushManager. No push server is reached:
 * registerPush reports success at once with the device's token. A tapped push notification
 * opens its activity with the custom content in the extra EXTRA_CUSTOM_CONTENT, which
 * onActivityStarted hands back; any other start gives no click (null).
 */
public class XGPushManager {

	/** The extra the stand-in's push tap carries: the custom content (a JSON string). */
	public static final String EXTRA_CUSTOM_CONTENT = "com.tencent.android.tpush.custom_content";

	public static void registerPush(Context context, XGIOperateCallback callback) {
		if (callback != null) {
			callback.onSuccess(XGPushConfig.getToken(context), 0);
		}
	}

	/** Returns the tapped notification, or null when the activity was not opened from one. */
	public static XGPushClickedResult onActivityStarted(Activity activity) {
		Intent intent = activity.getIntent();
		String content = intent == null ? null : intent.getStringExtra(EXTRA_CUSTOM_CONTENT);
		return content == null ? null : new XGPushClickedResult(content);
	}
}
