/*
 * Reveals the xs_zs image from the bottom up: x is the visible height, and onDraw copies the
 * bottom x rows into place. A Timer grows x by rate every 100 ms (startAnimation), or every 150 ms
 * up to about a third of the height (startHalfHalfAnimation). Each step posts 291 to redraw on the
 * UI thread, and reaching full height posts 292 to call animationEnd; send takes one step by hand.
 * Start, clear and the timer tasks lock on the view, and starting cancels any previous timer.
 */
package com.dalrira.jingpai.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.dalrira.jingpai.R;

import java.util.Timer;
import java.util.TimerTask;

public class XSDImageVIew extends ImageView {
	Bitmap src_bitmap;
	XsImageViewCallBack callBack;
	Timer timer;
	/**
	 * Volatile because the timer thread writes it and onDraw reads it on the UI thread.
	 */
	volatile int x = 5;
	int rate = 5;

	int left = 0;
	int width = 0;
	int height = 0;

	public XSDImageVIew(Context context, AttributeSet attrs) {
		super(context, attrs);
		src_bitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.xs_zs);
		width = src_bitmap.getWidth();
		height = src_bitmap.getHeight();

		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		src_bitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.xs_zs);
		left = (dm.widthPixels - src_bitmap.getWidth()) / 2;
		timer = new Timer();
	}

	/**
	 * A 300 px image gives rate 6 for Max 50 and 3 for Max 200; integer division makes 250/100
	 * equal 2, and Max 0 throws ArithmeticException.
	 */
	public void setRate(int Max) {
		/** 每步的高度：按步数（最多100步）等分图片高度 */
		if (Max >= 100)
			rate = src_bitmap.getHeight() / 100;
		else
			rate = src_bitmap.getHeight() / Max;
	}

	/**
	 * Clamps the last step so the final frame shows the whole image: with height 300, x 296 and
	 * rate 6, x becomes 300.
	 */
	public void send() {
		if (x + rate < src_bitmap.getHeight()) {
			x += rate;
			this.invalidate();
		} else {
			x = src_bitmap.getHeight();
			this.invalidate();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The measured size is fixed to the bitmap's size whatever the specs ask.
		setMeasuredDimension(width, height);
	}

	public synchronized void startHalfHalfAnimation() {

		clearAnimation();
		final Timer t = new Timer();
		timer = t;
		t.schedule(new TimerTask() {

			@Override
			public void run() {
				synchronized (XSDImageVIew.this) {
					// With height 300 and rate 5 the check stops once x > 90, so the last frame
					// drawn has x = 95.
					if (x > ((src_bitmap.getHeight() / 3) - rate * 2)) {// 再多跑一次 -->死睡
						t.cancel();
						// Clears the field only if it still points to this timer, so a newer
						// animation's timer is kept.
						if (timer == t)
							timer = null;
					} else {
						x += rate;
						handler.sendEmptyMessage(291);
					}
				}

			}
		}, 0, 150);
	}

	@Override
	protected void onDetachedFromWindow() {
		clearAnimation();
		super.onDetachedFromWindow();
	}

	@Override
	public synchronized void clearAnimation() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}

	}

	public synchronized void startAnimation(XsImageViewCallBack callBack) {
		this.callBack = callBack;
		clearAnimation();
		final Timer t = new Timer();
		timer = t;
		t.schedule(new TimerTask() {

			@Override
			public void run() {
				synchronized (XSDImageVIew.this) {
					// With height 300 and rate 5 this stops once x > 290, leaving the last frame
					// at x = 295 before 292 is sent.
					if (x > (src_bitmap.getHeight() - rate * 2)) {// 再多跑一次 -->死睡
						t.cancel();
						if (timer == t)
							timer = null;
						handler.sendEmptyMessage(292);
					} else {
						x += rate;
						handler.sendEmptyMessage(291);
					}
				}

			}
		}, 0, 100);
	}

	/**
	 * Bound to the constructing thread's looper; 291 invalidates, and 292 needs callBack, which
	 * only startAnimation sets.
	 */
	Handler handler = new Handler() {// 更新画面的地方哟

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 291) {
				invalidate();

			} else if (msg.what == 292) {

				callBack.animationEnd();
			}

		}
	};

	@Override
	public void onDraw(Canvas canvas) {
		// The copy needs x between 1 and the bitmap height; it is recycled right after drawing, so
		// each frame allocates again.
		Bitmap tmp_bitmap = Bitmap.createBitmap(src_bitmap, 0,
				src_bitmap.getHeight() - x, src_bitmap.getWidth(), x);
		canvas.drawBitmap(tmp_bitmap, 0, src_bitmap.getHeight() - x, null);
		/** 释放掉 */
		tmp_bitmap.recycle();
	}

	public interface XsImageViewCallBack {
		public void animationEnd();

	}
}
