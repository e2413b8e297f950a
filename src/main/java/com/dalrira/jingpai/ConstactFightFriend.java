/*
 * Shows the phone's contacts with the app's registration status so the user can add registered
 * contacts as friends or pick contacts to invite. An AsyncQueryHandler reads phone rows sorted by
 * sort key. A background thread then posts every number to the server's checkcontact action and
 * attaches the returned registration beans to matching rows. It reorders the rows and signals
 * mHandler, which builds ListAdapter on the UI thread. The rows share index-aligned selection
 * state (isDel, isSelected, count) between the adapter, the select-all box and the send button. A
 * side letter bar jumps to positions recorded in alphaIndexer and briefly shows the letter in a
 * window overlay.
 */
package com.dalrira.jingpai;

import android.app.ProgressDialog;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.Contacts;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ListView;
import android.widget.QuickContactBadge;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrira.jingpai.MyLetterListView.OnTouchingLetterChangedListener;
import com.dalrira.jingpai.bean.ConstactRegisterBean;
import com.dalrira.jingpai.bean.ContentValuesWithInfo;
import com.dalrira.jingpai.bean.ResultBean;
import com.dalrira.jingpai.core.Constants;
import com.dalrira.jingpai.core.HttpManager;
import com.dalrira.jingpai.json.StringGetJson;
import com.dalrira.jingpai.view.ToastShow;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ConstactFightFriend extends Woqu4Activity implements
		OnClickListener {

	/**
	 * Keys under which each contact row's fields are stored in its ContentValues; SORT_KEY's value
	 * matches the literal "sort_key" that the adapter and getAlpha callers read.
	 */
	private static final String LOOKUPKEY = "lookUpKey";

	private static final String PHOTO_ID = "photo_Id";

	private static final String CONTACT_ID = "contact_Id";

	private static final String SORT_KEY = "sort_key";

	private static final String NAME = "name";
	private static final String NUMBER = "number";
	private ListView personList;
	private TextView overlay; // 对话框首字母textview
	private MyLetterListView letterListView; // A-Z listview
	private AsyncQueryHandler asyncQuery;
	private BaseAdapter adapter; // ListView适配器
	private HashMap<String, Integer> alphaIndexer;// 存放存在的汉语拼音首字母和与之对应的列表位置
	private String[] sections;// 存放存在的汉语拼音首字母
	private Handler handler;
	private OverlayThread overlayThread; // 显示首字母对话框
	private RelativeLayout helper_menu;
	private RelativeLayout loadLayout;
	private boolean[] isDel; // 标记列表中item是否被选中

	/**
	 * Registration beans parsed from the checkcontact response; written on a worker thread before
	 * message 101 is sent.
	 */
	private LinkedList<ConstactRegisterBean> parseJsonforConstact;
	/**
	 * Result of the last applyfriend request, read by mHandler case 3 after the worker thread
	 * finishes.
	 */
	private LinkedList<ResultBean> parseJsonResultBean;
	private List<ContentValuesWithInfo> list;
	/**
	 * Partition buckets filled on the worker thread: curList holds registered friends, curList3
	 * registered non-friends, and curList2 everything else; they are concatenated back into list
	 * in that order.
	 */
	private List<ContentValuesWithInfo> curList;
	private List<ContentValuesWithInfo> curList2;
	private List<ContentValuesWithInfo> curList3;
	private CheckBox all_slect;
	private Button btn_send;
	/**
	 * Number of rows currently marked in isDel; it drives the send button label and whether
	 * onClick proceeds to send_friend.
	 */
	private int count = 0;
	public ProgressDialog progressDialog;
	private StringBuffer phonekeys, namekeys;
	private boolean isShare;
	/**
	 * Row index to checked state, rebuilt by the adapter's minit; getView uses it to restore each
	 * recycled checkbox.
	 */
	public Map<Integer, Boolean> isSelected;
	/**
	 * Selected names and numbers, index-aligned, passed as string-array extras by send_friend.
	 */
	private List<String> name, phone;
	@Override
	public void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.main_constact);
		all_slect = (CheckBox) findViewById(R.id.all_slect);
		btn_send = (Button) findViewById(R.id.btn_send);
		btn_send.setOnClickListener(this);
		loadLayout = (RelativeLayout) findViewById(R.id.m_loading);

		personList = (ListView) findViewById(R.id.list_view);
		helper_menu = (RelativeLayout) findViewById(R.id.helper_menu);
		letterListView = (MyLetterListView) findViewById(R.id.MyLetterListView01);
		letterListView
				.setOnTouchingLetterChangedListener(new LetterListViewListener());
		// The query runs off the UI thread; onQueryComplete receives the cursor, and the list
		// stays unset until then, with isDel null until init runs.
		asyncQuery = new MyAsyncQueryHandler(getContentResolver());


		alphaIndexer = new HashMap<String, Integer>();
		handler = new Handler();
		overlayThread = new OverlayThread();
		curList = new ArrayList<ContentValuesWithInfo>();
		curList2 = new ArrayList<ContentValuesWithInfo>();
		curList3 = new ArrayList<ContentValuesWithInfo>();
		initOverlay();

		Uri uri = Phone.CONTENT_URI;
		// Column order matters: onQueryComplete reads the cursor by index, skipping column 0
		// (_ID), so reordering this array shifts every field.
		String[] projection = { Phone._ID, Phone.DISPLAY_NAME,
				Phone.NUMBER,
				Contacts.SORT_KEY_PRIMARY, Phone.CONTACT_ID,
				Photo.PHOTO_ID, Contacts.LOOKUP_KEY };
		asyncQuery.startQuery(0, null, uri, projection, null, null,
				"sort_key COLLATE LOCALIZED asc"); // 按照sort_key升序查
		all_slect.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// isDel is allocated only in init after the server check succeeds, so before that
				// (or with no contacts) the box just shows a toast.
				if (isDel != null && isDel.length > 0) {
					if (isChecked) {
						// 将所有标记置为选中状态
						for (int i = 0; i < isDel.length; ++i) {
							isDel[i] = true;
							isSelected.put(i, true);
							// count is set to the full length because every row is now marked;
							// notifyDataSetChanged makes getView re-apply isSelected to visible
							// checkboxes.
							count = isDel.length;
						}
						adapter.notifyDataSetChanged();
					} else {
						for (int i = 0; i < isDel.length; ++i) {
							isDel[i] = false;
							isSelected.put(i, false);
							count = 0;
						}
						adapter.notifyDataSetChanged();
					}

				} else {
					Toast.makeText(ConstactFightFriend.this,
							"亲，找不到您的通讯录好友哦", Toast.LENGTH_SHORT).show();
				}

			}
		});

	}

	/**
	 * Scrolls the list to the first row whose sort key starts with the touched letter and shows
	 * that letter in the overlay.
	 */
	private class LetterListViewListener implements
			OnTouchingLetterChangedListener {

		@Override
		public void onTouchingLetterChanged(String s) {
			// Letters with no matching contact are absent from alphaIndexer, so touches on them
			// are ignored.
			if (alphaIndexer.get(s) != null) {
				int position = alphaIndexer.get(s);
				personList.setSelection(position);
				overlay.setText(sections[position]);
				overlay.setVisibility(View.VISIBLE);
				// Removing the pending hide before re-posting restarts the 1.5 second timer, so
				// the overlay stays visible while the user drags across letters.
				handler.removeCallbacks(overlayThread);
				handler.postDelayed(overlayThread, 1500);
			}
		}

	}

	/**
	 * Binds contact rows and builds the letter index; constructing it replaces alphaIndexer,
	 * sections and isSelected, so the outer listeners must not run against stale maps.
	 */
	private class ListAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<ContentValuesWithInfo> list;

		public ListAdapter(Context context, List<ContentValuesWithInfo> list) {
			this.inflater = LayoutInflater.from(context);
			this.list = list;

			// sections is sized to the list and filled only at index positions where a new letter
			// run begins; other slots stay null.
			alphaIndexer = new HashMap<String, Integer>();
			sections = new String[list.size()];

			for (int i = 0; i < list.size(); i++) {
				// 当前汉语拼音首字母
				String currentStr = getAlpha(list.get(i).getValues()
						.getAsString("sort_key"));
				// 上一个汉语拼音首字母，如果不存在为“ ”
				String previewStr = (i - 1) >= 0 ? getAlpha(list.get(i - 1)
						.getValues().getAsString("sort_key")) : " ";
				// Example: sort-key letters A, A, B give alphaIndexer {A=0, B=2} and
				// sections[0]="A", sections[2]="B".
				if (!previewStr.equals(currentStr)) {
					String name = getAlpha(list.get(i).getValues()
							.getAsString("sort_key"));
					alphaIndexer.put(name, i);
					sections[i] = name;
				}
			}
			minit();
		}

		/**
		 * Every row starts unchecked; isSelected must have an entry for each index because getView
		 * unboxes isSelected.get(position).
		 */
		private void minit() {
			isSelected = new HashMap<Integer, Boolean>();
			for (int i = 0; i < list.size(); i++) {
				isSelected.put(i, false);
			}
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		private class ViewHolder {
			QuickContactBadge qcb; // 好友头像
			TextView alpha; // 首字母
			TextView name; // 好友姓名
			TextView number; // 好友号码
			Button isfriend; // 是否为好友
			CheckBox request_button; // 邀请选择
			View line;
		}

		/**
		 * Registration state of the row currently being bound: 0 unregistered, 1 already a friend,
		 * 2 registered but not yet added; set on every getView call before it is read.
		 */
		private int flag = -1;

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			int myposition=position;
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.contact_home_list_item,
						null);
				holder = new ViewHolder();
				holder.qcb = (QuickContactBadge) convertView
						.findViewById(R.id.image_view);
				holder.alpha = (TextView) convertView.findViewById(R.id.alpha);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.number = (TextView) convertView.findViewById(R.id.number);
				holder.isfriend = (Button) convertView.findViewById(R.id.isFriend);
				holder.request_button=(CheckBox)convertView.findViewById(R.id.request_button);
				holder.line = convertView.findViewById(R.id.line);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// cv carries the display fields; the bean is null for rows the server did not return.
			final ContentValues cv = list.get(position).getValues();
			final ConstactRegisterBean constactRegisterBean = list.get(position)
					.getConstactRegisterBean();
			// A bean with id 0 is treated like a missing bean: the button is greyed out and
			// disabled.
			if (constactRegisterBean != null) {
				if (constactRegisterBean.getId() == 0) {

					flag = 0;
					holder.isfriend.setText("未注册");
					holder.isfriend.setEnabled(false);
					holder.isfriend.setClickable(false);
					holder.isfriend
					.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.selector_button_gray));
					holder.isfriend.setTextColor(0xff555555);
				} else {
					if (constactRegisterBean.isfriend) {
						flag = 1;
						holder.isfriend.setText("已添加");
						holder.isfriend.setEnabled(false);
						holder.isfriend.setClickable(false);
						holder.isfriend.setTextColor(0xff555555);
						holder.isfriend
								.setBackgroundDrawable(getResources().getDrawable(
										R.drawable.selector_button_gray));

					} else {
						flag = 2;
						holder.isfriend.setText("添加");
						holder.isfriend.setEnabled(true);
						holder.isfriend.setClickable(true);
						holder.isfriend.setTextColor(getResources().getColor(R.color.zhongse));
						holder.isfriend
								.setBackgroundDrawable(getResources().getDrawable(
										R.drawable.selector_button));

					}
				}
			} else {
				flag = 0;
				holder.isfriend.setText("未注册");
				holder.isfriend.setEnabled(false);
				holder.isfriend.setClickable(false);
				holder.isfriend
				.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.selector_button_gray));
				holder.isfriend.setTextColor(0xff555555);
			}
			// The listener is attached to every row, but only rows in state 2 have an enabled,
			// clickable button.
			holder.isfriend.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					progressDialog = ProgressDialog.show(
							ConstactFightFriend.this, null, "正在申请，请稍候....",
							true, true);
					new Thread() {

						@Override
						public void run() {
							// Sends the applyfriend action on a worker thread with the stored uid
							// and this row's bean id, then hands the parsed result to mHandler as
							// message 3.
							String strUrl = Constants.JP_URL
									+ "/FriendZone?act=applyfriend&uid=" + woquSharePreferences.getUid() + "&friendId="
									+ constactRegisterBean.getId();
							List<NameValuePair> params = new ArrayList<NameValuePair>();
							HttpManager httpManager=new HttpManager(strUrl, ConstactFightFriend.this);
							String strResult = httpManager.submitRequest(params);
							parseJsonResultBean = new StringGetJson()
									.parseJsonResultBean(strResult,"result");
							mHandler.sendEmptyMessage(3);
						}

					}.start();

				}

			});
			// 通过ID，设置联系人头像
			holder.qcb.assignContactUri(Contacts.getLookupUri(
					cv.getAsLong(CONTACT_ID), cv.getAsString(LOOKUPKEY)));
			// A PHOTO_ID of 0 means no stored photo, so the bundled default icon is used instead
			// of decoding a stream.
			if (0 == cv.getAsLong(PHOTO_ID)) { // 没有头像则设置为默认头像
				holder.qcb.setImageResource(R.drawable.normal_use_icon);
			} else { // 有头像就设置头像
				Uri uri = ContentUris.withAppendedId(
						ContactsContract.Contacts.CONTENT_URI,
						cv.getAsLong(CONTACT_ID));
				InputStream input = ContactsContract.Contacts
						.openContactPhotoInputStream(getContentResolver(), uri);
				Bitmap contactPhoto = BitmapFactory.decodeStream(input);
				holder.qcb.setImageBitmap(contactPhoto);
			}
			holder.name.setText(cv.getAsString(NAME));
			holder.number.setText(cv.getAsString(NUMBER));
			// 获得当前联系人的首字母
			String currentStr = getAlpha(list.get(position).getValues()
					.getAsString("sort_key"));
			// 已注册的联系人按是否已添加分组显示
			if (flag == 2) {
				currentStr = "已安装";
			}
			if (flag == 1) {
				currentStr = "已添加";
			}
			// Header decision compares this row's group label with the previous row's. Registered
			// rows are labelled by their friend state instead of a letter. Example: previous row
			// is a friend ("已添加") and this row is registered but not added ("已安装"), so the labels
			// differ and the "已安装" header is shown.
			String previewStr = position - 1 >= 0 ? getAlpha(list.get(
					position - 1).getValues().getAsString("sort_key")) : " ";
			if (position - 1 >= 0) {
				final ConstactRegisterBean constactRegisterBean2 = list.get(
						position - 1).getConstactRegisterBean();
				if (constactRegisterBean2 != null) {

					// The visibility set here is replaced by the comparison below, which sets
					// alpha and line in both branches.
					if (constactRegisterBean2.getId() == 0) {
						holder.alpha.setVisibility(View.GONE);
						holder.line.setVisibility(View.GONE);

					} else {

						if (constactRegisterBean2.isfriend==false) {
							previewStr = "已安装";

						} else {
							previewStr = "已添加";
						}
					}
				}

			}
			// The first row compares against " ", which no label equals, so it always gets a
			// header.
			if (!previewStr.equals(currentStr)) {
				holder.alpha.setVisibility(View.VISIBLE);
				holder.alpha.setText(currentStr);
				holder.line.setVisibility(View.VISIBLE);
			} else {
				holder.alpha.setVisibility(View.GONE);
				holder.line.setVisibility(View.GONE);
			}
			// The new listener is attached before setChecked below so that restoring a recycled
			// checkbox reports to this row's position, not the previous owner's.
			holder.request_button.setOnCheckedChangeListener(new OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					isSelected.put(myposition, isChecked);
					if (isChecked) {
						// The isDel guards keep count from changing when setChecked during binding
						// re-fires this listener with the state the row already has.
						if (!isDel[myposition]) {
							isDel[myposition] = true;
							// 选中项的总数统计
							count++;
						}
					} else {
						if (isDel[myposition]) {
							isDel[myposition] = false;
							count--;
						}
					}
					// Label example: three rows checked gives "邀请好友(3人)"; back to zero restores
					// "邀请".
					if (count != 0) {
						btn_send.setTextColor(getResources().getColor(R.color.zhongse));
						btn_send.setText("邀请好友(" + count + "人)");
					} else {
						btn_send.setTextColor(getResources().getColor(R.color.zhongse));
						btn_send.setText("邀请");
					}
					
					
				}
			});
			// Restores the stored state for this position; because the listener above is already
			// attached, this also syncs isDel and count.
			if (isSelected.get(position)) {
				holder.request_button.setChecked(true);
			} else {
				holder.request_button.setChecked(false);
			}
			final ViewHolder finalHolder = holder;
			// Tapping anywhere on the row toggles the checkbox, which routes through the same
			// listener as a direct tap.
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (finalHolder.request_button.isChecked()) {
						finalHolder.request_button.setChecked(false);
					}else{

						finalHolder.request_button.setChecked(true);
					}
				}
			});
			return convertView;
		}

	}

	/**
	 * Receives the contacts cursor, copies it into list, then runs the server registration check
	 * and reordering on a worker thread.
	 */
	private class MyAsyncQueryHandler extends AsyncQueryHandler {

		public MyAsyncQueryHandler(ContentResolver cr) {
			super(cr);
		}

		// 查询结束后的回调函数
		@Override
		protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
			// An empty or null cursor leaves list unset, so no adapter is built and the loading
			// layout stays visible.
			if (cursor != null && cursor.getCount() > 0) {
				list = new ArrayList<ContentValuesWithInfo>();
				cursor.moveToFirst(); // 游标移动到第一项
				for (int i = 0; i < cursor.getCount(); i++) {
					ContentValuesWithInfo cvinfo = new ContentValuesWithInfo();
					ContentValues cv = new ContentValues();
					// Each row is copied into its own ContentValues so the data survives closing
					// the cursor below.
					cursor.moveToPosition(i);
					String name = cursor.getString(1);
					String number = cursor.getString(2);
					String sortKey = cursor.getString(3);
					int contactId = cursor.getInt(4);
					Long photoId = cursor.getLong(5);
					String lookUpKey = cursor.getString(6);
					// Strips a leading "+86" so numbers match the server's format; for example
					// "+86123" is stored as "123".
					if (number.startsWith("+86")) {
						cv.put(NAME, name);
						cv.put(NUMBER, number.substring(3));
						cv.put(SORT_KEY, sortKey);
						cv.put(CONTACT_ID, contactId);
						cv.put(PHOTO_ID, photoId);
						cv.put(LOOKUPKEY, lookUpKey);
					} else {
						cv.put(NAME, name);
						cv.put(NUMBER, number);
						cv.put(SORT_KEY, sortKey);
						cv.put(CONTACT_ID, contactId);
						cv.put(PHOTO_ID, photoId);
						cv.put(LOOKUPKEY, lookUpKey);
					}
					cvinfo.setValues(cv);
					list.add(cvinfo);
				}
				// The progress dialog is dismissed by mHandler on message 101 or 102.
				if (list.size() > 0) {
					progressDialog = ProgressDialog.show(
							ConstactFightFriend.this, null, "正在 获取，请稍后....",
							true, true);
					new Thread() {
						public void run() {
							List<NameValuePair> mparams = new ArrayList<NameValuePair>();
							String constact;
							// Every number is sent as a repeated "contacts" parameter with dashes
							// and spaces removed; for example "12-3 4" is sent as "1234".
							for (int i = 0; i < list.size(); i++) {
								ContentValues contentValues = list.get(i)
										.getValues();
								constact = contentValues.getAsString(NUMBER);
								constact = new StringBuilder(
										String.valueOf(constact)).toString()
										.replace("-", "");
								constact = constact.replace(" ", "");
								mparams.add(new BasicNameValuePair("contacts",
										constact));
								
							}
							String nameStrUrl = Constants.JP_URL + "FriendZone?act=checkcontact&uid=" + woquSharePreferences.getUid();
							
							HttpManager httpManager=new HttpManager(nameStrUrl, ConstactFightFriend.this);
							String strResult = httpManager.submitRequest(mparams);
							
							parseJsonforConstact = new StringGetJson()
									.parseJsonforConstact(strResult);
							// A null parse result sends 102, which only dismisses the dialog,
							// leaving the list unbound.
							if (parseJsonforConstact != null) {
								for (int i = 0; i < parseJsonforConstact
										.size(); i++) {
									for (int j = 0; j < list.size(); j++) {
										ContentValues contentValues = list.get(
												j).getValues();
										// Matches server phones case-insensitively against the
										// locally cleaned number; if several server entries match
										// one row, the last one wins.
										if (parseJsonforConstact.get(
												i)
												.getPhone()
												.equalsIgnoreCase(
														contentValues
																.getAsString(NUMBER).replace("-", "").replace(" ", ""))) {
											list.get(j).setConstactRegisterBean(
													parseJsonforConstact
															.get(i));
										}

									}
								}
								// Registered rows get sort_key "0" or "1", so getAlpha labels them
								// "#"; their section headers come from the friend-state labels in
								// getView instead.
								for (int j = 0; j < list.size(); j++) {
									if (list.get(j) != null) {
										if (list.get(j)
												.getConstactRegisterBean() != null) {
											if (list.get(j)
													.getConstactRegisterBean()
													.isRegister()) {

												if (list.get(j)
														.getConstactRegisterBean().isfriend) {
													curList.add(list.get(j));
													list.get(j).getValues()
															.put("sort_key",
																	"1");
												} else {
													list.get(j).getValues()
															.put("sort_key",
																	"0");
													curList3.add(list.get(j));
													
												}

											} else {

												curList2.add(list.get(j));
											}
										}else{
											curList2.add(list.get(j));
										}
									}

								}
								// Rebuilds list in place as friends, then registered non-friends,
								// then the rest; the adapter and isDel indices rely on this final
								// order.
								list.clear();
								curList.addAll(curList3);
								list.addAll(curList);
								list.addAll(curList2);
								
								// mHandler runs on the main thread, so the adapter is bound there
								// rather than from this worker.
								mHandler.sendEmptyMessage(101);
							} else {
								mHandler.sendEmptyMessage(102);
							}
						}
					}.start();
				}

			}
			if (cursor != null) {
				cursor.close();
			}

		}
	}

	// 初始化汉语拼音首字母弹出提示框
	private void initOverlay() {
		LayoutInflater inflater = LayoutInflater.from(this);
		overlay = (TextView) inflater.inflate(R.layout.overlay, null);
		overlay.setVisibility(View.INVISIBLE);
		// The overlay is added directly to the window as non-focusable and non-touchable so it
		// floats over the list without intercepting input.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
				PixelFormat.TRANSLUCENT);
		WindowManager windowManager = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		windowManager.addView(overlay, lp);
	}

	@Override
	protected void onDestroy() {
		// Cancels a pending hide and detaches the overlay view added in initOverlay before the
		// activity goes away.
		handler.removeCallbacks(overlayThread);
		((WindowManager) getSystemService(Context.WINDOW_SERVICE))
				.removeView(overlay);
		super.onDestroy();
	}

	// 设置overlay不可见
	private class OverlayThread implements Runnable {

		/**
		 * Hides the letter overlay; posted with a delay by LetterListViewListener.
		 */
		@Override
		public void run() {
			overlay.setVisibility(View.GONE);
		}

	}

	/**
	 * Receives worker-thread results: 101 binds the reordered list, 102 ends loading without
	 * binding, and 3 reports an applyfriend reply.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 101:
				progressDialog.dismiss();
				init();

				break;
			case 102:
				progressDialog.dismiss();
				
				break;
			case 3:
				progressDialog.dismiss();
				if (parseJsonResultBean != null
						&& parseJsonResultBean.size() != 0) {
					
					// A toast appears only when the first result entry's flag is set; otherwise
					// the dialog just closes.
					if (parseJsonResultBean.get(0).isResultFlag()) {

						new ToastShow(ConstactFightFriend.this).toastShow(parseJsonResultBean
								.get(0).getResultMsg());
					}
				}
				break;

			default:
				break;
			}
		}
	};


	/**
	 * Rebuilding the adapter also resets the letter index and isSelected, so count and isDel are
	 * reset here to keep all selection state at zero together.
	 */
	private void init() {
		count=0;
		adapter = new ListAdapter(this, list);
		personList.setAdapter(adapter);
		loadLayout.setVisibility(View.GONE);
		// isDel is sized from the adapter so its indices line up with list and isSelected.
		isDel = new boolean[adapter.getCount()];
		for (int i = 0; i < isDel.length; ++i) { // 初始化列表中item都为未选中状态
			isDel[i] = false;
		}

	}

	/**
	 * Returns the uppercase first non-blank character if it is an ASCII letter, else "#".
	 * Examples: "zhang" gives "Z", "  " or null gives "#", and "1" gives "#".
	 */
	private String getAlpha(String str) {
		String headerString;
		if (str == null) {
			headerString = "#";
		} else if (str.trim().length() == 0) {
			headerString = "#";
		} else {
			// 获取字符串中的第一个首字符
			char headerChar = str.trim().substring(0, 1).charAt(0);

			// 正则表达式，判断首字符是否是英文字母
			Pattern pattern = Pattern.compile("^[A-Za-z]+$");
			if (pattern.matcher(headerChar + "").matches()) {
				headerString = (headerChar + "").toUpperCase();
			} else {
				headerString = "#";
			}
		}
		return headerString;

	}

	/**
	 * Collects every marked row into two strings and two lists and opens RequestFriendActivity
	 * with them as extras.
	 */
	private void send_friend() {
		name = new ArrayList<String>();
		phone = new ArrayList<String>();
		phonekeys = new StringBuffer();
		namekeys = new StringBuffer();
		// Example: rows A with 123 and B with 456 selected give userName "A<123>;B<456>;" and
		// phoneNum "123;456;".
		for (int i = 0; i < isDel.length; ++i) { // 遍历一遍列表的item项是否被选中
			if (isDel[i]) {
				namekeys.append(
						list.get(i).getValues().getAsString(NAME)
								+ "<"
								+ list.get(i).getValues()
										.getAsString(NUMBER) + ">;")
						.toString();

				phonekeys.append(
						list.get(i).getValues().getAsString(NUMBER)
								+ ";").toString();
				name.add(list.get(i).getValues().getAsString(NAME));
				phone.add(list.get(i).getValues().getAsString(NUMBER));
			}

		}

		Intent intent = new Intent(ConstactFightFriend.this,
				RequestFriendActivity.class);
		intent.putExtra("userName", namekeys.toString());
		intent.putExtra("phoneNum", phonekeys.toString());
		intent.putStringArrayListExtra("name", (ArrayList<String>) name);
		intent.putStringArrayListExtra("phone", (ArrayList<String>) phone);
		startActivity(intent);

	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_send:
			// count is non-zero only after at least one checkbox was marked, which also means
			// isDel was allocated by init.
			if (count != 0) {
				send_friend();
			} else {
				Toast.makeText(ConstactFightFriend.this, "亲，请先选择好友哦", Toast.LENGTH_SHORT)
						.show();
			}
			break;
		default:
			break;
		}

	}
}
