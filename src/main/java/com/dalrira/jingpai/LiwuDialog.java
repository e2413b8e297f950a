package com.dalrira.jingpai;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;

/**
 * Opened by DetailForShopActivity when a role "n" user bids. Like JDDialog.showCompleteInfo, the
 * one button leads to PerfectUserInfoActivity; this screen then closes.
 */
public class LiwuDialog extends SherlockActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.one_alertdialog);
		TextView title = (TextView) findViewById(R.id.title);
		TextView message = (TextView) findViewById(R.id.message);
		TextView cancel = (TextView) findViewById(R.id.positiveButton);
		cancel.setText("马上去");
		title.setText("完善资料");
		message.setText("您还没完善，是否先去完善资料?");
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LiwuDialog.this, PerfectUserInfoActivity.class);
				startActivity(intent);
				finish();
			}
		});
	}
}
