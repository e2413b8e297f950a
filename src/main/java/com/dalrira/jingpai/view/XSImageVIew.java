/*
 * Reveals the xs_zs image from the bottom up: onDraw draws only the bottom x rows. startAnimation
 * grows x by 5 px every time ms on a Timer, posting 291 to redraw and 292 at the end to call
 * animationEnd; startHalfHalfAnimation stops near a third of the height with no callback. Starting
 * either one cancels the previous timer, and the timer task locks the view only while cancelling
 * itself.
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

public class XSImageVIew extends ImageView {
	Bitmap src_bitmap;
	Timer timer;
	/**
	 * Visible height in pixels, starting at one step.
	 */
	int x = 5;
	int rate = 5;

	int left = 0;
	int width = 0;
	int height = 0;
	XsImageViewCallBack callBack;

	public XSImageVIew(Context context, AttributeSet attrs) {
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

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The measured size is fixed to the bitmap's size whatever the specs ask.
		setMeasuredDimension(width, height);
	}

	public synchronized void startHalfHalfAnimation() {

		if (timer != null) {
			timer.cancel();
		}
		final Timer t = new Timer();
		timer = t;
		t.schedule(new TimerTask() {

			@Override
			public void run() {
				// With height 300 and rate 5 this stops once x > 90, so the last frame drawn has x
				// = 95.
				if (x > ((src_bitmap.getHeight() / 3) - rate * 2)) {// 再多跑一次 -->死睡
					synchronized (XSImageVIew.this) {
						t.cancel();
						// Clears the field only if it still points to this timer, so a newer
						// animation's timer is kept.
						if (timer == t) {
							timer = null;
						}
					}
				} else {
					x += rate;
					handler.sendEmptyMessage(291);
				}

			}
		}, 0, 150);
	}

	@Override
	public synchronized void clearAnimation() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}

	}

	/**
	 * time is the tick period in ms: with height 300 and time 100, x goes from 5 to 295 in 58
	 * steps, and 292 fires on the 59th tick, after about 5.9 s.
	 */
	public synchronized void startAnimation(XsImageViewCallBack callBack,int time) {
		this.callBack = callBack;
		if (timer != null) {
			timer.cancel();
		}
		final Timer t = new Timer();
		timer = t;
		t.schedule(new TimerTask() {

			@Override
			public void run() {
				if (x > (src_bitmap.getHeight() - rate * 2)) {// 再多跑一次 -->死睡
					synchronized (XSImageVIew.this) {
						t.cancel();
						if (timer == t) {
							timer = null;
						}
					}
					handler.sendEmptyMessage(292);
				} else {
					x += rate;
					handler.sendEmptyMessage(291);
				}

			}
		}, 0, time);
	}

	/**
	 * Bound to the constructing thread's looper; 292 calls callBack, which only startAnimation
	 * sets.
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
		// The copy needs x between 1 and the bitmap height; it is recycled right after drawing.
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
