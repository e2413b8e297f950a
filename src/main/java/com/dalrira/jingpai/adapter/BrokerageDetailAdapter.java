/*
 * Renders BrokerageDetailBean records as paidian_detail_view rows showing type, time, sum and a
 * colored amount. Counts and row data come from mData through the overrides, since the superclass
 * is given no list. The activity is kept only to look up the m_green color resource. Recycled rows
 * reuse the ViewHolder stored in each view's tag and skip the view lookups.
 */
package com.dalrira.jingpai.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dalrira.jingpai.R;
import com.dalrira.jingpai.bean.BrokerageDetailBean;

import java.util.List;
import java.util.Map;

public class BrokerageDetailAdapter extends ArrayAdapter<BrokerageDetailBean> {
	public List<BrokerageDetailBean> mData;
	public Map<Integer, Boolean> isSelected;
	private LayoutInflater inflater;
	private Activity activity;

	public BrokerageDetailAdapter(Activity activity,
			List<BrokerageDetailBean> newsList) {
		super(activity, 0);
		this.activity = activity;
		this.mData = newsList;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public BrokerageDetailBean getItem(int position) {
		// Returns null for every position; row data reaches the list only through getView reading
		// mData.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final BrokerageDetailBean myProduct = mData.get(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.paidian_detail_view, null);
			viewHolder.name = (TextView) convertView.findViewById(R.id.m_name);
			viewHolder.time = (TextView) convertView.findViewById(R.id.m_time);
			viewHolder.all_money = (TextView) convertView
					.findViewById(R.id.all_money);
			viewHolder.use_money = (TextView) convertView
					.findViewById(R.id.use_money);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.name.setText(myProduct.type);
		viewHolder.time.setText(myProduct.datetime);
		viewHolder.all_money.setText(myProduct.sum_money);
		// status must be non-null. "0" paints the amount red, and any other value paints it
		// m_green.
		if (myProduct.status.equals("0")) {
			viewHolder.use_money.setTextColor(Color.RED);
		} else {
			// Setting the color in both branches matters because a recycled row would otherwise
			// keep the previous record's color.
			viewHolder.use_money.setTextColor(activity.getResources().getColor(
					R.color.m_green));
		}
		viewHolder.use_money.setText(myProduct.so_money);

		return convertView;
	}

	public class ViewHolder {
		public TextView name, time, all_money, use_money;

	}

}
