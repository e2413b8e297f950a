/*
 * Implements a scratch card: a cover bitmap the size of the view is drawn over the background
 * drawable, and finger strokes clear cover pixels to full transparency. The first measure creates
 * the cover and starts a looper thread. Each move sends that thread a numbered message; the thread
 * counts transparent pixels into currentScratchPer, but only for the newest number. On touch up,
 * once that fraction reaches scratchPer, the callback receives the bean's sid. againLotter and
 * LastLotter repaint the cover and set a new background for the next card.
 */
package com.dalrira.jingpai.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.dalrira.jingpai.R;
import com.dalrira.jingpai.bean.ScratchBean;
import com.dalrira.jingpai.util.CysUtils;

public class ScratchImageView extends ImageView {
	private Paint mPaint;
	private Path mPath;
	private float x, y;
	private float ox, oy;
	private Bitmap mBitmap;
	private int widget;
	private int height;
	private Canvas tempCanvas;
	private Matrix matrix_temp;
	private Context mContext;
	private ScratchCallback callback;
	/**
	 * Fraction from 0 to 1 of cover pixels that are fully transparent; the worker thread writes it
	 * and touchUp reads it.
	 */
	private double currentScratchPer = 0;
	/**
	 * Threshold for completion: 0.3 on a 200x100 cover means 6000 of 20000 pixels must be cleared.
	 */
	private double scratchPer = 0.3;
	private boolean isScratchOver = false;
	ScratchBean bean;
	/**
	 * Opaque light grey (ARGB) that the Bitmap and Drawable overloads of againLotter use to refill
	 * the cover.
	 */
	int color = 0xffd6d6d6;
	private boolean isInit = false;

