package com.dalrira.jingpai.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Loading circle: a grey ring with an orange arc turning on it while data loads. The final calls
 * stop the turning and either hide the loading layout or show the no-data image and text.
 */
public class RoundProgressBar extends View {
	private static final int FRAME = 40;

	private Paint ringPaint;
	private Paint arcPaint;
	private RectF oval = new RectF();
	private int startAngle = 0;
	/**
	 * Degrees turned per frame; the slow start turns at half the speed.
	 */
	private int step = 12;
	private boolean running = false;
	private ImageView noDataImage;
	private TextView noDataText;
	private Handler handler = new Handler();

	private Runnable turn = new Runnable() {

		@Override
		public void run() {
			if (!running) {
				return;
			}
			startAngle = (startAngle + step) % 360;
			invalidate();
			handler.postDelayed(this, FRAME);
		}
	};

	public RoundProgressBar(Context context) {
		this(context, null);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		ringPaint.setStyle(Paint.Style.STROKE);
		ringPaint.setStrokeWidth(3 * density);
		ringPaint.setColor(0xffdddddd);
		arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		arcPaint.setStyle(Paint.Style.STROKE);
		arcPaint.setStrokeWidth(3 * density);
		arcPaint.setStrokeCap(Paint.Cap.ROUND);
		arcPaint.setColor(0xffff9900);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int size = (int) (40 * getResources().getDisplayMetrics().density);
		setMeasuredDimension(resolveSize(size, widthMeasureSpec),
				resolveSize(size, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float stroke = ringPaint.getStrokeWidth();
		float side = Math.min(getWidth(), getHeight()) - stroke;
		float left = (getWidth() - side) / 2;
		float top = (getHeight() - side) / 2;
		oval.set(left, top, left + side, top + side);
		canvas.drawArc(oval, 0, 360, false, ringPaint);
		canvas.drawArc(oval, startAngle, 90, false, arcPaint);
	}

	/**
	 * Shows the circle and starts turning it; a no-data state left by an earlier load is hidden.
	 */
	public void startFirstProgress() {
		start(12);
	}

	/**
	 * The same as startFirstProgress, turning at half the speed.
	 */
	public void startFirstProgressSlow() {
		start(6);
	}

	private void start(int step) {
		this.step = step;
		if (noDataImage != null) {
			noDataImage.setVisibility(View.GONE);
		}
		if (noDataText != null) {
			noDataText.setVisibility(View.GONE);
		}
		setVisibility(View.VISIBLE);
		handler.removeCallbacks(turn);
		running = true;
		handler.post(turn);
	}

	private void stop() {
		running = false;
		handler.removeCallbacks(turn);
		setVisibility(View.GONE);
	}

	/**
	 * Data arrived: stops the circle and hides the loading layout.
	 */
	public void startFinalProgress(View loadingLayout) {
		stop();
		if (loadingLayout != null) {
			loadingLayout.setVisibility(View.GONE);
		}
	}

	public void startFinalWithNoDataProgress(View layout, ImageView noDataImage,
			TextView text) {
		startFinalWithNoDataProgress(layout, noDataImage, text, "亲，暂时没有数据哦");
	}

	/**
	 * Nothing to show: stops the circle, keeps the loading layout visible and shows the no-data
	 * image with the message, e.g. "亲，暂时没有数据哦" or "亲，当前网络不给力".
	 */
	public void startFinalWithNoDataProgress(View layout, ImageView noDataImage,
			TextView text, String message) {
		stop();
		this.noDataImage = noDataImage;
		this.noDataText = text;
		if (layout != null) {
			layout.setVisibility(View.VISIBLE);
		}
		if (noDataImage != null) {
			noDataImage.setVisibility(View.VISIBLE);
		}
		if (text != null) {
			text.setText(message);
			text.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		handler.removeCallbacks(turn);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (running) {
			handler.removeCallbacks(turn);
			handler.post(turn);
		}
	}
}
