/*
 * Shows a list of entries fetched for the stored user id and lets the user give to an entry by
 * tapping its icon. Network calls run on plain worker threads, and their results reach the UI
 * thread through the handler by message code. Code 3 is sent after the first load and builds and
 * attaches the adapter, code 2 is sent after a reload and swaps the list, and code 1 carries the
 * result of a give. The adapter reads parseJsonResultBean directly, so that field must be set
 * before the adapter is attached or notified. A successful give starts a reload with isFirst
 * false.
 */
package com.dalrira.jingpai;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.dalrira.jingpai.bean.ResultBean;
import com.dalrira.jingpai.bean.SuoyaoBean;
import com.dalrira.jingpai.core.Constants;
import com.dalrira.jingpai.core.HttpManager;
import com.dalrira.jingpai.dialog.JDDialog;
import com.dalrira.jingpai.json.StringGetJson;
import com.dalrira.jingpai.update.Config;
import com.dalrira.jingpai.view.FightFriendImageView;
import com.dalrira.jingpai.view.ToastShow;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SuoyaoListActivity extends SherlockActivity {
	
	private ListView listview;
	private FinalBitmap fb;
	private FriendSearchAdapter friendSearchAdapter;
	/**
	 * Read from the "user_msg" preferences under "uid"; it is an empty string when nothing is
	 * stored, and that empty value is still put into the request URLs.
	 */
	protected String m_uid;
	private SharedPreferences pre;
	/**
	 * Sent unchanged as the request parameters of every list load.
	 */
	protected List<NameValuePair> params= new ArrayList<NameValuePair>();
	protected LinkedList<SuoyaoBean> parseJsonResultBean;
	private ProgressDialog progressDialog;
	/**
	 * Written on the give worker thread just before message 1 is sent, and read only in handler
	 * case 1.
	 */
	private LinkedList<ResultBean> parseJsonResultBean2;
	private LinkedList<ResultBean> resultBean;
	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setLogo(R.drawable.white_logo_fuck);
		setContentView(R.layout.suoyao_layout);
		pre = getSharedPreferences("user_msg", Context.MODE_PRIVATE);
		m_uid = pre.getString("uid", "");
		listview = (ListView) findViewById(R.id.m_shop_list);
		fb = FinalBitmap.create(this);
		// Passing true makes the first result arrive as message 3, which is the only place the
		// adapter is created.
		initData(true);
		
	}

	public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			overridePendingTransition(R.anim.slide_up_in,
					R.anim.slide_down_out);
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * isFirst only chooses the message code, so the parsing is the same for the first load and for
	 * reloads.
	 */
	private void initData(final boolean  isFirst) {
		
		new Thread() {
			public void run() {
				String strUrl = Constants.JP_URL + "/FriendZone?act=integrallist&uid=" + m_uid;
				HttpManager httpManager = new HttpManager(strUrl, SuoyaoListActivity.this);
				String strResult = httpManager.submitRequest(params);
				// The list is parsed on the worker thread and handed to the UI thread in the
				// message, where it replaces the adapter data.
				LinkedList<SuoyaoBean> result = new StringGetJson().parseJsonForSuoyao(strResult);
				if (isFirst) {
					handler.obtainMessage(3, result).sendToTarget();
				}else {
					handler.obtainMessage(2, result).sendToTarget();
				}
				
			}
		}.start();

	}
	
	/**
	 * pid comes from the tapped row's item, and the progress dialog opened by that row's click
	 * listener is dismissed in handler case 1.
	 */
	private void givePaidian(final String pid){
		new Thread() {
			public void run() {
				String strUrl = Constants.JP_URL + "/FriendZone?act=giveintegral&uid=" + m_uid+"&friendId="+pid;
				List<NameValuePair> giveParams = new ArrayList<NameValuePair>();
				giveParams.add(new BasicNameValuePair("clienttype", "0"));
				giveParams.add(new BasicNameValuePair("clientversion",Config.getVerName(SuoyaoListActivity.this)));
				HttpManager httpManager = new HttpManager(strUrl,SuoyaoListActivity.this);
				String strResult = httpManager.submitRequest(giveParams);
				// Only the "result" part of the response is parsed, and its first element decides
				// the outcome in case 1.
				parseJsonResultBean2 = new StringGetJson().parseJsonResultBean(strResult, "result");
				handler.sendEmptyMessage(1);

			}
		}.start();
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				progressDialog.dismiss();
				// When the list is empty or its first element is null, the dialog is still
				// dismissed but no toast or dialog follows.
				if (parseJsonResultBean2.size() != 0
						&& parseJsonResultBean2.get(0) != null) {
					if (parseJsonResultBean2.get(0).isResultFlag()) {
						new ToastShow(SuoyaoListActivity.this)
								.toastShow("给予成功");
						// Passing false reuses the attached adapter through message 2 instead of
						// building a new one.
						initData(false);
					} else {
						// a message containing "14" means the integral limit was exceeded
						if (parseJsonResultBean2.get(0).getResultMsg().contains("14") ) {
							new JDDialog().showIntegraloverflowDialog(SuoyaoListActivity.this);
						}else {
							new ToastShow(SuoyaoListActivity.this).toastShow(parseJsonResultBean2.get(0).getResultMsg());
						}
					}
				}
				break;
			case 2:
				parseJsonResultBean = (LinkedList<SuoyaoBean>) msg.obj;
				// Case 2 depends on the adapter that case 3 created, which is why the first load
				// must use isFirst true.
				friendSearchAdapter.notifyDataSetChanged();
				break;
			case 3:
				parseJsonResultBean = (LinkedList<SuoyaoBean>) msg.obj;
				// A new adapter is built and attached on each first load, so the list view starts
				// over from the top.
				friendSearchAdapter = new FriendSearchAdapter();
				
				listview.setAdapter(friendSearchAdapter);
				break;
			}
		};
	};
	/**
	 * Holds no copy of the data; each call reads the activity's current parseJsonResultBean.
	 */
	private class FriendSearchAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return parseJsonResultBean.size();
		}

		@Override
		public SuoyaoBean getItem(int position) {
			return parseJsonResultBean.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final SuoyaoBean item = getItem(position);
			viewHolder_task holder;
			// Rows are inflated only when no recycled view is given; a recycled view brings its
			// holder back through the tag.
			if (convertView == null) {
				holder = new viewHolder_task();
				convertView=getLayoutInflater().inflate(R.layout.addfriend_item, null);
				holder.askimage = (FightFriendImageView)convertView.findViewById(R.id.askimage);
				holder.asklingqu = (ImageView)convertView.findViewById(R.id.asklingqu);
				holder.askname = (TextView) convertView.findViewById(R.id.askname);
				holder.askremark = (TextView)convertView.findViewById(R.id.askremark);
				holder.asktime = (TextView)convertView.findViewById(R.id.asktime);
				holder.suoyao_layout=(LinearLayout)convertView.findViewById(R.id.suoyao_layout);
				holder.apply_layout=(LinearLayout)convertView.findViewById(R.id.apply_layout);
				holder.item_layout=(LinearLayout)convertView.findViewById(R.id.item_layout);
				convertView.setTag(holder);
			}
			holder = (viewHolder_task) convertView.getTag();
		
			// The row layout is shared with other screens, so the ask section is shown and the
			// other two sections are hidden on each bind, including on recycled views.
			holder.suoyao_layout.setVisibility(View.VISIBLE);
			holder.apply_layout.setVisibility(View.GONE);
			holder.item_layout.setVisibility(View.GONE);
			holder.askname.setText(item.getUser_name());
			holder.askremark.setText(item.getRemark());
			// For example, an integraltime of "3" is shown as "剩余3天".
			holder.asktime.setText("剩余"+item.getIntegraltime()+"天");
			fb.display(holder.askimage, item.getImage());
			// This is a string compare, so an integral of "0" clears the click listener.
			if (!item.getIntegral().equals("0")) {
				holder.asklingqu.setOnClickListener(new View.OnClickListener() {
				
					@Override
					public void onClick(View v) {
						progressDialog = ProgressDialog.show(SuoyaoListActivity.this,null,
								"正在领取，请稍候....", true,true);
						givePaidian(item.getPid());
					}
				});
			} else {
				// The listener has to be cleared here because a recycled row would otherwise keep
				// the listener of the item it showed before.
				holder.asklingqu.setOnClickListener(null);
			}
			
			return convertView;
		}
		private class viewHolder_task {
			
			public FightFriendImageView askimage;
			public FightFriendImageView applyimage;
			public ImageView asklingqu;
			public TextView askname;
			public TextView askremark;
			public TextView asktime;
			public LinearLayout suoyao_layout;
			public LinearLayout apply_layout ;
			public LinearLayout item_layout;
		}
	}
}
