package com.dalrira.jingpai.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Scroller;

/**
 * A horizontal layout whose first child is a side part as wide as itself. Moved right, the side
 * part shows at the left; moved left, the content fills the view and the side part is hidden.
 * showLeft/showRight jump, showMoveLeft/showMoveRight slide.
 */
public class MyLayout extends LinearLayout {
	private static final int DURATION = 300;

	private Scroller scroller;
	private boolean right = false;

	public MyLayout(Context context) {
		this(context, null);
	}

	public MyLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		scroller = new Scroller(context);
	}

	private int sideWidth() {
		View side = getChildAt(0);
		return side == null ? 0 : side.getWidth();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// the content child is as wide as the layout, next to the side part
		if (getChildCount() > 1) {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			View content = getChildAt(1);
			content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (scroller.isFinished()) {
			scrollTo(right ? 0 : sideWidth(), 0);
		}
	}

	public void showLeft() {
		scroller.forceFinished(true);
		right = false;
		scrollTo(sideWidth(), 0);
	}

	public void showRight() {
		scroller.forceFinished(true);
		right = true;
		scrollTo(0, 0);
	}

	public void showMoveLeft() {
		right = false;
		slideTo(sideWidth());
	}

	public void showMoveRight() {
		right = true;
		slideTo(0);
	}

	private void slideTo(int x) {
		scroller.forceFinished(true);
		scroller.startScroll(getScrollX(), 0, x - getScrollX(), 0, DURATION);
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), 0);
			postInvalidate();
		}
	}
}
