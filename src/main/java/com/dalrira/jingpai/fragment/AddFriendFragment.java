/*
 * Friend search screen: the user types a phone number, a background thread queries the server, and
 * a main-thread handler fills the list with either a not-installed row or the matching users. Text
 * changes switch the search button between enabled and grey. Each found user's button either sends
 * a friend application, again on a thread reported back through the handler, or, for the user's
 * own entry, opens the profile screen. Results sit in two list fields that worker threads write
 * and the adapters read, so an adapter is only installed after the handler message arrives.
 */
package com.dalrira.jingpai.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.dalrira.jingpai.ConstactFightFriend;
import com.dalrira.jingpai.MyInfoActivity;
import com.dalrira.jingpai.R;
import com.dalrira.jingpai.bean.FriendSearchBean;
import com.dalrira.jingpai.bean.ResultBean;
import com.dalrira.jingpai.core.Constants;
import com.dalrira.jingpai.core.HttpManager;
import com.dalrira.jingpai.json.StringGetJson;
import com.dalrira.jingpai.view.HeadImageViewByWidth;
import com.dalrira.jingpai.view.ToastShow;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

import org.apache.http.NameValuePair;

public class AddFriendFragment extends SherlockFragment implements View.OnClickListener{

	private EditText editText;
	private ListView listView;
	/**
	 * Set by the search thread from the edit text and shown as the phone in the no-result row.
	 */
	private String currentPhone="";

	/**
	 * Server result messages; written by the search and apply threads, read by handler cases 1 and
	 * 3 and by FriendNoResultAdapter.
	 */
	private LinkedList<ResultBean> parseJsonResultBean;
	/**
	 * Users found by a search; FriendSearchAdapter reads it once case 0 installs that adapter.
	 */
	private LinkedList<FriendSearchBean> parseJsonforFriendSearch;

	/**
	 * Request body passed to each submitRequest call here; the query values travel in the URL.
	 */
	protected List<NameValuePair> params=new ArrayList<NameValuePair>();
	/**
	 * Reassigned by each search or apply, so the handler dismisses whichever dialog was shown
	 * last.
	 */
	private ProgressDialog progressDialog;
	private Button searchBtn;

	private Button txl;
	private SharedPreferences use_info_pre;
	/**
	 * The current user's id and phone from the user_msg preferences, empty strings when absent;
	 * m_uid goes into both request URLs.
	 */
	private String m_uid,m_phone;
	private RelativeLayout layout;
	private FinalBitmap fb;
	private Button button2;

