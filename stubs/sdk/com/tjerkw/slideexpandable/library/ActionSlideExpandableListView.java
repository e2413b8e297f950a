package com.tjerkw.slideexpandable.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dalrira.jingpai.R;

/**
 * Stand-in for the SlideExpandableListView library's ActionSlideExpandableListView, with the
 * initExpandableCallback this app adds to it. A ListView whose rows can open: in each row the
 * view with id expandable starts hidden and is shown or hidden again by a click on the view
 * with id expandable_toggle_button (ids from the app's resources). Chosen child views of each
 * row can also report clicks together with the row and its position.
 */
public class ActionSlideExpandableListView extends ListView {

	/** Hears a click on one of the chosen views of a row. */
	public interface OnActionClickListener {

		/** itemView is the row, clickedView the view clicked in it, position the row's. */
		void onClick(View itemView, View clickedView, int position);
	}

	private OnActionClickListener actionListener;
	private int[] actionIds;
	private AbstractSlideExpandableListAdapter.ExpandableCallback expandableCallback;

	public ActionSlideExpandableListView(Context context) {
		super(context);
	}

	public ActionSlideExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ActionSlideExpandableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** Sets who decides whether a row may open and hears when one does; before setAdapter. */
	public void initExpandableCallback(
			AbstractSlideExpandableListAdapter.ExpandableCallback expandableCallback) {
		this.expandableCallback = expandableCallback;
	}

	/** Makes the views with these ids in every row report their clicks to listener. */
	public void setItemActionListener(OnActionClickListener listener, int... ids) {
		this.actionListener = listener;
		this.actionIds = ids;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (adapter == null) {
			super.setAdapter(null);
			return;
		}
		AbstractSlideExpandableListAdapter expandableAdapter = new AbstractSlideExpandableListAdapter(
				adapter) {

			@Override
			protected View findToggle(View row) {
				return row.findViewById(R.id.expandable_toggle_button);
			}

			@Override
			protected View findExpandable(View row) {
				return row.findViewById(R.id.expandable);
			}

			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				final View row = super.getView(position, convertView, parent);
				if (actionListener != null && actionIds != null) {
					for (int id : actionIds) {
						View button = row.findViewById(id);
						if (button != null) {
							button.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if (actionListener != null) {
										actionListener.onClick(row, v, position);
									}
								}
							});
						}
					}
				}
				return row;
			}
		};
		expandableAdapter.setExpandableCallback(expandableCallback);
		super.setAdapter(expandableAdapter);
	}
}
