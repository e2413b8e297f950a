package com.dalrira.jingpai.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.dalrira.jingpai.R;

/**
 * 登录失败（账号涉嫌违规）时的提示
 */
public class ShowWeiGuiDialog {

	public static void setActivity(Activity activity) {
		AlertDialog.Builder ab = new AlertDialog.Builder(activity);
		final AlertDialog dlg = ab.create();
		dlg.setCancelable(false);
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.one_alertdialog);
		TextView title = (TextView) window.findViewById(R.id.title);
		TextView message = (TextView) window.findViewById(R.id.message);
		TextView ok = (TextView) window.findViewById(R.id.positiveButton);
		title.setText("提示");
		message.setText("您的账号涉嫌违规，暂时无法登录，详见涉嫌违规告示。");
		ok.setText("确定");
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
	}
}
