/*
 * Looks up a shipment by waybill number and shows its carrier, number, day count and tracking
 * entries. A search starts from the search button with the typed number, or from a successful scan
 * result. Either way readWuliuTask fetches and parses on a background thread into the Products
 * field. onPostExecute then switches between the filled result views and the no_data message.
 */
package com.dalrira.jingpai;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.dalrira.jingpai.Zxing.Demo.CaptureActivity;
import com.dalrira.jingpai.adapter.WuliuAdapter;
import com.dalrira.jingpai.bean.WuLiuBean;
import com.dalrira.jingpai.core.Constants;
import com.dalrira.jingpai.core.HttpManager;
import com.dalrira.jingpai.json.StringGetJson;
import com.dalrira.jingpai.util.WoquSharePreferences;
import com.dalrira.jingpai.view.ToastShow;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 物流查询 (home popup gowuliu): the waybill number is typed, or scanned by CaptureActivity with
 * "wuliuNum" set, then looked up with UserProducts?act=logistics by number and shown the way
 * LogisticsActivity shows one order's logistics.
 */
public class NewLogisticsActivity extends SherlockActivity implements View.OnClickListener {

	private static final int SCAN_REQUEST_CODE = 1;

	private EditText wuliu_num;
	private Button wuliu_saoyisao, wuliu_search;
	private TextView no_data, day, logistics, logisticsno;
	private ListView list;
	private WuliuAdapter mAdapter;
	private LinkedList<WuLiuBean> Products;
	/**
	 * Stays empty; the query string carries every value.
	 */
	private List<NameValuePair> params;
	private String uid;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setLogo(R.drawable.white_logo_fuck);
		getSupportActionBar().setTitle("物流查询");
		setContentView(R.layout.m_new_wuliu_activity);
		uid = new WoquSharePreferences(this).getUid();
		params = new ArrayList<NameValuePair>();
		wuliu_num = (EditText) findViewById(R.id.wuliu_num);
		wuliu_saoyisao = (Button) findViewById(R.id.wuliu_saoyisao);
		wuliu_search = (Button) findViewById(R.id.wuliu_search);
		no_data = (TextView) findViewById(R.id.no_data);
		day = (TextView) findViewById(R.id.day);
		logistics = (TextView) findViewById(R.id.logistics);
		logisticsno = (TextView) findViewById(R.id.logisticsno);
		list = (ListView) findViewById(R.id.list);
		wuliu_saoyisao.setOnClickListener(this);
		wuliu_search.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.wuliu_saoyisao:
			Intent intent = new Intent(NewLogisticsActivity.this, CaptureActivity.class);
			intent.putExtra("wuliuNum", true);
			intent.putExtra("isSuperMemory", false);
			// The scan reply comes back to onActivityResult with this request code.
			startActivityForResult(intent, SCAN_REQUEST_CODE);
			break;
		case R.id.wuliu_search:
			String num = wuliu_num.getText().toString().trim();
			// The number is trimmed first, so blank input shows the error instead of searching.
			if (num.length() == 0) {
				wuliu_num.setError("请输入运单号");
				break;
			}
			new readWuliuTask().execute(num);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an accepted scan with a non-null result string is used; the number is trimmed,
		// shown in the box and searched at once.
		if (requestCode == SCAN_REQUEST_CODE && resultCode == RESULT_OK && data != null
				&& data.getStringExtra("result") != null) {
			String num = data.getStringExtra("result").trim();
			wuliu_num.setText(num);
			new readWuliuTask().execute(num);
		}
	}

	public class readWuliuTask extends AsyncTask<String, Void, Void> {

		@Override
		protected Void doInBackground(String... args) {
			String mystrUrl = Constants.JP_URL + "UserProducts?act=logistics"
					+ "&uid=" + uid + "&logisticsno=" + Uri.encode(args[0]);
			HttpManager ht = new HttpManager(mystrUrl, NewLogisticsActivity.this);
			String strResult = ht.submitRequest(params);
			// Products is a field written here and read in onPostExecute, which the AsyncTask runs
			// on the main thread after this returns.
			Products = new StringGetJson().parseJsonforWuliu(strResult);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// A null result or an empty list both show no_data and hide the result views.
			if (Products != null && Products.size() != 0) {
				no_data.setVisibility(View.GONE);
				logistics.setVisibility(View.VISIBLE);
				logisticsno.setVisibility(View.VISIBLE);
				day.setVisibility(View.VISIBLE);
				list.setVisibility(View.VISIBLE);
				// The header rows come from the first entry alone; the adapter gets the whole
				// list.
				logistics.setText(Products.get(0).logistics);
				logisticsno.setText(Products.get(0).logisticsno);
				// timedelay is shown followed by 天, so 3 reads 3天.
				day.setText(Products.get(0).timedelay + "天");
				mAdapter = new WuliuAdapter(NewLogisticsActivity.this, Products);
				list.setAdapter(mAdapter);
			} else {
				no_data.setVisibility(View.VISIBLE);
				logistics.setVisibility(View.GONE);
				logisticsno.setVisibility(View.GONE);
				day.setVisibility(View.GONE);
				list.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}
}
