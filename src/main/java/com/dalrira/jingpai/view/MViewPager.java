package com.dalrira.jingpai.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * The home pager. It tells its PallentCallBack about taps that reach the pager itself
 * (click(x), with the x of the finger) and about the page offset while paging (change(offset),
 * 0 to 1), and its IsFirstItemCallback when the first page is dragged to the right, towards a
 * page before it that does not exist.
 */
public class MViewPager extends ViewPager {
	private PallentCallBack callBack;
	private IsFirstItemCallback firstItemCallback;
	private float downX, downY;
	private boolean moved;
	private float gestureDownX, gestureDownY;
	private boolean firstItemTold;
	private int touchSlop;

	public MViewPager(Context context) {
		super(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public MViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void initCallBack(PallentCallBack callBack) {
		this.callBack = callBack;
	}

	public void setFirstItemCallback(IsFirstItemCallback firstItemCallback) {
		this.firstItemCallback = firstItemCallback;
	}

	/**
	 * Watches every gesture over the pager, also those its pages handle, for a drag to the right
	 * on the first page; the callback hears it once per gesture.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			gestureDownX = ev.getX();
			gestureDownY = ev.getY();
			firstItemTold = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - gestureDownX;
			float dy = ev.getY() - gestureDownY;
			if (!firstItemTold && firstItemCallback != null && getCurrentItem() == 0
					&& dx > touchSlop && dx > Math.abs(dy)) {
				firstItemTold = true;
				firstItemCallback.callback();
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			moved = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(ev.getX() - downX) > touchSlop
					|| Math.abs(ev.getY() - downY) > touchSlop) {
				moved = true;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (!moved && callBack != null) {
				callBack.click(ev.getX());
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	protected void onPageScrolled(int position, float offset, int offsetPixels) {
		super.onPageScrolled(position, offset, offsetPixels);
		if (callBack != null) {
			callBack.change(offset);
		}
	}

	public interface PallentCallBack {
		void click(float x);

		void change(float f);
	}

	public interface IsFirstItemCallback {
		void callback();
	}
}
