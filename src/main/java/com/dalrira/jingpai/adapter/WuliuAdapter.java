/*
 * Lists WuLiuBean steps in the list's order, one wuliu_item row each. A Holder in the row tag
 * saves the view lookups, and both texts are reset on every bind.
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
import com.dalrira.jingpai.bean.WuLiuBean;

import java.util.List;

/**
 * Logistics tracking steps, one row each: time and what happened.
 */
public class WuliuAdapter extends BaseAdapter {
	private List<WuLiuBean> mData;
	private LayoutInflater inflater;

	public WuliuAdapter(Activity activity, List<WuLiuBean> list) {
		// The list is kept as passed and must not be null, since getCount reads its size directly.
		this.mData = list;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public WuLiuBean getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		WuLiuBean item = mData.get(position);
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.wuliu_item, null);
			holder.time = (TextView) convertView.findViewById(R.id.wuliu_time);
			holder.content = (TextView) convertView.findViewById(R.id.wuliu_content);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		holder.time.setText(item.time);
		holder.content.setText(item.content);
		return convertView;
	}

	private class Holder {
		TextView time, content;
	}
}
