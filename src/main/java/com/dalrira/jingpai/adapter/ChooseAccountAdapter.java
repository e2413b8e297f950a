/*
 * Shows YHAddressBean account entries as rows with holder name, bank, phone and card number.
 * getCount, getItem and getView all read whichever list is current, either the constructor's or
 * the one given to setList. Rows are reused through a Holder kept in each row's tag, so views are
 * looked up once per inflated row.
 */
package com.dalrira.jingpai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalrira.jingpai.R;
import com.dalrira.jingpai.bean.YHAddressBean;

import java.util.LinkedList;

public class ChooseAccountAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	Context c;
	int currentID=0;
	private LinkedList<YHAddressBean> list;

	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	public ChooseAccountAdapter(Context context, LinkedList<YHAddressBean> iteams) {
		super();
		inflater = LayoutInflater.from(context);
		this.c = context;
		list = iteams;
	}

	/**
	 * Only the reference is replaced, and the list view keeps its old rows until
	 * notifyDataSetChanged is called.
	 */
	public void setList(LinkedList<YHAddressBean> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return this.list.size();
	}

	@Override
	public Object getItem(int position) {
		return this.list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so an item's id shifts whenever an entry is inserted or
		// removed ahead of it.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		YHAddressBean product = this.list.get(position);
		Holder myHolder;

		if (convertView == null) {
			myHolder = new Holder();
			// With a null parent the root's layout parameters from the XML are not applied, and
			// the list view assigns its own.
			convertView = inflater.inflate(R.layout.send_account_view, null);
			myHolder.people = (TextView) convertView.findViewById(R.id.people);
			myHolder.bank = (TextView) convertView.findViewById(R.id.bank);
			myHolder.phone = (TextView) convertView.findViewById(R.id.phone);
			myHolder.account = (TextView) convertView.findViewById(R.id.account);
			myHolder.normal = (TextView) convertView.findViewById(R.id.normal);
			convertView.setTag(myHolder);
		} else {
			// 优化view,如果之前保存有view的tag,那么就不需要再重新创建这个view
			myHolder = (Holder) convertView.getTag();
			
		}
		
		    myHolder.bank.setText(product.getBank());
			// The name, phone and card-number getters must not return null here, or toString
			// throws. getIsdefault must not return null either, since equals is called on it.
			myHolder.people.setText(product.getUse_name().toString());
			myHolder.phone.setText(product.getUse_phone().toString());
			myHolder.account.setText(product.getUse_cardno().toString());
			if(product.getIsdefault().equals("1")){
			}else{
			}
			myHolder.people.setText(product.getUse_name().toString());
			myHolder.phone.setText(product.getUse_phone().toString());
			myHolder.account.setText(product.getUse_cardno().toString());
		return convertView;
	}

	public void setCurrentID(int currentID) {
		this.currentID = currentID;
	}

	/**
	 * View references for one account row, filled once when the row is inflated and fetched back
	 * from the tag on reuse.
	 */
	class Holder {
		TextView people;// 提供人姓名
		TextView bank;// 银行
		TextView phone;// 手机号
		TextView account;// 账号
		TextView normal;
	}

}
