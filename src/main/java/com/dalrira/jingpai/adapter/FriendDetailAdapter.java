/*
 * Lists FriendDetailBean records, one paidian_view row each, showing type, date-time, remark and
 * amount. The same List is handed to ArrayAdapter and kept as mData, and getCount and getView read
 * mData, so the row count tracks that list's size. Rows are recycled through a ViewHolder stored
 * in the view tag.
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
import com.dalrira.jingpai.bean.FriendDetailBean;

import java.util.List;
import java.util.Map;

public class FriendDetailAdapter extends ArrayAdapter<FriendDetailBean> {
	public List<FriendDetailBean> mData;
	public Map<Integer, Boolean> isSelected;
	private LayoutInflater inflater;

	public FriendDetailAdapter(Activity activity, List<FriendDetailBean> list) {
		super(activity, 0, list);
		mData = list;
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
	public FriendDetailBean getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The list view only asks for positions below getCount, so position stays within 0 to
		// mData.size() - 1.
		FriendDetailBean myProduct = mData.get(position);
		ViewHolder holder = null;
		// Child views are looked up only for a newly inflated row, and reused rows take them from
		// the tag.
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
		// All four fields are set on every bind, since a recycled row still holds the last
		// record's text. The remark goes to the m_id view and so_money to m_num.
		holder.mName.setText(myProduct.type);
		holder.mTime.setText(myProduct.datetime);
		holder.mId.setText(myProduct.remark);
		holder.mNum.setText(myProduct.so_money);
		return convertView;
	}

}
