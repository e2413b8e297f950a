/*
 * Shows a chat thread in which each row holds a message and its reply, both drawn from one
 * SalesChatBean and laid out in chatting_item_msg_text_left_right. getView fills the message side
 * (time, text, avatar, optional attached image) and the reply side (time, text, avatar). It loads
 * every image through the shared FinalBitmap. The entity's state then decides whether the reply
 * bar is visible. Rows are recycled through a ViewHolder kept in the view's tag, so each field
 * that varies is set on every bind. The count comes from coll, and getItem returns null.
 */
package com.dalrira.jingpai.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrira.jingpai.R;
import com.dalrira.jingpai.bean.SalesChatBean;

import java.util.LinkedList;

import net.tsz.afinal.FinalBitmap;

/**
 * 聊天消息列表的适配器
 */
public class ChatMsgViewAdapter extends ArrayAdapter<SalesChatBean> {
	private LinkedList<SalesChatBean> coll;

	private LayoutInflater mInflater;
	private FinalBitmap fb;

	public ChatMsgViewAdapter(Activity context,
			LinkedList<SalesChatBean> coll, FinalBitmap fb) {
		super(context, 0, coll);
		this.coll = coll;
		this.fb = fb;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return coll.size();
	}

	public SalesChatBean getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		SalesChatBean entity = coll.get(position);
		// state must be non-null, because it is compared with equals below.
		String state = entity.getState();

		if (convertView == null) {
			viewHolder = new ViewHolder();

			convertView = mInflater.inflate(
					R.layout.chatting_item_msg_text_left_right, null);
			viewHolder.tvUserhead = (ImageView) convertView
					.findViewById(R.id.iv_userhead);
			viewHolder.tvImag = (ImageView) convertView
					.findViewById(R.id.tv_img);
			viewHolder.tvSendTime = (TextView) convertView
					.findViewById(R.id.tv_sendtime);
			viewHolder.tvContent = (TextView) convertView
					.findViewById(R.id.tv_chatcontent);

			viewHolder.m_tvUserhead = (ImageView) convertView
					.findViewById(R.id.m_iv_userhead);
			viewHolder.m_tvSendTime = (TextView) convertView
					.findViewById(R.id.m_tv_sendtime);
			viewHolder.m_tvContent = (TextView) convertView
					.findViewById(R.id.m_tv_chatcontent);

			viewHolder.m_tv_reply_bar = (LinearLayout) convertView
					.findViewById(R.id.reply_bar);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.tvSendTime.setText(entity.sugtime);
		viewHolder.tvContent.setText(entity.remark);
		fb.display(viewHolder.tvUserhead, entity.uimage);
		// aimage must be non-null; an empty value hides the attachment view.
		if (!entity.aimage.equals("")) {
			viewHolder.tvImag.setVisibility(View.VISIBLE);
			fb.display(viewHolder.tvImag, entity.aimage);
		} else {
			viewHolder.tvImag.setVisibility(View.GONE);
			// The hidden view still gets a fixed fallback image, replacing whatever picture a
			// recycled row had loaded.
			fb.display(viewHolder.tvImag,"http://www.shop.example/web/imgs/onerror.png");
		}

		viewHolder.m_tvSendTime.setText(entity.replytime);
		viewHolder.m_tvContent.setText(entity.reply);
		fb.display(viewHolder.m_tvUserhead, entity.simage);

		// Only "0" and "1" are handled. Any other state leaves the bar as the recycled row last
		// had it.
		if (state.equals("0")) {
			viewHolder.m_tv_reply_bar.setVisibility(View.GONE);
		} else if (state.equals("1")) {
			viewHolder.m_tv_reply_bar.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	/**
	 * Caches the row's child views; the m_-prefixed fields belong to the reply side of the layout.
	 */
	public class ViewHolder {
		public TextView tvSendTime;
		public TextView tvContent;
		public TextView tvUserName;
		public ImageView tvUserhead;
		public ImageView tvImag;
		public boolean isComMsg = true;

		public TextView m_tvSendTime;
		public TextView m_tvContent;
		public TextView m_tvUserName;
		public ImageView m_tvUserhead;
		public ImageView m_tvImag;

		public LinearLayout m_tv_reply_bar;

	}

}
