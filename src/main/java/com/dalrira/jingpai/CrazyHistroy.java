/*
 * Shows the buyer ranking for one past issue. onCreate binds the views, reads issue_id from the
 * launching Intent and calls initData, which requests the History detail endpoint. On success the
 * callback runs parseJson, which fills the header image and title and the shared crazyBeans list,
 * and then modifyUi, which shows the first bean in the top section and attaches the list adapter.
 * parseJson must run before modifyUi, because both modifyUi and the adapter read crazyBeans.
 */
package com.dalrira.jingpai;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrira.jingpai.bean.CrazyBean;
import com.dalrira.jingpai.core.Constants;
import com.dalrira.jingpai.core.CysHttpRequest;
import com.dalrira.jingpai.view.InnerListView;
import com.dalrira.jingpai.view.RoundProgressBar;
import com.dalrira.jingpai.view.ShopImageView;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @项目名称：jingpai
 * @包名：com.dalrira.jingpai
 * @类说明：疯狂购买往期历史记录
 */
public class CrazyHistroy extends Woqu4Activity {
	private InnerListView crazy_history_listview;
	private TextView crazy_name;
	private TextView crazy_my_count;
	private ImageView crazy_1_pic;
	/**解析出来的列表数据**/
	private ArrayList<CrazyBean> crazyBeans;
	private RelativeLayout m_loading;
	private FinalBitmap fb;
	private String issue_id;
	private RoundProgressBar bar;
	private ShopImageView home_shop_img;
	private TextView m_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_crazy_history);
		fb = FinalBitmap.create(this);
		initView();
		// Read after initView and before initData because the request URL needs it; if the extra
		// is absent, getStringExtra returns null and the concatenation writes "null" into the
		// query.
		issue_id = getIntent().getStringExtra("issue_id");
		initData();
	}

	private void initData() {
		bar.startFirstProgress();
		// The uid from the app's shared preferences is sent along with the issue id.
		String req_str = Constants.JP_URL + "History?act=detail&issueId="+issue_id+"&uid="+ getWoquSharePreferences().getUid();
		CysHttpRequest.doRequest(this, req_str, new CysHttpRequest.OnNetCallBack() {

			@Override
			public void onRequest(String result) {
				bar.startFinalProgress(m_loading);
				// A null or empty body only dismisses the loading overlay and leaves every view
				// unchanged.
				if(result!=null && !result.isEmpty()){
					parseJson(result);
					modifyUi();
				}
			}
			
			@Override
			public void fail(String result) {
				bar.startFinalProgress(m_loading);
				
			}
		});
	}

	void modifyUi() {
		// crazyBeans stays null if parseJson throws before assigning it, so this guard keeps both
		// the header and the adapter from reading a missing list.
		if(crazyBeans!=null && crazyBeans.size()>0){
			crazy_name.setText(crazyBeans.get(0).getUser_name());
			crazy_my_count.setText(crazyBeans.get(0).getCount());
			fb.display(crazy_1_pic, crazyBeans.get(0).getHimages());
			CrazyHistroyAdapter adapter =new CrazyHistroyAdapter();
			crazy_history_listview.setAdapter(adapter);
		}
	}

	private void initView() {
		m_title = (TextView) findViewById(R.id.m_title);
		home_shop_img = (ShopImageView) findViewById(R.id.home_shop_img);
		crazy_history_listview = (InnerListView) findViewById(R.id.crazy_history_listview);
		crazy_name = (TextView) findViewById(R.id.crazy_name);
		crazy_my_count = (TextView) findViewById(R.id.crazy_my_count);
		crazy_1_pic = (ImageView) findViewById(R.id.crazy_1_pic);
		m_loading = (RelativeLayout) findViewById(R.id.m_loading);
		bar = (RoundProgressBar) findViewById(R.id.roundProgressBar2);
	}
	
	/***
	 * 描述：listview的adapter
	 */
	class CrazyHistroyAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// Safe only because the adapter is created in modifyUi after crazyBeans was checked as
			// non-empty.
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
			// Rows at position 5 and beyond set no rank styling, so they always inflate a fresh
			// view; reusing a top-five view would keep its medal and background.
			if(convertView ==null || position>=5){
				convertView = LayoutInflater.from(CrazyHistroy.this).inflate(R.layout.crazy_history_item, null);
			}
			ImageView crazy_1_pic = (ImageView) convertView.findViewById(R.id.crazy_1_pic);
			TextView crazy_1_name = (TextView) convertView.findViewById(R.id.crazy_1_name);
			TextView crazy_1_count = (TextView) convertView.findViewById(R.id.crazy_1_count);
			LinearLayout crazy_1_shape = (LinearLayout) convertView.findViewById(R.id.crazy_1_shape);
			ImageView crazy_1_rank = (ImageView) convertView.findViewById(R.id.crazy_1_rank);
			TextView crazy_1_des = (TextView) convertView.findViewById(R.id.crazy_1_des);
			crazy_1_des.setText("次");
			fb.display(crazy_1_pic, item.getHimages());
			crazy_1_name.setText(item.getUser_name());
			crazy_1_count.setText(item.getCount());
			// Positions 0 to 4 get their own rank image; positions 3 and 4 share the shape_crazy_4
			// background.
			if(position==0){
				crazy_1_shape.setBackgroundResource(R.drawable.shape_crazy_1);
				crazy_1_rank.setImageResource(R.drawable.crazy_1);
			}else if (position==1) {
				crazy_1_shape.setBackgroundResource(R.drawable.shape_crazy_2);
				crazy_1_rank.setImageResource(R.drawable.crazy_2);
			}else if (position==2) {
				crazy_1_rank.setImageResource(R.drawable.crazy_3);
				crazy_1_shape.setBackgroundResource(R.drawable.shape_crazy_3);
			}else if (position==3) {
				crazy_1_shape.setBackgroundResource(R.drawable.shape_crazy_4);
				crazy_1_rank.setImageResource(R.drawable.crazy_4);
			}else if (position==4) {
				crazy_1_shape.setBackgroundResource(R.drawable.shape_crazy_4);
				crazy_1_rank.setImageResource(R.drawable.crazy_5);
			}
			return convertView;
		}
		
	}
	
	/**
	 * 解析出的json
	 * @param result
	 */
	void parseJson(String result){
		try {
			//头部图片
			JSONObject obj =(JSONObject) new JSONObject(result).getJSONArray("result").opt(0);
			if(obj!=null){
				fb.display(home_shop_img, obj.getString("image"));
				m_title.setText(obj.getString("product_name"));
			}
			//列表值
			JSONArray crazys = new JSONObject(result).getJSONArray("crazyhistory");
			// An existing non-empty list is cleared and reused, so the adapter's list reference
			// stays the same; otherwise a new list is allocated.
			if(crazyBeans!=null && crazyBeans.size()>0){
				crazyBeans.clear();
			}else{
				crazyBeans = new ArrayList<CrazyBean>();
			}
			for(int i=0;i<crazys.length();i++){
				// getString throws if any of these keys is missing, which ends the loop early and
				// also skips the padding below.
				JSONObject obj_f =(JSONObject) crazys.opt(i);
				String user_name = obj_f.getString("user_name");//用户名
				String count = obj_f.getString("count");//次数
				String himages = obj_f.getString("himages");//头像
				CrazyBean crazyBean = new CrazyBean();
				crazyBean.setCount(count);
				crazyBean.setHimages(himages);
				crazyBean.setUser_name(user_name);
				crazyBeans.add(crazyBean);
			}
			//不足5名时补齐占位数据
			if(crazyBeans!=null && crazyBeans.size()<5){
				for(int i=crazyBeans.size();i<5;i++){
					CrazyBean crazyBean = new CrazyBean();
					crazyBean.setCount("0");
					crazyBean.setUser_name("第"+(i+1)+"名");
					crazyBeans.add(crazyBean);
				}
			}
		} catch (Exception e) {
			
		}
	}
}
