/*
 * Lists the user's bank accounts fetched from the server and lets the user pick, add or delete
 * one. readOneShopTask loads the list into Products and binds the adapter. A tap either returns
 * the account to the caller or, through mHandler, opens TiXianActivity. A long press deletes the
 * account after confirmation, on a worker thread that reports back to mHandler, which reloads the
 * list. onActivityResult reloads after an add and, when the withdrawal screen returns code 11,
 * forwards it and finishes.
 */
package com.dalrira.jingpai;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.dalrira.jingpai.adapter.ChooseAccountAdapter;
import com.dalrira.jingpai.bean.YHAddressBean;
import com.dalrira.jingpai.core.Constants;
import com.dalrira.jingpai.core.HttpManager;
import com.dalrira.jingpai.json.StringGetJson;
import com.dalrira.jingpai.view.ToastShow;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;

public class ChooseAccountActivity extends Woqu4Activity implements View.OnClickListener{
	/**
	 * These result codes hide Activity's own RESULT_OK inside this class, so a picked account is
	 * returned with code 1. Code 21 marks that the withdrawal screen was opened.
	 */
	public static final int REQUEST_CODE = 0,REQUEST_CODE_1 = 10,RESULT_OK = 1,MY_RESULT_OK = 21;
	ChooseAccountAdapter adapter;
	private boolean flag,del_resultFlag;
	private ToastShow toastShow;
	private ProgressDialog progressDialog;
	private List<NameValuePair> params;
	private TextView no_address;
	/**
	 * Shared between the loading task, the click listeners and the delete thread; each reload
	 * replaces it.
	 */
	private LinkedList<YHAddressBean> Products;
	List<Map<String, Object>> list;
	ListView myList;
	private String account,name,bank;
	public String cardid;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add("add")
        .setIcon(R.drawable.tm_button_add)
        .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT );
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getTitle().equals("add")) {
			Intent messaIntent = new Intent(this,EditAccountInfoActivity.class);
			Bundle bundle=new Bundle();
			bundle.putBoolean("modify", false);
			messaIntent.putExtras(bundle);
			startActivityForResult(messaIntent, REQUEST_CODE);
		}
		return super.onOptionsItemSelected(item);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.m_choose_account_activity);
		// The server base URL is read from default preferences, with a fallback, before any
		// request is built from Constants.JP_URL.
		Constants.JP_URL=PreferenceManager.getDefaultSharedPreferences(this)
				.getString(Constants.Base_URL, "http://shop.example:9080/");
		params = new ArrayList<NameValuePair>();
		toastShow = new ToastShow(this);
		no_address = (TextView)findViewById(R.id.no_address);
		no_address.setOnClickListener(this);
		myList = (ListView)findViewById(R.id.my_list);
		// The single null argument is ignored; doInBackground builds its own URL.
		new readOneShopTask().execute(new Object[]{null});
	}
	public class readOneShopTask extends AsyncTask<Object, Void, Void> {
		private String strResult;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A cancelable progress dialog, dismissed in onPostExecute.
			progressDialog =ProgressDialog.show(ChooseAccountActivity.this,
					null, "正在读取，请稍后....", true, true);
		}

		@Override
		protected Void doInBackground(Object... arg0) {
			String mystrUrl = Constants.JP_URL + "BankAccount?act=list&uid="
					+ woquSharePreferences.getUid() + "&pn=1&limit=10";
			strResult = new HttpManager(mystrUrl,ChooseAccountActivity.this).submitRequest(params);
			Products = new StringGetJson().parseJsonforAccount_yh(strResult);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			progressDialog.dismiss();
			// A null or empty parse shows the no-account prompt, which doubles as an add button,
			// and clears the list.
			if (Products==null||Products.size()==0) {
				no_address.setVisibility(View.VISIBLE);
				myList.setAdapter(null);
			} else {
			adapter = new ChooseAccountAdapter(ChooseAccountActivity.this, Products);
			myList.setAdapter(adapter);
			myList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					// Callers that start this screen with isofResult true get the chosen account
					// back as extras. Otherwise the selection is stored in fields and message 2
					// opens the withdrawal screen.
					if (getIntent().getBooleanExtra("isofResult", false)) {
					Intent data = new Intent();
					data.putExtra("name", Products.get(arg2).getUse_name());
					data.putExtra("phone", Products.get(arg2).getUse_phone());
					data.putExtra("account", Products.get(arg2).getUse_cardno());
					data.putExtra("cardid", Products.get(arg2).getUse_id());
					data.putExtra("bank", Products.get(arg2).getBank());
					setResult(RESULT_OK, data);
					finish();
			} else {
					name = Products.get(arg2).getUse_name();
					account = Products.get(arg2).getUse_cardno();
					cardid = Products.get(arg2).getUse_id();
					bank = Products.get(arg2).getBank();
					mHandler.sendEmptyMessage(2);
			}
				}
			});
			myList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

				@Override
				public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					// Passes the row position, which the delete thread uses to look up the id in
					// Products.
					showPicDialog(arg2);
					return true;
				}
			});
			}
		}

	}

	/**
	 * Created on the main thread, so handleMessage runs there. The delete thread posts here
	 * instead of touching views directly.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// The delete thread sets del_resultFlag before it sends message 0; on success the
				// list is reloaded.
				if (del_resultFlag) {
					toastShow.toastShow("银行卡删除成功");
					new readOneShopTask().execute(new Object[]{null});

				} else {
					toastShow.toastShow("银行卡删除失败");
				}
				break;
			// Forwards the stored account plus issueId, money and isSuper from this screen's own
			// intent.
			case 2:
				Intent pay_intent = new Intent(ChooseAccountActivity.this,
						TiXianActivity.class);
				pay_intent.putExtra("name", name);
				pay_intent.putExtra("phone", woquSharePreferences.getPhone());
				pay_intent.putExtra("account", account);
				pay_intent.putExtra("cardid", cardid);
				pay_intent.putExtra("bank", bank);
				pay_intent.putExtra("issueId", getIntent().getStringExtra("issueId"));
				pay_intent.putExtra("money", getIntent().getStringExtra("money"));
				pay_intent.putExtra("isSuper", getIntent().getBooleanExtra("isSuper", false));
				Intent intent = new Intent();
				// Sets result 21 before opening the withdrawal screen, so the caller sees 21
				// unless a later setResult replaces it, as the REQUEST_CODE_1 branch does for code
				// 11.
				setResult(MY_RESULT_OK,intent);
				startActivityForResult(pay_intent,REQUEST_CODE_1);
			default:
				break;
			}
		};
	};

	private void showPicDialog(final int flag) {

		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		Window window = dlg.getWindow();
		// 设置窗口里的内容
		window.setContentView(R.layout.one_alertdialog);
		TextView title = (TextView) window.findViewById(R.id.title);
		TextView message = (TextView) window.findViewById(R.id.message);
		TextView cancel = (TextView) window.findViewById(R.id.positiveButton);
		cancel.setText("确认");
		title.setText("删除银行卡");
		message.setText("删除该银行卡?");
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dlg.dismiss();
				new Thread(new Runnable() {
					public void run() {
						// Reads the id when the thread runs, from whatever Products holds at that
						// time.
						String did = Products.get(flag).getUse_id();
						String mystrUrl = Constants.JP_URL + "BankAccount?act=del&uid=" + woquSharePreferences.getUid()
								+ "&keys=" + did;
						String strResult = new HttpManager(mystrUrl,ChooseAccountActivity.this).submitRequest(params);
						del_resultFlag = new StringGetJson().parseJsonforIsOK(strResult);
						mHandler.sendEmptyMessage(0);
					}
				}).start();

			}
		});
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Any cancelled child result is ignored before data is read.
		if(resultCode == RESULT_CANCELED){
			return;
		}
		switch ( requestCode )
		{
		case REQUEST_CODE:
			Bundle bundle = data.getExtras();
			if (bundle!=null) {
			// Only a result flagged IsOfAdd reloads the list and hides the empty prompt.
			flag = bundle.getBoolean("IsOfAdd");
			if (flag) {
				new readOneShopTask().execute(new Object[]{null});
				no_address.setVisibility(View.GONE);
			}
			}
			break;
		case REQUEST_CODE_1:
			// When the withdrawal screen returns 11, this screen passes 11 up and closes, so the
			// caller sees the same code.
			int resultcode = 11;
			if (resultcode == resultCode) {
				Intent intent = new Intent();
				setResult(resultcode,intent);
				finish();
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The empty-list prompt opens the same add-account screen as the menu item, with modify
		// false.
		case R.id.no_address:
			Intent messaIntent = new Intent(this,EditAccountInfoActivity.class);
			Bundle bundle=new Bundle();
			bundle.putBoolean("modify", false);
			messaIntent.putExtras(bundle);
			startActivityForResult(messaIntent, REQUEST_CODE);
			break;
		}
	}
}
