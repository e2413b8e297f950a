package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for the WeChat SDK's WXMediaMessage: a shared message with a title, a small
 * thumbnail (encoded image bytes) and the shared object itself.
 */
public class WXMediaMessage {

	/** What a message carries, for example a web page. */
	public interface IMediaObject {
	}

	public String title;
	public byte[] thumbData;
	public IMediaObject mediaObject;

	public WXMediaMessage(IMediaObject mediaObject) {
		this.mediaObject = mediaObject;
	}
}
