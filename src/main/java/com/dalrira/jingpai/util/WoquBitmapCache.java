package com.dalrira.jingpai.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.HashMap;

/**
 * 图片缓存：本地资源按资源id缓存，网络图片按调用方给的key缓存
 */
public class WoquBitmapCache {

	private static WoquBitmapCache INSTANCE = null;

	private HashMap<Integer, Bitmap> resCache = new HashMap<Integer, Bitmap>();
	private HashMap<Integer, Bitmap> netCache = new HashMap<Integer, Bitmap>();

	private WoquBitmapCache() {
	}

	public static synchronized WoquBitmapCache getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new WoquBitmapCache();
		}
		return INSTANCE;
	}

	// 读取资源图片
	public synchronized Bitmap getBitmap(int res, Context context) {
		Bitmap bitmap = resCache.get(res);
		if (bitmap == null) {
			bitmap = BitmapFactory.decodeResource(context.getResources(), res);
			if (bitmap != null) {
				resCache.put(res, bitmap);
			}
		}
		return bitmap;
	}

	// 下载网络图片，在子线程调用
	public Bitmap getBitmapByNet(int key, String url, Context context) {
		synchronized (this) {
			Bitmap bitmap = netCache.get(key);
			if (bitmap != null) {
				return bitmap;
			}
		}
		Bitmap bitmap = DownloadBitmap.getBitmapFromUrl(url);
		if (bitmap != null) {
			synchronized (this) {
				netCache.put(key, bitmap);
			}
		}
		return bitmap;
	}

	public synchronized void clearCache() {
		resCache.clear();
		netCache.clear();
	}
}
