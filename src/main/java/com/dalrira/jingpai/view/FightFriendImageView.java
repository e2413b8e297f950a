package com.dalrira.jingpai.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A friend's picture drawn with rounded corners.
 */
public class FightFriendImageView extends ImageView {
	private Path path = new Path();
	private RectF rect = new RectF();
	private float radius;

	public FightFriendImageView(Context context) {
		this(context, null);
	}

	public FightFriendImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		radius = 6 * context.getResources().getDisplayMetrics().density;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		path.reset();
		rect.set(0, 0, getWidth(), getHeight());
		path.addRoundRect(rect, radius, radius, Path.Direction.CW);
		canvas.save();
		canvas.clipPath(path);
		super.onDraw(canvas);
		canvas.restore();
	}
}
