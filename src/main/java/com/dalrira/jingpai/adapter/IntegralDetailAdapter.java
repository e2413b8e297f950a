/*
 * Lists PaiDianDetailBean records as paidian_detail_view rows with type, time, total amount and
 * used amount. The used amount is red when status is "0" and green otherwise. The activity is kept
 * only to resolve the green color resource. mData backs both getCount and getView, and rows are
 * recycled through a ViewHolder in the tag.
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
import com.dalrira.jingpai.bean.PaiDianDetailBean;

import java.util.List;
import java.util.Map;

public class IntegralDetailAdapter extends ArrayAdapter<PaiDianDetailBean> {
	public List<PaiDianDetailBean> mData;
	public Map<Integer, Boolean> isSelected;
	private LayoutInflater inflater;
	private Activity activity;

	public IntegralDetailAdapter(Activity activity, List<PaiDianDetailBean> list) {
		super(activity, 0, list);
		this.activity=activity;
		mData = list;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public class ViewHolder {
		public TextView name, time, all_money, use_money;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public PaiDianDetailBean getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PaiDianDetailBean myProduct = mData.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			// A new row is inflated only when there is none to reuse, and its four child views are
			// cached in the holder.
			convertView = inflater.inflate(R.layout.paidian_detail_view, null);
			holder.name = (TextView) convertView.findViewById(R.id.m_name);
			holder.time = (TextView) convertView.findViewById(R.id.m_time);
			holder.all_money = (TextView) convertView
					.findViewById(R.id.all_money);
			holder.use_money = (TextView) convertView
					.findViewById(R.id.use_money);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.name.setText(myProduct.type);
		holder.time.setText(myProduct.datetime);
		// sum_money fills the total column, while so_money fills the used column further down.
		holder.all_money.setText(myProduct.sum_money);
		// Status must not be null, or equals throws. For example, "0" gives red and "2" gives
		// green. Both branches set a color, so a reused row never keeps the previous record's
		// color.
		if (myProduct.status.equals("0")) {
			holder.use_money.setTextColor(Color.RED);

		} else {
			holder.use_money.setTextColor(activity.getResources().getColor(R.color.m_green));
		}
		holder.use_money.setText(myProduct.so_money);
		return convertView;
	}

}