	private RelativeLayout nomal_view_layout;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = inflater.inflate(R.layout.add_fight_friend, container, false);
		fb = FinalBitmap.create(getActivity());
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());	
		use_info_pre=this.getActivity().getSharedPreferences("user_msg", Context.MODE_PRIVATE);
		
		m_uid=use_info_pre.getString("uid", "");
		m_phone=use_info_pre.getString("phone", "");
		// Writes the server base URL into a static shared across the app, read from default
		// preferences under Constants.Base_URL with a built-in fallback.
		Constants.JP_URL=sharedPreferences.getString(Constants.Base_URL, "http://shop.example:9080/");
		
		listView = (ListView) view.findViewById(R.id.listView1);
		
		searchBtn = (Button) view.findViewById(R.id.button1);
		searchBtn.setOnClickListener(this);
		txl = (Button) view.findViewById(R.id.button2);
		txl.setOnClickListener(this);
		editText = (EditText) view.findViewById(R.id.bail_tixian_et);
		nomal_view_layout = (RelativeLayout) view.findViewById(R.id.nomal_view_layout);
		editText.addTextChangedListener(new TextWatcher() {			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// An empty field disables the button and greys it; any text re-enables it with the
				// normal selector.
				if (!s.toString().equals("")) {
					searchBtn.setEnabled(true);
					searchBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_button));
					searchBtn.setTextColor(getResources().getColor(R.color.zhongse));				
				} else {
					searchBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_button_gray));
					searchBtn.setEnabled(false);
					searchBtn.setTextColor(0xFF555555);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		return view;
	}

	@Override
	public void onClick(View v) {
		// button2 opens the contact-based friend screen; button1 runs the search.
		switch (v.getId()) {
		case R.id.button2:
			Intent contacts_intent = new Intent(getActivity(), ConstactFightFriend.class);
			startActivity(contacts_intent);
			
			break;

		case R.id.button1:
			searchFriend();
			break;
		}
	}
	private void searchFriend() {
		progressDialog = ProgressDialog.show(getActivity(),
				null, "正在搜索，请稍候....", true, true);

		new Thread() {
			public void run() {
				// The field is read on this worker thread, and the value is kept in currentPhone
				// for the no-result row.
				currentPhone = editText.getText().toString();
				// Uri.encode escapes the typed text, so characters such as '&' or spaces cannot
				// break the query string.
				String strUrl = Constants.JP_URL + "FriendZone?act=search&phone="
						+ Uri.encode(currentPhone) + "&uid=" + m_uid;
				HttpManager httpManager = new HttpManager(strUrl,
						getActivity());
				String strResult = httpManager.submitRequest(params);
				
				// A response containing resultFlag is parsed as result beans and shown as the
				// not-installed row (message 1); any other text is parsed as a user list (message
				// 0).
				if (strResult.contains("resultFlag")) {
					parseJsonResultBean = new StringGetJson()
							.parseJsonResultBean(strResult,"result");
					handler.sendEmptyMessage(1);
				} else {
					parseJsonforFriendSearch = new StringGetJson()
							.parseJsonforFriendSearch(strResult);
					handler.sendEmptyMessage(0);
				}
			}
		}.start();
	}

	/**
	 * Created on the main thread with the no-arg constructor, so messages are handled there and
	 * may touch views; workers send codes 0, 1 and 3.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				nomal_view_layout.setVisibility(View.GONE);
				listView.setAdapter(new FriendSearchAdapter());
				progressDialog.dismiss();
				break;
			// With no break, case 1 continues into case 3, so after the no-result row is set the
			// first result message is also toasted.
			case 1:
				nomal_view_layout.setVisibility(View.GONE);
				listView.setAdapter(new FriendNoResultAdapter());
				progressDialog.dismiss();
			case 3:
				progressDialog.dismiss();
				// Guards an empty parse; when there are several beans only the first one's message
				// is shown.
				if (parseJsonResultBean.size()!=0&&parseJsonResultBean.get(0) != null) {
					if (parseJsonResultBean.get(0).isResultFlag()) {
						new ToastShow(getActivity())
								.toastShow(parseJsonResultBean.get(0)
										.getResultMsg());
					} else {
						new ToastShow(getActivity())
								.toastShow(parseJsonResultBean.get(0)
										.getResultMsg());
					}
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * One row per result bean, each showing the searched phone, a fixed not-installed text and a
	 * disabled add button.
	 */
	private class FriendNoResultAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return parseJsonResultBean.size();
		}

		@Override
		public ResultBean getItem(int position) {
			return parseJsonResultBean.get(position);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			ResultBean resultBean = getItem(position);
			// Recycled rows are reused as they are; every field is set again below.
			if (view == null) {
				view = getActivity().getLayoutInflater().inflate(
						R.layout.add_no_friend_layoutr, null);
			}
			TextView friendPhone = (TextView) view
					.findViewById(R.id.friend_phone);
			TextView friendMsg = (TextView) view.findViewById(R.id.remsg);
			ImageView headImg = (ImageView) view.findViewById(R.id.frined_headimg);
		
			friendPhone.setText(currentPhone);
			friendMsg.setText("此用户未安装该软件");
			
			Button add_friend = (Button) view.findViewById(R.id.add_friend);
			add_friend.setBackgroundResource(R.drawable.add_friend_un);
			add_friend.setEnabled(false);
			add_friend.setClickable(false);
			
			return view;
		}

	}

	/**
	 * Lists the users found by a search, with an add button whose action and look depend on
	 * whether the entry is the current user or already a friend.
	 */
	private class FriendSearchAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return parseJsonforFriendSearch.size();
		}

		@Override
		public FriendSearchBean getItem(int position) {
			return parseJsonforFriendSearch.get(position);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			final FriendSearchBean item = getItem(position);
			if (view == null) {
				view = getActivity().getLayoutInflater().inflate(
						R.layout.search_item, null);
				// On first inflation the button's layout-defined background, text and colors are
				// stored in its tag, so recycled rows can be restored after showing the added
				// style.
				Button defaultBtn = (Button) view.findViewById(R.id.add_friend);
				defaultBtn.setTag(new Object[] { defaultBtn.getBackground(),
						defaultBtn.getText(), defaultBtn.getTextColors() });
			}
			TextView friendPhone = (TextView) view
					.findViewById(R.id.friend_phone);
			TextView friendMsg = (TextView) view.findViewById(R.id.remsg);
			HeadImageViewByWidth image=(HeadImageViewByWidth) view.findViewById(R.id.frined_headimg);
			Button add_friend = (Button) view.findViewById(R.id.add_friend);
		
			friendPhone.setText(item.getUsername());
			friendMsg.setText("等级:" + item.getLevel());
			fb.display(image, item.getImage());
			// The listener is replaced on every bind, so a recycled button never keeps the
			// previous row's action.
			if (!item.isIsmyself()) {
				add_friend.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						progressDialog = ProgressDialog.show(getActivity(),null, "正在申请，请稍候....", true, true);

						new Thread() {
							public void run() {
								// The row's pid becomes friendId; the result goes to message 3,
								// which dismisses the dialog and toasts the server message.
								String strUrl = Constants.JP_URL	+ "/FriendZone?act=applyfriend&uid="
										+ m_uid + "&friendId="
										+ item.getPid();
								HttpManager httpManager = new HttpManager(
										strUrl, getActivity());
								String strResult = httpManager
										.submitRequest(params);
								parseJsonResultBean = new StringGetJson()
										.parseJsonResultBean(strResult,"result");
								handler.sendEmptyMessage(3);
							}
						}.start();
					}
				});
			} else {
				add_friend.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(new Intent(getActivity(),MyInfoActivity.class));
					}
				});
			}
			// Both branches set background, text and color, so a row reused from a friend entry
			// does not keep the grey style.
			if (item.isIsfriend()) {
				add_friend.setBackgroundResource(R.drawable.fightfriendbtn_un);
				add_friend.setText("已添加");
				add_friend.setTextColor(0xFF555555);
			} else {
				// Example: a view first bound to a friend shows 已添加; rebound to a non-friend, the
				// tag restores the original drawable, label and color list.
				Object[] defaults = (Object[]) add_friend.getTag();
				add_friend.setBackgroundDrawable((Drawable) defaults[0]);
				add_friend.setText((CharSequence) defaults[1]);
				add_friend.setTextColor((ColorStateList) defaults[2]);
			}
			
			return view;
		}
	}

}
