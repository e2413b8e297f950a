package com.dalrira.jingpai.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * 异步读取assets里的图片：已缓存的直接返回，否则在子线程读取后回调
 */
public class AsyImageLoaderNoParams {

	private HashMap<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();
	private Context context;
	private Handler handler = new Handler(Looper.getMainLooper());

	public void init(Context context) {
		this.context = context.getApplicationContext();
	}

	/**
	 * @param path
	 *            assets里的路径，如 teach/1.png
	 * @param callback
	 *            读取完成后在主线程回调
	 * @param sampleSize
	 *            缩小的倍数
	 * @return 已缓存的图片，没有时返回null
	 */
	public Bitmap loadDrawable(final String path, final ImageCallback callback,
			final int sampleSize) {
		synchronized (imageCache) {
			SoftReference<Bitmap> ref = imageCache.get(path);
			if (ref != null && ref.get() != null) {
				return ref.get();
			}
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				try {
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inSampleSize = sampleSize;
					InputStream is = context.getAssets().open(path);
					bitmap = BitmapFactory.decodeStream(is, null, options);
					is.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (bitmap != null) {
					synchronized (imageCache) {
						imageCache.put(path, new SoftReference<Bitmap>(bitmap));
					}
				}
				final Bitmap result = bitmap;
				handler.post(new Runnable() {
					@Override
					public void run() {
						callback.imageloader(result);
					}
				});
			}
		}).start();
		return null;
	}

	public interface ImageCallback {
		public void imageloader(Bitmap imageDrawable);
	}
}
