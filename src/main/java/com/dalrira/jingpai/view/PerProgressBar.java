package com.dalrira.jingpai.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A flat task progress bar: a grey track filled in orange for current of max.
 */
public class PerProgressBar extends View {
	private int current = 0;
	private int max = 0;
	private Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF rect = new RectF();

	public PerProgressBar(Context context) {
		this(context, null);
	}

	public PerProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		trackPaint.setColor(0xffdddddd);
		fillPaint.setColor(0xffff9900);
	}

	/**
	 * Fills current / max of the bar; more than max shows full, a max of 0 or less shows empty.
	 */
	public void setProgress(int current, int max) {
		this.current = current;
		this.max = max;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = (int) (8 * getResources().getDisplayMetrics().density);
		setMeasuredDimension(resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float radius = getHeight() / 2f;
		rect.set(0, 0, getWidth(), getHeight());
		canvas.drawRoundRect(rect, radius, radius, trackPaint);
		if (max > 0 && current > 0) {
			float part = Math.min(1f, (float) current / max);
			rect.set(0, 0, getWidth() * part, getHeight());
			canvas.drawRoundRect(rect, radius, radius, fillPaint);
		}
	}
}
