package com.velnebex.sugaredlistanimations;

import android.widget.AbsListView;

/**
 * Measures how fast a list is scrolled, in rows per second, from the time between changes of the
 * first visible row. It reads 0 while the list is still.
 */
public class SpeedScrollListener implements AbsListView.OnScrollListener {
	private int previousFirstVisibleItem = 0;
	private long previousEventTime = 0;
	private double speed = 0;

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (previousFirstVisibleItem != firstVisibleItem) {
			long currTime = System.currentTimeMillis();
			long timeToScrollOneElement = currTime - previousEventTime;
			if (timeToScrollOneElement > 0) {
				speed = 1000.0 * Math.abs(firstVisibleItem - previousFirstVisibleItem)
						/ timeToScrollOneElement;
			}
			previousFirstVisibleItem = firstVisibleItem;
			previousEventTime = currTime;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE) {
			speed = 0;
		}
	}

	public double getSpeed() {
		return speed;
	}
}
