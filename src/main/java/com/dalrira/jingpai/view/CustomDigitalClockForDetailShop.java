package com.dalrira.jingpai.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Countdown for the detail screens: shows the time left until the end time as "HH:mm:ss",
 * ticking every second. The listener hears once when 10 minutes are left and once at the end; it
 * may be set to null, and may be replaced from inside its own callbacks.
 */
public class CustomDigitalClockForDetailShop extends TextView {
	private static final long TEN_MINUTES = 10 * 60 * 1000;

	private long endTime = 0;
	private boolean hasEnd = false;
	private boolean tenTold, endTold;
	private ClockListener mClockListener;
	private Handler mHandler = new Handler();

	private Runnable mTicker = new Runnable() {

		@Override
		public void run() {
			long left = showTime();
			tell(left);
			if (left > 0) {
				long next = left % 1000;
				mHandler.postDelayed(this, next == 0 ? 1000 : next);
			}
		}
	};

	public CustomDigitalClockForDetailShop(Context context) {
		super(context);
	}

	public CustomDigitalClockForDetailShop(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Starts counting down to endTime (epoch milliseconds); a new end time is told again.
	 */
	public void setEndTime(long endTime) {
		// the same end time again (a row bound again) keeps what was already told
		if (!hasEnd || endTime != this.endTime) {
			tenTold = false;
			endTold = false;
		}
		this.endTime = endTime;
		hasEnd = true;
		showTime();
		mHandler.removeCallbacks(mTicker);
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
		long seconds = (left + 999) / 1000;
		setText(String.format("%02d:%02d:%02d", seconds / 3600,
				seconds / 60 % 60, seconds % 60));
		return left;
	}

	private void tell(long left) {
		ClockListener listener = mClockListener;
		if (listener == null) {
			return;
		}
		if (left <= 0) {
			if (!endTold) {
				endTold = true;
				listener.timeEnd();
			}
		} else if (left <= TEN_MINUTES && !tenTold) {
			tenTold = true;
			listener.remainTenMinutes();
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
	}
}
