/*
 * Shares a web page link through the WeChat SDK. Each overload creates and registers an API object
 * with the app id and checks through Tools that WeChat is installed and supported. It then builds
 * a webpage message with a title and a 150x150 thumbnail and sends it. The two overloads differ
 * only in where the thumbnail comes from: a drawable resource id or a caller-supplied Bitmap. When
 * the check fails, a short toast is shown and nothing is sent.
 */
package com.dalrira.jingpai.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.mm.sdk.platformtools.Util;

public class ShareUtil {

	private static final String APP_ID = "YOUR_WECHAT_APP_ID";

	public static void sendTaskReq(Context context, String title,
			String webpageUrl, int st) {
		IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, APP_ID, true);
		iwxapi.registerApp(APP_ID);
		if (Tools.isWXAppInstalledAndSupported(context, iwxapi)) {
			WXWebpageObject localWXWebpageObject = new WXWebpageObject();
			localWXWebpageObject.webpageUrl = webpageUrl;
			WXMediaMessage localWXMediaMessage = new WXMediaMessage(
					localWXWebpageObject);
			localWXMediaMessage.title = title;
			localWXMediaMessage.thumbData = bitmap2byte(context, st);
			SendMessageToWX.Req localReq = new SendMessageToWX.Req();
			// The transaction id is the current time in milliseconds, so two requests made in the
			// same millisecond get the same id.
			localReq.transaction = String.valueOf(System.currentTimeMillis());
			localReq.message = localWXMediaMessage;
			localReq.scene = 1;
			iwxapi.sendReq(localReq);

		} else {
			Toast.makeText(context, "未安装微信", Toast.LENGTH_SHORT).show();
		}

	}

	public static void sendTaskReq(Context context, String title,
			String webpageUrl, Bitmap bit) {
		IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, APP_ID, true);
		iwxapi.registerApp(APP_ID);
		if (Tools.isWXAppInstalledAndSupported(context, iwxapi)) {
			WXWebpageObject localWXWebpageObject = new WXWebpageObject();
			localWXWebpageObject.webpageUrl = webpageUrl;
			WXMediaMessage localWXMediaMessage = new WXMediaMessage(
					localWXWebpageObject);
			localWXMediaMessage.title = title;
			// Scales to a fixed 150x150 whatever the source proportions, so a non-square bitmap is
			// stretched before it is compressed to bytes.
			Bitmap b = Bitmap.createScaledBitmap(bit, 150, 150, true);
			localWXMediaMessage.thumbData = Util.bmpToByteArray(b, true);
			SendMessageToWX.Req localReq = new SendMessageToWX.Req();
			localReq.transaction = String.valueOf(System.currentTimeMillis());
			localReq.message = localWXMediaMessage;
			localReq.scene = 1;
			iwxapi.sendReq(localReq);

		} else {
			Toast.makeText(context, "未安装微信", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Decodes the drawable resource id st, scales it to 150x150, and compresses it to bytes with
	 * the SDK helper, matching the Bitmap overload's thumbnail size.
	 */
	private static byte[] bitmap2byte(Context context, int st) {
		Resources res = context.getResources();
		Bitmap bit = BitmapFactory.decodeResource(res, st);
		Bitmap b = Bitmap.createScaledBitmap(bit, 150, 150, true);
		return Util.bmpToByteArray(b, true);

	}
}
