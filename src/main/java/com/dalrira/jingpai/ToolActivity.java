/*
 * Shows only an action bar titled 工具箱 with an up arrow that closes the screen; onCreate sets no
 * layout.
 */
package com.dalrira.jingpai;

import android.os.Bundle;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;

/**
 * 工具箱（客户端工具专区），抽屉菜单和消息引导 A32 进入。
 */
public class ToolActivity extends SherlockActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setLogo(R.drawable.white_logo_fuck);
		getSupportActionBar().setTitle("工具箱");
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home (up) item finishes the activity, then still falls through to the superclass
		// handler, whose result is returned.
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
