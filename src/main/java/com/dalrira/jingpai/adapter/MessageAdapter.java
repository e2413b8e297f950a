/*
 * Binds MessageAllDetailBean records to list rows of two layouts, a message row and a task row.
 * getView picks the layout from each record's class value, inflates it, gathers its child views in
 * a holder and then styles the row. Message rows are styled from the shared count string and task
 * rows from the record's Status. The list and count come in through the constructor and are
 * swapped together by setData, and getView reads both on every call.
 */
package com.dalrira.jingpai.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrira.jingpai.R;
import com.dalrira.jingpai.bean.MessageAllDetailBean;

import java.util.List;
import java.util.Map;

public class MessageAdapter extends BaseAdapter {
	Activity activity;
	List<MessageAllDetailBean> mData;
	LayoutInflater inflater;
	public Map<Integer, Boolean> isSelected;
	final int TYPE_MESSAGE = 0;
	final int TYPE_TASK = 1;
	/**
	 * Unread-style flag for message rows, kept as a string and parsed on each getView call; it
	 * must hold an integer, with 0 giving the grey look and any other number the black one.
	 */
	private String count;

	public MessageAdapter(Activity ac, List<MessageAllDetailBean> newsList,String count) {
		activity = ac;
		mData = newsList;
		this.count = count;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Replaces the records and the count together without notifying the list, so rows change only
	 * once the caller triggers a refresh.
	 */
	public void setData(List<MessageAllDetailBean> data,String count) {
		this.mData = data;
		this.count = count;

	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public int getItemViewType(int position) {
		if (position == 0) {
			return TYPE_MESSAGE;
		} else {
			return TYPE_TASK;
		}
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public MessageAllDetailBean getItem(int position) {

		return mData.get(position);
	}

	@Override
	public long getItemId(int arg0) {
		// The position doubles as the row id, so ids follow the index rather than the record.
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Layout choice comes from the record's class string parsed as an int: "0" selects the
		// message layout, any other number the task layout, and a non-numeric value throws
		// NumberFormatException.
		int type = getItemViewType(Integer.parseInt(mData.get(position).getmClass()));
		ViewHolder_message holder_message = null;
		viewHolder_task holder_task = null;
		Log.e("convertView = ", " NULL");
		switch (type) {
		case TYPE_MESSAGE:
			// A new row is inflated on every call, so the passed convertView is replaced and the
			// holder set as its tag is not read back here.
			convertView = inflater.inflate(R.layout.m_message_view, parent,
					false);
			holder_message = new ViewHolder_message();;
			
			holder_message.m_mMessage = (ImageView) convertView
					.findViewById(R.id.m_message_pic);
			holder_message.m_mName = (TextView) convertView
					.findViewById(R.id.m_name);
			holder_message.m_Time = (TextView) convertView.findViewById(R.id.m_time);
			convertView.setTag(holder_message);
			break;
		case TYPE_TASK:
			convertView = inflater
					.inflate(R.layout.m_task_view, parent, false);
			holder_task = new viewHolder_task();
			holder_task.mMessage = (ImageView) convertView
					.findViewById(R.id.message_pic);
			holder_task.Rmemo = (TextView) convertView.findViewById(R.id.rmemo);
			holder_task.mName = (TextView) convertView.findViewById(R.id.item);
			convertView.setTag(holder_task);
			break;
		}
		switch (type) {
		case TYPE_MESSAGE:
			MessageAllDetailBean myProduct = (MessageAllDetailBean) mData
					.get(position);
			
			// Example: count "0" shows the ic_system_news_n icon with grey title and time; count
			// "2" shows ic_system_news_s with black text.
			if(Integer.parseInt(count) == 0){
				holder_message.m_mMessage.setBackgroundResource(R.drawable.ic_system_news_n);
				holder_message.m_mName.setTextColor(activity.getResources().getColor(android.R.color.darker_gray));
				holder_message.m_Time.setTextColor(activity.getResources().getColor(android.R.color.darker_gray));
				holder_message.m_mName.setText(myProduct.Title);
				holder_message.m_Time.setText(myProduct.starttime);
			}else{
				holder_message.m_mMessage.setBackgroundResource(R.drawable.ic_system_news_s);
				holder_message.m_mName.setTextColor(activity.getResources().getColor(R.color.black));
				holder_message.m_Time.setTextColor(activity.getResources().getColor(R.color.black));
				holder_message.m_mName.setText(myProduct.Title);
				holder_message.m_Time.setText(myProduct.starttime);	
			}			

			break;
		case TYPE_TASK:
			MessageAllDetailBean myProduct1 = (MessageAllDetailBean) mData
					.get(position);
			// Status is parsed as an int and matched against 0, 1, 2, 4 and 5; any other value,
			// such as 3, reaches default and leaves the task row without its title or memo set.
			switch (Integer.parseInt(myProduct1.Status)) {

			// Status 0 alone uses the news icon; 4 shares its black title but takes the nopress
			// icon.
			case 0:
				holder_task.mMessage.setImageResource(R.drawable.ic_system_news_s);
				holder_task.mName.setTextColor(activity.getResources().getColor(R.color.black));
				holder_task.Rmemo.setTextColor(activity.getResources().getColor(R.color.red));
				holder_task.mName.setText(myProduct1.Title);
				holder_task.Rmemo.setText(myProduct1.Rmemo);
				break;
			case 1:
				holder_task.mName.setTextColor(activity.getResources().getColor(android.R.color.darker_gray));
				holder_task.Rmemo.setTextColor(activity.getResources().getColor(R.color.red));
				holder_task.mMessage.setImageResource(R.drawable.ic_system_task_nopress);
				holder_task.mName.setText(myProduct1.Title);
				holder_task.Rmemo.setText(myProduct1.Rmemo);
				break;
			case 2:
				holder_task.mName.setTextColor(activity.getResources().getColor(android.R.color.darker_gray));
				holder_task.Rmemo.setTextColor(activity.getResources().getColor(R.color.red));
				holder_task.mMessage.setImageResource(R.drawable.ic_system_task_nopress);
				holder_task.mName.setText(myProduct1.Title);
				holder_task.Rmemo.setText(myProduct1.Rmemo);
				break;
			case 4:
				holder_task.mName.setTextColor(activity.getResources().getColor(R.color.black));
				holder_task.Rmemo.setTextColor(activity.getResources().getColor(R.color.red));
				holder_task.mMessage.setImageResource(R.drawable.ic_system_task_nopress);
				holder_task.mName.setText(myProduct1.Title);
				holder_task.Rmemo.setText(myProduct1.Rmemo);
				break;
			// Status 5 alone greys both texts and switches to the pressed task icon.
			case 5:
				holder_task.mName.setTextColor(activity.getResources().getColor(android.R.color.darker_gray));
				holder_task.Rmemo.setTextColor(activity.getResources().getColor(android.R.color.darker_gray));
				holder_task.mMessage.setImageResource(R.drawable.ic_system_task_press);
				holder_task.mName.setText(myProduct1.Title);
				holder_task.Rmemo.setText(myProduct1.Rmemo);
				break;

			default:
				break;
			}

			break;
		}

		return convertView;
	}
    /**
     * Holds the message row's views; getView fills m_mMessage, m_mName and m_Time from
     * m_message_view.
     */
    public class ViewHolder_message{
    	public ImageView m_mCheck,m_mMessage;
		public TextView m_mName,m_Time,m_Rmemo;
    }
	/**
	 * Holds the task row's views; getView fills mMessage, mName and Rmemo from m_task_view.
	 */
	public class viewHolder_task {

		public ImageView mCheck, mMessage;
		public TextView mName,Rmemo;
		public Button topay;

		public LinearLayout paidian_bg;
		public TextView paidian_title;

	}
}
