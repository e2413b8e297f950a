package com.dalrira.jingpai.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Countdown for the detail screens: shows the time left as "HH:mm:ss" (see CountdownClock).
 */
public class CustomDigitalClockForDetailShop
		extends CountdownClock<CustomDigitalClockForDetailShop.ClockListener> {

	public CustomDigitalClockForDetailShop(Context context) {
		super(context, null);
	}

	public CustomDigitalClockForDetailShop(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	String format(long seconds) {
		return String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
	}

	public interface ClockListener extends CountdownClock.Listener {
	}
}
