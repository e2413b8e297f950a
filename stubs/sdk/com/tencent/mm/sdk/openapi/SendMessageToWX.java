package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for the WeChat SDK's SendMessageToWX: holds the request that shares a message,
 * either to a chat or to the friends' timeline (scene 1, as the app's callers pass it).
 */
public class SendMessageToWX {

	public static class Req extends BaseReq {

		public static final int WXSceneTimeline = 1;

		public WXMediaMessage message;
		public int scene;
	}
}
