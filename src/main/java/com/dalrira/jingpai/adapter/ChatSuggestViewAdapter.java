/*
 * Binds each SuggestChatBean in the caller's linked list to one chat row that pairs a user's
 * message (time, text, avatar) with the reply to it (time, text, avatar). getCount and getView
 * both read the list passed to the constructor, so the row count and contents follow that list.
 * getView reuses recycled rows through a ViewHolder kept in each row's tag. Both avatars are
 * loaded through the FinalBitmap supplied by the caller.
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
import com.dalrira.jingpai.bean.SuggestChatBean;

import java.util.LinkedList;

import net.tsz.afinal.FinalBitmap;

@SuppressWarnings("deprecation")
public class ChatSuggestViewAdapter extends ArrayAdapter<SuggestChatBean> {

	
	private LinkedList<SuggestChatBean> coll;
	private LayoutInflater mInflater;
    private FinalBitmap fb;

	public ChatSuggestViewAdapter(Activity context, LinkedList<SuggestChatBean> coll, FinalBitmap fb) {
		// The resource id 0 is never used for inflating, because getView inflates its own row
		// layout.
		super(context,0,coll);
		this.coll = coll;
		this.fb=fb;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	@Override
	public int getCount() {
		return coll.size();
	}

	@Override
	public SuggestChatBean getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// position indexes the LinkedList directly, and get walks from the nearer end, so each
		// bind costs time in proportion to the row's distance from an end.
		SuggestChatBean entity = coll.get(position);
		String state=entity.getStatus();

		ViewHolder viewHolder;
		if (convertView == null) {
		    viewHolder = new ViewHolder();
			// Only a fresh row is inflated and searched with findViewById. The holder stored in
			// its tag lets a recycled row skip both steps.
			convertView = mInflater.inflate(R.layout.chatting_item_msg_text_left_right, null);
			//用户问题
            viewHolder.tvUserhead = (ImageView) convertView.findViewById(R.id.iv_userhead);
            viewHolder.tvImag = (ImageView) convertView.findViewById(R.id.tv_img);
            viewHolder.tvSendTime = (TextView) convertView.findViewById(R.id.tv_sendtime);
            viewHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_chatcontent);

            //消息回复
            viewHolder.m_tvUserhead = (ImageView) convertView.findViewById(R.id.m_iv_userhead);
            viewHolder.m_tvSendTime = (TextView) convertView.findViewById(R.id.m_tv_sendtime);
            viewHolder.m_tvContent = (TextView) convertView.findViewById(R.id.m_tv_chatcontent);

            viewHolder.m_tv_reply_bar=(LinearLayout)convertView.findViewById(R.id.reply_bar);
            convertView.setTag(viewHolder);
		} else {
		    viewHolder = (ViewHolder) convertView.getTag();
		}

        // Every text and image is set on every bind, because a recycled row still shows the
        // previous item's values until they are overwritten.
        viewHolder.tvSendTime.setText(entity.sugtime);
        viewHolder.tvContent.setText(entity.memo);
        // The avatar address goes to FinalBitmap, which fills the ImageView, so the shared
        // instance from the constructor serves every row.
        fb.display(viewHolder.tvUserhead, entity.uimage);

        viewHolder.m_tvSendTime.setText(entity.replytime);
        viewHolder.m_tvContent.setText(entity.reply);
        fb.display(viewHolder.m_tvUserhead, entity.simage);

        // status must not be null, or equals throws. "0" (no reply yet) hides the reply bar and
        // "1" (replied) shows it. Any other value leaves the bar as the recycled row last had it.
        if(state.equals("0")) {
            viewHolder.m_tv_reply_bar.setVisibility(View.GONE);
        }
        else if(state.equals("1")){
            viewHolder.m_tv_reply_bar.setVisibility(View.VISIBLE);
        }

		return convertView;
	}
	/**
	 * Holds the view references for one inflated row. It is created only when a row is first
	 * inflated and is read back from the tag after that.
	 */
	public class ViewHolder {
        public boolean isComMsg = true;		//用户问题
        public ImageView tvUserhead;
        public ImageView tvImag;
        public TextView tvUserName;
        public TextView tvSendTime;
		public TextView tvContent;

        public ImageView m_tvUserhead;
        public ImageView m_tvImag;
        public TextView m_tvUserName;
        public TextView m_tvSendTime;
        public TextView m_tvContent;
        public LinearLayout m_tv_reply_bar;
	}
}
