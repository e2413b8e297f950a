package com.dalrira.jingpai.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

/**
 * A ListView that can take a row out with an animation: the row slides out to the right while
 * fading, then closes up, and the callback is told the position so the data can be removed.
 */
public class SwipeDismissListView extends ListView {
	private long animationTime;
	private OnDismissCallback onDismissCallback;

	public SwipeDismissListView(Context context) {
		this(context, null);
	}

	public SwipeDismissListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		animationTime = context.getResources().getInteger(
				android.R.integer.config_shortAnimTime);
	}

	public void setOnDismissCallback(OnDismissCallback onDismissCallback) {
		this.onDismissCallback = onDismissCallback;
	}

	/**
	 * Animates child (the row now showing position) out and then calls onDismiss(position). A
	 * row that is not on screen (child null) cannot be animated, so the callback hears error().
	 */
	public void startRemove(final int position, final View child) {
		if (onDismissCallback == null) {
			return;
		}
		if (child == null) {
			onDismissCallback.error();
			return;
		}
		final int width = child.getWidth() > 0 ? child.getWidth() : getWidth();
		ValueAnimator slide = ValueAnimator.ofFloat(0f, 1f);
		slide.setDuration(animationTime);
		slide.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float f = (Float) animation.getAnimatedValue();
				child.setTranslationX(f * width);
				child.setAlpha(1f - f);
			}
		});
		slide.addListener(new AnimatorListenerAdapter() {

			@Override
			public void onAnimationEnd(Animator animation) {
				performDismiss(child, position);
			}
		});
		slide.start();
	}

	/**
	 * Closes the gap left by the row, then tells the callback and gives the recycled row its
	 * height, place and alpha back.
	 */
	private void performDismiss(final View child, final int position) {
		final ViewGroup.LayoutParams lp = child.getLayoutParams();
		final int originalHeight = child.getHeight();
		final int originalLpHeight = lp != null ? lp.height
				: ViewGroup.LayoutParams.WRAP_CONTENT;
		ValueAnimator close = ValueAnimator.ofInt(originalHeight, 1);
		close.setDuration(animationTime);
		close.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				if (lp != null) {
					lp.height = (Integer) animation.getAnimatedValue();
					child.setLayoutParams(lp);
				}
			}
		});
		close.addListener(new AnimatorListenerAdapter() {

			@Override
			public void onAnimationEnd(Animator animation) {
				child.setAlpha(1f);
				child.setTranslationX(0);
				if (lp != null) {
					lp.height = originalLpHeight;
					child.setLayoutParams(lp);
				}
				if (onDismissCallback != null) {
					onDismissCallback.onDismiss(position);
				}
			}
		});
		close.start();
	}

	public interface OnDismissCallback {
		void onDismiss(int dismissPosition);

		/**
		 * The row could not be taken out; the list should be loaded again.
		 */
		void error();
	}
}
