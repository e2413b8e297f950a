package com.dalrira.jingpai.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Short countdown for the final minute: shows the time left as "mm:ss" (see CountdownClock).
 */
public class CustomDigtalClock extends CountdownClock<CustomDigtalClock.ClockListenerNos> {

	public CustomDigtalClock(Context context) {
		super(context, null);
	}

	public CustomDigtalClock(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	String format(long seconds) {
		return String.format("%02d:%02d", seconds / 60, seconds % 60);
	}

	public interface ClockListenerNos extends CountdownClock.Listener {
	}
}
