package com.dalrira.jingpai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A list adapter built from a BaseAdapterInterface: the interface gives the data, the row layout
 * and the context, and fills each row in handleData. The data list is asked for on every call,
 * so items added to it show after notifyDataSetChanged.
 */
public class BaseOnBaseAdapter<T> extends BaseAdapter {
	private BaseAdapterInterface<T> baseInterface;

	public BaseOnBaseAdapter(BaseAdapterInterface<T> baseInterface) {
		this.baseInterface = baseInterface;
	}

	@Override
	public int getCount() {
		List<T> data = baseInterface.offerData();
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return baseInterface.offerData().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * A row is the interface's offerView() when it gives one, otherwise offerLayoutResources()
	 * inflated; a recycled row is used again as it is.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = baseInterface.offerView();
			if (convertView == null) {
				convertView = LayoutInflater.from(baseInterface.offerContext())
						.inflate(baseInterface.offerLayoutResources(), parent, false);
			}
		}
		baseInterface.handleData(convertView, getItem(position), position);
		return convertView;
	}

	public interface BaseAdapterInterface<T> {
		/**
		 * Fills row with item, the data at position.
		 */
		void handleData(View view, Object item, int position);

		List<T> offerData();

		int offerLayoutResources();

		Context offerContext();

		/**
		 * A ready row view, or null to inflate offerLayoutResources().
		 */
		View offerView();
	}
}
