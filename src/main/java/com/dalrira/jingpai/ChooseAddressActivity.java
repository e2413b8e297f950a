/*
 * Lists the user's saved delivery addresses, lets them pick one and add a remark, then confirms
 * that choice with the server. It either returns the choice to the caller or opens the payment
 * screen. readOneShopTask fetches the list into Products and binds it to ChooseAddressAdapter.
 * Tapping a row opens ShowDialog and long-pressing opens showPicDialog; both send their request on
 * a plain thread. Each thread stores its parsed result in a field and posts a message code to
 * mHandler, which reads that field on the UI thread and then reloads the list, returns, or starts
 * payment.
 */
package com.dalrira.jingpai;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.dalrira.jingpai.bean.AddressBean;
import com.dalrira.jingpai.core.Constants;
import com.dalrira.jingpai.core.HttpManager;
import com.dalrira.jingpai.json.StringGetJson;
import com.dalrira.jingpai.view.ToastShow;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;

/*
 * 本类用于选择收货地址并填写备注；确认后跳转到付款界面或将结果返回给调用方
 */
public class ChooseAddressActivity extends Woqu4Activity implements
		OnClickListener {
	/**
	 * REQUEST_CODE tags launches of the address editor (add mode); REQUEST_CODE_1 tags launches of
	 * the payment screen, and onActivityResult switches on these two values.
	 */
	public static final int REQUEST_CODE = 0;
	public static final int REQUEST_CODE_1 = 10;

	/**
	 * This class's own RESULT_OK (1) differs from Activity.RESULT_OK (-1); it is what the caller
	 * receives when the chosen address is returned directly, while MY_RESULT_OK is set whenever
	 * the flow moves on to, or finishes, payment.
	 */
	public static final int RESULT_OK = 1;
	public static final int MY_RESULT_OK = 21;

	// 本类的ui
	ListView myList;
	TextView no_address;
	private LinearLayout my_list_bar;
	private List<NameValuePair> params;// 提交给接口的参数
	private ProgressDialog progressDialog;
	/**
	 * Written by the deletion thread and read by mHandler case 1, so it must be set before the
	 * message is sent, as showPicDialog does.
	 */
	private boolean del_resultFlag;
	/**
	 * Replaced as a whole on every list load; list positions index straight into it, and it may be
	 * null when parsing yields nothing.
	 */
	private LinkedList<AddressBean> Products;
	/**
	 * Selection marker keyed by row position; onItemClick clears it before adding one entry, so at
	 * most one row is marked, and getView checks only whether a key exists.
	 */
	private HashMap<Integer, Integer> map = new HashMap<Integer, Integer>();
	List<Map<String, Object>> list;
	ChooseAddressAdapter adapter;
	private ToastShow toastShow;
	private boolean flag;
	/**
	 * Read from the "flag" extra (default true); it picks the server action "consigneeandremark"
	 * when true and "modifyconsignee" when false.
	 */
	private boolean address_flag;
	/**
	 * Stays -1 until a row is tapped; mHandler case 3 uses it to read the chosen address from
	 * Products.
	 */
	public int myposition = -1;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The item is recognised later only by its title "add", so the title string and the check
		// in onOptionsItemSelected must stay in step.
		menu.add("add").setIcon(R.drawable.tm_button_add)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getTitle().equals("add")) {
			Intent messaIntent = new Intent(ChooseAddressActivity.this,
					EditAddressInfoActivity.class);
			Bundle bundle = new Bundle();
			bundle.putBoolean("modify", false);
			messaIntent.putExtras(bundle);
			startActivityForResult(messaIntent, REQUEST_CODE);
		}
		return super.onOptionsItemSelected(item);
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.m_sendaddress_activity);

		// Stores the base URL from default preferences in a static field, so every request this
		// screen builds afterwards starts with it; the literal is used only when no value is
		// saved.
		Constants.JP_URL = PreferenceManager.getDefaultSharedPreferences(
				ChooseAddressActivity.this).getString(Constants.Base_URL,
				"http://shop.example:9080/");

		// Every request here sends this same empty list; all arguments travel in the URL query
		// string instead.
		params = new ArrayList<NameValuePair>();
		toastShow = new ToastShow(ChooseAddressActivity.this);

		no_address = (TextView) findViewById(R.id.no_address);
		no_address.setOnClickListener(this);
		myList = (ListView) findViewById(R.id.my_list);
		my_list_bar = (LinearLayout) findViewById(R.id.my_list_bar);

		address_flag = getIntent().getBooleanExtra("flag", true);

		// The first load runs on creation; later loads follow an added or deleted address.
		new readOneShopTask().execute((Void) null);
	}

	// 显示删除地址的确认框
	private void showPicDialog(final int flag) {
		final AlertDialog dlg = new AlertDialog.Builder(
				ChooseAddressActivity.this).create();
		dlg.show();
		Window window = dlg.getWindow();
		// The title, message and button lookups below resolve against this layout, which is set on
		// the dialog's window after show().
		window.setContentView(R.layout.one_alertdialog);
		TextView title = (TextView) window.findViewById(R.id.title);
		TextView message = (TextView) window.findViewById(R.id.message);
		TextView cancel = (TextView) window.findViewById(R.id.positiveButton);
		cancel.setText("确认");
		title.setText("删除地址");
		message.setText("删除该地址?");
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.dismiss();
				new Thread(new Runnable() {

					@Override
					public void run() {
						// flag is the long-pressed row position, so Products.get(flag) is read
						// when the thread runs and must still match the shown list.
						String mystrUrl = Constants.JP_URL
								+ "Delivery?act=del&keys="
								+ Products.get(flag).getUse_id() + "&uid="
								+ woquSharePreferences.getUid();
						HttpManager mMgr = new HttpManager(mystrUrl,
								ChooseAddressActivity.this);
						String strResult = mMgr.submitRequest(params);
						del_resultFlag = new StringGetJson()
								.parseJsonforIsOK(strResult);
						// Code 1 makes mHandler toast the outcome and, on success, reload the
						// list.
						mHandler.sendEmptyMessage(1);
					}
				}).start();
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {

		// Back or cancel from a child screen changes nothing here.
		if (resultCode == Activity.RESULT_CANCELED) {
			// 当直接点击系统左上角 返回或右下角返回建时
		} else {
			switch (requestCode) {
			case REQUEST_CODE:
				Bundle mBundle = intent.getExtras(); // 获取发送的数据——绑定为Bundle
				if (mBundle != null) {
					// 意味着 添加地址成功 重新刷新列表
					flag = mBundle.getBoolean("IsOfAdd");
					if (flag) {
						new readOneShopTask().execute((Void) null);
						no_address.setVisibility(View.GONE);
					}
				}
				break;
			case REQUEST_CODE_1:// 确认付款完成时
				// Only result code 20 from the payment screen passes MY_RESULT_OK on to this
				// screen's caller and closes it.
				if (20 == resultCode) {
					Intent intent1 = new Intent();
					setResult(MY_RESULT_OK, intent1);
					finish();
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.no_address:
			Intent messaIntent = new Intent(ChooseAddressActivity.this,
					EditAddressInfoActivity.class);
			Bundle bundle = new Bundle();
			bundle.putBoolean("modify", false);
			messaIntent.putExtras(bundle);
			startActivityForResult(messaIntent, REQUEST_CODE);
			break;

		default:
			break;
		}
	}

	// 显示“确定”提示框的方法ShowDialog
	private void ShowDialog(String name, String phone, String address,
			String issue_id, String did) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		final AlertDialog dlg = new AlertDialog.Builder(
				ChooseAddressActivity.this).create();
		dlg.setView(inflater.inflate(R.layout.address_info_dialog, null));
		// Not cancelable, so only the two buttons close the dialog.
		dlg.setCancelable(false);
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.address_info_dialog);
		TextView name_text = (TextView) window.findViewById(R.id.name);
		TextView phone_text = (TextView) window.findViewById(R.id.phone);
		TextView address_text = (TextView) window.findViewById(R.id.address);
		final EditText remark_edit = (EditText) window
				.findViewById(R.id.remark_edit);
		name_text.setText(name);
		phone_text.setText(phone);
		address_text.setText(address);

		TextView cancel = (TextView) window.findViewById(R.id.positiveButton);
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.dismiss();
				new Thread(new Runnable() {
					@Override
					public void run() {
						// Saved in a field because mHandler case 3 forwards the same remark to the
						// caller or the payment screen.
						remark = remark_edit.getText().toString();
						String mystrUrl;
						if (address_flag) {
							mystrUrl = Constants.JP_URL
									+ "UserProducts?act=consigneeandremark&issue_id="
									+ issue_id + "&did=" + did + "&uid="
									+ woquSharePreferences.getUid()
									+ "&buyRemark=" + encodeQueryValue(remark);
						} else {
							mystrUrl = Constants.JP_URL
									+ "UserProducts?act=modifyconsignee&issue_id="
									+ issue_id + "&did=" + did + "&uid="
									+ woquSharePreferences.getUid()
									+ "&buyRemark=" + encodeQueryValue(remark);
						}
						HttpManager mMgr = new HttpManager(mystrUrl,ChooseAddressActivity.this);
						String strResult = mMgr.submitRequest(params);
						confirmConsignee = new StringGetJson().parseJsonforIsOK(strResult);
						// Code 3 makes mHandler act on confirmConsignee.
						mHandler.sendEmptyMessage(3);
					}
				}).start();
			}
		});
		TextView ok = (TextView) window.findViewById(R.id.negativeButton);

		ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
	}

	/**
	 * Java platforms must support UTF-8, so the checked exception is wrapped as an unchecked one
	 * instead of being declared by callers.
	 */
	private static String encodeQueryValue(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/************************** handler传值段 *******************************************/
	private String remark;
	private boolean confirmConsignee;
	private String name, phone, address;
	private int default_id;

	/**
	 * Created as a field during construction, so on Android it is bound to the main thread and
	 * handleMessage may touch views; msg.what picks which background result field to read.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (del_resultFlag) {
					toastShow.toastShow("默认地址修改成功");
					// Stores default_id on the adapter and redraws the rows before the full reload
					// replaces the adapter.
					adapter.setCurrentID(default_id);
					adapter.notifyDataSetChanged();
					new readOneShopTask().execute((Void) null);
				} else {
					toastShow.toastShow("默认地址修改失败");
				}
				break;
			case 1:
				if (del_resultFlag) {
					toastShow.toastShow("地址删除成功");
					new readOneShopTask().execute((Void) null);
				} else {
					toastShow.toastShow("地址删除失败");
				}
				break;
			case 2:// 真正付款时
				if (confirmConsignee) {
					Intent pay_intent = new Intent(ChooseAddressActivity.this,
							PaymentForOrderActivity.class);
					pay_intent.putExtra("name", name);
					pay_intent.putExtra("phone", phone);
					pay_intent.putExtra("address", address);
					// The issueId extra received by this screen passes through unchanged to the
					// next one.
					pay_intent.putExtra("issueId", getIntent().getStringExtra("issueId"));
					pay_intent.putExtra("remark", remark);
					Intent data = new Intent();
					setResult(MY_RESULT_OK, data);
					startActivityForResult(pay_intent, REQUEST_CODE_1);
				} else {
					toastShow.toastShow("确认收货地址失败,请重试");
				}
				break;
			case 3:// 两种情况：直接返回结果，或跳转到付款界面
				if (confirmConsignee) {
					toastShow.toastShow("收货地址信息确认成功!");
					// With "isofResult" true the confirmed address goes back to the caller with
					// result 1; otherwise the payment screen opens.
					if (getIntent().getBooleanExtra("isofResult", false)) {
						Intent data = new Intent();
						// The address comes from the row tapped last, not from ShowDialog's
						// arguments.
						data.putExtra("name",
								Products.get(myposition).getUse_name());
						data.putExtra("phone",
								Products.get(myposition).getUse_phone());
						data.putExtra("address",
								Products.get(myposition).getUse_address());
						data.putExtra("issueId", getIntent().getStringExtra("issueId"));
						data.putExtra("remark", remark);
						setResult(RESULT_OK, data);
						finish();
					} else {
						Intent pay_intent = new Intent(
								ChooseAddressActivity.this,
								PaymentForOrderActivity.class);
						pay_intent.putExtra("name",
								Products.get(myposition).getUse_name());
						pay_intent.putExtra("phone",
								Products.get(myposition).getUse_phone());
						pay_intent.putExtra("address",
								Products.get(myposition).getUse_address());
						pay_intent.putExtra("issueId", getIntent().getStringExtra("issueId"));
						pay_intent.putExtra("isSuper", getIntent().getBooleanExtra("isSuper", false));
						pay_intent.putExtra("remark", remark);
						Intent data = new Intent();
						setResult(MY_RESULT_OK, data);
						// The result is set first and the screen then finishes at once, so the
						// caller gets MY_RESULT_OK while the payment screen stays on top.
						startActivityForResult(pay_intent, REQUEST_CODE_1);
						finish();
					}
				} else {
					toastShow.toastShow("收货地址信息确认失败");
				}
				break;
			}
		}
	};

	/*********************** 获取收件地址信息段 *****************************************/
	// 封装的列表对象
	class Holder {
		private TextView people, phone, address;
		private RadioButton radio;

		public Holder(View view) {
			people = (TextView) view.findViewById(R.id.people);
			phone = (TextView) view.findViewById(R.id.phone);
			address = (TextView) view.findViewById(R.id.address);
			radio = (RadioButton) view.findViewById(R.id.radioButton);
		}

	}

	/**
	 * Shows a progress dialog, loads the list on a background thread, then rebuilds the list view
	 * or shows the empty prompt on the UI thread.
	 */
	public class readOneShopTask extends AsyncTask<Object, Void, Void> {
		private String strResult;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog can be cancelled and is dismissed in onPostExecute.
			progressDialog = ProgressDialog.show(ChooseAddressActivity.this,
					null, "正在读取，请稍后....", true, true);
		}

		@Override
		protected Void doInBackground(Object... params) {
			// Asks only for page 1 with at most 10 addresses.
			String mystrUrl = Constants.JP_URL + "Delivery?act=list&uid="
					+ woquSharePreferences.getUid() + "&pn=" + 1 + "&limit="
					+ 10;

			HttpManager mMgr = new HttpManager(mystrUrl, ChooseAddressActivity.this);
			strResult = mMgr.submitRequest(ChooseAddressActivity.this.params);

			Products = new StringGetJson().parseJsonforAddress(strResult);// 将json转换为list集合
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			progressDialog.dismiss();
			// A null or empty result shows the empty prompt, hides the list bar and detaches the
			// adapter.
			if (Products != null && Products.size() != 0) {
				my_list_bar.setVisibility(View.VISIBLE);
				// A fresh adapter is made on each load; it shares Products by reference.
				adapter = new ChooseAddressAdapter(ChooseAddressActivity.this,
						Products);// 往适配器传递数值，并且加载view的布局
				myList.setAdapter(adapter);
				myList.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Holder holder = new Holder(view);
						holder.radio.setChecked(true);
						// Clearing and then redrawing makes this row the only ticked one; for
						// example, tapping row 2 leaves map as {2=100}.
						map.clear();
						map.put(position, 100);// 以位置为键标记选中的地址
						adapter.notifyDataSetChanged();
						myposition = position;

						// 弹出地址确认框，填写备注
						ShowDialog(Products.get(position).use_name,
								Products.get(position).use_phone,
								Products.get(position).use_address,
								getIntent().getStringExtra("issueId"),
								Products.get(position).use_id);
					}
				});
				myList.setOnItemLongClickListener(new OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						showPicDialog(position);
						// Returning true consumes the long press, so the item click does not fire
						// as well.
						return true;
					}
				});
			} else {// 没有收货地址
				no_address.setVisibility(View.VISIBLE);
				my_list_bar.setVisibility(View.GONE);
				myList.setAdapter(null);
			}
		}
	}

	/**
	 * Binds the address list to send_address_view rows; ticked state comes from the activity's
	 * map, not from currentID.
	 */
	public class ChooseAddressAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		Context context;
		private LinkedList<AddressBean> list;
		int currentID = 0;// 默认选中的是设置为0

		public ChooseAddressAdapter(final Context context,
				LinkedList<AddressBean> Products) {
			inflater = LayoutInflater.from(context);
			this.context = context;
			this.list = Products;
		}

		/**
		 * Swaps the backing list without a redraw; notifyDataSetChanged must follow for the view
		 * to update.
		 */
		public void setList(LinkedList<AddressBean> list) {
			this.list = list;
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
			// The row position serves as the id, matching the keys used in map.
			return position;
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			final AddressBean product = list.get(position);
			Holder myHolder;
			// Recycled rows reuse the Holder kept in their tag, so views are looked up only once
			// per inflated row.
			if (null == view) {
				view = inflater.inflate(R.layout.send_address_view, null);
				myHolder = new Holder(view);
				view.setTag(myHolder);
			} else {
				myHolder = (Holder) view.getTag();

			}
			// A missing map entry means unticked; this runs on every bind so recycled rows do not
			// keep a stale tick.
			myHolder.radio.setChecked(map.get(position) == null ? false : true);
			myHolder.people.setText(product.getUse_name().toString());
			myHolder.phone.setText(product.getUse_phone().toString());
			myHolder.address.setText(product.getUse_address().toString());
			return view;
		}

		public void setCurrentID(int currentID) {
			this.currentID = currentID;
		}

	}

}
