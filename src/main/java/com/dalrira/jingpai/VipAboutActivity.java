package com.dalrira.jingpai;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.dalrira.jingpai.util.WoquSharePreferences;

/**
 * VIP特权 (leadlink A43). A VIP sees the stored end time; the button opens QuickCZActivity with
 * "vip" set, the same way Daily_Version2 and SignInDialog open the VIP purchase.
 */
public class VipAboutActivity extends SherlockActivity implements View.OnClickListener {

	private TextView vip_endtime;
	private Button open_vip;
	private WoquSharePreferences woquSharePreferences;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setLogo(R.drawable.white_logo_fuck);
		getSupportActionBar().setTitle("VIP特权");
		setContentView(R.layout.vip_about_activity);
		woquSharePreferences = new WoquSharePreferences(this);
		vip_endtime = (TextView) findViewById(R.id.vip_endtime);
		open_vip = (Button) findViewById(R.id.open_vip);
		open_vip.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Read again on every resume, so a purchase made in QuickCZActivity shows on return.
		if (woquSharePreferences.getRole().equals("vip")) {
			vip_endtime.setText("VIP到期时间：" + woquSharePreferences.getVipendtime());
			vip_endtime.setVisibility(View.VISIBLE);
		} else {
			vip_endtime.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(VipAboutActivity.this, QuickCZActivity.class);
		intent.putExtra("vip", true);
		startActivity(intent);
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
