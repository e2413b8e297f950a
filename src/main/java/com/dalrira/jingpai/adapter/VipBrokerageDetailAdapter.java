/*
 * Binds one BrokerageDetailBean per row into paidian_detail_view, reusing a Holder stored in the
 * row's tag. All four texts are set on every bind, so a recycled row shows only the new item.
 */
package com.dalrira.jingpai.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalrira.jingpai.R;
import com.dalrira.jingpai.bean.BrokerageDetailBean;

import java.util.List;

/**
 * VIP recharge commission rows: type, time, balance and amount. The VIP log has no status, so
 * unlike BrokerageDetailAdapter the amount keeps one colour.
 */
public class VipBrokerageDetailAdapter extends BaseAdapter {
	private List<BrokerageDetailBean> mData;
	private LayoutInflater inflater;

	public VipBrokerageDetailAdapter(Activity activity,
			List<BrokerageDetailBean> newsList) {
		// The caller's list itself is kept, so changes to it show after notifyDataSetChanged.
		this.mData = newsList;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// The list must not be null, because the constructor takes it as given.
		return mData.size();
	}

	@Override
	public BrokerageDetailBean getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BrokerageDetailBean myProduct = mData.get(position);
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.paidian_detail_view, null);
			holder.name = (TextView) convertView.findViewById(R.id.m_name);
			holder.time = (TextView) convertView.findViewById(R.id.m_time);
			holder.all_money = (TextView) convertView.findViewById(R.id.all_money);
			holder.use_money = (TextView) convertView.findViewById(R.id.use_money);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// type goes to m_name, datetime to m_time, sum_money to all_money and so_money to
		// use_money. The strings are shown as received.
		holder.name.setText(myProduct.type);
		holder.time.setText(myProduct.datetime);
		holder.all_money.setText(myProduct.sum_money);
		holder.use_money.setText(myProduct.so_money);
		return convertView;
	}

	private class Holder {
		TextView name, time, all_money, use_money;
	}
}