	public ScratchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
	}

	/**
	 * Refills the cover and swaps the background, but leaves isScratchOver and currentScratchPer
	 * as they were. tempCanvas exists only after the first measure, so call this after layout.
	 */
	public void againLotter(Bitmap bitmap) {

		// Restarts the numbering that the worker uses to skip out-of-date pixel counts.
		messageCount = 0;
		tempCanvas.drawColor(color);
		setBackgroundDrawable(bitmapToDrawable(bitmap));

	}

	public void againLotter(Drawable drawable) {

		messageCount = 0;
		tempCanvas.drawColor(color);
		setBackgroundDrawable(drawable);

	}

	/**
	 * Starts a new card: clears the completion state, paints the scra drawable stretched over the
	 * cover, and shows the bean's bitmap underneath. For example, a 300x150 resource in a 600x300
	 * view scales by 2.0 on each axis.
	 */
	public void againLotter(ScratchBean bean) {
		isScratchOver = false;
		messageCount = 0;
		currentScratchPer = 0;
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.scra);
		int bmWidth = bitmap.getWidth();
		int bmHeight = bitmap.getHeight();
		Matrix matrix = new Matrix();
		// The float cast keeps fractional scales; integer division would turn 450/300 into 1.
		float scaleWidth = ((float) widget) / bmWidth;
		float scaleHeight = ((float) height) / bmHeight;
		matrix.postScale(scaleWidth, scaleHeight);
		this.bean = bean;
		tempCanvas.drawBitmap(bitmap, matrix, null);
		setBackgroundDrawable(bitmapToDrawable(bean.getBitmap()));
	}

	private Drawable bitmapToDrawable(Bitmap bitmap) {
		return CysUtils.bitmap2Drawable(bitmap);

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		System.out.println("onMeasure");
		System.out.println("widthMeasureSpec, heightMeasureSpec"
				+ MeasureSpec.getSize(widthMeasureSpec) + "," + getHeight());
		widget = this.getWidth();
		height = getHeight();

		// The measure-spec sizes are used because getWidth and getHeight can still be 0 before the
		// first layout.
		widget = MeasureSpec.getSize(widthMeasureSpec);
		height = MeasureSpec.getSize(heightMeasureSpec);
		// The cover bitmap is created once, from the size given by the first measure. The worker
		// thread starts with it, and onAttachedToWindow starts it again after a detach quit it.
		if (!isInit) {
			init(null);
			isInit = true;
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

	}

	private void init(AttributeSet attrs) {
		isInit = false;
		System.out.println("init");
		mPath = new Path();
		mPaint = new Paint();
		mPaint.setColor(mContext.getResources().getColor(R.color.view_color));
		// DST_IN keeps the destination scaled by the source alpha, so with alpha 0 each pixel
		// under the stroke becomes 0, the value the worker counts.
		mPaint.setAlpha(0);
		mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.STROKE);

		mPaint.setStrokeWidth(50);

		// createBitmap rejects a zero width or height, so the first measure must give a nonzero
		// size.
		mBitmap = Bitmap.createBitmap(widget, height, Bitmap.Config.ARGB_4444);
		tempCanvas = new Canvas();
		tempCanvas.setBitmap(mBitmap);
		mThread = new MyThread();
		mThread.start();
	}

	/**
	 * super draws the background first; the cover then hides it wherever the cover is still
	 * opaque. The clip rect is shrunk by one so the right and bottom border lines stay inside the
	 * view.
	 */
	@Override
	protected void onDraw(Canvas canvas) {

		super.onDraw(canvas);

		System.out.println("onDraw");
		canvas.drawBitmap(mBitmap, 0, 0, null);

		Rect rec = canvas.getClipBounds();
		rec.bottom--;
		rec.right--;
		Paint paint = new Paint();
		paint.setColor(Color.BLACK);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(5);
		canvas.drawRect(rec, paint);
	}

	private MyThread mThread;

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Restarts the worker only when the cover exists and a detach dropped the thread; before
		// the first measure, init starts it.
		if (isInit && mThread == null) {
			mThread = new MyThread();
			mThread.start();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (mHandler != null) {
			// Quitting the worker's looper lets run() return so the thread ends.
			mHandler.getLooper().quit();
		}
		mThread = null;
	}

	// 后台线程：统计已刮开（透明）像素所占比例
	class MyThread extends Thread {
		public MyThread() {
		}

		@Override
		public void run() {

			super.run();
			Looper.prepare();

			mHandler = new Handler() {
				@Override
				public void dispatchMessage(Message msg) {
					super.dispatchMessage(msg);
					int count = (Integer) msg.obj;
					// Only the newest request counts pixels: if moves 1 to 5 are queued, only
					// message 5 does the work.
					if (count == messageCount) {
						synchronized (mBitmap) {
							if (pixels == null) {
								pixels = new int[mBitmap.getWidth()
										* mBitmap.getHeight()];
							}
							mBitmap.getPixels(pixels, 0, widget, 0, 0, widget,
									height);
						}
						int count2 = 0;
						int sum = pixels.length;
						for (int i = 0; i < sum; i++) {
							// Zero is fully transparent, which is what the erasing stroke leaves;
							// 6000 zeros out of 20000 gives 0.3.
							if (pixels[i] == 0) {
								count2++;
							}
						}
						double a = (double) count2;
						currentScratchPer = (a) / (sum);
					}
				}
			};
			Looper.loop();
		}
	}

	Handler mHandler;
	int[] pixels;
	int messageCount;

	/**
	 * complete gets the finished card's sid; getParentView supplies the ScrollView whose touch
	 * interception is switched off and on.
	 */
	public interface ScratchCallback {
		public void complete(String sid);

		public ScrollView getParentView();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			touchDown(event);
			break;
		case MotionEvent.ACTION_MOVE:
			touchMove(event);
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			touchUp();
			break;
		}
		// Consuming every event keeps the move and up events of the gesture coming to this view.
		return true;
	}

	private void touchMove(MotionEvent event) {
		x = event.getX();
		y = event.getY();

		// The curve's control point is the midpoint of the previous and current touch: from
		// (10,10) to (30,20) it is (20,15), and the curve ends at (30,20).
		mPath.quadTo((x + ox) / 2, (y + oy) / 2, x, y);
		// The whole path since touch down is redrawn on each move; cleared areas stay at alpha 0.
		tempCanvas.drawPath(mPath, mPaint);
		ox = x;
		oy = y;
		this.invalidate();
		computeScale();
	}

	private void touchUp() {
		// complete fires once per card, and only when both callback and bean are set and the
		// scratched fraction has reached scratchPer. It can fire
		// again only after againLotter(bean) or LastLotter resets the flag.
		if (!isScratchOver && currentScratchPer >= scratchPer) {
			if (callback != null && bean != null) {
				isScratchOver = true;
				callback.complete(bean.getSid());
				callback.getParentView()
						.requestDisallowInterceptTouchEvent(false);
			}
		}

	}

	private void touchDown(MotionEvent event) {
		// Stops the ScrollView from taking vertical strokes as scrolls; touchUp gives interception
		// back only when completion fires.
		callback.getParentView().requestDisallowInterceptTouchEvent(true);
		x = event.getX();
		y = event.getY();
		ox = x;
		oy = y;
		mPath.reset();
		mPath.moveTo(ox, oy);
	}

	private void computeScale() {
		// Tags the request with the incremented messageCount so that the worker can skip older
		// ones.
		Message msg = mHandler.obtainMessage(0);
		msg.obj = ++messageCount;
		mHandler.sendMessage(msg);
	}

	public void initScratchCallback(ScratchCallback callback) {
		this.callback = callback;

	}

	public double getCurrentScratchPer() {
		return currentScratchPer;
	}

	/**
	 * Like againLotter(bean), but the cover is the bean's own bitmap stretched to the view, the
	 * same image that is set as the background.
	 */
	public void LastLotter(ScratchBean bean) {
		isScratchOver = false;
		messageCount = 0;
		currentScratchPer = 0;
		Bitmap backgroundBitamp = bean.getBitmap();

		BitmapFactory.decodeResource(getResources(), R.drawable.scra);
		int bmWidth = backgroundBitamp.getWidth();
		int bmHeight = backgroundBitamp.getHeight();
		Matrix matrix = new Matrix();
		float scaleWidth = ((float) widget) / bmWidth;
		float scaleHeight = ((float) height) / bmHeight;
		matrix.postScale(scaleWidth, scaleHeight);
		this.bean = bean;
		tempCanvas.drawBitmap(backgroundBitamp, matrix, null);
		setBackgroundDrawable(bitmapToDrawable(bean.getBitmap()));
	}

	public void setScratchPer(double scratch_per) {
		this.scratchPer = scratch_per;
	}
}
