/*
 * Lists PaiDianDetailBean entries as paidian_view rows of type, date-time, remark and amount, with
 * the amount colored by status. getCount and getView read only mData. Rows are recycled through a
 * ViewHolder in the view tag.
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
import com.dalrira.jingpai.bean.PaiDianBean;
import com.dalrira.jingpai.bean.PaiDianDetailBean;

import java.util.List;
import java.util.Map;

public class IntegralAddAdapter extends ArrayAdapter<PaiDianBean> {
	public List<PaiDianDetailBean> mData;
	public Map<Integer, Boolean> isSelected;
	private LayoutInflater inflater;
	private Activity activity;

	public IntegralAddAdapter(Activity activity, List<PaiDianDetailBean> list) {
		// No list is passed, so ArrayAdapter's own store stays empty, and its add or remove
		// methods don't change what getCount and getView show.
		super(activity, 0);
		mData = list;
		this.activity = activity;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public class ViewHolder {
		public TextView mName, mTime, mId, mNum;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public PaiDianBean getItem(int position) {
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
			convertView = inflater.inflate(R.layout.paidian_view, null);
			holder.mName = (TextView) convertView.findViewById(R.id.m_name);
			holder.mTime = (TextView) convertView.findViewById(R.id.m_time);
			holder.mId = (TextView) convertView.findViewById(R.id.m_id);
			holder.mNum = (TextView) convertView.findViewById(R.id.m_num);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.mName.setText(myProduct.type);
		holder.mTime.setText(myProduct.datetime);
		holder.mId.setText(myProduct.remark);
		holder.mNum.setText(myProduct.so_money);
		// Status "0" paints the amount red and any other value paints it green, so "1" shows
		// green. A null status throws from equals. The color is set on every bind because a
		// recycled row keeps its last color.
		if (myProduct.status.equals("0")) {

			holder.mNum.setTextColor(Color.RED);
		} else {
			holder.mNum.setTextColor(activity.getResources().getColor(R.color.m_green));
		}
		return convertView;
	}

}
