package com.velnebex.sugaredlistanimations;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A list adapter whose rows slide up into place the first time they come into sight while the
 * list moves down: even rows from the left, odd rows from the right. The slide takes
 * config_slide_time, shortened the faster the list is scrolled. Subclasses make the rows in
 * getRowView.
 */
public abstract class GPlusListAdapter extends BaseAdapter {
	private Context mContext;
	private SpeedScrollListener scrollListener;
	private List<?> items;
	private SparseBooleanArray positionsShown = new SparseBooleanArray();
	private int previousPosition = -1;
	private long slideTime;

	public GPlusListAdapter(Context context, SpeedScrollListener scrollListener,
			List<?> items) {
		this.mContext = context;
		this.scrollListener = scrollListener;
		this.items = items;
		slideTime = context.getResources().getInteger(R.integer.config_slide_time);
	}

	protected abstract View getRowView(int position, View convertView,
			ViewGroup parent);

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = getRowView(position, convertView, parent);
		if (v != null && !positionsShown.get(position) && position > previousPosition) {
			positionsShown.put(position, true);
			Animation animation = AnimationUtils.loadAnimation(mContext,
					position % 2 == 0 ? R.anim.slide_up_left : R.anim.slide_up_right);
			animation.setDuration(duration());
			v.startAnimation(animation);
		}
		previousPosition = position;
		return v;
	}

	/**
	 * The full slide time up to one row a second; beyond that it is divided by the speed.
	 */
	private long duration() {
		double speed = scrollListener == null ? 0 : scrollListener.getSpeed();
		if (speed <= 1) {
			return slideTime;
		}
		return (long) (slideTime / speed);
	}
}
