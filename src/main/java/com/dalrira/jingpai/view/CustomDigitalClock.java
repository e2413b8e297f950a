package com.dalrira.jingpai.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

/**
 * Countdown for a list row: shows the time left as "HH:mm:ss" (hours are not wrapped at 24; see
 * CountdownClock). The listener also hears once when 20 minutes are left. A row view reused for
 * another end time gets its first colour back.
 */
public class CustomDigitalClock extends CountdownClock<CustomDigitalClock.ClockListener> {
	private boolean twoTenTold;
	private ColorStateList defaultColors;

	public CustomDigitalClock(Context context) {
		this(context, null);
	}

	public CustomDigitalClock(Context context, AttributeSet attrs) {
		super(context, attrs);
		defaultColors = getTextColors();
	}

	@Override
	void reset() {
		super.reset();
		twoTenTold = false;
		if (defaultColors != null) {
			setTextColor(defaultColors);
		}
	}

	@Override
	String format(long seconds) {
		return String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
	}

	@Override
	void tell(long left) {
		super.tell(left);
		// once 10 minutes are told, 20 minutes are not told any more
		if (mClockListener != null && !tenTold && !twoTenTold && left > TEN_MINUTES
				&& left <= 2 * TEN_MINUTES) {
			twoTenTold = true;
			mClockListener.remainTwoTenMinutes();
		}
	}

	public interface ClockListener extends CountdownClock.Listener {
		void remainTwoTenMinutes();
	}
}
