/*
 * Drives an endlessly scrolling ticker ListView. The adapter reports Integer.MAX_VALUE rows and
 * wraps each position onto sponsorList. Each timer run posts a message so that a main-thread
 * handler scrolls the list by smoothBy pixels. Each row shows a prefix chosen by datatype, and a
 * click either opens MessageActivity on a tab or views leadlink as a URI.
 */
package com.dalrira.jingpai.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrira.jingpai.MessageActivity;
import com.dalrira.jingpai.R;

import java.util.List;
import java.util.Map;
import java.util.TimerTask;

public class TimerTaskForListViewRolling extends TimerTask {
	private ListView listView;
	private Context context;
	private List<Map<String, String>> sponsorList;

	/**
	 * Pixels scrolled per timer tick; the scroll speed is this value times the schedule rate.
	 */
	private int smoothBy = 1;

	public TimerTaskForListViewRolling(ListView listView,
			Context context,
			List<Map<String, String>> sponsorList) {
		this.listView = listView;
		this.context = context;
		this.sponsorList = sponsorList;

		listView.setAdapter(new MyBaseAdapter());
	}

	// 用handler更新界面
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			listView.smoothScrollBy(smoothBy, 0);
		};
	};

	/**
	 * Runs on the Timer thread and only posts a message, so the ListView is touched on the UI
	 * thread.
	 */
	public void run() {
		Message msg = handler.obtainMessage();
		handler.sendMessage(msg);
	}

	private class MyBaseAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// An effectively unbounded count, so smooth scrolling never reaches an end.
			return Integer.MAX_VALUE;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View contentView, ViewGroup parent) {
			// A final copy so the click listener can read the position later.
			final int myposition = position;

			if (contentView == null) {
				contentView = LayoutInflater.from(context).inflate(
						R.layout.item, null);

			}

			TextView sponsorNameTextView = (TextView) contentView
					.findViewById(R.id.sponsor_name);

			// Positions wrap around: with 3 entries, position 7 shows entry 1. An empty
			// sponsorList makes the modulo throw ArithmeticException.
			Map<String, String> map = sponsorList.get(position % sponsorList.size());

			String sponsorCompanyName = map.get("name");
			String datatype = map.get("datatype");
			if (datatype.equals("0")) {
				sponsorNameTextView.setText("消息:" + sponsorCompanyName);
			} else if (datatype.equals("1")) {
				sponsorNameTextView.setText("任务:" + sponsorCompanyName);
			} else if (datatype.equals("2")) {
				sponsorNameTextView
						.setText(Html
								.fromHtml("<font color=\"red\">系统消息:"
										+ sponsorCompanyName + "</font>"));

			}

			sponsorNameTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String leadlink = sponsorList.get(myposition 
							% sponsorList.size()).get(
							"leadlink");
					// 消息界面
					if (leadlink.equals("A21")) {
						// A21, A22 and A23 open MessageActivity at tab_num 0, 1 and 2; any other
						// leadlink is parsed as a URI for ACTION_VIEW.
						Intent intent = new Intent(context,
								MessageActivity.class);
						intent.putExtra("tab_num", 0);
						context.startActivity(intent);
					} else if (leadlink.equals("A22")) {
						Intent intent = new Intent(context,
								MessageActivity.class);
						intent.putExtra("tab_num", 1);
						context.startActivity(intent);
					} else if (leadlink.equals("A23")) {
						Intent intent = new Intent(context,
								MessageActivity.class);
						intent.putExtra("tab_num", 2);
						context.startActivity(intent);
					} else {
						Intent it = new Intent();
					
						it.setAction(Intent.ACTION_VIEW);
						Uri content_url = Uri
								.parse(sponsorList.get(myposition 
										% sponsorList.size())
										.get("leadlink"));
					
						it.setData(content_url);
						context.startActivity(it);
					}
				}
			});

			return contentView;
		}
	}

}
