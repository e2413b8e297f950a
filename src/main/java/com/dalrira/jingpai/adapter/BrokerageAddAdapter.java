/*
 * Turns a list of BrokerageDetailBean records into rows of the paidian_view layout, one per list
 * entry. Row count and row data come from mData through the overrides, not from ArrayAdapter's own
 * storage, which the constructor leaves empty. getView creates a ViewHolder once per new row and
 * stores it as the view's tag, so recycled rows only rebind their four texts.
 */
package com.dalrira.jingpai.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dalrira.jingpai.R;
import com.dalrira.jingpai.bean.BrokerageDetailBean;

import java.util.List;
import java.util.Map;

public class BrokerageAddAdapter extends ArrayAdapter<BrokerageDetailBean> {
	public List<BrokerageDetailBean> mData;
	public Map<Integer, Boolean> isSelected;
	private LayoutInflater inflater;

	public BrokerageAddAdapter(Activity activity,
			List<BrokerageDetailBean> newsList) {
		// No list is passed up, so ArrayAdapter's own add or remove calls do not change what
		// getCount or getView use.
		super(activity, 0);
		this.mData = newsList;

		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	@Override
	public int getCount() {
		// newsList must be non-null, since the count is read from it directly.
		return mData.size();
	}

	@Override
	public BrokerageDetailBean getItem(int position) {
		// Returns null for every position; a record can only be read from mData.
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
			convertView = inflater.inflate(R.layout.paidian_view, null);
			viewHolder.mName = (TextView) convertView.findViewById(R.id.m_name);
			viewHolder.mTime = (TextView) convertView.findViewById(R.id.m_time);
			viewHolder.mId = (TextView) convertView.findViewById(R.id.m_id);
			viewHolder.mNum = (TextView) convertView.findViewById(R.id.m_num);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.mName.setText(myProduct.type);
		viewHolder.mTime.setText(myProduct.datetime);
		viewHolder.mId.setText(myProduct.remark);
		viewHolder.mNum.setText(myProduct.so_money);

		return convertView;
	}

	public class ViewHolder {
		public TextView mName, mTime, mId, mNum;
	}

}
