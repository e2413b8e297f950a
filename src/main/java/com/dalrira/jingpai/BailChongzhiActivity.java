/*
 * Lets the user pick a deposit top-up amount, either one of three preset rows or a typed custom
 * amount, and on submit opens PaymentForCZActivity with the phone, amount and type. The four row
 * layouts and the submit button share one onClick. The chosen preset is kept in price, while the
 * custom amount is read from the text field only at submit time.
 */
package com.dalrira.jingpai;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrira.jingpai.view.ToastShow;

public class BailChongzhiActivity extends Woqu4Activity implements View.OnClickListener {

	private RelativeLayout rd_500_btn, rd_1000_btn, rd_5000_btn, rd_0_btn;
	private RadioButton bail_500_rb, bail_1000_rb, bail_5000_rb, bail_0_rb;
	private EditText bail_0_et;
	private Button bail_chongzhi_btn;
	private TextView bailchongzhiPhone;
	/**
	 * Last preset amount chosen; stays 0 until a preset row is tapped or a custom amount is parsed
	 * at submit.
	 */
	private int price = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bai_chongzhi_layout);
		rd_500_btn = (RelativeLayout) findViewById(R.id.rd_500_btn);
		rd_500_btn.setOnClickListener(this);
		rd_1000_btn = (RelativeLayout) findViewById(R.id.rd_1000_btn);
		rd_1000_btn.setOnClickListener(this);
		rd_5000_btn = (RelativeLayout) findViewById(R.id.rd_5000_btn);
		rd_5000_btn.setOnClickListener(this);
		rd_0_btn = (RelativeLayout) findViewById(R.id.rd_0_btn);
		rd_0_btn.setOnClickListener(this);
		bail_500_rb = (RadioButton) findViewById(R.id.bail_500_rb);
		// The radio buttons ignore taps themselves, so only the surrounding rows change selection,
		// and onClick keeps at most one of them checked.
		bail_500_rb.setClickable(false);
		bail_1000_rb = (RadioButton) findViewById(R.id.bail_1000_rb);
		bail_1000_rb.setClickable(false);
		bail_5000_rb = (RadioButton) findViewById(R.id.bail_5000_rb);
		bail_5000_rb.setClickable(false);
		bail_0_rb = (RadioButton) findViewById(R.id.bail_0_rb);
		bail_0_et = (EditText) findViewById(R.id.bail_0_et);
		bail_0_rb.setClickable(false);
		bail_0_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// Focusing the custom field selects the custom row. The preset cases clear
					// this focus, so a later tap on the field fires this again.
					rd_0_btn.performClick();
				}
			}
		});
		bail_chongzhi_btn = (Button) findViewById(R.id.bail_chongzhi_btn);
		bail_chongzhi_btn.setOnClickListener(this);
		bailchongzhiPhone = (TextView) findViewById(R.id.bailchongzhiPhone);
		bailchongzhiPhone.setText(woquSharePreferences.getPhone());

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rd_500_btn:
			bail_0_et.clearFocus();
			bail_0_rb.setChecked(false);
			bail_500_rb.setChecked(true);
			bail_1000_rb.setChecked(false);
			bail_5000_rb.setChecked(false);
			price = 500;
			break;
		case R.id.rd_1000_btn:
			bail_0_et.clearFocus();
			bail_0_rb.setChecked(false);
			bail_500_rb.setChecked(false);
			bail_1000_rb.setChecked(true);
			bail_5000_rb.setChecked(false);
			price = 1000;
			break;
		case R.id.rd_5000_btn:
			bail_0_et.clearFocus();
			bail_0_rb.setChecked(false);
			bail_500_rb.setChecked(false);
			bail_1000_rb.setChecked(false);
			bail_5000_rb.setChecked(true);
			price = 5000;
			break;
		// The custom row leaves price untouched; the typed value replaces it at submit.
		case R.id.rd_0_btn:
			bail_0_rb.setChecked(true);
			bail_500_rb.setChecked(false);
			bail_1000_rb.setChecked(false);
			bail_5000_rb.setChecked(false);
			break;
		case R.id.bail_chongzhi_btn:
			// The text is parsed only when the custom row is checked; otherwise the stored preset
			// is sent. Empty text gives 0.
			if (bail_0_rb.isChecked()) {
				String string = bail_0_et.getText().toString();
				if (string.isEmpty()) {
					price = 0;
				} else {
					price = Integer.parseInt(string);
				}

			}
			
			// Non-positive amounts stop here with a prompt. For example, an empty custom field
			// gives price 0 and no payment screen opens.
			if (price==0 || price<0) {
				new ToastShow(this).toastShow("请输入要充值的金额");
				return;
			}
			Intent intent = new Intent(this, PaymentForCZActivity.class);
			intent.putExtra("phone",woquSharePreferences.getPhone());
			intent.putExtra("money", price);
			intent.putExtra("type", "保证金充值");
			startActivity(intent);
			break;
		}
	}
}
