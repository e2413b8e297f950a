package com.dalrira.jingpai.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The ticking the countdown clocks share: shows the time left until the end time (in the
 * subclass's format), ticking every second. The listener hears once when 10 minutes are left and
 * once at the end; it may be set to null, and may be replaced from inside its own callbacks.
 */
public abstract class CountdownClock<L extends CountdownClock.Listener> extends TextView {
	static final long TEN_MINUTES = 10 * 60 * 1000;

	private long endTime = 0;
	private boolean hasEnd = false;
	boolean tenTold, endTold;
	L mClockListener;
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

	CountdownClock(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Starts counting down to endTime (epoch milliseconds); a new end time is told again.
	 */
	public void setEndTime(long endTime) {
		// the same end time again (a row bound again) keeps what was already told
		if (!hasEnd || endTime != this.endTime) {
			reset();
		}
		this.endTime = endTime;
		hasEnd = true;
		showTime();
		mHandler.removeCallbacks(mTicker);
		// the listener is usually set right after this call, so it is first told on the next run
		mHandler.post(mTicker);
	}

	/** Forgets what was told, for a new end time. */
	void reset() {
		tenTold = false;
		endTold = false;
	}

	public void setClockListener(L clockListener) {
		mClockListener = clockListener;
	}

	/** The text shown for the whole seconds left. */
	abstract String format(long seconds);

	private long showTime() {
		long left = endTime - System.currentTimeMillis();
		if (left < 0) {
			left = 0;
		}
		// rounded up, so the clock reads all zeros only when the time is over
		setText(format((left + 999) / 1000));
		return left;
	}

	void tell(long left) {
		L listener = mClockListener;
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

	public interface Listener {
		void timeEnd();

		void remainTenMinutes();
	}
}
