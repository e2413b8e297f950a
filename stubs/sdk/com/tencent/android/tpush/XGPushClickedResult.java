package com.tencent.android.tpush;

/**
 * Stand-in for the XG push library's XGPushClickedResult: the notification the user tapped
 * to open an activity, with the custom content (a JSON string) the sender attached.
 */
public class XGPushClickedResult {

	private final String customContent;

	public XGPushClickedResult(String customContent) {
		this.customContent = customContent;
	}

	public String getCustomContent() {
		return customContent;
	}
}
