package com.dalrira.jingpai.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Countdown for a list row: shows the time left until the end time as "HH:mm:ss" (hours are not
 * wrapped at 24), ticking every second. The listener hears once when 20 minutes are left, once
 * when 10 minutes are left, and once at the end.
 */
public class CustomDigitalClock extends TextView {
	private static final long TEN_MINUTES = 10 * 60 * 1000;

	private long endTime = 0;
	private boolean hasEnd = false;
	private boolean twoTenTold, tenTold, endTold;
	private ClockListener mClockListener;
	private ColorStateList defaultColors;
	private Handler mHandler = new Handler();

	private Runnable mTicker = new Runnable() {

		@Override
		public void run() {
			long left = showTime();
			tell(left);
			if (left > 0) {
				// waits for the next whole second of the time left
				long next = left % 1000;
				mHandler.postDelayed(this, next == 0 ? 1000 : next);
			}
		}
	};

	public CustomDigitalClock(Context context) {
		super(context);
		defaultColors = getTextColors();
	}

	public CustomDigitalClock(Context context, AttributeSet attrs) {
		super(context, attrs);
		defaultColors = getTextColors();
	}

	/**
	 * Starts counting down to endTime (epoch milliseconds). A row view reused for another item
	 * gets its first colour back, and the listener is told again for the new time.
	 */
	public void setEndTime(long endTime) {
		// the same end time again (a row bound again) keeps what was already told
		if (!hasEnd || endTime != this.endTime) {
			twoTenTold = false;
			tenTold = false;
			endTold = false;
			if (defaultColors != null) {
				setTextColor(defaultColors);
			}
		}
		this.endTime = endTime;
		hasEnd = true;
		showTime();
		mHandler.removeCallbacks(mTicker);
		// the listener is usually set right after this call, so it is first told on the next run
		mHandler.post(mTicker);
	}

	public void setClockListener(ClockListener clockListener) {
		mClockListener = clockListener;
	}

	private long showTime() {
		long left = endTime - System.currentTimeMillis();
		if (left < 0) {
			left = 0;
		}
		// rounded up, so the clock reads 00:00:00 only when the time is over
		long seconds = (left + 999) / 1000;
		setText(String.format("%02d:%02d:%02d", seconds / 3600,
				seconds / 60 % 60, seconds % 60));
		return left;
	}

	private void tell(long left) {
		if (mClockListener == null) {
			return;
		}
		if (left <= 0) {
			if (!endTold) {
				endTold = true;
				mClockListener.timeEnd();
			}
		} else if (left <= TEN_MINUTES) {
			if (!tenTold) {
				tenTold = true;
				twoTenTold = true;
				mClockListener.remainTenMinutes();
			}
		} else if (left <= 2 * TEN_MINUTES) {
			if (!twoTenTold) {
				twoTenTold = true;
				mClockListener.remainTwoTenMinutes();
			}
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (hasEnd) {
			mHandler.removeCallbacks(mTicker);
			mHandler.post(mTicker);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		mHandler.removeCallbacks(mTicker);
	}

	public interface ClockListener {
		void timeEnd();

		void remainTenMinutes();

		void remainTwoTenMinutes();
	}
}
