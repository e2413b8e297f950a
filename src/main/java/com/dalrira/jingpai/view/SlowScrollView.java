package com.dalrira.jingpai.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that can glide to a place over a given time.
 */
public class SlowScrollView extends ScrollView {
	private ValueAnimator animator;

	public SlowScrollView(Context context) {
		super(context);
	}

	public SlowScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Scrolls from the current place to (x, y) in duration milliseconds.
	 */
	public void smoothScrollToSlow(int x, int y, int duration) {
		if (animator != null) {
			animator.cancel();
		}
		final int startX = getScrollX();
		final int startY = getScrollY();
		final int dx = x - startX;
		final int dy = y - startY;
		animator = ValueAnimator.ofFloat(0f, 1f);
		animator.setDuration(duration);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float f = (Float) animation.getAnimatedValue();
				scrollTo(startX + (int) (dx * f), startY + (int) (dy * f));
			}
		});
		animator.start();
	}
}
