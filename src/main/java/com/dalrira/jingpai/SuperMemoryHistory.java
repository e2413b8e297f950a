/*
 * Shows the ranking history for one issue. onCreate binds the views and reads the issue_id extra,
 * then requests the detail URL with that id and the stored uid. On a non-empty reply, parseJson
 * fills the product header from the first element of the "result" array and rebuilds crazyBeans
 * from the "history" array. modifyUi then shows the first entry beside the header and attaches an
 * adapter that draws each entry as a ranked row. When parsing throws no exception, the list holds
 * at least five rows, so rank positions 0 to 4 are always filled.
 */
package com.dalrira.jingpai;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrira.jingpai.bean.CrazyBean;
import com.dalrira.jingpai.core.Constants;
import com.dalrira.jingpai.core.CysHttpRequest;
import com.dalrira.jingpai.util.WoquBitmapCache;
import com.dalrira.jingpai.view.InnerListView;
import com.dalrira.jingpai.view.RoundProgressBar;
import com.dalrira.jingpai.view.ShopImageView;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONArray;
import org.json.JSONObject;

public class SuperMemoryHistory extends Woqu4Activity {
	private TextView m_title;
	private ShopImageView home_shop_img;
	private ArrayList<CrazyBean> crazyBeans;
	private FinalBitmap fb;
	private InnerListView crazy_history_listview;
	private String issue_id;
	private TextView crazy_name;
	private ImageView crazy_1_pic;
	private RelativeLayout m_loading;
	/**
	 * Placeholder image shown by fb while remote images load, both for the product header and for
	 * every list row.
	 */
	private Bitmap loadBitmap;
	private RoundProgressBar bar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_super_history);
		fb = FinalBitmap.create(this);
		// The placeholder must be ready before initData, because parseJson and the adapter pass it
		// to fb.display.
		loadBitmap = WoquBitmapCache.getInstance().getBitmap(
				R.drawable.loadingview, this);
		// The views must be bound first, because initData starts the progress bar straight away
		// and the callback writes into these views.
		initView();
		
		issue_id = getIntent().getStringExtra("issue_id");
		
		initData();
	}

	private void initData() {
		bar.startFirstProgress();
		
		// The reply is expected to carry both a "result" array for the product and a "history"
		// array for the ranked entries.
		String url = Constants.JP_URL+"History?act=detail&issueId="+issue_id+"&uid="+getWoquSharePreferences().getUid();
				
		CysHttpRequest.doRequest(this, url, new CysHttpRequest.OnNetCallBack() {
			
			@Override
			public void onRequest(String result) {
				
				// The loading overlay is finished before the empty-result check, so it is
				// dismissed even when nothing is parsed.
				bar.startFinalProgress(m_loading);
				if (result == null || result.isEmpty()) {
					return;
				}
				// parseJson must run before modifyUi, because modifyUi reads the crazyBeans list
				// that parseJson builds.
				parseJson(result);
				modifyUi();
				
			}
			
			@Override
			public void fail(String result) {
				
			}
		});
		
	}

	/**
	 * 修改状态
	 */
	void modifyUi() {
		// The adapter is only created when the list is non-empty, so getCount never reads a null
		// list.
		if (crazyBeans != null && crazyBeans.size() > 0) {
			crazy_name.setText(crazyBeans.get(0).getUser_name());
			fb.display(crazy_1_pic, crazyBeans.get(0).getHimages());
			CrazyHistroyAdapter adapter = new CrazyHistroyAdapter();
			crazy_history_listview.setAdapter(adapter);
		}
	}

	private void initView() {
		m_title = (TextView) findViewById(R.id.m_title);
		home_shop_img = (ShopImageView) findViewById(R.id.home_shop_img);
		crazy_history_listview =  (InnerListView) findViewById(R.id.crazy_history_listview);
		crazy_name =(TextView) findViewById(R.id.crazy_name);
		crazy_1_pic =(ImageView) findViewById(R.id.crazy_1_pic);
		m_loading = (RelativeLayout) findViewById(R.id.m_loading);
		bar = (RoundProgressBar)findViewById(R.id.roundProgressBar2);
	}

	void parseJson(String result) {
		try {
			
			JSONObject json = new JSONObject(result);
			JSONArray jsonArray = json.getJSONArray("result");
			
			// opt returns null when the array is empty instead of throwing, so the product header
			// is simply left untouched in that case.
			JSONObject newjson = (JSONObject) jsonArray.opt(0);
			if (newjson != null) {
				fb.display(home_shop_img, newjson.getString("image"), loadBitmap);
				m_title.setText(newjson.getString("product_name"));
			}
			
			JSONObject json2 = new JSONObject(result);
			JSONArray jsonArray2 = json2.getJSONArray("history");
			// After this branch crazyBeans is a non-null, empty list, so each reply replaces the
			// rows rather than adding to them.
			if (crazyBeans != null && crazyBeans.size() > 0) {
				crazyBeans.clear();
			}else {
				crazyBeans = new ArrayList<CrazyBean>();
			}
			crazyBeans.clear();
			for (int i = 0; i < jsonArray2.length(); i++) {
				JSONObject jsonobj = (JSONObject) jsonArray2.opt(i);
				String user_name = jsonobj.getString("user_name");
				// The bean's count field holds the entry's "datetime" string, which the row later
				// shows as its count text.
				String count = jsonobj.getString("datetime");
				String himages = jsonobj.getString("himages");
				
				CrazyBean crazyBean = new CrazyBean();
				crazyBean.setCount(count);
				crazyBean.setHimages(himages);
				crazyBean.setUser_name(user_name);
				crazyBeans.add(crazyBean);
			}
			
			// This pads the list to five rows with placeholders that have an empty count and no
			// image. For example, two history entries get three rows added, named 第3名, 第4名 and
			// 第5名.
			if (crazyBeans != null && crazyBeans.size() < 5) {
				for (int i = crazyBeans.size(); i < 5; i++) {
					CrazyBean crazyBean = new CrazyBean();
					crazyBean.setCount("");
					crazyBean.setUser_name("第"+(i+1)+"名");
					crazyBeans.add(crazyBean);
				}
			}
		
		} catch (Exception e) {
			// Any JSON error ends the parse here and shows a toast. Rows added before the error
			// stay in crazyBeans.
			e.printStackTrace();
			Toast.makeText(SuperMemoryHistory.this, "数据解析失败", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Draws one row per crazyBeans entry. Each row's badge and background are chosen by its
	 * position in the list.
	 */
	class CrazyHistroyAdapter extends BaseAdapter{
			
			@Override
			public int getCount() {
				return crazyBeans.size();
			}

			@Override
			public CrazyBean getItem(int position) {
				return crazyBeans.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				CrazyBean item = getItem(position);
				// A recycled row is reused as it is, and its child views are looked up again on
				// every call.
				if (convertView == null) {
					convertView = LayoutInflater.from(SuperMemoryHistory.this).inflate(R.layout.crazy_history_item, null);	
				}
				ImageView crazy_1_pic = (ImageView) convertView.findViewById(R.id.crazy_1_pic);
				TextView crazy_1_name = (TextView) convertView.findViewById(R.id.crazy_1_name);
				TextView crazy_1_count = (TextView) convertView.findViewById(R.id.crazy_1_count);
				LinearLayout crazy_1_shape = (LinearLayout) convertView.findViewById(R.id.crazy_1_shape);
				ImageView crazy_1_rank = (ImageView) convertView.findViewById(R.id.crazy_1_rank);
				
				fb.display(crazy_1_pic, item.getHimages(),loadBitmap);
				crazy_1_name.setText(item.getUser_name());
				crazy_1_count.setText(item.getCount());
				// Positions 0 to 4 each get their own rank icon. Positions 3 and 4 share the
				// shape_crazy_4 background.
				if (position == 0) {
					crazy_1_shape.setBackgroundResource(R.drawable.shape_crazy_1);
					crazy_1_rank.setImageResource(R.drawable.crazy_1);
				}else if (position == 1) {
					crazy_1_shape.setBackgroundResource(R.drawable.shape_crazy_2);
					crazy_1_rank.setImageResource(R.drawable.crazy_2);
				}else if (position == 2) {
					crazy_1_rank.setImageResource(R.drawable.crazy_3);
					crazy_1_shape.setBackgroundResource(R.drawable.shape_crazy_3);
				}else if (position == 3) {
					crazy_1_shape.setBackgroundResource(R.drawable.shape_crazy_4);
					crazy_1_rank.setImageResource(R.drawable.crazy_4);
				}else if (position == 4) {
					crazy_1_shape.setBackgroundResource(R.drawable.shape_crazy_4);
					crazy_1_rank.setImageResource(R.drawable.crazy_5);
				}
				return convertView;
			}
			
		}
	

	
}
