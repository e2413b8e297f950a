package com.tjerkw.slideexpandable.library;

import java.util.BitSet;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

/**
 * Stand-in for the SlideExpandableListView library's AbstractSlideExpandableListAdapter,
 * with the ExpandableCallback this app adds to it. It wraps the list's own adapter: in each
 * row one part (the expandable view) starts hidden, and a click on the row's toggle view
 * opens or closes it. Which views these are is left to subclasses. An ExpandableCallback
 * decides whether a row may open and hears when one does.
 */
public abstract class AbstractSlideExpandableListAdapter implements WrapperListAdapter {

	/** Asked before a row opens, and told once it has. */
	public interface ExpandableCallback {

		/** Whether the row at position may open. */
		boolean isOpen(int position);

		/** Called after the row at position opened; expanded is its expandable view. */
		void callback(View expanded, int position);
	}

	protected final ListAdapter wrapped;

	/** Positions whose expandable view is open. */
	private final BitSet openRows = new BitSet();

	private ExpandableCallback expandableCallback;

	public AbstractSlideExpandableListAdapter(ListAdapter wrapped) {
		this.wrapped = wrapped;
	}

	public void setExpandableCallback(ExpandableCallback expandableCallback) {
		this.expandableCallback = expandableCallback;
	}

	/** The view in row whose click opens or closes it, or null if it has none. */
	protected abstract View findToggle(View row);

	/** The view in row that opens and closes, or null if it has none. */
	protected abstract View findExpandable(View row);

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View row = wrapped.getView(position, convertView, parent);
		final View expandable = findExpandable(row);
		View toggle = findToggle(row);
		if (expandable != null) {
			expandable.setVisibility(openRows.get(position) ? View.VISIBLE : View.GONE);
			if (toggle != null) {
				toggle.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						toggle(expandable, position);
					}
				});
			}
		}
		return row;
	}

	private void toggle(View expandable, int position) {
		if (openRows.get(position)) {
			openRows.clear(position);
			expandable.setVisibility(View.GONE);
			return;
		}
		if (expandableCallback != null && !expandableCallback.isOpen(position)) {
			return;
		}
		openRows.set(position);
		expandable.setVisibility(View.VISIBLE);
		if (expandableCallback != null) {
			expandableCallback.callback(expandable, position);
		}
	}

	@Override
	public ListAdapter getWrappedAdapter() {
		return wrapped;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return wrapped.areAllItemsEnabled();
	}

	@Override
	public boolean isEnabled(int position) {
		return wrapped.isEnabled(position);
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		wrapped.registerDataSetObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		wrapped.unregisterDataSetObserver(observer);
	}

	@Override
	public int getCount() {
		return wrapped.getCount();
	}

	@Override
	public Object getItem(int position) {
		return wrapped.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return wrapped.getItemId(position);
	}

	@Override
	public boolean hasStableIds() {
		return wrapped.hasStableIds();
	}

	@Override
	public int getItemViewType(int position) {
		return wrapped.getItemViewType(position);
	}

	@Override
	public int getViewTypeCount() {
		return wrapped.getViewTypeCount();
	}

	@Override
	public boolean isEmpty() {
		return wrapped.isEmpty();
	}
}
