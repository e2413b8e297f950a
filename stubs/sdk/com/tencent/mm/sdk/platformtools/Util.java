package com.tencent.mm.sdk.platformtools;

import java.io.ByteArrayOutputStream;

import android.graphics.Bitmap;

/**
 * Stand-in for the WeChat SDK's Util: only bmpToByteArray, which the app uses to turn a
 * share thumbnail into bytes.
 */
public class Util {

	/**
	 * Compresses the bitmap as PNG and returns the bytes; the bitmap is recycled afterwards
	 * when needRecycle is true.
	 */
	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		if (needRecycle) {
			bmp.recycle();
		}
		return out.toByteArray();
	}
}
