/*
 * Shows a grid of items for the stored user, loaded from the list endpoint with pn=0&limit=5.
 * Tapping an item opens SuperMemory with that item's issue_id. onCreate copies the server base
 * from the default preferences into Constants.JP_URL before any URL is built, so that step has to
 * come first. Loading goes from inidata through CysHttpRequest to parseData, which fills
 * itemBeans, and then to motifyUi, which attaches the adapter. Each onResume also sends a check
 * request, and the activity finishes when that check's result flag is false.
 */
package com.dalrira.jingpai;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.dalrira.jingpai.adapter.BaseOnBaseAdapter;
import com.dalrira.jingpai.adapter.ViewHolder;
import com.dalrira.jingpai.bean.RandBean;
import com.dalrira.jingpai.bean.SuperListItemBean;
import com.dalrira.jingpai.core.Constants;
import com.dalrira.jingpai.core.CysHttpRequest;
import com.dalrira.jingpai.json.StringGetJson;
import com.dalrira.jingpai.view.RoundProgressBar;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SuperList extends SherlockActivity {

	private RoundProgressBar bar;
	private ProgressBar myprogress;
	private RelativeLayout loadLayout;
	private FinalBitmap fb;
	private TextView list_footer_tv;
	private String uid;
	private SharedPreferences pre;

	private GridView listView;

	private String strUrl;
	private ImageView nodataimage;
	private TextView textView;
	private List<SuperListItemBean> itemBeans;
	private BaseOnBaseAdapter<SuperListItemBean> adapter;
	/**
	 * Holds the parsed reply of the check request; it is used only to decide whether to finish.
	 */
	private RandBean superMemoryRandBean;

	@Override
	public boolean onOptionsItemSelected(
			com.actionbarsherlock.view.MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setLogo(R.drawable.white_logo_fuck);
		setContentView(R.layout.super_list_layout);
		// JP_URL is a static field, so the value stored here is the one every later URL built
		// through Constants uses, in this screen and in others.
		Constants.JP_URL = PreferenceManager.getDefaultSharedPreferences(this)
				.getString(Constants.Base_URL, "http://server.example:9080/");

		fb = FinalBitmap.create(this);

		pre = getSharedPreferences("user_msg", Context.MODE_PRIVATE);
		uid = pre.getString("uid", "");
		bar = (RoundProgressBar) findViewById(R.id.roundProgressBar2);
		nodataimage = (ImageView) findViewById(R.id.nodataimage);
		textView = (TextView) findViewById(R.id.textmark);
		listView = (GridView) findViewById(R.id.history);
		loadLayout = (RelativeLayout) findViewById(R.id.m_loading);

		// The URL is built once, after JP_URL is set, so a later change to the base does not reach
		// this screen's list request.
		strUrl = Constants.JP_URL + "/SuperMemory?act=list&uid=" + uid
				+ "&pn=0&limit=5";
		inidata();

	}

	// closes the screen when the server check reports a failed result
	void isIsvid() {

		String url = Constants.JP_URL + "/SuperMemory?act=check&uid=" + uid;
		CysHttpRequest.doRequest(this, url, new CysHttpRequest.OnNetCallBack() {

			@Override
			public void onRequest(String data) {
				// A null reply or a null parsed bean leaves the screen open, and a failed check is
				// ignored.
				if (data != null) {
					superMemoryRandBean = new StringGetJson()
							.parseJsonforRand(data);
					if (superMemoryRandBean != null) {
						if (!superMemoryRandBean.isResultFlag()){
							finish();
						}
						
					}
				}
			}

			@Override
			public void fail(String error) {

			}
		});
	}

	void inidata() {

		// Progress starts before the request and is finished in motifyUi, which runs only when the
		// returned data is not null, or in fail.
		bar.startFirstProgress();

		CysHttpRequest.doRequest(this, strUrl, new CysHttpRequest.OnNetCallBack() {

			@Override
			public void onRequest(String data) {
				if (data != null) {
					parseData(data);
					motifyUi();
				}
			}

			@Override
			public void fail(String error) {
				bar.startFinalProgress(loadLayout);
				nodataimage.setVisibility(View.VISIBLE);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This also runs on the first resume after onCreate, so the check request and the first
		// list request are in flight together.
		isIsvid();
	}

	void parseData(String strResult) {
		// A new list is made on every parse, and if a JSONException is thrown, the items parsed
		// before it stay in the list. For example, if the third object has no "price", two items
		// are shown.
		itemBeans = new ArrayList<SuperListItemBean>();
		try {
			JSONArray jsonObjs = new JSONObject(strResult).getJSONArray("result");
			for (int i = 0; i < jsonObjs.length(); i++) {
				JSONObject jsonObj = (JSONObject) jsonObjs.opt(i);
				String price = jsonObj.getString("price");
				String product_name = jsonObj.getString("product_name");
				String image = jsonObj.getString("image");
				String issue_id = jsonObj.getString("issue_id");
				SuperListItemBean MyProduct = new SuperListItemBean();
				MyProduct.setImage(image);
				MyProduct.setProduct_name(product_name);
				MyProduct.setPrice(price);
				MyProduct.setIssue_id(issue_id);
				itemBeans.add(MyProduct);

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	void motifyUi() {
		// The progress bar is finished first, and then the adapter is created from the itemBeans
		// that parseData just filled.
		bar.startFinalProgress(loadLayout);
		initBaseAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Intent intent = new Intent(SuperList.this, SuperMemory.class);
				// The clicked bean is taken from the adapter by position, not from itemBeans by
				// index.
				intent.putExtra("issue_id", ((SuperListItemBean) adapter.getItem(position))
						.getIssue_id());
				startActivity(intent);
			}
		});

	}

	void initBaseAdapter() {
		// The adapter gets its rows, layout and context through these callbacks. offerData returns
		// whatever itemBeans holds at the moment it is called.
		adapter = new BaseOnBaseAdapter<SuperListItemBean>(
				new BaseOnBaseAdapter.BaseAdapterInterface<SuperListItemBean>() {

					// 注意：当itemClick用到只当前adapter时，注意使用geItem()动态取bean
					@Override
					public void handleData(View view, Object mBean,
							int currentPosition) {
						SuperListItemBean bean = (SuperListItemBean) mBean;
						ImageView image = (ImageView) ViewHolder.get(view, R.id.image);
						TextView name = (TextView) ViewHolder.get(view, R.id.name);
						TextView price = (TextView) ViewHolder.get(view,
								R.id.price);

						fb.display(image, bean.getImage());
						name.setText(bean.getProduct_name());
						price.setText(bean.getPrice());

					}

					// 为adapter提供数据 ，只需返回与handledata处理对应的list
					@Override
					public List<SuperListItemBean> offerData() {
						return itemBeans;
					}

					// 关联对应的layout
					@Override
					public int offerLayoutResources() {
						return R.layout.superlistitem_layout;
					}

					// 上下文
					@Override
					public Context offerContext() {
						return SuperList.this;
					}

					@Override
					public View offerView() {
						return null;
					}

				});
	}

}
