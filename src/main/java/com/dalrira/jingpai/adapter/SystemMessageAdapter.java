/*
 * Shows one row per message from the list passed in. A Holder kept in the view tag spares the
 * lookups on recycled rows. Each bind resets the icon, the colour and both texts, so a recycled
 * row carries nothing over.
 */
package com.dalrira.jingpai.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrira.jingpai.R;
import com.dalrira.jingpai.bean.MessageBean;

import java.util.List;

/**
 * System messages: title, time, and a new (Status "0") or read (Status "1") icon.
 */
public class SystemMessageAdapter extends BaseAdapter {
	/**
	 * The activity is kept only to look up the red and grey colours.
	 */
	private Activity activity;
	private List<MessageBean> mData;
	private LayoutInflater inflater;

	public SystemMessageAdapter(Activity activity, List<MessageBean> newsList) {
		this.activity = activity;
		this.mData = newsList;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// A null list shows no rows.
		return mData == null ? 0 : mData.size();
	}

	@Override
	public MessageBean getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MessageBean p = getItem(position);
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.task_message_item, null);
			holder.Rmemo = (TextView) convertView.findViewById(R.id.rmemo);
			holder.mName = (TextView) convertView.findViewById(R.id.mname);
			holder.mMessage = (ImageView) convertView
					.findViewById(R.id.message_pic);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Only the exact string "0" counts as new. Null or any other status gets the read icon and
		// a grey time.
		if ("0".equals(p.Status)) {
			holder.mMessage.setImageResource(R.drawable.ic_system_news_s);
			holder.Rmemo.setTextColor(activity.getResources().getColor(R.color.red));
		} else {
			holder.mMessage.setImageResource(R.drawable.ic_system_news_n);
			holder.Rmemo.setTextColor(activity.getResources().getColor(R.color.hui));
		}
		holder.mName.setText(p.getTitle());
		// Rmemo holds the start time, and its text colour marks the status.
		holder.Rmemo.setText(p.getStarttime());
		return convertView;
	}

	private class Holder {
		TextView Rmemo, mName;
		ImageView mMessage;
	}
}
